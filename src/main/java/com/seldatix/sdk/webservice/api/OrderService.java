/*
 * Places an order, fetches order history and cancels an order through ServiceBase requests sent
 * with the access-token header via ApiServiceUtils.callService, whose boolean each method returns.
 * Checkout and cancel POST the caller's JSON object and hand the whole response, not its "data",
 * to ABasicMessageCode; history sends a limit with GET and parses "data" into
 * AOrderHistoryTemplate. The three handlers differ on exceptions inside their try: checkout
 * rethrows them as JResponseError, history forwards JSONException to onFailure, and cancel only
 * prints them. In all three methods, onError and onForceUpdate go to onFailure and onForceLogout
 * goes to the listener's onForceLogout.
 */
package com.seldatix.sdk.webservice.api;

import android.content.Context;

import com.seldatix.sdk.R;
import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.ABasicMessageCode;
import com.seldatix.sdk.common.model.JResponseError;
import com.seldatix.sdk.common.model.order.AOrderHistoryTemplate;
import com.seldatix.sdk.log.Log;
import com.seldatix.sdk.utils.Utils;
import com.seldatix.sdk.webservice.services.ApiServiceUtils;
import com.seldatix.sdk.webservice.services.ServiceBase;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderService
{
    /**
     * Context kept from the constructor and used for resources, the token header and dispatch.
     */
    private Context context;
    
    public OrderService(Context context)
    {
        this.context = context;
    }
    
    /**
     * data goes in as the fourth ServiceBase argument to the checkout resource with POST, so the
     * caller builds the whole request object.
     */
    public boolean placeOrderAPI(JSONObject data, final PlaceOrderListeners listener)
    {
        return ApiServiceUtils.callService(context, new ServiceBase(context, R.string.api_checkout, null, data, ServiceBase.getAccessTokenHeader(context), ServiceBase.ServerRequestMethod.POST)
        {
            
            @Override
            protected boolean onResponseReceived(String responseStr, JSONObject response) throws JResponseError
            {
                boolean isAuth = super.onResponseReceived(responseStr, response);
                
                try
                {
                    // A null or absent "error" builds ABasicMessageCode from the full response; a
                    // non-null "error" is only logged, and the listener gets no callback.
                    if (response.isNull("error"))
                    {
                        if (listener != null)
                            listener.onSuccess(new ABasicMessageCode(response));
                    }
                    else
                    {
                        Log.e("ERROR ERROR");
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    // Any exception from ABasicMessageCode or onSuccess is turned into a
                    // JResponseError carrying a map built from the response's "error" object and
                    // thrown out of onResponseReceived, so isAuth is not returned and this
                    // listener is not called from here.
                    throw new JResponseError(Utils.getMapFromJsonObject(AJSONObject.optJSONObject(response, "error")));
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
     * limit goes in reqData as the third ServiceBase argument with GET, and the fourth is left
     * null.
     */
    public boolean getOrderHistoryAPI(int limit, final OrderHistoryListeners listener)
    {
        
        JSONObject reqData = new JSONObject();
        try
        {
            reqData.put("", limit);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return ApiServiceUtils.callService(context, new ServiceBase(context, R.string.api_order_list, reqData, null, ServiceBase.getAccessTokenHeader(context), ServiceBase.ServerRequestMethod.GET)
        {
            
            @Override
            protected boolean onResponseReceived(String responseStr, JSONObject response) throws JResponseError
            {
                boolean isAuth = super.onResponseReceived(responseStr, response);
                try
                {
                    // For example, {"error":null,"data":{...}} reaches onSuccess with an
                    // AOrderHistoryTemplate, while {"error":{...}} is only logged.
                    if (response.isNull("error"))
                    {
                        if (listener != null)
                            listener.onSuccess(new AOrderHistoryTemplate(response.getJSONObject("data")));
                    }
                    else
                    {
                        Log.e("ERROR ERROR");
                    }
                    
                }
                catch (Exception e)
                {
                    // Unlike checkout, a missing "data" here goes to the listener rather than being
                    // rethrown.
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
     * Posts the caller's data to the order-cancel resource and, like checkout, wraps the whole
     * response in ABasicMessageCode.
     */
    public boolean cancelOrderAPI(JSONObject data, final CancelOrderListeners listener)
    {
        
        return ApiServiceUtils.callService(context, new ServiceBase(context, R.string.api_order_cancel, null, data, ServiceBase.getAccessTokenHeader(context), ServiceBase.ServerRequestMethod.POST)
        {
            @Override
            protected boolean onResponseReceived(String responseStr, JSONObject response) throws JResponseError
            {
                boolean isAuth = super.onResponseReceived(responseStr, response);
                try
                {
                    if (response.isNull("error"))
                    {
                        if (listener != null)
                            listener.onSuccess(new ABasicMessageCode(response));
                    }
                    else
                    {
                        Log.e("ERROR ERROR");
                    }
                }
                catch (Exception e)
                {
                    // Here any exception, including one from onSuccess, is printed and dropped;
                    // the listener is not told, and isAuth is still returned.
                    e.printStackTrace();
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
                // As in the other methods, a forced update has no callback of its own and reaches
                // onFailure.
                super.onForceUpdate(ex);
                if (listener != null)
                    listener.onFailure(ex);
            }
        });
        
    }
    
    /**
     * Callbacks for placeOrderAPI; onSuccess receives an ABasicMessageCode built from the whole
     * response.
     */
    public interface PlaceOrderListeners
    {
        public void onSuccess(ABasicMessageCode messageCode);
        
        public void onForceLogout(Exception ex);
        
        public void onFailure(Exception ex);
    }
    
    /**
     * Callbacks for cancelOrderAPI, shaped like PlaceOrderListeners but declared separately.
     */
    public interface CancelOrderListeners
    {
        public void onSuccess(ABasicMessageCode messageCode);
        
        public void onForceLogout(Exception ex);
        
        public void onFailure(Exception ex);
    }
    
    /**
     * Callbacks for getOrderHistoryAPI; onFailure also receives a JSONException raised while
     * parsing "data".
     */
    public interface OrderHistoryListeners
    {
        public void onSuccess(AOrderHistoryTemplate orderHistory);
        
        public void onForceLogout(Exception ex);
        
        public void onFailure(Exception ex);
    }
}
