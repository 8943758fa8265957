/*
 * Runs on its own thread to cut the person out of a picture and open the colour picker with the
 * result. It first gets an access token. It reuses the token cached in preferences until the
 * stored expiry second passes; otherwise it requests a new one inline with the OAuth
 * client-credentials grant and caches it with its expiry. It then posts the picture to the body
 * segmentation endpoint with a listener whose handling runs on the UI thread. That handling hides
 * the loading view, then either opens the colour screen or shows a load error toast.
 */
package app.idphoto;

import app.helper.AppUtils;
import app.scanner.util.StringResponseListener;
import app.util.text.TextBuilders;

import android.content.Intent;
import android.text.TextUtils;

import com.module.zjz.R;
import com.module.zjz.ZjzItemDetailActivity;
import com.module.zjz.ZjzSelectColorActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人像分割线程类
 * 用于在后台线程中调用百度AI的人像分割接口
 * 实现人像与背景的分离，提取人像前景图
 */
public class BodySegmentThread extends Thread {

    /** 关联的Activity引用 */
    public final ZjzItemDetailActivity activity;

    /** 待处理的图片数据 */
    public final String imagePath;

    /**
     * 构造函数
     * @param activity 包含回调的Activity
     * @param imagePath 待处理的图片数据
     */
    public BodySegmentThread(ZjzItemDetailActivity activity,String imagePath){
        super();
        this.activity = activity;
        this.imagePath = imagePath;
    }

    /**
     * 线程执行方法
     * 1. 获取百度AI的access token（检查缓存或重新获取）
     * 2. 调用百度人像分割接口
     * 3. 处理返回结果，提取前景图
     */
    @Override
    public void run() {
        super.run();
        ZjzItemDetailActivity activity = this.activity;
        // Kept in seconds because the cached expiry is this value plus expires_in, and later runs
        // compare their own second count against it.
        long timestamp = System.currentTimeMillis()/1000;

        // ====== 获取或刷新access token ======
        String baiduToken = "";
        // A cached token is used only when it is non-empty and the current second is below the
        // stored expiry; otherwise a new one is requested.
        String tokenInPrefs = AppUtils.getPrefString(activity,"zjz_baidu_token");
        // 检查本地缓存的token是否有效
        if(!tokenInPrefs.equals("") && timestamp < Long.parseLong(AppUtils.getPrefString(activity,"zjz_baidu_token_expire"))){
            // 使用缓存的token
            baiduToken = AppUtils.getPrefString(activity,"zjz_baidu_token");
        }else{
            // 请求新的access token
            HashMap<String,String> params = new HashMap<>();
            params.put("grant_type","client_credentials");
            params.put("client_id","YOUR_BAIDU_API_KEY"); // 百度API Key
            params.put("client_secret","YOUR_BAIDU_SECRET_KEY"); // 百度Secret Key
            String ret = app.helper.AppUtils.postFormSync(app.scanner.util.ScannerEndpoints.baiduHost + "/oauth/2.0/token",params);
            if(!TextUtils.isEmpty(ret)){
                try{
                    JSONObject jsonResp = new JSONObject(ret);
                    // Only a reply with both fields is cached; any other reply leaves baiduToken
                    // empty and the preferences unchanged.
                    if(jsonResp.has("access_token") && jsonResp.has("expires_in")){
                        // 计算过期时间并保存token
                        long expire = timestamp + jsonResp.getLong("expires_in");
                        // For example, a request at second 1,000,000 with expires_in 2,592,000
                        // stores expiry 3,592,000, so later runs reuse this token until that
                        // second.
                        AppUtils.putPrefString(activity,"zjz_baidu_token",jsonResp.getString("access_token"));
                        AppUtils.putPrefString(activity,"zjz_baidu_token_expire",expire+"");
                        baiduToken = jsonResp.getString("access_token");
                    }
                }catch (JSONException t){
                    t.printStackTrace();
                }
            }
        }

        // ====== 调用人像分割接口 ======
        ZjzItemDetailActivity requestActivity = this.activity;
        // 构建请求URL
        String url = TextBuilders.concatTwo(app.scanner.util.ScannerEndpoints.baiduHost + "/rest/2.0/image-classify/v1/body_seg?access_token=",baiduToken);
        String data = imagePath; // 图片数据
        // 创建请求回调处理器
        StringResponseListener listener = new StringResponseListener() {

            /**
             * 请求完成回调
             * 处理API返回的JSON结果
             */
            @Override
            public void onResponse(String response, Throwable e) {
                // The Throwable argument is not examined; only whether the response is empty
                // decides the outcome.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            // Hidden before any parsing, so the loading view is dismissed on
                            // success, on an empty reply and on an exception alike.
                            activity.hiddenLoading(); // 隐藏加载动画
                            if(!TextUtils.isEmpty(response)){
                                // 解析API返回结果
                                JSONObject jsonResp = new JSONObject(response);
                                String imageVal = jsonResp.optString("foreground"); // 获取前景图数据
                                if(!TextUtils.isEmpty(imageVal)){
                                    // 跳转到颜色选择页面
                                    Intent intent = new Intent(activity, ZjzSelectColorActivity.class);
                                    // The cutout is handed over through the static defaultPath
                                    // field and set before startActivity; only the item bean
                                    // travels in the intent.
                                    ZjzItemDetailActivity.defaultPath =imageVal; // 存储前景图数据
                                    intent.putExtra("itembean",activity.item);
                                    activity.startActivity(intent);
                                }else {
                                    // 无前景图结果，显示错误
                                    app.helper.AppUtils.showToastRes(activity, R.string.load_error);
                                }
                            }else{
                                // 空响应，显示错误
                                app.helper.AppUtils.showToastRes(activity, R.string.load_error);
                            }
                        }catch (Throwable throwable){
                            // 异常处理，显示错误
                            app.helper.AppUtils.showToastRes(activity, R.string.load_error);
                        }
                    }
                });
            }
        };
        try{
            JSONObject jsonRequest = new JSONObject();
            HashMap<String,String> params = new HashMap<>();
            // The type value foreground asks for the cutout that the listener later reads from the
            // foreground key of the reply.
            params.put("image",data); // 图片数据
            params.put("type", "foreground"); // 请求前景图
            // 发送POST请求
            app.helper.AppUtils.postForm(requestActivity,url,params,listener);
        }catch (Throwable e){}
    }
}
