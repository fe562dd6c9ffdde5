package sybeto.huozhu.core.view;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.Arrays;

import sybeto.huozhu.core.R;
import sybeto.huozhu.core.utils.NoDoubleClickListener;
import sybeto.huozhu.core.utils.ToastUtils;

/**
 * Bottom sheet to pick how to pay an amount: WeChat (type 0), Alipay (1) or the wallet balance
 * (2). 确认支付 reports the chosen type; the caller pays and dismisses the sheet.
 */
public class PayPopup extends BottomSheetDialogCircle {

    private final TextView amountText;
    private final RadioButton balanceButton;
    private PayTypeSelectedListener listener;
    private setRechargeListener rechargeListener;

    public interface PayTypeSelectedListener {
        void onTypeSelected(int type);
    }

    public interface setRechargeListener {
        void setRecharge();

        void chooseCoupons(String couponId);
    }

    /**
     * @param payWays  how many of WeChat, Alipay and balance (in this order) are offered
     * @param couponId coupon used for this payment, "" for none
     * @param payType  the server's pay_type: "1" (or a comma list holding 1) offers balance pay
     */
    public PayPopup(Context context, String balance, int payWays, String couponId, float amount, String payType) {
        super(context);
        setContentView(R.layout.pay_popup);
        amountText = findViewById(R.id.pay_amount);
        balanceButton = findViewById(R.id.pay_balance);
        final RadioGroup group = findViewById(R.id.pay_group);
        boolean balanceAllowed = payType != null && Arrays.asList(payType.split(",")).contains("1");
        for (int i = 0; i < group.getChildCount(); i++) {
            group.getChildAt(i).setVisibility(i < payWays && (i < 2 || balanceAllowed) ? View.VISIBLE : View.GONE);
        }
        findViewById(R.id.pay_recharge).setVisibility(balanceButton.getVisibility());
        setAmount(amount);
        setBalancePay(context, balance);

        findViewById(R.id.pay_close).setOnClickListener(v -> dismiss());
        findViewById(R.id.pay_recharge).setOnClickListener(v -> {
            if (rechargeListener != null) {
                rechargeListener.setRecharge();
            }
        });
        findViewById(R.id.pay_confirm).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                View checked = group.findViewById(group.getCheckedRadioButtonId());
                if (checked == null || checked.getVisibility() != View.VISIBLE) {
                    ToastUtils.showShort(getContext(), "请选择支付方式");
                } else if (listener != null) {
                    listener.onTypeSelected(group.indexOfChild(checked));
                }
            }
        });
    }

    public void setListener(PayTypeSelectedListener listener) {
        this.listener = listener;
    }

    public void setRechargeListener(setRechargeListener rechargeListener) {
        this.rechargeListener = rechargeListener;
    }

    public void setAmount(float amount) {
        amountText.setText(String.format("¥%.2f", amount));
    }

    public void setBalancePay(Context context, String balance) {
        balanceButton.setText("余额支付（余额 ¥" + balance + "）");
    }
}
