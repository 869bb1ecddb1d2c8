/*
 * Builds the home screen: a scan button, a notice icon, an auto-scrolling banner, and one titled
 * grid of function tiles per category, all filled from POST requests sent through the shared
 * Volley queue. onCreateView starts the banner, function-list and update-check requests, and
 * onResume refreshes the friend list that drives the notice icon. Responses are parsed on arrival
 * and written into the HolderView instance, which the click listeners read later. Scan results
 * come back through the CodeBack interface and are routed by their content to a device lookup, a
 * friend page, a web view or a plain text screen.
 */
package com.lorrivex.smartshow.UI;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.lorrivex.smartshow.BaseApplication;
import com.lorrivex.smartshow.GridViewTable.GridAdapter;
import com.lorrivex.smartshow.GridViewTable.NineGridView;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.apkupdate.ApkUpdateComm;
import com.lorrivex.smartshow.canner.CodeBack;
import com.lorrivex.smartshow.canner.MipcaActivityCapture;
import com.lorrivex.smartshow.model.Banner;
import com.lorrivex.smartshow.model.BannerItem;
import com.lorrivex.smartshow.model.Device;
import com.lorrivex.smartshow.model.DeviceType;
import com.lorrivex.smartshow.utils.NetworkImageHolderView;
import com.lorrivex.smartshow.utils.NetworkRequests;
import com.lorrivex.smartshow.webview.DeviceWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements CodeBack so the QR scanner and notice flow can hand results back to the live home
 * screen through the static codeBack field.
 */
public class SmartShowFragment extends BaseFragment implements CodeBack {


    /**
     * Set to the instance created most recently in onCreateView, so a callback through it reaches
     * that fragment's views and state.
     */
    public static CodeBack codeBack;
    private static String TAG = "SmartShowFragment";
    /**
     * Created in onCreateView before any request is sent, because every response handler writes
     * into it.
     */
    public HolderView holderView;
    /**
     * Only appended to in initBanner; each loaded banner picture adds one entry, which becomes one
     * banner page.
     */
    private List<BannerItem> bannerItems = new ArrayList<>();
    private ConvenientBanner convenientBanner;
    /**
     * Guards the forced exit-login dialog so that several failing responses show it at most once;
     * nothing in this class sets it back to false.
     */
    private boolean isAlert = false;


    /**
     * Sets up the view, registers this fragment as the CodeBack receiver, wires the buttons, then
     * starts the banner, function-list and update-check requests; the requests finish in any order
     * and each fills its own part of the screen.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        holderView = new HolderView();
        // getFragmentViw comes from BaseFragment; the view inflated here is what mView returns at
        // the end of this method.
        getFragmentViw(inflater.inflate(R.layout.smart_show_fragment, container, false), 0);
        SmartShowFragment.codeBack = this;

        initView();
        getBanner();
        getDeviceList();

        checkUpdateApk();
        return mView;
    }

    /**
     * Attaches the two header click handlers; it runs before any request so the buttons work while
     * data is still loading.
     */
    private void initView() {
        //扫描按钮
        mView.findViewById(R.id.smart_show_sao_ma_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, MipcaActivityCapture.class));
            }
        });


        //跳转到信息中心
        smart_top_notice_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(mContext, MessageCenter.class));
            }
        });

    }

    /**
     * Routes a scanned string by checking its content in a fixed order, so earlier tests take
     * priority: "=VISAD" before bare "VISAD", and the qr-frame host before any other http or https
     * link.
     */
    @Override
    public void qrcodeBack(String codeUrl) {

        Log.e(TAG, codeUrl);


        // For a URL-style code the device id is the text after the first "="; e.g.
        // "x=VISAD0123456789ABCDEFGH" gives "VISAD0123456789ABCDEFGH", cut to its first 20
        // characters "VISAD0123456789ABCDE". A later "=" would end the piece early, since split
        // stops there.
        if (codeUrl.contains("=VISAD")) {
            String[] split_deviceId = codeUrl.split("=");

            getDeviceStatus(split_deviceId[1].substring(0, Math.min(20, split_deviceId[1].length())));


        } else if (codeUrl.contains("VISAD")) {
            // A bare "VISAD" code is sent whole as the device id, without trimming.
            getDeviceStatus(codeUrl);
        } else if (codeUrl.contains("http://qr-frame.example")) {
            // Everything after "auth_id=" is passed on as the friend id; when the marker is
            // missing nothing opens.
            String[] spilt_string = codeUrl.split("auth_id=");
            if (spilt_string.length > 1) {
                Intent intent = new Intent(mContext, FriendsDetails.class);
                intent.putExtra("auth_id", spilt_string[1]);
                startActivity(intent);
            }
        } else if (codeUrl.contains("http://") || codeUrl.contains("https://")) {
            Intent intent = new Intent(mContext, DeviceWebView.class);
            intent.putExtra("url", codeUrl);
            startActivity(intent);
        } else {
            // Anything that is neither a device code nor a link is shown as plain text.
            Intent intent = new Intent(mContext, QRRsultConten.class);
            intent.putExtra("result_content", codeUrl);
            startActivity(intent);
        }


    }

    /**
     * Asks the server for a device's name, state and mac, but uses only the status of the reply:
     * on success it opens DeviceDetails with the id that was scanned, not with values from the
     * response.
     */
    public void getDeviceStatus(final String deviceId) {
        String httpurl = BaseApplication.getInstance().getCupUrl("Home/Device/get_device_info");

        RequestQueue requestQueue = BaseApplication.getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, httpurl,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "response -> " + response);


                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getString throws JSONException if "errmsg" or "errcode" is missing;
                            // the catch below only logs it, so the user sees nothing happen.
                            if (jsonObject.getString("errmsg").equals("success")) {

                                Intent intent = new Intent(mContext, DeviceDetails.class);
                                intent.putExtra("deviceId", deviceId);
                                startActivity(intent);
                            } else {
                                // An errcode of "2000" triggers the exit-login confirmation; any
                                // other failure code is ignored silently.
                                if (jsonObject.getString("errcode").equals("2000")) {
                                    if (!isAlert) {
                                        isAlert = true;
                                        cm.confirmAlertEixtLogin(mActivity, getString(R.string.exit_out), getString(R.string.smartqdok));
                                    }

                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, error.getMessage(), error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                // creatParameter supplies the base parameter map for this action; the device id
                // and the requested field list are added to it.
                Map<String, String> params = NetworkRequests.creatParameter("get_device_info");
                params.put("device_uid", deviceId);
                // The item parameter is a JSON string listing the fields wanted back.
                String item = "{\"item\":[\"device_name\",\"state\",\"mac\"]}";
                params.put("item", item);


                return params;
            }


        };

        requestQueue.add(stringRequest);
    }


    /**
     * Called when a notice arrives; it reruns the friend-list request so the header icon reflects
     * the new message count.
     */
    @Override
    public void noticeBack() {

        getFriendList();
    }


    /**
     * Runs once the banner list has loaded: it starts auto-scrolling, wires clicks, and turns each
     * Banner into a BannerItem page, so holderView.bannerData must be filled first.
     */
    private void initBanner() {

        // Fresco is initialised here, before NetworkImageHolderView instances are created for the
        // pages.
        Fresco.initialize(mContext);
        convenientBanner = (ConvenientBanner) mView.findViewById(R.id.convenientBanner);
        // Pages advance every 3000 ms.
        convenientBanner.startTurning(3000);
        convenientBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Log.e("点击事件", position + "");//点击事件处理
                Intent intent = new Intent(mContext, DeviceWebView.class);
                // The clicked position indexes bannerData directly, which works because the pages
                // were built from that list in the same order.
                intent.putExtra("url", holderView.bannerData.get(position).getUrl());
                startActivity(intent);
            }
        });


        for (int i = 0; i < holderView.bannerData.size(); i++) {
            // Page labels are numbered from 0, so the first page is "第0张".
            bannerItems.add(new BannerItem("第" + i + "张", holderView.bannerData.get(i).getPicture_url()));
        }

        //network image example
        convenientBanner.setPages(
                new CBViewHolderCreator<NetworkImageHolderView>() {
                    @Override
                    public NetworkImageHolderView createHolder() {
                        return new NetworkImageHolderView();
                    }
                }, bannerItems)
                //设置指示器图片
                .setPageIndicator(new int[]{R.drawable.dot_unselected, R.drawable.dot_selected});


    }

    private void initGridView() {


    }

    /**
     * Refreshes the notice icon every time the screen returns to the foreground, not only on first
     * creation.
     */
    @Override
    public void onResume() {
        getFriendList();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Fetches the function catalogue and builds the category sections. For each entry in
     * "function_type" it reads the device array stored under that entry's function_type_id in the
     * same object, fills the device map and the BaseApplication lookup tables, and adds a divider,
     * a title bar, a second divider and a 4-column grid; one closing divider follows the last
     * section.
     */
    private void getDeviceList() {
        String httpurl = BaseApplication.getInstance().getCupUrl("Home/Index/get_function");

        RequestQueue requestQueue = BaseApplication.getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, httpurl,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "response -> " + response);


                        try {
                            // Both application-wide maps are replaced before parsing, so other
                            // screens see only this response's products; a JSONException part-way
                            // leaves them holding only the products read so far.
                            BaseApplication.local_device = new HashMap<String, String>();
                            BaseApplication.local_device_link = new HashMap<String, String>();
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("errmsg").equals("success")) {

                                LinearLayout smart_nine_content_ll = cm.findLinearLayout(R.id.smart_nine_content_ll);

                                // "function_list" is read as a string and parsed a second time,
                                // because the section data comes as nested JSON text.
                                JSONObject jsonObject1 = new JSONObject(jsonObject.getString("function_list"));

                                JSONArray device_type = jsonObject1.getJSONArray("function_type");


                                holderView.deviceType = new ArrayList<DeviceType>();


                                for (int k = 0; k < device_type.length(); k++) {

                                    List<Device> devices = new ArrayList<Device>();
                                    JSONObject device_object = (JSONObject) device_type.get(k);
                                    DeviceType deviceType = new DeviceType();
                                    deviceType.setFunction_type_id(device_object.getString("function_type_id"));
                                    deviceType.setFunction_type_name(device_object.getString("function_type_name"));

                                    holderView.deviceType.add(deviceType);

                                    device_object.getString("function_type_id");

                                    // Device arrays are keyed by type id; e.g. a type with id "3"
                                    // reads its tiles from jsonObject1["3"], and a missing key
                                    // throws and stops the whole build.
                                    JSONArray deviceJ = jsonObject1.getJSONArray(device_object.getString("function_type_id"));
                                    for (int i = 0; i < deviceJ.length(); i++) {
                                        JSONObject jsonObject2 = (JSONObject) deviceJ.get(i);
                                        Device device = new Device();
                                        device.setTitle(jsonObject2.getString("title"));
                                        device.setProduct_id(jsonObject2.getString("product_id"));
                                        device.setFunction_num(jsonObject2.getString("function_num"));
                                        device.setPicture_url(jsonObject2.getString("picture_url"));
                                        device.setFont_color(jsonObject2.getString("font_color"));
                                        device.setBackground_color(jsonObject2.getString("background_color"));
                                        device.setLink_url(jsonObject2.getString("link_url"));
                                        device.setBrowser_color(jsonObject2.getString("browser_color"));
                                        device.setDevice_type(device_object.getString("function_type_id"));
                                        jsonObject2.getString("is_auth");
                                        // Only the exact string "yes" marks a tile as needing auth
                                        // parameters; any other value counts as false.
                                        device.setIs_auth(jsonObject2.getString("is_auth").equals("yes") ? true : false);
                                        devices.add(device);

                                        // Both tables are keyed by product_id, so a product listed
                                        // under two types keeps the values from the later one.
                                        BaseApplication.local_device.put(jsonObject2.getString("product_id"), jsonObject2.getString("picture_url"));
                                        BaseApplication.local_device_link.put(jsonObject2.getString("product_id"), jsonObject2.getString("link_url"));
                                    }

                                    // The same list object is put in the map and given to this
                                    // section's adapter, so both see the same tiles.
                                    holderView.device_map.put(device_object.getString("function_type_id"), devices);


                                    ImageView imageView = new ImageView(mContext);
                                    imageView.setImageResource(R.color.index_nine_line);
                                    // A 1-pixel line using the index_nine_line colour serves as
                                    // the divider above each section, with a 20-pixel top margin
                                    // that separates it from the previous section.
                                    LinearLayout.LayoutParams layoutParams_img = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                                    layoutParams_img.setMargins(0, 20, 0, 0);
                                    imageView.setLayoutParams(layoutParams_img);
                                    smart_nine_content_ll.addView(imageView);

                                    // The title bar height and left padding are converted from dp,
                                    // while the divider sizes stay in raw pixels.
                                    LinearLayout.LayoutParams layoutParams_text = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, cm.Dp2Px(mContext, 30));
                                    TextView textView = new TextView(mContext);
                                    textView.setGravity(Gravity.CENTER_VERTICAL);
                                    textView.setBackgroundColor(getResources().getColor(R.color.white));

                                    textView.setPadding(cm.Dp2Px(mContext, 15), 0, 0, 0);
                                    textView.setText(device_object.getString("function_type_name"));
                                    textView.setTextSize(15);
                                    textView.setTextColor(getResources().getColor(R.color.black));
                                    textView.setLayoutParams(layoutParams_text);
                                    smart_nine_content_ll.addView(textView);


                                    ImageView imageViews = new ImageView(mContext);
                                    imageViews.setImageResource(R.color.index_nine_line);
                                    LinearLayout.LayoutParams layoutParams_imgs = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                                    layoutParams_imgs.setMargins(0, 0, 0, 0);
                                    imageViews.setLayoutParams(layoutParams_imgs);
                                    smart_nine_content_ll.addView(imageViews);


                                    LinearLayout.LayoutParams layoutParams_nine = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    NineGridView nineGridView = new NineGridView(mContext);
                                    nineGridView.setBackgroundColor(getResources().getColor(R.color.white));
                                    // Four columns at 136 pixels each with no spacing, so tiles
                                    // sit edge to edge.
                                    nineGridView.setNumColumns(4);
                                    nineGridView.setColumnWidth(136);

                                    nineGridView.setHorizontalSpacing(0);
                                    nineGridView.setVerticalSpacing(0);

                                    nineGridView.setLayoutParams(layoutParams_nine);
                                    smart_nine_content_ll.addView(nineGridView);
                                    nineGridView.setAdapter(new GridAdapter(mActivity, holderView.device_map.get(device_object.getString("function_type_id"))));

                                    nineGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                            Log.e(TAG, position + "");

                                            // The device list is found by the adapter's row id
                                            // turned into a string, so a click only resolves when
                                            // that id equals this section's function_type_id key.
                                            List<Device> select_d = holderView.device_map.get(id + "");

                                            Device device = select_d.get(position);


                                            // Tiles with an empty link_url do nothing when
                                            // clicked.
                                            if (!device.getLink_url().equals("")) {
                                                Intent intent = new Intent(mContext, DeviceWebView.class);
                                                String uri = device.getLink_url();

                                                if (device.is_auth()) {
                                                    String msg = uri.contains("=") ? "&" : "?";
                                                    uri += (msg + "auth_id=" + cm.getLocalStringValue("auth_id") + "&token=" + cm.getLocalStringValue("token") + "&APP=Android");
                                                }
                                                intent.putExtra("url", uri);
                                                startActivity(intent);
                                            }

                                        }
                                    });


                                }

                                // Closing divider under the last section; it is added even when
                                // the response has no types.
                                ImageView imageViews = new ImageView(mContext);
                                imageViews.setImageResource(R.color.index_nine_line);
                                LinearLayout.LayoutParams layoutParams_imgs = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                                layoutParams_imgs.setMargins(0, 0, 0, 0);
                                imageViews.setLayoutParams(layoutParams_imgs);
                                smart_nine_content_ll.addView(imageViews);


                            } else {
                                // Same forced exit-login handling as the other requests when
                                // errcode is "2000".
                                if (jsonObject.getString("errcode").equals("2000")) {
                                    if (!isAlert) {
                                        isAlert = true;
                                        cm.confirmAlertEixtLogin(mActivity, getString(R.string.exit_out), getString(R.string.smartqdok));
                                    }
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.getMessage(), error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = NetworkRequests.creatParameter("get_function");
                // sync is sent empty.
                params.put("sync", "");
                return params;
            }


        };

        requestQueue.add(stringRequest);

    }

    /**
     * Builds three fixed sections titled "我的设备" from holderView.deviceData, using raw pixel sizes
     * and a fixed "?" before the auth parameters.
     */
    private void createNineView() {
        LinearLayout smart_nine_content_ll = cm.findLinearLayout(R.id.smart_nine_content_ll);


        for (int i = 0; i < 3; i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setImageResource(R.color.index_nine_line);
            LinearLayout.LayoutParams layoutParams_img = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
            layoutParams_img.setMargins(0, 20, 0, 0);
            imageView.setLayoutParams(layoutParams_img);
            smart_nine_content_ll.addView(imageView);

            LinearLayout.LayoutParams layoutParams_text = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 120);
            TextView textView = new TextView(mContext);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setBackgroundColor(getResources().getColor(R.color.white));
            textView.setPadding(30, 0, 0, 0);
            textView.setText("我的设备");
            textView.setTextSize(15);
            textView.setTextColor(getResources().getColor(R.color.black));
            textView.setLayoutParams(layoutParams_text);
            smart_nine_content_ll.addView(textView);
            LinearLayout.LayoutParams layoutParams_nine = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            NineGridView nineGridView = new NineGridView(mContext);


            nineGridView.setNumColumns(4);
            nineGridView.setColumnWidth(136);

            nineGridView.setHorizontalSpacing(0);
            nineGridView.setVerticalSpacing(0);


            nineGridView.setLayoutParams(layoutParams_nine);
            smart_nine_content_ll.addView(nineGridView);
            nineGridView.setAdapter(new GridAdapter(mActivity, holderView.deviceData));
            nineGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    if (!holderView.deviceData.get(position).getLink_url().equals("")) {

                        Intent intent = new Intent(mContext, DeviceWebView.class);
                        intent.putExtra("url", holderView.deviceData.get(position).getLink_url() + "?auth_id=" + cm.getLocalStringValue("auth_id") + "&token=" + cm.getLocalStringValue("token") + "&APP=APP");
                        startActivity(intent);

                    }
                }
            });

        }


    }


    /**
     * Per-fragment store for parsed server data and the device map that grid clicks read; lists
     * stay null until their request succeeds.
     */
    private class HolderView {
        private List<Banner> bannerData = null;
        private List<Device> deviceData = null;
        private List<Device> ecologyData = null;
        private List<DeviceType> deviceType = null;
        /**
         * Starts empty rather than null, because getDeviceList adds entries to it directly.
         */
        private Map<String, List<Device>> device_map = new HashMap<String, List<Device>>();

        private NineGridView nineGridView;
        private NineGridView nineGridView2;

        Intent intent;
        Uri uri;

    }


    /**
     * Loads the banner pictures into holderView.bannerData and then calls initBanner, so the
     * banner is built only after a successful response; a failure leaves it without pages.
     */
    private void getBanner() {
        String httpurl = BaseApplication.getInstance().getCupUrl("Home/Index/get_banner");

        RequestQueue requestQueue = BaseApplication.getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, httpurl,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "response -> " + response);


                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("errmsg").equals("success")) {

                                // Each picture entry must carry picture_num, picture_url, title
                                // and url, or parsing stops and the banner is not built.
                                JSONArray jsonArray = jsonObject.getJSONArray("picture_list");

                                holderView.bannerData = new ArrayList<Banner>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                                    Banner banner = new Banner();
                                    banner.setPicture_num(jsonObject1.getString("picture_num"));
                                    banner.setPicture_url(jsonObject1.getString("picture_url"));
                                    banner.setTitle(jsonObject1.getString("title"));
                                    banner.setUrl(jsonObject1.getString("url"));
                                    holderView.bannerData.add(banner);
                                }
                                initBanner();
                            } else {

                                if (jsonObject.getString("errcode").equals("2000")) {
                                    if (!isAlert) {
                                        isAlert = true;
                                        cm.confirmAlertEixtLogin(mActivity, getString(R.string.exit_out), getString(R.string.smartqdok));
                                    }
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.getMessage(), error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = NetworkRequests.creatParameter("get_banner");
                params.put("sync", "");
                return params;
            }


        };

        requestQueue.add(stringRequest);

    }


    /**
     * Checks for unread messages and swaps the header icon between the new-notice and normal
     * images; a response whose errmsg is not "success" leaves the icon unchanged.
     */
    private void getFriendList() {
        String httpurl = BaseApplication.getInstance().getCupUrl("Home/Friends/get_friend_list");

        RequestQueue requestQueue = BaseApplication.getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, httpurl,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "response -> " + response);


                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("errmsg").equals("success")) {


                                // The check is a plain substring search of the raw response text,
                                // so the new-notice icon shows whenever the key "new_msg_num"
                                // appears anywhere, whatever its value.
                                if (response.contains("new_msg_num")) {
                                    smart_top_notice_iv.setImageResource(R.mipmap.smart_top_new_notice);
                                } else if (jsonObject.getString("errcode").equals("2000")) {
                                    if (!isAlert) {
                                        isAlert = true;
                                        cm.confirmAlertEixtLogin(mActivity, getString(R.string.exit_out), getString(R.string.smartqdok));
                                    }
                                } else {
                                    smart_top_notice_iv.setImageResource(R.mipmap.smart_top_notice);
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.getMessage(), error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = NetworkRequests.creatParameter("get_friend_list");

                // sync is sent as a JSON string holding two empty fields, sync and sync_msg.
                String sysnc = "{\"sync\":\"\",\"sync_msg\":\"\"}";

                params.put("sync", sysnc);


                return params;
            }


        };

        requestQueue.add(stringRequest);

    }


    /**
     * Posts to the fixed APK_UPDATE address and, when the first array entry has id 1, hands its
     * verName and verCode to ApkUpdateComm, which is created with false as its last argument.
     */
    private void checkUpdateApk() {

        String httpurl = BaseApplication.APK_UPDATE;

        RequestQueue requestQueue = BaseApplication.getRequestQueue();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, httpurl,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "response -> " + response);
                        try {
                            // The reply is expected to be a bare JSON array; an object reply
                            // throws and is only logged.
                            JSONArray jsonArray = new JSONArray(response);

                            // An empty array means no update information, so nothing happens.
                            if (jsonArray.length() > 0) {
                                if (jsonArray.getJSONObject(0).getInt("id") == 1) {
                                    new ApkUpdateComm(mActivity, jsonArray.getJSONObject(0).getString("verName"), jsonArray.getJSONObject(0).getInt("verCode"), false);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.getMessage(), error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                // Uses the "set_user_info" parameter base, and the checkNewestVersion action picks
                // the operation.
                Map<String, String> params = NetworkRequests.creatParameter("set_user_info");
                params.put("action", "checkNewestVersion");
                return params;
            }


        };

        requestQueue.add(stringRequest);

    }



}
