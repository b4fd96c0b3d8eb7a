/*
 * Lists notifications, lists offers and updates one notification through ServiceBase requests to
 * string-resource endpoints, sent with the access-token header. The two list calls use GET, and
 * the update uses PUT against the same resource as the notification list, carrying the
 * notificationId. Each method returns ApiServiceUtils.callService's result. When "error" is null,
 * its handler parses the response's "data" into a template or an ANotification for onSuccess. It
 * forwards a JSONException, onError and onForceUpdate to onFailure and onForceLogout to the
 * listener's onForceLogout.
 */
package com.seldatix.sdk.webservice.api;

import android.content.Context;

import com.seldatix.sdk.R;
import com.seldatix.sdk.common.model.JResponseError;
import com.seldatix.sdk.common.model.notification.ANotification;
import com.seldatix.sdk.common.model.notification.ANotificationTemplate;
import com.seldatix.sdk.common.model.offer.AOfferTemplate;
import com.seldatix.sdk.log.Log;
import com.seldatix.sdk.webservice.services.ApiServiceUtils;
import com.seldatix.sdk.webservice.services.ServiceBase;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationService
{
    /**
     * Context from the constructor, read by every request for resources, the token header and
     * dispatch.
     */
    Context ctx;
    
    public NotificationService(Context ctx)
    {
        this.ctx = ctx;
    }
    
    /* notification services*/
    public boolean getNotificationListAPI(int limit, final NotificationListeners listener)
    {
        // limit travels in reqData, which is passed as the third ServiceBase argument as the GET
        // calls in this package do; the fourth stays null.
        JSONObject reqData = new JSONObject();
        try
        {
            reqData.put("", limit);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // This is the same resource id as updateNotificationAPI; only the method (GET here, PUT
        // there) and the argument slot holding reqData set the two requests apart.
        return ApiServiceUtils.callService(ctx, new ServiceBase(ctx, R.string.api_get_notification, reqData, null, ServiceBase.getAccessTokenHeader(ctx), ServiceBase.ServerRequestMethod.GET)
        {
            
            @Override
            protected boolean onResponseReceived(String responseStr, JSONObject response) throws JResponseError
            {
                boolean isAuth = super.onResponseReceived(responseStr, response);
                try
                {
                    // isNull treats a missing "error" key like JSON null, so a response without
                    // the key is parsed; a non-null "error" is logged and the listener receives
                    // nothing.
                    if (response.isNull("error"))
                    {
                        if (listener != null)
                            listener.onSuccess(new ANotificationTemplate(response.getJSONObject("data")));
                    }
                    else
                    {
                        Log.e("ERROR ERROR");
                    }
                    
                }
                catch (Exception e)
                {
                    // Parse failures and exceptions from onSuccess end here; only a missing or
                    // non-object "data" is reported as onFailure.
                    e.printStackTrace();
                    if (listener != null && e instanceof JSONException)
                        listener.onFailure(e);
                }
                
                return isAuth;
            }
            
            @Override
            protected void onError(Exception ex)
            {
                super.onError(ex);
                if (listener != null)
                    listener.onFailure(ex);
            }
            
            @Override
            protected void onForceLogout(Exception ex)
            {
                super.onForceLogout(ex);
                if (listener != null)
                    listener.onForceLogout(ex);
            }
            
            @Override
            protected void onForceUpdate(Exception ex)
            {
                super.onForceUpdate(ex);
                if (listener != null)
                    listener.onFailure(ex);
            }
        });
    }
    
    /**
     * Takes no parameters; both request-data arguments are null, so only the resource, the token
     * header and GET define the request.
     */
    public boolean getOffersAPI(final OfferListeners listener)
    {
        return ApiServiceUtils.callService(ctx, new ServiceBase(ctx, R.string.api_get_offers, null, null, ServiceBase.getAccessTokenHeader(ctx), ServiceBase.ServerRequestMethod.GET)
        {
            
            @Override
            protected boolean onResponseReceived(String responseStr, JSONObject response) throws JResponseError
            {
                boolean isAuth = super.onResponseReceived(responseStr, response);
                try
                {
                    // When "error" is null but "data" is absent or not an object, getJSONObject
                    // throws JSONException and the catch reports it through onFailure; for
                    // example, {"data":"none"} ends in onFailure, not onSuccess.
                    if (response.isNull("error"))
                    {
                        if (listener != null)
                            listener.onSuccess(new AOfferTemplate(response.getJSONObject("data")));
                    }
                    else
                    {
                        Log.e("ERROR ERROR");
                    }
                    
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    if (listener != null && e instanceof JSONException)
                        listener.onFailure(e);
                }
                
                return isAuth;
            }
            
            @Override
            protected void onError(Exception ex)
            {
                super.onError(ex);
                if (listener != null)
                    listener.onFailure(ex);
            }
            
            @Override
            protected void onForceLogout(Exception ex)
            {
                super.onForceLogout(ex);
                if (listener != null)
                    listener.onForceLogout(ex);
            }
            
            @Override
            protected void onForceUpdate(Exception ex)
            {
                super.onForceUpdate(ex);
                // Offers have no update callback either; this case reaches onFailure.
                if (listener != null)
                    listener.onFailure(ex);
            }
        });
    }
    
    /**
     * notificationId is stored under "notificationId" and sent as the fourth ServiceBase argument
     * with PUT; a null id makes JSONObject.put remove the key, so an empty object is sent.
     */
    public boolean updateNotificationAPI(String notificationId, final NotificationUpdateListeners listener)
    {
        JSONObject reqData = new JSONObject();
        try
        {
            reqData.put("notificationId", notificationId);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return ApiServiceUtils.callService(ctx, new ServiceBase(ctx, R.string.api_get_notification, null, reqData, ServiceBase.getAccessTokenHeader(ctx), ServiceBase.ServerRequestMethod.PUT)
        {
            
            @Override
            protected boolean onResponseReceived(String responseStr, JSONObject response) throws JResponseError
            {
                boolean isAuth = super.onResponseReceived(responseStr, response);
                try
                {
                    // On a null "error", the "data" object is parsed into a single ANotification
                    // rather than a template.
                    if (response.isNull("error"))
                    {
                        if (listener != null)
                            listener.onSuccess(new ANotification(response.getJSONObject("data")));
                    }
                    else
                    {
                        Log.e("ERROR ERROR");
                    }
                    
                }
                catch (Exception e)
                {
                    // A missing or malformed "data" ends here and is reported as onFailure.
                    e.printStackTrace();
                    if (listener != null && e instanceof JSONException)
                        listener.onFailure(e);
                }
                
                return isAuth;
            }
            
            @Override
            protected void onError(Exception ex)
            {
                super.onError(ex);
                if (listener != null)
                    listener.onFailure(ex);
            }
            
            @Override
            protected void onForceLogout(Exception ex)
            {
                super.onForceLogout(ex);
                if (listener != null)
                    listener.onForceLogout(ex);
            }
            
            @Override
            protected void onForceUpdate(Exception ex)
            {
                super.onForceUpdate(ex);
                if (listener != null)
                    listener.onFailure(ex);
            }
        });
    }
    
    /**
     * Callbacks for getNotificationListAPI; onSuccess receives the ANotificationTemplate built
     * from "data".
     */
    public interface NotificationListeners
    {
        public void onSuccess(ANotificationTemplate notificationTemplate);
        
        public void onForceLogout(Exception ex);
        
        public void onFailure(Exception ex);
    }
    
    /**
     * Callbacks for getOffersAPI; onSuccess receives the AOfferTemplate built from "data".
     */
    public interface OfferListeners
    {
        public void onSuccess(AOfferTemplate offerTemplate);
        
        public void onForceLogout(Exception ex);
        
        public void onFailure(Exception ex);
    }
    
    /**
     * Callbacks for updateNotificationAPI; onSuccess receives one ANotification.
     */
    public interface NotificationUpdateListeners
    {
        public void onSuccess(ANotification notification);
        
        public void onForceLogout(Exception ex);
        
        public void onFailure(Exception ex);
    }
    
}
