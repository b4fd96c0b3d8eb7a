/*
 * Fetches a news list and a single news item with GET requests to endpoints named by string
 * resources, each sending a small query object and the access-token header. Each method wraps an
 * anonymous ServiceBase in ApiServiceUtils.callService and returns its boolean. The response's
 * "data" object becomes an ANewsTemplate or ANews for the listener. Both handlers check the
 * response before parsing and report a rejected response to onFailure with a new Exception.
 * onError and onForceUpdate also go to onFailure, and onForceLogout goes to the listener's
 * onForceLogout.
 */
package com.seldatix.sdk.webservice.api;

import android.content.Context;

import com.seldatix.sdk.R;
import com.seldatix.sdk.common.model.JResponseError;
import com.seldatix.sdk.common.model.news.ANews;
import com.seldatix.sdk.common.model.news.ANewsTemplate;
import com.seldatix.sdk.log.Log;
import com.seldatix.sdk.webservice.services.ApiServiceUtils;
import com.seldatix.sdk.webservice.services.ServiceBase;

import org.json.JSONObject;

public class NewsService
{
    /**
     * Context from the constructor, used for each call's resource lookup, token header and
     * dispatch.
     */
    Context ctx;
    
    public NewsService(Context ctx)
    {
        this.ctx = ctx;
    }
    
    /**
     * limit is placed in reqData, which goes in ServiceBase's third argument (the slot the POST
     * calls in this package leave null), and the fourth argument is null.
     */
    public boolean getNewsAPI(int limit, final NewsListeners listener)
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
        return ApiServiceUtils.callService(ctx, new ServiceBase(ctx, R.string.api_news, reqData, null, ServiceBase.getAccessTokenHeader(ctx), ServiceBase.ServerRequestMethod.GET)
        {
            
            @Override
            protected boolean onResponseReceived(String responseStr, JSONObject response) throws JResponseError
            {
                // Base handling runs first; if it throws JResponseError, this method sends the
                // listener nothing.
                boolean isAuth = super.onResponseReceived(responseStr, response);
                try
                {
                    // A body that carries "error" or lacks a "data" object is logged and
                    // reported to the listener as a failure.
                    if (response.isNull("error") && response.optJSONObject("data") != null)
                    {
                        // Because optJSONObject has already confirmed that "data" is an object,
                        // the getJSONObject below does not fail; the catch is left for exceptions
                        // from ANewsTemplate or onSuccess, which are only printed.
                        if (listener != null)
                            listener.onSuccess(new ANewsTemplate(response.getJSONObject("data")));
                    }
                    else
                    {
                        Log.e("ERROR ERROR");
                        if (listener != null)
                            listener.onFailure(new Exception("News list request failed"));
                    }
                    
                }
                catch (Exception e)
                {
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
                // There is no update callback of its own, so this case arrives as onFailure.
                super.onForceUpdate(ex);
                if (listener != null)
                    listener.onFailure(ex);
            }
        });
    }
    
    /**
     * Same flow as getNewsAPI, with newsId in reqData and the single-news resource; success yields
     * one ANews.
     */
    public boolean getSingleNewsAPI(String newsId, final NewsDetailListeners listener)
    {
        JSONObject reqData = new JSONObject();
        try
        {
            reqData.put("", newsId);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return ApiServiceUtils.callService(ctx, new ServiceBase(ctx, R.string.api_get_single_news, reqData, null, ServiceBase.getAccessTokenHeader(ctx), ServiceBase.ServerRequestMethod.GET)
        {
            
            @Override
            protected boolean onResponseReceived(String responseStr, JSONObject response) throws JResponseError
            {
                boolean isAuth = super.onResponseReceived(responseStr, response);
                try
                {
                    // For example, {"error":null,"data":{...}} passes, while {"data":[...]} takes
                    // the failure branch, because optJSONObject returns null for an array.
                    if (response.isNull("error") && response.optJSONObject("data") != null)
                    {
                        if (listener != null)
                            listener.onSuccess(new ANews(response.getJSONObject("data")));
                    }
                    else
                    {
                        Log.e("ERROR ERROR");
                        if (listener != null)
                            listener.onFailure(new Exception("Single news request failed"));
                    }
                    
                }
                catch (Exception e)
                {
                    // Parse failures and exceptions from onSuccess end here without notifying the listener.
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
                super.onForceUpdate(ex);
                if (listener != null)
                    listener.onFailure(ex);
            }
        });
    }
    
    /**
     * Callbacks for getNewsAPI; onFailure covers onError, onForceUpdate and responses rejected by
     * the error/data check.
     */
    public interface NewsListeners
    {
        public void onSuccess(ANewsTemplate newsTemplate);
        
        public void onForceLogout(Exception ex);
        
        public void onFailure(Exception ex);
    }
    
    /**
     * Callbacks for getSingleNewsAPI, with the same failure sources as NewsListeners but carrying
     * one ANews.
     */
    public interface NewsDetailListeners
    {
        public void onSuccess(ANews anews);
        
        public void onForceLogout(Exception ex);
        
        public void onFailure(Exception ex);
    }
}
