/*
 * Feeds a list of integer area codes to an AdapterView, one text row per entry. Row views are
 * reused through a ChildView holder kept as the view's tag, so a bind usually only sets the text.
 */
package com.solnefen.cheji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnefen.cheji.R;

import java.util.List;

public class AreaCodeAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<Integer> list;
	
	public AreaCodeAdapter(Context c, List<Integer> list){
		this.mContext = c;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChildView childView = null;
		// A recycled convertView already carries its ChildView tag. Inflation and findViewById
		// therefore run only when no view is passed in.
		if (convertView == null){
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.areacode_list_item_view, null);
			childView = new ChildView();
			childView.AreaCode_Tv = convertView.findViewById(R.id.AreaCode_Tv);
			convertView.setTag(childView);
		}else{
			childView = (ChildView) convertView.getTag();
		}
		
		// Joining the Integer with empty strings turns it into its decimal text, so 86 shows as
		// "86". Passing the int to setText directly would be read as a string resource id instead.
		childView.AreaCode_Tv.setText("" + list.get(position) + "");
		return convertView;
	}
	
	static class ChildView{
		TextView AreaCode_Tv;
	}  

}
