/*
 * Shows add-value items in a ListView-style BaseAdapter where one row at a time is marked
 * selected. getView inflates a row only when there is no view to reuse and keeps its child views
 * in a ViewHolder stored as the view tag. It then styles the row from the bean's selected flag and
 * shows the purchased label from its buy status. Tapping a row's checkbox moves the selected flag
 * from the row at tempPosition to the tapped row and redraws the list, and getSelectPosition gives
 * that index to callers.
 */
package com.renrirel.rmtproject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrirel.rmtproject.R;
import com.renrirel.rmtproject.beans.AddValueBean;
import com.renrirel.rmtproject.enums.AddValueBuyStatusEnum;
import com.renrirel.rmtproject.utils.DialogUtil;

import java.util.List;

public class AddValueAdapter extends BaseAdapter {
    private List<AddValueBean> dataList;
    private LayoutInflater layoutinflater;
    private Context context;
    /**
     * Index of the row last tapped. It starts at 0, so the first checkbox tap clears item 0's flag
     * before setting the tapped one, whether or not item 0 was selected.
     */
    private int tempPosition;

    public AddValueAdapter(Context context, List<AddValueBean> dataList) {
        this.context = context;
        this.dataList = dataList;
        layoutinflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return this.dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position is used as the id, so an id follows the position and not the item.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        AddValueBean addValueBean = dataList.get(position);
        // Only a new row inflates the layout and looks up its children; a reused convertView
        // already carries its holder in the tag set below.
        if (null == convertView) {
             holder = new ViewHolder();
            convertView = layoutinflater.inflate(R.layout.add_value_item, null);
            holder.addValueNameText = (TextView) convertView.findViewById(R.id.add_value_name);
            holder.addValueMoneyText = (TextView) convertView.findViewById(R.id.add_value_money);
            holder.addValueDaysText = (TextView) convertView.findViewById(R.id.add_value_days);
            holder.buyStatusText = (TextView) convertView.findViewById(R.id.buy_status_text);
            holder.addValueQuestionIv = (ImageView) convertView.findViewById(R.id.question_iv);
            holder.addValueCheckBox = (CheckBox) convertView.findViewById(R.id.check_buy);
            holder.addValueItemRl = (RelativeLayout) convertView.findViewById(R.id.add_value_item_rl);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        // The checkbox is driven from the bean and not from the user's touch, so each redraw shows
        // the model; the styling branch then reads that state back.
        holder.addValueCheckBox.setChecked(addValueBean.getSelected());
        if (holder.addValueCheckBox.isChecked()) {
            holder.addValueItemRl.setBackgroundResource(R.drawable.addvalue_item_bg_shape);
            holder.addValueDaysText.setTextColor(context.getResources().getColor(R.color.white));
            holder.addValueNameText.setTextColor(context.getResources().getColor(R.color.white));
            holder.addValueMoneyText.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.addValueItemRl.setBackgroundResource(R.drawable.addvalue_item_white_bg_shape);
            holder.addValueDaysText.setTextColor(context.getResources().getColor(R.color.color_black_30));
            holder.addValueNameText.setTextColor(context.getResources().getColor(R.color.color_black_30));
            holder.addValueMoneyText.setTextColor(context.getResources().getColor(R.color.color_red_1));
        }

        // The status is compared as a string against the enum's value, so a null buy status hides
        // the label.
        if (AddValueBuyStatusEnum.PURCHASED.getStatus().equals(addValueBean.getBuyStatus())) {
            holder.buyStatusText.setVisibility(View.VISIBLE);
        } else {
            holder.buyStatusText.setVisibility(View.GONE);
        }
        holder.addValueNameText.setText(addValueBean.getAddValueName());
        holder.addValueMoneyText.setText("￥" + addValueBean.getAddValueMoney());
        holder.addValueDaysText.setText("有效期" + addValueBean.getAddValueDays() + "天");

        // Listeners are replaced on each bind so they capture the position of this call.
        holder.addValueQuestionIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtil.showMsg(context, dataList.get(position).getDescription());
            }
        });

        holder.addValueCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The old row is cleared before tempPosition moves. Tapping the row that is
                // already selected clears it and sets it again, so it stays selected.
                dataList.get(tempPosition).setSelected(false);
                tempPosition = position;
                dataList.get(tempPosition).setSelected(true);

                // Redraws every row so that both the old and the new selection restyle; the
                // checkbox's own toggle is replaced by setChecked on rebind.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }



    /**
     * Returns the last tapped index, or 0 before any tap, whether or not that row is selected.
     */
    public int getSelectPosition() {
        return this.tempPosition;
    }

    class ViewHolder {
        private TextView addValueNameText;
        private TextView addValueMoneyText;
        private TextView addValueDaysText;
        private TextView buyStatusText;
        private ImageView addValueQuestionIv;
        private CheckBox addValueCheckBox;
        private RelativeLayout addValueItemRl;
    }
}
