/*
 * Builds a Dialog from R.layout.input_remark_dialog with an EditText prefilled from setEditStr and
 * one confirm button. A click on that button is forwarded to the listener given in
 * setPositiveButton. The Builder keeps the EditText it finds in create(), so getEditStr reads the
 * live text of the most recently created dialog and must only be called after create(). The button
 * does not dismiss the dialog itself: the listener receives the dialog and BUTTON_POSITIVE and
 * decides what happens next.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.taltanix.daijia.driver.sihaibinggedaijia.R;

/**
 * 多行输入框（跑腿任务内容），确定时回调
 */
public class InputRemarkDialog extends Dialog {

    public InputRemarkDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private String editStr;
        private String positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private EditText editText;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setEditStr(String editStr) {
            this.editStr = editStr;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public String getEditStr() {
            return editText.getText().toString();
        }

        public InputRemarkDialog create() {
            final InputRemarkDialog dialog = new InputRemarkDialog(context);
            dialog.setContentView(R.layout.input_remark_dialog);
            editText = (EditText) dialog.findViewById(R.id.remark_edit);
            // A null editStr leaves the layout's own initial text in place.
            if (editStr != null) {
                editText.setText(editStr);
            }
            Button sure = (Button) dialog.findViewById(R.id.remark_sure);
            sure.setText(positiveText);
            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener, a tap on the button does nothing at all, not even close
                    // the dialog.
                    if (positiveListener != null) {
                        positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                }
            });
            return dialog;
        }
    }
}
