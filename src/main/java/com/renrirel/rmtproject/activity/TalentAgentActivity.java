/*
 * Shows a talent-agent screen with a header of invite and award figures loaded from a server, a
 * three-tab pager of agent lists, a join link, and an invite button that opens a share dialog.
 * initView binds the views, attaches the click handlers, builds the pager and starts the summary
 * request. shareRecInfo fills the share fields and opens the dialog, and shareCircle and
 * shareFreind later read those fields. The three list-interaction callbacks have empty bodies.
 */
package com.renrirel.rmtproject.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gyf.barlibrary.ImmersionBar;
import com.renrirel.replacementlibrary.activity.CLBaseActivity;
import com.renrirel.replacementlibrary.clbottomdialog.CLShareBottonDialog;
import com.renrirel.replacementlibrary.utils.ActivityUtils;
import com.renrirel.replacementlibrary.utils.SharedpreferenceUtils;
import com.renrirel.replacementlibrary.widget.NoScrollViewPager;
import com.renrirel.replacementlibrary.widget.TopBar;
import com.renrirel.rmtproject.R;
import com.renrirel.rmtproject.activitybyweb.MyWebActivity;
import com.renrirel.rmtproject.adapter.TalentAgentPagerAdapter;
import com.renrirel.rmtproject.beans.AgentCommisionMonthListBean;
import com.renrirel.rmtproject.beans.AgentRankBean;
import com.renrirel.rmtproject.beans.AgentUserType;
import com.renrirel.rmtproject.enums.ShareTypeEnum;
import com.renrirel.rmtproject.fragment.AgentRankFragment;
import com.renrirel.rmtproject.fragment.AgentRecDetailFragment;
import com.renrirel.rmtproject.fragment.CommissionDetailFragment;
import com.renrirel.rmtproject.okhttputil.OKHttpManager;
import com.renrirel.rmtproject.utils.DialogUtil;
import com.renrirel.rmtproject.utils.WeChatUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TalentAgentActivity extends CLBaseActivity implements AgentRecDetailFragment.OnListFragmentInteractionListener,
		CommissionDetailFragment.OnListFragmentInteractionListener, AgentRankFragment.OnListFragmentInteractionListener, CLShareBottonDialog.ShareBottomClickListener {

	@BindView(R.id.talent_agent_topbar_id)
	TopBar talentAgentTopbar;
	@BindView(R.id.agent_award_tv)
	TextView agentAwardTv;
	@BindView(R.id.kuaisujiaru_tv)
	TextView kuaisujiaruTv;
	@BindView(R.id.agent_invite_count_tv)
	TextView agentInviteCountTv;
	@BindView(R.id.agent_invite_friend_ll)
	LinearLayout agentInviteFriendLl;
	@BindView(R.id.talent_agent_tabs)
	TabLayout talentAgentTabs;
	@BindView(R.id.talent_agent_viewpager)
	NoScrollViewPager talentAgentViewpager;

	private String TAG = TalentAgentActivity.class.getName();
	/**
	 * Holds this activity once initView has run, and serves as the Context for the click handlers,
	 * the summary request and the share calls.
	 */
	private Activity activity;
	private ImmersionBar mImmersionBar;

	private CLShareBottonDialog clShareBottonDialog;
	/**
	 * These share fields are written only by shareRecInfo and read by shareCircle and shareFreind,
	 * so they stay null until the invite button has been tapped.
	 */
	private String mShareURl;
	private String mShareTitle;
	private String mShareContent;
	private String mShareIcomUrl;







	@Override
	protected void setContentViewByID() {
		setContentView(R.layout.activity_talent_agent);
		// The ImmersionBar kept in this field is released in onDestroy.
		mImmersionBar = ImmersionBar.with(this);
		mImmersionBar.keyboardEnable(true)
				.fitsSystemWindows(true)
				.statusBarColor(R.color.rcyh_subject_red_color)
				.init();
	}


	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Runs initView again after state is restored, which rebinds the views, reattaches the
		// listeners, builds a new pager adapter and repeats the summary request.
		initView();

	}

	@Override
	protected void initView() {
		// Binding has to come first because every statement below dereferences a bound view.
		ButterKnife.bind(this);
		activity = this;
		talentAgentTopbar.setOnTopbarClickListner(new TopBar.topBarClickListenter() {
			@Override
			public void onLeftClick() {
				if (TalentAgentActivity.this.activity != null){
					ActivityUtils.getInstance().finishCurrentActivity(activity);
				}
			}

			@Override
			public void onRightClick() {

			}
		});
		kuaisujiaruTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TalentAgentActivity.this.activity != null){
					ActivityUtils.getInstance().goToWebActivity(activity,MyWebActivity.class,"快速加入","https://app.jobportal.example/public/promote");
				}
			}
		});
		agentInviteFriendLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareRecInfo();
			}
		});
		ArrayList<Fragment> fragments = new ArrayList<>();
		// All three tabs are created with the same argument, 3. Their order in this list sets the
		// tab order, since setupWithViewPager builds the tabs from the adapter's pages.
		fragments.add(AgentRecDetailFragment.newInstance(3));
		fragments.add(CommissionDetailFragment.newInstance(3));
		fragments.add(AgentRankFragment.newInstance(3));
		TalentAgentPagerAdapter adapter = new TalentAgentPagerAdapter(getSupportFragmentManager(),fragments);
		talentAgentViewpager.setAdapter(adapter);
		talentAgentTabs.setupWithViewPager(talentAgentViewpager);
		// Fixed mode spreads the tabs across the width instead of letting them scroll.
		talentAgentTabs.setTabMode(TabLayout.MODE_FIXED);

		// The request starts only after the text views it updates are bound.
		getUserRecInfoSum();
	}

	private void getUserRecInfoSum(){
		Map<String, String> param = new HashMap<>();
		// The stored token is the only form parameter sent.
		param.put("token", SharedpreferenceUtils.getStringData(activity, "token"));
		OKHttpManager.getInstance().okhttpByPost("https://app.jobportal.example/apply/userService/getRelationSum", param, new OKHttpManager.OKHttpJsonObjectListener() {
			@Override
			public void onSuccess(JSONObject response) {
				try {
					String reCode = response.getString("reCode");
					// Only reCode X0000 updates the header. Any other code leaves both texts
					// unchanged and shows no message.
					switch (reCode) {
						case "X0000":
							JSONObject rel = response.getJSONObject("rel");
							// optInt gives 0 when inviteCount is missing, but getInt throws when
							// profit_num is missing, which lands in the catch after the invite
							// count has already been shown. For example, rel {inviteCount: 5,
							// profit_num: 12} sets the texts to 5 and 12.
							agentInviteCountTv.setText(""+rel.optInt("inviteCount"));
							agentAwardTv.setText(rel.getInt("profit_num") + "");
							break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(IOException e) {
				// Every IOException reaches this branch and shows the same dialog message.
				DialogUtil.showMsg(activity, "网络请求超时");
			}
		});
	}

	public void shareRecInfo(){
		// The share link embeds the user_phone value stored in shared preferences as its query
		// parameter.
		mShareURl = "http://weixin.jobportal.example/identity/regist?tjPhone=" + SharedpreferenceUtils.getStringData(activity, "user_phone");
		mShareTitle = "邀好友升职加薪,万友引利贺新年";
		mShareContent = "快快带您赚钱，轻松月入10000元，抓紧赶快。";
		// Each tap creates a new dialog. Registering this activity as the listener ties the dialog
		// to this class's shareCircle and shareFreind implementations.
		clShareBottonDialog = CLShareBottonDialog.newInstance();
		clShareBottonDialog.setListener(this);
		clShareBottonDialog.show(getSupportFragmentManager(), "dialog");
	}

	@Override
	public void onListFragmentInteraction(AgentCommisionMonthListBean item) {

	}

	@Override
	public void onListFragmentInteraction(AgentRankBean item) {

	}

	@Override
	public void onListFragmentInteraction(AgentUserType item) {

	}

	@Override
	protected void onDestroy() {
		// Released before super.onDestroy, and only when setContentViewByID has created it.
		if (mImmersionBar != null) {
			mImmersionBar.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void shareCircle() {
		// Both share methods decode the same drawable and pass the same fields. They differ only
		// in the share type: timeline here and friend chat in shareFreind.
		Bitmap bmp=BitmapFactory.decodeResource(getResources(), R.drawable.talent_agent_share_icon);
		WeChatUtils.shareToWeiXin(activity, mShareURl, mShareTitle, mShareContent, bmp, ShareTypeEnum.SHARE_TO_WECHAT_TIMELINE.getType());
	}

	@Override
	public void shareFreind() {
		Bitmap bmp=BitmapFactory.decodeResource(getResources(), R.drawable.talent_agent_share_icon);
		WeChatUtils.shareToWeiXin(activity, mShareURl, mShareTitle, mShareContent, bmp, ShareTypeEnum.SHARE_TO_WECHAT_FRIEDND.getType());
	}
}
