/*
 * Receives raw XMPP stanza XML in the packet extra, parses it with a pull parser and rebroadcasts
 * each message or presence as its own app Intent. Chat messages become chat broadcasts, unless
 * they carry the room namespace; then the group's stored chat rows are deleted and a dissolution
 * broadcast is sent. Normal messages are routed by substring checks on their XML into system
 * notices, mute notices, plain information, room dissolution, and delivery receipts that update
 * stored rows. Presence stanzas are forwarded with sender and type. The context from onReceive is
 * kept in a field because parserInfo uses it to send every broadcast.
 */
package com.example.tongxinyuan.service;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.sqlite.DBManager;
import com.example.tongxinyuan.util.DateUtil;
import com.example.tongxinyuan.util.PrefsUtils;

import java.io.Reader;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.jivesoftware.smackx.packet.DelayInformation;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class MessageBroastReceiver extends BroadcastReceiver {
	
	private static final String TAG = "MessageBroastReceiver";
	/**
	 * Set at the start of each onReceive before parserInfo runs, since every rebroadcast goes
	 * through it.
	 */
	private Context context;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context=context;
		String message = intent.getStringExtra("packet");
		// Only packets containing both iq and type="result" are skipped. Everything else is
		// parsed, including a null extra, which parserInfo ignores.
		if(message==null||!message.contains("iq")||!message.contains("type=\"result\"")){
		parserInfo(message);
		}
	}
	
	/**
	 * Returns a namespace-aware parser over the reader, or null if the factory or setInput fails.
	 */
	private XmlPullParser resetParser(Reader reader) {
		XmlPullParser parser = null;
		try {
			parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			parser.setInput(reader);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			parser = null;
		}
		return parser;
	}
	@SuppressLint("SimpleDateFormat")
	private void parserInfo(String message) {
		if (message != null) {
				XmlPullParser parser = resetParser(new StringReader(message));
				try {
					// Walks events up to END_DOCUMENT, so a string holding several stanzas yields
					// one broadcast per message or presence element.
					int eventType = parser.getEventType();
					do {
						if (eventType == XmlPullParser.START_TAG) {
							if (parser.getName().equals("message")) {
								
								PacketExtension pe = null;
								DelayInformation inf = null;
								String time=null;
								// parseMessage consumes the element through its end tag, so the
								// loop's next() resumes after this stanza.
								Message msg=(Message) PacketParserUtils.parseMessage(parser);

								if(msg.getType()==Message.Type.chat){
									// In a chat message, the room namespace means a group
									// dissolution rather than ordinary chat.
									if(!msg.toXML().contains("xmlns=\"zk:txy:room\"")) {
										// A jabber:x:delay extension supplies the stamp used as
										// the time, formatted yyyy-MM-dd HH:mm:ss. Without it, the
										// current time is used.
										pe=msg.getExtension("x","jabber:x:delay");
										if(pe!=null){
											inf=(DelayInformation)pe;
											java.util.Date time1 =inf.getStamp();
											SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
											time=sdf.format(time1);
										}else{
											time=DateUtil.getCurrentTime();
										}
										String from=msg.getFrom();
										String body=msg.getBody();
										String packetID=msg.getPacketID();
										String subject=msg.getSubject();
										String to=msg.getTo();

										Intent intent=new Intent(
												"connection.message.recives1");
										intent.putExtra("from", from);
										intent.putExtra("body", body);
										intent.putExtra("packetID", packetID);
										intent.putExtra("subject", subject);
										intent.putExtra("to", to);
										intent.putExtra("time", time);
										context.sendBroadcast(intent);
									}else{
										try {
											//获取房间主题
											String subject = msg.getSubject();
											String accounts = PrefsUtils.readPrefs(ProjectApplication.getApplication(), "mAccounts");
											DBManager dbInstance = DBManager.getDbInstance(ProjectApplication.getApplication(), accounts);
											// The subject must be JSON containing roomId, e.g.
											// {"roomId":"42"} deletes rows for
											// 42@zkGroupChat.<openfireIp>. A non-JSON subject or a
											// missing key throws JSONException, which skips both
											// the deletion and the broadcast.
											JSONObject  json = new JSONObject(subject);
											String roomId = json.getString("roomId");
											dbInstance.deleGroupType(roomId + "@zkGroupChat."+ Constants.openfireIp, "T_CHAT");//删除聊天信息表
											dbInstance.deleGroupType(roomId + "@zkGroupChat."+ Constants.openfireIp, "Temporary_CHAT");
											Intent intent = new Intent();
											intent.setAction("android.intent.action.tongxinyuan.dissolutiongrouprec");
											intent.putExtra("subject", subject);
											context.sendBroadcast(intent);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}
								// A separate if rather than else: a message has one type, so at
								// most one of the two branches runs.
								if(msg.getType()==Message.Type.normal){
									
									// A system notice needs both the zk:system:info notice element
									// and a body. It is sent with a fixed sender label instead of
									// the real from.
									if(msg.toXML().contains("notice xmlns=\"zk:system:info\"")&&msg.toXML().contains("body")){
										pe=msg.getExtension("x","jabber:x:delay");
										if(pe!=null){
											inf=(DelayInformation)pe;
											java.util.Date time1 =inf.getStamp();
											SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
											time=sdf.format(time1);
										}else{
											time=DateUtil.getCurrentTime();
										}
										String body=msg.getBody();
										String packetID=msg.getPacketID();
										String to=msg.getTo();

										Intent intent=new Intent(
												"connection.message.information.recives");
										intent.putExtra("from", "智慧接送");
										intent.putExtra("body", body);
										intent.putExtra("packetID", packetID);
										// DESC10 is always sent empty on this path.
										intent.putExtra("DESC10", "");
										intent.putExtra("to", to);
										intent.putExtra("time", time);
										context.sendBroadcast(intent);
										
									}else if(msg.toXML().contains("gag xmlns=\"zk:mucroom:gag\"")&&msg.toXML().contains("body")){
										//群组禁言
										pe=msg.getExtension("x","jabber:x:delay");
										// Same delay-stamp rule as the chat branch, with seconds
										// included.
										if(pe!=null){
											inf=(DelayInformation)pe;
											java.util.Date time1 =inf.getStamp();
											SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
											time=sdf.format(time1);
										}else{
											time=DateUtil.getCurrentTime();
										}
										String from=msg.getFrom();
										String body=msg.getBody();
										String packetID=msg.getPacketID();
										String to=msg.getTo();
										
										Intent intent=new Intent(
												"connection.message.recivesgag");
										intent.putExtra("from", from);
										intent.putExtra("body", body);
										intent.putExtra("packetID", packetID);
										intent.putExtra("to", to);
										intent.putExtra("time", time);
										context.sendBroadcast(intent);
										
									}else{
										// This catches whatever is neither a receipt nor
										// room-related. Room messages go to the next branch, and
										// receipts go to the last one.
										if(!msg.toXML().contains("received xmlns='urn:xmpp:receipts'")&&!msg.toXML().contains("zk:txy:room")){
											String from=msg.getFrom();
											String body=msg.getBody();
											String packetID=msg.getPacketID();
											String subject=msg.getSubject();
											String to=msg.getTo();

											// The intent is created first but is only sent by the
											// two inner branches. A message with no txySysInfo
											// element and a null body produces no broadcast.
											Intent intent=new Intent(
													"connection.message.information.recives");
										
											if(msg.toXML().contains("<txySysInfo xmlns=\"zk:txySysInfo:info\">")){
												pe=msg.getExtension("x","jabber:x:delay");
												if(pe!=null){
													inf=(DelayInformation)pe;
													java.util.Date time1 =inf.getStamp();
													SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
													time=sdf.format(time1);
												}else{
													time=DateUtil.getCurrentTime();
												}
												intent.putExtra("from", "系统通知");
												intent.putExtra("body", body);
												intent.putExtra("packetID", packetID);
												intent.putExtra("subject", subject);
												intent.putExtra("to", to);
												intent.putExtra("time", time);
												context.sendBroadcast(intent);
											}else if(body!=null){
												// indexOf != 0 drops only bodies that start with
												// PacketRejectedException, e.g.
												// "PacketRejectedException: x" is dropped and "Error
												// PacketRejectedException" is kept.
												if(body.indexOf("PacketRejectedException")!=0){
													pe=msg.getExtension("x","jabber:x:delay");
													if(pe!=null){
														inf=(DelayInformation)pe;
														java.util.Date time1 =inf.getStamp();
														// Unlike the other branches, this one formats the
														// delay stamp without seconds.
														SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
														time=sdf.format(time1);
													}else{
														
														time=DateUtil.getCurrentTime();
													}
													intent.putExtra("from", from);
													intent.putExtra("body", body);
													intent.putExtra("packetID", packetID);
													intent.putExtra("subject", subject);
													intent.putExtra("to", to);
													intent.putExtra("time", time);
													context.sendBroadcast(intent);
												}
											}
										}else if(msg.toXML().contains("zk:txy:room")){
											String from = msg.getFrom();
														
											String accounts = PrefsUtils.readPrefs(ProjectApplication.getApplication(), "mAccounts");
											DBManager dbInstance = DBManager.getDbInstance(ProjectApplication.getApplication(), accounts);
											// The room id is the sender before its first @, e.g.
											// from 42@host/res, rows for
											// 42@zkGroupChat.<openfireIp> are removed from both
											// tables.
											dbInstance.deleGroupType(from.split("@")[0] + "@zkGroupChat."+ Constants.openfireIp, "T_CHAT");
											dbInstance.deleGroupType(from.split("@")[0] + "@zkGroupChat."+ Constants.openfireIp, "Temporary_CHAT");
											Intent intent = new Intent();
											intent.setAction("android.intent.action.tongxinyuan.dissolutiongroup");
											intent.putExtra("from", from);
											context.sendBroadcast(intent);
											
										}else{
											/**
											 * 已读未读标志
											 */

											DeliveryReceipt received=(DeliveryReceipt)msg.getExtension("received","urn:xmpp:receipts");
											// Only a delivery receipt is left at this point. The
											// id of the received extension names the acknowledged
											// message, and these two managers are obtained with
											// table names, not the account name used above.
											DBManager dbManager=DBManager.getDbInstance(ProjectApplication.getApplication(), "T_CHAT");
											DBManager offlinedbManager=DBManager.getDbInstance(ProjectApplication.getApplication(), "Temporary_CHAT");
											//更新已读标志
											ContentValues values=new ContentValues();
											// The same three values are written to every row whose
											// MESSAGEID matches, in both T_CHAT and
											// Temporary_CHAT.
											values.put("desc1", "1");
											values.put("desc2", "0");
											values.put("desc7","1");
											dbManager.update(values, "MESSAGEID = ? ", new String[]{received.getId()},"T_CHAT");
											offlinedbManager.update(values, "MESSAGEID = ? ", new String[]{received.getId()},"Temporary_CHAT");
											Intent intent=new Intent();
											intent.setAction("android.intent.action.message");
											intent.putExtra("id", received.getId());
											intent.putExtra("from", msg.getFrom());
											intent.putExtra("to", msg.getTo());
											context.sendBroadcast(intent);
										}
									}
									
								}
							}else if (parser.getName().equals("presence")) {
								// status is the presence type's enum name, e.g. available or
								// unavailable, and userJid is the full sender address.
								Presence presence =  PacketParserUtils.parsePresence(parser);
								Intent intent = new Intent();
								intent.putExtra("userJid", presence.getFrom());
								intent.putExtra("status", presence.getType().name());
								intent.setAction("android.intent.action.tongxinyuan.presence");
								context.sendBroadcast(intent);
							}
						}
						eventType = parser.next();
					} while (eventType != XmlPullParser.END_DOCUMENT);
					
					
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

		
		}
	}
}
