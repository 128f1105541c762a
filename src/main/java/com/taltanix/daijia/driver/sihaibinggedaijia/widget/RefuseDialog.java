/*
 * Lets the driver give a reason for refusing an order, either by picking a radio button or by
 * typing free text, and posts it to the refuseOrder API with the order id and driver id. The
 * caller supplies context, orderId and listener through setters, because they are plain fields.
 * The sure button builds the reason and calls refuse(), which sends a signed POST asynchronously.
 * Only a result code of 0 dismisses the dialog and notifies RefuseListener. Any other code, or a
 * network failure, shows a toast and leaves the dialog open so the driver can try again.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExecutor;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;
import com.taltanix.daijia.driver.sihaibinggedaijia.App;
import com.taltanix.daijia.driver.sihaibinggedaijia.DriverApp;
import com.taltanix.daijia.driver.sihaibinggedaijia.R;
import com.taltanix.daijia.driver.sihaibinggedaijia.model.ApiResult;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.ToastUtil;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.TokenUtils;

import java.util.LinkedHashMap;

/**
 * 拒绝/销单：选择或填写原因后提交 refuseOrder
 */
public class RefuseDialog extends DialogFragment {

    /**
     * Used for the toasts and to build the HTTP client in refuse().
     */
    private Context context;
    private long orderId;
    private String type;
    private RefuseListener listener;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setListener(RefuseListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.refuse_dialog, container, false);
        final RadioGroup reasons = (RadioGroup) view.findViewById(R.id.refuse_reasons);
        final EditText other = (EditText) view.findViewById(R.id.refuse_other);
        view.findViewById(R.id.refuse_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.refuse_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Typed text wins over the selected radio button; the button's label is used only
                // when the trimmed text is empty.
                String reason = other.getText().toString().trim();
                // With nothing checked, getCheckedRadioButtonId returns -1 and findViewById(-1)
                // gives null, hence the null check below.
                RadioButton checked = (RadioButton) reasons.findViewById(reasons.getCheckedRadioButtonId());
                if (reason.length() == 0 && checked != null) {
                    reason = checked.getText().toString();
                }
                // For example, three typed spaces and no selection trim to length 0, so no request
                // is sent.
                if (reason.length() == 0) {
                    ToastUtil.showMessage(context, "请选择或填写原因");
                    return;
                }
                refuse(reason);
            }
        });
        return view;
    }

    private void refuse(String reason) {
        // The token is computed from the map as it stands at that point, so every other parameter
        // has to be put before it; a LinkedHashMap keeps entries in the order they were put.
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
        paramMap.put("appKey", "YOUR_APP_KEY");
        paramMap.put("timestamp", TokenUtils.now());
        paramMap.put("orderId", String.valueOf(orderId));
        paramMap.put("driverId", String.valueOf(DriverApp.getInstance().getDriverId()));
        paramMap.put("reason", reason);
        paramMap.put("token", TokenUtils.getToken(paramMap));
        Request request = new Request(App.me().getApiV1("refuseOrder"));
        request.setMethod(HttpMethod.Post);
        request.setParamMap(paramMap);
        // A new Apache-based client is created for each submission. The callbacks arrive once the
        // request completes, and onSuccess receives the body already converted to ApiResult.
        HttpAsyncExecutor.newInstance(LiteHttpClient.newApacheHttpClient(context)).execute(request, new HttpModelHandler<ApiResult>() {
            @Override
            protected void onSuccess(ApiResult result, Response res) {
                if (result.code == 0) {
                    // dismissAllowingStateLoss is used because the answer can arrive after the
                    // host activity has saved its state, when a plain dismiss() would throw.
                    dismissAllowingStateLoss();
                    if (listener != null) {
                        listener.refuseSuccess();
                    }
                } else {
                    // Shows the server's own message and keeps the dialog open, so the driver can
                    // change the reason and resubmit.
                    ToastUtil.showMessage(context, result.message);
                }
            }

            @Override
            protected void onFailure(HttpException e, Response res) {
                // A transport failure is reported the same way for every cause, and the dialog
                // stays open.
                ToastUtil.showMessage(context, "网络异常，请稍后重试");
            }
        });
    }

    public interface RefuseListener {
        void refuseSuccess();
    }
}
