/*
 * Robolectric test of skin choice, run with native graphics so decoded bitmaps have real pixels to
 * read. A separate ScanMusicActivity shows that an open screen's background, a
 * SkinBackgroundDrawable, changes when a skin is picked. The test picks the second of the two
 * listed skins and restores the first from its context menu. It then imports a one-pixel image
 * through an ACTION_PICK result and deletes it again from its menu. saved() reads the stored
 * choice back on each call.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ListView;

import com.AlexAlexief.music.R;
import com.prisario.music.model.skin.SkinItem;
import com.prisario.music.model.skin.SkinUtils;
import com.prisario.music.view.SkinBackgroundDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SkinActivityTest {

    private static SkinItem saved() {
        return SkinUtils.loadBackground(RuntimeEnvironment.getApplication());
    }

    /** Long-presses a skin and picks a context menu entry; returns the entries offered. */
    private static int contextMenu(SkinActivity activity, int position, int entry) {
        GridView grid = (GridView) activity.findViewById(R.id.grid_skin_view);
        grid.showContextMenuForChild(grid.getChildAt(position));
        ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // Counted before the click, which may close the dialog.
        int count = items.getCount();
        items.performItemClick(null, entry, entry);
        ShadowLooper.idleMainLooper();
        return count;
    }

    @Test
    public void assetSkinAndPickedImageBecomeTheBackgroundAndPickedOnesCanBeDeleted() throws Exception {
        Activity other = Robolectric.buildActivity(ScanMusicActivity.class).setup().get();
        // Kept to check by identity that picking a skin replaces this drawable with a new one.
        Drawable first = other.getWindow().getDecorView().getBackground();
        assertTrue(((SkinBackgroundDrawable) first).getBitmap() != null);
        SkinActivity activity = Robolectric.buildActivity(SkinActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.grid_skin_view);
        assertEquals(2, grid.getAdapter().getCount());

        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals("skin/res/bg_002.jpg", saved().path);
        assertNotSame(first, other.getWindow().getDecorView().getBackground());
        // The first skin's menu offers one entry, which selects that skin again.
        assertEquals(1, contextMenu(activity, 0, 0));
        assertEquals("skin/res/bg_001.jpg", saved().path);

        File image = new File(Environment.getExternalStorageDirectory(), "pic.png");
        image.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A 1×1 magenta PNG, so pixel (0, 0) of the new background must be magenta.
            Bitmap.createBitmap(new int[]{Color.MAGENTA}, 1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.findViewById(R.id.skin_more).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picker result is handed back by hand, with a file Uri to the image.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        ShadowLooper.idleMainLooper();
        assertEquals(image.getAbsolutePath(), saved().path);
        assertEquals(Color.MAGENTA, ((SkinBackgroundDrawable) activity.getWindow().getDecorView().getBackground()).getBitmap().getPixel(0, 0));
        assertEquals(1, saved().sourceType);
        // The imported image becomes a third grid item, at position 2.
        assertEquals(3, grid.getAdapter().getCount());

        // Its menu offers two entries; the second removes it, falls back to the first skin and
        // leaves no saved skin Uris.
        assertEquals(2, contextMenu(activity, 2, 1));
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("skin/res/bg_001.jpg", saved().path);
        assertEquals(0, SkinUtils.loadSavedSkinUris(activity).size());
    }
}
