/*
 * A text-editing panel for one text layer: an EditText plus buttons that swap font, size, color,
 * justification and alignment pickers into a slot below the text. init inflates the layout, binds
 * the views, wires the listeners, opens the soft keyboard and starts watching its height. Every
 * edit, picker choice, delete, save and keyboard move is forwarded to the FontType callback set by
 * setFontType, so that callback must be set before the user interacts. The keyboard height seen
 * while the keyboard is visible is reused as the height of the picker slot, so a picker takes the
 * keyboard's place at the same size.
 */
package com.ralrilin.kodakmomentslib.widget.mobile;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.greetingcard.MGreetingCardEditPreviewActivity;
import com.ralrilin.kodakmomentslib.culumus.bean.product.Layer;
import com.ralrilin.kodakmomentslib.culumus.bean.text.TextBlock;
import com.ralrilin.kodakmomentslib.util.SoftKeyboardUtil;

public class MTextEditWidget extends LinearLayout {

	private Context mContext;
	private ImageView vImgDelete,vImgColor, vImgSave;
	private RadioButton vImgFont, vImgJustify, vImgAlign,vImgSize;
	private EditText vEdit;
	private LinearLayout view, viewParent;
	private LayoutInflater inflater;
	private MFontSizeWidget mFontSizeWidget;
	private MFontColorWidget mFontColorWidget;
	private MFontJustifyWidget mFontJustifyWidget;
	private MFontAlignWidget mFontAlignWidget;
	private MFontWidget  mFontWidget;
	private LinearLayout addView;
	/**
	 * Display height in pixels, read once in init; the keyboard layout math subtracts from it.
	 */
	int screenH = 0;
	/**
	 * Last keyboard height handled, so repeated reports of the same height are ignored. It starts
	 * at -1 so that the first report, even a height of 0, is processed.
	 */
	private int previousKeyboradHeight = -1;// 键盘高度
	/**
	 * Keyboard height from the last report in which the keyboard was visible; addFontView uses it
	 * to size the picker slot.
	 */
	private int mCurrentKeyboardHeight = -1;
	/**
	 * Set once the keyboard has been reported visible; from then on, hide reports leave the
	 * parent's layout params unchanged.
	 */
	private boolean mFlag = false;
	/**
	 * Style values copied from the layer's text block; they stay empty until getTextBlock loads a
	 * layer.
	 */
	private String fontName = "";
	private String fontSize = "";
	private String fontColor="";
	private String justify ="";
	private String align ="";
	private com.ralrilin.kodakmomentslib.culumus.bean.product.Layer layer;
	private com.ralrilin.kodakmomentslib.culumus.bean.text.TextBlock mTextBlock;

	public com.ralrilin.kodakmomentslib.culumus.bean.product.Layer getLayer() {
		return layer;
	}

	/**
	 * Only stores the layer; nothing on screen is refreshed here.
	 */
	public void setLayer(com.ralrilin.kodakmomentslib.culumus.bean.product.Layer layer) {
		this.layer = layer;
	}

	public MTextEditWidget(Context context) {
		super(context);
		init(context);
	}

	public MTextEditWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public MTextEditWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * The layout is inflated before findViews so its views can be found, and findViews runs before
	 * setEvents because the listeners attach to the views and picker widgets it creates. The
	 * context is cast to Activity, so this widget must be built with an Activity context.
	 */
	public void init(Context context) {
		mContext = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_m_text_edit, this);
		getTextBlock();
		findViews();
		setEvents();
		Activity activity = (Activity) mContext;
		Point deviceSize = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(deviceSize);
		screenH = deviceSize.y;
		// The delete button is hidden when the host is the greeting card edit preview screen.
		if(activity instanceof MGreetingCardEditPreviewActivity){
			vImgDelete.setVisibility(View.GONE);
		}
	}

	/**
	 * Besides binding views, this builds the five picker widgets, seeding the font and size
	 * pickers with the current fontName and fontSize. It then focuses the edit field, opens the
	 * keyboard and starts observing keyboard changes.
	 */
	private void findViews() {
		vImgDelete = (ImageView) findViewById(R.id.img_textEdit_delete);
		vImgSave = (ImageView) findViewById(R.id.img_textEdit_save);
		vEdit = (EditText) findViewById(R.id.etxt_textEdit_edit);
		view = (LinearLayout) findViewById(R.id.view_m_text_edit);
		viewParent = (LinearLayout) findViewById(R.id.view_m_text_edit_parent);
		vImgFont = (RadioButton) findViewById(R.id.img_textEdit_font);
		vImgSize = (RadioButton) findViewById(R.id.img_textEdit_size);
		vImgColor = (ImageView) findViewById(R.id.img_textEdit_color);
		vImgJustify = (RadioButton) findViewById(R.id.img_textEdit_justify);
		vImgAlign = (RadioButton) findViewById(R.id.img_textEdit_align);
		addView = (LinearLayout) findViewById(R.id.addView);
		Log.e("MTextEditWidget", fontSize+" 0");
		mFontSizeWidget = new MFontSizeWidget(mContext,fontSize);
		mFontColorWidget = new MFontColorWidget(mContext);
		mFontJustifyWidget = new MFontJustifyWidget(mContext);
		mFontAlignWidget = new MFontAlignWidget(mContext);
		mFontWidget = new MFontWidget(mContext,fontName);
		// Focus is requested before the keyboard is shown, so the keyboard attaches to the edit
		// field.
		vEdit.setFocusable(true);
		vEdit.requestFocus();
		vEdit.performClick();
		showSoftInput();
		initCollageEditTextInputParment();
	}
	
	/**
	 * Copies the layer's text block into the edit field and the style fields, then updates the
	 * color, align and justify buttons; does nothing while no layer is set.
	 */
	private void getTextBlock() {
		if (getLayer() != null) {
			mTextBlock = getLayer().getTextBlock();
            vEdit.setHint(mTextBlock.defaultText);
            vEdit.setText(mTextBlock.text);
            CharSequence text = vEdit.getText();
            if (text instanceof Spannable) {
                Spannable spanchar = (Spannable) text;
                // Places the cursor after the last character so that typing appends; for example,
                // the text "Hi" puts the cursor at 2.
                Selection.setSelection(spanchar, text.length());
            }
            fontName = mTextBlock.fontName;
            fontColor = mTextBlock.color;
            // The size is kept as a string; for example, a size of 24 becomes "24".
            fontSize = mTextBlock.font.size+"";
            // Color.parseColor throws IllegalArgumentException when the stored color is not in a
            // form it accepts, such as #RRGGBB.
            vImgColor.setBackgroundColor(Color.parseColor(fontColor));
            justify = mTextBlock.justification;
            align = mTextBlock.alignment;
            setFontAlignButtonRes(align);
            setFontJustifyButtonRes(justify);
		}
	}

	private void setEvents() {
		vEdit.setOnClickListener(onClickListener);
		vImgSize.setOnClickListener(onClickListener);
		vImgDelete.setOnClickListener(onClickListener);
		vImgSave.setOnClickListener(onClickListener);
		view.setOnClickListener(onClickListener);
		vImgFont.setOnClickListener(onClickListener);
		vImgColor.setOnClickListener(onClickListener);
		vImgJustify.setOnClickListener(onClickListener);
		vImgAlign.setOnClickListener(onClickListener);
		
		// Each picker callback forwards the choice to mFontType. The color, justify and align
		// callbacks also update their button, the font callback moves focus to the font button,
		// and the size callback only forwards.
		mFontColorWidget.setFontColorListener(new MFontColorWidget.FontColor() {
			
			@Override
			public void onValueChangeListener(String fontColor) {
				mFontType.onFontColorListener(fontColor);
				vImgColor.setBackgroundColor(Color.parseColor(fontColor));
			}
		});;
		mFontSizeWidget.setFontSizeListener(new MFontSizeWidget.FontSize() {
			
			@Override
			public void onFontSize(String fontSize) {
				mFontType.onFontSizeListener(fontSize);
			}
		});
		mFontJustifyWidget.setFontJustification(new MFontJustifyWidget.FontJustification() {
            @Override
            public void onFontJustification(String justify) {
                mFontType.onFontJustification(justify);
                setFontJustifyButtonRes(justify);
            }

        });
		mFontAlignWidget.setFontAlign(new MFontAlignWidget.FontAlign() {
            @Override
            public void onFontAlignListener(String align) {
                mFontType.onFontAlign(align);
                setFontAlignButtonRes(align);
            }

        });
		mFontWidget.setFont(new MFontWidget.FontName() {
			
			@Override
			public void onFontListener(String font) {
				mFontType.onFont(font);
				vImgFont.setFocusable(true);
				vImgFont.requestFocus();
			}
		});
		
		// Sends the trimmed text on every change, so leading and trailing spaces never reach the
		// callback; for example, " Hi " is sent as "Hi".
		vEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = vEdit.getText().toString().trim();
                mFontType.onTextChange(str);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
	}
	/**
	 * Replaces the internal listener on the edit field, so a click on the field no longer unchecks
	 * the picker buttons.
	 */
	public void setEditTextOnClickListner(OnClickListener listener) {
		vEdit.setOnClickListener(listener);
	}
	
	/**
	 * One listener serves every button, the edit field and the panel root, and it dispatches by
	 * view id.
	 */
	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Cleared on every click, so only the font branch below leaves the font widget marked
			// as opened by its button.
			mFontWidget.setChangeFontButtonClick(false);
			if (v.getId() == R.id.img_textEdit_delete) {
				hiddenSoftInput();
				// Hides the keyboard first, then passes the current trimmed text to the delete
				// callback.
				mFontType.onDeleteListener(vEdit.getText().toString().trim());
			}else if(v.getId() == vImgSave.getId()){
				hiddenSoftInput();
				mFontType.onSaveListener();
			} else if (v.getId() == R.id.etxt_textEdit_edit) {
				// Tapping the text unchecks every picker button.
				vImgFont.setChecked(false);
				vImgSize.setChecked(false);
				vImgJustify.setChecked(false);
				vImgAlign.setChecked(false);
			} else if (v.getId() == R.id.view_m_text_edit) {

			} else if (v.getId() == R.id.img_textEdit_font) {
				vImgFont.setChecked(true);
				vImgFont.requestFocus();
				addFontView(mFontWidget);
				mFontWidget.setChangeFontButtonClick(true);
			} else if (v.getId() == R.id.img_textEdit_size) {
				vImgSize.requestFocus();
				vImgSize.setChecked(true);
				addFontView(mFontSizeWidget);
			} else if (v.getId() == R.id.img_textEdit_color) {
				// Color is a plain ImageView, not a RadioButton, so the radio buttons are
				// unchecked by hand when its picker opens.
				vImgFont.setChecked(false);
				vImgSize.setChecked(false);
				vImgJustify.setChecked(false);
				vImgAlign.setChecked(false);
				vImgColor.requestFocus();
				addFontView(mFontColorWidget);
			} else if (v.getId() == R.id.img_textEdit_justify) {
				vImgJustify.requestFocus();
				vImgJustify.setChecked(true);
				addFontView(mFontJustifyWidget);
			} else if (v.getId() == R.id.img_textEdit_align) {
				vImgAlign.requestFocus();
				vImgAlign.setChecked(true);
				addFontView(mFontAlignWidget);
			}
		}
	};
	// 隱藏鍵盤
	private void hiddenSoftInput() {
		// Hides the keyboard for the focused view's window. If there is no focused view, the
		// exception is printed and swallowed, and the edit field does not get focus back.
		try {
			InputMethodManager inputMethodManager = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(
					((Activity) mContext).getCurrentFocus().getWindowToken(), 0);
            vEdit.requestFocus();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//显示键盘
	public void showSoftInput(){
		try {
			InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			// SHOW_FORCED asks for the keyboard even without an explicit user request; any failure
			// is printed and swallowed.
			inputMethodManager.showSoftInput(vEdit, InputMethodManager.SHOW_FORCED);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// 调整输入法弹出时界面整体大小
	private void initCollageEditTextInputParment() {
		// Resizes the panel's parent so it sits just above the keyboard. With screenH 1920, a
		// visible 800px keyboard and a 300px panel, topMargin becomes 1920-800-300 = 820, height
		// becomes 300+800 = 1100, and 820 is passed to onAnimationListener.
		SoftKeyboardUtil.observeSoftKeyboard((Activity) mContext,
				new SoftKeyboardUtil.OnSoftKeyboardChangeListener() {
					@Override
					public void onSoftKeyBoardChange(int keybardHeight,
							boolean visible) {
						// Skips reports whose height matches the one already handled.
						if (previousKeyboradHeight != keybardHeight) {
							previousKeyboradHeight = keybardHeight;
							LinearLayout.LayoutParams params = (LayoutParams) viewParent
									.getLayoutParams();
							if (visible) {
								params.topMargin = screenH - keybardHeight
										- view.getHeight();
								params.height = view.getHeight() + keybardHeight;
								mCurrentKeyboardHeight =keybardHeight;
								mFlag = true;
							} else {
									// Hide reports only resize the parent while the keyboard has
									// never been visible; with a height of 0, topMargin becomes
									// screenH minus the panel height.
									if(!mFlag){
										params.topMargin = screenH - keybardHeight
												- view.getHeight();
										params.height = view.getHeight() + keybardHeight;
									}
							}
							// The layout params were edited in place, so a layout pass is
							// requested to apply them.
							requestLayout();
							invalidate();
							// A height of zero does not trigger the animation callback.
							if(keybardHeight!=0){
								int maxHeight = params.topMargin;
	                            mFontType.onAnimationListener(maxHeight);
							}
						}
					}
				});
	}

	/**
	 * Hides the keyboard and shows the given picker alone in the slot, sized to the last visible
	 * keyboard height. Before the keyboard has been seen visible that height is -1, which layout
	 * params read as MATCH_PARENT.
	 */
	private void addFontView(View view) {
		hiddenSoftInput();
		addView.removeAllViews();
		LinearLayout.LayoutParams params = (LayoutParams) addView.getLayoutParams();
		params.height = mCurrentKeyboardHeight;
		params.bottomMargin =0;
		addView.setLayoutParams(params);
		addView.addView(view);
	}

	/**
	 * Receives every edit and style event; it is null until setFontType is called.
	 */
	FontType mFontType = null;

	public void setFontType(FontType mFontType) {
		this.mFontType = mFontType;
	}

	/**
	 * Callbacks to the host: style choices as strings, the trimmed text on change and on delete,
	 * save, and the panel's top margin when the keyboard moves.
	 */
	public interface FontType {
		public void onFont(String font);

		public void onFontSizeListener(String size);

        public void onFontColorListener(String color);

        public void onFontJustification(String text);

        public void onFontAlign(String text);

        public void onDeleteListener(String text);

        public void onSaveListener();

        public void onTextChange(String text);

        public void onAnimationListener(int maxHeight);
	}
	
	/**
	 * Maps the nine entries of TextBlock.fontAlignments, in order from top-left to bottom-right,
	 * to button images; any other value leaves the background unchanged. align must not be null.
	 */
	private void setFontAlignButtonRes(String align){
        if (align.equals(TextBlock.fontAlignments[0])) {
                vImgAlign.setBackground(getResources().getDrawable(R.drawable.selector_font_align_top_left));
            }else if(align.equals(TextBlock.fontAlignments[1])){
                vImgAlign.setBackground(getResources().getDrawable(R.drawable.selector_font_align_top_center));
            }else if(align.equals(TextBlock.fontAlignments[2])){
                vImgAlign.setBackground(getResources().getDrawable(R.drawable.selector_font_align_top_right));
            }else if(align.equals(TextBlock.fontAlignments[3])){
                vImgAlign.setBackground(getResources().getDrawable(R.drawable.selector_font_align_center_left));
            }else if(align.equals(TextBlock.fontAlignments[4])){
                vImgAlign.setBackground(getResources().getDrawable(R.drawable.selector_font_align_center));
            }else if(align.equals(TextBlock.fontAlignments[5])){
                vImgAlign.setBackground(getResources().getDrawable(R.drawable.selector_font_align_center_right));
            }else if(align.equals(TextBlock.fontAlignments[6])){
                vImgAlign.setBackground(getResources().getDrawable(R.drawable.selector_font_align_bottom_left));
            }else if(align.equals(TextBlock.fontAlignments[7])){
                vImgAlign.setBackground(getResources().getDrawable(R.drawable.selector_font_align_bottom_center));
            }else if(align.equals(TextBlock.fontAlignments[8])){
                vImgAlign.setBackground(getResources().getDrawable(R.drawable.selector_font_align_bottom_right));
            }
    }
	
	/**
	 * Index 0 of TextBlock.fontJustifications shows left and index 1 shows center; every other
	 * value, including unknown ones, shows right.
	 */
	private void setFontJustifyButtonRes(String justify){
		if (justify.equals(TextBlock.fontJustifications[0])) {
            vImgJustify.setBackground(getResources().getDrawable(R.drawable.selector_font_justify_left));
        }else if(justify.equals(TextBlock.fontJustifications[1])){
            vImgJustify.setBackground(getResources().getDrawable(R.drawable.selector_font_justify_center));
        }else {
            vImgJustify.setBackground(getResources().getDrawable(R.drawable.selector_font_justify_right));
        }
	}

}
