package com.mirotro.framework.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.mirotro.framework.data.model.DAd;
import com.mirotro.framework.file.image.ImageFileManager;
import com.mirotro.framework.ui.page.MarketHomePage;
import com.alreren.mayi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图库适配器，重写getCount方法实现无限循环滚动效果.
 */
public class MarketAdGalleryAdapter extends BaseAdapter {

	/**
	 * Holds the ads; every index below is taken modulo its size, so an empty list gets a count of 0
	 * and no lookup.
	 */
	private List<DAd> ads = new ArrayList<DAd>();
	private Context mContext;
	private MarketAdGalleryAdapter self;
	private MarketHomePage homePage;

	public MarketAdGalleryAdapter(MarketHomePage homePage,Context context, List<DAd> l) {
		this.ads = l;
		this.mContext = context;
		this.self = this;
		this.homePage = homePage;
	}

	/**
	 * Reports a near-endless count so the gallery can keep scrolling; the real ad is chosen by
	 * position modulo the list size. With no ads there is nothing to show.
	 */
	public int getCount() {
		return this.ads.size() == 0 ? 0 : Integer.MAX_VALUE;
	}

	public Object getItem(int position) {
		return this.ads.get(position % this.ads.size());
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(this.mContext).inflate(R.layout.ctrl_market_home_ad_item, null);
		Gallery.LayoutParams params = new Gallery.LayoutParams(
				Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT);
		convertView.setLayoutParams(params);

		ImageView imgv = (ImageView) convertView
				.findViewById(R.id.gallery_image);
		// For example, with 3 ads, position 7 shows ad 1.
		int temp = position % this.ads.size();
		ImageFileManager.displayAd(imgv, this.ads.get(temp).imgurl);
		imgv.setScaleType(ImageView.ScaleType.FIT_XY);
		
		// 切换指示点
		this.homePage.changePointView(position%this.ads.size());

		return convertView;
	}

	/**
	 * Message 0 refreshes the gallery; exceptions while handling are swallowed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:
					self.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
			}
		}
	};
}
