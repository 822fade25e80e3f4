/*
 * Shows a list of AgentCommissionDetailBean records in a RecyclerView, one inflated row per bean
 * showing its name, commission date and commission money. The adapter keeps the caller's list
 * rather than a copy, so the row count and contents follow that list, and the caller must notify
 * the adapter after changing it.
 */
package com.renrirel.rmtproject.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrirel.rmtproject.R;
import com.renrirel.rmtproject.beans.AgentCommissionDetailBean;

import java.util.List;

public class CommissionMonthListAdapter extends RecyclerView.Adapter<CommissionMonthListAdapter.ViewHolder> {

    /**
     * Shared with the caller; its size is the item count and each index maps to one row.
     */
    private final List<AgentCommissionDetailBean> mValues;

    private Context mConext;

    public CommissionMonthListAdapter(Context context, List<AgentCommissionDetailBean> items) {
        mValues = items;
        this.mConext = context;
    }

    @Override
    public CommissionMonthListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_commission_month_detail_item, parent, false);
        return new CommissionMonthListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CommissionMonthListAdapter.ViewHolder holder, int position) {
        // The bean is kept on the holder so code holding a ViewHolder can reach the record it
        // currently shows; it is overwritten whenever the holder is recycled for another position.
        holder.mItem = mValues.get(position);
        holder.monthDetailNameTv.setText(mValues.get(position).getName());
        holder.amonthDetailDateTv.setText(mValues.get(position).getCommissionDate());
        holder.amonthDetailMoneyTv.setText(mValues.get(position).getCommissionMoney());
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Looks up the three text views once when the row is inflated, so binding only sets text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView monthDetailNameTv;
        public final TextView amonthDetailDateTv;
        public final TextView amonthDetailMoneyTv;

        public AgentCommissionDetailBean mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            monthDetailNameTv = (TextView) view.findViewById(R.id.month_detail_name_tv);
            amonthDetailDateTv = (TextView) view.findViewById(R.id.amonth_detail_date_tv);
            amonthDetailMoneyTv = (TextView) view.findViewById(R.id.amonth_detail_money_tv);
        }

        @Override
        public String toString() {
            // Appends the displayed name to the default holder description for easier logging.
            return super.toString() + " '" + monthDetailNameTv.getText() + "'";
        }
    }
}
