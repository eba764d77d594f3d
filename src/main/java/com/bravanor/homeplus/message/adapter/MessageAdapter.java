package com.bravanor.homeplus.message.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravanor.homeplus.AbstractBaseAdapter;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.common.utils.LogUtil;
import com.bravanor.homeplus.cst.UrlCst;
import com.bravanor.homeplus.home.App;
import com.bravanor.homeplus.message.model.Message;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * The messages of a chat, oldest first: the partner's on the left, one's own on the right (with the failed-send
 * mark, whose tap goes to the screen when it listens for clicks).
 */
public class MessageAdapter extends AbstractBaseAdapter<Message> {
	private String	messageType;
	/** Gets the taps on a failed message's mark: the screen that shows the list, by default the context. */
	private View.OnClickListener	failListener;

	public MessageAdapter(Context context, List<Message> data) {
		super(context);
		getData().addAll(data);
		if (context instanceof View.OnClickListener) {
			failListener = (View.OnClickListener) context;
		}
	}

	/** Hands the taps on a failed message's mark to listener (a screen that is not the adapter's context). */
	public void setOnClickListener(View.OnClickListener listener) {
		failListener = listener;
	}

	/** The chat's message type: "2" shows the shop placeholder for the partner's avatar. */
	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	/** Adds a page of messages: older ones (isRefresh) before those shown, otherwise after them. */
	public void updateData(boolean isRefresh, List<Message> messages) {
		getData().addAll(isRefresh ? 0 : getData().size(), messages);
		notifyDataSetChanged();
	}

	/** Adds one message at the end; the row follows it when its send fails. */
	public void updateData(Message message) {
		message.setOnSendFail(new Runnable() {
			@Override
			public void run() {
				notifyDataSetChanged();
			}
		});
		getData().add(message);
		notifyDataSetChanged();
	}

	/** The id of the oldest message shown, "" when none. */
	public String getLastId() {
		return getData().isEmpty() ? "" : getData().get(0).getMessageId();
	}

	@Override
	public IViewHolder getViewHolder() {
		return new ViewHolder();
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.chat_message_item;
	}

	private class ViewHolder implements IViewHolder<Message> {
		TextView	time;
		View		left;
		View		right;
		ImageView	leftIc;
		ImageView	rightIc;
		TextView	leftName;
		TextView	rightName;
		TextView	leftContent;
		TextView	rightContent;
		View		fail;

		@Override
		public void initViews(View rootView, int position) {
			time = (TextView) rootView.findViewById(R.id.chat_msg_time);
			left = rootView.findViewById(R.id.chat_msg_left);
			right = rootView.findViewById(R.id.chat_msg_right);
			leftIc = (ImageView) rootView.findViewById(R.id.chat_msg_left_ic);
			rightIc = (ImageView) rootView.findViewById(R.id.chat_msg_right_ic);
			leftName = (TextView) rootView.findViewById(R.id.chat_msg_left_name);
			rightName = (TextView) rootView.findViewById(R.id.chat_msg_right_name);
			leftContent = (TextView) rootView.findViewById(R.id.chat_msg_left_content);
			rightContent = (TextView) rootView.findViewById(R.id.chat_msg_right_content);
			fail = rootView.findViewById(R.id.message_send_fail);
			fail.setOnClickListener(failListener);
		}

		@Override
		public void updateData(final Message item, int position) {
			boolean incoming = item.isComMeg();
			left.setVisibility(incoming ? View.VISIBLE : View.GONE);
			right.setVisibility(incoming ? View.GONE : View.VISIBLE);
			fail.setVisibility(item.isSendFail() ? View.VISIBLE : View.GONE);
			time.setText(item.getMessageTime());
			TextView name = incoming ? leftName : rightName;
			TextView content = incoming ? leftContent : rightContent;
			name.setText(item.getMessageName());
			int avatar = incoming && "2".equals(messageType) ? R.drawable.msg_shop_default : R.drawable.user_default;
			ImageLoader.getInstance().displayImage(item.getMessageIc() == null ? null : UrlCst.ROOT_URL + item.getMessageIc(),
					incoming ? leftIc : rightIc, App.getDefaultImageLoaderOption(avatar));
			if ("2".equals(item.getMsgCategory())) {
				content.setText("语音 ▶");
				content.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						play(item.getPath());
					}
				});
			} else {
				content.setText(item.getMessageContent());
				content.setOnClickListener(null);
			}
		}
	}

	/** Plays a voice message: the local recording while it is there, otherwise the server's file. */
	private void play(String path) {
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(new File(path).exists() ? path : UrlCst.ROOT_URL + path);
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.prepareAsync();
		} catch (IOException e) {
			LogUtil.debug("MessageAdapter", "语音播放失败" + e.getMessage());
			player.release();
		}
	}
}
