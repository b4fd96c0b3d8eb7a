/*
 * Stand-in for es.voghdev.pdfviewpager.library.RemotePDFViewPager (remote PDF pager, not served
 * here). Only the constructor the app calls: it starts a real download of the url into the
 * context's cache dir (file named after the url's last path segment) and reports to the given
 * listener. The pager itself is a plain empty View; the app shows the file in its PDFView.
 */
package es.voghdev.pdfviewpager.library;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import es.voghdev.pdfviewpager.library.remote.DownloadFile;

import java.io.File;

public class RemotePDFViewPager extends View {

    public RemotePDFViewPager(Context context, String url, DownloadFile.Listener listener) {
        super(context);
        String name = Uri.parse(url).getLastPathSegment();
        File destination = new File(context.getCacheDir(), name == null || name.isEmpty() ? "download.pdf" : name);
        new DownloadFile(listener).download(url, destination.getAbsolutePath());
    }
}
