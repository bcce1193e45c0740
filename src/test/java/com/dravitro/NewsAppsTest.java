/*
 * Parameterized Robolectric tests run one body against the news list and article screens of three
 * apps. Each app is given as a package suffix, and screen classes and view ids are found by
 * reflection under that package. Most tests first serve DATA through the news server, whose URL
 * reaches the apps through the api.server property. The tests then check category tabs, 20-row
 * paging with pull up and pull down, the article page URL, and the toasts for failed and offline
 * requests. settle reaches the OkHttp client held in OkHttpUtils' private static mOkHttpClient
 * field. This lets it wait until no call is in flight before the tests read the views.
 */
package com.dravitro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvatia.aty.ScreenTest;
import com.dravitro.library.net.OkHttpUtils;
import com.dravitro.library.utils.CommonUtils;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/** The news list and article screens of the three near-twin apps, against the news stand-in. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class NewsAppsTest extends ScreenTest {
    /**
     * Category 1 has ids 1 to 22, so a 20-row first page leaves 2 rows for page two and nothing
     * for page three; category 2 has ids 101 to 103.
     */
    private static final String DATA = "{\"categories\":[{\"id\":1,\"name\":\"体育\"},{\"id\":2,\"name\":\"科技\"}],"
            + "\"articles\":[" + articles(1, 22, 1) + "," + articles(101, 3, 2) + "]}";
    /**
     * Compared with equals, so they must match the apps' text exactly, including the full-width
     * comma in FAILED and the ASCII comma in OFFLINE.
     */
    private static final String FAILED = "暂无数据，请稍后重试", OFFLINE = "网络无链接,请稍后在试", NO_MORE = "暂无更多数据";
    private static final String[] SCREENS = {"ZixunListActivity", "ZixunInfoActivity"};

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> apps() {
        // Each row is one constructor argument, and "{0}" names each run after its app.
        return Arrays.asList(new Object[][]{{"biwei"}, {"jgz"}, {"lgtyyd"}});
    }

    private final String pkg;
    private RecyclerView list;

    public NewsAppsTest(String app) {
        // The package prefix that screen() and id() build class names on, such as
        // com.dravitro.jgz.
        pkg = "com.dravitro." + app;
    }

    @Test
    public void listShowsCategoryTabsAndArticlesAndOpensArticle() throws Exception {
        serve(DATA);
        Activity activity = openList();
        TabLayout tabs = activity.findViewById(id("tab_collect"));
        assertEquals("热门资讯", activity.getTitle().toString());
        assertEquals(2, tabs.getTabCount());
        assertEquals(Arrays.asList("体育", "科技"), Arrays.asList(tabs.getTabAt(0).getText().toString(), tabs.getTabAt(1).getText().toString()));
        // The adapter holds only the first page of 20, although category 1 has 22 articles.
        assertEquals(20, list.getAdapter().getItemCount());
        // Only laid-out rows are children, so the expected titles run from News 1 for as many rows
        // as are attached.
        assertEquals(titles(1, list.getChildCount()), rowTexts(list, id("desc")));
        for (String time : rowTexts(list, id("time"))) {
            // Every article shares one createTime, so every row shows the same date formatted by
            // CommonUtils.
            assertEquals(CommonUtils.longtoDate(1700000000000L), time);
        }

        tabs.getTabAt(1).select();
        // Waits until the second tab's rows replace the first tab's and its request is done.
        settle(() -> rowTexts(list, id("desc")).equals(titles(101, 3)));
        assertEquals(titles(101, 3), rowTexts(list, id("desc")));
        assertEquals(3, list.getAdapter().getItemCount());

        // Position 1 in category 2 is News 102, so the started article screen must carry id "102".
        row(list, 1).findViewById(id("layout")).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(pkg + ".activity.zixun.ZixunInfoActivity", next.getComponent().getClassName());
        assertEquals("102", next.getStringExtra("id"));
    }

    @Test
    public void pullUpAppendsNextPageUntilNoMoreAndPullDownReloadsFirstPage() throws Exception {
        serve(DATA);
        View refresh = openList().findViewById(id("refreshLayout"));
        // A pull with dir -1 scrolls to the end and drags up, which loads page two: 20 plus ids 21
        // and 22 gives 22 rows.
        pull(list, refresh, -1);
        settle(() -> list.getAdapter().getItemCount() == 22);
        assertEquals(22, list.getAdapter().getItemCount());
        // Scrolls to the last position so the row for News 22 is attached and readable.
        list.scrollToPosition(21);
        idleFor(500);
        List<String> rows = rowTexts(list, id("desc"));
        assertEquals("News 22", rows.get(rows.size() - 1));

        // Page three is empty, so the screen toasts NO_MORE and keeps its 22 rows.
        pull(list, refresh, -1);
        settle(() -> NO_MORE.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(NO_MORE, ShadowToast.getTextOfLatestToast());
        assertEquals(22, list.getAdapter().getItemCount());

        // Pulling down reloads page one, which replaces the 22 rows with 20.
        pull(list, refresh, 1);
        settle(() -> list.getAdapter().getItemCount() == 20);
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals(titles(1, list.getChildCount()), rowTexts(list, id("desc")));
    }

    @Test
    public void pullUpAfterFailedFirstLoadLoadsFirstPage() throws Exception {
        serve(DATA);
        String url = server.url();
        // Nothing listens on port 1 of the loopback address, so the startup requests fail with
        // connection refused.
        System.setProperty("api.server", "http://127.0.0.1:1");
        Activity activity = start(screen("ZixunListActivity"), new Intent());
        list = activity.findViewById(id("include_recyclerview"));
        settle(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
        // Points the app back at the real server before the pull, so only the first load failed.
        System.setProperty("api.server", url);
        pull(list, activity.findViewById(id("refreshLayout")), -1);
        settle(() -> list.getChildCount() > 0);
        assertEquals(titles(21, 2), rowTexts(list, id("desc")).subList(0, 2));
    }

    @Test
    public void articleScreenLoadsArticlePageOrStaysEmptyForUnknownId() throws Exception {
        serve(DATA);
        Activity found = start(screen("ZixunInfoActivity"), new Intent().putExtra("id", "7"));
        ViewGroup web = found.findViewById(id("web_layout"));
        // Waiting for a child in web_layout means the article info has answered and the web view
        // was added.
        settle(() -> web.getChildCount() > 0);
        assertEquals("News 7", found.getTitle().toString());
        // The article screen loads the server's HTML page for id 7, not the JSON info.
        assertEquals(server.url() + "/article/7.html", shadowOf(agentWebView(web)).getLastLoadedUrl());

        Activity unknown = start(screen("ZixunInfoActivity"), new Intent().putExtra("id", "999"));
        // An always-true condition makes settle wait only for in-flight requests to end.
        settle(() -> true);
        assertEquals(0, ((ViewGroup) unknown.findViewById(id("web_layout"))).getChildCount());
        // With id 999 no web view is added and the title stays the app's label.
        assertEquals(unknown.getApplicationInfo().loadLabel(unknown.getPackageManager()).toString(), unknown.getTitle().toString());
    }

    @Test
    public void failedRequestsAndOfflineToastOnBothScreens() throws Exception {
        System.setProperty("api.server", "http://127.0.0.1:1");
        for (String name : SCREENS) {
            startAndToast(name, FAILED);
        }
        // From here the screens see no network, so the next toasts must be OFFLINE.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // The client's task count is taken after the failed-request runs; an equal count
        // afterwards shows the offline screens handed no request to OkHttp.
        long sent = sent();
        for (String name : SCREENS) {
            startAndToast(name, OFFLINE);
        }
        assertEquals(sent, sent());
    }

    /** Starts the screen and checks it showed exactly one toast, with that text. */
    private void startAndToast(String name, String text) throws Exception {
        // The count is taken before start, so the check below proves exactly one new toast, not
        // only that the latest text matches.
        int before = ShadowToast.shownToastCount();
        start(screen(name), new Intent().putExtra("id", "1"));
        settle(() -> ShadowToast.shownToastCount() > before);
        assertEquals(before + 1, ShadowToast.shownToastCount());
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** Starts the list screen and waits until its startup loads (categories, then the list) answered. */
    private Activity openList() throws Exception {
        Activity activity = start(screen("ZixunListActivity"), new Intent());
        list = activity.findViewById(id("include_recyclerview"));
        // A child in the list means both startup loads (categories, then the first page) answered.
        settle(() -> list.getChildCount() > 0);
        return activity;
    }

    private Class<? extends Activity> screen(String name) throws ClassNotFoundException {
        // asSubclass throws ClassCastException if the named class is not an Activity, and
        // Class.forName throws ClassNotFoundException if the app lacks the screen.
        return Class.forName(pkg + ".activity.zixun." + name).asSubclass(Activity.class);
    }

    private int id(String name) {
        try {
            // Reads the static int field of the app's own R$id class, so each app's ids are used;
            // a missing id fails the test as an AssertionError.
            return Class.forName(pkg + ".R$id").getField(name).getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static List<String> titles(int first, int n) {
        List<String> titles = new ArrayList<>();
        for (int i = first; i < first + n; i++) {
            titles.add("News " + i);
        }
        return titles;
    }

    private static Dispatcher dispatcher() {
        try {
            // The field is private and static, so access is forced and it is read with a null
            // receiver.
            Field client = OkHttpUtils.class.getDeclaredField("mOkHttpClient");
            client.setAccessible(true);
            return ((OkHttpClient) client.get(null)).dispatcher();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** How many requests the apps' HTTP client was ever given. */
    private static long sent() {
        // The dispatcher's executor runs OkHttp's async calls, so its task count grows by one for
        // each enqueued call that was started.
        return ((ThreadPoolExecutor) dispatcher().executorService()).getTaskCount();
    }

    /** Waits until the condition holds with no request in flight, then runs the answers already posted. */
    private static void settle(BooleanSupplier condition) throws InterruptedException {
        // Both parts must hold on the same check, because a condition met while a later request is
        // still running would let the test read half-updated views; waitFor still returns after
        // five seconds if neither holds.
        waitFor(() -> condition.getAsBoolean() && dispatcher().runningCallsCount() == 0);
        // Answers that reached the main looper just as the last call ended are run by this extra
        // idle.
        idleFor(200);
    }
}
