/*
 * Lists system-recommended users with name, phone and head image, and makes each row a picker. A
 * tap puts that row's SystemRecUserBean into a result Intent under "data", sets RESULT_OK on the
 * host activity and finishes it. The bean crosses the Intent as a Serializable.
 */
package com.renrirel.rmtproject.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrirel.rmtproject.R;
import com.renrirel.rmtproject.beans.SystemRecUserBean;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 系统推荐人列表；点击一行把该推荐人以 "data" 返回给上一个界面。
 */
public class SysRecUserAdapter extends RecyclerView.Adapter<SysRecUserAdapter.ViewHolder> {

    private final Activity activity;
    private final List<SystemRecUserBean> dataList;

    public SysRecUserAdapter(Activity activity, List<SystemRecUserBean> dataList) {
        this.activity = activity;
        this.dataList = dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sys_rec_user_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // final so the click listener created below captures this position's bean; a recycled
        // holder gets a new listener on each bind, which replaces the old one.
        final SystemRecUserBean bean = dataList.get(position);
        holder.nameTv.setText(bean.getName());
        holder.telTv.setText(bean.getTel());
        // Picasso's into cancels any earlier load into the same ImageView, so a recycled row does
        // not end up with a previous user's picture.
        Picasso.with(activity).load(bean.getHeadPicUrl()).placeholder(R.mipmap.com_logo_holder_icon).into(holder.headIv);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("data", bean);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return dataList == null ? 0 : dataList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView headIv;
        public final TextView nameTv;
        public final TextView telTv;

        public ViewHolder(View view) {
            super(view);
            headIv = (ImageView) view.findViewById(R.id.sys_rec_user_head_iv);
            nameTv = (TextView) view.findViewById(R.id.sys_rec_user_name_tv);
            telTv = (TextView) view.findViewById(R.id.sys_rec_user_tel_tv);
        }
    }
}
