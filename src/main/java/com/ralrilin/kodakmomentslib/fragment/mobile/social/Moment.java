/*
 * Shows a scrolling feed of moments in a RecyclerView inside a SwipeToLoadLayout. Pages are
 * fetched from KAFeedAPI on a single background thread and applied on the main thread through a
 * Handler. Pull-to-refresh, scrolling to the bottom, onStart and un-hiding the fragment each
 * submit a GetRefreshData task. The flags isfirstRefresh, isFromRefresh and
 * isFromPageChangeRefresh choose which request doSomeDataUpdate sends and how the handler merges
 * the answer, and the handler resets them afterwards. The merged list is mirrored into the
 * SocialMomentManager's MomentEntity, which reFreshData reads back on start and likeUnlikeMoment
 * rewrites after a like.
 */
package com.ralrilin.kodakmomentslib.fragment.mobile.social;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.activity.momentsfeed.MAddFriendsActivity;
import com.ralrilin.kodakmomentslib.activity.momentsfeed.MSignUpActivity;
import com.ralrilin.kodakmomentslib.activity.momentsfeed.MomentItemDetail;
import com.ralrilin.kodakmomentslib.adapter.mobile.social.RecyclerAdapter;
import com.ralrilin.kodakmomentslib.cumulussocial.api.KAFeedAPI;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.likes.LikeListEntity;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.moment.FeedEntity;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.moment.MomentEntity;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.moment.ResultEntity;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.interfaces.social.OnLoadMoreListener;
import com.ralrilin.kodakmomentslib.interfaces.social.OnRefreshListener;
import com.ralrilin.kodakmomentslib.interfaces.social.RecyclerViewOnItemClickListener;
import com.ralrilin.kodakmomentslib.manager.KAAccountManager;
import com.ralrilin.kodakmomentslib.manager.SocialMomentManager;
import com.ralrilin.kodakmomentslib.thread.comments.CommentBaseTask;
import com.ralrilin.kodakmomentslib.thread.likes.LikeAndUnlikeTask;
import com.ralrilin.kodakmomentslib.util.KMLocalyticsUtil;
import com.ralrilin.kodakmomentslib.util.Log;
import com.ralrilin.kodakmomentslib.util.SharedPreferrenceUtil;
import com.ralrilin.kodakmomentslib.widget.BaseGeneralAlertDialogFragment;
import com.ralrilin.kodakmomentslib.widget.CircleImageView;
import com.ralrilin.kodakmomentslib.widget.SwipeToLoadLayout;
import com.ralrilin.kodakmomentslib.widget.mobile.social.TabView4Moment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Moment page
 */
@SuppressLint("NewApi")
public class Moment extends Fragment implements OnRefreshListener, OnLoadMoreListener, RecyclerViewOnItemClickListener {

	private RecyclerView recyclerView;
	private RecyclerAdapter myAdapter;
	private SwipeToLoadLayout swipeToLoadLayout;
	private LinearLayoutManager linearLayoutManager;
	private CircleImageView circleImageView;
	private KAAccountManager kaAccountManager;
	private final String ERROR = "ERROR";
	/**
	 * Last feed response from doSomeDataUpdate. It is written on the executor thread and read by
	 * myHandler once a result message arrives.
	 */
	private MomentEntity momentEntity;
	private KAAccountManager accountManager;
	/**
	 * Created during fragment construction with no Looper argument, so it is bound to the
	 * constructing thread's Looper. Messages sent from the executor thread are handled there,
	 * where the views can be changed.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			 super.handleMessage(msg);
			switch (msg.what) {
			// Sent when the response carries at least one feed item.
			case Handler_GetData_Success:
				if(recyclerView.getAdapter() != myAdapter){
					recyclerView.setAdapter(myAdapter);
				}
				end = System.currentTimeMillis();
				KMLocalyticsUtil.recordLocalyticsEvents(getActivity(), "Feed", getLocalyticsAttrs("Success"));
				// A pull refresh asks for items newer than the top one, so the merge starts from 0
				// instead of the current list size.
				if (isFromRefresh) {
					currentItem = 0;
				}
				// A page-change reload replaces the whole list, so the existing items are dropped
				// before merging.
				if (isFromPageChangeRefresh) {
					currentItem = 0;
					myAdapter.getmDataSet().clear();
				}
				if (accountManager.hasSignedIn()) {
					// The welcome feed fetched by doSomeDataUpdate goes at the front of this page.
					// It is then cleared so a later message does not add it a second time.
					if (welcomeMomentEntry != null && welcomeMomentEntry.getResult() != null && welcomeMomentEntry.getResult().getFeed() != null && welcomeMomentEntry.getResult().getFeed().size() != 0) {
						momentEntity.getResult().getFeed().addAll(0, welcomeMomentEntry.getResult().getFeed());
						welcomeMomentEntry.getResult().getFeed().clear();
					}
				}
				// currentItem is passed as the second argument of addAll. It is 0 for a refresh or
				// page change; otherwise it is the list size left by the previous merge.
				myAdapter.addAll(momentEntity.getResult().getFeed(), currentItem);
								MomentEntity socialMomentManagerMomentEntity = socialMomentManager.getMomentEntity();
				// The manager has no cached result yet, so it stores a clone of this response. If
				// cloning fails, it stores a new ResultEntity holding a copy of this page's feed.
				// Either way only this page is cached, not the adapter's full list.
				if (socialMomentManagerMomentEntity.getResult() == null) {
					try {
						socialMomentManager.setMomentEntity((MomentEntity) momentEntity.clone());
					} catch (CloneNotSupportedException e) {
						List<FeedEntity> feedEntities= new ArrayList<FeedEntity>();
						feedEntities.addAll(momentEntity.getResult().getFeed());
						ResultEntity resultEntity=new ResultEntity();
						resultEntity.setFeed(feedEntities);
						socialMomentManager.getMomentEntity().setResult(resultEntity);
					}
				} else {
					// Once a cache exists, its feed is overwritten with the adapter's full merged
					// list.
					socialMomentManagerMomentEntity.getResult().getFeed().clear();
					socialMomentManagerMomentEntity.getResult().getFeed().addAll(myAdapter.getmDataSet());
				}
				myAdapter.notifyDataSetChanged();
				// Tracks the adapter size for the next merge. For example, two pages of 25 leave
				// currentItem at 50.
				if (currentItem != myAdapter.getmDataSet().size()) {
					currentItem = myAdapter.getmDataSet().size();
				}
				break;
			case Handler_GetData_Fail:
				end = System.currentTimeMillis();
				KMLocalyticsUtil.recordLocalyticsEvents(getActivity(), "Feed", getLocalyticsAttrs("Failure"));
				String notificationString = "";
				// The server's message is shown if it is non-empty; otherwise the generic
				// error_server string is shown. The dialog's click listener does nothing.
				if (momentEntity.getMessage() != null && !momentEntity.getMessage().isEmpty()) {
					notificationString = momentEntity.getMessage();
				} else {
					notificationString = getContext().getResources().getString(R.string.error_server);
				}
				baseActivity.showErrorWarning(notificationString, new BaseGeneralAlertDialogFragment.OnClickListener() {
					@Override
					public void onClick(BaseGeneralAlertDialogFragment dialogFragment, View v) {
					}
				});
				break;
			// A successful response with no items. For a load-more request this means there is
			// nothing older, so loading more is switched off. After a pull refresh it is left as
			// it was.
			case Handler_GetData_Empty:
				end = System.currentTimeMillis();
				KMLocalyticsUtil.recordLocalyticsEvents(getActivity(), "Feed", getLocalyticsAttrs("Failure"));
				if (!isFromRefresh) {
					swipeToLoadLayout.setLoadMoreEnabled(false);
				}
				break;
			default:
				break;
			}
			// Load-more is toggled by page size only for non-refresh requests with items. Fewer
			// than requestNumber items (say 10 of 25) marks the end of the feed. Exactly 25 items
			// suggests more may follow.
			if (msg.what != Handler_GetData_Fail && momentEntity.getResult() != null && momentEntity.getResult().getFeed() != null && !momentEntity.getResult().getFeed().isEmpty()) {
				if (!isFromRefresh && momentEntity.getResult().getFeed().size() < requestNumber) {
					swipeToLoadLayout.setLoadMoreEnabled(false);
					Log.e("yang", "donnot display");
				} else if (!isFromRefresh && momentEntity.getResult().getFeed().size() == requestNumber) {
					swipeToLoadLayout.setLoadMoreEnabled(true);
					Log.e("yang", "do display");
				}
				// Both branches clear every flag, so the next onRefresh, onStart or
				// onHiddenChanged can submit a new request.
				isFromRefresh = false;
				isfirstRefresh = false;
				isFromPageChangeRefresh = false;
				isSomeRefreshDataRun=false;
			}else {
				isFromRefresh = false;
				isfirstRefresh = false;
				isFromPageChangeRefresh = false;
				isSomeRefreshDataRun=false;
			}
		}

	};
	/**
	 * what-codes sent from doSomeDataUpdate to myHandler.
	 */
	private final int Handler_GetData_Success = 1001;
	private final int Handler_GetData_Fail = 1002;
	private final int Handler_GetData_Empty = 1003;
	/**
	 * A single worker thread runs GetRefreshData tasks one at a time, in submission order.
	 */
	private ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
	private int currentItem = 0;
	/**
	 * Page size for every feed request. The handler also uses it to decide whether another page
	 * can exist.
	 */
	private int requestNumber = 25;
	/**
	 * Welcome feed for signed-in users, merged at the head of the next successful page.
	 */
	private MomentEntity welcomeMomentEntry;
	/**
	 * Request-mode flags. They are set on the main thread before a task is submitted and read by
	 * doSomeDataUpdate on the worker thread.
	 */
	private boolean isFromPageChangeRefresh = false;
	private boolean isfirstRefresh=false;
	private boolean isFromRefresh = false;
	private LinearLayout moment_addFriendTips;
	private ProgressBar progressBar;
	/**
	 * Fades the add-friends tip from alpha 1 to 0 over 500 ms. Its end listener then sets the tip
	 * to GONE.
	 */
	private ObjectAnimator tipHiddenAninator;
	/**
	 * Set by GetRefreshData on the worker thread and cleared by the handler or the WebAPIException
	 * path. It is volatile because the main thread reads it to decide whether to submit another
	 * request.
	 */
	private volatile boolean isSomeRefreshDataRun=false;
	/**
	 * Start of the current request, paired with end to measure analytics response time.
	 */
	private long start;
	private BaseActivity baseActivity;
	private SocialMomentManager socialMomentManager;
	/**
	 * Bundle keys passed to MomentItemDetail: the tapped position and whether the comment area or
	 * the item body was tapped.
	 */
	public static final String RecyclerViewItemPosition = "RecyclerViewItemPosition";
	public static final String RecyclerViewItemWhichView = "RecyclerViewItemWhichView";
	public static final String RecyclerViewItemComent = "COMMENT";
	public static final String RecyclerViewItemNether = "NETHER";
	public static final String RecyclerViewItemLike = "LIKE";
	public static final String IntentKeyFromProfilt = "IntentKeyFromProfile";
	/**
	 * SharedPreferences key. While it is stored as false or missing, signed-in users also fetch
	 * the welcome feed.
	 */
	public static final String KEY_isCreatedMoment = "KEY_isCreatedMoment";
	private long end;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.moment, container, false);
		// findView must run first because initData and setEvent use the views it finds.
		findView(view);
		initData();
		setEvent();
		// Makes the first request (submitted from onStart) a fresh forward fetch. It also makes
		// onRefresh ignore pull gestures until that request finishes.
		isfirstRefresh=true;
		return view;
	}

	/**
	 * find View for Moment page
	 * @param view return by onCreateView method
	 */
	private void findView(View view) {
		recyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
		circleImageView = (CircleImageView) view.findViewById(R.id.moment_CircleImageView);
		swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipe_refresh);
		moment_addFriendTips = (LinearLayout) view.findViewById(R.id.moment_addFriendTips);
	}

	/**
	 * set Data
	 */
	private void initData() {
		// kaAccountManager and accountManager are both assigned from
		// KAAccountManager.getInstance().
		kaAccountManager = KAAccountManager.getInstance();
		accountManager = KAAccountManager.getInstance();
		baseActivity = (BaseActivity) getActivity();
		tipHiddenAninator = ObjectAnimator.ofFloat(moment_addFriendTips, "alpha", 1.0f, 0.0f);
		tipHiddenAninator.setDuration(500);
		socialMomentManager = SocialMomentManager.getInstance(getContext());
		currentItem = 0;
		circleImageView.setBorderColor(getResources().getColor(R.color.popup_background));
		linearLayoutManager = new LinearLayoutManager(getContext());
		recyclerView.setLayoutManager(linearLayoutManager);
		myAdapter = new RecyclerAdapter(getContext(), this);
		recyclerView.setAdapter(myAdapter);
		// Load-more stays off until a full page of requestNumber items arrives.
		swipeToLoadLayout.setLoadMoreEnabled(false);

	}

	/**
	 * set Event Listener
	 */
	private void setEvent() {
		circleImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Signed-in users go to the add-friends screen and the tap is recorded. Others are
				// sent to sign-up.
				if (kaAccountManager.hasSignedIn()) {
					Intent intent = new Intent(getActivity(), MAddFriendsActivity.class);
					startActivity(intent);
					KMLocalyticsUtil.recordLocalyticsEvents(getActivity(), "Find People");
				} else {
					Intent intent = new Intent(getActivity(), MSignUpActivity.class);
					startActivity(intent);
				}

			}
		});
		swipeToLoadLayout.setOnRefreshListener(this);
		swipeToLoadLayout.setOnLoadMoreListener(this);
		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Any scroll while the tip is visible fades it out. The isStarted/isRunning check
				// keeps repeated scroll events from restarting the animation.
				if (moment_addFriendTips.getVisibility() == View.VISIBLE) {
					if (!tipHiddenAninator.isStarted() && !tipHiddenAninator.isRunning()) {
						tipHiddenAninator.start();
					}
				}
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					// Direction 1 is downward. When scrolling stops and the list cannot move
					// further down, the layout is put into its loading-more state; this fragment
					// is registered as its OnLoadMoreListener.
					if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
						swipeToLoadLayout.setLoadingMore(true);
					}
				}
			}
		});
		tipHiddenAninator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				moment_addFriendTips.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		// Only the spinners are stopped here. A request already submitted keeps running on the
		// executor.
		if (swipeToLoadLayout.isRefreshing()) {
			swipeToLoadLayout.setRefreshing(false);
		}
		if (swipeToLoadLayout.isLoadingMore()) {
			swipeToLoadLayout.setLoadingMore(false);
		}
	}

	/**
	 * Load more
	 */
	@Override
	public void onLoadMore() {
		// No flag is set, so doSomeDataUpdate takes the load-more branch and asks for items older
		// than the last one.
		singleThreadExecutor.submit(new GetRefreshData());
	}

	/**
	 * Refresh
	 */
	@Override
	public void onRefresh() {
		// While a first or page-change load is pending, or another request is loading more or
		// running, a pull gesture sends no request; the spinner is dismissed after 1000 ms.
		if (!isfirstRefresh && !isFromPageChangeRefresh && !isSomeRefreshDataRun && !swipeToLoadLayout.isLoadingMore()) {
			Log.e("yang", "action refresh");
			// Set before submitting, so the worker asks for items newer than the current top item.
			isFromRefresh = true;
			singleThreadExecutor.submit(new GetRefreshData());
		} else {
			// Bound to the main thread, so the spinner is dismissed on the UI thread.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					swipeToLoadLayout.setRefreshing(false);
				}
			}, 1000);
		}

	}

	/**
	 * Click Item event
	 */
	@Override
	public void OnRecyclerViewItemClick(View view, int position) {
		// Ignores clicks while the list is empty, since the like branch reads the item at
		// position.
		if (myAdapter.getmDataSet().size() != 0) {
			Intent intent = new Intent(getActivity(), MomentItemDetail.class);
			Bundle bundle=new Bundle();
			bundle.putInt(RecyclerViewItemPosition, position);
			Log.e("yang", "ItemClick " + position);
			// Tapping like sends a like or unlike for signed-in users; guests are sent to sign-up.
			if (view.getId() == R.id.recyler_item_bottom_like) {
				if (accountManager.hasSignedIn()) {
					likeUnlikeMoment(myAdapter.getmDataSet().get(position), (TabView4Moment) view.findViewById(R.id.recyler_item_like_icon), position);
				} else {
					intent = new Intent(getActivity(), MSignUpActivity.class);
					startActivity(intent);
					KMLocalyticsUtil.recordLocalyticsEvents(getActivity(), "Sign Up");
				}
			}else if(view.getId()==R.id.recyler_item_bottom_comment){
				if(accountManager.hasSignedIn()){
					bundle.putString(RecyclerViewItemWhichView, RecyclerViewItemComent);
					intent.putExtras(bundle);
					startActivity(intent);
				}else{
					intent = new Intent(getActivity(), MSignUpActivity.class);
					SocialMomentManager.getInstance(getActivity()).setBackAfterLogin(true);
					startActivity(intent);
				}
			}else {
				// Any other tap opens the detail screen for the item in the default mode.
				bundle.putString(RecyclerViewItemWhichView, RecyclerViewItemNether);
				intent.putExtras(bundle);
				startActivity(intent);
				KMLocalyticsUtil.recordLocalyticsEvents(getActivity(), "Moments View");
			}
		}

	}
	
	/**
	 * refresh events
	 */
	@Override
	public void onStart() {
		super.onStart();
		// Runs only while the fragment is shown. It first displays the cached feed from
		// SocialMomentManager.
		if (!isHidden()) {
			reFreshData();
			// When the home index points at Moment, it is reset and a fresh RecyclerAdapter is
			// shown in place of myAdapter. The next successful page puts myAdapter back.
			if (KM2Application.getInstance().getHomeIndex() == KM2Application.HomeIndex.Moment) {
				KM2Application.getInstance().setHomeIndex(KM2Application.HomeIndex.NULL);
				recyclerView.setAdapter(new RecyclerAdapter(getContext()));
				swipeToLoadLayout.setLoadMoreEnabled(false);
			}
			// Nothing is submitted while a refresh, load-more or request is in progress. Otherwise
			// a page-change reload rebuilds the list.
			if (swipeToLoadLayout.isRefreshing() || swipeToLoadLayout.isLoadingMore() || isSomeRefreshDataRun ) {
			}else{
				isFromPageChangeRefresh = true;
				singleThreadExecutor.submit(new GetRefreshData());
			}
		}
	}
	
	/**
	 * When the fragment becomes visible again, reloads the feed from the server
	 * unless a refresh or data request is already running.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Log.e("yang", "!hidden "+ !hidden);
		if (!hidden) {
			// Same adapter swap as in onStart.
			if (KM2Application.getInstance().getHomeIndex() == KM2Application.HomeIndex.Moment) {
				KM2Application.getInstance().setHomeIndex(KM2Application.HomeIndex.NULL);
				recyclerView.setAdapter(new RecyclerAdapter(getContext()));
				swipeToLoadLayout.setLoadMoreEnabled(false);
			}
			// Unlike onStart, an active load-more does not block this reload.
			if (swipeToLoadLayout.isRefreshing() || isSomeRefreshDataRun) {
			}else{
				isFromPageChangeRefresh = true;
				singleThreadExecutor.submit(new GetRefreshData());
				Log.e("yang", "onHiddenChanged "+ hidden);	
			}
		}
	}
	
	/**
	 * Sends a like/unlike request for the moment; on success the item at the
	 * given position is replaced with the entity returned by the server.
	 * @param feedEntity entity each item
	 * @param likeButton like button
	 * @param position entity position in adapter
	 */
	public void likeUnlikeMoment(FeedEntity feedEntity, TabView4Moment likeButton, final int position) {
		// On a non-null result, the item at position is replaced with the server's entity and the
		// whole list is copied back into the manager's cache. This needs the manager to already
		// hold a result. A null result leaves the list as it was.
		CommentBaseTask.TaskComplatedListener mTaskComplatedListener = new CommentBaseTask.TaskComplatedListener() {
			@Override
			public void onCompleted(Object result) {
				if (result != null) {
					LikeListEntity likeListEntity = (LikeListEntity) result;
					FeedEntity feedEntity = likeListEntity.getResult();
					myAdapter.getmDataSet().set(position, feedEntity);
					socialMomentManager.getMomentEntity().getResult().getFeed().clear();
					socialMomentManager.getMomentEntity().getResult().getFeed().addAll(myAdapter.getmDataSet());
					myAdapter.notifyDataSetChanged();
				}
			}
		};
		LikeAndUnlikeTask.LikeAndUnlikeRequest request = new LikeAndUnlikeTask.LikeAndUnlikeRequest();
		// Only the moment id is filled in on the request.
		request.moment_id = feedEntity.getId();
		new LikeAndUnlikeTask(getContext(), mTaskComplatedListener, request, likeButton, "Like from Feed").execute();
	}

	/**
	 * Refills the adapter with the feed cached in the SocialMomentManager, if any.
	 */
	public void reFreshData() {
		// The cached feed is used only when the entity, its result and its feed are all non-null.
		// The adapter is emptied and refilled from index 0.
		if (socialMomentManager.getMomentEntity()!=null && socialMomentManager.getMomentEntity().getResult()!=null&&socialMomentManager.getMomentEntity().getResult().getFeed()!=null) {
			myAdapter.getmDataSet().clear();
			myAdapter.addAll(socialMomentManager.getMomentEntity().getResult().getFeed(), 0);
			myAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Runs on the executor thread. Signed-in users query "all"; guests query "onboarding". A first
	 * or page-change load asks forward with an empty id for the newest page. A refresh asks
	 * forward from the top item's id. A load-more asks backward from the last item's id. With an
	 * empty list, refresh and load-more both fall back to the newest page.
	 */
	public synchronized void doSomeDataUpdate() {
		try {
			String result = "";
			List<FeedEntity> adpterFeedEntityList = myAdapter.getmDataSet();
			if (accountManager.hasSignedIn()) {
				if (isfirstRefresh) {
					momentEntity = new KAFeedAPI(getActivity()).getMomentsFeedTask(requestNumber, "forward", "", "all");
				} else if (isFromPageChangeRefresh) {
					momentEntity = new KAFeedAPI(getActivity()).getMomentsFeedTask(requestNumber, "forward", "", "all");
				} else if (isFromRefresh) {
					if (!adpterFeedEntityList.isEmpty()) {
						momentEntity = new KAFeedAPI(getActivity()).getMomentsFeedTask(requestNumber, "forward", adpterFeedEntityList.get(0).getId(), "all");
					} else {
						momentEntity = new KAFeedAPI(getActivity()).getMomentsFeedTask(requestNumber, "forward", "", "all");
					}
				} else {
					if (!adpterFeedEntityList.isEmpty()) {
						momentEntity = new KAFeedAPI(getActivity()).getMomentsFeedTask(requestNumber, "backward", adpterFeedEntityList.get(adpterFeedEntityList.size() - 1).getId(), "all");
					} else {
						momentEntity = new KAFeedAPI(getActivity()).getMomentsFeedTask(requestNumber, "forward", "", "all");
					}
				}
			} else {
				if (isfirstRefresh) {
					momentEntity = new KAFeedAPI(getActivity()).getMomentsFeedTask(requestNumber, "forward", "", "onboarding");
				} else if (isFromPageChangeRefresh) {
					momentEntity = new KAFeedAPI(getActivity()).getMomentsFeedTask(requestNumber, "forward", "", "onboarding");
				} else if (isFromRefresh) {
					if (!adpterFeedEntityList.isEmpty()) {
						momentEntity = new KAFeedAPI(getActivity()).getMomentsFeedTask(requestNumber, "forward", adpterFeedEntityList.get(0).getId(), "onboarding");
					} else {
						momentEntity = new KAFeedAPI(getActivity()).getMomentsFeedTask(requestNumber, "forward", "", "onboarding");
					}
				} else {
					if (!adpterFeedEntityList.isEmpty()) {
						momentEntity = new KAFeedAPI(getActivity()).getMomentsFeedTask(requestNumber, "backward", adpterFeedEntityList.get(adpterFeedEntityList.size() - 1).getId(), "onboarding");
					} else {
					momentEntity = new KAFeedAPI(getActivity()).getMomentsFeedTask(requestNumber, "forward", "", "onboarding");
				}
			}
		}
			// On a first or page-change load, signed-in users also fetch the welcome feed until
			// KEY_isCreatedMoment is stored as true.
			if (accountManager.hasSignedIn() && (isfirstRefresh || isFromPageChangeRefresh) && !SharedPreferrenceUtil.getBoolean(getContext(), KEY_isCreatedMoment, false)) {
				welcomeMomentEntry = new KAFeedAPI(getActivity()).getMomentsFeedTask(requestNumber, "forward", "", "onboarding");
			}

			// Queued ahead of the result messages below, so the spinners stop before the handler
			// merges data.
			myHandler.post(new Runnable() {
				@Override
				public void run() {
			if (swipeToLoadLayout.isRefreshing()) {
				swipeToLoadLayout.setRefreshing(false);
				Log.e("yang", "swipeToLoadLayout.setRefreshing(false);");
			}

			if (swipeToLoadLayout.isLoadingMore()) {
				swipeToLoadLayout.setLoadingMore(false);
				Log.e("yang", "swipeToLoadLayout.isLoadingMore()");
			}
				}
			});

			// A failed response sends Fail. A response with items sends Success. A successful
			// response with no items sends Empty. A failed response that still carries items sends
			// both Fail and Success.
			if (!momentEntity.isSucceeded()) {
				myHandler.sendEmptyMessage(Handler_GetData_Fail);
			}
			if (momentEntity.getResult() != null && momentEntity.getResult().getFeed() != null && !momentEntity.getResult().getFeed().isEmpty()) {
				myHandler.sendEmptyMessage(Handler_GetData_Success);
			} else if (momentEntity.isSucceeded()) {

				myHandler.sendEmptyMessage(Handler_GetData_Empty);
			}

			Log.e("yang moment data", result);

		} catch (final WebAPIException e) {
			myHandler.post(new Runnable() {
				@Override
				public void run() {
			if (swipeToLoadLayout.isRefreshing()) {
				swipeToLoadLayout.setRefreshing(false);
			} else {
				// If no refresh was showing, the request was most likely a load-more, so further
				// loading is switched off.
				swipeToLoadLayout.setLoadMoreEnabled(false);
			}
			e.handleException(getContext());
				}
			});
			isFromRefresh = false;
			isfirstRefresh = false;
			isFromPageChangeRefresh = false;
			isSomeRefreshDataRun=false;
		} catch (Exception e) {
			myHandler.post(new Runnable() {
				@Override
				public void run() {
			if (swipeToLoadLayout.isRefreshing()) {
				swipeToLoadLayout.setRefreshing(false);
			} else {
				swipeToLoadLayout.setLoadMoreEnabled(false);
			}
				}
			});
			isFromRefresh = false;
			isfirstRefresh = false;
			isFromPageChangeRefresh = false;
			Message message = new Message();
			Bundle bundle = new Bundle();
			bundle.putSerializable(ERROR, e);
			message.setData(bundle);
			message.what = Handler_GetData_Fail;
			myHandler.sendMessage(message);
		} finally{
			// Dismisses the refresh spinner on the main thread whatever the outcome.
			myHandler.post(new Runnable() {
				@Override
				public void run() {
					swipeToLoadLayout.setRefreshing(false);
				}
			});
		}
	}

	/**
	 * The single task type every trigger submits. It records the start time and marks a request as
	 * running before calling doSomeDataUpdate.
	 */
	private class GetRefreshData implements Runnable {

		@Override
		public void run() {
			start = System.currentTimeMillis();
			isSomeRefreshDataRun=true;
			doSomeDataUpdate();
		}
	}
	
	/**
	 * Builds the analytics attributes for a Feed event. The outcome label is paired with a
	 * response-time bucket computed from end minus start.
	 */
	protected HashMap<String, String> getLocalyticsAttrs(String successRate) {
		HashMap<String, String> attrs = new HashMap<String, String>();
		attrs.put("Success Rate", successRate);
		attrs.put("Response Time", getResponseTime(end - start));
		return attrs;
	}

	/**
	 * Buckets elapsed milliseconds into one-second ranges with inclusive upper bounds. For
	 * example, 1000 ms gives "0-1", 2500 ms gives 2.5 and "2-3", and 10001 ms gives "10+".
	 */
	private String getResponseTime(long l) {
		float aTime = l / 1000.0f;
		if (aTime <= 1) {
			return "0-1";
		} else if (aTime <= 2) {
			return "1-2";
		} else if (aTime <= 3) {
			return "2-3";
		} else if (aTime <= 4) {
			return "3-4";
		} else if (aTime <= 5) {
			return "4-5";
		} else if (aTime <= 6) {
			return "5-6";
		} else if (aTime <= 7) {
			return "6-7";
		} else if (aTime <= 8) {
			return "7-8";
		} else if (aTime <= 9) {
			return "8-9";
		} else if (aTime <= 10) {
			return "9-10";
		}
		return "10+";
	}
}
