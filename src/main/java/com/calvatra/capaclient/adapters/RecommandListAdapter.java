/*
 * Renders recommended articles in up to five row layouts. The layout is chosen per article by its
 * template number or, when the adapter is built with isLimitStyle, by one fixed style for every
 * row. getView builds each row and its holder on first use, or takes the holder from a recycled
 * row's tag, then binds text and a title image. The image request is skipped when the image view
 * already holds that image name. Category names come from Constants.CONSTANTS_CATEGORY, indexed by
 * the article's category.
 */
package com.calvatra.capaclient.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvatra.capaclient.R;
import com.calvatra.capaclient.controls.CustomAdapter;
import com.calvatra.capaclient.models.Article;
import com.calvatra.capaclient.others.Constants;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class RecommandListAdapter extends CustomAdapter {

    /**
     * The holders for template types 0 to 4 come in order; each caches only the views its binding
     * branch uses.
     */
    public class ViewHolderTemplate1 {
        TextView tvFrom;
        TextView tvTitle;
        TextView tvDigest;
        ImageView img;
    }

    public class ViewHolderTemplate2 {
        TextView tvTitle;
        TextView tvDigest;
        ImageView img;
    }

    public class ViewHolderTemplate3 {
        TextView tvFrom;
        TextView tvTitle;
        TextView tvAuthor;
        ImageView img;
    }

    public class ViewHolderTemplate4 {
        TextView tvDigest;
        ImageView img;
        TextView tvEvent;
        TextView tvTitle;
    }

    public class ViewHolderTemplate5 {
        TextView tvDigest;
        ImageView img;
    }

    private ArrayList<Article> articles;
    /**
     * When true, every row uses style as its type and each article's own template is ignored.
     */
    private boolean isLimitStyle = false;
    private int style = 0;

    /**
     * A null argument becomes an empty list, so count and item lookups never see null.
     */
    public void setRecommands(ArrayList<Article> recommands) {
        if (recommands != null) {
            this.articles = recommands;
        } else {
            this.articles = new ArrayList<>();
        }
    }

    /**
     * Replaces the list and notifies the list view, so visible rows are bound again through
     * getView.
     */
    public void changeData(ArrayList<Article> recommands) {
        setRecommands(recommands);
        this.notifyDataSetChanged();
    }

    private LayoutInflater inflater;
    private Context mContext;

    /**
     * style only matters when isLimitStyle is true; the list goes through setRecommands, so a null
     * list is accepted.
     */
    public RecommandListAdapter(Context context, ArrayList<Article> recommands, PullToRefreshListView ptrlv, boolean isLimitStyle, int style) {
        setRecommands(recommands);
        this.isLimitStyle = isLimitStyle;
        this.style = style;
        inflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public int getItemViewType(int position) {
        // The result must lie below the 6 view types declared below; getView builds layouts only
        // for 0 to 4.
        return isLimitStyle ? style : articles.get(position).getTemplate();
    }

    @Override
    public int getViewTypeCount() {
        return 6;
    }

    @Override
    public int getCount() {
        return articles.size();
    }

    @Override
    public Article getItem(int position) {
        return articles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow position, so they shift when changeData replaces the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the holder for this row's type gets filled; the others stay null.
        ViewHolderTemplate1 holder1 = null;
        ViewHolderTemplate2 holder2 = null;
        ViewHolderTemplate3 holder3 = null;
        ViewHolderTemplate4 holder4 = null;
        ViewHolderTemplate5 holder5 = null;
        int type = this.getItemViewType(position);
        // A new row is inflated from mContext and its holder stored as the tag, so later rebinds
        // of the same row skip the findViewById lookups.
        if (convertView == null) {
            inflater = LayoutInflater.from(mContext);
            switch (type) {
                case 0:
                    convertView = inflater.inflate(R.layout.item_article_template_0, null);
                    holder1 = new ViewHolderTemplate1();
                    holder1.tvFrom = (TextView) convertView.findViewById(R.id.item_template0_tv_from);
                    holder1.tvTitle = (TextView) convertView.findViewById(R.id.item_template0_tv_title);
                    holder1.tvDigest = (TextView) convertView.findViewById(R.id.item_template0_tv_digest);
                    holder1.img = (ImageView) convertView.findViewById(R.id.item_template0_img);
                    convertView.setTag(holder1);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.item_article_template_1, null);
                    holder2 = new ViewHolderTemplate2();
                    holder2.tvTitle = (TextView) convertView.findViewById(R.id.item_template1_tv_title);
                    holder2.tvDigest = (TextView) convertView.findViewById(R.id.item_template1_tv_digest);
                    holder2.img = (ImageView) convertView.findViewById(R.id.item_template1_img);
                    convertView.setTag(holder2);
                    break;
                case 2:
                    convertView = inflater.inflate(R.layout.item_article_template_2, null);
                    holder3 = new ViewHolderTemplate3();
                    holder3.tvFrom = (TextView) convertView.findViewById(R.id.item_template2_tv_from);
                    holder3.tvTitle = (TextView) convertView.findViewById(R.id.item_template2_tv_title);
                    holder3.tvAuthor = (TextView) convertView.findViewById(R.id.item_template2_tv_author);
                    holder3.img = (ImageView) convertView.findViewById(R.id.item_template2_img);
                    convertView.setTag(holder3);
                    break;
                case 3:
                    convertView = inflater.inflate(R.layout.item_article_template_3, null);
                    holder4 = new ViewHolderTemplate4();
                    holder4.tvDigest = (TextView) convertView.findViewById(R.id.item_template3_digest);
                    holder4.img = (ImageView) convertView.findViewById(R.id.item_template3_img);
                    holder4.tvEvent = (TextView) convertView.findViewById(R.id.item_template3_event);
                    holder4.tvTitle = (TextView) convertView.findViewById(R.id.item_template3_title);
                    convertView.setTag(holder4);
                    break;
                // Type 4 inflates the same layout as type 3 but caches only the digest and image.
                // The two types still never swap rows, because ListView only hands back a recycled
                // row of the same view type, which keeps the tag casts below matching.
                case 4:
                    convertView = inflater.inflate(R.layout.item_article_template_3, null);
                    holder5 = new ViewHolderTemplate5();
                    holder5.tvDigest = (TextView) convertView.findViewById(R.id.item_template3_digest);
                    holder5.img = (ImageView) convertView.findViewById(R.id.item_template3_img);
                    convertView.setTag(holder5);
                    break;
                default:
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
                case 3:
                    holder4 = (ViewHolderTemplate4) convertView.getTag();
                    break;
                case 4:
                    holder5 = (ViewHolderTemplate5) convertView.getTag();
                    break;
            }
        }
        Article r = this.getItem(position);
        // Title images use the original-size path, except for type 1, which loads through the
        // medium-size imgMUrl path.
        final String imgOUrl = "http://app.photo-service.example:3000/image/o/";
        final String imgMUrl = "http://app.photo-service.example:3000/image/m/";
        final String PHOTOGRAPHER = "摄影师:";
        switch (type) {
            case 0:
                // The article's category indexes the category name table, so it must be a valid
                // index into CONSTANTS_CATEGORY.
                String from = Constants.CONSTANTS_CATEGORY[r.getCategory()];
                holder1.tvFrom.setText(from);
                holder1.tvDigest.setText(r.getDigest());
                holder1.tvTitle.setText(r.getTitle());
                // The tag holds the last requested title image name. A recycled row rebound to an
                // article with the same image skips the request, while a different name starts a
                // load and replaces the tag.
                if (holder1.img.getTag() == null || !holder1.img.getTag().equals(r.getTitleimg())) {
                    ImageLoader.getInstance().displayImage(imgOUrl + r.getTitleimg(), holder1.img, displayImageOptions);
                    holder1.img.setTag(r.getTitleimg());
                }
                break;
            case 1:
                holder2.tvDigest.setText(r.getDigest());
                holder2.tvTitle.setText(r.getTitle());
                if (holder2.img.getTag() == null || !holder2.img.getTag().equals(r.getTitleimg())) {
                    ImageLoader.getInstance().displayImage(imgMUrl + r.getTitleimg(), holder2.img, displayImageOptions);
                    holder2.img.setTag(r.getTitleimg());
                }
                break;
            case 2:
                holder3.tvFrom.setText(Constants.CONSTANTS_CATEGORY[r.getCategory()]);
                holder3.tvTitle.setText(r.getTitle());
                // The author line is the PHOTOGRAPHER label followed directly by the author, with
                // no space added.
                holder3.tvAuthor.setText(PHOTOGRAPHER + r.getAuthor());
                if (holder3.img.getTag() == null || !holder3.img.getTag().equals(r.getTitleimg())) {
                    ImageLoader.getInstance().displayImage(imgOUrl + r.getTitleimg(), holder3.img, displayImageOptions);
                    holder3.img.setTag(r.getTitleimg());
                }
                break;
            case 3:
                holder4.tvDigest.setText(r.getDigest());
                holder4.tvTitle.setText(r.getTitle());
                // Three bullet lines joined by newlines show the event's size, end time and
                // location, in that order.
                String event = "● 人数 :  " + r.getEventsize() + "人\n● 时间 :  " + r.getEventendtime() + "\n● 地点 :  " + r.getEventlocation();
                holder4.tvEvent.setText(event);
                if (holder4.img.getTag() == null || !holder4.img.getTag().equals(r.getTitleimg())) {
                    ImageLoader.getInstance().displayImage(imgOUrl + r.getTitleimg(), holder4.img, displayImageOptions);
                    holder4.img.setTag(r.getTitleimg());
                }
                break;
            case 4:
                // Only digest and image are bound, so the title and event views of the shared
                // layout keep what the layout itself defines.
                holder5.tvDigest.setText(r.getDigest());
                if (holder5.img.getTag() == null || !holder5.img.getTag().equals(r.getTitleimg())) {
                    ImageLoader.getInstance().displayImage(imgOUrl + r.getTitleimg(), holder5.img, displayImageOptions);
                    holder5.img.setTag(r.getTitleimg());
                }
                break;
        }
        return convertView;
    }
}
