/*
 * Robolectric tests for the news list, detail and article screens, run against a local server
 * filled through serve(). They drive pull gestures, wait for asynchronous loads, and read toasts,
 * dialogs and web views through Robolectric shadows. Request failures are forced by pointing the
 * api.server property of OkHttpUtils at a port where nothing listens.
 */
package com.dalvatia.aty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvatia.aty.activity.zixun.NewZixunInfoActivity;
import com.dalvatia.aty.activity.zixun.ZixunInfoActivity;
import com.dalvatia.aty.activity.zixun.ZixunListActivity;
import com.dravitro.library.utils.CommonUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

public class NewsTest extends ScreenTest {

    private void serveArticles() throws Exception {
        // The tests below expect this data to yield twenty articles, titled News 1001 to News
        // 1020.
        serve("{\"categories\":[],\"articles\":[" + articles(1001, 20, 1) + "]}");
    }

    private static int count(RecyclerView list) {
        // A list with no adapter yet counts as zero rows, so waitFor can poll before the first
        // load arrives.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static void toastIs(String text) throws InterruptedException {
        // Toasts come from an asynchronous callback, so the check waits until the latest toast
        // matches before asserting.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listPagesRefreshesAndOpensDetail() throws Exception {
        serveArticles();
        ZixunListActivity activity = start(ZixunListActivity.class, new Intent());
        assertEquals("热门资讯", activity.getTitle().toString());
        RecyclerView list = activity.findViewById(R.id.include_recyclerview);
        View layout = activity.findViewById(R.id.refreshLayout);
        // The first page holds ten rows.
        waitFor(() -> count(list) == 10);
        assertEquals(10, count(list));
        idleFor(500);
        List<String> titles = rowTexts(list, R.id.desc);
        assertTrue(titles.size() > 1);
        // Titles follow the ids in order, so row i should show News 1001+i.
        for (int i = 0; i < titles.size(); i++) {
            assertEquals("News " + (1001 + i), titles.get(i));
        }
        assertEquals("2023-11-15 06:13", rowTexts(list, R.id.time).get(0));

        // A pull of -1 is expected to append the next ten rows, taking the list from 10 to 20.
        pull(list, layout, -1);
        waitFor(() -> count(list) == 20);
        assertEquals(20, count(list));
        list.scrollToPosition(19);
        idleFor(500);
        assertEquals("News 1020", ((TextView) row(list, 19).findViewById(R.id.desc)).getText().toString());

        // A third page has nothing more to give, so the list stays at 20 and the no-more-data
        // toast appears.
        pull(list, layout, -1);
        toastIs("暂无更多数据");
        assertEquals(20, count(list));

        // A pull of 1 reloads from the first page and replaces the twenty rows with ten.
        pull(list, layout, 1);
        waitFor(() -> count(list) == 10);
        assertEquals(10, count(list));
        idleFor(1000);

        // Row 2 is News 1003, so the detail screen must receive the String extra "1003".
        row(list, 2).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewZixunInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1003", next.getStringExtra("id"));
    }

    @Test
    public void pullUpAfterFailedFirstLoadLoadsFirstPage() throws Exception {
        serveArticles();
        String url = server.url();
        // With nothing listening at this address, the first load fails. The property is then set
        // back to the test server's address.
        System.setProperty("api.server", "http://127.0.0.1:1");
        ZixunListActivity activity = start(ZixunListActivity.class, new Intent());
        toastIs("暂无数据，请稍后重试");
        RecyclerView list = activity.findViewById(R.id.include_recyclerview);
        System.setProperty("api.server", url);
        // After that failure, a -1 pull must still load the first page rather than the second, so
        // the first row is News 1001.
        pull(list, activity.findViewById(R.id.refreshLayout), -1);
        waitFor(() -> count(list) == 10);
        assertEquals("News 1001", rowTexts(list, R.id.desc).get(0));
    }

    @Test
    public void listOfflineShowsNothing() throws Exception {
        serveArticles();
        // With no active network, the screen is expected to show its offline toast and no rows at
        // all.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ZixunListActivity activity = start(ZixunListActivity.class, new Intent());
        idleFor(1000);
        assertEquals("网络无链接,请稍后在试", ShadowToast.getTextOfLatestToast());
        RecyclerView list = activity.findViewById(R.id.include_recyclerview);
        assertEquals(0, count(list));
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void detailShowsTitleTimeAndBody() throws Exception {
        serveArticles();
        NewZixunInfoActivity activity = start(NewZixunInfoActivity.class, new Intent().putExtra("id", "1004"));
        assertEquals("详情", activity.getTitle().toString());
        TextView title = activity.findViewById(R.id.title);
        waitFor(() -> title.getText().length() > 0);
        assertEquals("News 1004", title.getText().toString());
        // The feed gives its time in seconds; 1700000000 × 1000 turns that into milliseconds for
        // longtoDate.
        assertEquals(CommonUtils.longtoDate(1700000000L * 1000), ((TextView) activity.findViewById(R.id.time)).getText().toString());
        WebView web = activity.findViewById(R.id.webview);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // The body must be loaded as HTML data with the feed's content placed inside the body
        // tags.
        assertTrue(html, html.contains("<body><p>Body 1004</p></body>"));
    }

    @Test
    public void failedRequestsToastOnEveryScreen() throws Exception {
        System.setProperty("api.server", "http://127.0.0.1:1");
        // A single failing address covers all three screens. The toast is reset on each pass, so
        // that pass sees only its own toast.
        for (Class<? extends Activity> screen : Arrays.asList(ZixunListActivity.class, NewZixunInfoActivity.class, ZixunInfoActivity.class)) {
            ShadowToast.reset();
            start(screen, new Intent().putExtra("id", "1004"));
            toastIs("暂无数据，请稍后重试");
        }
    }

    @Test
    public void articleLoadsPageOrStaysEmpty() throws Exception {
        serveArticles();
        Activity activity = start(ZixunInfoActivity.class, new Intent().putExtra("id", "1007"));
        ViewGroup web = activity.findViewById(R.id.web_layout);
        // The test waits for web_layout to gain the AgentWeb child before it checks the title and
        // URL.
        waitFor(() -> web.getChildCount() > 0);
        assertEquals("News 1007", activity.getTitle().toString());
        WebView page = agentWebView(web);
        // The page URL comes from the served article and sits under the test server's address.
        assertEquals(server.url() + "/article/1007.html", shadowOf(page).getLastLoadedUrl());
        // Finishing the page by hand must leave network images unblocked and loading
        // automatically.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertFalse(page.getSettings().getBlockNetworkImage());
        assertTrue(page.getSettings().getLoadsImagesAutomatically());

        // Id 999 has no article, so the progress dialog must close and no web view is added.
        Activity missing = start(ZixunInfoActivity.class, new Intent().putExtra("id", "999"));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ((ViewGroup) missing.findViewById(R.id.web_layout)).getChildCount());
    }
}
