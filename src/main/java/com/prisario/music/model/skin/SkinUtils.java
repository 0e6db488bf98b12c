/*
 * Loads, saves and lists background skins. The chosen background is stored in the default
 * preferences as "sourceType&&path" and read back as a SkinItem; createBackgroundDrawable loads
 * its image at screen size and, when loading fails, falls back to the bundled default and saves
 * that as the new choice. Bundled skins come from an XML list in the assets, and user-picked
 * images from a "&&"-joined list in a separate preferences file.
 */
package com.prisario.music.model.skin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Xml;

import com.util.library.IoUtils;
import com.util.library.ScreenUtils;
import com.lb.library.image.ImageLoader;
import com.lb.library.image.ImageRequest;
import com.prisario.music.view.SkinBackgroundDrawable;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class SkinUtils{

    public static SkinItem loadBackground(Context context){
        // An empty or missing value means nothing was chosen yet, so the bundled default asset is
        // used.
        String temp = PreferenceManager.getDefaultSharedPreferences(context).getString("background", "");
        SkinItem item = new SkinItem();
        if(TextUtils.isEmpty(temp)){
            item.sourceType = 0;
            item.path = "skin/res/bg_001.jpg";
        } else {
            String[] split = temp.split("&&");
            // Expects the "type&&path" form written by saveBackground; for example
            // "1&&/sdcard/a.jpg" gives a file item.
            item.sourceType = Integer.parseInt(split[0]);
            item.path = split[1];
        }
        return item;
    }

    public static SkinBackgroundDrawable createBackgroundDrawable(Activity activity){
        Context context = activity.getApplicationContext();
        SkinItem item = loadBackground(context);
        ImageRequest request = buildImageRequest(activity, item);
        Bitmap bitmap = ImageLoader.getInstance().loadBitmap(request);
        SkinItem asset = new SkinItem();
        asset.sourceType = 0;
        asset.path = "skin/res/bg_001.jpg";
        // Retries with the default only when a different item failed; if the default itself fails,
        // the null bitmap is passed on to the drawable.
        if(bitmap == null && !item.equals(asset)){
            saveBackground(context, asset);//save default background
            request = buildImageRequest(activity, asset);
            bitmap = ImageLoader.getInstance().loadBitmap(request);
        }
        return new SkinBackgroundDrawable(context.getResources(), bitmap, request.rotation);
    }

    /**
     * Requests the image at full screen size; sourceType 0 reads from the app assets, any other
     * value from the file system.
     */
    private static ImageRequest buildImageRequest(Activity activity, SkinItem item){
        ImageRequest request = new ImageRequest();
        request.url = item.path;
        request.width = ScreenUtils.getScreenWidth(activity);
        request.height = ScreenUtils.getScreenHeight(activity);
        if(item.sourceType == 0)
            request.scheme = "assets";
        else request.scheme = "file";
        return request;
    }

    public static String getPathFromUri(Context context, Uri uri){
        Cursor cursor = null;
        String path = null;
        String[] column = {MediaStore.Images.Media.DATA};
        try{
            // A file URI carries the path directly; other URIs are looked up in the media store's
            // DATA column. Any failure, such as an empty cursor, is logged and yields null.
            if("file".equals(uri.getScheme())){
                path = uri.getPath();
            } else {
                cursor = context.getContentResolver().query(uri, column, null, null, null);
                cursor.moveToFirst();
                int index = cursor.getColumnIndex(column[0]);
                path = cursor.getString(index);
            }
        } catch(Exception e){
            e.printStackTrace();
        } finally{
            if(cursor != null) cursor.close();
        }
        return path;
    }

    public static void saveBackground(Context context, SkinItem item){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String value = new StringBuilder().append(item.sourceType).append("&&").append(item.path).toString();
        // commit writes synchronously, so the choice is stored before this method returns.
        preferences.edit().putString("background", value).commit();
    }

    /**
     * Each skin element starts a bundled item, its thumb and res children fill in paths under
     * skin/thumb and skin/res, and its end tag adds it to the list. On a parse or read error the
     * items read so far are returned, or null if the document never started.
     */
    public static ArrayList loadSkinList(Context context){
        ArrayList<SkinItem> list = null;
        SkinItem item = null;
        InputStream is = null;
        try{
            is = context.getAssets().open("skin/skinconfig.xml");
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");
            int eventType = parser.getEventType();
            while(eventType != XmlPullParser.END_DOCUMENT){
                switch(eventType){
                case XmlPullParser.START_DOCUMENT:
                    list = new ArrayList<SkinItem>();
                    break;
                case XmlPullParser.START_TAG:
                    if(parser.getName().equals("skin")){
                        item = new SkinItem();
                        item.sourceType = 0;
                    } else if(parser.getName().equals("thumb")) item.thumbPath = "skin/thumb/" + parser.nextText();
                    else if(parser.getName().equals("res")) item.path = "skin/res/" + parser.nextText();
                    break;
                case XmlPullParser.END_TAG:
                    if(parser.getName().equals("skin")) list.add(item);
                    break;
                }
                eventType = parser.next();
            }
        } catch(XmlPullParserException e){
            e.printStackTrace();
        } catch(IOException e){
            e.printStackTrace();
        } finally{
            IoUtils.closeQuietly(is);
        }
        return list;
    }

    public static ArrayList loadSavedSkinUris(Context context){
        SharedPreferences preferences = context.getSharedPreferences("skinconfig", Context.MODE_PRIVATE);
        String uris = preferences.getString("skin_uris", "");
        // No saved entry gives null rather than an empty list.
        if(TextUtils.isEmpty(uris)) return null;
        ArrayList<SkinItem> skins = new ArrayList<SkinItem>();
        String[] split = uris.split("&&");
        for(String uri : split){
            // Empty segments, such as one left by a trailing separator, are skipped; each URI
            // serves as both image and thumbnail.
            if(!TextUtils.isEmpty(uri)){
                SkinItem item = new SkinItem();
                item.sourceType = 1;
                item.thumbPath = uri;
                item.path = uri;
                skins.add(item);
            }
        }
        return skins;
    }
}
