/*
 * Robolectric tests for the post-publishing screen. They cover the empty-text check, the confirm
 * dialog, the delayed success path, the offline path, and the image grid. The grid hands off to
 * the ImagePicker grid and preview screens, and their results are returned by hand. views and find
 * walk the view tree so the tests can reach picker checkboxes and buttons by their labels.
 */
package com.dalvatia.aty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvatia.aty.activity.activity.FabuDongtaiActivity;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class PostTest extends ScreenTest {

    /**
     * Starts the screen, types the text and taps publish. It returns the activity so a test can
     * check the toast or dialog that follows.
     */
    private static FabuDongtaiActivity withText(String text) {
        FabuDongtaiActivity activity = start(FabuDongtaiActivity.class, new Intent());
        ((EditText) activity.findViewById(R.id.activity_fa_dong_tai_input)).setText(text);
        activity.findViewById(R.id.fabu_btn).performClick();
        return activity;
    }

    @Test
    public void emptyTextIsRefusedAndPublishingAsksThenCloses() {
        FabuDongtaiActivity activity = withText("");
        assertEquals("发布圈子", activity.getTitle());
        // Empty text must produce this toast.
        assertEquals("Please enter the contents", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.activity_fa_dong_tai_input)).setText("Match day");
        activity.findViewById(R.id.fabu_btn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Prompt", shadowOf(dialog).getTitle());
        assertEquals("Whether to publish the feed", shadowOf(dialog).getMessage());
        // The negative button only closes the prompt, and the screen stays open.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idleFor(10);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.fabu_btn).performClick();
        // Confirming must show the progress dialog with its message. After two seconds the success
        // toast appears, the dialog is hidden and the screen finishes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(10);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("提交中...", shadowOf(progress).getMessage());
        idleFor(2000);
        assertEquals("发布成功，审核通过予以展示", ShadowToast.getTextOfLatestToast());
        assertFalse(progress.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlinePublishingStaysOpen() {
        // With no active network, confirming must end in the offline toast, and the screen stays
        // open.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        FabuDongtaiActivity activity = withText("Match day");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(2000);
        assertEquals("当前无网络", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void pickedImagesJoinTheGridAndPreviewDeletionsComeBack() throws Exception {
        // Three 4×4 PNGs in the public Pictures folder give the picker exactly three images to
        // list.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        for (String name : new String[]{"a.png", "b.png", "c.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(pictures, name))) {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        FabuDongtaiActivity activity = start(FabuDongtaiActivity.class, new Intent());
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        // In an empty grid the only row is the add cell. Tapping it opens the picker with a limit
        // of six.
        row(grid, 0).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageGridActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(6, ImagePicker.getInstance().getSelectLimit());

        ImageGridActivity picker = Robolectric.buildActivity(ImageGridActivity.class, pick).setup().get();
        List<View> boxes = views(picker.getWindow().getDecorView(), CheckBox.class);
        assertEquals(3, boxes.size());
        boxes.get(0).performClick();
        boxes.get(2).performClick();
        find(picker.getWindow().getDecorView(), "完成").performClick();
        // The picker runs as a separate Robolectric activity, so its result is handed back to the
        // posting screen by hand.
        shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idleFor(100);
        // The two picked images plus the add cell make three grid items.
        assertEquals(3, grid.getAdapter().getItemCount());

        // Row 2 is now the add cell. Tapping it again must lower the picker limit to the remaining
        // allowance: 6 − 2 = 4.
        row(grid, 2).performClick();
        shadowOf(activity).getNextStartedActivity();
        assertEquals(4, ImagePicker.getInstance().getSelectLimit());

        // Row 1 is the second picked image, so tapping it opens the preview-with-delete screen
        // instead of the picker.
        row(grid, 1).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePreviewDelActivity.class.getName(), preview.getComponent().getClassName());
        ImagePreviewDelActivity previewer = Robolectric.buildActivity(ImagePreviewDelActivity.class, preview).setup().get();
        // Deleting the shown image leaves one picture, so the grid shrinks to that picture plus
        // the add cell, two items in all.
        find(previewer.getWindow().getDecorView(), "删除").performClick();
        shadowOf(activity).receiveResult(preview, shadowOf(previewer).getResultCode(), shadowOf(previewer).getResultIntent());
        idleFor(100);
        assertEquals(2, grid.getAdapter().getItemCount());
        ArrayList<?> left = (ArrayList<?>) shadowOf(previewer).getResultIntent().getSerializableExtra("extra_image_items");
        // The image that remains is a.png, the first one picked, which shows the preview deleted
        // the tapped second image.
        assertTrue(((com.lzy.imagepicker.bean.ImageItem) left.get(0)).path.endsWith("a.png"));
    }

    /**
     * Collects the root and every descendant of the given type, depth first in child order.
     */
    private static List<View> views(View root, Class<?> type) {
        List<View> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    private static View find(View root, String text) {
        for (View view : views(root, TextView.class)) {
            // contentEquals compares against the view's CharSequence text, which need not be a
            // String.
            if (text.contentEquals(((TextView) view).getText())) {
                return view;
            }
        }
        // Fails the test when no text view shows the label.
        throw new AssertionError("no view says " + text);
    }
}
