/*
 * Helpers that send the app's network calls through the shared Volley request queue from
 * BaseApplication. The image methods decode a bitmap and put it into an ImageView. The JSON
 * methods POST a parameter map and report the outcome through OnHttpPostCallbackResutl. The two
 * creatParameter overloads build the maps those calls send. Each request is only queued here, so
 * results arrive later through the listeners.
 */
package com.lorrivex.smartshow.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lorrivex.smartshow.BaseApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NetworkRequests {
    private static String TAG = "NetworkRequests";
    /**
     * 加载图片
     */
    public static void loadImg(String url, final ImageView imageView) {
        ImageRequest imgRequest = new ImageRequest(url, new Response.Listener<Bitmap>(){
            @Override
            public void onResponse(Bitmap response) {
                imageView.setImageBitmap(response);
            }
        }, 500, 500, Bitmap.Config.ARGB_8888, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
       BaseApplication.getRequestQueue().add(imgRequest);
    }

    /**
     * 加载图片并保存缓存
     */
    public static void loadImgByCache(String url, ImageView imageView, int imID){
        try {
            // The cache and loader are built anew on each call and live only as long as this
            // loader. LruCache is given no sizeOf override, so 20 counts entries, not bytes.
            LruCache<String, Bitmap> mImageCache = new LruCache<String, Bitmap>(20) ;
            ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {
                @Override
                public void  putBitmap(String key, Bitmap value) {
                    mImageCache.put(key, value) ;
                }

                @Override
                public Bitmap getBitmap(String key) {
                    return mImageCache.get(key) ;
                }
            };
            ImageLoader mImageLoader = new ImageLoader(BaseApplication.mRequestQueue, imageCache);
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView, imID, imID);
            mImageLoader.get(url, listener);
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Sends params as a JSON object body to the auth server's login endpoint. On success the
     * callback gets true and the response JSON as a string. On failure it gets false and Volley's
     * error message, which can be null.
     */
    public static void login(final Map<String, String> params, final OnHttpPostCallbackResutl onHttpPostCallbackResutl ){
        String url = BaseApplication.getInstance().getAuthUrl("login.php");

        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest jr = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i(TAG, response.toString());
                onHttpPostCallbackResutl.onResult(true, response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // String.valueOf keeps Log.i from receiving a null message.
                Log.i(TAG, String.valueOf(error.getMessage()));
                onHttpPostCallbackResutl.onResult(false, error.getMessage());
            }
        });
        BaseApplication.getRequestQueue().add(jr);
    }

    /**
     * Same request shape as login, but posted to the device-function endpoint on the other server
     * base URL.
     */
    public static void getDeviceList(final Map<String, String> params, final OnHttpPostCallbackResutl onHttpPostCallbackResutl ){
        String url = BaseApplication.getInstance().getCupUrl("Home/Index/get_function");

        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest jr = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i(TAG, response.toString());
                onHttpPostCallbackResutl.onResult(true, response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, String.valueOf(error.getMessage()));
                onHttpPostCallbackResutl.onResult(false, error.getMessage());
            }
        });
       BaseApplication.getRequestQueue().add(jr);
    }


    /**
     * 创建参数
     */
    public static Map<String, String> creatParameter(){
        Map<String, String> map = new HashMap<String, String>();
        // The timestamp is a 14-digit yyyyMMddHHmmss string. It is reused in the token below, so
        // both values must come from this one reading.
        String times = "" + CommonUitls.getNowStr("yyyyMMddHHmmss");
        map.put("timestamp",times );
        map.put("entry_type", "phone");
        map.put("access_token", CommonUitls.getMD5(times+"APP_SECRET_PLACEHOLDER"));
        return map;
    }


    /**
     * 创建参数
     */
    public static Map<String, String> creatParameter(String action){
        Map<String, String> map = new HashMap<>();
        map.put("auth_id",CommonUitls.getLocalStringValue("auth_id") );
        map.put("access_token", CommonUitls.getLocalStringValue("token"));
        return map;
    }

}
