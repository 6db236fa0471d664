/*
 * Shows people the user can follow and lets them search for more. At creation it starts two async
 * tasks: one for the user's own follow state and one for suggested people. Typing in the search
 * box starts a debounced TimeTask on a java.util.Timer thread, which calls the account API's user
 * lookup and posts the outcome to a main-thread Handler. The list adapter is rebuilt by
 * suggestAdapter or searchAdapter only once follow info and the matching list have both arrived,
 * as tracked by the isGet flags. The mTimeTask field marks the latest search, so results from
 * older tasks are dropped.
 */
package com.ralrilin.kodakmomentslib.activity.momentsfeed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.BaseNetActivity;
import com.ralrilin.kodakmomentslib.adapter.mobile.social.FollowAdapter;
import com.ralrilin.kodakmomentslib.cumulussocial.api.KAAccountAPI;
import com.ralrilin.kodakmomentslib.cumulussocial.api.KAFeedAPI;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.follow.FollowEntity;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.follow.FollowResult;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.follow.FollowingEntity;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.manager.KAAccountManager;
import com.ralrilin.kodakmomentslib.thread.comments.CommentBaseTask;
import com.ralrilin.kodakmomentslib.thread.follow.GetFollowInfoForUserTask;
import com.ralrilin.kodakmomentslib.thread.follow.GetSuggestFollowTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class MAddFriendsActivity extends BaseNetActivity
{
	private ImageView imgCancel;
	private EditText editSearch;
	private RecyclerView listView;

	private KAFeedAPI kaFeedAPI;
	private KAAccountAPI kaAccountAPI;
	/**
	 * Results of the latest search, replaced by the user list from each successful search.
	 */
	private List<FollowingEntity> followingSearchList = new ArrayList<FollowingEntity>();
	/**
	 * Users already followed, passed to every adapter, and set by the follow-info callback and by
	 * onResume.
	 */
	private List<FollowingEntity> followingUserLsit = new ArrayList<FollowingEntity>();
	private List<FollowingEntity> suggestUserList = new ArrayList<FollowingEntity>();
	/**
	 * Pending follow requests, overwritten by follow info, search results and onResume, so
	 * whichever arrives last wins.
	 */
	private List<FollowingEntity> followRequestSentEntityList=new ArrayList<FollowingEntity>();
	private FollowAdapter adapter;

	private TextView txtSuggestTitle;
	/**
	 * Volatile because the UI thread writes these fields while TimeTask.run reads them on the
	 * Timer thread.
	 */
	private volatile Timer mTimer;
	private volatile TimeTask mTimeTask;
	/**
	 * Written on the Timer thread by TimeTask.run and read on the main thread when the SUCCEED
	 * message is handled.
	 */
	private FollowResult searchFollowResult = null;

	private Handler handler;
	/**
	 * Handler message codes: SUCCEED carries the posting TimeTask in obj, while FAIL carries
	 * nothing.
	 */
	private final int SUCCEED = 0;
	private final int FAIL = -1;
	/**
	 * Readiness flags: each adapter builder needs follow info plus its own list before it installs
	 * an adapter.
	 */
	private boolean isGetFollowInfo = false;
	private boolean isGetSearchInfo = false;
	private boolean isGetSuggestInfo = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_friends);

		// Views must be looked up first, because the callbacks started in initData and the
		// listeners in setEvents use them.
		getView();
		initData();
		setEvents();
	}

	private void getView()
	{
		editSearch = (EditText) findViewById(R.id.etxt_add_friends_search);
		imgCancel = (ImageView) findViewById(R.id.img_add_friends_cancel);
		listView = (RecyclerView) findViewById(R.id.list_suggest_friends);
		listView.setLayoutManager(new LinearLayoutManager(this));
		txtSuggestTitle = (TextView) findViewById(R.id.txt_suggestlist_title);
	}

	private void initData()
	{
		kaFeedAPI = new KAFeedAPI(MAddFriendsActivity.this);
		kaAccountAPI = new KAAccountAPI(MAddFriendsActivity.this);
		getFollowInfo();
		getSuggestFollow();
		// Created during onCreate, so it binds to the main looper and handleMessage may touch
		// views and the adapter.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
					case SUCCEED:
						// A superseded or cancelled search is ignored: obj must still be the
						// current mTimeTask, which a newer edit or cancelSearchTimer replaces or
						// nulls.
						if(msg.obj!=mTimeTask)
						{
							return;
						}
						if(followingSearchList!=null&&followingSearchList.size()>0)
						{
							followingSearchList.clear();
						}
						if(searchFollowResult!=null)
						{
							followingSearchList = searchFollowResult.getUserList();
							followRequestSentEntityList=searchFollowResult.getFollowrequest_sent();
							isGetSearchInfo = true;
							if(followingSearchList!=null)
							{
								searchAdapter();
							}
						}
						else
						{
							return;
						}
						break;

					// With an empty box the screen falls back to suggestions, fetching them again
					// if none are cached; otherwise it installs an adapter built with null lists.
					case FAIL:
						String edit=editSearch.getText().toString().trim();
						if(TextUtils.isEmpty(edit))
						{
							if(suggestUserList!=null&&suggestUserList.size()>0)
							{
								suggestAdapter();
							}
							else
							{
								getSuggestFollow();
							}
						}
						else
						{
							isGetSearchInfo = false;
							adapter =null;
							adapter=new FollowAdapter(MAddFriendsActivity.this,null, null,null,AppConstants.FollowType.SUGGEST);
							adapter.setIsFromSearch(true);
							listView.setAdapter(adapter);
						}
						break;
				}
				super.handleMessage(msg);
			}
		};

	}

	private void setEvents()
	{
		imgCancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v)
			{
				finish();
			}
		});

		editSearch.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s)
			{
				String search = editSearch.getText().toString().trim();
				// A new non-empty query shows a placeholder search adapter and restarts the
				// debounce. A cancelled Timer and an already scheduled TimerTask cannot be
				// scheduled again, so cancelSearchTimer discards both and fresh ones are made.
				if (!TextUtils.isEmpty(search))
				{
					txtSuggestTitle.setVisibility(View.GONE);
					isGetSearchInfo = false;
					adapter = null;
					adapter = new FollowAdapter(MAddFriendsActivity.this, null,
							null, null, AppConstants.FollowType.SUGGEST);
					adapter.setIsFromSearch(true);
					listView.setAdapter(adapter);
					cancelSearchTimer();

					if (mTimer == null)
					{
						mTimer = new Timer();
					}

					if (mTimeTask == null)
					{
						mTimeTask = new TimeTask();
					}
					// search is delayed by one second after the last edit
					if (mTimeTask != null && mTimer != null)
						mTimer.schedule(mTimeTask, 1000);
				}
				else
				{
					// Clearing the box does not cancel a pending task; that task later sees the
					// empty text and does nothing.
					if (suggestUserList != null&&suggestUserList.size()>0)
					{
						suggestAdapter();
					}
					else
					{

						getSuggestFollow();
					}
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{

			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{

			}
		});

	}

	/**
	 * Runs once on the Timer's background thread: it refreshes follow info, performs a blocking
	 * user search and posts the outcome to the handler.
	 */
	class TimeTask extends TimerTask
	{

		@Override
		public void run()
		{

			isGetSearchInfo = false;
			try
			{
				String search = editSearch.getText().toString().trim();
				if (!TextUtils.isEmpty(search))
				{

					// The follow-info callback rebuilds whichever list matches the search box when
					// it completes.
					getFollowInfo();
					Message message = handler.obtainMessage();

					if(searchFollowResult!=null)
					{
						searchFollowResult=null;
					}
					// Reads the box again, since the text may have changed after the check above;
					// an empty box posts FAIL so the handler restores suggestions.
					if(TextUtils.isEmpty(editSearch.getText().toString()))
					{
						message.what = FAIL;
						handler.sendMessage(message);
					}
					else
					{
						// Blocking network call; a WebAPIException or JSONException is caught
						// below and no message is posted, so the placeholder adapter stays.
						FollowResult result = kaAccountAPI.getUsers(editSearch
								.getText().toString().trim());
						// A newer edit has replaced this task, so its result is dropped.
						if (this != mTimeTask)
						{
							return;
						}
						searchFollowResult = result;
						if (searchFollowResult != null)
						{
							message.what = SUCCEED;
							message.obj = this;
							handler.sendMessage(message);
						}
						else
						{
							// A null result posts FAIL without obj, and the handler then shows an
							// adapter built with null lists.
							message.what = FAIL;
							handler.sendMessage(message);
						}
					}

				}
			}
			catch (WebAPIException e)
			{
				e.printStackTrace();
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			finally
			{
				// Ends the Timer thread once the current task is done, on every path.
				Timer timer = mTimer;
				// mTimer is copied to a local first so the volatile field, which the UI thread may
				// null, is read only once.
				if (this == mTimeTask && timer != null)
				{
					timer.cancel();
				}
			}
		}

	}

	/**
	 * On a non-null result it stores the suggestions and builds the list only when no adapter is
	 * installed, so a list already on screen is not replaced.
	 */
	private void getSuggestFollow()
	{

		CommentBaseTask.TaskComplatedListener mTaskCompleteListener = new CommentBaseTask.TaskComplatedListener() {

			@Override
			public void onCompleted(Object result)
			{
				if (result != null)
				{
					FollowEntity followEntity=(FollowEntity)result;
					FollowResult followResult=followEntity.getResult();
					suggestUserList=followResult.getFollowing();
					if (suggestUserList.size() > 0)
					{
						isGetSuggestInfo = true;
						if(adapter==null)
						{
							suggestAdapter();
						}
					}
					else
					{
						// No suggestions: the title is hidden and the list keeps whatever adapter
						// it had.
						isGetSuggestInfo = false;
						txtSuggestTitle.setVisibility(View.GONE);
					}

				}

			}
		};
		GetSuggestFollowTask suggestTask = new GetSuggestFollowTask(
				MAddFriendsActivity.this, mTaskCompleteListener,
				"Follow from Suggested People");
		suggestTask.execute();

	}
	
	/**
	 * Fetches the current user's following list and sent requests, then rebuilds the suggestion or
	 * search list depending on whether the box is empty.
	 */
	private void getFollowInfo(){
		CommentBaseTask.TaskComplatedListener mTaskCompleteListener = new CommentBaseTask.TaskComplatedListener() {

			@Override
			public void onCompleted(Object result)
			{
				// A failed fetch clears readiness, so neither builder installs an adapter until a
				// later fetch succeeds.
				if(result==null)
				{
					isGetFollowInfo = false;
				}
				else
				{
					isGetFollowInfo = true;
					FollowEntity followEntity=(FollowEntity)result;
					FollowResult followResult=followEntity.getResult();
					followingUserLsit = followResult.getFollowing();
					followRequestSentEntityList=followResult.getFollowrequest_sent();
					if (TextUtils.isEmpty(editSearch.getText().toString()
							.trim()))
					{
						suggestAdapter();
					}
					else
					{
						searchAdapter();
					}

				}
			}
		};

		GetFollowInfoForUserTask.GetFollowInfoForUserRequest request = new GetFollowInfoForUserTask.GetFollowInfoForUserRequest();
		request.id = "";
		GetFollowInfoForUserTask mGetFollowInfoForUserTask=new  GetFollowInfoForUserTask(MAddFriendsActivity.this,mTaskCompleteListener,request);
		mGetFollowInfoForUserTask.execute();
	}

	/**
	 * Clearing the field first leaves adapter null unless both flags hold. For example, if
	 * suggestions arrive first, nothing is shown; when follow info arrives, its callback calls
	 * this again and the list appears.
	 */
	private void suggestAdapter()
	{
		adapter =null;
		if (isGetFollowInfo && isGetSuggestInfo)
		{
			adapter=new FollowAdapter(MAddFriendsActivity.this,followingUserLsit, null,followRequestSentEntityList,null,suggestUserList,AppConstants.FollowType.SUGGEST);
			adapter.setIsFromsuggest(true);
			listView.setAdapter(adapter);
			txtSuggestTitle.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same pattern as suggestAdapter, but it uses the search results and hides the suggestions
	 * title.
	 */
	private void searchAdapter()
	{
		adapter =null;
		if (isGetFollowInfo && isGetSearchInfo)
		{
			adapter=new FollowAdapter(MAddFriendsActivity.this,followingUserLsit, null,followRequestSentEntityList,null,followingSearchList,AppConstants.FollowType.SUGGEST);
			adapter.setIsFromSearch(true);
			listView.setAdapter(adapter);
			txtSuggestTitle.setVisibility(View.GONE);
		}
	}

	/**
	 * Reloads following data cached in KAAccountManager. The builder matching the search box is
	 * run, and only acts when its flags are set.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		KAAccountManager mManager=KAAccountManager.getInstance();
		FollowResult mfollowResult=mManager.getFollowResult();
		// Without a cached result, the lists from earlier fetches stay as they are.
		if(mfollowResult!=null)
		{
			followingUserLsit = mfollowResult.getFollowing();
			followRequestSentEntityList=mfollowResult.getFollowrequest_sent();
			if (TextUtils.isEmpty(editSearch.getText().toString().trim()))
			{
				suggestAdapter();
			}
			else
			{
				searchAdapter();
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		// Stops a search that has not yet started, so no new result is posted after destruction
		// begins.
		cancelSearchTimer();
		super.onDestroy();
	}

	/**
	 * Cancels the pending search and its Timer thread.
	 */
	private void cancelSearchTimer()
	{
		if (mTimer != null)
		{
			mTimer.cancel();
			mTimer = null;
		}

		if (mTimeTask != null)
		{
			mTimeTask.cancel();
			mTimeTask = null;
		}
	}
}
