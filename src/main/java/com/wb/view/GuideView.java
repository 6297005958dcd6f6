/*
 * Gives a ViewPager one full-size, center-cropped ImageView per bitmap, created when the pager
 * asks for a page and removed from the container when it drops it. Only the page at the last index
 * gets a click listener, and it forwards each tap to the OnGuideView callback when one is set.
 */
package com.wb.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Pager adapter of the guide pages: one picture per page; tapping the last page ends the guide.
 */
public class GuideView extends PagerAdapter {

	public interface OnGuideView {
		void onGuide();
	}

	private List<Bitmap> arry;
	private Context context;
	private OnGuideView onGuideView;

	public GuideView(List<Bitmap> arry, Context context) {
		this.arry = arry;
		this.context = context;
	}

	public void setOnGuideView(OnGuideView onGuideView) {
		this.onGuideView = onGuideView;
	}

	@Override
	public int getCount() {
		return arry.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself as the page key, so identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image.setImageBitmap(arry.get(position));
		// With a single bitmap the first page is also the last, so it gets the listener.
		if (position == arry.size() - 1) {
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The field is read at tap time, so a callback set after the page was built
					// still takes effect.
					if (onGuideView != null) {
						onGuideView.onGuide();
					}
				}
			});
		}
		container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
