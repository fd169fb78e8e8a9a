/*
 * Tests the video module under Robolectric on a 360x640dp xhdpi screen, where density 2 doubles
 * every dp value in pixel asserts. setUp gives a plain focused activity a RelativeLayout as its
 * page window, creates the module on it and registers a 60-second fake media at URL with a
 * 3-second buffer underrun 5 seconds in. Each call builds a context whose callback appends answers
 * as JSON strings, and last() reads the newest. open adds URL, calls jsmethod_open, advances the
 * main looper 500 ms and returns the ModuleBean stored under the tag or "_default". Sync methods
 * are reached by reflection on their "_sync" name and compared as strings.
 */
package com.belrivia.zyplayvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Outline;
import android.os.Looper;
import android.provider.Settings;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class zyPlayVideoTest {
    /**
     * Nothing is fetched: ShadowMediaPlayer answers with the media info registered for this
     * address.
     */
    private static final String URL = "http://localhost/movie.mp4";

    private Activity activity;
    private RelativeLayout window;
    private zyPlayVideo module;
    /**
     * Every answer sent to the default callback, in order; tests that need the answers of
     * particular calls pass their own list.
     */
    private final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() {
        // Gives the activity window focus, without which a hasWindowFocus check such as
        // PUtil.isTopActivity reports it is not in front.
        activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        window = new RelativeLayout(activity);
        activity.setContentView(window);
        new T().onApplicationCreate(activity, new AppInfo());
        module = new zyPlayVideo(new UZWebView(activity, window));
        ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(60000, 100);
        // The fake player stalls for 3000 ms when it reaches 5000 ms into the media.
        media.scheduleBufferUnderrunAtOffset(5000, 3000);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), media);
    }

    private UZModuleContext call(String param) throws Exception {
        return call(param, answers);
    }

    private UZModuleContext call(String param, List<String> into) throws Exception {
        // Each context gets a new UZWebView over the same window; the finish flag passed to the
        // callback is ignored.
        return new UZModuleContext(new JSONObject(param), new UZWebView(activity, window), (json, finish) -> into.add(json.toString()));
    }

    private String last() {
        // Throws when no answer has arrived yet, so idleUntil must only run after one has.
        return answers.get(answers.size() - 1);
    }

    private void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void idleUntil(String code) {
        // Advances at most 100 steps of 100 ms, ten seconds of fake time, and stops early once the
        // newest answer contains code; a timeout does not fail here but in the assert after it.
        for (int i = 0; i < 100 && !last().contains(code); i++) {
            idle(100);
        }
    }

    private ModuleBean open(String param) throws Exception {
        // param is a JSON body without its braces; url is always overwritten with URL.
        JSONObject json = new JSONObject("{" + param + "}").put("url", URL);
        module.jsmethod_open(call(json.toString()));
        idle(500);
        return T.getItemForKey(json.optString("tag", "_default"));
    }

    private String sync(String method, String param) throws Exception {
        // String.valueOf turns a Boolean answer into "true" or "false" and a null into "null".
        return String.valueOf(zyPlayVideo.class.getMethod("jsmethod_" + method + "_sync", UZModuleContext.class).invoke(module, call(param)));
    }

    private View coverView(ModuleBean bean, String key) {
        return bean.getReceiverGroup().getReceiver(key).getView();
    }

    /** The view the video is drawn in, inside the player's render view. */
    private View renderer(ModuleBean bean) {
        // Takes the container in use, the floating window's when in window play, else the inline
        // one; its first child is the player, whose first child is the render view, whose first
        // child draws the video.
        ViewGroup player = (ViewGroup) (bean.isWindowPlay() ? bean.getWindowVideoContainer() : bean.getVideoContainer()).getChildAt(0);
        return ((ViewGroup) player.getChildAt(0)).getChildAt(0);
    }

    /** The rendered video's size, after layout. */
    private String rendered(ModuleBean bean) {
        // Lets the layout requested by a setter run before sizes are read.
        idle(10);
        return renderer(bean).getWidth() + "x" + renderer(bean).getHeight();
    }

    @Test
    public void openInlineFullAndWindowAnswersOpenThenEvents() throws Exception {
        ModuleBean inline = open("tag:'a',title:'A',rect:{x:10,y:20,w:400,h:300},decoder:1,speed:1.5,volume:false,controller:{show:false}");
        // The first answer carries -99001, the second the open result, and after the idle the
        // newest carries -99015.
        assertTrue(answers.get(0).contains("-99001"));
        assertTrue(answers.get(1).contains("\"result\":\"open\""));
        assertTrue(last().contains("-99015"));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) inline.getView().getLayoutParams();
        // rect values reach the layout params as they are, with no dp conversion, unlike
        // windowConfig.
        assertEquals("400x300 10,20", params.width + "x" + params.height + " " + params.leftMargin + "," + params.topMargin);
        // With controller show false the controller cover is gone while the close cover is still
        // added.
        assertNull(inline.getReceiverGroup().getReceiver("controller_cover"));
        assertNotNull(inline.getReceiverGroup().getReceiver("close_cover"));
        assertEquals("true", sync("isPlaying", "{tag:'a'}"));

        ModuleBean full = open("tag:'b',isFullVideo:true");
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, full.getView().getLayoutParams().width);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        ShadowSettings.setCanDrawOverlays(true);
        ModuleBean floating = open("tag:'c',isWindowPlay:true");
        assertTrue(floating.getFloatWindow().isWindowShow());
        // The floating player is not in the page window, which holds only the two earlier players.
        assertNull(floating.getView().getParent());
        assertEquals(2, window.getChildCount());
        assertEquals(3, answers.stream().filter(answer -> answer.contains("\"result\":\"open\"")).count());
    }

    @Test
    public void closeHideShowGetAllTagAndGetParameter() throws Exception {
        ModuleBean bean = open("tag:'a',title:'A',aspectRatio:'4_3'");
        open("tag:'b'");
        module.jsmethod_getAllTag(call("{}"));
        // Tags are joined with commas in the order the players were opened.
        assertTrue(last().contains("\"result\":\"a,b\""));
        module.jsmethod_getParameter(call("{tag:'a'}"));
        // The result field is itself a JSON string, so it is parsed a second time.
        JSONObject parameter = new JSONObject(new JSONObject(last()).getString("result"));
        assertEquals("A 4_3 false", parameter.getString("title") + " " + parameter.getString("aspectRatio") + " " + parameter.getBoolean("isWindowPlay"));

        module.jsmethod_hide(call("{tag:'a'}"));
        assertNull(bean.getView().getParent());
        module.jsmethod_show(call("{tag:'a'}"));
        assertEquals(window, bean.getView().getParent());

        List<String> closed = new ArrayList<>();
        module.jsmethod_close(call("{tag:'a'}", closed));
        // close answers once, with only a status.
        assertEquals("[{\"status\":true}]", closed.toString());
        assertNull(bean.getView().getParent());
        assertFalse(bean.getAssist().isPlaying());
        assertEquals("decoder released", -2, bean.getAssist().getState());
        module.jsmethod_getAllTag(call("{}"));
        assertTrue(last().contains("\"result\":\"b\""));
    }

    @Test
    public void settersChangeThePlayerAndDecoderResumesAtSamePosition() throws Exception {
        // Without a tag, open and every setter below act on the "_default" player.
        ModuleBean bean = open("rect:{w:400,h:300}");
        idle(2000);
        // Read after two seconds so the decoder switch can be shown to continue from here rather
        // than restart.
        int position = bean.getAssist().getCurrentPosition();
        module.jsmethod_setDecoder(call("{decoder:2}"));
        idle(500);
        assertTrue(bean.getAssist().getCurrentPosition() >= position);
        assertEquals(2, bean.getDecoder());

        module.jsmethod_setRenderType(call("{renderType:1}"));
        assertTrue(renderer(bean) instanceof SurfaceView);
        module.jsmethod_setAspectRatio(call("{aspectRatio:'4_3'}"));
        // In the 400x300 area 4_3 fills it exactly, while 16_9 keeps the width and gives 400 * 9 /
        // 16 = 225 in height.
        assertEquals("400x300", rendered(bean));
        module.jsmethod_setAspectRatio(call("{aspectRatio:'16_9'}"));
        assertEquals("400x225", rendered(bean));
        module.jsmethod_setRoundRectShape(call("{roundRectShape:8}"));
        Outline outline = new Outline();
        bean.getVideoContainer().getOutlineProvider().getOutline(bean.getVideoContainer(), outline);
        // 8 dp becomes a 16 px corner radius at density 2.
        assertEquals(16f, outline.getRadius(), 0.5f);
        module.jsmethod_setSpeed(call("{speed:2}"));
        module.jsmethod_getParameter(call("{}"));
        assertEquals(2, new JSONObject(new JSONObject(last()).getString("result")).getDouble("speed"), 0);
        module.jsmethod_setVolume(call("{volume:false}"));
        assertFalse(bean.isVolume());
        assertTrue(last().contains("\"status\":true"));
        // Muting leaves playback running.
        assertTrue(bean.getAssist().isPlaying());
    }

    @Test
    public void aspectRatioNamesSizeTheVideo() throws Exception {
        ModuleBean bean = open("rect:{w:400,h:400}");
        // In a 400x400 square 16_9 gives 400x225 and 4_3 gives 400x300; FILL, MATCH, ORIGIN, FIT
        // and an unknown name all fill the square.
        String[][] cases = {{"16_9", "400x225"}, {"FILL", "400x400"}, {"MATCH", "400x400"}, {"ORIGIN", "400x400"}, {"FIT", "400x400"}, {"other", "400x400"}, {"4_3", "400x300"}};
        for (String[] c : cases) {
            module.jsmethod_setAspectRatio(call("{aspectRatio:'" + c[0] + "'}"));
            assertEquals(c[0], c[1], rendered(bean));
        }
    }

    @Test
    public void removeAndAddReceiver() throws Exception {
        ModuleBean bean = open("");
        module.jsmethod_removeReceiver(call("{name:'controller_cover'}"));
        assertNull(bean.getReceiverGroup().getReceiver("controller_cover"));
        module.jsmethod_addReceiver(call("{name:'controls2'}"));
        View controls = coverView(bean, "controls2");
        assertTrue(last().contains("\"status\":true"));
        assertNotNull(controls.getParent());
        // A second add under an existing name is refused with "组件已存在" and keeps the first view.
        module.jsmethod_addReceiver(call("{name:'controls2'}"));
        assertTrue(last().contains("组件已存在"));
        assertEquals(controls, coverView(bean, "controls2"));
    }

    @Test
    public void pauseResumeResetUrlAndSeek() throws Exception {
        open("");
        idle(3000);
        assertEquals("60000", sync("getDuration", "{}"));
        assertTrue(Integer.parseInt(sync("getPosition", "{}")) >= 3000);
        module.jsmethod_pause(call("{}"));
        assertEquals("false", sync("isPlaying", "{}"));
        module.jsmethod_resume(call("{}"));
        assertEquals("true", sync("isPlaying", "{}"));

        // 60001 is past the 60000 ms duration and a missing mac is refused too; both answer status
        // false.
        module.jsmethod_seekTo(call("{mac:60001}"));
        assertTrue(last().contains("\"status\":false"));
        module.jsmethod_seekTo(call("{}"));
        assertTrue(last().contains("\"status\":false"));
        module.jsmethod_seekTo(call("{mac:40000}"));
        idle(10);
        assertTrue(Integer.parseInt(sync("getPosition", "{}")) >= 40000);

        module.jsmethod_resetURL(call("{url:'" + URL + "',title:'B'}"));
        idle(500);
        // A new URL starts near zero and replaces the stored title.
        assertTrue(Integer.parseInt(sync("getPosition", "{}")) < 1000);
        assertEquals("B", T.getItemForKey("_default").getTitle());
    }

    @Test
    public void setFullTurnsLandscapeAndBackAndClosesPlayerThatLeftItsMode() throws Exception {
        // landscape_reverse makes setFull ask for reverse landscape instead of landscape.
        ModuleBean bean = open("landscape_reverse:true");
        assertEquals("false", sync("isFull", "{}"));
        module.jsmethod_setFull(call("{full:true}"));
        assertEquals("true", sync("isFull", "{}"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        module.jsmethod_setFull(call("{full:false}"));
        // Leaving full screen restores portrait, clears the fullscreen flag and puts the view back
        // in the page window.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(window, bean.getView().getParent());

        // A player opened full screen is closed and dropped from T when asked to leave full
        // screen.
        ModuleBean opened = open("tag:'f',isFullVideo:true");
        module.jsmethod_setFull(call("{tag:'f',full:false}"));
        assertNull(T.getItemForKey("f"));
        assertNull(opened.getView().getParent());
    }

    @Test
    public void windowPlayAsksForOverlayPermission() throws Exception {
        assertEquals("true", sync("isTopActivity", "{}"));
        ModuleBean bean = open("");
        module.jsmethod_setWindowPlay(call("{}"));
        // Without the overlay permission setWindowPlay answers "无窗口权限" and starts the system
        // permission screen for a result.
        assertTrue(last().contains("无窗口权限"));
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        // Stands for the user coming back from that screen with the permission now granted.
        module.onActivityResult(0, Activity.RESULT_OK, null);
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());

        List<String> own = new ArrayList<>();
        // own collects just the answers of setWindowPlay and closeWindowPlay, one status true
        // each.
        module.jsmethod_setWindowPlay(call("{}", own));
        assertEquals("true", sync("isWindowShow", "{}"));
        assertNull(bean.getView().getParent());
        assertEquals(1, bean.getWindowVideoContainer().getChildCount());
        assertEquals(0, bean.getVideoContainer().getChildCount());
        module.jsmethod_closeWindowPlay(call("{}", own));
        assertEquals("[{\"status\":true}, {\"status\":true}]", own.toString());
        assertEquals("false", sync("isWindowShow", "{}"));
        assertEquals(1, bean.getVideoContainer().getChildCount());
        // Returning inline removes the close cover.
        assertNull(bean.getReceiverGroup().getReceiver("close_cover"));
    }

    @Test
    public void windowSizeComesFromWindowConfigInDp() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        WindowManager.LayoutParams byDefault = (WindowManager.LayoutParams) open("tag:'a',isWindowPlay:true").getFloatWindow().getLayoutParams();
        // Without windowConfig the window gets these pixel values; with it each number is doubled,
        // dp to px at density 2, so x 10, y 5, w 200, h 100 give 20,10 400x200.
        assertEquals("72,140 576x324", byDefault.x + "," + byDefault.y + " " + byDefault.width + "x" + byDefault.height);
        WindowManager.LayoutParams given = (WindowManager.LayoutParams) open("tag:'b',isWindowPlay:true,windowConfig:{x:10,y:5,w:200,h:100,elevationShadow:4}").getFloatWindow().getLayoutParams();
        assertEquals("20,10 400x200", given.x + "," + given.y + " " + given.width + "x" + given.height);

        module.jsmethod_closeWindowPlay(call("{tag:'b'}"));
        // Closing window play on a player opened in window mode removes it from T.
        assertNull(T.getItemForKey("b"));
    }

    @Test
    public void updateVideoTakesTheConfigOfTheMode() throws Exception {
        // defaultConfig applies inline, so 16_9 gives 400x225 and 5 dp a 10 px radius; after
        // setFull the fullConfig ratio 4_3 holds, checked as width about height * 4 / 3 within 1
        // px.
        ModuleBean bean = open("rect:{w:400,h:400},defaultConfig:{roundRectShape:5,aspectRatio:'16_9'},fullConfig:{aspectRatio:'4_3'}");
        assertEquals("400x225", rendered(bean));
        Outline outline = new Outline();
        bean.getVideoContainer().getOutlineProvider().getOutline(bean.getVideoContainer(), outline);
        assertEquals(10f, outline.getRadius(), 0.5f);
        module.jsmethod_setFull(call("{full:true}"));
        View render = renderer(bean);
        idle(10);
        assertEquals(render.getHeight() * 4 / 3, render.getWidth(), 1);
    }

    @Test
    public void coversShowLoadingCloseAndControls() throws Exception {
        ModuleBean bean = open("controllerLoading:{text:'Loading'}");
        View loading = coverView(bean, "loading_cover");
        // The loading cover starts hidden, shows once an answer carries -99010 and hides again
        // after -99011.
        assertEquals(View.GONE, loading.getVisibility());
        idleUntil("-99010");
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals("Loading", ((TextView) loading.findViewById(R.id.cover_player_loading_view_text)).getText().toString());
        idleUntil("-99011");
        assertEquals(View.GONE, loading.getVisibility());

        // Tapping the close icon leaves playback running and answers an onAssistHandle event with
        // -101.
        window.findViewById(R.id.iv_close).performClick();
        assertTrue(last().contains("onAssistHandle") && last().contains("-101"));
        assertTrue(bean.getAssist().isPlaying());

        View controls = coverView(bean, "controller_cover");
        // Each tap on the play-state label flips between pause and resume.
        controls.findViewById(R.id.controller_play_state).performClick();
        assertFalse(bean.getAssist().isPlaying());
        controls.findViewById(R.id.controller_play_state).performClick();
        assertTrue(bean.getAssist().isPlaying());
        SeekBar seekBar = controls.findViewById(R.id.controller_seek_bar);
        assertEquals(60000, seekBar.getMax());
        // The listener is called directly because a programmatic setProgress is no drag; it sends
        // -104 with 50000.
        seekBar.setProgress(50000);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        idle(10);
        assertTrue(bean.getAssist().getCurrentPosition() >= 50000);
        // Tapping the cover while the bars are visible hides them and sends -106.
        controls.performClick();
        assertTrue(last().contains("-106"));
    }

    @Test
    public void loadingShowsLiveSpeedWithoutText() throws Exception {
        // With no loading text configured the label shows a download speed ending in "KB/s" about
        // a second after loading starts.
        View loading = coverView(open(""), "loading_cover");
        idleUntil("-99010");
        idle(1100);
        TextView speed = loading.findViewById(R.id.cover_player_loading_view_text);
        assertTrue(speed.getText().toString().endsWith("KB/s"));
        // Once the cover is removed its label is cleared and must stay empty through another
        // second.
        module.jsmethod_removeReceiver(call("{name:'loading_cover'}"));
        speed.setText("");
        idle(1100);
        assertEquals("ticker stopped on unbind", "", speed.getText().toString());
    }

    @Test
    public void unknownTagIsRefused() throws Exception {
        // Each of these methods answers the same refusal for a tag with no player, and getDuration
        // returns 0.
        for (String method : new String[]{"close", "hide", "show", "getParameter", "setRenderType", "setDecoder", "pause", "seekTo", "setFull", "setWindowPlay"}) {
            zyPlayVideo.class.getMethod("jsmethod_" + method, UZModuleContext.class).invoke(module, call("{tag:'none'}"));
            assertEquals(method, "{\"status\":false,\"result\":\"无此tag播放器\"}", last());
        }
        assertEquals("0", sync("getDuration", "{tag:'none'}"));
    }

    @Test
    public void callbackMergesKeysAsStrings() throws Exception {
        // Extra keys are merged into the answer and every value becomes a string: false becomes
        // "false" and 5 becomes "5".
        T.moduleCallBack(call("{}"), true, "r", new JSONObject("{code:5,status:false}"), false);
        assertEquals("{\"status\":\"false\",\"result\":\"r\",\"code\":\"5\"}", last());
    }
}
