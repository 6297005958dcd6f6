/*
 * Binds the order's OrderGoodsBean items to rows of item_service_confirmation, with a ViewHolder
 * cached in each row's tag so recycled rows skip the view lookups. Each row shows the picture
 * through the shared image loader, the name with any combo, the price after a yuan sign and the
 * quantity after an x. All values are the bean's strings as they are.
 */
package com.wb.rmm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wb.rmm.R;
import com.wb.rmm.bean.OrderGoodsBean;

import java.util.List;

/**
 * The products of the order on the confirmation / order detail screen.
 */
public class ServiceConfirmation_Adapter extends BaseAdapter {

	private Context mContext;
	public List<OrderGoodsBean> list;

	public ServiceConfirmation_Adapter(Context context, List<OrderGoodsBean> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
		ViewHolder holder;
		// New rows are inflated and searched once; recycled ones reuse the holder kept in their
		// tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_service_confirmation, parent, false);
			holder.image = (ImageView) convertView.findViewById(R.id.confirm_goods_image);
			holder.name = (TextView) convertView.findViewById(R.id.confirm_goods_name);
			holder.price = (TextView) convertView.findViewById(R.id.confirm_goods_price);
			holder.num = (TextView) convertView.findViewById(R.id.confirm_goods_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderGoodsBean bean = list.get(position);
		ImageLoader.getInstance().displayImage(bean.getImage_url(), holder.image);
		// the combo name follows the product name when there is one
		String meal = bean.getSetMeal();
		// Name "Facial" with combo "Basic" reads "Facial (Basic)"; a null or empty combo leaves
		// just "Facial".
		holder.name.setText(meal == null || meal.isEmpty() ? bean.getName() : bean.getName() + " (" + meal + ")");
		// Price "99" shows as "￥99" and num "2" as "x2"; nothing is formatted or summed here.
		holder.price.setText("￥" + bean.getPrice());
		holder.num.setText("x" + bean.getNum());
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView name, price, num;
	}
}
