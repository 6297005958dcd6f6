/*
 * Fills a list of goods rows from GoodsBeanParentList items. getView inflates a row or reuses one,
 * then sets the summary, the name and the selling price prefixed with "￥". It then sizes the cover
 * image to the full screen width and loads the cover URL into it through the shared ImageLoader.
 * The row count comes straight from the list, while getItem and getItemId return fixed values.
 */
package com.wb.rmm.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wb.rmm.R;
import com.wb.rmm.activity.GoodsActivity;
import com.wb.rmm.bean.GoodsBeanParentList;
import com.wb.rmm.util.DisplayUtil;

import java.util.List;

public class GoodsListViewAdapter extends BaseAdapter {

	/**
	 * Not copied, and read on every getCount and getView, so changes the caller makes to this list
	 * show the next time the list is redrawn.
	 */
	private List<GoodsBeanParentList> list;
	private Context context;
	
	public GoodsListViewAdapter(Context context,List<GoodsBeanParentList> list){
		this.context = context;
		this.list = list;
	}
	

	@Override
	public int getCount() {
		// Both branches give the same count, so an empty list simply yields 0 rows.
		return list.isEmpty() ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null, and getItemId is always 0, so anything that needs the row's data has to
		// index the list by position itself.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// The holder caches the four child views in the row's tag, so a recycled row skips the
		// findViewById lookups.
		ViewHolder viewholder = null;
		
		if(convertView == null){
			viewholder = new ViewHolder();
			
			convertView = LayoutInflater.from(context).inflate(R.layout.goods_listview_item, null);
			viewholder.imgbg = (ImageView) convertView.findViewById(R.id.goods_listitem_imgbg);
			viewholder.tv_details = (TextView) convertView.findViewById(R.id.goods_listitem_tvdetails);
			viewholder.tv_name = (TextView) convertView.findViewById(R.id.goods_listitem_tvname);
			viewholder.imgprice = (TextView) convertView.findViewById(R.id.goods_listitem_imgprice);
			
			convertView.setTag(viewholder);
		}else{
			
			viewholder = (ViewHolder) convertView.getTag();
		}
		
		GoodsBeanParentList goodsbeanparentlist = list.get(position);
		
		//设置详细内容
				viewholder.tv_details.setText(goodsbeanparentlist.getSummary());
				//设置名称
				viewholder.tv_name.setText(goodsbeanparentlist.getName());
				//设置价格
				viewholder.imgprice.setText("￥"+goodsbeanparentlist.getSelling_price());
				viewholder.imgprice.setAlpha(50f);
		        DisplayMetrics dm = new DisplayMetrics();
		        ((GoodsActivity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
				DisplayUtil.init(dm);
			
		        
				ViewGroup.LayoutParams linearParams =   viewholder.imgbg.getLayoutParams();
		        linearParams.width = dm.widthPixels;// 控件的宽设为屏幕宽度
		        // The image keeps a 1.7:1 width-to-height ratio; for example, a screen 1080 px
		        // wide gives a height of (int)(1080 / 1.7) = 635 px.
		        linearParams.height = (int) (dm.widthPixels/1.7f);
		        viewholder.imgbg.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件

				ImageLoader.getInstance().displayImage(goodsbeanparentlist.getCover(), viewholder.imgbg);
			
		
		return convertView;
	}
	
	class ViewHolder{
		ImageView imgbg;
		TextView tv_details;
		TextView tv_name;
		TextView imgprice;
	}

}
