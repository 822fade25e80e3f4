/*
 * Shows commission totals month by month. Each row has a nested RecyclerView that lists that
 * month's detail entries through CommissionMonthListAdapter. The choose icon reports the month
 * bean to an optional MonthSelectListener, set with setMonthSelectListener. A row tap reports the
 * bound bean to the fragment's interaction listener. Both listeners are checked for null at tap
 * time, so they can be set or changed after rows are bound.
 */
package com.renrirel.rmtproject.adapter;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrirel.rmtproject.R;
import com.renrirel.rmtproject.beans.AgentCommisionMonthListBean;
import com.renrirel.rmtproject.beans.AgentCommissionDetailBean;
import com.renrirel.rmtproject.fragment.CommissionDetailFragment;

import java.util.ArrayList;
import java.util.List;

public class CommissionDetailAdapter extends RecyclerView.Adapter<CommissionDetailAdapter.ViewHolder> {

    private final List<AgentCommisionMonthListBean> mValues;
    private final CommissionDetailFragment.OnListFragmentInteractionListener mListener;
    private Context mConext;
    /**
     * Optional; taps on the choose icon do nothing while this is null.
     */
    private MonthSelectListener monthSelectListener;

    public CommissionDetailAdapter(Context context, List<AgentCommisionMonthListBean> items, CommissionDetailFragment.OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
        mConext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_commission_detail_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mItem = mValues.get(position);
        holder.mAgentMonthDateTv.setText(mValues.get(position).getMonthDate());
        holder.mAgentMonthMoneyTv.setText(mValues.get(position).getMonthMoney());
        holder.mAgentMonthChoseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != monthSelectListener) {
                    // Uses the position captured at this bind and reads the list again when the
                    // tap happens.
                    monthSelectListener.monthSelect(mValues.get(position));
                }
            }
        });


        // The nested layout manager and adapter are replaced on every bind so a recycled row shows
        // the details of its current month; the divider is added once per row view.
        holder.mMonthDetailRecyclerView.setLayoutManager(new LinearLayoutManager(mConext));
        // A RecyclerView keeps its decorations across rebinds, so without this check each reuse of
        // a row would add one more divider.
        if (holder.mMonthDetailRecyclerView.getItemDecorationCount() == 0) {
            holder.mMonthDetailRecyclerView.addItemDecoration(new DividerItemDecoration(mConext, DividerItemDecoration.VERTICAL));
        }
        List<AgentCommissionDetailBean> detailBeanList = mValues.get(position).getDetailBeanList();
        // A month with no detail list gets an empty one, so the nested adapter always has a list
        // and the row shows no entries.
        if (null == detailBeanList) {
            detailBeanList = new ArrayList<>();
        }
        // A new nested adapter is made on each bind, so a reused row never shows the entries of an
        // earlier month.
        holder.mMonthDetailRecyclerView.setAdapter(new CommissionMonthListAdapter(mConext, detailBeanList));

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

    public MonthSelectListener getMonthSelectListener() {
        return monthSelectListener;
    }

    public void setMonthSelectListener(MonthSelectListener monthSelectListener) {
        this.monthSelectListener = monthSelectListener;
    }

    /**
     * Finds the month views and the nested list once, when the row is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mAgentMonthDateTv;
        public final TextView mAgentMonthMoneyTv;
        public final ImageView mAgentMonthChoseIv;
        public final RecyclerView mMonthDetailRecyclerView;

        public AgentCommisionMonthListBean mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mAgentMonthDateTv = (TextView) view.findViewById(R.id.agent_month_date_tv);
            mAgentMonthMoneyTv = (TextView) view.findViewById(R.id.agent_month_money_tv);
            mAgentMonthChoseIv = (ImageView) view.findViewById(R.id.agent_month_chose_iv);
            mMonthDetailRecyclerView = (RecyclerView) view.findViewById(R.id.month_detail_recyclerview);

        }

        @Override
        public String toString() {
            return super.toString() + " '" + mAgentMonthDateTv.getText() + "'";
        }
    }

    /**
     * Called with the month bean whose choose icon was tapped.
     */
    public interface MonthSelectListener {
        public void monthSelect(AgentCommisionMonthListBean monthDateBean);
    }
}
