/*
 * Builds PictureViewerActivity directly from an Intent with two image names and a caption. It
 * checks that both pages exist, that Glide loads the first image, that tapping a page hides and
 * then shows the caption, and that saving from the popup inserts one image into the gallery,
 * deletes nothing and closes the popup.
 */
package com.seldevex.mhsg.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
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

@RunWith(RobolectricTestRunner.class)
public class PictureViewerActivityTest {

    @Test
    public void showsThePostsImagesTogglesTheCaptionAndSavesToTheGallery() {
        // External storage is marked mounted before the screen starts, because the save at the end
        // writes to the external images store.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestSupport.startServer();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureViewerActivity.class)
                .putStringArrayListExtra("url", new ArrayList<>(Arrays.asList("n404a.png", "n404b.png")))
                .putExtra("content", "本周食谱");
        PictureViewerActivity viewer = Robolectric.buildActivity(PictureViewerActivity.class, intent).setup().get();
        ViewPager pager = viewer.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        ImageView image = pager.getChildAt(0).findViewById(R.id.touch_imageview);
        // Glide loads in the background. A GlideBitmapDrawable on the view shows the image itself
        // has arrived.
        TestSupport.waitFor(() -> image.getDrawable() instanceof GlideBitmapDrawable);

        TextView caption = viewer.findViewById(R.id.text_context);
        assertEquals("本周食谱", caption.getText().toString());
        // Each tap on the page flips the caption: the first tap hides it and the second tap shows
        // it again.
        pager.getChildAt(0).performClick();
        assertEquals(View.GONE, caption.getVisibility());
        pager.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, caption.getVisibility());

        viewer.findViewById(R.id.iv_right).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView save = pop.getContentView().findViewById(R.id.tv_replaceBg);
        assertEquals("保存图片", save.getText().toString());
        save.performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        ShadowContentResolver gallery = shadowOf(viewer.getContentResolver());
        // The save must go to the external images collection, as the first insert, and must not
        // delete anything.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getInsertStatements().get(0).getUri());
        assertTrue(gallery.getDeleteStatements().isEmpty());
        assertTrue(!pop.isShowing());
    }
}
