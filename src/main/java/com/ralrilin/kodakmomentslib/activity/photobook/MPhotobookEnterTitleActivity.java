/*
 * Lets the user edit the current photobook's title, subtitle and author, showing only the fields
 * the photobook allows. The base onCreate calls setKMContentView, initViews, initData and
 * setEvents in order, so the listener built in initData exists before setEvents attaches it to the
 * author field. Both the action bar's right button and the keyboard's Done action run
 * doEditorActionDone, which sends a PBSetTitleTask only when some text differs from the
 * photobook's stored values. With INTENT_KEY_MODIFY_TITLE set the screen returns a result to its
 * caller; otherwise it moves on to MPhotobookSendingThumbnailActivity.
 */
package com.ralrilin.kodakmomentslib.activity.photobook;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.bean.items.PhotobookItem;
import com.ralrilin.kodakmomentslib.culumus.bean.photobook.Photobook;
import com.ralrilin.kodakmomentslib.culumus.bean.photobook.PhotobookPage;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.manager.PhotobookManager;
import com.ralrilin.kodakmomentslib.thread.photobook.PBSetTitleTask;
import com.ralrilin.kodakmomentslib.util.KMLocalyticsUtil;
import com.ralrilin.kodakmomentslib.widget.mobile.MActionBar;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;

public class MPhotobookEnterTitleActivity extends BasePhotobookEnterTitleActivity {
	/**
	 * Boolean extra; when true the screen finishes with a result instead of opening the
	 * sending-thumbnail screen.
	 */
	public static final String INTENT_KEY_MODIFY_TITLE = "intent_key_modify_title";

	private MActionBar vActionBar;
	private EditText vEditTextTitle;
	private View vViewLineTitle;

	private EditText vEditTextSubTitle;
	private View vViewLineSubTitle;

	private EditText vEditTextAuthor;
	private View vViewLineAuthor;

	private Photobook photobook;
	/**
	 * From the "isAutoEnterTitle" extra; lets initData prefill the date and default author on an
	 * empty book.
	 */
	private boolean isAutoEnterTitle;
	private String mTitle;
	private String mSubtitle;
	private String mAuthor;
	private boolean isCanSetTitle;
	private boolean isCanSetSubTitle;
	private boolean isCanSetAuthor;
	private boolean mIsModifyTitle;

	@Override
	protected void setKMContentView() {
		setContentView(R.layout.activity_m_photobook_enter_title);
	}

	@Override
	protected void initViews() {
		vActionBar = (MActionBar) findViewById(R.id.actionbar);
		vEditTextTitle = (EditText) findViewById(R.id.etxt_title);
		vEditTextSubTitle = (EditText) findViewById(R.id.etxt_subtitle);
		vEditTextAuthor = (EditText) findViewById(R.id.etxt_author);
		vViewLineTitle = findViewById(R.id.line_etxt_title);
		vViewLineSubTitle = findViewById(R.id.line_etxt_subtitle);
		vViewLineAuthor = findViewById(R.id.line_etxt_author);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			isAutoEnterTitle = intent.getBooleanExtra("isAutoEnterTitle", false);
			mIsModifyTitle = intent.getBooleanExtra(INTENT_KEY_MODIFY_TITLE, false);
		}

		// Reads the photobook held by PhotobookManager, so one must already be current when this
		// screen opens.
		PhotobookItem photobookItem = PhotobookManager.getInstance().getCurrentPhotobookItem();
		photobook = photobookItem.getPhotobook();

		// get whether can set title, author, subtitle
		isCanSetTitle = photobook.canSetTitle;
		isCanSetSubTitle = photobook.canSetSubtitle;
		isCanSetAuthor = photobook.canSetAuthor;

		// Each field and its underline are shown or removed together, following the photobook's
		// flags.
		vEditTextTitle.setVisibility(isCanSetTitle ? View.VISIBLE : View.GONE);
		vViewLineTitle.setVisibility(isCanSetTitle ? View.VISIBLE : View.GONE);
		vEditTextSubTitle.setVisibility(isCanSetSubTitle ? View.VISIBLE : View.GONE);
		vViewLineSubTitle.setVisibility(isCanSetSubTitle ? View.VISIBLE : View.GONE);
		vEditTextAuthor.setVisibility(isCanSetAuthor ? View.VISIBLE : View.GONE);
		vViewLineAuthor.setVisibility(isCanSetAuthor ? View.VISIBLE : View.GONE);

		mOnEditorActionListener = new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					doEditorActionDone();
				}
				// Returns false, leaving the event unconsumed for the editor's own handling.
				return false;
			}
		};
		// Done goes on the last visible field: when author is hidden, subtitle gets it if allowed,
		// else title; the author field gets the listener in setEvents.
		if (!isCanSetAuthor) {
			if (!isCanSetSubTitle) {
				vEditTextTitle.setImeOptions(EditorInfo.IME_ACTION_DONE);
				vEditTextTitle.setOnEditorActionListener(mOnEditorActionListener);
			} else {
				vEditTextSubTitle.setImeOptions(EditorInfo.IME_ACTION_DONE);
				vEditTextSubTitle.setOnEditorActionListener(mOnEditorActionListener);
			}
		}

		// set title, subtitle, author
		String title = photobook.title;
		String subtitle = photobook.subTitle;
		String author = photobook.author;
		// Autofill happens only on an entirely empty book whose subtitle is editable: the subtitle
		// becomes today's date in the default locale's long format and the author the manager's
		// default, even when the author field is hidden.
		if (isAutoEnterTitle && isCanSetSubTitle && TextUtils.isEmpty(title) && TextUtils.isEmpty(author)
				&& TextUtils.isEmpty(subtitle)) {
			Locale locale = Locale.getDefault();
			DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG, locale);
			Date date = new Date();
			String dateStr = dateFormat.format(date);
			vEditTextSubTitle.setText(dateStr);
			vEditTextAuthor.setText(PhotobookManager.getInstance().getDefaultPhotobookAuthor());
		} else {
			if (isCanSetTitle) {
				vEditTextTitle.setText(title);
			}
			if (isCanSetSubTitle) {
				vEditTextSubTitle.setText(subtitle);
			}
			if (isCanSetAuthor) {
				vEditTextAuthor.setText(author);
			}
		}
	}

	private TextView.OnEditorActionListener mOnEditorActionListener;

	@Override
	protected void setEvents() {
		vActionBar.setOnRightButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doEditorActionDone();
			}
		});
		vEditTextAuthor.setOnEditorActionListener(mOnEditorActionListener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here, so in this code the screen is left only through
		// doEditorActionDone.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void doEditorActionDone() {
		mTitle = vEditTextTitle.getText().toString();
		mSubtitle = vEditTextSubTitle.getText().toString();
		mAuthor = vEditTextAuthor.getText().toString();
		String titleInLocal = photobook.title;
		String authorInLocal = photobook.author;
		String subTitleInLocal = photobook.subTitle;
		// String.equals against the stored values: a null stored value counts as changed even when
		// the field is empty.
		boolean isTitleTextChanged = !mTitle.equals(titleInLocal);
		boolean isAuthorTextChanged = !mAuthor.equals(authorInLocal);
		boolean isSubTitleTextChanged = !mSubtitle.equals(subTitleInLocal);
		if (isTitleTextChanged || isAuthorTextChanged || isSubTitleTextChanged) {
			mPBSetTitleTask = new PBSetTitleTask(MPhotobookEnterTitleActivity.this, mTitle, mSubtitle, mAuthor) {
				@Override
				protected void onSucceed(PhotobookPage result) {
					// In modify mode the updated page id goes back with RESULT_OK under
					// "intent_key_update_page_id".
					if (mIsModifyTitle) {
						Intent intent = new Intent();
						intent.putExtra("intent_key_update_page_id", result.id);
						setResult(Activity.RESULT_OK, intent);
						finish();
					} else {
						Intent intent = new Intent(MPhotobookEnterTitleActivity.this,
								MPhotobookSendingThumbnailActivity.class);
						startActivity(intent);
						finish();
					}
				}

				@Override
				protected void onFailed(WebAPIException e) {
					// On failure only the exception's handler runs; the screen is not finished.
					e.handleException(MPhotobookEnterTitleActivity.this);
				}
			};
			// Each submit with changes runs on a newly created cached thread pool.
			mPBSetTitleTask.executeOnExecutor(Executors.newCachedThreadPool());
		} else {
			// Nothing changed, so no request is sent: modify mode reports RESULT_CANCELED,
			// otherwise the flow continues to the sending-thumbnail screen.
			if (mIsModifyTitle) {
				setResult(Activity.RESULT_CANCELED);
				finish();
			} else {
				Intent intent = new Intent(MPhotobookEnterTitleActivity.this, MPhotobookSendingThumbnailActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}

	private PBSetTitleTask mPBSetTitleTask;

	@Override
	protected void onResume() {
		super.onResume();

		// Logs the "PB title" page view on each resume.
		KMLocalyticsUtil.recordLocalyticsPageView(this, "PB title");
	}
}
