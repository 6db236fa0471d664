/*
 * Builds one centred TextView per prompt from the moment_story_prompts string array, which is read
 * once at construction, and adds it to the pager. The view itself is the page object, so
 * isViewFromObject compares by identity and destroyItem removes that same view. A tap on any
 * prompt calls the listener without saying which prompt it was.
 */
package com.ralrilin.kodakmomentslib.adapter.mobile.social;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.R;

/**
 * The writing prompts of the tell-your-story screen, one page each; a tap on a prompt is
 * reported to the listener.
 */
public class PublishAdapter extends PagerAdapter {

    public interface PublishItemClickListener {
        void onItemClick();
    }

    private final Context mContext;
    private final String[] mPrompts;
    private PublishItemClickListener mListener;

    public PublishAdapter(Context context) {
        mContext = context;
        // The prompt count is fixed from here on; the same adapter never picks up a different
        // array.
        mPrompts = context.getResources().getStringArray(R.array.moment_story_prompts);
    }

    public void setOnPublishItemClickListener(PublishItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mPrompts.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TextView prompt = new TextView(mContext);
        prompt.setGravity(Gravity.CENTER);
        prompt.setText(mPrompts[position]);
        prompt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set are ignored.
                if (mListener != null) {
                    mListener.onItemClick();
                }
            }
        });
        container.addView(prompt);
        // The view is returned as the page key that isViewFromObject and destroyItem receive
        // later.
        return prompt;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
