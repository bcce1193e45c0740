/*
 * Robolectric tests for two profile screens, using ScreenTest's start and idleFor helpers and
 * checking the screens only through their views, dialog and toolbar. The activity list screen
 * shows a "querying" progress dialog, then shows its no-data view and closes the dialog. The card
 * screen takes the user name from Hawk storage and falls back to a plain colour header. It has two
 * tabs whose selected label turns blue, and a toolbar title that appears only while the app bar is
 * collapsed. Clicking the toolbar's up button finishes the card screen.
 */
package com.dalvatia.aty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.dalvatia.aty.activity.activity.MyActivityActivity;
import com.dalvatia.aty.activity.activity.OtherCardActivity;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ProfileTest extends ScreenTest {

    @Test
    public void myActivitiesQueryThenShowNoData() {
        // The title extra becomes the activity title, and setup() has already run the screen
        // through create, start and resume.
        MyActivityActivity activity = start(MyActivityActivity.class, new Intent().putExtra("title", "我的活动"));
        assertEquals("我的活动", activity.getTitle());
        // The cast to ProgressDialog is needed for the message shadow, so this fails with
        // ClassCastException if the screen's latest dialog is of another kind.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals("查询中", shadowOf((android.app.ProgressDialog) progress).getMessage());
        // Before the main looper is advanced, the empty view is still hidden; one second of looper
        // time lets the posted work finish, show it and dismiss the dialog.
        assertEquals(View.GONE, activity.findViewById(R.id.nodate).getVisibility());
        idleFor(1000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nodate).getVisibility());
        assertTrue(!progress.isShowing());
    }

    @Test
    public void cardShowsStoredUserTabsAndCollapsedTitle() {
        // The name is stored before start, so the screen reads "Li Lei" while it is being created.
        Hawk.put("UserName", "Li Lei");
        OtherCardActivity activity = start(OtherCardActivity.class, new Intent());
        idleFor(100);
        assertEquals("Li Lei", ((TextView) activity.findViewById(R.id.activity_other_card_name)).getText().toString());
        assertEquals("Certified", ((TextView) activity.findViewById(R.id.activity_other_card_isrz)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.activity_other_card_sex).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.activity_other_card_position_one).getVisibility());
        // No reachable UserHeadimg: the header shows the colour, so the white name stays readable.
        ImageView head = activity.findViewById(R.id.activity_other_card_image);
        // The cast fails if any bitmap was loaded into the header, so this also proves no image
        // replaced the colour.
        assertEquals(Color.parseColor("#0f3b7c"), ((ColorDrawable) head.getDrawable()).getColor());

        TabLayout tabs = activity.findViewById(R.id.tablayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Ta的动态", tabs.getTabAt(0).getText().toString());
        // Selecting tab 1 runs the screen's tab listener; the idle lets it restyle the custom tab
        // view before the colour is read.
        tabs.getTabAt(1).select();
        idleFor(100);
        TextView selected = (TextView) tabs.getTabAt(1).getCustomView();
        assertEquals("Ta的评论", selected.getText().toString());
        assertEquals(ContextCompat.getColor(activity, R.color.p_color_blue), selected.getCurrentTextColor());

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        ((AppBarLayout) activity.findViewById(R.id.appbar_layout)).setExpanded(false, false);
        idleFor(100);
        assertEquals("Talent Information", toolbar.getTitle().toString());
        ((AppBarLayout) activity.findViewById(R.id.appbar_layout)).setExpanded(true, false);
        idleFor(100);
        // Expanding again clears the title to an empty string, not null.
        assertEquals("", toolbar.getTitle().toString());

        // The toolbar's navigation icon is an ImageButton child; clicking every such child must
        // end with the screen finishing.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }
}
