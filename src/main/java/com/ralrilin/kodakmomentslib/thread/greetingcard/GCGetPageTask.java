/*
 * Downloads an image by URL and sets it, downscaled, as the background of a button. doInBackground
 * fetches the bytes through the greeting card API, decodes only the bounds to pick a sample size,
 * then decodes the real bitmap. onPostExecute applies the result only when it is a Bitmap, so
 * errors and missing data leave the button unchanged.
 */
package com.ralrilin.kodakmomentslib.thread.greetingcard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.Button;

import com.ralrilin.kodakmomentslib.culumus.api.GreetingCardAPI;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;

public class GCGetPageTask extends AsyncTask<Void, Void, Object> {
    private Context mContext;
    private String url;
    private String taskName;
    private Button btn;

    public GCGetPageTask(Context context, String url, String taskName, Button btn) {
        this.mContext = context;
        this.url = url;
        this.taskName = taskName;
        this.btn = btn;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Void... params) {
        GreetingCardAPI greetingCardApi = new GreetingCardAPI(mContext);
        byte[] bt = null;
        try {
            bt = greetingCardApi.httpGetImageDataTask(url, taskName);
        } catch (WebAPIException e) {
            e.printStackTrace();
            return e;
        }
        // Missing data yields null, which onPostExecute ignores.
        if (bt == null) {
            return null;
        }

        // Read only the image bounds to compute inSampleSize
        int length = bt.length;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeByteArray(bt, 0, length, options);
        // The longer side divided by 300 sets the sample size: a 1200 by 900 image gives 4 and
        // decodes at 300 by 225. A side under 300 gives 0, which BitmapFactory treats as 1.
        if (options.outHeight > options.outWidth) {
            options.inSampleSize = options.outHeight / 300;
        } else {
            options.inSampleSize = options.outWidth / 300;
        }

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // ARGB_8888 keeps the color and alpha channels, at four bytes per pixel.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inPurgeable = true;
        options.inInputShareable = true;
        bmp = BitmapFactory.decodeByteArray(bt, 0, length, options);

        return bmp;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        // This runs on the UI thread, where the button may be changed.
        if (o instanceof Bitmap) {
            Drawable background = new BitmapDrawable((Bitmap) o);
            btn.setBackground(background);
        }
    }
}
