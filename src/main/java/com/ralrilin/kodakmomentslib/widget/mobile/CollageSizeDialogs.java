package com.ralrilin.kodakmomentslib.widget.mobile;

import android.content.DialogInterface;

import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.bean.items.CollageItem;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.RssEntry;

import java.util.List;

/**
 * The collage size dialogs as named classes that hand the choice to a listener: the support
 * library shows no fragment of an anonymous class ("must be a public static class").
 */
public final class CollageSizeDialogs {
    private CollageSizeDialogs() {
    }

    public interface SelectListener {
        void onPositiveBtnClicked(SelectCollageSizeDialog dialog, RssEntry selectRssEntry);

        void onDismiss(DialogInterface dialog);
    }

    public interface AddListener {
        void onPositiveBtnClicked(AddCollageSizesDialog dialog, List<RssEntry> selectedEntries);
    }

    public static class Select extends SelectCollageSizeDialog {
        private final SelectListener mListener;

        /** Made anew by the framework, it closes (BaseGeneralAlertDialogFragment#onCreate). */
        public Select() {
            mListener = null;
        }

        public Select(BaseActivity activity, CollageItem collageItem, SelectListener listener) {
            super(activity, collageItem);
            mListener = listener;
        }

        @Override
        protected void onPositiveBtnClicked(SelectCollageSizeDialog dialog, RssEntry selectRssEntry) {
            mListener.onPositiveBtnClicked(dialog, selectRssEntry);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            mListener.onDismiss(dialog);
        }
    }

    public static class Add extends AddCollageSizesDialog {
        private final AddListener mListener;

        /** Made anew by the framework, it closes (BaseGeneralAlertDialogFragment#onCreate). */
        public Add() {
            mListener = null;
        }

        public Add(BaseActivity activity, AddListener listener) {
            super(activity);
            mListener = listener;
        }

        @Override
        protected void onPositiveBtnClicked(AddCollageSizesDialog dialog, List<RssEntry> selectedEntries) {
            mListener.onPositiveBtnClicked(dialog, selectedEntries);
        }
    }
}
