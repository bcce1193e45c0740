/*
 * Robolectric tests for the tools grid and the web screen it opens. The grid shows six named
 * tiles, and its first icon is loaded through Glide. Tapping a tile starts AgentWebActivity with
 * that tile's title and URL as extras. With no active network the grid toasts and never gets an
 * adapter. AgentWebActivity takes its title from the extra and loads the URL into the WebView that
 * AgentWeb nests inside its layout.
 */
package com.dalvatia.aty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.dalvatia.aty.activity.ToolsActivity;
import com.dravitro.library.activity.web.AgentWebActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import org.junit.Test;

import java.util.Arrays;

public class ToolsTest extends ScreenTest {

    @Test
    public void gridShowsToolsAndTileOpensWebScreen() throws Exception {
        ToolsActivity activity = start(ToolsActivity.class, new Intent());
        RecyclerView list = activity.findViewById(R.id.list);
        idleFor(1000);
        // rowTexts reads only attached children, so all six tiles must fit on screen after the
        // one-second idle.
        assertEquals(Arrays.asList("计算器", "汇率换算", "快递查询", "天气预报", "在线翻译", "万年历"), rowTexts(list, R.id.title));
        // The loaded icon, not the cpic placeholder or error image (a resource BitmapDrawable).
        ImageView icon = row(list, 0).findViewById(R.id.img);
        // waitFor gives up silently after five seconds, so it is the next assert that fails if
        // Glide never delivered.
        waitFor(() -> icon.getDrawable().getCurrent() instanceof GlideBitmapDrawable);
        assertTrue(icon.getDrawable().getCurrent() instanceof GlideBitmapDrawable);

        // Row 2 is the third tile, "快递查询", so its title and URL are the expected extras.
        row(list, 2).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AgentWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("快递查询", next.getStringExtra("title"));
        assertEquals("https://m.kuaidi100.com/", next.getStringExtra("url"));
    }

    @Test
    public void offlineToastsAndShowsNoGrid() {
        // A null active network makes the connectivity check report offline before any request.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ToolsActivity activity = start(ToolsActivity.class, new Intent());
        idleFor(1000);
        assertEquals("网络无链接,请稍后在试", ShadowToast.getTextOfLatestToast());
        assertNull(((RecyclerView) activity.findViewById(R.id.list)).getAdapter());
    }

    @Test
    public void webScreenShowsTitleAndLoadsUrl() {
        AgentWebActivity activity = start(AgentWebActivity.class,
                new Intent().putExtra("title", "天气预报").putExtra("url", "https://m.weather.com.cn/"));
        assertEquals("天气预报", activity.getTitle());
        // agentWebView reaches two levels into web_layout to the WebView, whose last loaded URL
        // must be the extra unchanged.
        assertEquals("https://m.weather.com.cn/", shadowOf(agentWebView(activity.findViewById(R.id.web_layout))).getLastLoadedUrl());
    }
}
