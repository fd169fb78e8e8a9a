/*
 * Robolectric tests that drive UIListCheck through its jsmethod_ calls and check the contact list
 * it puts into a RelativeLayout window, the selection it reports and the replies it sends. Each
 * test gets a fresh activity and module from setUp. call() wraps a JSON string in a
 * UZModuleContext whose callback appends to answers, so the open's "show" reply comes first. The
 * helpers find the list by its resource id: names() gives the shown order, tap() clicks a row and
 * selectedIds() reads getSelectedSync_sync.
 */
package com.dorrobex.uilistcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class UIListCheckTest {
    /**
     * org.json reads unquoted keys and single quotes. Test 93 expects the order alice(2) Bob(4)
     * 李四(3) 王五(5) 张三(1), so positions 0 to 4 hold ids 2, 4, 3, 5, 1 in the tests below.
     */
    private static final String CONTACTS = "[{employee_id:1,name:'张三',position:'经理'},{employee_id:2,name:'alice'},"
            + "{employee_id:3,name:'李四',phonetic:'l'},{employee_id:4,name:'Bob',position:''},{employee_id:5,name:'王五'}]";

    private Activity activity;
    private RelativeLayout window;
    private UIListCheck module;
    /**
     * Every context that call() makes appends here, so the replies of one test stay in arrival
     * order.
     */
    private final List<JSONObject> answers = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        window = new RelativeLayout(activity);
        activity.setContentView(window);
        module = new UIListCheck(new UZWebView(activity, window));
    }

    private UZModuleContext call(String param) throws Exception {
        return new UZModuleContext(new JSONObject(param), new UZWebView(activity, window), (json, finish) -> answers.add(json));
    }

    /**
     * extra is pasted inside the object, so it must start with a comma, as in ",isRadio:true".
     * Idling the main looper runs the work the module posted while opening.
     */
    private void open(String extra) throws Exception {
        module.jsmethod_open(call("{rect:{w:360,h:300},contacts:" + CONTACTS + extra + "}"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ListView list() {
        return window.findViewById(UZResourcesIDFinder.getResIdID("list_view"));
    }

    private String names() {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            names.append(((Contact) list().getAdapter().getItem(i)).getName()).append(' ');
        }
        return names.toString().trim();
    }

    /**
     * The clicked view is a new one from getView, and the position is also passed as the row id.
     */
    private int tap(int position) {
        list().performItemClick(list().getAdapter().getView(position, null, list()), position, position);
        return position;
    }

    /**
     * Ids are joined with no separator, so "25" means ids 2 and 5.
     */
    private String selectedIds() throws Exception {
        JSONArray contacts = new JSONObject(module.jsmethod_getSelectedSync_sync(call("{}")).toString()).getJSONArray("contacts");
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < contacts.length(); i++) {
            ids.append(contacts.getJSONObject(i).getInt("employee_id"));
        }
        return ids.toString();
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void openShowsContactsSortedByPinyinAndAnswersShow() throws Exception {
        open("");
        assertEquals("alice Bob 李四 王五 张三", names());
        assertEquals("show", answers.get(0).getString("eventType"));
        assertEquals(1, window.getChildCount());
        ViewGroup.LayoutParams params = window.getChildAt(0).getLayoutParams();
        // xhdpi has density 2, so the 360x300 rect becomes 720x600 pixels.
        assertEquals("rect in dp", "720x600", params.width + "x" + params.height);
    }

    @Test
    public void tappingRowTogglesAndAnswersClick() throws Exception {
        open("");
        // Position 1 is Bob, and answers.get(1) is this click's reply, after the "show" reply at
        // 0.
        tap(1);
        JSONObject click = answers.get(1);
        assertEquals("click", click.getString("eventType"));
        assertTrue(click.getBoolean("selected"));
        assertEquals("Bob", click.getJSONObject("contact").getString("name"));
        tap(1);
        assertFalse(answers.get(2).getBoolean("selected"));
        assertEquals("", selectedIds());
    }

    @Test
    public void radioModeKeepsOneSelectedUnlessOneCameSelected() throws Exception {
        open(",isRadio:true");
        // Position 0 is alice (id 2) and position 4 is 张三 (id 1), so in radio mode the second tap
        // leaves only id 1.
        tap(0);
        tap(4);
        assertEquals("1", selectedIds());
        String reload = "{contacts:[{employee_id:8,name:'Dan'},{employee_id:9,name:'Eve'}]}";
        module.jsmethod_reloadData(call(reload));
        tap(1);
        // The reloaded rows sort as Dan, Eve, so tap(1) picks Eve (id 9).
        assertEquals("Dan Eve 9", names() + " " + selectedIds());
        module.jsmethod_close(call("{}"));

        // Eve (id 7) comes in preselected, so tapping Dan (id 8) is expected to add to the
        // selection, giving "87".
        module.jsmethod_open(call("{isRadio:true,contacts:[{employee_id:7,name:'Eve',selected:true},{employee_id:8,name:'Dan'}]}"));
        tap(0);
        assertEquals("87", selectedIds());
        module.jsmethod_reloadData(call(reload));
        tap(0);
        tap(1);
        assertEquals("radio again without preselection", "9", selectedIds());
    }

    @Test
    public void letterIndexJumpsToSection() throws Exception {
        open("");
        LetterIndexView index = window.findViewById(UZResourcesIDFinder.getResIdID("letter_index"));
        // y is the middle of slot 22 of 27 equal slots, counting from 0, which the test expects to
        // be "W".
        float y = index.getHeight() * (22.5f / 27);
        long now = SystemClock.uptimeMillis();
        index.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        TextView center = window.findViewById(UZResourcesIDFinder.getResIdID("center_index"));
        assertEquals("W", center.getText().toString());
        assertEquals(View.VISIBLE, center.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        // Position 3 holds 王五, the row the test expects under W.
        assertEquals(3, list().getSelectedItemPosition());
    }

    @Test
    public void closeShowHideReloadAndSetSelected() throws Exception {
        open("");
        View layout = window.getChildAt(0);
        module.jsmethod_hide(call("{}"));
        assertEquals(View.GONE, layout.getVisibility());
        module.jsmethod_show(call("{}"));
        assertEquals(View.VISIBLE, layout.getVisibility());

        module.jsmethod_setSelected(call("{contacts:[2,5]}"));
        assertEquals("25", selectedIds());
        // Id 5 is deselected, and 9 matches no contact.
        module.jsmethod_setSelected(call("{contacts:[5,9],selected:false}"));
        assertEquals("2", selectedIds());

        module.jsmethod_reloadData(call("{contacts:[{employee_id:9,name:'Zed',selected:true},{employee_id:10,name:'Amy'},{employee_id:11}]}"));
        // The test expects the contact with no name at position 0 with an empty name, which trim()
        // drops from names(). Its index letter is "#".
        assertEquals("Amy Zed", names());
        assertEquals("9", selectedIds());
        View unnamed = list().getAdapter().getView(0, null, list());
        assertEquals("#", ((TextView) unnamed.findViewById(UZResourcesIDFinder.getResIdID("index"))).getText().toString());

        module.jsmethod_close(call("{}"));
        assertEquals(0, window.getChildCount());
        // close takes the layout out of the window instead of only hiding it.
        assertNull(layout.getParent());
    }
}
