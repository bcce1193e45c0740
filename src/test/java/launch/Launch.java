/*
 * Runs one screen under Robolectric as a manual tool, not a check, using a news server started on
 * the sample data file. The screen class comes from the activity property, and any id, title or
 * url properties are passed on as string extras. It runs the main looper for a while so that
 * network answers arriving on other threads get handled. It then prints the title, the visible
 * texts and web view contents of the view tree, and the latest toast. print walks the tree depth
 * first, skipping hidden subtrees, and indents only below views that have an id.
 */
package launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.time.Duration;

import newsserver.NewsServer;

/**
 * Starts one screen the way Android would, under Robolectric, against the news stand-in on the
 * sample data, and prints what it shows. Not a test; it asserts nothing. Run it with
 * mvn -B -q test -Dtest=Launch -Dactivity=SCREEN_CLASS [-Did=..] [-Dtitle=..] [-Durl=..]
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1800dp")
public class Launch {

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        // The sample data path is relative to the working directory, so this must run from the
        // project root.
        NewsServer server = NewsServer.start(Paths.get("stubs/server/news.json"), 0);
        System.setProperty("api.server", server.url());
        // The activity property is required; Class.forName(null) throws NullPointerException.
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(System.getProperty("activity"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Only extras given as system properties are added, each as a String.
        for (String extra : new String[]{"id", "title", "url"}) {
            if (System.getProperty(extra) != null) {
                intent.putExtra(extra, System.getProperty(extra));
            }
        }
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Forty rounds of 100 ms looper time and 50 ms of real sleep give about two seconds, so
        // answers from OkHttp's threads have time to be posted and run.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        System.out.println("== " + screen.getName() + ": " + activity.getTitle());
        print(activity.getWindow().getDecorView(), "");
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        server.stop();
    }

    private static void print(View view, String indent) {
        // INVISIBLE and GONE views are skipped along with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            String url = shadowOf((WebView) view).getLastLoadedUrl();
            // A WebView fed through loadDataWithBaseURL has no last URL, so its HTML data is
            // printed instead.
            System.out.println(indent + "[web] " + (url != null ? url : shadowOf((WebView) view).getLastLoadDataWithBaseURL().data));
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Only groups with an id deepen the indent, so unnamed wrapper layouts do not add
                // levels to the output.
                print(((ViewGroup) view).getChildAt(i), indent + (view.getId() == View.NO_ID ? "" : "  "));
            }
        }
    }
}
