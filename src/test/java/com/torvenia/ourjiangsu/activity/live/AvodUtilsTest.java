/*
 * Calls AvodUtils' live requests directly against StubServer and checks what their listeners
 * receive. await passes a listener that records the code, the message and the bean, then polls
 * until the listener has been called. Each test checks one known id and one id the server has no
 * data for. The two requests report the missing case differently.
 */
package com.torvenia.ourjiangsu.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.android.devlib.listener.OnHttpRequestListener;
import com.torvenia.ourjiangsu.AppTestRunner;
import com.torvenia.ourjiangsu.UiWait;
import com.torvenia.ourjiangsu.activity.live.model.AvodUtils;
import com.torvenia.ourjiangsu.activity.live.model.ShareDataBean;
import com.torvenia.ourjiangsu.activity.live.model.VideoLiveBean;
import com.torvenia.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/** How the live requests read the server's answers, and what they report when it has no such room. */
@RunWith(AppTestRunner.class)
public class AvodUtilsTest {

    @Before
    public void setUp() {
        // Only the server is started here; no activity is launched.
        StubServer.start();
    }

    /**
     * Returns {code, msg, bean} from the first time the listener is called. The type parameter
     * fixes the bean's class for each call.
     */
    private static <T> Object[] await(java.util.function.Consumer<OnHttpRequestListener<T>> call) {
        AtomicReference<Object[]> got = new AtomicReference<>();
        call.accept((code, msg, bean) -> got.set(new Object[]{code, msg, bean}));
        UiWait.until("the answer", () -> got.get() != null);
        return got.get();
    }

    @Test
    public void roomDetailTakesItsPerspectivesAndTheAppsTextLivePage() {
        // The explicit type argument lets the lambda's listener have the right bean type.
        Object[] r = AvodUtilsTest.<VideoLiveBean>await(l -> AvodUtils.getInstance().obtainVideoLiveDetail(RuntimeEnvironment.getApplication(), "30001", l));
        VideoLiveBean room = (VideoLiveBean) r[2];
        assertEquals(0, r[0]);
        assertEquals(2, room.HDLives.size());
        assertEquals("30001-1", room.HDLives.get(1).ID);
        // The app rewrites "/wap/" to "/wosu_wap/" in the stored text-live address before handing
        // it on.
        assertEquals(StubServer.store().find("liveRooms", "ID", "30001").get("TextliveUrl").getAsString()
                .replace("/wap/", "/wosu_wap/"), room.TextliveUrl);

        Object[] none = AvodUtilsTest.<VideoLiveBean>await(l -> AvodUtils.getInstance().obtainVideoLiveDetail(RuntimeEnvironment.getApplication(), "99999", l));
        // An unknown room reports code -1 along with a null bean.
        assertEquals(-1, none[0]);
        assertNull(none[2]);
    }

    @Test
    public void shareDataNamesTheRoomAndNoDataIsNoBean() {
        Object[] r = AvodUtilsTest.<ShareDataBean>await(l -> AvodUtils.getInstance().obtainLiveShareData(RuntimeEnvironment.getApplication(), "20027", l));
        assertEquals(0, r[0]);
        assertEquals("30002", ((ShareDataBean) r[2]).LitchiTVLiveGlobalID);

        Object[] none = AvodUtilsTest.<ShareDataBean>await(l -> AvodUtils.getInstance().obtainLiveShareData(RuntimeEnvironment.getApplication(), "99999", l));
        // Unlike the room detail, missing share data still reports code 0; only the bean is null.
        assertEquals(0, none[0]);
        assertNull(none[2]);
    }
}
