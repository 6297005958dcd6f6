/*
 * Binds a list of CityEntity rows into a RecyclerView, one TextView per row showing the entity's
 * name with a left icon chosen by the entity's status flag. Taps on that text are passed by
 * position to the listener given to setOnRecyclerViewItemClickListener, which has to be set before
 * the first tap because the click handler calls it directly.
 */
package com.wb.common;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wb.entity.CityEntity;
import com.wb.rmm.R;

import java.util.List;

public class PayAdapter extends RecyclerView.Adapter<PayAdapter.ViewHolder> {

	/**
	 * Held by reference, so changes the caller makes to this list show only after a notify call on
	 * this adapter.
	 */
	private List<CityEntity> orderList;

	private OnRecyclerViewItemClickListener onRecycler;

	public PayAdapter(List<CityEntity> orderList) {

		this.orderList = orderList;
		
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pay_item, parent, false);
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		
		holder.pay_item_iv.setText(orderList.get(position).getName() );
		
		holder.pay_item_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Reports the position captured when this row was last bound.
				onRecycler.onItemClick(position);
			}
		});
		
		// True selects the meirongchuang icon and false the meirongwupin one; either call replaces
		// any drawable left on a recycled row.
		if(orderList.get(position).getStatus() ){
			
			holder.pay_item_iv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.meirongchuang, 0, 0, 0);
			
		}else{
			
			holder.pay_item_iv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.meirongwupin, 0, 0, 0);
		}
		
	}

	@Override
	public int getItemCount() {
		
		return orderList.size();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder{

		public TextView pay_item_iv;

		public ViewHolder(View itemView) {
			
			super(itemView);
			pay_item_iv = (TextView)itemView.findViewById(R.id.pay_item_iv);
		}
		
	}

	public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecycler) {

		this.onRecycler = onRecycler;

	}

	// 自定义接口
	public interface OnRecyclerViewItemClickListener {
		
		public void onItemClick( int position);
	}
}
