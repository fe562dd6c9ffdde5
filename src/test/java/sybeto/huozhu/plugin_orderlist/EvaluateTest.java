/*
 * Robolectric tests of the driver rating screen. Each test opens the screen with extras shaped
 * like those the order details put, then waits until five star rows and six tag rows are laid out.
 * The tests drive the screen by clicking rows, typing and submitting. They read results from the
 * star drawables, the white text of checked tags, the events heard by the base class and the order
 * record returned by order().
 */
package sybeto.huozhu.plugin_orderlist;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The driver rating screen, opened with the extras the order details put. */
public class EvaluateTest extends PluginTestBase {

    /** Opens the screen with the extras the order details put (driver 2001 of SH1007); kuaiYun: with EVALUATE_URL. */
    private EvaluateActivity open(String orderCode, boolean kuaiYun, boolean show) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EvaluateActivity.class);
        if (kuaiYun) intent.putExtra("EVALUATE_URL", "KUAIYUN");
        if (show) intent.putExtra("EVALUATE_SHOW", "show");
        intent.putExtra("EVALUATE_HEAD", "http://127.0.0.1:18080/files/driver_2001.png");
        intent.putExtra("EVALUATE_NAME", "王师傅");
        intent.putExtra("EVALUATE_CAR_NUM", "沪A12345");
        intent.putExtra("EVALUATE_CAR_TYPE", "1");
        intent.putExtra("EVALUATE_USER_ID", "2001");
        intent.putExtra("EVALUATE_ORDER_CODE", orderCode);
        final EvaluateActivity activity = start(EvaluateActivity.class, intent);
        // Both lists are filled only after the activity starts, so reading them earlier would find
        // fewer children.
        waitFor(() -> activity.mRecyclerAssess.getChildCount() == 5 && activity.mRecyclerTag.getChildCount() == 6);
        return activity;
    }

    /** The stars as 1 (red) and 0 (gray), in order. */
    private static String stars(EvaluateActivity activity) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            ImageView star = activity.mRecyclerAssess.getChildAt(i).findViewById(R.id.iv_assess);
            // Identifies a star by the resource its drawable was created from: the red mipmap
            // gives 1 and any other image gives 0.
            out.append(shadowOf(star.getDrawable()).getCreatedFromResId() == R.mipmap.supei_currency_evaluate_red ? 1 : 0);
        }
        return out.toString();
    }

    /** The tags shown as checked (white text). */
    private static List<String> checkedTags(EvaluateActivity activity) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            TextView tag = (TextView) activity.mRecyclerTag.getChildAt(i);
            // Checked state is read from text colour alone; a tag in any other colour counts as
            // unchecked.
            if (tag.getCurrentTextColor() == Color.WHITE) out.add(tag.getText().toString());
        }
        return out;
    }

    private static void tap(RecyclerView list, int position) {
        click(list.getChildAt(position));
    }

    @Test
    public void ratesTheDriver() throws Exception {
        EvaluateActivity activity = open("SH1007", true, false);
        // 小面包车 is the text shown for the car type "1" passed in the extras, and 0/120 is the
        // counter for empty text.
        assertTrue(shown(activity).containsAll(Arrays.asList("王师傅", "小面包车", "沪A12345", "0/120", "提交")));
        tap(activity.mRecyclerAssess, 4);
        // Only the last star tapped sets the count, so tapping the fifth and then the third leaves
        // 11100, not 11111.
        tap(activity.mRecyclerAssess, 2);
        assertEquals("11100", stars(activity));
        View first = activity.mRecyclerAssess.getChildAt(0), last = activity.mRecyclerAssess.getChildAt(4);
        // The same top and non-overlapping left and right edges prove the five stars lie in one
        // horizontal row.
        assertTrue("one row of five stars", first.getTop() == last.getTop() && first.getRight() <= last.getLeft());
        tap(activity.mRecyclerTag, 0);
        tap(activity.mRecyclerTag, 1);
        tap(activity.mRecyclerTag, 2);
        // The second tap on row 1 unchecks it, leaving rows 0 and 2 checked. Their ids, 1 and 3,
        // become the label "1,3" checked below.
        tap(activity.mRecyclerTag, 1);
        assertEquals(Arrays.asList("准时送达", "态度好"), checkedTags(activity));
        activity.mEvContent.append("来得准时");
        // The counter counts characters: 来得准时 is four, so it reads 4/120.
        assertEquals("4/120", activity.mLeftNum.getText().toString());

        click(activity.mSubmit);
        waitFor(activity::isFinishing);
        // A submitted evaluation posts exactly one success event, of type 2.
        assertEquals(Arrays.asList("success SH1007 2"), heard.events);
        // The stored evaluation holds the text, 3 stars and the joined tag ids, and the order
        // moves to status 6.
        assertEquals("{\"content\":\"来得准时\",\"assess\":3,\"label\":\"1,3\"}", order("SH1007").get("evaluation").toString());
        assertEquals("6", order("SH1007").get("status").getAsString());
    }

    @Test
    public void showsTheEvaluation() throws Exception {
        // With EVALUATE_SHOW set, the screen loads the saved evaluation and becomes read-only: the
        // counter and submit button are hidden and the text cannot take focus.
        EvaluateActivity activity = open("SH1008", true, true);
        assertEquals("司机很准时，服务好", activity.mEvContent.getText().toString());
        assertEquals("11110", stars(activity));
        assertEquals(Arrays.asList("准时送达", "态度好"), checkedTags(activity));
        assertEquals(View.GONE, activity.mLeftNum.getVisibility());
        assertEquals(View.GONE, activity.mSubmit.getVisibility());
        assertFalse(activity.mEvContent.isFocusable());
    }

    @Test
    public void withoutTheUrlUsesTheOtherEndpoints() throws Exception {
        // Without EVALUATE_URL the submit still posts the same success event.
        EvaluateActivity activity = open("SH1010", false, false);
        tap(activity.mRecyclerAssess, 4);
        click(activity.mSubmit);
        waitFor(activity::isFinishing);
        assertEquals(Arrays.asList("success SH1010 2"), heard.events);

        // The saved evaluation had five stars, no text and no tags. Reading it back shows the
        // placeholder 您未填写评价内容 instead of empty text.
        EvaluateActivity shown = open("SH1010", false, true);
        assertEquals("您未填写评价内容", shown.mEvContent.getText().toString());
        assertEquals("11111", stars(shown));
        assertTrue(checkedTags(shown).isEmpty());
    }

    @Test
    public void contentAndStarRules() throws Exception {
        EvaluateActivity activity = open("SH1007", true, false);
        // Submitting with no star selected only shows a toast and leaves the screen open.
        click(activity.mSubmit);
        assertEquals("至少一颗星", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // An emoji is refused with a toast, and the 好 typed with it is lost too. The sun symbol
        // and each listed punctuation mark are then dropped, while Chinese text and the full-width
        // comma pass, leaving 很好，.
        activity.mEvContent.append("好\ud83d\ude00");
        assertEquals("不支持输入表情", ShadowToast.getTextOfLatestToast());
        activity.mEvContent.append("\u2600");
        for (String refused : Arrays.asList("#", "!", "（", "￥", "【", "？")) {
            activity.mEvContent.append(refused);
        }
        activity.mEvContent.append("很好，");
        assertEquals("很好，", activity.mEvContent.getText().toString());

        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 130; i++) longText.append('a');
        activity.mEvContent.append(longText);
        // Appending 130 characters to the three already there is cut at the 120-character limit.
        assertEquals(120, activity.mEvContent.length());
        assertEquals("120/120", activity.mLeftNum.getText().toString());
    }
}
