/*
 * Shows add-value items in a RecyclerView built on BaseRecyclerViewAdapter, which gets the row
 * layout id and hands onBindData a holder that finds child views. Each bind styles the row from
 * its selected flag, and purchased rows then override that style, lose the checkbox and have their
 * click area disabled. Tapping a row's click area moves the selection kept in tempPosition and
 * redraws the list. The question icon opens VIPIntroduceActivity with a service type. The open
 * button passes the row to an OnOpenClickLister set by the caller. getSelectPosition returns null
 * until the first row tap.
 */
package com.renrirel.rmtproject.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrirel.replacementlibrary.utils.ActivityUtils;
import com.renrirel.rmtproject.R;
import com.renrirel.rmtproject.activity.VIPIntroduceActivity;
import com.renrirel.rmtproject.beans.AddValueBean;
import com.renrirel.rmtproject.enums.AddValueBuyStatusEnum;

import java.util.List;

public class AddValueAdapter2 extends BaseRecyclerViewAdapter<AddValueBean> {

    private List<AddValueBean> dataList;
    private LayoutInflater layoutinflater;
    private Context context;
    /**
     * Null until the user taps a row, which lets the first tap skip clearing an earlier row.
     */
    private Integer tempPosition;

    public AddValueAdapter2(Context context, List<AddValueBean> dataList) {
        super(context, dataList, R.layout.add_value_item);
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    protected void onBindData(final RecyclerViewHolder holder, final AddValueBean addValueBean, final int position) {
        // The open-button listener is attached only once per view. The position it reports, and the
        // bean it hands on, are read from the view tag, which is rewritten on every bind, so a
        // recycled view reports its current row.
        View view = holder.getView(R.id.tv_open);
        view.setTag(position);
        if (!view.hasOnClickListeners()) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onOpenClick != null) {
                        // The bean comes from dataList at the tagged index, not from the bean
                        // captured at this bind.
                        onOpenClick.onOpenClick(v, (Integer) v.getTag(), dataList.get((Integer) v.getTag()));
                    }
                }
            });
        }

        TextView addValueNameText = (TextView) holder.getView(R.id.add_value_name);
        TextView addValueMoneyText = (TextView) holder.getView(R.id.add_value_money);
        TextView addValueDaysText = (TextView) holder.getView(R.id.add_value_days_tv);
        TextView addValueDaysTextBefore = (TextView) holder.getView(R.id.add_value_days_before);
        TextView addValueDaysTextAfter = (TextView) holder.getView(R.id.add_value_days_after);
        TextView buyStatusText = (TextView) holder.getView(R.id.buy_status_text);
        ImageView addValueQuestionIv = (ImageView) holder.getView(R.id.question_iv);
        CheckBox addValueCheckBox = (CheckBox) holder.getView(R.id.check_buy);
        RelativeLayout addValueItemRl = (RelativeLayout) holder.getView(R.id.add_value_item_rl);
        RelativeLayout click_rl = (RelativeLayout) holder.getView(R.id.click_rl);
        // This sets the base look from the selected flag; the purchased block below may replace
        // it.
        addValueCheckBox.setChecked(addValueBean.getSelected());
        if (addValueCheckBox.isChecked()) {
            addValueItemRl.setBackgroundResource(R.drawable.addvalue_item_bg_shape);
            addValueDaysText.setTextColor(context.getResources().getColor(R.color.white));
            addValueDaysTextBefore.setTextColor(context.getResources().getColor(R.color.white));
            addValueDaysTextAfter.setTextColor(context.getResources().getColor(R.color.white));
            addValueNameText.setTextColor(context.getResources().getColor(R.color.white));
            addValueMoneyText.setTextColor(context.getResources().getColor(R.color.white));
            addValueQuestionIv.setBackgroundResource(R.mipmap.question_mark_white_icon);

        } else {
            addValueItemRl.setBackgroundResource(R.drawable.addvalue_item_white_bg_shape);
            addValueDaysText.setTextColor(context.getResources().getColor(R.color.color_red_1));
            addValueDaysTextBefore.setTextColor(context.getResources().getColor(R.color.black_alpha_50));
            addValueDaysTextAfter.setTextColor(context.getResources().getColor(R.color.black_alpha_50));
            addValueNameText.setTextColor(context.getResources().getColor(R.color.color_black_30));
            addValueMoneyText.setTextColor(context.getResources().getColor(R.color.color_red_1));
            addValueQuestionIv.setBackgroundResource(R.mipmap.question_mark_icon);
        }

        // Purchased items override the styling above. The row click is disabled, the checkbox is
        // hidden and the selected look is forced. This block must stay after the checked/unchecked
        // block so that it wins; other items get the click and the checkbox back, as a recycled
        // view may come from a purchased one.
        if (AddValueBuyStatusEnum.PURCHASED.getStatus().equals(addValueBean.getBuyStatus())) {
            click_rl.setEnabled(false);
            click_rl.setClickable(false);
            buyStatusText.setVisibility(View.VISIBLE);
            addValueCheckBox.setVisibility(View.INVISIBLE);
            addValueItemRl.setBackgroundResource(R.drawable.addvalue_item_bg_shape);
            addValueDaysText.setTextColor(context.getResources().getColor(R.color.white));
            addValueNameText.setTextColor(context.getResources().getColor(R.color.white));
            addValueMoneyText.setTextColor(context.getResources().getColor(R.color.white));
            addValueQuestionIv.setBackgroundResource(R.mipmap.question_mark_white_icon);
        } else {
            click_rl.setEnabled(true);
            click_rl.setClickable(true);
            buyStatusText.setVisibility(View.GONE);
            addValueCheckBox.setVisibility(View.VISIBLE);
        }

        addValueNameText.setText(addValueBean.getAddValueName());
        addValueMoneyText.setText("￥" + addValueBean.getAddValueMoney());
        // The day count is set as it stands, and the text around it sits in the separate before
        // and after views styled above.
        addValueDaysText.setText(addValueBean.getAddValueDays());

        // The listener is replaced on each bind, so it uses this bind's bean.
        addValueQuestionIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the strings "1", "2" and "3" map to a number; any other value, null
                // included, leaves serviceType null.
                Integer serviceType = null;
                if ("1".equals(addValueBean.getServiceType())) {
                    serviceType = 1;
                } else if ("2".equals(addValueBean.getServiceType())) {
                    serviceType = 2;
                } else if ("3".equals(addValueBean.getServiceType())) {
                    serviceType = 3;
                }
                Bundle bundle = new Bundle();
                // Unknown service types are passed without the extra
                if (serviceType != null) {
                    bundle.putInt("serviceType", serviceType);
                }
                // The context is cast to Activity, so the adapter must be built with an Activity,
                // or this tap throws a ClassCastException.
                ActivityUtils.getInstance().goToActivity((Activity) context, VIPIntroduceActivity.class, bundle);
            }
        });


        click_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Null on the first tap, so there is no earlier row to clear. Tapping the selected
                // row clears it and sets it again, so it stays selected.
                if (tempPosition != null) {
                    dataList.get(tempPosition).setSelected(false);
                }
                tempPosition = position;
                dataList.get(tempPosition).setSelected(true);
                // Redraws all rows so that the old and the new selection restyle together.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Null before any row tap; otherwise the index of the last tapped row.
     */
    public Integer getSelectPosition() {
        return this.tempPosition;
    }

    public OnOpenClickLister getOnOpenClick() {
        return onOpenClick;
    }

    public void setOnOpenClick(OnOpenClickLister onOpenClick) {
        this.onOpenClick = onOpenClick;
    }

    /**
     * Optional; taps on the open button do nothing while this is null.
     */
    private OnOpenClickLister onOpenClick;

    /**
     * Receives the open-button view, the row index read from its tag, and that row's bean.
     */
    public interface OnOpenClickLister {
        void onOpenClick(View view, int positon, AddValueBean addValueBean);
    }
}
