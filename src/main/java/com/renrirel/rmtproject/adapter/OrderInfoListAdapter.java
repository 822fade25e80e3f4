/*
 * Lists orders in a RecyclerView, showing number, service, time, a readable state name and amount
 * for each OrderItemBean. Rows whose state is unpaid or in progress show two action buttons, which
 * call back to the listener to continue payment or cancel the order. The adapter keeps the
 * caller's list, so any change to it must be followed by a notify call for the rows to refresh.
 */
package com.renrirel.rmtproject.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrirel.rmtproject.R;
import com.renrirel.rmtproject.beans.OrderItemBean;
import com.renrirel.rmtproject.enums.OrderStateEnum;

import java.util.List;

public class OrderInfoListAdapter extends RecyclerView.Adapter<OrderInfoListAdapter.ViewHolder> {

    /**
     * Kept by reference, so positions passed to the listener index into the caller's list.
     */
    private List<OrderItemBean> dataList;

    private Activity mActivity;
    /**
     * May be null; every click checks before calling it, so taps are then ignored.
     */
    private OrderListListner orderListListner;

    public OrderInfoListAdapter(Activity activity, List<OrderItemBean> dataList, OrderListListner orderListListner) {
        this.mActivity = activity;
        this.dataList = dataList;
        this.orderListListner = orderListListner;
    }

    @Override
    public OrderInfoListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.order_info_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Final so the click handlers below capture the exact bean shown in this row.
        final OrderItemBean orderItemBean = dataList.get(position);
        // The order number is shown after a fixed label prefix, and the amount below gets a
        // currency suffix.
        holder.orderNumTv.setText("订单编号:" + orderItemBean.getOrderNum());
        holder.serviceNameTv.setText(orderItemBean.getServiceName());
        holder.orderTimeTv.setText(orderItemBean.getOrderTime());
        // An unknown state shows an empty label instead of failing.
        holder.orderStateTv.setText(getStateName(orderItemBean.getOrderState()));
        holder.orderMoneyTv.setText(orderItemBean.getOrderMoney() + "元");

        //为未支付或处理中订单显示按钮
        if (OrderStateEnum.WEI_ZHI_FU.getState().equals(orderItemBean.getOrderState())
                || OrderStateEnum.CHU_LI_ZHONG.getState().equals(orderItemBean.getOrderState())) {
            // Visibility is set in both branches because a recycled holder may still carry the
            // buttons' state from an earlier order.
            holder.continuPayTv.setVisibility(View.VISIBLE);
            holder.cancelOrderTv.setVisibility(View.VISIBLE);
        } else {
            holder.continuPayTv.setVisibility(View.GONE);
            holder.cancelOrderTv.setVisibility(View.GONE);
        }

        // Handlers are set on every bind, even when the buttons are hidden, so each recycled
        // holder reports its current bean and position.
        holder.continuPayTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderListListner != null) {
                    orderListListner.continuPay(orderItemBean, position);
                }
            }
        });

        holder.cancelOrderTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderListListner != null) {
                    orderListListner.cancelPay(orderItemBean, position);
                }
            }
        });
    }

    /**
     * Linear scan over all enum values. It returns the message of the first state equal to
     * orderState, or "" when none matches, including null.
     */
    private String getStateName(String orderState) {
        for (OrderStateEnum state : OrderStateEnum.values()) {
            if (state.getState().equals(orderState)) {
                return state.getMessage();
            }
        }
        return "";
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Holds the row's seven text views, looked up once at inflation.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView orderNumTv;
        public final TextView serviceNameTv;
        public final TextView orderTimeTv;
        public final TextView orderStateTv;
        public final TextView orderMoneyTv;
        public final TextView continuPayTv;
        public final TextView cancelOrderTv;

        public ViewHolder(View view) {
            super(view);
            orderNumTv = (TextView) view.findViewById(R.id.order_num_tv);
            serviceNameTv = (TextView) view.findViewById(R.id.service_name_tv);
            orderTimeTv = (TextView) view.findViewById(R.id.order_time_tv);
            orderStateTv = (TextView) view.findViewById(R.id.order_state_tv);
            orderMoneyTv = (TextView) view.findViewById(R.id.order_money_tv);
            continuPayTv = (TextView) view.findViewById(R.id.continu_pay_tv);
            cancelOrderTv = (TextView) view.findViewById(R.id.cancel_order_tv);
        }
    }

    /**
     * Each callback gets the bean and the position it had when the row was bound.
     */
    public interface OrderListListner {
        //继续支付
        void continuPay(OrderItemBean orderItemBean, int positiong);

        //取消订单
        void cancelPay(OrderItemBean orderItemBean, int positiong);

    }
}
