/*
 * Backs a list of comments, making each Comment into a row with the commenter's avatar, name, and
 * message followed by its creation time. setComments and changeData both store a list that is
 * never null. getView reuses recycled rows through a holder kept in the row's tag, so each row
 * looks up its child views only once.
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
import com.calvatra.capaclient.models.Comment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CommentListAdapter extends CustomAdapter {

    /**
     * Caches a row's three child views; it becomes the row's tag when the row is first inflated.
     */
    public class ViewHolderTemplate {
        ImageView img;
        TextView tvName;
        TextView tvComment;
    }

    private ArrayList<Comment> comments;

    /**
     * A null argument becomes an empty list, so getCount and getItem never see null.
     */
    public void setComments(ArrayList<Comment> comments) {
        if (comments != null) {
            this.comments = comments;
        } else {
            this.comments = new ArrayList<>();
        }
    }

    public void changeData(ArrayList<Comment> comments) {
        setComments(comments);
        this.notifyDataSetChanged();
    }

    private LayoutInflater inflater;
    private Context mContext;

    public CommentListAdapter(Context context, ArrayList<Comment> comments, PullToRefreshListView ptrlv) {
        setComments(comments);
        inflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Comment getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderTemplate holder = null;
        if (convertView == null) {
            holder = new ViewHolderTemplate();
            convertView = inflater.inflate(R.layout.item_comment, null);
            holder.img = (ImageView) convertView.findViewById(R.id.item_comment_img);
            holder.tvName = (TextView) convertView.findViewById(R.id.item_comment_tv_name);
            holder.tvComment = (TextView) convertView.findViewById(R.id.item_comment_tv_comment);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderTemplate) convertView.getTag();
        }
        Comment p = this.getItem(position);
        holder.tvName.setText(p.getName());
        holder.tvComment.setText(p.getMsg() + "\n\n" + p.getCreatetime());
        // The avatar's tag holds the user id whose icon was last requested, so a recycled row
        // bound again to the same user skips the reload. For example, a row tagged 42 rebound to
        // user 42 loads nothing, while user 7 starts a load and retags the view with 7.
        if (holder.img.getTag() == null || !holder.img.getTag().equals(p.getUserid())){
            ImageLoader.getInstance().displayImage("http://app.photo-service.example:3000/image/usericon/" + p.getUserid(), holder.img, displayImageOptions);
            holder.img.setTag(p.getUserid());
        }
        return convertView;
    }
}
