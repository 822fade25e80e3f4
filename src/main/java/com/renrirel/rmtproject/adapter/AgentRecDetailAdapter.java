/*
 * Lists recommended-user types with their counts in a RecyclerView. When a fragment listener is
 * set, tapping a row builds a JSON object holding that row's user type and encrypts it with
 * SymDesUtil, using the "pkey" value from shared preferences. It then opens MyWebActivity on a URL
 * that carries the encrypted data and the stored "token". The listener is not called in this code;
 * it only decides whether taps act.
 */
package com.renrirel.rmtproject.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrirel.replacementlibrary.utils.ActivityUtils;
import com.renrirel.replacementlibrary.utils.SharedpreferenceUtils;
import com.renrirel.rmtproject.R;
import com.renrirel.rmtproject.activitybyweb.MyWebActivity;
import com.renrirel.rmtproject.beans.AgentUserType;
import com.renrirel.rmtproject.fragment.AgentRecDetailFragment;
import com.renrirel.rmtproject.utils.SymDesUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AgentRecDetailAdapter extends RecyclerView.Adapter<AgentRecDetailAdapter.ViewHolder> {

    private final List<AgentUserType> mValues;
    private final AgentRecDetailFragment.OnListFragmentInteractionListener mListener;
    private Activity activity;
    public AgentRecDetailAdapter(Activity activity,List<AgentUserType> items, AgentRecDetailFragment.OnListFragmentInteractionListener listener) {
        this.activity = activity;
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.agent_rec_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The holder keeps the bound bean; the click handler below reads from mValues by position
        // instead.
        holder.mItem = mValues.get(position);
        holder.mUsrTypeTv.setText(mValues.get(position).getRecUserType());
        holder.mRecUserCount.setText(mValues.get(position).getRecUserCount());

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener a tap does nothing.
                if (null != mListener) {
                    JSONObject json = new JSONObject();
                    try {
                        // If put fails, the exception is only printed and the request goes ahead
                        // with whatever the object holds.
                        json.put("value",mValues.get(position).getRecUserType());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String token = SharedpreferenceUtils.getStringData(activity, "token");
                    // The key and the token are read on every tap, so new stored values take
                    // effect without a rebind.
                    String datas = SymDesUtil.encrypt(SharedpreferenceUtils.getStringData(activity, "pkey"), json.toString());


                    // The query string carries the encrypted payload as datas and the stored token
                    // as token.
                    String url = "https://app.jobs.example/apply/userService/getRelationDetailsByValue?datas=" + datas + "&token=" + token;



                    ActivityUtils.getInstance().goToWebActivity(activity, MyWebActivity.class, "", url);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Finds the type and count views once, when the row is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mUsrTypeTv;
        public final TextView mRecUserCount;
        public AgentUserType mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mUsrTypeTv = (TextView) view.findViewById(R.id.user_type_tv);
            mRecUserCount = (TextView) view.findViewById(R.id.rec_user_count_tv);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mUsrTypeTv.getText() + "'";
        }
    }
}
