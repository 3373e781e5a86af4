/*
 * Base for adapters bound to MainActivity. It gives each subclass a BitmapUtils that shows the
 * same placeholder both while loading and on failure.
 */
package com.quaritec.ejsh.adapter;

import android.graphics.Bitmap;
import android.widget.BaseAdapter;

import com.quaritec.ejsh.MainActivity;
import com.quaritec.ejsh.R;
import com.lidroid.xutils.BitmapUtils;

public abstract class MyBaseAdapter extends BaseAdapter {
    MainActivity context;
    protected BitmapUtils utils;

    public MyBaseAdapter(MainActivity cont) {
        this.context = cont;
        utils = new BitmapUtils(context);
        utils.configDefaultLoadingImage(R.drawable.itemzhanweismall);
        utils.configDefaultLoadFailedImage(R.drawable.itemzhanweismall);
        // RGB_565 stores two bytes per pixel and no alpha, which halves memory compared with
        // ARGB_8888.
        utils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);

    }
}
