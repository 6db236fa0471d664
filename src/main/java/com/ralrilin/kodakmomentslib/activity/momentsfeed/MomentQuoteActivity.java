/*
 * Lets the user pick one of the moment's quote sentences to highlight, then writes a caption built
 * from all of them back to the shared create-moment request. onCreate finds the views, loads the
 * selected photo and the non-blank quote items from SocialMomentManager, attaches the listeners,
 * and then shrinks the photo frame. The frame height animates between the screen width and a
 * smaller dimension. isMinimumSize records which way the frame last moved, and the tip overlay
 * shows only after a shrink ends. selectedIndex holds a quote-map key, not a list position, and it
 * drives both the bold row in the adapter and where the markers go on confirm.
 */
package com.ralrilin.kodakmomentslib.activity.momentsfeed;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.manager.SocialMomentManager;
import com.ralrilin.kodakmomentslib.util.ImageLoaderUtil;
import com.ralrilin.kodakmomentslib.widget.mobile.MActionBar;
import com.ralrilin.kodakmomentslib.widget.mobile.PublishImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MomentQuoteActivity extends BaseActivity {

    private MActionBar actionBar;
    private FrameLayout  vFrame;
    private ListView vQuotes;
    private PublishImageView vImageView;
    private RelativeLayout vQuoteTip;
    private RelativeLayout vQuotesContainer;
    private QuotesAdapter mAdatper;
    private SocialMomentManager socialMomentManager;
    private PhotoInfo selectPhoto;
    /**
     * Keys are read back as 0 to size-1 when the caption is rebuilt, so the caption follows key
     * order.
     */
    private TreeMap<Integer,String> quoteMap;
    private List<Quote> quotes;
    /**
     * Stays -1 until initData copies the index stored on the request. It is compared against
     * Quote.index, never against a list position.
     */
    private int selectedIndex=-1;
    private int imgMaxHeight;
    private int imgMinHeight;
    /**
     * Set to true by zoomInImageAnimation, when the frame shrinks, and to false by
     * zoomOutImageAnimation, when it grows.
     */
    private boolean isMinimumSize=false;
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moment_quote);
        initViews();
        initData();
        setEvent();
        // The screen opens with the frame collapsing from imgMaxHeight to imgMinHeight, so the
        // quote list gets most of the space.
        zoomInImageAnimation();
    }

    private void initViews(){
        actionBar = (MActionBar)findViewById(R.id.moment_quote_actionbar);
        vFrame = (FrameLayout)findViewById(R.id.quote_frame);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)vFrame.getLayoutParams();
        // Makes the frame square at the screen width, the same value initData stores as
        // imgMaxHeight.
        params.height = KM2Application.getInstance().getScreenW();
        vImageView = (PublishImageView)findViewById(R.id.quote_img);
        vQuotes = (ListView)findViewById(R.id.lv_quote);
        vQuoteTip = (RelativeLayout)findViewById(R.id.quote_mask);
        vQuotesContainer = (RelativeLayout)findViewById(R.id.realLy_quotes_container);
        actionBar.bringToFront();
        actionBar.setRightButtonTextColor(R.color.white);

    }

    private void initData() {
        socialMomentManager = SocialMomentManager.getInstance(this);
        imgMaxHeight = KM2Application.getInstance().getScreenW();
        imgMinHeight = getResources().getDimensionPixelSize(R.dimen.ke_187_8pt);

        selectPhoto = socialMomentManager.getSelectPhoto();
        vImageView.setImageBitmap(ImageLoaderUtil.loadSelectedPhoto(selectPhoto));
        vImageView.setRoi(socialMomentManager.getROI());
        quoteMap = socialMomentManager.getCreateMomentRequest().getQuoteItemsWithKey();
        quotes = new ArrayList<Quote>();
        Iterator<Map.Entry<Integer, String>> iter = quoteMap.entrySet().iterator();
        while(iter.hasNext()){
            Map.Entry<Integer, String> entry = iter.next();
            // Blank items are dropped, so list positions can differ from map keys. For example,
            // keys 0, 1, 2 with key 1 blank give list rows 0 and 1 for keys 0 and 2.
            String sentennce = entry.getValue().trim();
            if(sentennce.isEmpty()){
                continue;
            }
            Quote quote = new Quote(entry.getKey(), sentennce);
            quotes.add(quote);
        }

        mAdatper = new QuotesAdapter(this, quotes);
        // Assigning this after the adapter is built is enough, because getView reads selectedIndex
        // only when rows are drawn.
        selectedIndex = socialMomentManager.getCreateMomentRequest().getQuoteIndex();
        vQuotes.setAdapter(mAdatper);

    }

    private void setEvent() {
        vQuoteTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                zoomOutImageAnimation();
            }
        });
        vQuotes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap while the frame is expanded collapses it. When it is already collapsed,
                // the tap only changes the selection.
                if(!isMinimumSize){
                    zoomInImageAnimation();
                }
                // Converts the tapped row position into the quote's map key, so the selection
                // survives the gaps left by blank items.
                selectedIndex = quotes.get(position).index;
                // Redraws the rows so the bold styling moves to the new selection.
                mAdatper.notifyDataSetChanged();
            }
        });
        vQuotesContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isMinimumSize){
                    zoomInImageAnimation();
                }
            }
        });
        actionBar.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caption loop marks the listed quote whose key equals selectedIndex. With no
                // match, the caption is rebuilt without markers.
                Quote selectedQuote=null;
                for (Quote quote:quotes){
                    if(quote.index==selectedIndex){
                        selectedQuote=quote;
                        break;
                    }
                }
                // Caption example: with the map {0:"A",1:"B",2:"C"} and key 1 selected, the result
                // is "A" + "|B|" + "C" = "A|B|C". Sentences are joined with no separator.
                String quoteChar = "|";
                String caption = "";
                // rebuild the caption, wrapping the selected sentence in quote markers
                for (int i =0;i<quoteMap.size();i++){
                    // Reads the untrimmed map value rather than Quote.sentence, so the caption
                    // keeps the original spacing.
                    String quote = quoteMap.get(i);
                    if(selectedQuote!=null && selectedQuote.index==i){
                        quote  = quoteChar + quote + quoteChar;
                    }
                    caption += quote;
                }
                // Stored on the shared request before finish, so the screen that reads the request
                // sees the new caption.
                socialMomentManager.getCreateMomentRequest().setCaption(caption);
                finish();
            }
        });
        actionBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without touching the request, so any earlier caption stays as it was.
                finish();
            }
        });
    }

    public void zoomInImageAnimation() {
        isMinimumSize=true;
        startZoomAnimation(vFrame,imgMaxHeight,imgMinHeight);
    }
    public void zoomOutImageAnimation() {
        isMinimumSize=false;
        startZoomAnimation(vFrame,imgMinHeight,imgMaxHeight);
    }

    /**
     * ofInt yields integer heights from startSize to endSize over 500 ms. Each update writes the
     * height into the frame's RelativeLayout params and reapplies them to force a relayout.
     */
    private void startZoomAnimation(final View view,final int startSize,final int endSize){
        ValueAnimator valueAnimator = ObjectAnimator.ofInt(new int[]{startSize,endSize});
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer)valueAnimator.getAnimatedValue();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)view.getLayoutParams();
                layoutParams.height=val;
                vFrame.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Hides the tip at the start of every zoom, in either direction.
                vQuoteTip.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a shrink brings the tip back, so tapping it expands the frame and leaves
                // the tip hidden until the next shrink.
                if(endSize==imgMinHeight) {
                    vQuoteTip.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        valueAnimator.setDuration(500);
        valueAnimator.start();
    }

    /**
     * Renders each non-blank quote as one text row, bolding the row whose key matches the
     * activity's selectedIndex.
     */
    private class QuotesAdapter extends BaseAdapter{

        private LayoutInflater inflater;
        private List<Quote> quotes;
        public QuotesAdapter(Context context, List<Quote> quotes){
            inflater = LayoutInflater.from(context);
            this.quotes = quotes;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView shows no rows.
            return quotes==null?0:quotes.size();
        }

        @Override
        public Quote getItem(int position) {
            return quotes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder =null;
            if(convertView==null){
                // Inflates with a null parent and caches the TextView in a Holder tag, so recycled
                // rows skip findViewById.
                convertView = inflater.inflate(R.layout.moment_quote_item,null);
                holder = new Holder();
                holder.tvText = (TextView) convertView.findViewById(R.id.tv_quote_item);
                convertView.setTag(holder);
            }else{
                holder= (Holder) convertView.getTag();
            }
            TextPaint paint = holder.tvText.getPaint();
            // The fake-bold flag is set on every bind, both true and false, because a recycled row
            // may still carry bold from a previous quote.
            paint.setFakeBoldText(quotes.get(position).index==selectedIndex);
            holder.tvText.setText(quotes.get(position).sentence);
            return convertView;
        }

        private class Holder {
            TextView tvText;
        }

    }
    /**
     * Pairs a quote-map key with its trimmed sentence. The key, not the list position, identifies
     * the selection.
     */
    private class Quote{
        public int index;
        public String sentence;
        public Quote(int index, String sentence){
            this.index=index;
            this.sentence=sentence;
        }
    }
}
