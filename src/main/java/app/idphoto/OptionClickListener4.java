package app.idphoto;

import app.helper.AppUtils;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 对话框点击监听器，以请求码 4 请求权限
 */
public class OptionClickListener4 implements DialogInterface.OnClickListener{
    /** 关联的Activity上下文 */
    public final Activity activity;
    /** 要请求的权限 */
    public final String[] files;

    /**
     * 构造函数
     * @param activity Activity上下文
     * @param files 要请求的权限
     */
    public OptionClickListener4(Activity activity, String[] files){
        this.activity = activity;
        this.files = files;
    }

    @Override
    public void onClick(DialogInterface p1, int p2) {
        // Same as the code 5 listener but for the request code. Dialog and button are ignored, and the
        // second argument is always null.
        AppUtils.requestPermissions(activity,null,4,files);
    }
}
