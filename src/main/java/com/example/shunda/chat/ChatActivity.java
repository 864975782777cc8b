/*
 * Single chat screen with the user given by the userId extra. It records that user and the
 * username extra through HxUserDao and sends text messages through EMChatManager. After each send
 * it reloads the conversation into MessageAdapter and scrolls to the last message. Rows use the
 * received or sent layout depending on whether the partner sent the message.
 */
package com.example.shunda.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.example.shunda.Home.Activity.BaseActivity;
import com.example.shunda.R;
import com.example.shunda.db.HxUserDao;
import com.example.shunda.entity.HxUserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 单聊页面: 与 userId 的会话, 输入框和发送按钮
 *
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {
	public static final int CHATTYPE_SINGLE = 1;
	private String toChatUsername;
	private ListView listView;
	private EditText et_sendmessage;
	/**
	 * refresh replaces this list. The adapter reads the field on each call, so it picks up the new
	 * list.
	 */
	private List<EMMessage> messages = new ArrayList<EMMessage>();
	private MessageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		toChatUsername = getIntent().getStringExtra("userId");
		String username = getIntent().getStringExtra("username");
		((TextView) findViewById(R.id.name)).setText(username);
		listView = (ListView) findViewById(R.id.list);
		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		Button btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);
		// 记下聊天对象: 没有就保存, 有就更新昵称
		HxUserBean hb = new HxUserBean();
		hb.huanxinusername = toChatUsername;
		hb.username = username;
		// Saves the user on the first chat, and updates the stored nickname on later ones.
		if (HxUserDao.getHxUB(toChatUsername) == null) {
			HxUserDao.saveHxUser(hb);
		} else {
			HxUserDao.updateHxUser(hb);
		}
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		refresh();
	}

	@Override
	public void onClick(View v) {
		String content = et_sendmessage.getText().toString();
		// Whitespace-only input is ignored. Otherwise the untrimmed text is sent.
		if (content.trim().length() == 0) {
			return;
		}
		EMChatManager.getInstance().sendTextMessage(toChatUsername, content);
		et_sendmessage.setText("");
		refresh();
	}

	private void refresh() {
		messages = EMChatManager.getInstance().getConversation(toChatUsername);
		adapter.notifyDataSetChanged();
		// Jumps to the newest message at the bottom.
		listView.setSelection(messages.size() - 1);
	}

	class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public EMMessage getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// 0 = 收到的, 1 = 发出的
		@Override
		public int getItemViewType(int position) {
			// Any message not from the partner counts as sent.
			return toChatUsername.equals(getItem(position).getFrom()) ? 0 : 1;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types let ListView recycle received and sent rows separately, so the layout
			// chosen at inflation stays correct.
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// The layout is picked only when inflating. Recycling by view type guarantees a
				// reused row already has the right one.
				convertView = LayoutInflater.from(ChatActivity.this).inflate(getItemViewType(position) == 0
						? R.layout.row_received_message : R.layout.row_sent_message, parent, false);
			}
			((TextView) convertView.findViewById(R.id.tv_chatcontent)).setText(getItem(position).getText());
			return convertView;
		}
	}
}
