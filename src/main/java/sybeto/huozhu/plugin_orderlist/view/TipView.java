/*
 * Builds a tip-picking panel from an inflated layout with four preset radio buttons, a free-entry
 * price field, a confirm button and a cancel icon. Typing a price clears and disables the presets,
 * and emptying the field re-enables them. On confirm, the checked preset's label, minus its last
 * character, is taken as the price, and any typed text overrides it. The price is then checked and
 * passed to the SelectedResult callback, while the cancel icon reports through the separate
 * dismiss listener.
 */
package sybeto.huozhu.plugin_orderlist.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import sybeto.huozhu.core.utils.ToastUtils;
import sybeto.huozhu.plugin_orderlist.R;
import sybeto.huozhu.plugin_orderlist.utils.Utils;

public class TipView extends LinearLayout implements View.OnClickListener {

    private RadioGroup radioGroup;
    private RadioButton tipRbOne, tipRbTwo, tipRbThree, tipRbFour;
    private Button tipBtComfirm;
    private ImageView tipImg_cancle;
    private EditText tipEtPrice;
    /**
     * Dismiss callback fired by the cancel icon; may stay null, in which case tapping the icon
     * does nothing.
     */
    private setOnDissClickListener listener;


    public TipView(Context context) {
        super(context);
        init();
    }

    public TipView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // Ignores the caller's default style resource choice and always applies this panel's own
        // style; the four-argument LinearLayout constructor it relies on needs API 21 or later.
        super(context, attrs, defStyleAttr, R.style.plugin_orderlist_tipView);
        init();
    }

    public TipView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @SuppressLint("ResourceType")
    private void init() {
        // Inflated with a null root, so the layout's own root params are not applied; the next
        // line sets MATCH_PARENT for both dimensions instead.
        View view = inflate(getContext(), R.layout.plugin_orderlist_view_tip, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        radioGroup = view.findViewById(R.id.tip_radioGroup);
        tipRbOne = view.findViewById(R.id.tip_rb_one);
        tipRbTwo = view.findViewById(R.id.tip_rb_two);
        tipRbThree = view.findViewById(R.id.tip_rb_three);
        tipRbFour = view.findViewById(R.id.tip_rb_four);
        tipImg_cancle = view.findViewById(R.id.tip_img__cancle);
        tipImg_cancle.setOnClickListener(this);
        tipBtComfirm = view.findViewById(R.id.tip_bt_confirm);
        tipBtComfirm.setOnClickListener(this);
        tipRbOne.setOnClickListener(this);
        tipRbTwo.setOnClickListener(this);
        tipRbThree.setOnClickListener(this);
        tipRbFour.setOnClickListener(this);

        tipEtPrice = view.findViewById(R.id.tip_et_price);


        addView(view);

        //取消小费
        tipImg_cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.setOnClick();
                }
            }
        });
        //自己输入小费
        tipEtPrice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickPanel(false, tipEtPrice);
            }
        });
        tipEtPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A leading zero wipes the field; the resulting empty text re-runs this watcher,
                // which takes the last branch and re-enables the presets.
                if (editable.toString().startsWith("0")) {
                    tipEtPrice.setText("");
                } else if (!TextUtils.isEmpty(editable.toString())) {
                    // Typed text and a preset are kept mutually exclusive: the check is cleared
                    // and the presets are locked until the field is emptied.
                    radioGroup.clearCheck();
                    tipRbOne.setEnabled(false);
                    tipRbTwo.setEnabled(false);
                    tipRbThree.setEnabled(false);
                    tipRbFour.setEnabled(false);
                } else {
                    tipRbOne.setEnabled(true);
                    tipRbTwo.setEnabled(true);
                    tipRbThree.setEnabled(true);
                    tipRbFour.setEnabled(true);
                }
            }
        });

    }

    public void setOnDissListener(setOnDissClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tip_bt_confirm:

                // With no SelectedResult registered, confirm does nothing at all, including no
                // validation toast.
                if (selectedResult != null) {
                    if (view.getId() == R.id.tip_img__cancle) {
                        selectedResult.cancel();
                    } else {
                        String price = null;
                        for (int i = 0; i < radioGroup.getChildCount(); i++) {
                            RadioButton rb = (RadioButton) radioGroup.getChildAt(i);
                            if (rb.isChecked()) {
                                // Drops the label's last character, so a label "20X" yields the
                                // price "20"; the first checked child in group order wins.
                                price = rb.getText().toString().substring(0, rb.getText().length() - 1);
                                break;
                            }
                        }
                        String editPrice = tipEtPrice.getText().toString();
                        // Non-empty typed text takes precedence over any preset picked above.
                        if (!TextUtils.isEmpty(editPrice)) {
                            price = editPrice;
                        }
                        if (TextUtils.isEmpty(price)) {
                            ToastUtils.showShort(getContext(), "请选择或填写价格");
                        } else {
                            try {
                                //价格过高的提示
                                if (Integer.parseInt(price) > 2000) {
                                    ToastUtils.showShort(getContext(), "小费价格过高");
                                    return;
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                            selectedResult.selected(price);
                        }
                    }

                }
                break;
            case R.id.tip_rb_one:
                // Taking focus off the text field before hiding the keyboard keeps the typed price
                // from being edited while a preset is chosen.
                tipEtPrice.clearFocus();
                clickPanel(true, view);
                break;
            case R.id.tip_rb_two:
                tipEtPrice.clearFocus();
                clickPanel(true, view);
                break;

            case R.id.tip_rb_three:
                tipEtPrice.clearFocus();
                clickPanel(true, view);
                break;

            case R.id.tip_rb_four:
                tipEtPrice.clearFocus();
                clickPanel(true, view);
                break;
            default:
                break;
        }
    }

    /**
     * A true flag hides the soft keyboard for the given view, and false shows it; only the radio
     * presets pass true.
     */
    private void clickPanel(boolean close, View view) {
        if (close) {
            Utils.closeInputMethod(getContext(), view);
        } else {
            Utils.openInputMethod(getContext(), view);
        }
    }

    public interface setOnDissClickListener {
        void setOnClick();
    }

    /**
     * Package-private and read only on confirm, so it can be set or swapped at any time before the
     * button is tapped.
     */
    SelectedResult selectedResult;

    public void setSelectedResult(SelectedResult selectedResult) {
        this.selectedResult = selectedResult;
    }

    // 点击回调
    public interface SelectedResult {
        /**
         * Receives the price as a string that has passed the integer parse and the 2000 limit.
         */
        void selected(String price);

        void cancel();
    }

}
