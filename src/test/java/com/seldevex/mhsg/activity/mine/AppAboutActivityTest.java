/*
 * Robolectric tests cover the about screen, opened as the app does it: clicking the settings
 * screen's feedback row starts it, and setUp builds it from that intent. The tests check the
 * version check with and without a newer version, and that a download which cannot be verified is
 * refused. They also check the copy, website and phone rows. confirm() clicks a row, waits for its
 * dialog, checks the question and returns the dialog so the test can press its confirm button.
 */
package com.seldevex.mhsg.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.seldevex.mhsg.R;
import com.seldevex.mhsg.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppAboutActivityTest {
    /**
     * Rebuilt by setUp for every test, so the package info change in one test does not carry over.
     */
    private AppAboutActivity about;

    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.login();
        SettingActivity set = Robolectric.setupActivity(SettingActivity.class);
        set.findViewById(R.id.linear_feedback).performClick();
        about = Robolectric.buildActivity(AppAboutActivity.class, shadowOf(set).getNextStartedActivity()).setup().get();
    }

    private Dialog confirm(int row, String question) {
        about.findViewById(row).performClick();
        // The dialog may appear only after a server reply, so the test polls for it instead of
        // checking at once.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog layout shows its question in the view with id tv_phone, whatever the question
        // is.
        assertEquals(question, ((TextView) dialog.findViewById(R.id.tv_phone)).getText().toString());
        return dialog;
    }

    @Test
    public void sameVersionIsUpToDate() {
        about.findViewById(R.id.detection_v).performClick();
        TestSupport.waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // The label shows the installed versionName, which the test setup leaves at 1.0.
        assertEquals("当前版本1.0", ((TextView) about.findViewById(R.id.tv_detection)).getText().toString());
    }

    @Test
    public void olderVersionOffersTheUpdateAndRefusesAnUnsignedDownload() {
        // Lowering the installed versionName below the server's makes the check offer an update.
        // The activity reads this mutable package info through its package manager.
        shadowOf(about.getPackageManager()).getInternalMutablePackageInfo(about.getPackageName()).versionName = "0.9";
        confirm(R.id.detection_v, "当前版本需要更新，是否更新").findViewById(R.id.bt_call).performClick();
        // Once the update is confirmed, the latest dialog is the download progress dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        TestSupport.waitFor(() -> "更新失败".equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.waitFor(() -> !progress.isShowing());
        // A refused download leaves no update.apk behind and starts no installer screen.
        assertFalse(new File(about.getExternalFilesDir(null), "update.apk").exists());
        assertNull(shadowOf(about).getNextStartedActivity());
    }

    @Test
    public void copyWebAndCallRows() {
        about.findViewById(R.id.detection_qq).performClick();
        assertEquals("已经复制到粘贴板", ShadowToast.getTextOfLatestToast());
        // The copied text comes from the system clipboard service, not from the screen.
        assertEquals("100000000", ((ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        about.findViewById(R.id.detection_net).performClick();
        DetectionNetActivity web = Robolectric.buildActivity(DetectionNetActivity.class,
                shadowOf(about).getNextStartedActivity()).setup().get();
        WebView page = web.findViewById(R.id.detection_net_web);
        // The website row starts DetectionNetActivity, and its WebView loads the fixed site
        // address.
        assertEquals("http://www.company-site.example", shadowOf(page).getLastLoadedUrl());

        confirm(R.id.detection_phone, "是否要拨打电话？").findViewById(R.id.bt_call).performClick();
        Intent dial = shadowOf(about).getNextStartedActivity();
        // ACTION_DIAL only opens the dialer with the number filled in. After confirming, the about
        // screen finishes itself.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10000000000", dial.getDataString());
        assertTrue(about.isFinishing());
    }
}
