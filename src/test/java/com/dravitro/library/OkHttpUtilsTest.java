/*
 * Tests OkHttpUtils' async GET through a GenericsCallback that parses into ZixunInfo with
 * JsonGenericsSerializator. Each request's outcome is kept in answer, and the looper it arrived on
 * is kept in answeredOn. A JSON article parses to its title. A non-JSON page, a 404 and a stopped
 * server each reach onError as an Exception. Every answer, whether success or error, must arrive
 * on the main looper.
 */
package com.dravitro.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.dalvatia.aty.ScreenTest;
import com.dravitro.biwei.bean.ZixunInfo;
import com.dravitro.library.net.JsonGenericsSerializator;
import com.dravitro.library.net.OkHttpUtils;
import com.dravitro.library.net.callback.GenericsCallback;

import org.junit.Test;

import okhttp3.Call;

public class OkHttpUtilsTest extends ScreenTest {
    private Object answer;
    private Looper answeredOn;

    private void get(String url) throws InterruptedException {
        // Cleared first so waitFor sees only this request's result and not the previous one.
        answer = null;
        OkHttpUtils.get().url(url).build().execute(new GenericsCallback<ZixunInfo>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                answer = e;
                answeredOn = Looper.myLooper();
            }

            @Override
            public void onResponse(ZixunInfo response, int id) {
                answer = response;
                answeredOn = Looper.myLooper();
            }
        });
        // The callback is posted to the main looper, so waitFor must keep running that looper
        // until the answer arrives.
        waitFor(() -> answer != null);
        assertSame(Looper.getMainLooper(), answeredOn);
    }

    @Test
    public void answersReachTheMainThreadParsedOrAsErrors() throws Exception {
        serve("{\"categories\":[],\"articles\":[" + articles(7, 1, 1) + "]}");
        get("https://api.newsfeed.example/content/article/info/7");
        assertEquals("News 7", ((ZixunInfo) answer).getData().getTitle());

        get("https://api.newsfeed.example/article/7.html");
        assertTrue("a page that is not JSON", answer instanceof Exception);
        get("https://v.zhibo.tv/dong-tai/toutiao-new?msgid=8");
        assertTrue("HTTP 404", answer instanceof Exception);
        // With the server stopped, nothing listens on its port and the next request fails to
        // connect.
        server.stop();
        get("https://api.newsfeed.example/content/article/info/7");
        assertTrue("connection refused", answer instanceof Exception);
    }
}
