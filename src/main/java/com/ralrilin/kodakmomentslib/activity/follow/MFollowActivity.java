/*
 * Shows a list of follow relationships for a user, either the accounts they follow or their
 * followers, chosen by an intent flag. onCreate binds the RecyclerView and action bar, then
 * getFollowInfForUserData fetches the target user's follow info. Its callback picks one list and
 * builds a FollowAdapter only once the signed-in account's own follow result is also known,
 * fetching that too when KAAccountManager holds none. onResume repeats the adapter step, so the
 * adapter can be rebuilt from whatever list is current at that moment.
 */
package com.ralrilin.kodakmomentslib.activity.follow;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;

import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.AppConstants.FollowType;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.adapter.mobile.social.FollowAdapter;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.follow.FollowEntity;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.follow.FollowResult;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.follow.FollowingEntity;
import com.ralrilin.kodakmomentslib.manager.KAAccountManager;
import com.ralrilin.kodakmomentslib.thread.comments.CommentBaseTask.TaskComplatedListener;
import com.ralrilin.kodakmomentslib.thread.follow.GetFollowInfoForUserTask;
import com.ralrilin.kodakmomentslib.thread.follow.GetFollowInfoForUserTask.GetFollowInfoForUserRequest;
import com.ralrilin.kodakmomentslib.widget.mobile.MActionBar;

import java.util.ArrayList;
import java.util.List;

public class MFollowActivity extends BaseFollowActivity {

	//PARAMETERS
	private boolean isOther;
	/**
	 * True when the intent asks for the accounts being followed; false, the default, shows
	 * followers.
	 */
	private boolean isFollowingType;
	private List<FollowingEntity> followingEntityList = new ArrayList<FollowingEntity>();
	private List<FollowingEntity> followerEntityList = new ArrayList<FollowingEntity>();
	private List<FollowingEntity> followRequestSentEntityList = new ArrayList<FollowingEntity>();
	/**
	 * The list given to the adapter; it stays the initial empty list until the first fetch
	 * completes, then refers to the same object as followingEntityList or followerEntityList.
	 */
	private List<FollowingEntity> followEntityList = new ArrayList<FollowingEntity>();

	/**
	 * Set only inside the fetch callback, so it is null until that callback has run.
	 */
	private AppConstants.FollowType type;
	private FollowAdapter adapter;
	private String eventStr = "";

	//DATA 
	GetFollowInfoForUserRequest request;

	//VIEWS
	private MActionBar vActionBar;
	private RecyclerView followingList;

	//CONFIG
	public static final String KeyIsFollowingType = "KeyIsFollowingType";

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = MFollowActivity.this;
		setContentView(R.layout.activity_m_following);

		getViews();
		getFollowInfForUserData();
	}

	private void getViews() {
		followingList =(RecyclerView) findViewById(R.id.following_list);
		// Without a layout manager the RecyclerView lays out no rows.
		followingList.setLayoutManager(new LinearLayoutManager(this));
		vActionBar = (MActionBar) findViewById(R.id.actionbar);
		vActionBar.setOnLeftButtonClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}



	/**
	 * get different Follow Info For different User(me/other)
	 */
	private void getFollowInfForUserData() {
		request = new GetFollowInfoForUserRequest();
		String userId = "";
		// Without this extra, userId stays empty and request.id keeps its default.
		if(getIntent().hasExtra("moment_order_id")) {
			userId = getIntent().getStringExtra("moment_order_id");
			request.id = userId ;
		}
		// isOther is true when the target id differs from the signed-in user's feed id; it is
		// passed to every adapter built here through setOtherUser.
		isOther =!(KAAccountManager.getInstance().getUserAccountInfo().getMomentsFeedUserId().equals(userId));

		isFollowingType = getIntent().getBooleanExtra(KeyIsFollowingType, false);
		vActionBar.setTitle(isFollowingType ? R.string.Social_Following:R.string.Social_Followers);

		TaskComplatedListener mTaskComplatedListener = new TaskComplatedListener() {
			@Override
			public void onCompleted(Object result) {
				FollowEntity followEntity = (FollowEntity) result;
				FollowResult followResult = followEntity.getResult();
				followingEntityList = followResult.getFollowing();
				followerEntityList = followResult.getFollowers();
				followRequestSentEntityList = followResult.getFollowrequest_sent();

				if(isFollowingType) {
					type = FollowType.FOLLOWING;
					eventStr = "View Following";
					followEntityList = followingEntityList;
				} else {
					type = FollowType.FOLLOWER;
					eventStr = "View Followers";
					followEntityList = followerEntityList;
				} 

				// The adapter needs the signed-in user's own follow result as well as the target's
				// list; when none is cached, a second request with an empty id is sent and
				// mTaskComplatedListener4mySelf builds the adapter from that response.
				if(KAAccountManager.getInstance().getFollowResult() != null) {
					adapter = new FollowAdapter(mContext, followEntityList, KAAccountManager.getInstance().getFollowResult(),type);
					adapter.setOtherUser(isOther);
					followingList.setAdapter(adapter);
				}else {
					GetFollowInfoForUserRequest request4myself = new GetFollowInfoForUserRequest();
					request4myself.id = "";
					new GetFollowInfoForUserTask(mContext, mTaskComplatedListener4mySelf, request4myself, eventStr).execute();				}
			}
		};

		new GetFollowInfoForUserTask(mContext, mTaskComplatedListener, request, eventStr).execute();
	}

	/**
	 * Builds the adapter from the fetched own follow result only when no adapter exists yet, so a
	 * response arriving after another path has set one changes nothing.
	 */
	TaskComplatedListener mTaskComplatedListener4mySelf =  new TaskComplatedListener() {
		@Override
		public void onCompleted(Object result) {
			FollowEntity followEntity = (FollowEntity) result;
			FollowResult followResult = followEntity.getResult();

			if(adapter==null) {
				adapter = new FollowAdapter(mContext, followEntityList, followResult,type);
				adapter.setOtherUser(isOther);
				followingList.setAdapter(adapter);
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs right after onCreate, when the first fetch may not have finished;
		// followEntityList can then still be the empty initial list and type null, and the fetch
		// callback later replaces this adapter.
		if(KAAccountManager.getInstance().getFollowResult() != null) {
			adapter = new FollowAdapter(mContext, followEntityList, KAAccountManager.getInstance().getFollowResult(),type);
			adapter.setOtherUser(isOther);
			followingList.setAdapter(adapter);
		}else {
			GetFollowInfoForUserRequest request4myself = new GetFollowInfoForUserRequest();
			request4myself.id = "";
			new GetFollowInfoForUserTask(mContext, mTaskComplatedListener4mySelf, request4myself, eventStr).execute();				}
	}
}
