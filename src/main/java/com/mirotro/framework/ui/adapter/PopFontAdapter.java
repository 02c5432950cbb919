/*
 * Lists font plugins in a popup by name and marks the one whose info matches the reader's current
 * base font family with the "on" selector image; every other row gets the "off" image.
 */
package com.mirotro.framework.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirotro.framework.configuration.CoreApplication;
import com.mirotro.framework.data.model.DPlugin;
import com.mirotro.zlibrary.text.view.style.ZLTextBaseStyle;
import com.mirotro.zlibrary.text.view.style.ZLTextStyleCollection;
import com.alreren.mayi.R;

import java.util.List;

public class PopFontAdapter extends BaseAdapter {
	
	private List<DPlugin> plugins;
	private Context mContext = CoreApplication.mContext;
	private LayoutInflater layoutInflater;
	private String currentFont;

	public PopFontAdapter(List<DPlugin> Plugins){
		
		this.plugins = Plugins;
		this.layoutInflater = LayoutInflater.from(CoreApplication.mContext);
	}
	
	public int getCount() {
		return plugins.size();
	}

	public Object getItem(int position) {
		return plugins.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
			
		ZLTextStyleCollection tsc = ZLTextStyleCollection.Instance();
	    ZLTextBaseStyle textBaseStyle = tsc.getBaseStyle();
	    
		// The current font is read on every bind, so the marks follow a font change without
		// rebuilding the adapter.
		currentFont = textBaseStyle.getFontFamily();

		DPlugin plugin = plugins.get(position);
		
		if(convertView == null){
			convertView = layoutInflater.inflate(R.layout.dlg_pop_font_item, null);
		}
		// The tag is rewritten on every bind, so a recycled row never keeps the previous plugin's
		// id.
		convertView.setTag(plugin.id);
		TextView title = (TextView)convertView.findViewById(R.id.title);
		title.setText(plugin.name);
		
		ImageView imageView = (ImageView)convertView.findViewById(R.id.font_select);
		// plugin.info is the same value useThisFont writes into FontFamilyOption. Both branches
		// set an image, so a recycled row loses its old mark.
		if(plugin.info.equals(currentFont)){
			imageView.setImageResource(R.drawable.fontzoom_select_btn_on);
		}else{
			imageView.setImageResource(R.drawable.fontzoom_select_btn_off);
		}

		return convertView;
	}
	
}
