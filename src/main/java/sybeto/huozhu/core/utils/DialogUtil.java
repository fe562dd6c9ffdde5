package sybeto.huozhu.core.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import sybeto.huozhu.core.R;
import sybeto.huozhu.core.view.PasswordView;

public class DialogUtil {

    public interface CheckStatusCallBack {
        /** The six digits were entered; pwd is their MD5 (lower-case hex). */
        void success(String pwd);

        void startForgetPwd();
    }

    /**
     * Shows the pay-password dialog (PasswordView id pwdView). It stays open after success so the
     * caller can dismiss it once paid or reset the PasswordView after a refusal.
     */
    public static Dialog showInputPwd(Context context, CheckStatusCallBack callBack) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_input_pwd);
        PasswordView pwdView = dialog.findViewById(R.id.pwdView);
        pwdView.setOnInputFinishListener(password -> callBack.success(StringUtils.md5(password)));
        dialog.findViewById(R.id.pwd_close).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.pwd_forget).setOnClickListener(v -> {
            dialog.dismiss();
            callBack.startForgetPwd();
        });
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.show();
        pwdView.requestFocus();
        return dialog;
    }
}
