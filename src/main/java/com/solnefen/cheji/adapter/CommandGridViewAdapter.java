/*
 * Fills a grid of command cells from a list of OrderSetModel. Each cell shows an icon that
 * CaseData picks from the command's OrderID, plus the command's OrderTitle. updateListView swaps
 * in a new list and makes the grid rebind. Cells are reused through an ItemView holder stored as
 * the view's tag.
 */
package com.solnefen.cheji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnefen.cheji.R;
import com.solnefen.cheji.model.OrderSetModel;
import com.solnefen.cheji.utils.CaseData;

import java.util.List;

public class CommandGridViewAdapter extends BaseAdapter {
	
	private Context context;
	
	private List<OrderSetModel> list;
	
	public CommandGridViewAdapter(Context c, List<OrderSetModel> list){
		this.context = c;
		this.list = list;
	}
	
	/**
	 * Only the list reference is replaced. notifyDataSetChanged then makes the grid call getCount
	 * and getView again against the new list.
	 */
	public void updateListView(List<OrderSetModel> list){
		this.list = list;
		notifyDataSetChanged();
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
		ItemView it = null;
		// Inflation and the view lookups happen only for a fresh cell. A recycled cell gets its
		// holder back from the tag.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.command_gridview_item_layout, null);
			it = new ItemView();
			it.GridView_ImageView = convertView.findViewById(R.id.GridView_ImageView);
			it.Title_TextView = convertView.findViewById(R.id.Title_TextView);
			convertView.setTag(it);
		}else{
			it = (ItemView) convertView.getTag();
		}
		
		// A new CaseData is created on every bind. Its returnCommandIconID turns the OrderID into
		// the image resource id that setImageResource then loads.
		CaseData caseData = new CaseData();
		int CmdIcon_Res = caseData.returnCommandIconID(list.get(position).OrderID);
		
		it.GridView_ImageView.setImageResource(CmdIcon_Res);
		it.Title_TextView.setText(list.get(position).OrderTitle);
		
		return convertView;
	}
	
	static final class ItemView{
		ImageView GridView_ImageView;
		TextView Title_TextView;
	}

}
