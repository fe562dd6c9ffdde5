/*
 * Renders a list of route stops as a vertical stack of inflated rows, one per entry. initData
 * takes a private copy of the routes, clears the old rows and inflates a new row for each stop.
 * generateItemView then fills each row, using the row's position and the `type` field that
 * initData sets just before. The first row is styled as the sender and every later row as a
 * receiver, and the last row hides its connecting line. Every constructor calls init, so a new
 * view shows two empty placeholder stops in mode 1 until real data is supplied.
 */
package sybeto.huozhu.plugin_orderlist.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import sybeto.huozhu.core.utils.StringUtils;
import sybeto.huozhu.plugin_orderlist.R;
import sybeto.huozhu.plugin_orderlist.model.OrderDetailModel;
import sybeto.huozhu.plugin_orderlist.utils.Utils;

public class AddressHistoryView extends LinearLayout {
    /**
     * Holds the JSON copy made by initData and is replaced on every call, so rows always reflect
     * the most recent initData.
     */
    List<OrderDetailModel.RouteBean> addressModels = new ArrayList<>();
    /**
     * Rendering mode from the last initData call; generateItemView reads it, so it must be
     * assigned before any row is built.
     */
    int type = 0;

    public AddressHistoryView(Context context) {
        super(context);
        init();
    }

    public AddressHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AddressHistoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Renders two blank RouteBeans in mode 1, giving one sender row and one receiver row. Returns
     * the local placeholder list, not the copy stored in the field.
     */
    public List<OrderDetailModel.RouteBean> init() {
        List<OrderDetailModel.RouteBean> addressModels = new ArrayList<>();
        addressModels.add(new OrderDetailModel.RouteBean());
        addressModels.add(new OrderDetailModel.RouteBean());

        initData(addressModels, 1);
        return addressModels;
    }

    /**
     * type 0 shows order address and city separately. Any other value shows city-county plus the
     * combined address in fixed grey colours. routes must not be null.
     */
    public void initData(List<OrderDetailModel.RouteBean> routes, int type) {
        this.type = type;
        Gson gson = new Gson();
        // copy the list through JSON so later changes by the caller don't affect it
        String json = gson.toJson(routes);
        Type ressType = new TypeToken<List<OrderDetailModel.RouteBean>>() {
        }.getType();
        addressModels = gson.fromJson(json, ressType);
        // Clearing first makes repeated calls replace the rows instead of appending to them.
        removeAllViews();
        setOrientation(VERTICAL);
        for (int i = 0; i < addressModels.size(); i++) {
            // With a null root the row keeps no layout params of its own, so addView gives it
            // default ones.
            View view = inflate(getContext(), R.layout.plugin_orderlist_v3_view_item_history_route_orderdetail, null);
            addView(view, i);
            generateItemView(view, addressModels, i);
        }
    }

    private void generateItemView(View view, final List<OrderDetailModel.RouteBean> addressModels, final int position) {
        OrderDetailModel.RouteBean model = addressModels.get(position);
        final ImageView addressDot = view.findViewById(R.id.address_dot);
        final  TextView addressDetail = view.findViewById(R.id.address_detail);
        final TextView addressShipper = view.findViewById(R.id.address_shipper);
        final TextView addressPhone = view.findViewById(R.id.address_phone);
        TextView addressCity = view.findViewById(R.id.address_city);
        // Only index 0 gets the blue dot and sender hints; with three stops, rows 1 and 2 are both
        // styled as receivers.
        if (position == 0){
            addressDot.setImageResource(R.drawable.plugin_orderlist_v3_dot_blue);
            addressShipper.setHint("发货人");
            addressPhone.setHint("发货人联系方式");
        }
        else {
            addressDot.setImageResource(R.drawable.plugin_orderlist_v3_dot_orange);
            addressShipper.setHint("收货人");
            addressPhone.setHint("收货人联系方式");
        }
        // Hides the connector below the last row; with a single stop, row 0 is both first and
        // last, so it gets a blue dot and no line.
        if (position == addressModels.size()-1){
            view.findViewById(R.id.line).setVisibility(INVISIBLE);
        }
        else view.findViewById(R.id.line).setVisibility(VISIBLE);
        if (type == 0) {
            String addressDetailStr = Utils.getNotNullString(model.getOrderAddress());
            if (StringUtils.isEmpty(addressDetailStr)) {
                addressDetail.setVisibility(GONE);
            } else {
                addressDetail.setVisibility(VISIBLE);
                addressDetail.setText(addressDetailStr);
            }
            String addressCityStr = Utils.getNotNullString(model.getAddress());
            // Only an address of exactly two space-separated parts is shortened to its second
            // part: "A B" shows "B", while "A" or "A B C" is shown whole.
            if (addressCityStr.split(" ").length == 2)
                addressCity.setText(addressCityStr.split(" ")[1]);
            else
                addressCity.setText(model.getAddress());
        }else{
            addressCity.setTextColor(Color.parseColor("#333333"));
            // City and county are joined with a hyphen, e.g. "X-Y".
            addressCity.setText(model.getCity() + "-" + model.getCounty());
            String addressDetailStr = Utils.getNotNullString(model.getOrderAddress());
            String addressCityStr = Utils.getNotNullString(model.getAddress());
            
            // Shows the address followed by the order address, separated by a single space.
            addressDetail.setText(addressCityStr +" "+ addressDetailStr);
            addressPhone.setTextColor(Color.parseColor("#999999"));
            addressShipper.setTextColor(Color.parseColor("#999999"));
        }

        // Rows are freshly inflated on each initData, so the visibility they start with is the
        // layout default.
        if (StringUtils.isEmpty(model.getName()))
            addressShipper.setVisibility(GONE);
        else
            addressShipper.setText(model.getName() );

        if (StringUtils.isEmpty(model.getMobile()))
            addressPhone.setVisibility(GONE);
        else {
            addressPhone.setVisibility(VISIBLE);
            addressPhone.setText(model.getMobile());
        }
    }
}
