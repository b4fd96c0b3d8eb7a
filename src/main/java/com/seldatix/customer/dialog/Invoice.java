/*
 * Shows a full-screen invoice for a finished trip: distance, duration, total, date, transaction id
 * and one row per fare item. On start, OK is disabled while SpinAndWinService is asked whether
 * this booking earned a spinner prize. Any reply re-enables it, and when the reply says the
 * spinner can be downloaded, OK opens SpinAndWinActivity before calling onDonePressed. The share
 * icon, which createView hides, draws the invoice layout to a bitmap and places it on a
 * screen-sized PDF page. It then opens a share chooser with the image added to MediaStore. The
 * PDF, share and spinner paths cast the context to Activity, so the dialog must be created from
 * one.
 */
package com.seldatix.customer.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.seldatix.customer.R;
import com.seldatix.customer.spin_n_win.SpinAndWinActivity;
import com.seldatix.sdk.common.model.booking.ABooking;
import com.seldatix.sdk.common.model.booking.transaction.AFare;
import com.seldatix.sdk.common.model.booking.transaction.AFareBreakup;
import com.seldatix.sdk.common.model.booking.transaction.ATransaction;
import com.seldatix.sdk.common.model.booking.transaction.ATripInfo;
import com.seldatix.sdk.common.model.spinwin.ABookSpinnerTemplate;
import com.seldatix.sdk.log.Log;
import com.seldatix.sdk.utils.Utils;
import com.seldatix.sdk.webservice.api.SpinAndWinService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class Invoice extends AlertDialog {
    /**
     * Kept so onStart can fetch the spinner value and the OK handler can pass the booking id on.
     */
    ABooking aBooking = null;
    String bookingDate = null;
    ATransaction transaction = null;
    ATripInfo tripInfo = null;
    AFareBreakup fareBreakup = null;
    Context context;
    private TextView distanceTxt, timeTxt, tripChargesTxt, titleTxt;
    private Button okBtn;
    private TextView invoiceDate, invoiceNoTxt;
    private ImageView backButton, rightIcon;
    private LinearLayout priceBreakdownView;
    private RelativeLayout llScroll;
    private Bitmap bitmap;
    private String targetPdf;
    TotalChargesCallback chargesCallback;
    /**
     * Null until the spinner lookup succeeds; the OK handler treats null as "no prize".
     */
    private ABookSpinnerTemplate bookSpinnerTemplate = null;


    /**
     * Reads the creation date, fare breakup and trip info right away, so both the booking and the
     * transaction must be non-null here.
     */
    public Invoice(final Context context, final ABooking aBooking, ATransaction transaction, TotalChargesCallback totalChargesDialog) {
        super(context, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);

        this.context = context;
        this.aBooking = aBooking;
        this.transaction = transaction;
        this.chargesCallback = totalChargesDialog;

        bookingDate = aBooking.getCreated_at();
        fareBreakup = transaction.getFareBreakup();
        tripInfo = transaction.getTripInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trip_charges_layout);
        // Views are looked up only on a fresh create, yet the listeners and createView below
        // always use them.
        if (savedInstanceState == null) {
            distanceTxt = (TextView) findViewById(R.id.distance_txt);
            timeTxt = (TextView) findViewById(R.id.time_txt);
            tripChargesTxt = (TextView) findViewById(R.id.trip_charges_txt);
            backButton = (ImageView) findViewById(R.id.left_icon);
            titleTxt = (TextView) findViewById(R.id.title_txt);
            okBtn = (Button) findViewById(R.id.ok_btn);
            rightIcon = (ImageView) findViewById(R.id.right_icon);
            invoiceDate = (TextView) findViewById(R.id.invoice_date);
            invoiceNoTxt = (TextView) findViewById(R.id.invoice_no_txt);
            priceBreakdownView = (LinearLayout) findViewById(R.id.price_breakdown_view);
            llScroll = (RelativeLayout) findViewById(R.id.llScroll);
        }
        // Listeners are wired before the content is filled; both need the view fields above.
        initializeListener();
        createView();
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            if (aBooking != null) {
                // OK stays disabled until a spinner reply or failure arrives, so the user cannot
                // finish before the prize state is known.
                okBtn.setEnabled(false);
                hitBookingSpinnerValueAPI(aBooking.get_id());

            }
            // Stretches the window to fill the screen after the dialog is shown.
            if (getWindow() != null)
                getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createView() {
        // One try covers everything, so a failure part way (for example missing trip time) leaves
        // the later fields empty rather than crashing.
        try {
            backButton.setVisibility(View.GONE);
            rightIcon.setVisibility(View.GONE);
            // The share icon is given its image even though it is hidden, so making it visible is
            // enough to enable sharing.
            rightIcon.setImageResource(R.drawable.icz_share_white_25);

            titleTxt.setText(context.getString(R.string.invoice));

            if (tripInfo != null) {
                // Shows value then unit, e.g. 12.5 and "km" give "12.5 km".
                distanceTxt.setText(String.format("%s %s", tripInfo.getDistance().getValue(), tripInfo.getDistance().getUnit()));
                timeTxt.setText(String.format("%s %s", Utils.getHoursAndMinuteFormat(tripInfo.getTripTime().getValue()), tripInfo.getTripTime().getUnit()));
            }

            if (fareBreakup != null) {
                // Shows the total followed by the transaction currency, e.g. 250 and "USD" give
                // "250 USD"; the same format is used for each fare row below.
                tripChargesTxt.setText(String.format("%s %s", fareBreakup.getTotalBill().getValue(), transaction.getCurrency()));
            }

            invoiceDate.setText(Utils.getDateOnlySeldatixStandard(bookingDate));
            invoiceNoTxt.setText(transaction.get_id());


            if (fareBreakup != null) {
                // Clearing first keeps rows from doubling if the view is built again.
                priceBreakdownView.removeAllViews();
                ArrayList<AFare> fareBreakupList = new ArrayList<>(fareBreakup.getFareBreakupList(true));

                // Adds one inflated row per fare item, in list order, showing its label and
                // amount.
                for (AFare aFare : fareBreakupList) {

                    View priceBreakdownRow = LayoutInflater.from(context).inflate(R.layout.price_breakdown_row, null);
                    TextView fareDisplayTxt = (TextView) priceBreakdownRow.findViewById(R.id.fare_display_text);
                    TextView fareValueTxt = (TextView) priceBreakdownRow.findViewById(R.id.fare_value);

                    fareDisplayTxt.setText(aFare.getDisplayText());
                    fareValueTxt.setText(String.format("%s %s", aFare.getValue(), transaction.getCurrency()));

                    priceBreakdownView.addView(priceBreakdownRow);
                }


            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initializeListener() {

        // The click does nothing without a callback. With one, the prize screen is launched first,
        // then onDonePressed is called, then the dialog closes.
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (chargesCallback != null) {
                    if (bookSpinnerTemplate != null && bookSpinnerTemplate.downloadSpinner) {
                        showSpinAndWin(bookSpinnerTemplate, aBooking.get_id());
                    }
                    chargesCallback.onDonePressed();
                    dismiss();
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (chargesCallback != null) {
                    chargesCallback.onBackPressed();
                    dismiss();
                }
            }
        });

        rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("size",  " "+llScroll.getWidth() + "  " + llScroll.getWidth());
                // Captures llScroll at its current laid-out size, so it must already be measured;
                // Bitmap.createBitmap rejects a zero width or height.
                bitmap = loadBitmapFromView(llScroll, llScroll.getWidth(), llScroll.getHeight());
                createPdf();
            }
        });
    }

    /**
     * Draws the view onto a new ARGB bitmap of the given size; content outside that size is
     * clipped.
     */
    private static Bitmap loadBitmapFromView(View v, int width, int height) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);
        return b;
    }

    /**
     * The page size equals the display in pixels, and the captured bitmap is stretched to fill it.
     * For example, a 1000x1500 capture on a 1080x2160 screen is scaled by 1.08 across and 1.44
     * down.
     */
    private void createPdf() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        float hight = displaymetrics.heightPixels;
        float width = displaymetrics.widthPixels;

        int convertHighet = (int) hight;
        int convertWidth = (int) width;

        PdfDocument document = new PdfDocument();
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(convertWidth, convertHighet, 1).create();
        PdfDocument.Page page = document.startPage(pageInfo);

        Canvas canvas = page.getCanvas();

        Paint paint = new Paint();
        canvas.drawPaint(paint);

        bitmap = Bitmap.createScaledBitmap(bitmap, convertWidth, convertHighet, true);
        paint.setColor(Color.BLUE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        document.finishPage(page);

        // write the document content
        targetPdf = "/sdcard/" + transaction.get_id() + ".pdf";
        File filePath = new File(targetPdf);

        try {
            // Below API 23 the page is written to the file. From API 23 on, this branch checks the
            // read permission and requests it, with request code 0, when the result is not
            // PERMISSION_GRANTED (0).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int permissionCheck = context.checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE);

                if (permissionCheck != 0) {
                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                }
            } else {
                try (FileOutputStream outputStream = new FileOutputStream(filePath)) {
                    document.writeTo(outputStream);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // close the document
        document.close();

        shareInvoice(bitmap);
    }

    /**
     * Opens the PDF only if the file exists; a device with no PDF viewer just logs
     * ActivityNotFoundException.
     */
    private void openGeneratedPDF() {
        File filePath = new File(targetPdf);
        try {
            if (filePath.exists()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.fromFile(filePath);
                intent.setDataAndType(uri, "application/pdf");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When write permission is granted, the bitmap is inserted into MediaStore and its Uri is
     * attached as the stream. Otherwise the permission is requested with code 112, and the chooser
     * still opens without an attachment.
     */
    private void shareInvoice(final Bitmap bitmap) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "\n\n");
        intent.putExtra(Intent.EXTRA_TEXT, "");

        try {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "title", null)));
            } else {
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 112);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        context.startActivity(Intent.createChooser(intent, " "));
    }

    /**
     * Every outcome (success, failure, forced logout, no request started, or an exception)
     * dismisses the progress dialog and re-enables OK.
     */
    private void hitBookingSpinnerValueAPI(String bookingId) {

        final ProgressDialog progress = Utils.getProgress(context, context.getString(R.string.loading), context.getString(R.string.wait));
        SpinAndWinService spinAndWinService = new SpinAndWinService(context);
        try {
            boolean isProgress = spinAndWinService.BookingSpinnerValue(new SpinAndWinService.BookSpinnerListeners() {
                @Override
                public void onSuccess(ABookSpinnerTemplate bookingSpinTemplate) {
                    try {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            public void run() {
                                okBtn.setEnabled(true);
                            }
                        });
                        // Stored for the OK handler; when downloadSpinner is set, the button text
                        // changes to the prize prompt.
                        bookSpinnerTemplate = bookingSpinTemplate;
                        if (bookSpinnerTemplate.downloadSpinner) {
                            okBtn.setText(R.string.receive_your_prize);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    progress.dismiss();

                }

                @Override
                public void onFailure(Exception e) {
                    okBtn.setEnabled(true);
                    progress.dismiss();

                }

                @Override
                public void onForceLogout(Exception e) {
                    okBtn.setEnabled(true);
                    progress.dismiss();
                }
            });
            if (!isProgress) {
                progress.dismiss();
                okBtn.setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            progress.dismiss();
            okBtn.setEnabled(true);
        }

    }

    /**
     * Passes the booking id, the fixed spinner type "booking" and the template serialized as JSON
     * text; nothing starts when context is null.
     */
    private void showSpinAndWin(ABookSpinnerTemplate bookingSpinTemplate, final String bookingId) {
        try {
            Intent spinAndWinIntent = new Intent(getContext(), SpinAndWinActivity.class);
            spinAndWinIntent.putExtra("spinner_type", "booking");
            spinAndWinIntent.putExtra("booking_id", bookingId);
            spinAndWinIntent.putExtra("spinner_template", bookingSpinTemplate.toJson().toString());
            if (context != null) {
                context.startActivity(spinAndWinIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Implemented by the caller to learn whether the user finished with OK or left with the back
     * icon.
     */
    public interface TotalChargesCallback {
        public void onDonePressed();

        public void onBackPressed();
    }
}
