package com.ralrilin.kodakmomentslib.fragment.mobile;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.home.MMainActivity;
import com.ralrilin.kodakmomentslib.cumulussocial.api.KAAccountAPI;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.NotificationInfo;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.result.GetNotificationInfosResult;
import com.ralrilin.kodakmomentslib.fragment.BaseActivityFragment;
import com.ralrilin.kodakmomentslib.manager.KAAccountManager;
import com.ralrilin.kodakmomentslib.util.DimensionUtil;
import com.ralrilin.kodakmomentslib.util.Log;
import com.ralrilin.kodakmomentslib.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Notification list for the signed-in user. It reloads each time the fragment is shown and reports
 * the unread count as the badge on tab 1 of MMainActivity.
 */
public class MActivityFragment extends BaseActivityFragment {

    private RecyclerView vRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    private DisplayImageOptions options;
    private List<NotificationInfo> mDataList;

    private LinearLayout rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDataList = new ArrayList<>();
        // Images are cached in memory and on disk. RGB_565 uses 2 bytes per pixel instead of 4, a
        // red placeholder shows while loading, and each image fades in over 1000 ms.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .showImageOnLoading(R.drawable.shape_red_background)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(1000))
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activity, container, false);
        initData(view);
        vRecyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        vRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        vRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter starts with the empty list; loaded data replaces it through setDataSource.
        mAdapter = new NotificationAdapter(getActivity(), mDataList);
        vRecyclerView.setAdapter(mAdapter);
        // Notifications are fetched only when signed in; otherwise the list stays empty.
        if (KAAccountManager.getInstance().hasSignedIn()) {
            GetNotificationsTask task = new GetNotificationsTask(getActivity());
            task.execute();
        }
        return view;
    }
    
    /**
     * Top padding equal to the status bar height keeps the content below the status bar.
     */
    public void initData(View view){
      rootView = (LinearLayout) view.findViewById(R.id.setting_parent_linearlayout);
    	int statusBarHeight = DimensionUtil.getStatusBarHeight(getContext());
    	rootView.setPadding(0, statusBarHeight, 0, 0);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding resets the tab 1 badge to 0, and showing again refetches. The host must be an
        // MMainActivity.
        if (hidden) {
            ((MMainActivity) getActivity()).setTabCount(1, 0);
        } else {
            if (KAAccountManager.getInstance().hasSignedIn()) {
                GetNotificationsTask task = new GetNotificationsTask(getActivity());
                task.execute();
            }
        }
    }

    /**
     * Example: 5 notifications with 2 read gives a badge of 3.
     */
    private void refresh() {
        ((NotificationAdapter)mAdapter).setDataSource(mDataList);
        int unReadNum = getUnReadNotificationNum();
        ((MMainActivity) getActivity()).setTabCount(1, unReadNum);
    }

    /**
     * A null or empty list counts as 0.
     */
    private int getUnReadNotificationNum() {
        int num = 0;
        if (mDataList != null && mDataList.size() > 0) {
            for (NotificationInfo info : mDataList) {
                if (!info.isRead()) num++;
            }
        }
        return num;
    }

    private class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {
        private List<NotificationInfo> mDataList;
        private Context context;
        public NotificationAdapter(Context context, List<NotificationInfo> mDataList) {
            this.context = context;
            this.mDataList = mDataList;
        }

        public void setDataSource(List<NotificationInfo> mData) {
            this.mDataList = mData;
            // The adapter is notified only when the new list has at least one item.
            if (mDataList != null && getItemCount() > 0) {
                notifyDataSetChanged();
            }
        }

        @Override
        public NotificationAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_activity_list, viewGroup, false);
            NotificationAdapter.ViewHolder viewHolder = new NotificationAdapter.ViewHolder(v);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(NotificationAdapter.ViewHolder viewHolder, int position) {
            NotificationInfo info = mDataList.get(position);
            ImageLoader.getInstance().displayImage(info.getProfileUrl(), viewHolder.vAvatar, options);
            viewHolder.vTextContent.setText(info.getNotificationBody());
            // Read rows get a white background, unread rows light grey.
            if (info.isRead()) {
                viewHolder.setBackgroundColor(context.getResources().getColor(R.color.ke_white));
            } else {
                viewHolder.setBackgroundColor(context.getResources().getColor(R.color.ke_lightgrey));
            }
        }

        @Override
        public int getItemCount() {
            return mDataList != null ? mDataList.size() : 0;
        }

        class ViewHolder extends RecyclerView.ViewHolder{
            View v;
            CircleImageView vAvatar;
            TextView vTextContent;
            TextView vTextTime;
            public ViewHolder(View v) {
                super(v);
                this.v = v;
                vAvatar = (CircleImageView)v.findViewById(R.id.image_avatar);
                vTextContent = (TextView) v.findViewById(R.id.text_message);
                vTextTime = (TextView) v.findViewById(R.id.text_time);
            }
            public void setBackgroundColor(int color) {
                v.setBackgroundColor(color);
            }
        }
    }

    /**
     * Fetches the raw JSON off the main thread, then parses it and refreshes on the main thread.
     */
    private class GetNotificationsTask extends AsyncTask<Void, Void, String> {
        private Context mContext;

        public GetNotificationsTask(Context context){
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            KAAccountAPI accountAPI = new KAAccountAPI(mContext);
            String result = accountAPI.getNotificationsForAUser();
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null or empty response leaves the list and badge unchanged.
            if (!TextUtils.isEmpty(result)) {
                Gson gson = new Gson();
                GetNotificationInfosResult res = gson.fromJson(result, GetNotificationInfosResult.class);
                // If parsing yields null, the previous list is kept and still refreshed.
                if (res != null) {
                    mDataList = res.getNotificationInfos();
                }
                Log.e("robin ","robin: mDataList size "+mDataList.size());
                refresh();
            }
        }
    }
}
