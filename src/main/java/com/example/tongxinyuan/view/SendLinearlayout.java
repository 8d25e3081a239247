/*
 * Shows one outgoing chat row and, when it is bound to a ChatEy whose desc2 is "1", sends that
 * message. Text goes straight over XMPP on a background task. Voice, picture, attachment and video
 * messages first upload the file in a multipart HTTP POST, and only on success send desc3 over
 * XMPP. Each outcome is written through DBConst to both the T_CHAT and Temporary_CHAT tables, then
 * an "android.intent.action.messagesend" broadcast goes out. The isSending flag on the ChatEy
 * stops a second send while one is in flight, and pb_send follows desc7 except when
 * tv_right_nosend is visible.
 */
package com.example.tongxinyuan.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.entry.FileMessageBean;
import com.example.tongxinyuan.sqlite.DBConst;
import com.example.tongxinyuan.util.FileUtils;
import com.example.tongxinyuan.util.LogUtils;
import com.example.tongxinyuan.util.NetworkUtils;
import com.example.tongxinyuan.util.PrefsUtils;
import com.example.tongxinyuan.xmpp.XmppConnection;
import com.example.tongxinyuan.xmpp.XmppService;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.minovan.txy.bean.ChatEy;
import com.minovan.txy.utils.AbsAsyncTask;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;
import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;

/**
 * Each public init method reads status strings on the ChatEy and may start a send. Calling it
 * again for the same ChatEy while isSending is true starts no second upload or send. Success
 * leaves desc2 "0" and desc1 "1". Failure leaves desc2, desc1 and desc7 all "0".
 */
public class SendLinearlayout extends LinearLayout {
	private Context context;
	/**
	 * Read once in initView from the "mAccounts" preference. It is the from_username of every
	 * upload and the account argument of every DBConst status write, so a later change to that
	 * preference is not seen by this view.
	 */
	private String mAccounts;
	private ProgressBar pb_send;
	/**
	 * This class reads its visibility but never sets it. Whatever else makes it visible also makes
	 * pb_send hidden in every init method.
	 */
	private TextView tv_right_nosend;
	protected static final String TAG = "SendLinearlayout";

	/**
	 * The context is stored before initView runs because initView needs it for the preference read
	 * and the inflation.
	 */
	public SendLinearlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public SendLinearlayout(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	private void initView() {
		mAccounts = PrefsUtils.readPrefs(context, "mAccounts");
		// Inflating with this view as the root attaches the row's children to this LinearLayout,
		// which is why findViewById below can find pb_send and tv_right_nosend.
		View.inflate(context, R.layout.item_chat_right, this);
		pb_send = (ProgressBar) findViewById(R.id.pb_send);
		tv_right_nosend = (TextView) findViewById(R.id.tv_right_nosend);
	}
	/**
	 * 发送语音信息
	 * @param chatEy
	 */
	public void initAmrMessage(ChatEy chatEy) {
		// A voice message is sent only while desc2 is "1". An id containing "zkGroupChat" takes
		// the group upload and any other id takes the single-chat upload.
		if ("1".equals(chatEy.getDesc2())) {
			if (chatEy.getId().contains("zkGroupChat")) {// 群聊
				sendGroupAmrMessage(chatEy);
			} else {
				sendChatAmrMessage(chatEy);
			}
		}
		// The spinner shows while desc7 is "0". For example, desc7 "0" with tv_right_nosend
		// visible ends with pb_send GONE, because the next check runs after this one and overrides
		// it.
		if ("0".equals(chatEy.getDesc7())) {
			pb_send.setVisibility(View.VISIBLE);
		} else {
			pb_send.setVisibility(View.GONE);
		}

		if (tv_right_nosend.getVisibility() == View.VISIBLE) {
			pb_send.setVisibility(View.GONE);
		}
	}

	/**
	 * 上传图片并发送图片消息，上传进度显示在 img 上
	 */
	public void initPictureMessage2(final ChatEy c, final MyChatPictureView img) {
		// The picture path checks desc2 here and again in the inner branch. When desc1 is "0" or
		// isSending is true, nothing is uploaded.
		if ("1".equals(c.getDesc2())) {
			if ("0".equals(c.getDesc1())) {
			} else if (c.isSending()) {// 此时正在发送
			} else if ("1".equals(c.getDesc2())) {
				// With no network nothing happens: isSending stays false and desc2 stays "1", so
				// binding the row again tries the upload again.
				if (NetworkUtils.checkNet(context)) {
					// Set before the upload so a redraw of the same row during the upload does not
					// start a second one; it is cleared when the upload succeeds or fails.
					c.setSending(true);
					AsyncHttpClient client = new AsyncHttpClient();
					// 5 * 60 * 1000 = 300000 ms, so both the response timeout and the connect
					// timeout are five minutes.
					client.setResponseTimeout(5 * 60 * 1000);
					client.setTimeout(5 * 60 * 1000);
					String FilePath = c.getInfo();

					File uploadFile = new File(FilePath);
					RequestParams params = new RequestParams();// 这里是你需要传送的数据
					// If the file is missing, the exception is only printed, and the POST still
					// goes out with the remaining fields and no file part.
					try {
						params.put("file", uploadFile);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}

					// desc3 must hold JSON that maps to FileMessageBean. Its messageId becomes
					// cuid, and in single chat its type becomes file_str. The raw desc3 is also
					// sent unchanged as msg_str.
					String dec3 = c.getDesc3();
					Gson gson = new Gson();
					FileMessageBean fileMessageBean = gson.fromJson(dec3,
							FileMessageBean.class);

					// The group and single forms differ in type ("10000" against "1000"), in
					// file_str (empty against the bean's type) and in to_username. Group uses the
					// whole id, while single keeps only the part before "@"; for example,
					// "user1@host" becomes "user1".
					if (c.getId().contains("zkGroupChat")) {// 群聊
						params.put("cuid", fileMessageBean.getMessageId());
						params.put("type", "10000");
						params.put("msg_str", c.getDesc3()); // 发送的聊天记录消息
						params.put("file_str", "");
						params.put("file_name", uploadFile.getName());//上传文件名
						params.put("from_username", mAccounts); // 发送者jid
						params.put("to_username", c.getId()); // 接受者jid 群聊是群JID
						// file_flag is fixed to ".jpg" whatever the uploaded file's name is.
						params.put("file_flag", ".jpg");
					} else {
						// 单聊
						params.put("cuid", fileMessageBean.getMessageId());
						params.put("type", "1000");
						params.put("msg_str", c.getDesc3()); // 发送的聊天记录消息
						params.put("file_str", fileMessageBean.getType()); // 文件类型
						params.put("file_name", uploadFile.getName());//上传文件名
						params.put("from_username", mAccounts); // 发送者jid
						params.put("to_username", c.getId().split("@")[0]); // 接受者jid
						params.put("file_flag", ".jpg");
					}

					client.post(Constants.servletIp, params,
							new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode,
										Header[] headers, byte[] responseBody) {
									// 连接服务器
									XMPPConnection connection = XmppConnection
											.getConnection();
									boolean CONNECTID = ProjectApplication
											.connectAndLogin();
									// 可以连接上服务器
									if (connection.getConnectionID() != null) {
										// The result of this second connectAndLogin call decides
										// between sending and marking the message failed.
										boolean connectAndLogin = ProjectApplication
												.connectAndLogin();
										if (connectAndLogin) {
											//如果是单聊发送图片信息
											if (!c.getId().contains("zkGroupChat")) {
												// A single-chat picture is sent as a Chat message
												// built from desc3, with a delivery receipt request.
												// A group picture goes through XmppService with the
												// full group id.
												sendChatPictureInfo(c,
														connection);
											} else {
												//群聊天发送图片信息
												sendGroupChatPictureInfo(c,
														connection);
											}
										} else {
											// 服务器没有连接上 发送失败 修改数据库
											c.setDesc2("0");
											c.setDesc1("0");
											c.setDesc7("0");
											DBConst.changeFailStatusSending(
													context, c, mAccounts,
													"T_CHAT");
											DBConst.changeFailStatusSending(
													context, c, mAccounts,
													"Temporary_CHAT");
										}
									}
									// The broadcast is sent whether the XMPP send worked or not,
									// so listeners must read the new status from the tables.
									// isSending is cleared only after the broadcast.
									Intent chat = new Intent();
									chat.setAction("android.intent.action.messagesend");
									context.sendBroadcast(chat);

									c.setSending(false);
								}

								// A failed upload is marked as failed, the same as a failed send,
								// and isSending is cleared.
								@Override
								public void onFailure(int statusCode,
										Header[] headers, byte[] responseBody,
										Throwable error) {
									markUploadFailed(c);
								}

								@Override
								public void onProgress(int bytesWritten,
										int totalSize) {
									super.onProgress(bytesWritten, totalSize);
									// 更新图片上传进度

									if (img != null) {
										// The fraction is bytes written divided by the total. For
										// example, 512 of 2048 bytes gives 0.25, which setProgress
										// receives and the log shows as 25.0%.
										if (bytesWritten <= totalSize) {
											float f = bytesWritten * 1.0f
													/ totalSize;

											LogUtils.e("ddddddddddd", f * 100
													+ "%");
											img.setProgress(f);
											// Only when bytesWritten equals totalSize is f exactly
											// 1.0, which marks the picture as uploaded. A
											// totalSize of 0 gives NaN, so setUpload is not called
											// in that case.
											if (f == 1.0) {
												img.setUpload(true);
											}
										}
									}
								}
							});
				}
			}
		}

		// Unlike the other init methods, this one never shows pb_send; it only hides it when
		// tv_right_nosend is visible.
		if (tv_right_nosend.getVisibility() == View.VISIBLE) {
			pb_send.setVisibility(View.GONE);
		}
	}

	/**
	 * This is the shared handler for a failed HTTP upload. It makes the same three status writes
	 * to both tables as a failed XMPP send, then broadcasts and clears isSending. Because desc2
	 * becomes "0", no init method sends the message again until something sets desc2 back to "1".
	 */
	private void markUploadFailed(ChatEy c) {
		c.setDesc2("0");
		c.setDesc1("0");
		c.setDesc7("0");
		DBConst.changeFailStatusSending(context, c, mAccounts, "T_CHAT");
		DBConst.changeFailStatusSending(context, c, mAccounts,
				"Temporary_CHAT");
		Intent chat = new Intent();
		chat.setAction("android.intent.action.messagesend");
		context.sendBroadcast(chat);
		c.setSending(false);
	}

	/**
	 * An XMPPException here records the failure in both tables but sends no broadcast, since the
	 * calling upload callback broadcasts afterwards.
	 */
	private void sendChatPictureInfo(ChatEy c, XMPPConnection connection) {
		try {
			// a picture goes out as a voice message does, once its upload has been stored
			sendChatAmrInfo(c, connection);
		} catch (XMPPException e) {
			e.printStackTrace();
			// 发送失败 修改数据库
			c.setDesc2("0");
			c.setDesc1("0");
			c.setDesc7("0");
			DBConst.changeFailStatusSending(context, c, mAccounts, "T_CHAT");
			DBConst.changeFailStatusSending(context, c, mAccounts,
					"Temporary_CHAT");
		}
	}

	/**
	 * The group picture is sent to the full id as the recipient, with desc3 as the body and the
	 * message id as the packet id. On any exception only the stack trace is printed, so desc2
	 * stays "1" and neither table changes.
	 */
	private void sendGroupChatPictureInfo(ChatEy c, XMPPConnection connection) {
		try {
			String to_username = c.getId();// 接受消息的对象
			String packetID = c.getMessageId(); // 消息id
			String info = c.getDesc3(); // 消息内容

			XmppService.sendChatMessage(to_username, info, packetID, context);
			c.setSending(false);
			c.setDesc2("0");
			c.setDesc1("1");
			// The success status desc2 "0", desc1 "1" is set before the writes to both tables.
			DBConst.changeStatusSending(context, c, mAccounts, "T_CHAT");
			DBConst.changeStatusSending(context, c, mAccounts,
					"Temporary_CHAT");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The three guards run in order: not already sending, desc2 "1", then network up. If any one
	 * fails, the method returns without touching isSending.
	 */
	private void sendGroupAmrMessage(final ChatEy chatEy) {
		if (!chatEy.isSending()) {
			if ("1".equals(chatEy.getDesc2())) {
				if (NetworkUtils.checkNet(context)) {
					chatEy.setSending(true);
					AsyncHttpClient client = new AsyncHttpClient();
					client.setResponseTimeout(5 * 60 * 1000);
					client.setTimeout(5 * 60 * 1000);
					String info = chatEy.getInfo();

					File uploadFile = new File(info);
					RequestParams params = new RequestParams();// 你需要传送的数据
					try {
						params.put("file", uploadFile);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					String dec3 = chatEy.getDesc3();
					Gson gson = new Gson();
					FileMessageBean fileMessageBean = gson.fromJson(dec3,
							FileMessageBean.class);
					params.put("cuid", fileMessageBean.getMessageId());
					params.put("type", "10000");
					params.put("msg_str", chatEy.getDesc3()); // 发送的聊天记录消息
					params.put("file_str", "");
					params.put("file_name", uploadFile.getName());//上传文件名
					params.put("from_username", mAccounts); // 发送者jid
					params.put("to_username", chatEy.getId()); // 接受者jid // 群聊是群JID
					// Group voice uploads use a fixed ".amr" file_flag with type "10000" and an
					// empty file_str.
					params.put("file_flag", ".amr");
					client.post(Constants.servletIp, params,
							new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode,
										Header[] headers, byte[] responseBody) {
									// 连接服务器
									XMPPConnection connection = XmppConnection
											.getConnection();
									boolean connectID = ProjectApplication
											.connectAndLogin();
									// The connection ID is not checked on this path; only
									// connectAndLogin decides whether the group send is tried.
									if (connectID) {
										sendGroupChatAmrInfo(chatEy, connection);
									} else {
										// 服务器没有连接上 发送失败 修改数据库
										chatEy.setDesc2("0");
										chatEy.setDesc1("0");
										chatEy.setDesc7("0");
										DBConst.changeFailStatusSending(
												context, chatEy, mAccounts,
												"T_CHAT");
										DBConst.changeFailStatusSending(
												context, chatEy, mAccounts,
												"Temporary_CHAT");
									}
									Intent chat = new Intent();
									chat.setAction("android.intent.action.messagesend");
									context.sendBroadcast(chat);

									chatEy.setSending(false);
								}

								@Override
								public void onFailure(int statusCode,
										Header[] headers, byte[] responseBody,
										Throwable error) {
									markUploadFailed(chatEy);
								}
							});
				}

			}
		}

	}

	/**
	 * Exceptions from XmppService are only printed, which leaves the status unchanged. isSending
	 * is not cleared here; the caller's onSuccess clears it after broadcasting.
	 */
	private void sendGroupChatAmrInfo(ChatEy chatEy, XMPPConnection connection) {
		try {
			XmppService.sendChatMessage(chatEy.getId(), chatEy.getDesc3(),
					chatEy.getMessageId(), context);

			chatEy.setDesc2("0");
			chatEy.setDesc1("1");

			DBConst.changeStatusSending(context, chatEy, mAccounts, "T_CHAT");
			DBConst.changeStatusSending(context, chatEy, mAccounts,
					"Temporary_CHAT");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void sendChatAmrMessage(final ChatEy chatEy) {
		if (!chatEy.isSending()) {
			if ("1".equals(chatEy.getDesc2())) {
				if (NetworkUtils.checkNet(context)) {
					chatEy.setSending(true);
					AsyncHttpClient client = new AsyncHttpClient();
					client.setResponseTimeout(5 * 60 * 1000);
					client.setTimeout(5 * 60 * 1000);
					String info = chatEy.getInfo();

					File uploadFile = new File(info);
					RequestParams params = new RequestParams();// 需要传送的数据
					try {
						params.put("file", uploadFile);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					String desc3 = chatEy.getDesc3();
					Gson gson = new Gson();
					FileMessageBean fileMessageBean = gson.fromJson(desc3,
							FileMessageBean.class);

					params.put("cuid", fileMessageBean.getMessageId());
					params.put("type", "1000");
					params.put("msg_str", chatEy.getDesc3()); // 发送的聊天记录消息
					params.put("file_str", fileMessageBean.getType()); // 文件类型
					params.put("file_name", uploadFile.getName());//上传文件名
					params.put("from_username", mAccounts); // 发送者jid
					// Single-chat voice uses only the part of the id before "@" as to_username,
					// type "1000", and the bean's type as file_str.
					params.put("to_username", chatEy.getId().split("@")[0]); // 接受者jid
					params.put("file_flag", ".amr");
					client.post(Constants.servletIp, params,
							new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode,
										Header[] headers, byte[] responseBody) {
									// 连接服务器
									XMPPConnection connection = XmppConnection
											.getConnection();
									boolean connectID = ProjectApplication
											.connectAndLogin();
									if (connectID) {
										// An XMPPException from the send is turned into the
										// failure status here, so the broadcast and isSending
										// reset below still run.
										try {
											sendChatAmrInfo(chatEy, connection);
										} catch (XMPPException e) {
											e.printStackTrace();
											// 发送失败 修改数据库
											chatEy.setDesc2("0");
											chatEy.setDesc1("0");
											chatEy.setDesc7("0");
											DBConst.changeFailStatusSending(
													context, chatEy, mAccounts,
													"T_CHAT");
											DBConst.changeFailStatusSending(
													context, chatEy, mAccounts,
													"Temporary_CHAT");
										}
									} else {
										// 服务器没有连接上 发送失败 修改数据库
										chatEy.setDesc2("0");
										chatEy.setDesc1("0");
										chatEy.setDesc7("0");
										DBConst.changeFailStatusSending(
												context, chatEy, mAccounts,
												"T_CHAT");
										DBConst.changeFailStatusSending(
												context, chatEy, mAccounts,
												"Temporary_CHAT");
									}
									Intent chat = new Intent();
									chat.setAction("android.intent.action.messagesend");
									context.sendBroadcast(chat);

									chatEy.setSending(false);
								}

								@Override
								public void onFailure(int statusCode,
										Header[] headers, byte[] responseBody,
										Throwable error) {
									markUploadFailed(chatEy);
								}
							});
				}

			}
		}

	}

	/**
	 * The recipient is the part of the id before "&"; for example, "a@host&x" gives "a@host". The
	 * packet id is set to the message id so a delivery receipt can be matched to it. Any
	 * XMPPException skips the status writes and passes to the caller.
	 */
	private void sendChatAmrInfo(ChatEy chatEy, XMPPConnection connection)
			throws XMPPException {
		ChatManager chatmanager = connection
				.getChatManager();
		// 创建一个聊天，说话对象
		Chat chat = chatmanager.createChat(chatEy.getId().split("&")[0], null);

		// 创建一个消息
		Message newmessage = new Message();
		// 消息内容
		newmessage.setBody(chatEy.getDesc3());
		// 消息id
		newmessage.setPacketID(chatEy.getMessageId());
		// 需要返回接受消息凭证
		DeliveryReceiptManager.addDeliveryReceiptRequest(newmessage);
		// 发送出去消息
		chat.sendMessage(newmessage);

		// These fields are set before the DBConst calls, the reverse of the order in
		// sendChatAnnxInfo and sendChatVedio.
		chatEy.setDesc2("0");
		chatEy.setDesc1("1");

		// 更改当前消息状态
		DBConst.changeStatusSending(context, chatEy, mAccounts, "T_CHAT");
		DBConst.changeStatusSending(context, chatEy, mAccounts,
				"Temporary_CHAT");

	}

	/**
	 * The send runs on an AbsAsyncTask, so the isSending check and the XMPP work happen in
	 * doInBackground rather than on the calling thread. The spinner code below runs right away,
	 * before the task finishes.
	 */
	public void initTextMessage(ChatEy chatEy) {
		if ("1".equals(chatEy.getDesc2())) {
			final AbsAsyncTask<ChatEy, Void, ChatEy> asyncTask = new AbsAsyncTask<ChatEy, Void, ChatEy>() {
				@Override
				protected void onPostExecute(ChatEy result) {
					super.onPostExecute(result);
					if (result != null) {
						// isSending is set by the task that sends and already reset at the end of
						// doInBackground when the network was up; this also resets it on the other
						// paths.
						result.setSending(false);
					}
				}
				@Override
				protected ChatEy doInBackground(ChatEy... params) {
					ChatEy chatEy = params[0];
					if (!chatEy.isSending()) {
						// The flag is set before the desc2 and network checks. When either check
						// fails, the ChatEy is returned with isSending still true, and
						// onPostExecute clears it.
						chatEy.setSending(true);
						if ("1".equals(chatEy.getDesc2())) {
							// With no network, no status write and no broadcast happen, and desc2
							// stays "1", so a later bind tries again.
							if (NetworkUtils.checkNet(context)) {
								// 连接服务器
								XMPPConnection connection = XmppConnection
										.getConnection();
								boolean connectID = ProjectApplication
										.connectAndLogin();
								if (connectID) {
									try {
										sendTextMessage(chatEy, connection);
									} catch (XMPPException e) {
										e.printStackTrace();
										// 发送失败 修改数据库
										chatEy.setDesc2("0");
										chatEy.setDesc1("0");
										chatEy.setDesc7("0");
										DBConst.changeFailStatusSending(context,
												chatEy, mAccounts, "T_CHAT");
										DBConst.changeFailStatusSending(context,
												chatEy, mAccounts,
												"Temporary_CHAT");
									}
								} else {
									// 服务器没有连接上 发送失败 修改数据库
									chatEy.setDesc2("0");
									chatEy.setDesc1("0");
									chatEy.setDesc7("0");
									DBConst.changeFailStatusSending(context, chatEy,
											mAccounts, "T_CHAT");
									DBConst.changeFailStatusSending(context, chatEy,
											mAccounts, "Temporary_CHAT");
								}

								Intent chat = new Intent();
								chat.setAction("android.intent.action.messagesend");
								context.sendBroadcast(chat);

								chatEy.setSending(false);
							}
						}
					} else {
						// Another task is sending it and clears the flag when it is done.
						return null;
					}
					return chatEy;
				}
			};
			asyncTask.execute(chatEy);
		}
		// This reads desc7 as it was when the task was scheduled, because the task's own status
		// writes come later.
		if ("0".equals(chatEy.getDesc7())) {
			pb_send.setVisibility(View.VISIBLE);
		} else {
			pb_send.setVisibility(View.GONE);
		}

		if (tv_right_nosend.getVisibility() == View.VISIBLE) {
			pb_send.setVisibility(View.GONE);
		}
	}
	
	/**
	 * A type of "1" sends to the id part before "&", and any other type sends to the full id. Text
	 * messages send getInfo as the body, unlike file messages, which send desc3. An XMPPException
	 * skips the status writes and goes to the caller.
	 */
	private void sendTextMessage(ChatEy chatEy, XMPPConnection connection) throws XMPPException {
		if ("1".equals(chatEy.getType())) {
			// 发送当前消息
			XmppService.sendChatMessage(chatEy.getId().split("&")[0],
					chatEy.getInfo(), chatEy.getMessageId(),context);
			chatEy.setDesc2("0");
			chatEy.setDesc1("1");
		} else {
			XmppService.sendChatMessage(chatEy.getId(), chatEy.getInfo(),
					chatEy.getMessageId(),context);
			chatEy.setDesc2("0");
			chatEy.setDesc1("1");
		}
		// 发送成功更新数据库
		DBConst.changeStatusSending(context, chatEy, mAccounts, "T_CHAT");
		DBConst.changeStatusSending(context, chatEy, mAccounts,
				"Temporary_CHAT");
	}

	/**
	 * Here the spinner state is set before any send starts, while the voice and text methods set
	 * it after starting.
	 */
	public void initAnnxMessage(final ChatEy c) {
		if ("0".equals(c.getDesc7())) {
			pb_send.setVisibility(View.VISIBLE);
		} else {
			pb_send.setVisibility(View.GONE);
		}

		if (tv_right_nosend.getVisibility() == View.VISIBLE) {
			pb_send.setVisibility(View.GONE);
		}

		if ("1".equals(c.getDesc2())) {
			if (!c.isSending()) {
				if ("1".equals(c.getDesc2())) {
					if (NetworkUtils.checkNet(context)) {
						c.setSending(true);
						AsyncHttpClient client = new AsyncHttpClient();

						client.setResponseTimeout(5 * 60 * 1000);
						client.setTimeout(5 * 60 * 1000);
						String info = c.getInfo();

						File uploadFile = new File(info);
						RequestParams params = new RequestParams();// 你需要传送的数据
						try {
							params.put("file", uploadFile);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						String dec3 = c.getDesc3();
						Gson gson = new Gson();
						FileMessageBean fileMessageBean = gson.fromJson(dec3,
								FileMessageBean.class);

						// Attachment parameters match the picture ones, except that file_flag
						// comes from FileUtils.getFilePrefix on the name of the file at getInfo,
						// instead of a fixed suffix.
						if (c.getId().contains("zkGroupChat")) {// 群聊
							params.put("cuid",
									fileMessageBean.getMessageId());
							params.put("type", "10000");
							params.put("msg_str", c.getDesc3()); // 发送的聊天记录消息
							params.put("file_str", "");
							params.put("file_name", uploadFile.getName());// 上传文件名
							params.put("from_username", mAccounts); // 发送者jid
							params.put("to_username", c.getId()); // 接受者jid
																  // 群聊是群JID
							params.put("file_flag",
									FileUtils.getFilePrefix(new File(c.getInfo()).getName()));
						} else {// 单聊
							params.put("cuid", fileMessageBean.getMessageId());
							params.put("type", "1000");
							params.put("msg_str", c.getDesc3()); // 发送的聊天记录消息
							params.put("file_str", fileMessageBean.getType()); // 文件类型
							params.put("file_name", uploadFile.getName());// 上传文件名
							params.put("from_username", mAccounts); // 发送者jid
							params.put("to_username", c.getId().split("@")[0]); // 接受者jid
							params.put("file_flag",
									FileUtils.getFilePrefix(new File(c.getInfo()).getName()));
						}
						client.post(Constants.servletIp, params,
								new AsyncHttpResponseHandler() {
									@Override
									public void onSuccess(int statusCode,
											Header[] headers, byte[] responseBody) {
										// 连接服务器
										XMPPConnection connection = XmppConnection
												.getConnection();
										boolean connectID = ProjectApplication
												.connectAndLogin();
										// The connection ID is not checked on this path;
										// connectAndLogin alone decides whether the single or
										// group attachment send runs.
										if (connectID) {
											if (!c.getId().contains(
													"zkGroupChat")) {// 单聊
												sendChatAnnxInfo(c, connection);
											} else {// 群聊
												sendGroupChatAnnxInfo(c,
														connection);
											}
										} else {
											// 服务器没有连接上 发送失败 修改数据库
											c.setDesc2("0");
											c.setDesc1("0");
											c.setDesc7("0");
											DBConst.changeFailStatusSending(
													context, c, mAccounts,
													"T_CHAT");
											DBConst.changeFailStatusSending(
													context, c, mAccounts,
													"Temporary_CHAT");
										}

										Intent chat = new Intent();
										chat.setAction("android.intent.action.messagesend");
										context.sendBroadcast(chat);

										c.setSending(false);
									}

									@Override
									public void onFailure(int statusCode,
											Header[] headers,
											byte[] responseBody, Throwable error) {
										markUploadFailed(c);
									}
								});
					}
				}
			}
		}
	}
	/**
	 * An XMPPException is caught and printed inside this method, so the caller's failure branch
	 * never sees it. desc2 stays "1", and the caller still broadcasts and clears isSending.
	 */
	private void sendChatAnnxInfo(ChatEy c, XMPPConnection connection) {
		try {
			ChatManager chatmanager = connection
					.getChatManager();
			// 创建一个聊天，说话对象
			Chat chat = chatmanager
					.createChat(c.getId().split("&")[0], null);
			// 创建一个消息
			Message newmessage = new Message();
			// 消息 packetID
			newmessage.setPacketID(c.getMessageId());
			// 消息内容
			newmessage.setBody(c.getDesc3());

			// 需要返回接受消息凭证
			DeliveryReceiptManager.addDeliveryReceiptRequest(newmessage);
			// 发送出去消息
			chat.sendMessage(newmessage);
			// 修改发送状态
			DBConst.changeStatusSending(context, c, mAccounts, "T_CHAT");
			// The two tables are written before desc2 and desc1 change on c.
			DBConst.changeStatusSending(context, c, mAccounts,
					"Temporary_CHAT");
			c.setDesc2("0");
			c.setDesc1("1");
		} catch (XMPPException e) {
			e.printStackTrace();
		}
	}
	/**
	 * This follows the same path as the group picture send: full id as recipient, desc3 as the
	 * body, and exceptions only printed.
	 */
	private void sendGroupChatAnnxInfo(ChatEy c,
			XMPPConnection connection) {
		try {
			String to_username = c.getId();// 接受消息的对象
			String packetID = c.getMessageId(); // 消息id
			String info = c.getDesc3(); // 消息内容
			XmppService.sendChatMessage(to_username, info, packetID,context);
			c.setSending(false);
			c.setDesc2("0");
			c.setDesc1("1");
			// 修改发送状态
			DBConst.changeStatusSending(context, c, mAccounts, "T_CHAT");
			DBConst.changeStatusSending(context, c, mAccounts,
					"Temporary_CHAT");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * A video upload posts to vedioServletIp instead of servletIp. Its parameters are only the
	 * file, cuid, file_name, from_username and file_flag, with no type, msg_str, file_str or
	 * to_username. The recipient is reached only by the XMPP message sent after the upload.
	 */
	public void initVedioMessage(final ChatEy c) {
		if ("0".equals(c.getDesc7())) {
			pb_send.setVisibility(View.VISIBLE);
		} else {
			pb_send.setVisibility(View.GONE);
		}

		if (tv_right_nosend.getVisibility() == View.VISIBLE) {
			pb_send.setVisibility(View.GONE);
		}

		if ("1".equals(c.getDesc2())) {
			if (!c.isSending()) {
				if ("1".equals(c.getDesc2())) {
					if (NetworkUtils.checkNet(context)) {
						c.setSending(true);
						AsyncHttpClient client = new AsyncHttpClient();

						client.setResponseTimeout(5 * 60 * 1000);
						client.setTimeout(5 * 60 * 1000);

						String info = c.getInfo();

						File uploadFile = new File(info);
						RequestParams params = new RequestParams();// 你需要传送的数据
						try {
							params.put("file", uploadFile);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}

						String dec3 = c.getDesc3();
						Gson gson = new Gson();
						FileMessageBean fileMessageBean = gson.fromJson(dec3,
								FileMessageBean.class);

						params.put("cuid", fileMessageBean.getMessageId());
						params.put("file_name", uploadFile.getName());// 上传文件名
						params.put("from_username", mAccounts); // 发送者jid
						// 文件的类型
						params.put("file_flag",
								FileUtils.getFilePrefix(new File(c.getInfo()).getName()));

						client.post(Constants.vedioServletIp, params,
								new AsyncHttpResponseHandler() {
									@Override
									public void onSuccess(int statusCode,
											Header[] headers, byte[] responseBody) {
										// 连接服务器
										XMPPConnection connection = XmppConnection
												.getConnection();
										boolean connectID = ProjectApplication
												.connectAndLogin();
										// On success, a single-chat video goes through a Chat with
										// a delivery receipt, and a group video goes through
										// XmppService.
										if (connectID) {
											if (!c.getId().contains(
													"zkGroupChat")) {// 单聊
												sendChatVedio(c, connection);
											} else {// 群聊
												sendGroupChatvedio(c,
														connection);
											}
										} else {
											// 服务器没有连接上 发送失败 修改数据库
											c.setDesc2("0");
											c.setDesc1("0");
											c.setDesc7("0");
											DBConst.changeFailStatusSending(
													context, c, mAccounts,
													"T_CHAT");
											DBConst.changeFailStatusSending(
													context, c, mAccounts,
													"Temporary_CHAT");
										}
										Intent chat = new Intent();
										chat.setAction("android.intent.action.messagesend");
										context.sendBroadcast(chat);

										c.setSending(false);
									}

									@Override
									public void onFailure(int statusCode,
											Header[] headers,
											byte[] responseBody, Throwable error) {
										markUploadFailed(c);
									}
								});
					}
				}
			}
		}
	}
	/**
	 * Group video uses the same steps as the group attachment send, and clears isSending itself
	 * before the caller does so again.
	 */
	protected void sendGroupChatvedio(ChatEy c, XMPPConnection connection) {
		try {
			String to_username = c.getId();// 接受消息的对象
			String packetID = c.getMessageId(); // 消息id
			String info = c.getDesc3(); // 消息内容
			XmppService.sendChatMessage(to_username, info, packetID,context);
			c.setSending(false);
			c.setDesc2("0");
			c.setDesc1("1");
			DBConst.changeStatusSending(context, c, mAccounts, "T_CHAT");
			DBConst.changeStatusSending(context, c, mAccounts,
					"Temporary_CHAT");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * As in sendChatAnnxInfo, the recipient is the id before "&", and an XMPPException is only
	 * printed, leaving desc2 "1" and both tables unchanged.
	 */
	protected void sendChatVedio(ChatEy c, XMPPConnection connection) {
		try {
			ChatManager chatmanager = connection
					.getChatManager();
			Chat chat = chatmanager
					.createChat(c.getId().split("&")[0], null);
			// 创建一个消息
			Message newmessage = new Message();
			// 消息 packetID
			newmessage.setPacketID(c.getMessageId());
			// 消息内容
			newmessage.setBody(c.getDesc3());
			// 需要返回接受消息凭证
			DeliveryReceiptManager.addDeliveryReceiptRequest(newmessage);
			// 发送出去消息
			chat.sendMessage(newmessage);
			// 修改发送状态
			DBConst.changeStatusSending(context, c, mAccounts, "T_CHAT");
			DBConst.changeStatusSending(context, c, mAccounts,
					"Temporary_CHAT");
			c.setDesc2("0");
			c.setDesc1("1");
		} catch (XMPPException e) {
			e.printStackTrace();
		}
	}
}
