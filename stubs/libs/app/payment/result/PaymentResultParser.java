// Stand-in for the Alipay SDK's result builder: formats a payment result; the only result it makes
// on its own is "cancelled" (6001), as com.alipay.sdk.app.PayTask answers.
package app.payment.result;

import com.alipay.sdk.app.PayTask;

public class PaymentResultParser {

    public static String getCancelResult() {
        return buildResult(Integer.parseInt(PayTask.RESULT_CANCELLED), "", "用户取消");
    }

    public static String buildResult(int resultStatus, String result, String memo) {
        return "resultStatus={" + resultStatus + "};memo={" + (memo == null ? "" : memo)
                + "};result={" + (result == null ? "" : result) + "}";
    }
}
