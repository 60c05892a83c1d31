/*
 * Covers the edge rules the me tab depends on: login checks, the captcha-gated SMS request,
 * history edit mode and the version check. Each test starts from prepared home data with no user
 * in memory and the HistoryDatabase reference cleared. Where a test changes the stored versions
 * row, it restores the field in a finally block, so the change does not outlive that test even
 * when an assertion fails.
 */
package com.torvenia.ourjiangsu.activity.me;

import static com.torvenia.ourjiangsu.activity.home.Home.started;
import static com.torvenia.ourjiangsu.activity.me.MeTabHelper.field;
import static com.torvenia.ourjiangsu.activity.me.MeTabHelper.meTab;
import static com.torvenia.ourjiangsu.activity.me.MeTabHelper.newPhone;
import static com.torvenia.ourjiangsu.activity.me.MeTabHelper.newUser;
import static com.torvenia.ourjiangsu.activity.me.MeTabHelper.page;
import static com.torvenia.ourjiangsu.activity.me.MeTabHelper.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torvenia.ourjiangsu.AppTestRunner;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.UiWait;
import com.torvenia.ourjiangsu.activity.MeFragment;
import com.torvenia.ourjiangsu.activity.home.Home;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.views.ShowVersionDialog;
import com.torvenia.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules and branches the me tab's jobs rest on. */
@RunWith(AppTestRunner.class)
public class MeRulesTest {

    @Before
    public void setUp() {
        Home.prepare();
        // Clears any user left from another test, so the tab starts in the guest state.
        MyApplication.userBean = null;
        HistoryDatabase.db = null;
    }

    @Test
    public void loginRefusesAnEmptyPasswordInItsOwnWordsAndAWrongOneInTheServers() {
        String phone = newUser("读者");
        MeFragment me = meTab();
        tap(me, R.id.nickname);
        LoginActivity login = started(me.getActivity(), LoginActivity.class);
        View page = page(login, LoginFragment.class).getView();
        ((EditText) page.findViewById(R.id.phone)).setText(phone);
        // Keeps the last login request seen before the tap, so assertSame can show that an empty
        // password sends nothing.
        Object lastLogin = StubServer.store().lastRequest("/Passport/Login");

        page.findViewById(R.id.login).performClick();
        // An empty password is refused on the device with the app's own password_error string.
        assertEquals(login.getString(R.string.password_error), ShadowToast.getTextOfLatestToast());
        assertSame("nothing was sent", lastLogin, StubServer.store().lastRequest("/Passport/Login"));

        ((EditText) page.findViewById(R.id.password)).setText("654321");
        page.findViewById(R.id.login).performClick();
        // A wrong password reaches the server, and the server's refusal text becomes the toast.
        // The login screen stays open and no user is set.
        UiWait.until("the server's refusal", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(MyApplication.userBean);
    }

    @Test
    public void withTheCaptchaOnTheSmsCodeAsksAfterTheSolvedCaptcha() {
        JsonObject version = StubServer.store().find("versions", "AppType", "2");
        // UseCheckCode on the app's versions row turns the captcha on. It is set only while the
        // main screen launches and is reset in finally, so the test relies on the flag being read
        // during launch.
        version.addProperty("UseCheckCode", 1);
        MeFragment me;
        try {
            me = meTab();
        } finally {
            version.addProperty("UseCheckCode", 0);
        }
        tap(me, R.id.nickname);
        LoginActivity login = started(me.getActivity(), LoginActivity.class);
        ((ViewPager) login.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Idles the main looper so the pager creates the register page before page looks it up.
        shadowOf(Looper.getMainLooper()).idle();
        View regist = page(login, RegistFragment.class).getView();
        String phone = newPhone();

        ((EditText) regist.findViewById(R.id.phone)).setText(phone);
        final Button getCode = regist.findViewById(R.id.get_code);
        getCode.performClick();

        // The countdown text on the button shows that the code request has finished.
        UiWait.until("the countdown", () -> getCode.getText().toString().contains("秒后重试"));
        // The stored SMS request's challenge must belong to a stored captcha. That captcha's ID
        // must equal the request's id field, and the request's type must be 1.
        JsonObject asked = StubServer.store().where("sms", "phone", phone).get(0).getAsJsonObject("Request");
        JsonObject captcha = StubServer.store().find("captchas", "challenge", field(asked, "challenge"));
        assertEquals(field(captcha, "ID"), field(asked, "id"));
        assertEquals("1", field(asked, "type"));
    }

    @Test
    public void historyEditModeDeletesTheCheckedArticles() {
        // Two read articles are written straight into the history database before the tab opens.
        HistoryDatabase.getInstance().addWatchhistory("20004", "1", 1, "苏州工业园区发布人才新政", "", "", "", "", "", "");
        HistoryDatabase.getInstance().addWatchhistory("20005", "1", 1, "江苏高考报名人数创新高", "", "", "", "", "", "");
        MeFragment me = meTab();
        tap(me, R.id.rl_history);
        ViewHistoryActivty history = started(me.getActivity(), ViewHistoryActivty.class);
        // The adapter counts one header row plus one row per article: 1 + 2 = 3.
        assertEquals("a header and the two articles", 3,
                ((RecyclerView) history.findViewById(R.id.history_recyclerView)).getAdapter().getItemCount());

        history.findViewById(R.id.edit).performClick();
        // delete_all checks both rows, so the delete button reads 删除(2); pressing it should remove
        // them.
        history.findViewById(R.id.delete_all).performClick();
        assertEquals("删除(2)", history.delete_number.getText().toString());
        history.findViewById(R.id.delete_number).performClick();

        // The history is read from the database itself, so the deletion is checked beyond the
        // screen, and the empty view must appear.
        assertTrue(HistoryDatabase.getInstance().selectWatchhistory(0, 30).isEmpty());
        assertEquals(View.VISIBLE, history.findViewById(R.id.empty_tv).getVisibility());
    }

    @Test
    public void theVersionCheckOffersAnUpdateOnlyWhenTheServerHasANewerVersion() {
        MeFragment me = meTab();
        tap(me, R.id.rl_setting);
        SettingActivity setting = started(me.getActivity(), SettingActivity.class);

        setting.findViewById(R.id.check_version).performClick();
        // While the stored version is not newer, the check only shows the new_version toast and
        // offers no dialog.
        UiWait.until("the up-to-date note", () -> setting.getString(R.string.new_version).equals(ShadowToast.getTextOfLatestToast()));

        JsonObject version = StubServer.store().find("versions", "AppType", "2");
        // Raising the stored version to 2.0 makes the server's version newer; the finally block
        // puts 1.0 back.
        version.addProperty("Version", 2.0);
        try {
            setting.findViewById(R.id.check_version).performClick();
            UiWait.until("the update offered", () -> ShadowDialog.getLatestDialog() instanceof ShowVersionDialog);
            // The dialog title is built from the version number, so 2.0 gives 2.0版更新内容.
            assertEquals("2.0版更新内容", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
            // External storage is marked as mounted before load is tapped. The test expects
            // exactly one DownloadManager request, for the row's Download URL.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            ShadowDialog.getLatestDialog().findViewById(R.id.load).performClick();
            DownloadManager downloads = (DownloadManager) setting.getSystemService(Context.DOWNLOAD_SERVICE);
            assertEquals(1, shadowOf(downloads).getRequestCount());
            assertEquals(field(version, "Download"), shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        } finally {
            version.addProperty("Version", 1.0);
        }
    }
}
