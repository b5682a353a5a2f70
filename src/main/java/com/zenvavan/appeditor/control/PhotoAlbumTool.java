/*
 * Opens the album picker for one picture frame and starts the tasks that replace a photo or add
 * several photos. The context and the frame id are static, so they are shared by every caller.
 * Each new instance replaces the shared context. showPhotoView stores the frame id and starts
 * AlbumGroup with init_type 1 and that id. addPhotoMultiple reads all its inputs from Editor's
 * static fields.
 */
package com.zenvavan.appeditor.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.zenvavan.appeditor.activity.AlbumGroup;
import com.zenvavan.appeditor.activity.Editor;
import com.zenvavan.appeditor.thread.ChangePhotoAsyncTask;
import com.zenvavan.appeditor.thread.GetResourceListAsyncTask;

public class PhotoAlbumTool {
    private static Context mContext;
    private static String picframeId = null;

    /**
     * The constructor only sets the static context. At least one instance must be created before
     * the static methods are used.
     */
    public PhotoAlbumTool(Context mContext) {
        this.mContext = mContext;
    }

    /*
    * 切換到相簿選取
    * */
    private static void showAlbumView(String picframeId) {
        // A null frame id opens nothing.
        if (picframeId != null) {
            Intent intent = new Intent();
            Bundle mBundle = new Bundle();
            intent.setClass(mContext, AlbumGroup.class);
            mBundle.putInt("init_type", 1);
            mBundle.putString("picframe_id", picframeId);
            intent.putExtras(mBundle);
            ((Activity) mContext).startActivity(intent);
        }
    }

    /*
    * shows photo
    * */
    public static void showPhotoView(String id) {
        picframeId = id;
        showAlbumView(picframeId);
    }

    /*
    * 更換照片
    * */
    public static void changePhoto(String id, String photoPath) {
        Log.d("debug", "changePhoto photoPath: " + photoPath);
        new ChangePhotoAsyncTask(mContext, id, photoPath, 0.0, 0.0, null, null, 0, 1).execute(new Bitmap[0]);
    }

    public static void addPhotoMultiple() {
        new GetResourceListAsyncTask(
                Editor.mContext,
                Editor.maxmEditMode,
                Editor.mTempletBean.getProduct(),
                Editor.xmlDefault).execute();
    }
}
