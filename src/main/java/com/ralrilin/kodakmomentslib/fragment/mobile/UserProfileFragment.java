/*
 * Shows a user's profile screen: a header with avatar, name and counts of moments, followers and
 * following, then a paged list of that user's moments or a private-profile notice. Each time the
 * fragment resumes or is shown again it resolves the user id and runs GetProfileSummaryAsyncTask.
 * A status-0 answer starts the follow-status lookup and updateUI, which fills the header and
 * requests the first feed page through initData(boolean, String). The hasTskRuning flag spans this
 * whole chain so a second load is not started while one is in flight. isOther, fixed once in
 * initData(), switches between own-profile controls (settings, create moment, avatar change,
 * swipeable rows) and other-user controls (back, follow button, follow request).
 */
package com.ralrilin.kodakmomentslib.fragment.mobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.activity.follow.MFollowActivity;
import com.ralrilin.kodakmomentslib.activity.home.MMainActivity;
import com.ralrilin.kodakmomentslib.activity.imageselection.MImageSelectionMainActivity;
import com.ralrilin.kodakmomentslib.activity.setting.MSettingActivity;
import com.ralrilin.kodakmomentslib.adapter.mobile.UserProfileAdapter;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.cumulussocial.api.KAFeedAPI;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.account.KAProfileSummary;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.account.KaUserAccountInfo;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.follow.FollowEntity;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.follow.FollowResult;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.follow.FollowingEntity;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.moment.FeedEntity;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.moment.MomentEntity;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.result.BaseResult;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.result.GetAccountInfoResult;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.result.GetProfileSummaryResult;
import com.ralrilin.kodakmomentslib.interfaces.social.OnLoadMoreListener;
import com.ralrilin.kodakmomentslib.interfaces.social.OnRefreshListener;
import com.ralrilin.kodakmomentslib.manager.KAAccountManager;
import com.ralrilin.kodakmomentslib.manager.SocialMomentManager;
import com.ralrilin.kodakmomentslib.thread.ProfileGetFeedTask;
import com.ralrilin.kodakmomentslib.thread.comments.CommentBaseTask;
import com.ralrilin.kodakmomentslib.thread.follow.FollowUserTask;
import com.ralrilin.kodakmomentslib.thread.follow.GetFollowInfoForUserTask;
import com.ralrilin.kodakmomentslib.thread.social.SocialBaseAsyncTask;
import com.ralrilin.kodakmomentslib.thread.social.UpdateProfileTask;
import com.ralrilin.kodakmomentslib.util.DimensionUtil;
import com.ralrilin.kodakmomentslib.util.ImageLoaderUtil;
import com.ralrilin.kodakmomentslib.util.KMLocalyticsUtil;
import com.ralrilin.kodakmomentslib.util.Log;
import com.ralrilin.kodakmomentslib.widget.CircleImageView;
import com.ralrilin.kodakmomentslib.widget.FollowButton;
import com.ralrilin.kodakmomentslib.widget.SwipeToLoadLayout;
import com.ralrilin.kodakmomentslib.widget.WaitingDialog;
import com.ralrilin.kodakmomentslib.widget.mobile.MActionBar;
import com.ralrilin.kodakmomentslib.widget.mobile.SwipeListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the refresh and load-more listener of swipeToLoadLayout. The host activity has to be
 * an MMainActivity for the feed task cast and a BaseActivity for the summary and profile-update
 * task casts.
 */
public class UserProfileFragment extends Fragment implements OnRefreshListener, OnLoadMoreListener {
    private MActionBar vActionBar;
    private SwipeListView momentsList;
    private UserProfileAdapter adapter;
    private RelativeLayout vRootLayout;
    private RelativeLayout vBtnLayout;
    private RelativeLayout vRelativePrivate;
    private Button vBtSendRequest;
    /**
     * Header row of momentsList; every header widget field below is bound from this view, while
     * the placeholder list gets its own copy that is never bound.
     */
    private View HeaderView;

    private CircleImageView vAvatar;
    private TextView vTextUserName;
    private TextView vTextPostMomentNum;
    private TextView vTextRequestNum;
    private TextView vTextFollowersNum;
    private TextView vTextFollowingNum;

    private Button vBtnCreateMoment;
    private TextView vTextFollowerTxt;
    private TextView vTextFollowingTxt;
    private SwipeToLoadLayout swipeToLoadLayout;
    private FollowButton vFollowButton;
    private ListView vLvDefaultScreen;
    private View vDefaultHeaderView;
    private View vFollowers;
    private View vFollowing;
    /**
     * Feed filter sent with each page request: "mymoments" for the signed-in user, otherwise
     * "user:" followed by userId.
     */
    private String filter;
    /**
     * Profile being shown, from the "moment_order_id" argument or, when that is empty, from the
     * signed-in account; reread on every resume and unhide.
     */
    private String userId;
    /**
     * Set on resume or unhide so that the next non-empty feed result replaces the adapter rows
     * instead of being appended to them.
     */
    private boolean isFromPageChangeRefresh = false;
    /**
     * While true, pull-to-refresh only hides its spinner after a second and fetches nothing; only
     * a failed feed request sets it to false.
     */
    private boolean isfirstRefresh = true;
    /**
     * Marks a fetch started by pull-to-refresh; such a result resets currentItem and skips the
     * page-size check that toggles load-more.
     */
    private boolean isFromRefresh = false;
    /**
     * Whether the follow-request button may send a request; cleared when the follow button reports
     * REQUESTED and set again on FOLLOW.
     */
    private boolean isCanRequest = true;
    /**
     * True when userId is not the signed-in user; computed once in initData() and not updated when
     * userId is reread.
     */
    private boolean isOther;
    /**
     * From the "FROM_FOLLOWING" argument; it only swaps the left action-bar icon.
     */
    private boolean isUser;
    /**
     * Parsed from the summary for other users; set back to false when the signed-in user turns out
     * to follow them.
     */
    private boolean isPrivate;
    /**
     * Load guard: set before the summary task starts, cleared when the chain ends by failure,
     * cancellation or completion of the feed request.
     */
    private boolean hasTskRuning = false;
    /**
     * Number of moments already in the adapter; used as the insert position of the next merged
     * page and to pick the scroll position afterwards.
     */
    private int currentItem = 0;
    private SocialMomentManager socialMomentManager;
    private MomentEntity momentEntity;
    /**
     * Follow lists of the signed-in user from the last follow-info lookup; the lookup replaces
     * these references with whatever it returns, which can be null.
     */
    private List<FollowingEntity> followingEntityList = new ArrayList<>();
    private List<FollowingEntity> followRequestSentEntityList = new ArrayList<>();
    private List<FollowingEntity> followRequestReceiveEntityList = new ArrayList<>();

    private ProfileGetFeedTask mProfileGetFeedTask;
    private GetFollowInfoForUserTask mGetFollowInfoForUserTask;
    private GetProfileSummaryAsyncTask mGetProfileSummaryAsyncTask;
    private KaUserAccountInfo accountInfo;
    private PhotoInfo photoInfo;
    private WaitingDialog waitingDialog;
    private KAProfileSummary profileSummary;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_your_profile, container, false);
        vRootLayout = (RelativeLayout) v.findViewById(R.id.root_layout);
        // Top padding equal to the status bar height keeps the layout content below the status
        // bar.
        int statusBarHeight = DimensionUtil.getStatusBarHeight(getContext());
        vRootLayout.setPadding(0, statusBarHeight, 0, 0);

        vActionBar = (MActionBar) v.findViewById(R.id.title_bar);
        vBtnLayout = (RelativeLayout) v.findViewById(R.id.rel_layout_showbtn);
        vBtnCreateMoment = (Button) v.findViewById(R.id.button_create_moment);
        vRelativePrivate = (RelativeLayout) v.findViewById(R.id.rel_private_container);
        vBtSendRequest = (Button) v.findViewById(R.id.bt_request_to_follow);
        swipeToLoadLayout = (SwipeToLoadLayout) v.findViewById(R.id.profile_swipe_refresh);
        momentsList = (SwipeListView) v.findViewById(R.id.swipe_target);

        // The header is added as non-selectable; it is counted by momentsList.getCount(), which
        // updateMomentUI uses to tell "no moments" (count 1) from "has moments".
        HeaderView = getActivity().getLayoutInflater().inflate(R.layout.item_listview_profile, momentsList, false);
        momentsList.addHeaderView(HeaderView, null, false);


        // A second list shows a placeholder header and three placeholder rows until the first load
        // ends; its header widgets keep their layout defaults.
        vLvDefaultScreen = (ListView) v.findViewById(R.id.lv_default_screen);
        vDefaultHeaderView = getActivity().getLayoutInflater().inflate(R.layout.item_listview_profile, momentsList, false);
        vLvDefaultScreen.addHeaderView(vDefaultHeaderView, null, false);

        vAvatar = (CircleImageView) HeaderView.findViewById(R.id.circleImage_avatar);
        vTextUserName = (TextView) HeaderView.findViewById(R.id.text_user_name);
        vTextPostMomentNum = (TextView) HeaderView.findViewById(R.id.text_moments_num);
        vTextFollowersNum = (TextView) HeaderView.findViewById(R.id.text_followers_num);
        vTextFollowingNum = (TextView) HeaderView.findViewById(R.id.text_following_num);
        vTextRequestNum = (TextView) HeaderView.findViewById(R.id.tv_request_num);
        vTextFollowerTxt = (TextView) HeaderView.findViewById(R.id.text_followers_text);
        vTextFollowingTxt = (TextView) HeaderView.findViewById(R.id.text_following_text);
        vFollowers = HeaderView.findViewById(R.id.layout_followers);
        vFollowing = HeaderView.findViewById(R.id.layout_following);
        vFollowButton = (FollowButton) HeaderView.findViewById(R.id.follow_button_profile);
        // The real list stays hidden until updateMomentUI finds it populated.
        swipeToLoadLayout.setRefreshEnabled(false);
        swipeToLoadLayout.setLoadingMore(false);
        swipeToLoadLayout.setVisibility(View.GONE);
        // initData() decides own versus other profile and configures the controls before
        // setEvents() attaches listeners that read isOther and userId.
        initData();
        setEvents();
        return v;
    }

    /**
     * Resolves the user, picks own or other mode, sets the feed filter, action-bar buttons, row
     * swiping and follow-button user, and installs the placeholder adapter.
     */
    private void initData() {
        socialMomentManager = SocialMomentManager.getInstance(getActivity());
        updateUseId();
        // userId is reread on every resume, but this mode is only decided here, so it keeps the
        // value from view creation.
        isOther = KAAccountManager.getInstance().isOtherUser(userId);
        if (!isOther) {
            filter = "mymoments";
            momentsList.setCanSwipe(true);
            vActionBar.setLeftButtonVisible(false);
            vActionBar.setRightButtonVisiable(true);
        } else {
            filter = "user:" + userId;
            vActionBar.setRightButtonVisiable(false);
            vFollowButton.setUserId(userId);
            vActionBar.setLeftButtonVisible(true);
            momentsList.setCanSwipe(false);
        }

        if (isUser) {
            vActionBar.setLeftButtonImage(R.drawable.icon_back_circle);
        }

        // Placeholder adapter: always three rows, each call inflating a fresh item_user_default
        // view; there is no item data.
        vLvDefaultScreen.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
                convertView = layoutInflater.inflate(R.layout.item_user_default, null);
                return convertView;
            }
        });

    }

    /**
     * Starts one feed page request. With isaddmore true and the last moment's id it fetches the
     * following page; with false and an empty id it fetches the first page. The result is merged
     * into adapter, then load-more, list visibility and hasTskRuning are updated.
     */
    private void initData(final boolean isaddmore, String id) {
        mProfileGetFeedTask = new ProfileGetFeedTask((MMainActivity) getActivity(), isaddmore, id, filter, "Profile") {
            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                hasTskRuning = false;
            }

            @Override
            protected void requestSuccess(BaseResult baseResult) {
                super.requestSuccess(baseResult);
                // onDestroy marks the task cancelled; a late result then only releases the load
                // guard and leaves the views alone.
                if (mProfileGetFeedTask.isCancel()) {
                    hasTskRuning = false;
                } else {
                    momentEntity = (MomentEntity) baseResult;
                    // Only a first-page result is cached as the last profile entity; later pages
                    // are folded into that cached entity's feed further down.
                    if (!isaddmore) {
                        SocialMomentManager.getInstance(getActivity()).setLastProfileMomentEntity(momentEntity);
                    }
                    if (momentEntity.getResult() != null && momentEntity.getResult().getFeed() != null && !momentEntity.getResult().getFeed().isEmpty()) {
                        if (isFromRefresh) {
                            currentItem = 0;
                        }
                        // After a resume or unhide the old rows are dropped and currentItem is
                        // reset to 0, so the merge below inserts the fresh first page at position
                        // 0.
                        if (isFromPageChangeRefresh) {
                            currentItem = 0;
                            if (adapter != null) {
                                adapter.clearData();
                            }
                            isFromPageChangeRefresh = false;
                        }
                        // The first non-empty result builds the adapter straight from the page
                        // list and sets currentItem to its size, for example 25 for a full page.
                        if (adapter == null) {
                            adapter = new UserProfileAdapter(getActivity());
                            adapter.setmDataSet((ArrayList<FeedEntity>) momentEntity.getResult().getFeed());
                            momentsList.setAdapter(adapter);
                            if (currentItem != adapter.getmDataSet().size()) {
                                currentItem = adapter.getmDataSet().size();
                            }
                            // When a moment is deleted, the header count and the cached summary
                            // follow the new adapter size, and an own profile left empty shows the
                            // create-moment prompt again.
                            adapter.setOnDeleteSuccessListener(new UserProfileAdapter.OnDeleteSuccessListener() {
                                @Override
                                public void OnDeleteSuccess(ArrayList<FeedEntity> mDataSet) {
                                    if (mDataSet != null) {
                                        vTextPostMomentNum.setText(mDataSet.size() + "");
                                        if (KAAccountManager.getInstance().getProfileSummary() != null) {
                                            KAAccountManager.getInstance().getProfileSummary().setPosted_moments(mDataSet.size());
                                        }
                                    }
                                    if (mDataSet.size() == 0 && !isOther) {
                                        vBtnLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        } else {
                            // Inserts the new page at currentItem, then copies the whole adapter
                            // list into the cached entity so that cache holds every loaded moment.
                            adapter.addAll(momentEntity.getResult().getFeed(), currentItem);
                            MomentEntity momentEntity = SocialMomentManager.getInstance(getActivity()).getLastProfileMomentEntity();
                            List<FeedEntity> feedEntities = new ArrayList<>();
                            feedEntities.addAll(adapter.getmDataSet());
                            momentEntity.getResult().setFeed(feedEntities);
                            // Setting the adapter again resets the scroll; with 25 or more earlier
                            // items the list is placed two rows before the seam (currentItem 25
                            // selects position 23), otherwise at position 0.
                            momentsList.setAdapter(adapter);
                            if (currentItem >= 25) {
                                momentsList.setSelection(currentItem - 2);
                            } else {
                                momentsList.setSelection(0);
                            }
                            // currentItem then follows the new total, e.g. 25 earlier items plus a
                            // 25-item page gives 50.
                            if (currentItem != adapter.getmDataSet().size()) {
                                currentItem = adapter.getmDataSet().size();
                            }

                        }
                    } else {
                        // An empty first page clears the list; an empty later page leaves the
                        // shown rows as they are.
                        if (!isaddmore) {
                            momentsList.setAdapter(null);
                        }
                    }
                    if (swipeToLoadLayout.isRefreshing()) {
                        swipeToLoadLayout.setRefreshing(false);
                    }
                    if (swipeToLoadLayout.isLoadingMore()) {
                        swipeToLoadLayout.setLoadingMore(false);
                    }
                    // A full page is taken to be 25 moments: no feed or fewer items (say 12) turns
                    // load-more off, exactly 25 turns it on. Results of pull-to-refresh skip this
                    // check.
                    if (!isFromRefresh) {
                        if (momentEntity.getResult() == null || momentEntity.getResult().getFeed() == null || momentEntity.getResult().getFeed().size() < 25) {
                            swipeToLoadLayout.setLoadMoreEnabled(false);
                        } else if (momentEntity.getResult().getFeed().size() == 25) {
                            swipeToLoadLayout.setLoadMoreEnabled(true);
                        }
                    }
                    updateMomentUI();
                    hasTskRuning = false;
                }
            }

            // Unless cancelled, stops the refresh spinner or, if none was showing, disables
            // load-more; clears the list for a first-page load and resets the refresh flags, so
            // pull-to-refresh fetches from then on.
            @Override
            protected void requestFailed(BaseResult baseResult) {
                super.requestFailed(baseResult);
                if (!mProfileGetFeedTask.isCancel()) {
                    if (swipeToLoadLayout.isRefreshing()) {
                        swipeToLoadLayout.setRefreshing(false);
                    } else {
                        swipeToLoadLayout.setLoadMoreEnabled(false);
                    }
                    if (!isaddmore) {
                        momentsList.setAdapter(null);
                    }
                    isFromRefresh = false;
                    isfirstRefresh = false;
                    isFromPageChangeRefresh = false;
                    updateMomentUI();
                    hasTskRuning = false;
                }

            }
        };
        mProfileGetFeedTask.execute();
    }

    /**
     * Attaches all click and state listeners; the fragment itself handles refresh and load-more.
     */
    public void setEvents() {
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        vActionBar.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MSettingActivity.class);
                startActivity(intent);
                KMLocalyticsUtil.recordLocalyticsEvents(getActivity(), "Settings");
            }
        });

        vActionBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        vBtnCreateMoment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KM2Application.getInstance().setFlowType(AppConstants.FlowType.CREATE_MOMENT);
                Intent intent = new Intent(getActivity(), MImageSelectionMainActivity.class);
                startActivity(intent);
            }
        });

        // Only the own profile may change its avatar; request code 1 is matched in
        // onActivityResult.
        vAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isOther) {
                    KM2Application.getInstance().setFlowType(AppConstants.FlowType.KAACCOUNT);
                    Intent intent = new Intent(getActivity(), MImageSelectionMainActivity.class);
                    startActivityForResult(intent, 1);
                    KMLocalyticsUtil.recordLocalyticsEvents(getActivity(), "Settings Profile Picture");
                }
            }
        });

        // Following and follower counts open the same activity; the boolean extra selects the list
        // and userId selects whose list.
        vFollowing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MFollowActivity.class);
                intent.putExtra("KeyIsFollowingType", true);
                intent.putExtra("moment_order_id", userId);
                startActivity(intent);
            }
        });

        vFollowers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MFollowActivity.class);
                intent.putExtra("KeyIsFollowingType", false);
                intent.putExtra("moment_order_id", userId);
                startActivity(intent);
            }
        });

        // Sends a follow request for userId when isCanRequest allows it, switching the follow
        // button to its waiting state first. The response decides the final state, checking
        // pending sent requests before followed users.
        vBtSendRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCanRequest) {
                    vFollowButton.initViews(AppConstants.FollowButtonState.WATTING);
                    CommentBaseTask.TaskComplatedListener mTaskComplatedListener = new CommentBaseTask.TaskComplatedListener() {
                        @Override
                        public void onCompleted(final Object result) {
                            if (null != result) {
                                FollowEntity followEntity = (FollowEntity) result;

                                // These locals shadow the fields of the same names, so this
                                // response does not change the stored follow lists.
                                List<FollowingEntity> followingEntityList = followEntity.getResult().getFollowing();
                                List<FollowingEntity> followRequestSentEntityList = followEntity.getResult().getFollowrequest_sent();

                                if (followRequestSentEntityList != null) {
                                    for (FollowingEntity followingEntity : followRequestSentEntityList) {
                                        if (followingEntity.getId().equals(userId)) {
                                            vFollowButton.initViews(AppConstants.FollowButtonState.REQUESTED);
                                            return;
                                        }
                                    }
                                }
                                if (followingEntityList != null) {
                                    for (FollowingEntity followingEntity : followingEntityList) {
                                        if (followingEntity.getId().equals(userId)) {
                                            vFollowButton.initViews(AppConstants.FollowButtonState.FOLLOWING);
                                            break;
                                        }
                                    }
                                }
                            }

                        }
                    };
                    FollowUserTask.FollowUserRequest request = new FollowUserTask.FollowUserRequest();
                    request.id = userId;
                    new FollowUserTask(getActivity(), mTaskComplatedListener, request, "Follow").execute();
                }
            }
        });

        // Keeps the follow-request button in step with the follow button: REQUESTED shows a white
        // "request sent" button and blocks new requests, FOLLOW restores the black "request to
        // follow" button; any other state leaves it unchanged.
        vFollowButton.setOnStateChangeListener(new FollowButton.OnStateChangeListener() {
            @Override
            public void StateChangeListener(AppConstants.FollowButtonState state) {
                if (state == AppConstants.FollowButtonState.REQUESTED) {
                    vBtSendRequest.setBackgroundColor(getResources().getColor(R.color.white));
                    vBtSendRequest.setTextColor(getResources().getColor(R.color.black));
                    vBtSendRequest.setText(getResources().getString(R.string.Social_request_sent));
                    isCanRequest = false;
                } else if (state == AppConstants.FollowButtonState.FOLLOW) {
                    vBtSendRequest.setBackgroundColor(getResources().getColor(R.color.black));
                    vBtSendRequest.setTextColor(getResources().getColor(R.color.white));
                    vBtSendRequest.setText(getResources().getString(R.string.Social_request_to_follow));
                    isCanRequest = true;
                }
            }
        });
    }

    /**
     * Handles the avatar picker started with request code 1: uploads the chosen photo together
     * with the current account info behind a waiting dialog, loads the returned thumbnail URL into
     * the avatar on success, and dismisses the dialog on either outcome.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.hasExtra("RESULT_DATA_PHOTO")) {
                showWaitingDialog();
                photoInfo = (PhotoInfo) data.getSerializableExtra("RESULT_DATA_PHOTO");
                accountInfo = KAAccountManager.getInstance().getUserAccountInfo();
                UpdateProfileTask updateProfileTask = new UpdateProfileTask((BaseActivity) getActivity(), accountInfo, photoInfo, "Profile picture", new UpdateProfileTask.UpdateProfileListener() {
                    @Override
                    public void onUpdateSucceed(GetAccountInfoResult result) {
                        accountInfo = result.getKaUserAccountInfo();
                        ImageLoaderUtil.loadImageConsiderExif(accountInfo.getProfileThumbresUrl(), vAvatar);
                        dismissWaitingDialog();
                    }

                    @Override
                    public void onUpdateFailed() {
                        dismissWaitingDialog();
                    }
                });
                updateProfileTask.execute();
            }
        }
    }

    private void updateMomentUI() {
        // Once any adapter has been set, even null, the header keeps the count at 1 or more, so
        // the placeholder list is swapped for the real one.
        if (momentsList.getCount() >= 1) {
            vLvDefaultScreen.setVisibility(View.GONE);
            momentsList.setVisibility(View.VISIBLE);
            swipeToLoadLayout.setVisibility(View.VISIBLE);
        }

        // Public profiles get enabled follow links with red labels; for other users the avatar is
        // disabled again just below.
        if (!isPrivate) {
            vFollowers.setEnabled(true);
            vFollowing.setEnabled(true);
            vAvatar.setEnabled(true);
            vTextFollowerTxt.setTextColor(getResources().getColor(R.color.ke_kodakred));
            vTextFollowingTxt.setTextColor(getResources().getColor(R.color.ke_kodakred));
        }

        if (isOther) {
            vAvatar.setEnabled(false);
        }

        // Another user's private profile hides the moments and shows the private notice with
        // greyed, disabled follow links.
        if (isPrivate && isOther) {
            momentsList.setAdapter(null);
            vRelativePrivate.setVisibility(View.VISIBLE);
            vFollowers.setEnabled(false);
            vFollowing.setEnabled(false);
            vTextFollowerTxt.setTextColor(getResources().getColor(R.color.ke_offblack));
            vTextFollowingTxt.setTextColor(getResources().getColor(R.color.ke_offblack));
        } else {
            // Own profile with only the header row shows the create-moment prompt, and more rows
            // hide it; for other users the prompt is not touched here.
            if ((momentsList.getCount() == 1) && !isOther) {
                vBtnLayout.setVisibility(View.VISIBLE);
            } else {
                if (momentsList.getCount() > 1) {
                    vBtnLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Keeps the summary, caches it in the account manager for the own profile, fills the header
     * (name is first and last name joined by a space, counts as plain text), sets the bar title to
     * the name for other users, then requests the first feed page.
     */
    private void updateUI(KAProfileSummary profileSummary) {
        this.profileSummary = profileSummary;
        if (!isOther){
            KAAccountManager.getInstance().setProfileSummary(profileSummary);
        }
        ImageLoaderUtil.loadImageConsiderExif(profileSummary.getAvatar(), vAvatar);
        vTextUserName.setText(profileSummary.getFirst_name() + " " + profileSummary.getLast_name());
        vTextPostMomentNum.setText(profileSummary.getPosted_moments() + "");
        vTextFollowersNum.setText(profileSummary.getFollowers() + "");
        vTextFollowingNum.setText(profileSummary.getFollowing() + "");
        if (isOther) {
            vActionBar.setTitle(profileSummary.getFirst_name() + " " + profileSummary.getLast_name());
        }
        initData(false, "");
    }

    /**
     * Reads the profile id and the FROM_FOLLOWING flag from the arguments. A missing or empty id
     * falls back to the signed-in account's moments feed user id; without account info it stays
     * unresolved.
     */
    private void updateUseId() {
        Bundle bundle = getArguments();
        userId = "";
        if (bundle != null) {
            userId = bundle.getString("moment_order_id");
            isUser = bundle.getBoolean("FROM_FOLLOWING");
        }
        KaUserAccountInfo userAccountInfo = KAAccountManager.getInstance().getUserAccountInfo();
        if (userAccountInfo != null && TextUtils.isEmpty(userId)) {
            userId = KAAccountManager.getInstance().getUserAccountInfo().getMomentsFeedUserId();
        }
    }

    /**
     * When shown again, reloads the profile unless a refresh or another load is running;
     * isFromPageChangeRefresh makes the coming feed replace the old rows.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            updateUseId();
            if (!swipeToLoadLayout.isRefreshing() && !hasTskRuning) {
                isFromPageChangeRefresh = true;
                hasTskRuning = true;
                mGetProfileSummaryAsyncTask = new GetProfileSummaryAsyncTask(getActivity());
                mGetProfileSummaryAsyncTask.execute();
            }
        }
    }

    /**
     * Same reload as onHiddenChanged, also skipped while a load-more is in progress.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateUseId();
        if (!swipeToLoadLayout.isRefreshing() && !swipeToLoadLayout.isLoadingMore() && !hasTskRuning) {

            isFromPageChangeRefresh = true;
            hasTskRuning = true;
            mGetProfileSummaryAsyncTask = new GetProfileSummaryAsyncTask(getActivity());
            mGetProfileSummaryAsyncTask.execute();
        }
    }

    /**
     * Stops both spinners so neither is left running while the fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    /**
     * Fetches the profile summary JSON for userId off the main thread, then parses it and starts
     * the follow lookup and the header and feed update. Each failure branch releases hasTskRuning.
     */
    class GetProfileSummaryAsyncTask extends SocialBaseAsyncTask {
        private Context context;

        public GetProfileSummaryAsyncTask(Context context) {
            // The context has to be a BaseActivity because of this cast.
            super((BaseActivity) context);
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void requestSuccess(BaseResult baseResult) {

        }

        @Override
        protected void requestFailed(BaseResult baseResult) {
            super.requestFailed(baseResult);
            hasTskRuning = false;
        }

        @Override
        protected Object doInBackground(Void... params) {
            // A cancelled task returns an empty string without calling the API.
            String result = "";
            if (isCancel) {
                hasTskRuning = false;
            } else {
                KAFeedAPI api = new KAFeedAPI(context);
                result = api.getProfileSummary(userId);
            }
            return result;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Cancellation is read from the fragment's current summary task field, not from this
            // instance.
            if (mGetProfileSummaryAsyncTask.isCancel()) {
                hasTskRuning = false;
            } else {
                Log.e("msg", "summary result: " + result);
                if ( !TextUtils.isEmpty((String)result)) {
                    Gson gson = new Gson();
                    GetProfileSummaryResult profileSummaryResult = null;
                    try {
                        // Malformed JSON ends the chain quietly, only releasing the load guard.
                        profileSummaryResult = gson.fromJson((String) result, GetProfileSummaryResult.class);
                    } catch (JsonSyntaxException je) {
                        hasTskRuning = false;
                        return;
                    }
                    // Only status 0 with a profile summary counts as success.
                    if (profileSummaryResult != null && profileSummaryResult.getStatus() == 0 && profileSummaryResult.getProfileSummary() != null) {
                        KAProfileSummary summary = profileSummaryResult.getProfileSummary();
                        if (isOther) {
                            // profile_private arrives as a string; Boolean.parseBoolean gives true
                            // only for "true" in any letter case, and an empty value keeps the
                            // previous isPrivate.
                            if (!TextUtils.isEmpty(summary.getProfile_private())) {
                                isPrivate = Boolean.parseBoolean(summary.getProfile_private());
                            }
                        } else {
                            KAAccountManager.getInstance().setProfileSummary(summary);
                        }
                        // The follow lookup runs alongside the feed load; if it finds userId among
                        // followed users it lifts the private state set just above.
                        getFollowInfForUserData();
                        updateUI(summary);
                    } else {
                        hasTskRuning = false;
                    }
                } else {
                    // An empty response clears the list so updateMomentUI shows the empty state.
                    hasTskRuning = false;
                    momentsList.setAdapter(null);
                    updateMomentUI();
                }
            }
        }
    }

    /**
     * While isfirstRefresh holds, a pull only stops the spinner after 1000 ms. Afterwards it
     * refetches from the start, passing isaddmore true when rows exist; without an adapter nothing
     * is fetched.
     */
    @Override
    public void
    onRefresh() {
        if (isfirstRefresh) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeToLoadLayout.setRefreshing(false);
                }
            }, 1000);
        } else {
            isFromRefresh = true;
            if (adapter != null) {
                initData(adapter.getmDataSet().size() != 0, "");
            }
        }
    }

    /**
     * Requests the page after the last loaded moment, using that moment's id as the cursor.
     */
    @Override
    public void onLoadMore() {
        String id = adapter.getmDataSet().get(adapter.getmDataSet().size() - 1).getId();
        initData(true, id);
    }

    /**
     * Fetches the signed-in user's follow data, stores the three lists and resolves the follow
     * button: FOLLOW by default, FOLLOWING when userId is followed (which also lifts the private
     * state and restores the moments), otherwise REQUESTED when a request to userId is pending.
     */
    private void getFollowInfForUserData() {
        CommentBaseTask.TaskComplatedListener mTaskComplatedListener = new CommentBaseTask.TaskComplatedListener() {
            @Override
            public void onCompleted(Object result) {
                //Code to reflect change in following status of user
                if (!mGetFollowInfoForUserTask.isCancel()) {
                    FollowEntity followEntity = (FollowEntity) result;
                    FollowResult followResult = followEntity.getResult();
                    followingEntityList = followResult.getFollowing();
                    followRequestSentEntityList = followResult.getFollowrequest_sent();
                    followRequestReceiveEntityList = followResult.getFollowrequest_received();
                    vFollowButton.initViews(AppConstants.FollowButtonState.FOLLOW);
                    if (isOther) {
                        vFollowButton.setVisibility(View.VISIBLE);
                    }
                    // The received-request badge appears only on the own profile and only when at
                    // least one request exists, showing their count.
                    if (followRequestReceiveEntityList != null && followRequestReceiveEntityList.size() > 0 && !isOther) {
                        vTextRequestNum.setVisibility(View.VISIBLE);
                        vTextRequestNum.setText(followRequestReceiveEntityList.size() + "");
                    } else {
                        vTextRequestNum.setVisibility(View.GONE);
                    }

                    if (followingEntityList != null) {
                        for (FollowingEntity followingEntity : followingEntityList) {
                            if (followingEntity.getId().equals(userId)) {
                                vFollowButton.initViews(AppConstants.FollowButtonState.FOLLOWING);
                                isPrivate = false;
                                vRelativePrivate.setVisibility(View.GONE);
                                if (adapter != null) {
                                    momentsList.setAdapter(adapter);
                                }
                                updateMomentUI();
                                return;
                            }
                        }
                    }

                    if (followRequestSentEntityList != null) {
                        for (FollowingEntity followingEntity : followRequestSentEntityList) {
                            if (followingEntity.getId().equals(userId)) {
                                vFollowButton.initViews(AppConstants.FollowButtonState.REQUESTED);
                                return;
                            }
                        }
                    }
                }
            }
        };

        GetFollowInfoForUserTask.GetFollowInfoForUserRequest request = new GetFollowInfoForUserTask.GetFollowInfoForUserRequest();
        request.id = "";
        mGetFollowInfoForUserTask = new GetFollowInfoForUserTask(getActivity(), mTaskComplatedListener, request);
        mGetFollowInfoForUserTask.execute();
    }

    /**
     * Cancels all three tasks two ways: setCancel sets the flag each callback checks before
     * touching views, and cancel(true) is the task's own cancel request.
     */
    @Override
    public void onDestroy() {
        if (null != mGetFollowInfoForUserTask) {
            mGetFollowInfoForUserTask.setCancel(true);
            mGetFollowInfoForUserTask.cancel(true);
        }
        if (null != mProfileGetFeedTask) {
            mProfileGetFeedTask.setCancel(true);
            mProfileGetFeedTask.cancel(true);
        }
        if (null != mGetProfileSummaryAsyncTask) {
            mGetProfileSummaryAsyncTask.setCancel(true);
            mGetProfileSummaryAsyncTask.cancel(true);
        }
        super.onDestroy();

    }
    /**
     * Creates a new dialog on each call; dismissWaitingDialog closes the most recently created
     * one.
     */
    private void showWaitingDialog() {
        waitingDialog = new WaitingDialog(getActivity(), false);
        waitingDialog.initDialog(R.string.Common_please_wait);
        waitingDialog.show(getFragmentManager(), "mWaitingDialog");
    }

    private void dismissWaitingDialog() {
        if (waitingDialog != null) {
            waitingDialog.dismiss();
        }
    }
}
