/*
 * Feeds a fixed table of six image paths to an adapter view, one layout_image row per path. The
 * constructor sets up the utils object inherited from MyAdapter with adzhanwei as both the loading
 * and the failure image, and with RGB_565 bitmaps. getView then prepends the host to the stored
 * path and hands the ImageView and the full address to utils.display.
 */
package com.quaritec.ejsh.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quaritec.ejsh.R;
import com.quaritec.ejsh.activity.SoftwareIntroduceActivity;

public class ViewAdapter extends MyAdapter {
	SoftwareIntroduceActivity context;
	
	public ViewAdapter(SoftwareIntroduceActivity cont) {
		super(cont);
		this.context = cont;
		utils.configDefaultLoadingImage(R.drawable.adzhanwei);  
		utils.configDefaultLoadFailedImage(R.drawable.adzhanwei);
		// RGB_565 stores two bytes per pixel instead of four, halving the memory of each decoded
		// image at the cost of alpha.
		utils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);

	}
	String[] url={"/admin/upload/about/h0001.png","/admin/upload/about/h0002.png","/admin/upload/about/h0003.png","/admin/upload/about/h0004.png"
			,"/admin/upload/about/h0005.png","/admin/upload/about/h0006.png"};
	@Override
	public int getCount() {
		// The count comes from the url table alone, so it is always six whatever data is loaded.
		return url.length;
	}

	@Override
	public Object getItem(int position) {
		return url[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SubView sub = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_image,parent, false);
			sub = new SubView();
			sub.iv_icon = (ImageView) convertView.findViewById(R.id.iv_img1);
			convertView.setTag(sub);
		} else {
			sub = (SubView) convertView.getTag();
		}
		// Paths are relative, so the host string is concatenated in front of each; entry 0 becomes
		// the host followed by /admin/upload/about/h0001.png.
		utils.display(sub.iv_icon,"http://www.shop.example"+url[position]);
		return convertView;
	}

	static class SubView {
		ImageView iv_icon;
	}
}
