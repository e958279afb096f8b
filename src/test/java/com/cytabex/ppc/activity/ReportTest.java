/*
 * Exercises the report screen, both when it is reached from the detail screen and when it is
 * started directly with a report_gamecode extra. list waits for the four reason rows, tap clicks
 * rows and reads back which ones are marked, and submit presses send. Accepted reports appear in
 * the server state's reports array, which the tests read back.
 */
package com.cytabex.ppc.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.cytabex.ppc.ServerTestBase;
import com.jiuzhou.discount.R;
import com.prinorio.ui.util.UIUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** ReportActivity: reasons 1-4 from the server, one main reason and any others. */
@Config(qualifiers = "w360dp-h1200dp")
public class ReportTest extends ServerTestBase {
    /**
     * Each test sets this field before calling the helpers that read it.
     */
    private ReportActivity r;

    private ListView list(int id) {
        ListView lv = r.findViewById(id);
        // The rows exist as children only after the reasons arrive and are laid out; the tall
        // screen in @Config keeps all four rows on screen.
        waitUntil("the reasons", () -> lv.getChildCount() == 4);
        return lv;
    }

    /** Taps the rows, then returns which rows are marked. */
    private String tap(int id, int... rows) {
        ListView lv = list(id);
        String marks = "";
        for (int row : rows) {
            shadowOf(lv).performItemClick(row);
        }
        // Idling lets the clicks' selection changes reach the row views before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 4; i++) {
            // The indices of marked rows are joined into a string, for example "12" when rows 1
            // and 2 are marked.
            marks += lv.getChildAt(i).findViewById(R.id.report_choose_state).isSelected() ? i : "";
        }
        return marks;
    }

    private void submit() {
        r.findViewById(R.id.report_submit_btn).performClick();
    }

    @Test
    public void reportFromTheDetailScreen() throws Exception {
        UIUtils.gotoGameDetail("g1002", null, null, "home");
        startedActivity(GameDetailActivityNew.class).findViewById(R.id.game_detail_report_ll).performClick();
        r = startedActivity(ReportActivity.class);
        // The main list keeps only one choice: tapping 0 and then 1 leaves only row 1 marked.
        assertEquals("1", tap(R.id.report_main_lv, 0, 1));
        // The other list toggles each row: row 3, tapped twice, ends unmarked, which leaves "12".
        assertEquals("12", tap(R.id.report_other_lv, 1, 2, 3, 3));
        ((EditText) r.findViewById(R.id.report_content_et)).setText("扣费");
        submit();
        waitUntil("closing", () -> r.isFinishing());
        assertEquals("举报已提交，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        JSONObject rep = server.state().getJSONArray("reports").getJSONObject(0);
        assertEquals("g1002", rep.getString("gameCode"));
        assertEquals("[2,3]", rep.getJSONArray("reasonIds").toString());
        assertEquals("扣费", rep.getString("content"));
    }

    @Test
    public void emptyChoiceRefusedAndFailedSendShown() throws Exception {
        r = Robolectric.buildActivity(ReportActivity.class, new Intent().putExtra("report_gamecode", "g1002"))
                .setup().get();
        list(R.id.report_main_lv);
        // Submitting with no reason chosen is refused with a toast and sends nothing.
        submit();
        waitUntil("the refusal", () -> "请选择举报原因".equals(ShadowToast.getTextOfLatestToast()));
        // With the server down, the send fails, an error toast is shown, the screen stays open and
        // no report is stored.
        server.stop();
        tap(R.id.report_other_lv, 0);
        submit();
        waitUntil("the error", () -> "举报失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(r.isFinishing());
        assertEquals(0, server.state().getJSONArray("reports").length());
    }
}
