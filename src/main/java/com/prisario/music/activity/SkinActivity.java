/*
 * Shows background skins in a grid and applies the one the user picks, from a tap, a context menu
 * or an image chosen in the gallery. Each route ends in applySkin, which saves the choice, marks
 * it selected in SkinAdapter and tells the application that the skin changed. Gallery picks come
 * back through onActivityResult, where the image URI is turned into a file path before it is added
 * as a new skin.
 */
package com.prisario.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.AlexAlexief.music.R;
import com.prisario.ad.AdHelper;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.adapter.SkinAdapter;
import com.prisario.music.model.skin.SkinItem;
import com.prisario.music.model.skin.SkinUtils;
import com.util.library.ScreenUtils;

import java.util.Random;

public class SkinActivity extends BaseActivity {
    SkinAdapter skinAdapter;
    private GridView skinGrid;
    private SkinUtils skinManager;

    /**
     * Persists the item, redraws the grid with it marked as selected, and only then notifies
     * MyApplication.
     */
    public final void applySkin(SkinItem item) {
        SkinUtils.saveBackground(getApplicationContext(), item);
        skinAdapter.setSelected(item);
        skinAdapter.notifyDataSetChanged();
        MyApplication.instance.notifySkinChanged(this);
    }

    public void handleBackClicked(View view) {
        onBackPressed();
    }

    public void handleMoreClicked(View view) {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A null intent does nothing. A URI that cannot be resolved to a path shows a toast
        // instead of adding a skin.
        if (intent != null) {
            String path = SkinUtils.getPathFromUri(getApplicationContext(), intent.getData());
            if (path == null) {
                Toast.makeText(this, getString(R.string.skin_result_null), Toast.LENGTH_SHORT).show();
            } else {
                applySkin(skinAdapter.addSkin(path));
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Menu item id 0 applies the long-pressed skin and id 1 removes it. The position comes
        // from the context menu info of the grid cell.
        int position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
        switch (item.getItemId()) {
            case 0:
                applySkin(skinAdapter.getSkin(position));
                break;
            case 1:
                skinAdapter.removeSkin(position);
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin);

        // adChance is 1, 2 or 3. With ads enabled, a loaded ad is shown only for 2 or 3, about two
        // times in three. With ads disabled, a loaded ad is shown every time.
        int adChance = new Random().nextInt(3) + 1;
        if (AdHelper.getInstance().isAdEnabled()) {
            if (AdHelper.getInstance().isAdLoaded() && adChance != 1) {
                AdHelper.getInstance().showAd(this);
            }
        } else if (AdHelper.getInstance().isAdLoaded()) {
            AdHelper.getInstance().showAd(this);
        }

        skinGrid = (GridView) findViewById(R.id.grid_skin_view);
        int gridColumns;
        // Uses six columns in landscape and three in portrait, and passes the same count to
        // SkinAdapter.
        if (ScreenUtils.isLandscape(this)) {
            gridColumns = 6;
        } else {
            gridColumns = 3;
        }
        skinGrid.setNumColumns(gridColumns);
        skinManager = new SkinUtils();
        SkinItem currentSkin = SkinUtils.loadBackground(getApplicationContext());
        skinAdapter = new SkinAdapter(this, gridColumns, skinManager, currentSkin);
        skinGrid.setAdapter(skinAdapter);
        skinGrid.setFocusable(true);
        skinGrid.setOnItemClickListener(new ItemClickListener(this));
        skinGrid.setOnCreateContextMenuListener(new ContextMenuListener(this));
    }
}
