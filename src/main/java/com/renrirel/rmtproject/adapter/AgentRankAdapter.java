/*
 * Shows an agent ranking in a RecyclerView. Each row holds a name, an id, a total amount, an
 * avatar loaded with Picasso and a rank marker. The top three ranks get a medal image and other
 * ranks are shown as text. A row tap passes the bean bound to that holder to the fragment's
 * interaction listener, if one was given.
 */
package com.renrirel.rmtproject.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrirel.rmtproject.R;
import com.renrirel.rmtproject.beans.AgentRankBean;
import com.renrirel.rmtproject.fragment.AgentRankFragment;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AgentRankAdapter extends RecyclerView.Adapter<AgentRankAdapter.ViewHolder> {

    private final List<AgentRankBean> mValues;
    private final AgentRankFragment.OnListFragmentInteractionListener mListener;
    private Context mContext;

    public AgentRankAdapter(Context context, List<AgentRankBean> items, AgentRankFragment.OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_agent_rank_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The holder keeps its bean so that the click listener reports the item most recently
        // bound to it.
        holder.mItem = mValues.get(position);
        holder.nameTv.setText(mValues.get(position).getName());
        holder.idContentTv.setText(mValues.get(position).getId());
        holder.sumMoneyTv.setText(mValues.get(position).getSumMongey());
        // The placeholder image shows until Picasso has loaded the avatar into the view.
        Picasso.with(mContext).load(mValues.get(position).getHeadImg()).placeholder(R.mipmap.com_logo_holder_icon).into(holder.headPicIv);

        // Ranks "1" to "3" get a medal background and any other rank is shown as text. The
        // comparison is on strings, so a value like "01" falls into the text branch. Text and
        // background are both cleared first, as a reused row may come from another rank.
        holder.iconTv.setText("");
        holder.iconTv.setBackgroundResource(0);
        if ("1".equals(mValues.get(position).getRankIndex())) {
            holder.iconTv.setBackgroundResource(R.mipmap.champion_icon);
        } else if ("2".equals(mValues.get(position).getRankIndex())) {
            holder.iconTv.setBackgroundResource(R.mipmap.second_place_icon);
        } else if ("3".equals(mValues.get(position).getRankIndex())) {
            holder.iconTv.setBackgroundResource(R.mipmap.third_place_icon);
        } else {
            // For example, rank "4" shows the text "4" with no background, since both were cleared
            // above.
            holder.iconTv.setText(mValues.get(position).getRankIndex());
        }

        // A new listener is set on each bind; it reads holder.mItem at tap time.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    // Notify the active callbacks interface (the activity, if the
                    // fragment is attached to one) that an item has been selected.
                    mListener.onListFragmentInteraction(holder.mItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Finds each child view once, when the row is created, and keeps it for every later bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView iconTv;
        public final TextView nameTv;
        public final TextView idContentTv;
        public final TextView sumMoneyTv;
        public final ImageView headPicIv;
        public AgentRankBean mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            iconTv = (TextView) view.findViewById(R.id.icon_tv);
            nameTv = (TextView) view.findViewById(R.id.name_tv);
            idContentTv = (TextView) view.findViewById(R.id.id_content_tv);
            sumMoneyTv = (TextView) view.findViewById(R.id.sum_money_tv);
            headPicIv = (ImageView) view.findViewById(R.id.head_pic_iv);

        }

        @Override
        public String toString() {
            // Adds the shown name to the default text, which helps when logging a holder.
            return super.toString() + " '" + nameTv.getText() + "'";
        }
    }
}
