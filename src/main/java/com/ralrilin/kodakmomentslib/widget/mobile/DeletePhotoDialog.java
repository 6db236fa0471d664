/*
 * Asks the user to confirm deleting one photo, shows a preview of it, and reports a successful
 * delete back through a Handler. The constructor stores the photo and handler and sets up both
 * buttons. Later, the base dialog asks initMessageContent for the preview view. Delete runs
 * ImageUtil.deletePhoto and closes the dialog; only when that call returns true does it send the
 * photo to the handler as a message with what set to 0.
 */
package com.ralrilin.kodakmomentslib.widget.mobile;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.util.ImageUtil;
import com.ralrilin.kodakmomentslib.widget.BaseGeneralAlertDialogFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DeletePhotoDialog extends BaseGeneralAlertDialogFragment {
    private PhotoInfo photoDel;
    private Handler handler;

    /** Made anew by the framework, it closes (BaseGeneralAlertDialogFragment#onCreate). */
    public DeletePhotoDialog() {
    }

    /**
     * The photo and handler are read without null checks: the handler when a delete succeeds, the
     * photo when the preview is built.
     */
    public DeletePhotoDialog(Context context, PhotoInfo photo, Handler handler) {
        super(context);
        photoDel = photo;
        this.handler = handler;
        initDialog(context);
    }

    private void initDialog(final Context context) {
        setTitle(R.string.Image_gallery_delete);
        setPositiveButton(R.string.Common_Delete, new OnClickListener() {
            @Override public void onClick(BaseGeneralAlertDialogFragment dialogFragment, View v) {
                boolean success = ImageUtil.deletePhoto(context, photoDel);
                // The dialog closes whether or not the delete worked; a failed delete sends no
                // message, so the caller sees nothing change.
                dismiss();
                if (success) {
                    Message msg = handler.obtainMessage();
                    msg.what = 0;
                    msg.obj = photoDel;
                    msg.sendToTarget();
                }
            }
        });
        setNegativeButton(R.string.Common_Cancel, new OnClickListener() {
            @Override public void onClick(BaseGeneralAlertDialogFragment dialogFragment, View v) {
                dismiss();
            }
        });
        this.setContentAreaSize(0.7f, 0.5f);
    }

    @Override protected View initMessageContent() {
        ImageView vImageDel = new ImageView(getActivity());
        // Both -1 values are MATCH_PARENT, so the preview fills the content area.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
        vImageDel.setLayoutParams(params);
        if (photoDel.getPhotoSource().isFromPhone()) {
            ImageLoader.getInstance().displayImage("file://" + photoDel.getPhotoPath(), vImageDel);
        }
        return vImageDel;
    }
}
