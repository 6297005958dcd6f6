/*
 * Binds a product's service steps to rows built from item_product_step, reusing recycled rows
 * through a ViewHolder tag. Each row's picture is loaded by the shared Universal Image Loader
 * instance, and its name is numbered from one.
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
import com.wb.rmm.bean.Product_DetailsBean_Data;

import java.util.List;

/**
 * The service steps of a product, side by side: picture and name.
 */
public class ProductDetails_Adapter extends BaseAdapter {

	private Context mContext;
	public List<Product_DetailsBean_Data.Step> list;

	public ProductDetails_Adapter(Context context, List<Product_DetailsBean_Data.Step> list) {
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
		// Only new rows are inflated and searched; recycled ones bring their holder in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_product_step, parent, false);
			holder.image = (ImageView) convertView.findViewById(R.id.product_step_image);
			holder.name = (TextView) convertView.findViewById(R.id.product_step_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Product_DetailsBean_Data.Step bean = list.get(position);
		// Called on every bind, recycled rows included, so a reused ImageView is pointed at this
		// step's URL instead of keeping the earlier row's picture.
		ImageLoader.getInstance().displayImage(bean.getImage(), holder.image);
		// Positions start at 0, so the third step, position 2, reads "3. " followed by its name.
		holder.name.setText((position + 1) + ". " + bean.getName());
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView name;
	}
}
