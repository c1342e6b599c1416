/*
 * Renders a list of Content items in three row layouts chosen by each item's category: 0 is styled
 * text, 1 a titled image and 2 a video cover with a play button. getView inflates a row and its
 * matching holder on first use, or takes the holder from a recycled row's tag, then binds the
 * item. Type-1 and type-2 rows share state through imageUrl: the first type-1 image that gets
 * bound becomes the cover on every video row. Tapping an image opens a gallery with the whole
 * list, and tapping a play button opens the video player with that item's URL.
 */
package com.calvatra.capaclient.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvatra.capaclient.R;
import com.calvatra.capaclient.activities.ImageGalleryActivity;
import com.calvatra.capaclient.activities.VideoViewActivity;
import com.calvatra.capaclient.controls.CustomAdapter;
import com.calvatra.capaclient.models.Content;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentListAdapter extends CustomAdapter {

    public class ViewHolderTemplate1 {
        TextView tvDetail;
    }

    public class ViewHolderTemplate2 {
        ImageView img;
        TextView tvTitle;
    }

    public class ViewHolderTemplate3 {
        ImageView imageView;
        ImageView imagePlay;
        TextView tvTitle;
    }

    /**
     * Never null, because setContents swaps a null argument for an empty list.
     */
    private ArrayList<Content> contents;
    /**
     * Empty until a type-1 row is bound. After that it holds that row's full image URL and does
     * not change, since only the type-1 branch of getView writes it, and only while it is empty.
     */
    private String imageUrl = "";

    public void setContents(ArrayList<Content> contents) {
        if (contents != null) {
            this.contents = contents;
        } else {
            this.contents = new ArrayList<>();
        }
    }

    public void changeData(ArrayList<Content> contents) {
        setContents(contents);
        this.notifyDataSetChanged();
    }

    private LayoutInflater inflater;
    private Context mContext;

    public ContentListAdapter(Context context, ArrayList<Content> contents, PullToRefreshListView ptrlv) {
        setContents(contents);
        inflater = LayoutInflater.from(context);
        mContext = context;
    }

    /**
     * The category doubles as the view type, so it must lie between 0 and 2 to fit the 3 types
     * declared below. ListView only recycles a row into another row of the same type, which is
     * what lets getView cast the tag to that type's holder class.
     */
    @Override
    public int getItemViewType(int position) {
        return contents.get(position).getCategory();
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getCount() {
        return contents.size();
    }

    @Override
    public Content getItem(int position) {
        return contents.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow position, so they shift whenever changeData replaces the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the holder for this row's type is filled; the other two stay null and are not
        // touched below.
        ViewHolderTemplate1 holder1 = null;
        ViewHolderTemplate2 holder2 = null;
        ViewHolderTemplate3 holder3 = null;
        int type = this.getItemViewType(position);
        if (convertView == null) {
            inflater = LayoutInflater.from(mContext);
            switch (type) {
                case 0:
                    convertView = inflater.inflate(R.layout.item_content_template_0, null);
                    holder1 = new ViewHolderTemplate1();
                    holder1.tvDetail = (TextView) convertView.findViewById(R.id.item_content0_tv);
                    convertView.setTag(holder1);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.item_content_template_1, null);
                    holder2 = new ViewHolderTemplate2();
                    holder2.tvTitle = (TextView) convertView.findViewById(R.id.item_content1_tv);
                    holder2.img = (ImageView) convertView.findViewById(R.id.item_content1_img);
                    convertView.setTag(holder2);
                    break;
                case 2:
                    convertView = inflater.inflate(R.layout.item_content_template_2, null);
                    holder3 = new ViewHolderTemplate3();
                    holder3.imageView = (ImageView) convertView.findViewById(R.id.item_content2_img);
                    holder3.imagePlay = (ImageView) convertView.findViewById(R.id.item_content2_play);
                    holder3.tvTitle = (TextView) convertView.findViewById(R.id.item_content2_tv);
                    convertView.setTag(holder3);
                    break;
            }
        } else {
            switch (type) {
                case 0:
                    holder1 = (ViewHolderTemplate1) convertView.getTag();
                    break;
                case 1:
                    holder2 = (ViewHolderTemplate2) convertView.getTag();
                    break;
                case 2:
                    holder3 = (ViewHolderTemplate3) convertView.getTag();
                    break;
            }
        }
        Content n = this.getItem(position);
        final String imgOUrl = "http://app.photo-service.example:3000/image/o/";
        switch (type) {
            case 0:
                String detail = n.getDetail();
                // A "#topic#" tag is shown without the '#' marks, larger and bold
                Pattern p = Pattern.compile("#([^\\\\#|.]+)#");
                Matcher m = p.matcher(detail);
                // replaceAll strips every '#', and the spans cover the first group from where its tag
                // stood. For example, "#Sunset#beach" becomes "Sunsetbeach" with its first 6
                // characters enlarged and bold.
                if (m.find()) {
                    int start = m.start();
                    detail = detail.replaceAll("#", "");
                    SpannableString s = new SpannableString(detail);
                    s.setSpan(new RelativeSizeSpan(1.2f), start, start + m.group(1).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    s.setSpan(new StyleSpan(Typeface.BOLD), start, start + m.group(1).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder1.tvDetail.setText(s);
                } else {
                    holder1.tvDetail.setText(detail);
                }
                break;
            case 1:
                holder2.tvTitle.setText(n.getTitle());
                // The cover comes from whichever type-1 row getView binds first, which follows the
                // order rows are shown on screen rather than list order.
                if (imageUrl.equals("")) {
                    imageUrl = imgOUrl + n.getUrl();
                }
                // The tag keeps the last requested image name, so a recycled row bound to the same
                // item neither reloads the image nor adds its click listener again.
                if (holder2.img.getTag() == null || !holder2.img.getTag().equals(n.getUrl())) {
                    ImageViewAware imageViewAware = new ImageViewAware(holder2.img, false);
                    ImageLoader.getInstance().displayImage(imgOUrl + n.getUrl(), imageViewAware, displayImageOptions);
                    holder2.img.setTag(n.getUrl());
                    addListener(holder2.img);
                }
                break;
            case 2:
                holder3.tvTitle.setText(n.getTitle());
                // Until some type-1 row has been bound, video rows show the placeholder instead of
                // a cover.
                if (imageUrl.equals("")) {
                    holder3.imageView.setImageResource(R.mipmap.placehoder);
                } else {
                    ImageLoader.getInstance().displayImage(imageUrl, holder3.imageView, displayImageOptions);
                }
                // The play listener is set on every bind, unlike the image listener, so a recycled
                // play button always opens the URL of the row it now shows.
                videoPlay(holder3.imagePlay, n.getUrl());
                break;
        }
        return convertView;
    }

    /**
     * The listener reads the contents field at tap time, so after changeData it sends the current
     * list rather than the one present when the listener was set, together with a type of 0.
     */
    protected void addListener(View img) {
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ImageGalleryActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("type", 0);
                bundle.putSerializable("array", contents);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * The URL is captured when the listener is created and sent to VideoViewActivity under the key
     * vid.
     */
    protected void videoPlay(View imagePlay, final String url) {
        imagePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, VideoViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("vid", url);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
    }
}
