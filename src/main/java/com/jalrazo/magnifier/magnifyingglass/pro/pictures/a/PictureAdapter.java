/*
 * Shows a list of pictures as a grid of equal-height cells, each filled by Glide from the
 * picture's file path. setPictures swaps the backing list and redraws. The grid reads count and
 * items through getCount and getPicture. getView reuses recycled cells through a ViewHolder kept
 * in the view tag.
 */
package com.jalrazo.magnifier.magnifyingglass.pro.pictures.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalrazo.magnifier.magnifyingglass.pro.MagnifyingGlassApplication;
import com.jalrazo.magnifier.magnifyingglass.pro.R;
import com.jalrazo.magnifier.magnifyingglass.pro.common.DisplayUtils;
import com.jalrazo.magnifier.magnifyingglass.pro.pictures.b.Picture;
import com.bumptech.glide.Glide;

import java.util.List;

public class PictureAdapter extends BaseAdapter {

    /**
     * Cell height in pixels, computed once from screen width in the constructor and applied to
     * each newly inflated cell.
     */
    private int itemHeight;
    /**
     * May be null until setPictures runs; getCount and getPicture treat null as an empty list.
     */
    private List<Picture> pictures;
    private LayoutInflater inflater;

    /**
     * Example for the height: a 1080px-wide screen at 3x density gives (1080 - 45*2 - 30*3) / 4 =
     * 900 / 4 = 225px. Integer division drops any remainder.
     */
    public PictureAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        // Four square cells per row: 15dp margins on both sides and three 10dp gaps
        itemHeight = (DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(15) * 2 - DisplayUtils.dpToPx(10) * 3) / 4;
    }

    public void setPictures(List<Picture> pictures) {
        this.pictures = pictures;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pictures == null ? 0 : pictures.size();
    }

    @Override
    public Object getItem(int i) {
        return getPicture(i);
    }

    /**
     * Returns null only when no list is set. An index past the end throws from List.get.
     */
    public Picture getPicture(int i) {
        return pictures == null ? null : pictures.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Only new cells are given a height. Recycled cells keep the height they got when first
     * inflated.
     */
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with the parent but without attaching yields layout params of the parent's
            // type. The cast to AbsListView.LayoutParams depends on that, so the parent must be an
            // AbsListView.
            convertView = inflater.inflate(R.layout.pictures_item, viewGroup, false);
            AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView.getLayoutParams();
            params.height = itemHeight;
            convertView.setLayoutParams(params);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Picture picture = getPicture(i);
        // The load is bound to the application instance, so it is not tied to the hosting screen's
        // lifecycle.
        Glide.with(MagnifyingGlassApplication.getInstance())
                .load(picture.getPath())
                .into(holder.imageView);
        return convertView;
    }

    private class ViewHolder {

        ImageView imageView;

        public ViewHolder(View itemView) {
            this.imageView = itemView.findViewById(R.id.picture_view);
        }
    }
}
