package sybeto.huozhu.plugin_orderlist;

import android.widget.TextView;

import com.lzy.okgo.OkGo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** A request goes OkGo -> backend stand-in -> AesCallBack: the answer is decrypted and parsed, a refusal reaches onError code first. */
public class BackendProtocolTest extends PluginTestBase {

    @Test
    public void answerIsParsedAndRefusalReachesOnErrorWithItsCode() throws Exception {
        PluginOrderDetailsActivity details = openDetails("SH1001");
        assertEquals("待接单", details.getCenter_txt().getText().toString());
        assertEquals("加小费", ((TextView) details.orderCallOrAddTip.getChildAt(1)).getText().toString());

        // The order is cancelled elsewhere, so it takes no more tips: tipAdd is refused with 602.
        try (okhttp3.Response ignored = OkGo.post(OrderListApi.URL_ORDERDEL).params("orderCode", "SH1001").execute()) {
            click(details.orderCallOrAddTip);
        }
        // Only a message starting with "602" makes onError reload the details, which now show the cancelled order.
        waitFor(() -> "已取消".equals(details.getCenter_txt().getText().toString()));
        assertEquals("订单已被接单，不能加小费", ShadowToast.getTextOfLatestToast());
    }
}
