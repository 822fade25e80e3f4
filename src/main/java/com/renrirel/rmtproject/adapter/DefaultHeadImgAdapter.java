/*
 * Supplies a grid of built-in avatar images in which each RecyclerView row holds two choices, one
 * from each row of a fixed two-row resource table. Binding sets both images for the position and
 * attaches click handlers that report the position and the chosen drawable resource id to the
 * listener passed at construction. View lookup is done by ButterKnife on the annotated holder
 * fields.
 */
package com.renrirel.rmtproject.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrirel.rmtproject.R;

public class DefaultHeadImgAdapter extends RecyclerView.Adapter<DefaultHeadImgAdapter.MyViewHolder> {



    private String TAG = DefaultHeadImgAdapter.class.getName();

    /**
     * Two rows of 11 drawable ids each; row 0 fills the first image and row 1 the second image of
     * every list item, so both rows must stay the same length.
     */
    private int[][] DEFAULT_HEAD_IMG = {{R.mipmap.b_5, R.mipmap.b_6, R.mipmap.b_7, R.mipmap.b_8,
            R.mipmap.b_9, R.mipmap.b_10, R.mipmap.b_12, R.mipmap.b_14, R.mipmap.b_17, R.mipmap.b_18,
            R.mipmap.b_19},{R.mipmap.b_1,R.mipmap.b_2,R.mipmap.b_3,R.mipmap.b_4,R.mipmap.b_11,
            R.mipmap.b_13,R.mipmap.b_15,R.mipmap.b_16,R.mipmap.b_20,R.mipmap.b_21,R.mipmap.b_22}};

    private Context ctx;
    private OnDefaultAdapterClickListener onDefaultAdapterClickListener;

    public DefaultHeadImgAdapter(Context ctx, OnDefaultAdapterClickListener onDefaultAdapterClickListener) {
        this.ctx = ctx;
        this.onDefaultAdapterClickListener = onDefaultAdapterClickListener;
    }

    @Override
    public DefaultHeadImgAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.default_head_image_item, parent, false);
        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final DefaultHeadImgAdapter.MyViewHolder holder, final int position) {
        // Position 2, for example, shows b_7 on the left and b_3 on the right.
        holder.mFirstHeadImgIv.setImageResource(DEFAULT_HEAD_IMG[0][position]);
        holder.mSecondHeadImgIv.setImageResource(DEFAULT_HEAD_IMG[1][position]);
        // Listeners are replaced on every bind so a recycled holder never reports the position it
        // showed before.
        holder.mFirstHeadImgIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDefaultAdapterClickListener != null) {
                    // The second argument is the resource id itself, so the receiver can show the
                    // same image without a lookup.
                    onDefaultAdapterClickListener.firstLineClick(position, DEFAULT_HEAD_IMG[0][position]);
                }
            }
        });

        holder.mSecondHeadImgIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDefaultAdapterClickListener != null) {
                    onDefaultAdapterClickListener.sencondLineClick(position, DEFAULT_HEAD_IMG[1][position]);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Only the length of row 0 is used; an index past the end of row 1 would throw in
        // onBindViewHolder.
        return DEFAULT_HEAD_IMG[0].length;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.first_head_image_iv)
        ImageView mFirstHeadImgIv;

        @BindView(R.id.second_head_image_iv)
        ImageView mSecondHeadImgIv;


        public MyViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields from itemView before any bind call uses them.
            ButterKnife.bind(this, itemView);

        }
    }

    /**
     * Both callbacks receive the adapter position from bind time and the drawable resource id
     * taken from the matching row.
     */
    public interface OnDefaultAdapterClickListener {
        void firstLineClick(int position, int source);

        void sencondLineClick(int position,int source);


    }
}
