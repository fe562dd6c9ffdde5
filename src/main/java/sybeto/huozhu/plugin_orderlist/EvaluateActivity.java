/*
 * Rates the driver of an order: it fills a header from intent extras (photo, name, car type,
 * plate), then shows five star entries, six tag chips and a comment box. When the TYPE extra is
 * present, the screen is read-only: it hides submit and the counter and fills stars, tags and text
 * from a check request. Otherwise the user picks stars, toggles tags and types up to 120
 * characters, and submit posts them. The presence of the URL extra selects which check/submit
 * endpoint pair is used and which parameter names submit sends. A successful submit closes the
 * screen and posts an EventBus_orderSuccess event for the order.
 */
package sybeto.huozhu.plugin_orderlist;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

import sybeto.huozhu.core.BaseActivity;
import sybeto.huozhu.core.BasePresenter;
import sybeto.huozhu.core.lib.citypicker.adapter.decoration.GridItemDecoration;
import sybeto.huozhu.core.net.AesCallBack;
import sybeto.huozhu.core.utils.ScreenUtils;
import sybeto.huozhu.core.utils.StringUtils;
import sybeto.huozhu.core.utils.ToastUtils;
import sybeto.huozhu.core.utils.click.AntiShake;
import sybeto.huozhu.plugin_orderlist.model.AllCarType;
import sybeto.huozhu.plugin_orderlist.model.CheckAssessModel;
import sybeto.huozhu.plugin_orderlist.model.EvaluateAssessModel;
import sybeto.huozhu.plugin_orderlist.model.EventBus_orderSuccess;
import sybeto.huozhu.plugin_orderlist.utils.GlideHelper;
import sybeto.huozhu.plugin_orderlist.utils.SoftHideKeyBoardUtil;

public class EvaluateActivity extends BaseActivity {

    /**
     * Intent extra keys; TYPE and URL are only tested for presence with hasExtra, never read for a
     * value.
     */
    public static final String CAR_NUM = "EVALUATE_CAR_NUM";
    public static final String URL = "EVALUATE_URL";
    public static final String CAR_TYPE = "EVALUATE_CAR_TYPE";
    public static final String USER_ID = "EVALUATE_USER_ID";
    public static final String ORDER_CODE = "EVALUATE_ORDER_CODE";
    public static final String NAME = "EVALUATE_NAME";
    public static final String HEAD = "EVALUATE_HEAD";
    public static final String TYPE = "EVALUATE_SHOW";
    @BindView(R.id.user_head)
    ImageView mUserHead;
    @BindView(R.id.user_name)
    TextView mUserName;
    @BindView(R.id.user_car_type)
    TextView mUserCarType;
    @BindView(R.id.user_car_platnum)
    TextView mUserCarPlatnum;
    @BindView(R.id.recycler_assess)
    RecyclerView mRecyclerAssess;
    @BindView(R.id.recycler_tag)
    RecyclerView mRecyclerTag;
    @BindView(R.id.ev_content)
    EditText mEvContent;
    @BindView(R.id.submit)
    TextView mSubmit;
    @BindView(R.id.left_num)
    TextView mLeftNum;
    /**
     * Six tag entries whose checked flags decide the label ids sent on submit; filled by editView,
     * or by showView once the check response arrives.
     */
    private List<EvaluateAssessModel> tagModels = new ArrayList<>();
    /**
     * Five star entries in ascending order; a rating of N is shown by checking the first N
     * entries.
     */
    private List<EvaluateAssessModel> assessModels = new ArrayList<>();
    /**
     * Selected star count: 0 means nothing picked, and submit refuses to send in that case; a star
     * tap sets it to 1..5.
     */
    private int currentAssess = 0;
    private String checkUrl = "", submitUrl = "";
    /**
     * True when the URL extra is present; it selects both the endpoint pair and the parameter set
     * used in submit.
     */
    private boolean isKuaiYun = false;
    /**
     * Sent to the server only in the isKuaiYun submit branch; order_code is sent in both branches.
     */
    String driver_id;
    String order_code;

    @Override
    public int getResId() {
        return R.layout.plugin_orderlist_activity_supei_evaluate;
    }

    @Override
    public void initView() {
        getCenter_txt().setText("评价");
        SoftHideKeyBoardUtil.assistActivity(this);
        // getStringExtra returns null for a missing key, so the header fields may show nothing;
        // the photo is loaded only when the head value is non-empty.
        String head = getIntent().getStringExtra(HEAD);
        String name = getIntent().getStringExtra(NAME);
        String car_type = getIntent().getStringExtra(CAR_TYPE);
        String car_num = getIntent().getStringExtra(CAR_NUM);
        driver_id = getIntent().getStringExtra(USER_ID);
        order_code = getIntent().getStringExtra(ORDER_CODE);

        if (!StringUtils.isEmpty(head)) {
            GlideHelper.displayCricleImage(context, head, mUserHead);
        }
        mUserName.setText(name);
        mUserCarType.setText(AllCarType.getNameById(context, car_type));
        mUserCarPlatnum.setText(car_num);

        boolean isShow = getIntent().hasExtra(TYPE);
        isKuaiYun = getIntent().hasExtra(URL);
        // The URLs must be assigned before showView below, because showView immediately posts to
        // checkUrl.
        if (isKuaiYun) {
            checkUrl = OrderListApi.URL_CHECKASSESS;
            submitUrl = OrderListApi.URL_ASSESS;
        } else {
            checkUrl = OrderListApi.URL_CHECKE_EVALUATE_SUPEI;
            submitUrl = OrderListApi.URL_EVALUATE_ASSESS_SUPEI;
        }
        // Exactly one of the two setup paths runs, so each list is filled once, either at once
        // (edit) or when the response arrives (show).
        if (isShow) {
            showView();
        } else {
            editView();
        }
        // Five columns put all five stars on one row; three columns lay the six tags out as two
        // rows of three. Spacing is given in dp and converted to pixels.
        mRecyclerAssess.setLayoutManager(new GridLayoutManager(context, 5));
        mRecyclerAssess.addItemDecoration(new GridItemDecoration(5, ScreenUtils.dip2px(context, 10)));
        mRecyclerTag.setLayoutManager(new GridLayoutManager(context, 3));
        mRecyclerTag.addItemDecoration(new GridItemDecoration(3, ScreenUtils.dip2px(context, 20)));


    }

    private void editView() {
        assessModels.add(new EvaluateAssessModel("非常差", false));
        assessModels.add(new EvaluateAssessModel("不满意", false));
        assessModels.add(new EvaluateAssessModel("一般", false));
        assessModels.add(new EvaluateAssessModel("满意", false));
        assessModels.add(new EvaluateAssessModel("非常满意", false));
        // Each star shows the red icon when checked and the gray one otherwise; the label text
        // comes from the model name.
        BaseQuickAdapter assessAdapter = new BaseQuickAdapter<EvaluateAssessModel, BaseViewHolder>(R.layout.item_supei_evaluate, assessModels) {
            @Override
            protected void convert(BaseViewHolder helper, EvaluateAssessModel item) {
                ImageView imageView = helper.getView(R.id.iv_assess);
                TextView textView = helper.getView(R.id.tv_assess);
                if (item.isChecked()) {
                    imageView.setImageResource(R.mipmap.supei_currency_evaluate_red);
                } else {
                    imageView.setImageResource(R.mipmap.supei_currency_evaluate_gray);
                }
                textView.setText(item.getName());
            }
        };
        mRecyclerAssess.setAdapter(assessAdapter);
        assessAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Stars fill up to the tapped one: tapping position 2 checks entries 0, 1 and 2,
                // clears 3 and 4, and sets currentAssess to 3.
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    if (i <= position) {
                        assessModels.get(i).setChecked(true);
                    } else {
                        assessModels.get(i).setChecked(false);
                    }
                }
                adapter.notifyDataSetChanged();
                currentAssess = position + 1;
            }
        });

        // The ids "1" to "6" are what submit joins into the label parameter and what showView
        // searches for in the returned label string.
        tagModels.add(new EvaluateAssessModel("准时送达", "1", false));
        tagModels.add(new EvaluateAssessModel("货物完好", "2", false));
        tagModels.add(new EvaluateAssessModel("态度好", "3", false));
        tagModels.add(new EvaluateAssessModel("服务热情", "4", false));
        tagModels.add(new EvaluateAssessModel("定位准", "5", false));
        tagModels.add(new EvaluateAssessModel("不加价", "6", false));
        BaseQuickAdapter tagAdapter = new BaseQuickAdapter<EvaluateAssessModel, BaseViewHolder>(R.layout.plugin_orderlist_item_evaluate_content, tagModels) {
            @Override
            protected void convert(BaseViewHolder helper, EvaluateAssessModel item) {
                TextView textView = helper.getView(R.id.iv_tag);
                textView.setText(item.getName());
                if (item.isChecked()) {
                    textView.setBackgroundResource(R.drawable.plugin_orderlist_bg_supei_evaluate_checked);
                    textView.setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    textView.setBackgroundResource(R.drawable.plugin_orderlist_bg_supei_evaluate_unchecked);
                    textView.setTextColor(Color.parseColor("#0A0A0A"));
                }
            }
        };
        mRecyclerTag.setAdapter(tagAdapter);
        tagAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tags toggle independently, so any number of them, including none, may be
                // selected.
                tagModels.get(position).setChecked(!tagModels.get(position).isChecked());
                adapter.notifyDataSetChanged();
            }
        });
        // Input filter run on every insertion into the comment box, including typed and pasted
        // text.
        InputFilter emoji = new InputFilter() {
            Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                    Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The match runs over the whole inserted source, and returning "" drops all of it:
                // pasting "好的!" inserts nothing, not just the text without "!".
                Matcher emojiMatcher = emoji.matcher(source);
                // A character in the listed symbol or surrogate ranges rejects the insertion and
                // shows a toast.
                if (emojiMatcher.find()) {
                    ToastUtils.showShort(context, "不支持输入表情");
                    return "";
                }
                String speChat = "[`~!@#$%^&*()+=|{}':;'\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’、？]";
                Pattern pattern = Pattern.compile(speChat);
                Matcher matcher = pattern.matcher(source.toString());
                // Listed punctuation rejects the insertion silently; returning null accepts the
                // text unchanged.
                if (matcher.find()) return "";
                else return null;
            }
        };

        // Filters apply in array order, so the 120-character cap counts only text that already
        // passed the character filter; 120 also matches the counter format below.
        mEvContent.setFilters(new InputFilter[]{emoji, new InputFilter.LengthFilter(120)});
        mEvContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against the cap, e.g. "37/120" after 37 characters.
                mLeftNum.setText(String.format("%d/120", s.length()));
            }
        });


    }

    /**
     * Read-only mode: the comment box cannot take focus or show a cursor, and the submit button
     * and counter are hidden, so currentAssess is never used here.
     */
    private void showView() {
        mLeftNum.setVisibility(View.GONE);
        mSubmit.setVisibility(View.GONE);
        mEvContent.setCursorVisible(false);
        mEvContent.setFocusable(false);
        mEvContent.setFocusableInTouchMode(false);
        // The order code is sent under both order_code and orderCode, so the same request can be
        // used with either check endpoint.
        OkGo.<CheckAssessModel>post(checkUrl)
                .params("order_code", order_code)
                .params("orderCode", order_code)
                .execute(new AesCallBack<CheckAssessModel>(context, false) {
                    @Override
                    public void onSuccess(Response<CheckAssessModel> response) {
                        super.onSuccess(response);
                        // An empty stored comment is replaced by placeholder text rather than
                        // leaving the box blank.
                        if (StringUtils.isEmpty(response.body().getContent())) {
                            mEvContent.setText("您未填写评价内容");
                        } else {
                            mEvContent.setText(response.body().getContent());
                        }
                        // The star and tag lists are built only inside the success callback, so if
                        // the request fails both grids stay empty.
                        assessModels.add(new EvaluateAssessModel("非常差", false));
                        assessModels.add(new EvaluateAssessModel("不满意", false));
                        assessModels.add(new EvaluateAssessModel("一般", false));
                        assessModels.add(new EvaluateAssessModel("满意", false));
                        assessModels.add(new EvaluateAssessModel("非常满意", false));
                        mRecyclerAssess.setAdapter(new BaseQuickAdapter<EvaluateAssessModel, BaseViewHolder>(R.layout.item_supei_evaluate, assessModels) {
                            @Override
                            protected void convert(BaseViewHolder helper, EvaluateAssessModel item) {
                                ImageView imageView = helper.getView(R.id.iv_assess);
                                TextView textView = helper.getView(R.id.tv_assess);
                                if (item.isChecked()) {
                                    imageView.setImageResource(R.mipmap.supei_currency_evaluate_red);
                                } else {
                                    imageView.setImageResource(R.mipmap.supei_currency_evaluate_gray);
                                }
                                textView.setText(item.getName());
                            }
                        });
                        // The returned assess count checks that many leading stars; e.g. 4 lights
                        // the first four and leaves the fifth gray.
                        for (int i = 0; i < response.body().getAssess(); i++) {
                            assessModels.get(i).setChecked(true);
                        }
                        mRecyclerAssess.getAdapter().notifyDataSetChanged();
                        // Each tag is pre-checked when the returned label string contains its id,
                        // e.g. a label of "1,3" checks the first and third tags.
                        tagModels.add(new EvaluateAssessModel("准时送达", "1", response.body().getLabel().contains("1")));
                        tagModels.add(new EvaluateAssessModel("货物完好", "2", response.body().getLabel().contains("2")));
                        tagModels.add(new EvaluateAssessModel("态度好", "3", response.body().getLabel().contains("3")));
                        tagModels.add(new EvaluateAssessModel("服务热情", "4", response.body().getLabel().contains("4")));
                        tagModels.add(new EvaluateAssessModel("定位准", "5", response.body().getLabel().contains("5")));
                        tagModels.add(new EvaluateAssessModel("不加价", "6", response.body().getLabel().contains("6")));
                        mRecyclerTag.setAdapter(new BaseQuickAdapter<EvaluateAssessModel, BaseViewHolder>(R.layout.plugin_orderlist_item_evaluate_content, tagModels) {
                            @Override
                            protected void convert(BaseViewHolder helper, EvaluateAssessModel item) {
                                TextView textView = helper.getView(R.id.iv_tag);
                                textView.setText(item.getName());
                                if (item.isChecked()) {
                                    textView.setBackgroundResource(R.drawable.plugin_orderlist_bg_supei_evaluate_checked);
                                    textView.setTextColor(Color.parseColor("#FFFFFF"));
                                } else {
                                    textView.setBackgroundResource(R.drawable.plugin_orderlist_bg_supei_evaluate_unchecked);
                                    textView.setTextColor(Color.parseColor("#0A0A0A"));
                                }
                            }
                        });
                    }
                });
    }

    @Override
    public BasePresenter initPresenter() {
        // No presenter is used; all requests are made directly from this activity.
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the annotated fields and the submit click handler through the generated
        // EvaluateActivity_ViewBinding.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.submit)
    public void onViewClicked(View view) {
        // submit runs only when the check returns false, so a repeated tap on the same view id is
        // dropped.
        if (!AntiShake.check(view.getId())) {    //判断是否多次点击
            submit();
        }
    }

    /**
     * Builds the label value from checked tags and then validates the rating; the toast-and-return
     * for zero stars happens before any request is made.
     */
    private void submit() {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < tagModels.size(); i++) {
            // Each checked id is followed by a comma; the trailing one is removed below, e.g. tags
            // 2 and 5 give "2,5", and no tags give "".
            if (tagModels.get(i).isChecked()) stringBuilder.append(tagModels.get(i).getId()).append(",");
        }
        String ids = stringBuilder.toString();
        if (StringUtils.isEmpty(ids)) ids = "";
        else ids = ids.substring(0, ids.length() - 1);
        if (currentAssess == 0) {
            ToastUtils.showShort(context, "至少一颗星");
            return;
        }
        // The two endpoints take different parameter sets: this branch adds driver_id and uses
        // orderCode, while the other uses order_code and sends no driver id.
        if (isKuaiYun) {
            OkGo.<List<String>>post(submitUrl).params("driver_id", driver_id).params("label", ids).params("content", mEvContent.getText().toString())
                    .params("assess", currentAssess).params("orderCode", order_code).execute(new AesCallBack<List<String>>(context) {
                @Override
                public void onSuccess(Response<List<String>> response) {
                    // The activity closes first; the event then carries the order code and "2" to
                    // whatever EventBus subscribers listen for EventBus_orderSuccess.
                    finish();
                    EventBus.getDefault().post(new EventBus_orderSuccess(order_code, "2"));
                }
            });
        } else {
            OkGo.<List<String>>post(submitUrl).params("order_code", order_code).params("assess", currentAssess)
                    .params("content", mEvContent.getText().toString()).params("label", ids).execute(new AesCallBack<List<String>>(context) {
                @Override
                public void onSuccess(Response<List<String>> response) {
                    super.onSuccess(response);
                    finish();
                    EventBus.getDefault().post(new EventBus_orderSuccess(order_code, "2"));
                }
            });
        }


    }
}
