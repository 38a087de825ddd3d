/*
 * Starts PlanGvActivity the way the message rows' image grid starts it, with a Bundle carrying
 * three image names and a start position. It checks the page counter and the selected page, waits
 * for Glide to load the visible image, saves that image from its long-press popup, and confirms
 * that a tap closes the screen.
 */
package com.seldevex.mhsg.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.seldevex.mhsg.R;
import com.seldevex.mhsg.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** The full-screen pager, started as the message rows' image grid starts it. */
@RunWith(RobolectricTestRunner.class)
public class PlanGvActivityTest {

    @Test
    public void showsTheTappedImageSavesItOnALongPressAndClosesOnATap() {
        // Storage is marked as mounted before the server starts, so it is already mounted when the
        // app first looks.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestSupport.startServer();
        Bundle bundle = new Bundle();
        // Under "plan" and "pos", wrapped as the "bundle" extra: position 1 of 3 names.
        bundle.putStringArrayList("plan", new ArrayList<>(Arrays.asList("n404a.png", "n404b.png", "n406.png")));
        bundle.putInt("pos", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlanGvActivity.class).putExtra("bundle", bundle);
        PlanGvActivity pager = Robolectric.buildActivity(PlanGvActivity.class, intent).setup().get();
        // The counter is pos + 1 over the list size: position 1 of 3 shows "2/3".
        assertEquals("2/3", ((TextView) pager.findViewById(R.id.plangv_bum)).getText().toString());
        ViewPager pages = pager.findViewById(R.id.plangv_pager);
        assertEquals(1, pages.getCurrentItem());
        // Page positions are valid only after layout gives the pager a width.
        TestSupport.waitFor(() -> pages.getWidth() > 0);
        ImageView image = null;
        for (int i = 0; i < pages.getChildCount(); i++) {
            // The page in view is the child whose left edge equals the pager's scroll offset. For
            // position 1 that is the child starting one pager width in.
            if (pages.getChildAt(i).getLeft() == pages.getScrollX()) {
                image = (ImageView) pages.getChildAt(i);
            }
        }
        // An effectively final copy that the lambda can capture.
        ImageView shown = image;
        TestSupport.waitFor(() -> shown.getDrawable() instanceof GlideBitmapDrawable);

        shown.performLongClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.btn_save_photo).performClick();
        TestSupport.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        ShadowContentResolver gallery = shadowOf(pager.getContentResolver());
        // Saving inserts one row into the external images table and deletes nothing.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getInsertStatements().get(0).getUri());
        assertTrue(gallery.getDeleteStatements().isEmpty());
        // The popup is dismissed after saving.
        assertTrue(!pop.isShowing());

        shown.performClick();
        // A single tap on the image finishes the pager.
        assertTrue(pager.isFinishing());
    }
}
