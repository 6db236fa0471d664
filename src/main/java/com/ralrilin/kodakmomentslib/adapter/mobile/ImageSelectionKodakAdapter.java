/*
 * Binds the photos of the current AlbumInfo to grid cells. setDataSource swaps the album and
 * refreshes the grid. getView reuses a cell and starts a thumbnail load through the universal
 * image loader only when the cell's tag holds a different photo. It wires a tap and a held tap to
 * the IPhotoOperationInterface, which gets the image view, the photo, the album and this adapter.
 */
package com.ralrilin.kodakmomentslib.adapter.mobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.bean.AlbumInfo;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.interfaces.IPhotoOperationInterface;
import com.ralrilin.kodakmomentslib.widget.mobile.KMImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The photo grid of one album in the picker. Each thumbnail carries its photo as tag and shows
 * it checked while it is selected; a tap and a held tap go to the listener.
 */
public class ImageSelectionKodakAdapter extends BaseAdapter {
    private final Context mContext;
    private final IPhotoOperationInterface mListener;
    private AlbumInfo mAlbum;

    public ImageSelectionKodakAdapter(Context context, IPhotoOperationInterface listener) {
        mContext = context;
        mListener = listener;
    }

    public void setDataSource(AlbumInfo album) {
        mAlbum = album;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Before setDataSource is called the grid has no cells.
        return mAlbum == null ? 0 : mAlbum.getmPhotosInAlbum().size();
    }

    @Override
    public PhotoInfo getItem(int position) {
        return mAlbum.getmPhotosInAlbum().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.item_image_selection_photo, parent, false);
        final KMImageView image = (KMImageView) view.findViewById(R.id.img_image_selection_photo);
        final PhotoInfo photo = getItem(position);
        // The tag is compared by identity. A recycled cell that already shows this exact PhotoInfo
        // object skips the reload, but an album rebuilt with new photo objects reloads every cell.
        if (image.getTag() != photo) {
            // Clearing first keeps a recycled cell from showing the previous photo while the new
            // one loads.
            image.setImageDrawable(null);
            image.setTag(photo);
            String uri = photo.getPhotoSource().isFromPhone() ? "file://" + photo.getPhotoPath() : photo.getThumbnailUrl();
            ImageLoader.getInstance().displayImage(uri, image);
        }
        // This is set on every bind, outside the tag check, because selection can change while the
        // cell keeps the same photo.
        image.setmSelected(photo.isSelected());
        // Listeners are set again on each bind because they capture this position's photo; a
        // recycled cell would otherwise report the photo it showed before.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onPhotoClick(image, photo, mAlbum, ImageSelectionKodakAdapter.this);
            }
        });
        image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mListener.onPhotoLongClick(image, photo, mAlbum, ImageSelectionKodakAdapter.this);
                // Returning true consumes the held tap, so no click is delivered after it.
                return true;
            }
        });
        return view;
    }
}
