package com.dalvatia.aty;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import newsserver.NewsServer;

/** Starts screens from their Intent against the news stand-in, and reads what they show. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
    protected NewsServer server;

    /** Serves the given categories and articles and points the apps at them through api.server. */
    protected void serve(String json) throws IOException {
        Path data = Files.createTempFile("news", ".json");
        Files.write(data, json.getBytes(StandardCharsets.UTF_8));
        server = NewsServer.start(data, 0);
        System.setProperty("api.server", server.url());
    }

    /** n articles of category typeId, ids from first on. */
    protected static String articles(int first, int n, int typeId) {
        StringBuilder sb = new StringBuilder();
        for (int i = first; i < first + n; i++) {
            sb.append(sb.length() == 0 ? "" : ",").append("{\"id\":\"").append(i).append("\",\"typeId\":").append(typeId)
                    .append(",\"title\":\"News ").append(i).append("\",\"content\":\"<p>Body ").append(i)
                    .append("</p>\",\"createTime\":1700000000000,\"coverImg\":\"\"}");
        }
        return sb.toString();
    }

    @After
    public void stopServer() {
        System.clearProperty("api.server");
        if (server != null) {
            server.stop();
        }
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** Runs the main looper until the condition holds (requests answer on OkHttp's threads). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean() || System.currentTimeMillis() > end) {
                return;
            }
            Thread.sleep(10);
        }
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The texts of the view with that id in each row the list shows. */
    protected static List<String> rowTexts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** A pull at the list's top (dir 1, down) or end (dir -1, up), released past the refresh threshold. */
    protected static void pull(RecyclerView list, View refresh, int dir) {
        list.scrollToPosition(dir > 0 || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount() - 1);
        idleFor(500);
        float y = refresh.getHeight() / 2f, far = dir * 400 * refresh.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        float[][] moves = {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, dir * 20}, {MotionEvent.ACTION_MOVE, far}, {MotionEvent.ACTION_UP, far}};
        for (float[] m : moves) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) m[0], 100, y + m[1], 0));
        }
        idleFor(500);
    }

    /** The WebView that an AgentWeb view put into the given layout. */
    protected static WebView agentWebView(View webLayout) {
        return (WebView) ((ViewGroup) ((ViewGroup) webLayout).getChildAt(0)).getChildAt(0);
    }

    protected static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
