/*
 * Shows one row per picture folder, with a cover image loaded by Picasso from the entry's path,
 * the folder name, and its picture count in full-width parentheses.
 */
package com.rallezo.perfectbaby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallezo.perfectbaby.R;
import com.rallezo.perfectbaby.mode.PhoneGralleryMode;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class GralleryFileListAdappter extends BaseAdapter{
    Context mContext;
    LayoutInflater inflater;
    List<PhoneGralleryMode> gralleryList;
    float desity;
    public GralleryFileListAdappter(Context context, List<PhoneGralleryMode> list, float f){
            this.mContext = context;
            inflater = LayoutInflater.from(mContext);
            this.gralleryList = list;
            this.desity = f;
    }

    @Override
    public int getCount() {
        // A null list shows as empty rather than failing.
        return gralleryList == null ? 0 : gralleryList.size();
    }

    @Override
    public PhoneGralleryMode getItem(int position) {
        return gralleryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, so every child view is set again below on each call.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.lv_item_gralleryfile,null);
        }
        ImageView iv_fornt_cover = (ImageView) convertView.findViewById(R.id.iv_fornt_cover);
        TextView textviewname = (TextView) convertView.findViewById(R.id.tv_filename);
        TextView textviewcount = (TextView) convertView.findViewById(R.id.tv_photo_count);
        // getDimension already returns pixels, and that value is multiplied again by the
        // constructor's density; 60 at density 2.0 gives 120, and the cast drops any fraction.
        int wh = (int) (mContext.getResources().getDimension(R.dimen.grallery_cover_width_height) * desity );
        PhoneGralleryMode mode = gralleryList.get(position);
        // Picasso decodes the file into a wh by wh box with centerInside, keeping the aspect ratio
        // so the whole picture fits without cropping.
        Picasso.with(mContext).load(new File(mode.getPath())).resize(wh, wh).centerInside().into(iv_fornt_cover);
        textviewname.setText(mode.getFilename());
        textviewcount.setText("（" + mode.getImageCount() + "）");
        return convertView;
    }
}
