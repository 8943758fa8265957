/*
 * Handles the reply of an order status query for the save screen. It counts the order as paid only
 * when the JSON has a data object whose orderStatus equals 1. It then always hides the loading
 * view and, on success, switches the screen to its paid state on the UI thread. Empty, unparsable
 * or other-status replies, and the Throwable argument, lead only to hiding the loading view.
 */
package app.idphoto;

import app.scanner.util.StringResponseListener;

import android.text.TextUtils;

import com.module.zjz.ZjzSaveActivity;

import org.json.JSONObject;

/**
 * 订单状态查询回调类
 * 用于处理订单状态查询的网络响应，并更新UI界面
 */
public class OrderStatusCallback implements StringResponseListener {

    /**
     * 关联的ZjzSaveActivity实例
     */
    public final ZjzSaveActivity activity;

    /**
     * 构造函数
     *
     * @param activity ZjzSaveActivity实例，用于更新UI
     */
    public OrderStatusCallback(ZjzSaveActivity activity) {
        this.activity = activity;
    }

    /**
     * 订单状态查询响应回调方法
     * 解析服务器返回的JSON数据，检查订单状态是否为 1
     *
     * @param data 服务器返回的响应数据字符串
     * @param throwable 网络请求过程中可能出现的异常
     */
    @Override
    public void onResponse(String data, Throwable throwable) {
        // 初始化成功状态为失败
        boolean success = false;
        
        // 检查响应数据是否为空
        if(!TextUtils.isEmpty(data)){
            // optJSONObject and optInt give null and 0 for missing keys, so absent fields fall
            // through as unpaid instead of throwing.
            try{
                // 解析JSON数据
                JSONObject jsonObject = new JSONObject(data);
                // 获取data对象
                JSONObject data1 = jsonObject.optJSONObject("data");
                // 订单状态为 1 时视为成功
                if(data1 != null && data1.optInt("orderStatus") == 1){
                    success = true;
                }
            }catch (Throwable err){
                // JSON解析异常处理，保持success为false
            }
        }
        
        // 隐藏加载动画
        activity.hiddenLoading();
        
        // 成功时在UI线程中更新界面
        if(success){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.showPaidState();
                }
            });
        }
    }
}
