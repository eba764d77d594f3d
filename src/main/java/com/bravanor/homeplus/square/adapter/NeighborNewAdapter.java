/*
 * Binds SquareMessageItem rows to posts_neighbor_news_item for AbstractBaseAdapter. The base class
 * takes the layout and a holder from the two overrides. The holder finds the avatar, name, content
 * and time views once, then fills them for each item. The avatar loads from ROOT_URL plus the
 * item's path, with the default avatar options.
 */
package com.bravanor.homeplus.square.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravanor.homeplus.AbstractBaseAdapter;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.cst.UrlCst;
import com.bravanor.homeplus.home.App;
import com.bravanor.homeplus.square.model.SquareMessageItem;

/**
 * 邻居圈消息适配器
 */
public class NeighborNewAdapter extends AbstractBaseAdapter<SquareMessageItem> {

    /**
     * One options object per adapter, using the default avatar drawable.
     */
    private DisplayImageOptions userImageOptions = App.getDefaultImageLoaderOption(R.drawable.square_default_avatar);

    public NeighborNewAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public IViewHolder<SquareMessageItem> getViewHolder() {
        return new ViewHolder();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.posts_neighbor_news_item;
    }

    /**
     * The field order differs from DetailsSquareAdapter: content comes before time here.
     */
    private class ViewHolder implements IViewHolder<SquareMessageItem> {
        private ImageView avatar;
        private TextView nickName;
        private TextView content;
        private TextView createTime;

        @Override
        public void initViews(View view, int position) {
            avatar = (ImageView) view.findViewById(R.id.posts_news_avatar);
            nickName = (TextView) view.findViewById(R.id.posts_news_name);
            content = (TextView) view.findViewById(R.id.posts_news_content);
            createTime = (TextView) view.findViewById(R.id.posts_news_time);
        }

        @Override
        public void updateData(SquareMessageItem item, int position) {
            // The item's avatar is a path under the server root, so ROOT_URL is prepended.
            ImageLoader.getInstance().displayImage(UrlCst.ROOT_URL + item.getAvatar(), avatar, userImageOptions);
            nickName.setText(item.getNickName());
            content.setText(item.getContent());
            createTime.setText(item.getCreateTime());
        }
    }
}
