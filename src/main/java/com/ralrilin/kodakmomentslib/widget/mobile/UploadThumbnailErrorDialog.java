package com.ralrilin.kodakmomentslib.widget.mobile;

import android.content.Context;
import android.view.View;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.widget.BaseGeneralAlertDialogFragment;

import java.util.List;

/**
 * Shown when some of a photo book's photos failed to upload: the book goes on without them
 * (removeClick with those photos) or starts over (startOverClick). It cannot be cancelled.
 */
public class UploadThumbnailErrorDialog extends GeneralAlertDialogFragment {

    public interface IOnButtonClick {
        void startOverClick();

        void removeClick(List<PhotoInfo> uploadFailedPhotos);
    }

    private IOnButtonClick mListener;

    /** Made anew by the framework, it closes (BaseGeneralAlertDialogFragment#onCreate). */
    public UploadThumbnailErrorDialog() {
    }

    public UploadThumbnailErrorDialog(Context context, final List<PhotoInfo> uploadFailedPhotos) {
        super(context, false);
        setTitle(R.string.Photobook_UploadThumbnailError_Title);
        setMessage(context.getString(R.string.Photobook_UploadThumbnailError, uploadFailedPhotos.size()));
        setPositiveButton(R.string.Photobook_UploadThumbnailError_Remove, new OnClickListener() {
            @Override
            public void onClick(BaseGeneralAlertDialogFragment dialogFragment, View v) {
                if (mListener != null) {
                    mListener.removeClick(uploadFailedPhotos);
                }
            }
        });
        setNegativeButton(R.string.Photobook_UploadThumbnailError_StartOver, new OnClickListener() {
            @Override
            public void onClick(BaseGeneralAlertDialogFragment dialogFragment, View v) {
                if (mListener != null) {
                    mListener.startOverClick();
                }
            }
        });
    }

    /** The caller sets it after show(); the buttons read it when tapped. */
    public void setOnButtonListener(IOnButtonClick listener) {
        mListener = listener;
    }
}
