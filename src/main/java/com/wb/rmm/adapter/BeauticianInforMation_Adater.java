package com.wb.rmm.adapter;

import android.content.Context;

import com.wb.rmm.bean.TechnicianInfoBean;

import java.util.List;

/**
 * Reviews on the technician page, shown like the full review list.
 */
public class BeauticianInforMation_Adater extends MoreComment_Adapter {

	public BeauticianInforMation_Adater(Context context, List<TechnicianInfoBean.TechnicianInfoReviews> list) {
		super(context, list);
	}
}
