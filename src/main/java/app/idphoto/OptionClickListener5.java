package app.idphoto;

import app.export.Analytics;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 对话框点击监听器，以类型 5 调用导出方法
 */
public class OptionClickListener5 implements DialogInterface.OnClickListener{
    /** 关联的Activity上下文 */
    public final Activity activity;
    /** 传给导出方法的字符串数组 */
    public final String[] files;

    /**
     * 构造函数
     * @param activity Activity上下文
     * @param files 传给导出方法的字符串数组
     */
    public OptionClickListener5(Activity activity,String[] files){
        this.activity = activity;
        this.files = files;
    }

    @Override
    public void onClick(DialogInterface p1, int p2) {
        // Both the dialog and the pressed button are ignored. This always exports with type 5 and
        // a null second argument.
        Analytics.exportFiles(activity,null,5,files);
    }
}
