/*
 * Tests the city channel on a tall screen against the stub server: picking a city and a district
 * swaps the news shown and records the choice. Local.prepare in setUp resets the server's data,
 * logs the user out and clears the static selectCity and selectArea of IndexFragment. The choose
 * helper waits for each name to appear, then taps it. The first test then relaunches the main
 * screen with those statics cleared, so the district must come back from the saved preference.
 * There the channel's tab is titled with the district name.
 */
package com.torvenia.ourjiangsu.activity.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.android.devlib.util.Utils;
import com.torvenia.ourjiangsu.AppTestRunner;
import com.torvenia.ourjiangsu.MainActivity;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.UiWait;
import com.torvenia.ourjiangsu.activity.IndexFragment;
import com.torvenia.ourjiangsu.activity.Local;
import com.torvenia.ourjiangsu.activity.home.Home;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** The city channel: choosing a city and district, whose news it then shows, against the server stand-in. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class CityTest {
    /**
     * Kept so the first test can read the saved city out of preferences.
     */
    private Application app;

    @Before
    public void setUp() {
        // Clears the static city and district, so an earlier test's choice cannot leak in through
        // them.
        app = Local.prepare();
    }

    /** Taps the city, then the district, in the picker shown under the view. */
    private static void choose(View picker, String city, String district) {
        // The picker fills in after its request answers, and the district list only appears once a
        // city is tapped, hence a wait before each tap.
        Home.waitForText(picker, city);
        // inRowOf climbs from the text view holding the name to the first ancestor that contains
        // the id. Here that is the city's own text view; for districts the row's image is the
        // target.
        Local.inRowOf(picker, city, R.id.city_tv).performClick();
        Home.waitForText(picker, district);
        Local.inRowOf(picker, district, R.id.city_img).performClick();
    }

    private static View cityPage(MainActivity main) {
        // Local.channel finds the tab by its title, shows it and idles the looper before handing
        // back the fragment.
        View page = Local.channel(main, "城市").getView();
        UiWait.until("city page", () -> page != null);
        return page;
    }

    @Test
    public void aChosenDistrictsNewsAreShownAndStayChosen() {
        MainActivity main = Home.launchMain().get();
        View page = cityPage(main);
        // After this choice only the chosen city's news should appear, so the other city's
        // headline must be absent.
        choose(page, "无锡", "梁溪区");
        Home.waitForText(page, "无锡：老旧小区改造惠及万户居民");
        assertFalse(Home.texts(page).contains("南京新增一批城市口袋公园"));

        // The search header of the city page opens the full city list.
        page.findViewById(R.id.head_rl_search).performClick();
        CityListActivity list = Home.started(main, CityListActivity.class);
        choose(Local.content(list), "南京", "秦淮区");
        // The list closes itself once a district is picked; the page it came from then reloads.
        assertTrue(list.isFinishing());
        Home.waitForText(page, "南京新增一批城市口袋公园");
        assertFalse(Home.texts(page).contains("无锡：老旧小区改造惠及万户居民"));
        // The district is also held in a static field of IndexFragment, which the relaunch below
        // clears on purpose.
        assertEquals("秦淮区", IndexFragment.selectArea);

        // The app starts again: the choice is read back from what was saved.
        IndexFragment.selectCity = null;
        IndexFragment.selectArea = null;
        MainActivity again = Home.launchMain().get();
        // After the relaunch the channel tab carries the district's name instead of the city
        // label, so it is looked up by that name.
        View chosen = Local.channel(again, "秦淮区").getView();
        Home.waitForText(chosen, "南京新增一批城市口袋公园");
        // The city is saved in preferences under the key "index_select_city"; that saved value is
        // where the relaunch got it from.
        assertEquals("南京", Utils.obtainData(app, "index_select_city", null));
    }

    @Test
    public void aDistrictWithoutNewsReplacesTheShownNewsWithNoData() {
        MainActivity main = Home.launchMain().get();
        View page = cityPage(main);
        choose(page, "无锡", "梁溪区");
        Home.waitForText(page, "无锡：老旧小区改造惠及万户居民");

        page.findViewById(R.id.head_rl_search).performClick();
        choose(Local.content(Home.started(main, CityListActivity.class)), "南京", "鼓楼区");
        // Both parts are waited on together. The old news must be gone and the no-data text shown,
        // not merely one of them.
        UiWait.until("no data in place of the news", () -> Home.texts(page).contains("暂无数据")
                && !Home.texts(page).contains("无锡：老旧小区改造惠及万户居民"));
    }
}
