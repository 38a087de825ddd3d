/*
 * Intent aimed at PhotoPreviewActivity; its setters store the path list and the start page under
 * that activity's own extra keys. Callers fill it in and start it for a result.
 */
package com.seldevex.mhsg.util;

import android.content.Context;
import android.content.Intent;

import com.seldevex.mhsg.photo.PhotoPreviewActivity;

import java.util.ArrayList;

/**
 * 打开图片预览，预览界面以"preview_result"返回剩下的图片
 */
public class PhotoPreviewIntent extends Intent {

    public PhotoPreviewIntent(Context packageContext) {
        super(packageContext, PhotoPreviewActivity.class);
    }

    public void setCurrentItem(int currentItem) {
        this.putExtra(PhotoPreviewActivity.EXTRA_CURRENT_ITEM, currentItem);
    }

    public void setPhotoPaths(ArrayList<String> paths) {
        this.putStringArrayListExtra(PhotoPreviewActivity.EXTRA_PHOTOS, paths);
    }
}
