/*
 * Renders a subject photo, warped by a 3x3 transform built from template data, with a template
 * bitmap drawn over it. The view's size must be recorded by onSizeChanged before
 * setTemplatePreviewImage does anything. That call loads both bitmaps, sizes the template and
 * subject rectangles, builds the subject matrix, and hands the subject and a pixel-scaled crop to
 * the base editing view. Each onDraw recomputes which part of the subject to show from the base
 * view's current ROI. It then draws the subject, moved and transformed, and paints the template on
 * top.
 */
package com.ralrilin.kodakmomentslib.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ralrilin.kodakmomentslib.culumus.bean.config.PreviewTemplateConfig;
import com.ralrilin.kodakmomentslib.culumus.bean.product.Layer;
import com.ralrilin.kodakmomentslib.culumus.bean.product.ROI;
import com.ralrilin.kodakmomentslib.util.CounterUtil;
import com.ralrilin.kodakmomentslib.util.ImageUtil;
import com.ralrilin.kodakmomentslib.widget.mobile.ProductEditImageView;

public class TemplatePreviewView extends ProductEditImageView {
    private final String TAG = TemplatePreviewView.class.getSimpleName();
    /**
     * Crop taken from TemplateInfo.roi; its aspect ratio sizes rectSubjectDst inside the template
     * rectangle.
     */
    private ROI productCrop;


    /**
     * Zero until the first layout pass, and while either is zero setTemplatePreviewImage returns
     * without loading anything.
     */
    private int mWidth;
    private int mHeight;
    /**
     * Pixel offsets from the template's xposition/yposition times the subject rect size, applied
     * as a canvas translation around the matrix.
     */
    private float mMoveX;
    private float mMoveY;

    /**
     * Built by updateSubjectMatrix so scale, camera shift and perspective act about the centre of
     * rectSubjectDst.
     */
    private Matrix subjectMatrix;


    private Bitmap bmSubject;
    /**
     * Part of bmSubject to draw, rebuilt on every onDraw from the base view's ROI.
     */
    private Rect rectSubjectSrc;
    private RectF rectSubjectDst;
    /**
     * Ratio that updateSubjectRect forces onto the ROI before it maps the ROI to bitmap pixels.
     */
    private float mAspectRatio;


    private Bitmap bmTemplate;
    private Rect rectTempSrc;
    private RectF rectTempDst;

    private TemplateInfo mInfo;
    private PreviewTemplateConfig.TemplateData mTempData;



    public TemplatePreviewView(Context context) {
        super(context);
        // Every constructor switches the view to a software layer, so all instances draw the same
        // way whichever one inflation uses.
        closeHardwareAcceleration();
    }

    public TemplatePreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        closeHardwareAcceleration();
    }

    public TemplatePreviewView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        closeHardwareAcceleration();
    }

    /**
     * draw bitmap on software canvas
     */
    private void closeHardwareAcceleration() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void setTemplatePreviewImage(TemplateInfo info) {
        if (mWidth == 0 || mHeight == 0)
            return;

        mInfo = info;
        // The previous bitmaps' pixel memory is released and the references cleared before the new
        // pair is decoded, so the old and new bitmaps are not held at once.
        if (bmTemplate != null) {
            bmTemplate.recycle();
        }

        if (bmSubject != null) {
            bmSubject.recycle();
        }

        bmTemplate = null;
        bmSubject = null;

        System.gc();
        bmTemplate = ImageUtil.decodeImageIgnorOom(info.templatePath, null);

        bmSubject = ImageUtil.getImageLocal(info.subjectPath, mWidth, mHeight);
        // Rotates only when the summed angle is not a whole turn: 90 + 270 = 360 skips it, while
        // 90 + 0 rotates by 90.
        if (((info.editDegree + info.localDegree) % 360) != 0) {
            bmSubject = ImageUtil.rotateBitmap(bmSubject, info.editDegree + info.localDegree);
        }

        // These fields must be set before the next two calls, which read productCrop, mTempData
        // and bmTemplate.
        productCrop = info.roi;
        mTempData = info.templateData;
        mAspectRatio = info.aspectRatio;

        initDrawRect();
        updateSubjectMatrix();

        // Scales the fractional crop to container units, e.g. x = 0.1 with ContainerW = 1000 gives
        // 100, for setBasicParams.
        ROI roi = info.roi;
        ROI newRoi = new ROI();
        newRoi.x = roi.x * roi.ContainerW;
        newRoi.y = roi.y * roi.ContainerH;
        newRoi.w = roi.w * roi.ContainerW;
        newRoi.h = roi.h * roi.ContainerH;
        newRoi.ContainerW = roi.ContainerW;
        newRoi.ContainerH = roi.ContainerH;

        setEditBitmap(bmSubject);
        // The subject rect's float size is truncated to int here.
        setBasicParams(newRoi, (int) rectSubjectDst.width(), (int) rectSubjectDst.height(), true);
    }

    public void initDrawRect() {
        // Template width over height, e.g. 800x400 gives 2.0, used to fit the template into the
        // view.
        double templateImageAR = (double) bmTemplate.getWidth() / bmTemplate.getHeight();
        ROI imagePosition = ImageUtil.calculateDefaultRoi(mWidth, mHeight, templateImageAR, false, 1.0, 0.5);

        rectTempSrc = new Rect(0, 0, bmTemplate.getWidth(), bmTemplate.getHeight());
        // The ROI's w and h act as fractions of the view size, and the rect is anchored at the
        // top-left corner.
        rectTempDst = new RectF(0, 0, (float) (imagePosition.w * mWidth), (float) (imagePosition.h * mHeight));

        // Fits the subject rect inside the template rect by the crop's aspect ratio, again using
        // the ROI's w/h as fractions.
        ROI newSize = ImageUtil.calculateDefaultRoi(rectTempDst.width(), rectTempDst.height(), productCrop.getAspectRatio(), false);
        rectSubjectDst = new RectF(0, 0, (float) (newSize.w * rectTempDst.width()), (float) (newSize.h * rectTempDst.height()));
    }

    /**
     * transform template data to Matrix
     */
    private void updateSubjectMatrix() {
        mMoveX = mTempData.xposition * rectSubjectDst.width();
        mMoveY = mTempData.yposition * rectSubjectDst.height();

        subjectMatrix = new Matrix();
        subjectMatrix.postTranslate(-rectSubjectDst.width() / 2.0f, -rectSubjectDst.height() / 2.0f);

        // Camera terms are scaled to pixels and perspective terms are divided by the size. With
        // width 200, xcamera 0.1 shifts 20 px and xperspective 0.5 becomes 0.0025.
        float[] values = {mTempData.xscale, 0, mTempData.xcamera * rectSubjectDst.width(),
                0, mTempData.yscale, mTempData.ycamera * rectSubjectDst.height(),
                mTempData.xperspective / rectSubjectDst.width(), mTempData.yperspective / rectSubjectDst.height(), 1};
        Matrix matrix = new Matrix();
        matrix.setValues(values);
        subjectMatrix.postConcat(matrix);

        subjectMatrix.postTranslate(rectSubjectDst.width() / 2.0f, rectSubjectDst.height() / 2.0f);
    }

    private void updateSubjectRect() {
        ROI roi = getImageROI();
        // Converted to fractions and then forced to mAspectRatio. A fraction times the bitmap size
        // gives pixels: x 0.25, w 0.5 on a 1000 px bitmap gives left 250 and right 750.
        roi.transferToPercentFormat();
        roi.adjustRoiByRatio(mAspectRatio);

        rectSubjectSrc = new Rect(
                (int) CounterUtil.mul(roi.x, bmSubject.getWidth()),
                (int) CounterUtil.mul(roi.y, bmSubject.getHeight()),
                (int) CounterUtil.mul(CounterUtil.add(roi.x, roi.w), bmSubject.getWidth()),
                (int) CounterUtil.mul(CounterUtil.add(roi.y, roi.h), bmSubject.getHeight()));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only stores the size, which setTemplatePreviewImage later reads.
        mWidth = w;
        mHeight = h;
    }

    /**
     * Input bundle for setTemplatePreviewImage; editDegree and localDegree are added together to
     * get the subject's rotation.
     */
    public static class TemplateInfo {
        public String subjectPath;//subject path
        public String templatePath;//template path
        public ROI roi;//the original crop rect of subject image
        public int editDegree;//the rotate degree of subject
        public int localDegree;
        public PreviewTemplateConfig.TemplateData templateData;
        public float aspectRatio;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Recomputed on each draw so the shown region follows whatever ROI the base view reports
        // at that moment.
        if (bmSubject != null) {
            updateSubjectRect();
        }

        //draw subject
        if (bmSubject != null && rectSubjectSrc != null && rectSubjectDst != null) {
            canvas.save();

            // Translating before concat means each point goes through subjectMatrix first and is
            // then shifted by mMoveX/mMoveY.
            canvas.translate(mMoveX, mMoveY);
            canvas.concat(subjectMatrix);
            canvas.drawBitmap(bmSubject, rectSubjectSrc, rectSubjectDst, null);

            canvas.restore();
        }

        //draw template
        if (bmTemplate != null && rectTempSrc != null && rectTempDst != null) {
            canvas.save();
            canvas.drawBitmap(bmTemplate, rectTempSrc, rectTempDst, null);
            canvas.restore();
        }
    }

    @Override
    public int[] getRotationsFromLayer(Layer layer) {
        // Reports no layer rotation, since any rotation is already applied to bmSubject in
        // setTemplatePreviewImage.
        return new int[]{0, 0};
    }

    public String getTemplatePath() {
        // mInfo is set only by a setTemplatePreviewImage call made after the size is known.
        return mInfo.templatePath;
    }

    public boolean saveEffectToJpg(String path, String fileName) {
        // Captures what the view currently shows and returns the result of writing it to
        // path/fileName.
        Bitmap bmpResult = ImageUtil.getBitmapFromView(this);
        return ImageUtil.compressBitmapToFile(bmpResult, path, fileName);
    }
}
