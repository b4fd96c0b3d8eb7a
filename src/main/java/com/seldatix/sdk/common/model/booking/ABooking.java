/*
 * Holds one ride booking or delivery order. It can be built from a server JSON object, from a
 * realtime-database snapshot, or from explicit values, and it can be written back out as JSON or
 * to an Android Parcel. The JSON constructor turns nested objects into their own model classes.
 * Most optional fields are filled only when their key is present, so absent keys leave those
 * fields null. After construction, connect() watches the booking's status node, overwrites the
 * status field on each update and reports through BookingStatusUpdated. setBookingType(order)
 * rewrites status into booking vocabulary, so status must already be set when it is called.
 */
package com.seldatix.sdk.common.model.booking;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.common.model.booking.cancellation.ACancellationTemplate;
import com.seldatix.sdk.common.model.booking.transaction.ATransaction;
import com.seldatix.sdk.common.model.delivery.TDeliveryAddress;
import com.seldatix.sdk.common.model.delivery.TShop;
import com.seldatix.sdk.common.model.order.TOrderDetail;
import com.seldatix.sdk.common.model.packages.APackage;
import com.seldatix.sdk.common.model.place.APlace;
import com.seldatix.sdk.log.Log;
import com.seldatix.sdk.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ABooking extends JsonObj implements Parcelable {
    /**
     * Android uses this creator to rebuild instances through the Parcel constructor, and newArray
     * supplies typed arrays for parcelled collections.
     */
    public static final Creator<ABooking> CREATOR = new Creator<ABooking>() {
        @Override
        public ABooking createFromParcel(Parcel in) {
            return new ABooking(in);
        }

        @Override
        public ABooking[] newArray(int size) {
            return new ABooking[size];
        }
    };
    private String ride_type;
    private String _id;
    private String updated_at;
    private String created_at;
    private String status;
    private String promocode;
    private String ratingToDriver;

    private AVehicle aVehicle;
    private ADriverInfo aDriverInfo;
    private ACustomer aCustomer;
    private APlace aDestination;
    private APlace aOrigin;
    private ATransaction aTransaction;
    private AVehicleLocation aVehicleLocation;
    private ARoute aRoute;
    private ACancellationTemplate cancellation;
    private APickupDropOff pickupModel;
    private APickupDropOff dropOffModel;
    private ARouteEncoded aRouteEncoded;

    private BookingType bookingType;
    private TShop shop;
    private TDeliveryAddress deliveryAddress;
    private ArrayList<TOrderDetail> productList;
    private String currency;

    /**
     * These fields are package-private and are filled only from the matching JSON keys, or from a
     * Parcel.
     */
    String customerName;
    String phoneNumber;
    String totalAmount;
    String specialRequest;
    String estimated_total_amount;
    String driver_amount;
    String payment_mode;
    /**
     * Filled from the JSON keys "name" and "phone". They stay separate from customerName and
     * phoneNumber, which come from their own keys.
     */
    private String kCustomerName;
    private String kCustomerPhone;
    APackage aPackage;

    /**
     * Reads values in exactly the order writeToParcel writes them. Only these strings and the two
     * places travel through a Parcel, so vehicle, driver, customer, transaction, routes,
     * bookingType, shop and productList come back null.
     */
    protected ABooking(Parcel in) {
        ride_type = in.readString();
        _id = in.readString();
        updated_at = in.readString();
        created_at = in.readString();
        status = in.readString();
        promocode = in.readString();
        ratingToDriver = in.readString();
        aDestination = in.readParcelable(APlace.class.getClassLoader());
        aOrigin = in.readParcelable(APlace.class.getClassLoader());
        estimated_total_amount = in.readString();
        driver_amount = in.readString();
        kCustomerName = in.readString();
        kCustomerPhone = in.readString();
        customerName = in.readString();
        specialRequest = in.readString();
        phoneNumber = in.readString();
        totalAmount = in.readString();
        payment_mode = in.readString();
        currency = in.readString();

    }


    /**
     * The write order must match the Parcel constructor field by field. A new field has to be
     * added at the same position in both methods, or every later value is read into the wrong
     * field.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(ride_type);
        parcel.writeString(_id);
        parcel.writeString(updated_at);
        parcel.writeString(created_at);
        parcel.writeString(status);
        parcel.writeString(promocode);
        parcel.writeString(ratingToDriver);
        parcel.writeParcelable(aDestination, i);
        parcel.writeParcelable(aOrigin, i);
        parcel.writeString(estimated_total_amount);
        parcel.writeString(driver_amount);
        parcel.writeString(kCustomerName);
        parcel.writeString(kCustomerPhone);
        parcel.writeString(customerName);
        parcel.writeString(specialRequest);
        parcel.writeString(phoneNumber);
        parcel.writeString(totalAmount);
        parcel.writeString(payment_mode);
        parcel.writeString(currency);

    }

    /**
     * When JsonObj marks the input as empty, no field is read and every field stays null.
     */
    public ABooking(JSONObject json) {
        super(json);

        if (!isEmpty) {
            ride_type = AJSONObject.optString(json, "ride_type");
            // When both keys are present, "type" wins over "ride_type" because it is read second.
            if (json.has("type")) {
                ride_type = AJSONObject.optString(json, "type");
            }
            _id = AJSONObject.optString(json, "_id");
            updated_at = AJSONObject.optString(json, "updated_at");
            created_at = AJSONObject.optString(json, "created_at");
            status = AJSONObject.optString(json, "status");
            // These seven nested models are created unconditionally, unlike the keyed fields
            // below. Their getters are therefore non-null whenever the input was not empty.
            aVehicle = new AVehicle(AJSONObject.optJSONObject(json, "vehicle"));
            aDriverInfo = new ADriverInfo(AJSONObject.optJSONObject(json, "driver"));
            aCustomer = new ACustomer(AJSONObject.optJSONObject(json, "customer"));
            aOrigin = new APlace(AJSONObject.optJSONObject(json, "origin"));
            aTransaction = new ATransaction(AJSONObject.optJSONObject(json, "transaction"));
            cancellation = new ACancellationTemplate(AJSONObject.optJSONObject(json, "cancellation"));
            aVehicleLocation = new AVehicleLocation(AJSONObject.optJSONObject(json, "vehicle_location"));

            if (json.has("promocode"))
                promocode = AJSONObject.optString(json, "promocode");

            if (json.has("rating"))
                ratingToDriver = AJSONObject.optString(json, "rating");

            if (json.has("destination"))
                aDestination = new APlace(AJSONObject.optJSONObject(json, "destination"));

            if (json.has("pickup"))
                pickupModel = new APickupDropOff(AJSONObject.optJSONObject(json, "pickup"));

            if (json.has("dropoff"))
                dropOffModel = new APickupDropOff(AJSONObject.optJSONObject(json, "dropoff"));

            // The "route_model" key feeds ARoute, while the separate "route" key feeds
            // ARouteEncoded.
            if (json.has("route_model"))
                aRoute = new ARoute(AJSONObject.optJSONObject(json, "route_model"));

            if (json.has("route"))
                aRouteEncoded = new ARouteEncoded(AJSONObject.optJSONObject(json, "route"));

            if (json.has("estimated_total_amount")) {
                estimated_total_amount = AJSONObject.optString(json, "estimated_total_amount");
            }
            if (json.has("driver_amount")) {
                driver_amount = AJSONObject.optString(json, "driver_amount");
            }

            // A missing key falls back to "booking" and yields BookingType.booking. "order" yields
            // order. Any other spelling, such as "Order", makes valueOf throw; the exception is
            // printed and bookingType stays null. The field is assigned directly, so the order
            // status mapping in setBookingType is not applied here.
            try {
                bookingType = BookingType.valueOf(AJSONObject.optString(json, "bookingType", "booking"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (json.has("specialRequest")) {
                specialRequest = AJSONObject.optString(json, "specialRequest");
            }
            if (json.has("customerName")) {
                customerName = AJSONObject.optString(json, "customerName");
            }

            if (json.has("phoneNumber")) {
                phoneNumber = AJSONObject.optString(json, "phoneNumber");
            }
            if (json.has("totalAmount")) {
                totalAmount = AJSONObject.optString(json, "totalAmount");
            }

            if (json.has("payment_mode")) {
                payment_mode = AJSONObject.optString(json, "payment_mode");
            }

            if (json.has("store")) {
                shop = new TShop(AJSONObject.optJSONObject(json, "store"));
            }
            if (json.has("addressDetail")) {
                deliveryAddress = new TDeliveryAddress(AJSONObject.optJSONObject(json, "addressDetail"));
            }
            // productList is created only when the key holds an array, so an empty array gives an
            // empty list. Each element passes through optJSONObject, so an element that is not an
            // object reaches TOrderDetail as null.
            if (json.has("orderDetails")) {
                JSONArray jsonArray = AJSONObject.optJSONArray(json, "orderDetails");
                if (jsonArray != null) {
                    productList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        productList.add(new TOrderDetail(jsonArray.optJSONObject(i)));
                    }
                }
            }

            if (json.has("packagedata"))
                aPackage = new APackage(AJSONObject.optJSONObject(json, "packagedata"));

            if (json.has("name")) {
                kCustomerName = AJSONObject.optString(json, "name");
            }
            if (json.has("phone")) {
                kCustomerPhone = AJSONObject.optString(json, "phone");
            }

        }
    }

    // Maps order status names onto the matching booking status names.
    private void injectStatusIfOrder() {
        // The comparison ignores case, but the replacement has a fixed spelling. "Preparing"
        // becomes "arrived", and both "arrive" and "delivered" become "dropedOff". Any other value
        // is left unchanged. status must be non-null, or equalsIgnoreCase throws a
        // NullPointerException.
        if (status.equalsIgnoreCase("preparing")) {
            status = "arrived";
        } else if (status.equalsIgnoreCase("pickup")) {
            status = "pickedUp";
        } else if (status.equalsIgnoreCase("arrive")) {
            status = "dropedOff";
        } else if (status.equalsIgnoreCase("delivered")) {
            status = "dropedOff";
        }
    }

    /**
     * Sets only these twelve fields. Promocode, rating, routes, pickup and drop-off, bookingType
     * and the order fields stay null.
     */
    public ABooking(String ride_type, String _id, String updated_at, String created_at, String status, AVehicle ajVehicle, ADriverInfo driverInfo, ACustomer customer, APlace aDestination, APlace origin, ATransaction transaction, AVehicleLocation location) {
        this.ride_type = ride_type;
        this._id = _id;
        this.updated_at = updated_at;
        this.created_at = created_at;
        this.status = status;
        this.aVehicle = ajVehicle;
        this.aDriverInfo = driverInfo;
        this.aCustomer = customer;
        this.aDestination = aDestination;
        this.aOrigin = origin;
        this.aTransaction = transaction;
        this.aVehicleLocation = location;
    }

    /**
     * Reads the id from the "bookingId" child rather than "_id", and reads each child only when it
     * exists. A single try surrounds every read, so an exception stops all later children from
     * being read and is only printed.
     */
    public ABooking(DataSnapshot snapshot) {
        try {
            if (snapshot.hasChild("ride_type")){
                ride_type = snapshot.child("ride_type").getValue().toString();
            }
            if (snapshot.hasChild("bookingId")){
                _id = snapshot.child("bookingId").getValue().toString();
            }
            if (snapshot.hasChild("updated_at")){
                updated_at = snapshot.child("updated_at").getValue().toString();
            }
            if (snapshot.hasChild("created_at")){
                created_at = snapshot.child("created_at").getValue().toString();
            }
            if (snapshot.hasChild("status")){
                status = snapshot.child("status").getValue().toString();
            }
            if (snapshot.hasChild("vehicle")){
                aVehicle = new AVehicle(snapshot.child("vehicle"));
            }
            if (snapshot.hasChild("driver")){
                aDriverInfo = new ADriverInfo(snapshot.child("driver"));
            }
            if (snapshot.hasChild("customer")){
                aCustomer = new ACustomer(snapshot.child("customer"));
            }
            if (snapshot.hasChild("destination")){
                aDestination = new APlace(snapshot.child("destination"));
            }
            if (snapshot.hasChild("origin")){
                aOrigin = new APlace(snapshot.child("origin"));
            }
            if (snapshot.hasChild("transaction")){
                aTransaction = new ATransaction(snapshot.child("transaction"));
            }
            if (snapshot.hasChild("vehicle_location")){
                aVehicleLocation = new AVehicleLocation(snapshot.child("vehicle_location"));
            }
            if (snapshot.hasChild("route_model")){
                aRoute = new ARoute(snapshot.child("route_model"));
            }
            if (snapshot.hasChild("packagedata")){
                aPackage = new APackage(snapshot.child("packagedata"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * putOpt skips null values, so unset fields are left out. Only this subset is written: routes,
     * pickup and drop-off, amounts, bookingType and the order fields never reach the JSON, and
     * re-parsing it loses them.
     */
    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = super.toJson();
        try {
            jsonObject.putOpt("ride_type", ride_type);
            jsonObject.putOpt("_id", _id);
            jsonObject.putOpt("updated_at", updated_at);
            jsonObject.putOpt("created_at", created_at);
            jsonObject.putOpt("status", status);
            jsonObject.putOpt("rating", ratingToDriver);
            // An empty promocode is left out, whereas the other strings are written even when
            // empty.
            if (promocode != null && !promocode.equalsIgnoreCase(""))
                jsonObject.putOpt("promocode", promocode);

            if (aVehicle != null)
                jsonObject.putOpt("vehicle", aVehicle.toJson());

            if (aDriverInfo != null)
                jsonObject.putOpt("driver", aDriverInfo.toJson());

            if (aCustomer != null)
                jsonObject.putOpt("customer", aCustomer.toJson());

            if (aDestination != null)
                jsonObject.putOpt("destination", aDestination.toJson());

            if (aOrigin != null)
                jsonObject.putOpt("origin", aOrigin.toJson());

            if (aTransaction != null)
                jsonObject.putOpt("transaction", aTransaction.toJson());

            if (cancellation != null)
                jsonObject.putOpt("cancellation", cancellation.toJson());

        } catch (JSONException e) {
            Log.d("zhr_json", e.getMessage() + " at ABooking toJson Module!!");
            e.printStackTrace();
        }
        return jsonObject;
    }

    public String getRide_type() {
        return ride_type;
    }

    public void setRide_type(String ride_type) {
        this.ride_type = ride_type;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }


    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ADriverInfo getaDriverInfo() {
        return aDriverInfo;
    }

    public AVehicle getaVehicle() {
        return aVehicle;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getCreated_at() {
        return created_at;
    }

    /**
     * Calls Utils.getSecondsFromDate on created_at twice, once for the log line and once for the
     * value it returns.
     */
    public long getCreated_atInSecond() {
        Log.e("TTS created_at IN ABooking = " + created_at);
        Log.e("TTS RETURNING = " + Utils.getSecondsFromDate(created_at));
        return Utils.getSecondsFromDate(created_at);
    }

    public ACustomer getaCustomer() {
        return aCustomer;
    }

    public APlace getaDestination() {
        return aDestination;
    }

    public void setaDestination(APlace aDestination) {
        this.aDestination = aDestination;
    }

    public APlace getaOrigin() {
        return aOrigin;
    }

    public ATransaction getaTransaction() {
        return aTransaction;
    }

    public ACancellationTemplate getCancellation() {
        return cancellation;
    }

    public void setaTransaction(ATransaction aTransaction) {
        this.aTransaction = aTransaction;
    }

    public AVehicleLocation getaVehicleLocation() {
        return aVehicleLocation;
    }

    public void setaVehicleLocation(AVehicleLocation aVehicleLocation) {
        this.aVehicleLocation = aVehicleLocation;
    }

    public APickupDropOff getPickupModel() {
        return pickupModel;
    }

    public APickupDropOff getDropOffModel() {
        return dropOffModel;
    }

    public String getRatingToDriver() {
        // A null or empty rating is reported as "0", so "" returns "0" and "4.5" returns "4.5".
        return (ratingToDriver != null && !ratingToDriver.equalsIgnoreCase("")) ? ratingToDriver : "0";
    }

    public String getPromocode() {
        return promocode;
    }

    public ARoute getaRoute() {
        return aRoute;
    }

    public void setaRoute(ARoute aRoute) {
        this.aRoute = aRoute;
    }

    public ARouteEncoded getaRouteEncoded() {
        return aRouteEncoded;
    }

    public ABookingReq getBookingRequest() {
        // Builds a new request object from the current id, status and creation time. Later status
        // updates on this booking do not reach it.
        return new ABookingReq(_id, status, created_at);
    }

    public BookingType getBookingType() {
        return bookingType;
    }

    /**
     * The mapping runs before the field is set, and only when the new type is order. Running it
     * twice is harmless, because the mapped values "arrived", "pickedUp" and "dropedOff" match
     * none of the source names. The precondition is a non-null status.
     */
    public void setBookingType(BookingType bookingType) {
        if (bookingType == BookingType.order)
            injectStatusIfOrder();
        this.bookingType = bookingType;
    }

    public TShop getShop() {
        return shop;
    }

    public TDeliveryAddress getDeliveryAddress() {
        return deliveryAddress;
    }

    public String getCustomerName() {
        return customerName;
    }

    public ArrayList<TOrderDetail> getProductList() {
        return productList;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getSpecialRequest() {
        return specialRequest;
    }

    public String getPayment_mode() {
        return payment_mode;
    }

    public String getEstimated_total_amount() {
        return estimated_total_amount;
    }

    public String getDriver_amount() {
        return driver_amount;
    }

    public APackage getaPackage() {
        return aPackage;
    }

    public String getkCustomerName() {
        return kCustomerName;
    }

    public String getKioskCustomerPhone() {
        return kCustomerPhone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The constant names must match the JSON "bookingType" value exactly, because the JSON
     * constructor resolves it with valueOf.
     */
    public enum BookingType {order, booking}

    /**
     * connect() sets these fields. statusRef and statusVEL are kept so that the next connect()
     * call can detach the previous listener.
     */
    DatabaseReference dbRef;
    private DatabaseReference statusRef;
    ValueEventListener statusVEL;

    // Listens to the booking's status node in the realtime database and reports changes.
    public void connect(BookingStatusUpdated listener) {
        // Detaching the earlier listener first means repeated connect() calls leave only one
        // active status listener for this instance.
        if (statusRef != null && statusVEL != null)
            statusRef.removeEventListener(statusVEL);
        // The path is the fixed prefix followed by this booking's _id, so _id must be set before
        // connecting.
        dbRef = FirebaseDatabase.getInstance().getReference("booking_dev/" + _id);
        statusRef = dbRef.child("status");

        // A value listener fires once with the current value and then on every change. Each
        // callback can therefore update status and notify the listener.
        statusVEL = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    // The cast expects a string value. Any other type throws a ClassCastException,
                    // which is caught and printed, and status stays unchanged.
                    String status = (String) dataSnapshot.getValue();
                    Log.e("FFFC STATUS IN status.addValueEventListener " + status);
                    // A non-null value is written straight into the outer booking's status,
                    // bypassing the order mapping, and the listener gets only the id. A null value
                    // means the node holds no data, and the whole booking is handed to
                    // onNodeDeleted.
                    if (status != null) {
                        ABooking.this.status = status;
                        if (listener != null)
                            listener.onStatusUpdated(_id);
                    } else {
                        Log.e("NODE MAYBE DELETED");
                        if (listener != null)
                            listener.onNodeDeleted(ABooking.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled subscription is only logged, and the BookingStatusUpdated listener
                // is not told.
                Log.e("databaseError " + databaseError);
            }
        };

        statusRef.addValueEventListener(statusVEL);
    }


    /**
     * connect() invokes this callback contract: onStatusUpdated after status has changed, and
     * onNodeDeleted when the status node reads as null.
     */
    public interface BookingStatusUpdated {
        void onStatusUpdated(String bookingId);
        void onNodeDeleted(ABooking booking);
    }

}
