/*
 * Shows beauticians in the same row layout as the booking list, but the row's button asks the user
 * to confirm a switch to that beautician. On confirm, the beautician's id goes to the
 * OnChangeListenr set through setOnChangeListenr, which must be set before confirm is pressed.
 * Cancelling only closes the dialog. Avatars load through the image loader with memory and disk
 * caching and no fade listener.
 */
package com.wb.common;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wb.entity.BeauticiansEntity;
import com.wb.rmm.MyAppliaction;
import com.wb.rmm.R;

import java.util.List;

/**
 * 美容师
 */
public class ChangeAdapter extends BaseAdapter {
    private Context mContext = null;
    private List<BeauticiansEntity> data;
    private DisplayImageOptions options;
    private MyAppliaction myApp;
    private String phone;
    private OnChangeListenr listenr;

    public ChangeAdapter(Context mContext, List<BeauticiansEntity> data) {
        this.mContext = mContext;
        this.data = data;
        // Memory and disk caching are requested so avatars are not fetched again when rows scroll
        // back into view.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
        myApp = (MyAppliaction) mContext.getApplicationContext();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.beauticaian_item, parent,
                    false);
            holder = new ViewHolder();
            holder.reservation_id = (TextView) convertView
                    .findViewById(R.id.reservation_id);
            holder.beautName = (TextView) convertView
                    .findViewById(R.id.beautName);
            holder.beautHpc = (ImageView) convertView
                    .findViewById(R.id.beautHpc);
            holder.beautScore = (RatingBar) convertView
                    .findViewById(R.id.beautScore);
            holder.beautIntro = (TextView) convertView
                    .findViewById(R.id.beautIntro);
            holder.beautDistance = (TextView) convertView
                    .findViewById(R.id.beautDistance);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.beautName.setText(data.get(position).getName());

        holder.beautScore.setRating(data.get(position).getScore());
        holder.beautIntro.setText(data.get(position).getIntro());

        holder.beautDistance.setText(data.get(position).getDistance());

        // The listener is reset on every bind so the click refers to the position this reused row
        // now shows. The position is final so the nested listeners can capture it.
        holder.reservation_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is built on mContext, so the adapter needs a context that can show
                // dialogs, such as an Activity.
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("更换美容师");
                builder.setMessage("您确定要更换美容师么?");
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Only the positive button reaches the listener, passing the
                                // beautician id of the clicked row. No list change happens here.
                                listenr.change(data.get(position).getBeautician_id());
                            }
                        });
                // A null listener means the negative button just dismisses the dialog.
                builder.setNegativeButton("取消",null);
                builder.show();
            }
        });
        ImageLoader.getInstance().displayImage(data.get(position).getAvatar(), holder.beautHpc, options);
        return convertView;
    }

    static class ViewHolder {
        TextView reservation_id;
        TextView beautName;
        ImageView beautHpc;
        RatingBar beautScore;
        TextView beautIntro;
        TextView beautDistance;

    }

    public void setOnChangeListenr(OnChangeListenr listenr) {
        this.listenr = listenr;
    }

    /**
     * Callback for a confirmed change, which receives the chosen beautician's id.
     */
    public interface OnChangeListenr {
        void change(int bId);
    }
}
