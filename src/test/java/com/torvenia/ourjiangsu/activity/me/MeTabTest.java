/*
 * Walks the me tab's user journeys through the real screens: registration, login, password reset,
 * QQ sign-in with phone binding, profile edits, settings, feedback, favourites, history and
 * logout. Each test launches the app through MeTabHelper or Home and drives views by their ids. It
 * waits with UiWait for the asynchronous replies, then checks both the screen and the rows the
 * StubServer store kept. Users come from newUser, each with a fresh phone number from newPhone.
 * SMS codes are read back with smsCode once the countdown shows that the request went out. Two
 * local helpers turn a news-list tap into an opened article and build a horizontal drag for seek
 * bars and swipe rows.
 */
package com.torvenia.ourjiangsu.activity.me;

import static com.torvenia.ourjiangsu.activity.home.Home.started;
import static com.torvenia.ourjiangsu.activity.me.MeTabHelper.field;
import static com.torvenia.ourjiangsu.activity.me.MeTabHelper.logIn;
import static com.torvenia.ourjiangsu.activity.me.MeTabHelper.meTab;
import static com.torvenia.ourjiangsu.activity.me.MeTabHelper.newPhone;
import static com.torvenia.ourjiangsu.activity.me.MeTabHelper.newUser;
import static com.torvenia.ourjiangsu.activity.me.MeTabHelper.nickname;
import static com.torvenia.ourjiangsu.activity.me.MeTabHelper.page;
import static com.torvenia.ourjiangsu.activity.me.MeTabHelper.smsCode;
import static com.torvenia.ourjiangsu.activity.me.MeTabHelper.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.devlib.util.Utils;
import com.google.gson.JsonObject;
import com.torvenia.ourjiangsu.AppTestRunner;
import com.torvenia.ourjiangsu.MainActivity;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.UiWait;
import com.torvenia.ourjiangsu.activity.MeFragment;
import com.torvenia.ourjiangsu.activity.comment.NewDetailActivity;
import com.torvenia.ourjiangsu.activity.home.Home;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.util.EasySwipeMenuLayout;
import com.torvenia.stubserver.StubServer;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The me tab's jobs, each started as the user starts it (from the me tab, or reading from the news list), against the server stand-in. */
@RunWith(AppTestRunner.class)
public class MeTabTest {

    @Before
    public void setUp() {
        Home.prepare();
        // Every test starts with no user in memory and the HistoryDatabase reference cleared,
        // whatever the previous test left behind.
        MyApplication.userBean = null;
        HistoryDatabase.db = null;
    }

    @Test
    public void registersWithTheCodeTheServerTexted() {
        MeFragment me = meTab();
        tap(me, R.id.nickname);
        LoginActivity login = started(me.getActivity(), LoginActivity.class);
        ((ViewPager) login.findViewById(R.id.viewpager)).setCurrentItem(1);
        // The looper is idled so the register fragment exists before page looks it up.
        shadowOf(Looper.getMainLooper()).idle();
        View regist = page(login, RegistFragment.class).getView();
        String phone = newPhone();

        ((EditText) regist.findViewById(R.id.phone)).setText(phone);
        final Button getCode = regist.findViewById(R.id.get_code);
        getCode.performClick();
        // The countdown text is the sign that the code was sent. After it appears, smsCode can
        // read the code from the sms table; before that, it would return null.
        UiWait.until("the countdown", () -> getCode.getText().toString().contains("秒后重试"));
        ((EditText) regist.findViewById(R.id.code)).setText(smsCode(phone));
        ((EditText) regist.findViewById(R.id.password)).setText("abc123");
        // Registering leads on to EditInforActivity, where the nickname is set and saved.
        regist.findViewById(R.id.regist).performClick();
        EditInforActivity edit = started(login, EditInforActivity.class);
        ((EditText) edit.findViewById(R.id.nickname)).setText("新读者");
        edit.findViewById(R.id.complete).performClick();

        // Once that screen finishes, the stored user must hold the nickname as truename and the
        // typed password, and the me tab must show the new name.
        UiWait.until("registered", edit::isFinishing);
        JsonObject user = StubServer.store().find("users", "phone", phone);
        assertEquals("新读者", field(user, "truename"));
        assertEquals("abc123", field(user, "password"));
        UiWait.until("the me tab shows the new user", () -> "新读者".equals(nickname(me)));
    }

    @Test
    public void logsInAndTheMeTabShowsTheNickname() {
        String phone = newUser("老读者");
        MeFragment me = meTab();
        // Before any login, the nickname row shows the login label instead of a name.
        assertEquals(me.getString(R.string.login), nickname(me));
        tap(me, R.id.nickname);
        LoginActivity login = started(me.getActivity(), LoginActivity.class);
        View page = page(login, LoginFragment.class).getView();

        ((EditText) page.findViewById(R.id.phone)).setText(phone);
        ((EditText) page.findViewById(R.id.password)).setText("123456");
        page.findViewById(R.id.login).performClick();

        // A successful login closes the login screen and shows the 登录成功 toast; the tab then shows
        // the stored truename.
        UiWait.until("logged in", login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        UiWait.until("the me tab shows the user", () -> "老读者".equals(nickname(me)));
    }

    @Test
    public void resetsAForgottenPasswordWithAnSmsCode() {
        String phone = newUser("忘密码");
        MeFragment me = meTab();
        tap(me, R.id.nickname);
        LoginActivity login = started(me.getActivity(), LoginActivity.class);
        // The forget_password link on the login page opens ForgetPasswordActivity.
        page(login, LoginFragment.class).getView().findViewById(R.id.forget_password).performClick();
        ForgetPasswordActivity forget = started(login, ForgetPasswordActivity.class);

        ((EditText) forget.findViewById(R.id.phone)).setText(phone);
        final Button getCode = forget.findViewById(R.id.get_code);
        getCode.performClick();
        // As with registering, the countdown must appear before smsCode can find the code sent to
        // this phone.
        UiWait.until("the countdown", () -> getCode.getText().toString().contains("秒后重试"));
        ((EditText) forget.findViewById(R.id.code)).setText(smsCode(phone));
        ((EditText) forget.findViewById(R.id.password)).setText("newpw8");
        // On this screen, too, the view with id regist submits the form.
        forget.findViewById(R.id.regist).performClick();

        UiWait.until("reset", forget::isFinishing);
        // The stored password is checked directly, so the reset must have reached the server and
        // not only the screen.
        assertEquals("newpw8", field(StubServer.store().find("users", "phone", phone), "password"));
    }

    @Test
    public void logsInWithQqAndBindsAPhone() {
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        // Seeds QQ's ShareSDK platform database with a unique user id and a nickname before the
        // app reads them. The newPhone suffix keeps the id from clashing with earlier runs.
        qq.getDb().putUserId("qq-" + newPhone());
        qq.getDb().put("nickname", "QQ读者");
        MeFragment me = meTab();
        tap(me, R.id.nickname);
        LoginActivity login = started(me.getActivity(), LoginActivity.class);

        login.findViewById(R.id.third_qq).performClick();
        // A QQ sign-in leads to BindingActivity, where a phone must be verified by SMS before the
        // account is complete.
        BindingActivity binding = started(login, BindingActivity.class);
        String phone = newPhone();
        ((EditText) binding.findViewById(R.id.phone)).setText(phone);
        final Button getCode = binding.findViewById(R.id.get_code);
        getCode.performClick();
        UiWait.until("the countdown", () -> getCode.getText().toString().contains("秒后重试"));
        ((EditText) binding.findViewById(R.id.code)).setText(smsCode(phone));
        binding.findViewById(R.id.binding).performClick();

        UiWait.until("bound", binding::isFinishing);
        // The new user, found by the bound phone, takes the QQ nickname as its truename, and the
        // me tab shows that name.
        assertEquals("QQ读者", field(StubServer.store().find("users", "phone", phone), "truename"));
        UiWait.until("the me tab shows the QQ user", () -> "QQ读者".equals(nickname(me)));
    }

    @Test
    public void editsTheNicknameAndTheMeTabShowsIt() {
        // logIn signs in through MeBiz before the tab opens, so the tab already shows the nickname
        // and tapping it opens the edit screen.
        logIn(newUser("旧昵称"));
        MeFragment me = meTab();
        assertEquals("旧昵称", nickname(me));
        tap(me, R.id.nickname);
        EditInforActivity edit = started(me.getActivity(), EditInforActivity.class);
        EditText name = edit.findViewById(R.id.nickname);
        assertEquals("旧昵称", name.getText().toString());

        name.setText("新昵称");
        edit.findViewById(R.id.complete).performClick();

        UiWait.until("saved", edit::isFinishing);
        // The user is found by MyApplication.userBean.uid. newUser builds that uid as 8 followed
        // by the phone's last eight digits.
        assertEquals("新昵称", field(StubServer.store().find("users", "uid", MyApplication.userBean.uid), "truename"));
        UiWait.until("the me tab shows it", () -> "新昵称".equals(nickname(me)));
    }

    @Test
    public void changesTheAvatarWithACroppedPictureFromTheGallery() {
        logIn(newUser("换头像"));
        MeFragment me = meTab();
        tap(me, R.id.rl_header);
        EditInforActivity edit = started(me.getActivity(), EditInforActivity.class);

        edit.findViewById(R.id.ic_header).performClick();
        // Tapping the avatar shows a popup window, and its pick button starts an ACTION_PICK
        // intent for a result.
        PopupWindow choose = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        choose.getContentView().findViewById(R.id.btn_pick_photo).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked content Uri is returned, and the crop intent must carry that same Uri as its
        // data.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Uri.parse("content://media/external/images/media/7"), crop.getData());
        // The crop result carries a 300 by 300 bitmap in the data extra; saving uploads it.
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        edit.findViewById(R.id.complete).performClick();

        UiWait.until("saved", edit::isFinishing);
        // The latest upload must have a size above zero. Its Url must become head_pic both on the
        // server and in the in-memory user.
        JsonObject upload = StubServer.store().uploads().get(StubServer.store().uploads().size() - 1);
        assertTrue(Integer.parseInt(field(upload, "Size")) > 0);
        assertEquals(field(upload, "Url"), field(StubServer.store().find("users", "uid", MyApplication.userBean.uid), "head_pic"));
        assertEquals(field(upload, "Url"), MyApplication.userBean.head_pic);
    }

    @Test
    public void changesTheTextSizeAndThePushSwitch() {
        MeFragment me = meTab();
        tap(me, R.id.rl_setting);
        SettingActivity setting = started(me.getActivity(), SettingActivity.class);
        SeekBar size = setting.findViewById(R.id.textsize_seekbar);
        // The text-size seek bar starts at 33, the same default the preference read below falls
        // back to.
        assertEquals(33, size.getProgress());

        // Drags to 2 px inside the right padding. Because fromX equals toX, every event lands at
        // the track's right end, which should give progress 100.
        drag(size, size.getWidth() - size.getPaddingRight() - 2, size.getWidth() - size.getPaddingRight() - 2);
        ImageView push = setting.findViewById(R.id.pushset_btn);
        // A single tap on the push switch should store push as 1 and show the btn_msg_off image.
        push.performClick();

        assertEquals(100, size.getProgress());
        // Both values are read back from the preferences through Utils, with 33 and 0 as fallbacks
        // if nothing was written.
        assertEquals(100, Utils.obtainIntData(setting, "textprogress", 33));
        assertEquals(1, Utils.obtainIntData(setting, "push", 0));
        assertEquals(R.mipmap.btn_msg_off, shadowOf(push.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void sendsFeedbackThatTheServerKeeps() {
        MeFragment me = meTab();
        tap(me, R.id.rl_feedback);
        FeedbackActivity feedback = started(me.getActivity(), FeedbackActivity.class);
        // The uptime suffix makes the text unique, so the find on Info matches only this test's
        // row.
        String text = "希望增加夜间模式 " + SystemClock.uptimeMillis();

        ((EditText) feedback.findViewById(R.id.feedback_content)).setText(text);
        feedback.findViewById(R.id.commit).performClick();

        UiWait.until("the thank-you", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && feedback.getString(R.string.feedback_success).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        // The server must keep the feedback text together with OSType "2".
        assertEquals("2", field(StubServer.store().find("feedback", "Info", text), "OSType"));
        // Confirming the thank-you dialog must close the feedback screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        UiWait.until("the screen closed", feedback::isFinishing);
    }

    @Test
    public void favouritesAnArticleAndDeletesItInTheMeTabBySwiping() {
        logIn(newUser("收藏者"));
        MainActivity main = Home.launchMain().get();
        // The favourite is added from an opened article: the share button's dialog holds the
        // image_collect button.
        NewDetailActivity detail = readFromTheNewsList(main, "苏州工业园区发布人才新政");
        UiWait.until("the article loaded", () -> detail.findViewById(R.id.rl_loading).getVisibility() == View.GONE);
        detail.findViewById(R.id.share_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.image_collect).performClick();
        String uid = MyApplication.userBean.uid;
        // Waits until the server holds a favourites row for this user's uid.
        UiWait.until("the favourite kept", () -> !StubServer.store().where("favourites", "UID", uid).isEmpty());

        MeFragment me = Home.tab(main, R.id.ll_me, MeFragment.class);
        tap(me, R.id.rl_collect);
        CollectActivty collect = started(main, CollectActivty.class);
        // Waits for the swipe row to exist, since the list loads after the screen opens.
        UiWait.until("the favourite listed", () -> collect.findViewById(R.id.es) != null);
        TextView title = collect.findViewById(R.id.news_title);
        assertEquals("苏州工业园区发布人才新政", title.getText().toString());

        EasySwipeMenuLayout row = collect.findViewById(R.id.es);
        // Drags from 10 px inside the right edge, leftward by the width of the delete button. The
        // swipe menu must then be open exactly that far, so scrollX equals the width.
        drag(row, row.getWidth() - 10, row.getWidth() - 10 - row.findViewById(R.id.delete).getWidth());
        assertEquals(row.findViewById(R.id.delete).getWidth(), row.getScrollX());
        // Deleting must remove the server row and leave the empty view showing.
        row.findViewById(R.id.delete).performClick();

        UiWait.until("the favourite deleted", () -> StubServer.store().where("favourites", "UID", uid).isEmpty());
        UiWait.until("the list empty", () -> collect.findViewById(R.id.empty_tv).getVisibility() == View.VISIBLE);
    }

    @Test
    public void seesTheArticlesReadInHistory() {
        MainActivity main = Home.launchMain().get();
        // Opening an article is enough to record it in history; this test signs no one in.
        readFromTheNewsList(main, "苏州工业园区发布人才新政");

        MeFragment me = Home.tab(main, R.id.ll_me, MeFragment.class);
        tap(me, R.id.rl_history);
        ViewHistoryActivty history = started(main, ViewHistoryActivty.class);

        RecyclerView list = history.findViewById(R.id.history_recyclerView);
        Home.waitForText(list, "苏州工业园区发布人才新政");
        // One header plus the one article read gives 2 rows.
        assertEquals("a header and the article", 2, list.getAdapter().getItemCount());
    }

    @Test
    public void logsOut() {
        logIn(newUser("要退出的人"));
        // A QQ authorisation is seeded, so the test can show that logout drops it as well.
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.getDb().putUserId("qq-" + newPhone());
        qq.getDb().put("token", "t");
        MeFragment me = meTab();
        tap(me, R.id.rl_setting);
        SettingActivity setting = started(me.getActivity(), SettingActivity.class);

        setting.findViewById(R.id.exit_login).performClick();
        // Logout happens only after the confirmation dialog's positive button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        UiWait.until("the me tab offers login again", () -> me.getString(R.string.login).equals(nickname(me)));

        assertNull(MyApplication.userBean);
        // The saved uid preference must be cleared to an empty string, not just the in-memory
        // user.
        assertEquals("", Utils.obtainData(setting, "uid", ""));
        assertFalse("the QQ sign-in is dropped too", qq.isAuthValid());
    }

    /** The user taps the article's row in the news tab's first channel and its screen opens. */
    private static NewDetailActivity readFromTheNewsList(MainActivity main, String title) {
        // Uses the main pager's current page, the news tab's first channel at launch.
        View page = Home.page(main).getView();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // Requires more than one item in the list before looking for the title.
        UiWait.until("the news listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        Home.tapRow(list, title);
        return started(main, NewDetailActivity.class);
    }

    /** A finger put down at fromX on the view's middle, moved to toX and lifted. */
    static void drag(View v, float fromX, float toX) {
        // All events share the down time t, each move is 10 ms after the one before, and the up
        // comes at t + 60.
        long t = SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        // Five moves split the distance evenly; for example, from 100 to 50 the x values are 90,
        // 80, 70, 60 and 50.
        for (int i = 1; i <= 5; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, y, 0));
        // Idles the main looper for 500 ms, so delayed work posted by the gesture, such as the
        // swipe menu settling, runs before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }
}
