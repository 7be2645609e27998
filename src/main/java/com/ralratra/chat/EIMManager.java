/*
 * Client-side front end for a chat service that runs as a bound Android service. The single INST
 * binds to and starts that service, keeps its AIDL proxy once the connection arrives, and forwards
 * login, send and connection calls to it, while history, relation and push settings go straight to
 * HttpRequestManager. Each login method called before the proxy exists retries once after one
 * second. Sending checks init and network state, then routes image or voice bodies through an
 * upload or straight to the service, and mirrors each outcome into MessageObserver status and the
 * caller's OnSendListener.
 */
package com.ralratra.chat;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.ralratra.chat.bean.EIMLoginRequestEntity;
import com.ralratra.chat.bean.MessageEntity;
import com.ralratra.chat.bean.PushMessageEntity;
import com.ralratra.chat.business.MessageObserver;
import com.ralratra.chat.business.OnImLoginListener;
import com.ralratra.chat.business.OnResponseListener;
import com.ralratra.chat.business.OnSendListener;
import com.ralratra.chat.http.HttpRequestManager;
import com.ralratra.chat.http.ResponseCallback;
import com.ralratra.chat.prefercene.SharedPrefenceUtil;
import com.ralratra.chat.push.EIMBroadcastReceiver;
import com.ralratra.chat.push.OPPORegisterManager;
import com.ralratra.chat.utils.Constant;
import com.ralratra.chat.utils.EIMMsgStatus;
import com.ralratra.chat.utils.EIMSPData;
import com.ralratra.chat.utils.LogUtil;
import com.ralratra.chat.utils.NetUtil;
import com.huawei.hms.aaid.HmsInstanceId;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Implements ServiceConnection itself, so INST is both the facade and the connection object passed
 * to bindService and unbindService.
 */
public class EIMManager implements ServiceConnection {
	/**
	 * Resolved inside the app's own package by bind, so the service must be declared in this app.
	 */
	private static final String SERVICE_CLASS = "com.ralratra.chat.EIMService";
	/**
	 * The one instance; bind and unBind pass this same object, so connection callbacks always land
	 * on the instance callers use.
	 */
	public static EIMManager INST = new EIMManager();
	/**
	 * Set from EIMConfig in setEIMConfig and sent with every login; login(EIMLoginRequestEntity)
	 * throws if it is still empty.
	 */
	public static String appId;
	/**
	 * Starts as the platform default icon and is replaced only by a non-zero config icon; read as
	 * the small icon for notifications.
	 */
	private volatile int icon = android.R.drawable.sym_def_app_icon;
	/**
	 * Null until the app registers one; every forwarding callback checks for null, so events
	 * before registration are dropped.
	 */
	private OnImLoginListener loginListener;
	/**
	 * Null until the first onServiceConnected; a disconnect does not clear it, and the next
	 * connection replaces it.
	 */
	private IChatService mChatService;
	/**
	 * Kept so it can be pushed into the service after each successful login.
	 */
	private EIMConfig eimConfig;

	/**
	 * Private, so INST is the only instance this class makes.
	 */
	private EIMManager() {
	}

	/**
	 * 图片直接发送和上传图片发送二合一
	 */
	private void directOrUpLoadSendImgOrVoice(final MessageEntity entity, final OnSendListener sendListener) {
		// An empty body does nothing: no status change and no listener call.
		if (!TextUtils.isEmpty(entity.body)) {
			// A body already starting with "http" is sent as-is like text; anything else is
			// treated as a local file and uploaded first.
			if (entity.body.startsWith("http")) {
				sendText(entity, sendListener);
			} else {
				sendImgOrVoice(entity, sendListener);
			}
		}
	}

	/**
	 * Marks the message failed before telling the listener, so the stored status is updated even
	 * when no listener is given.
	 */
	private void sendFailed(MessageEntity messageEntity, OnSendListener sendListener, int code, String message) {
		MessageObserver.getInstance().updateMessageStatus(messageEntity.msgId, EIMMsgStatus.sendFail);
		if (sendListener != null) {
			sendListener.failed(code, message);
		}
	}

	/**
	 * 发送文件
	 */
	private void sendImgOrVoice(final MessageEntity messageEntity, final OnSendListener sendListener) {
		// The body is taken as the local file path to upload; the callback later overwrites body
		// with the uploaded URL.
		HttpRequestManager.upLoadFile(messageEntity.body, new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
				e.printStackTrace();
				LogUtil.e("upLoadFile" + ":" + e.toString());
				MessageObserver.getInstance().updateMessageStatus(messageEntity.msgId, EIMMsgStatus.sendFail);
				if (sendListener != null) {
					sendListener.failed(50005, "upload img failed");
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String receive = response.body().string();
				LogUtil.e("upLoadFile" + ":" + receive);
				if (TextUtils.isEmpty(receive)) {
					sendFailed(messageEntity, sendListener, 50005, "upload img failed");
					return;
				}
				// Drops any text before the first JSON object, e.g. a reply of xx{"msg":{}}
				// becomes {"msg":{}} before parsing.
				if (receive.contains("{\"")) {
					receive = receive.substring(receive.indexOf("{\""));
				}
				if (TextUtils.isEmpty(receive)) {
					sendFailed(messageEntity, sendListener, 50005, "upload img failed");
					return;
				}
				// Stays false on every path that does not reach the service send: missing or
				// non-object msg, missing furl, a parse error or a thrown send, so failure is
				// reported once at the end.
				boolean sent = false;
				try {
					JSONObject jsonObject = new JSONObject(receive);
					if (!jsonObject.isNull("msg")) {
						JSONObject msg = jsonObject.optJSONObject("msg");
						if (msg != null) {
							if (!msg.isNull("fname")) {
								msg.optString("fname");
							}
							if (!msg.isNull("furl")) {
								String furl = msg.optString("furl");
								// Voice bodies become a JSON object, e.g. furl f gives
								// {"mp3":"f"}; images get the bare URL.
								if (messageEntity.bodyType.equals("voice")) {
									JSONObject mp3 = new JSONObject();
									mp3.put("mp3", furl);
									messageEntity.body = mp3.toString();
								} else {
									messageEntity.body = furl;
								}
								mChatService.send(messageEntity, new ISendListener.Stub() {

									@Override
									public void failed(int code, String message) throws RemoteException {
										MessageObserver.getInstance().updateMessageStatus(messageEntity.msgId, EIMMsgStatus.sendFail);
										if (sendListener != null) {
											sendListener.failed(code, message);
										}
									}

									@Override
									public void success(String result) throws RemoteException {
										// Success marks the message Read, the same status sendText
										// sets.
										MessageObserver.getInstance().updateMessageStatus(messageEntity.msgId, EIMMsgStatus.Read);
										if (sendListener != null) {
											sendListener.success(result);
										}

									}
								});
								sent = true;
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				if (!sent) {
					sendFailed(messageEntity, sendListener, 50005, "upload img failed");
				}

			}
		});
	}

	/**
	 * 发送文本
	 */
	private void sendText(final MessageEntity messageEntity, final OnSendListener sendListener) {
		// The binder call runs on a new thread so the caller's thread does not wait on the
		// service.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					mChatService.send(messageEntity, new ISendListener.Stub() {

						@Override
						public void failed(int code, String message) throws RemoteException {
							MessageObserver.getInstance().updateMessageStatus(messageEntity.msgId, EIMMsgStatus.sendFail);
							if (sendListener != null) {
								sendListener.failed(code, message);
							}
						}

						@Override
						public void success(String result) throws RemoteException {
							MessageObserver.getInstance().updateMessageStatus(messageEntity.msgId, EIMMsgStatus.Read);
							if (sendListener != null) {
								sendListener.success(result);
							}

						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception, including a remote failure, is reported with code -1 and the
					// exception text.
					sendFailed(messageEntity, sendListener, -1, e.toString());
				}

			}

		}).start();
	}

	/**
	 * 游客登录
	 *
	 * @param imId 游客id
	 */
	public void anonymousLogin(final String imId) {
		// Throws instead of reporting, unlike send, which reports code 10010 for the same
		// condition.
		if (!EIMInit.INIT_FLAG) {
			throw new NullPointerException("EIM not init");
		}
		if (mChatService == null) {
			// If the service is not connected yet, retries once after 1000 ms on a Handler for the
			// calling thread's Looper; if still unconnected then, the login is dropped silently.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					try {
						if (mChatService == null) {
							return;
						}
						mChatService.anonymousLogin(imId, appId);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}, 1000);
		} else {
			try {
				mChatService.anonymousLogin(imId, appId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Binds with auto-create and also starts the service, so it keeps running as a started service
	 * after unbinding.
	 */
	protected void bind(Context context) {
		Intent intent = new Intent();
		intent.setClassName(context.getPackageName(), SERVICE_CLASS);
		context.bindService(intent, INST, Context.BIND_AUTO_CREATE);

		// From Android O a background start must use startForegroundService, and the platform then
		// expects the service to call startForeground soon.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			context.startForegroundService(intent);
		} else {
			context.startService(intent);
		}
		LogUtil.e("eim bindService......................");
	}

	/**
	 * 申请绑定坐席
	 */
	public void bindClerk(String clerkUserId, ResponseCallback responseCallback) {
		HttpRequestManager.bindClerk(clerkUserId, responseCallback);
	}

	public void delMsg(String msgId, ResponseCallback responseCallback) {
		HttpRequestManager.delMsg(msgId, responseCallback);
	}

	/**
	 * 删除关系
	 */
	public void delRelation(String relationId) {
		// Uses the stored uid and passes no callback, so the result is not reported to the caller.
		HttpRequestManager.delRelation(relationId, EIMSPData.getUid(), null);
	}

    public void disconnect(){
        // A no-op before the service is connected.
        if (mChatService==null){
            return;
        }
        try {
            mChatService.desconnect();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
	/**
	 * 接收离线推送
	 */
	public void enableReceivePush(int enable, ResponseCallback responseCallback) {
		HttpRequestManager.enableReceivePush(enable, responseCallback);
	}
	@Deprecated
	public void eventStatistics(String eventId, String remark) {
		if (mChatService != null) {
			try {
				mChatService.eventStatistics(eventId, remark);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 获取历史消息
	 */
	public void getHistoryMsg(String uid, String otherId, String chatId, EIMProtobuf.ChatType chatType, String lastMagIndex, int count, OnResponseListener onResponse) {
		// The chat type is sent as its protobuf enum number; other arguments pass through
		// unchanged.
		HttpRequestManager.getHistoryMsg(uid, otherId, chatId, chatType.getNumber(), lastMagIndex, count, onResponse);
	}

	public int getIcon() {
		return icon;
	}
	/**
	 * 查询登录状态;
	 */
	public boolean getLoginState(){
		try {
			// Reads the persisted flag; any exception reading it counts as logged out.
			return SharedPrefenceUtil.getBoolean("loginStatus");
		}catch (Exception e){
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 更新关系表
	 */
	public void getRelationList() {
		// Sends the stored uid, relation version and sequence with no callback.
		HttpRequestManager.getRelation(EIMSPData.getUid(), EIMSPData.getRelationVersion(), EIMSPData.getRelationSEQ());
	}
	/**
	 * 获取所有的未读消息
	 */
	public void getTotalUnReadNum() {
		// Returns nothing; the count is left to MessageObserver.
		MessageObserver.getInstance().sumNum();
	}

	public void login(final EIMLoginRequestEntity entity) {
		if (!EIMInit.INIT_FLAG) {
			throw new NullPointerException("EIM not init");
		}
		// The only login that validates imId and appId, throwing before any retry is scheduled.
		if (TextUtils.isEmpty(entity.imId) || TextUtils.isEmpty(appId)) {
			throw new NullPointerException("is not has imId or appId");
		}
		if (mChatService == null) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					try {
						if (mChatService == null) {
							return;
						}
						mChatService.baseLogin(entity);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}, 1000);
		} else {
			try {
				mChatService.baseLogin(entity);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onServiceConnected(ComponentName comp, IBinder binder) {
		LogUtil.i("onServiceConnected====================");
		// Wraps the binder in the AIDL proxy and at once registers the internal login listener, so
		// it is registered again after every reconnection.
		mChatService = IChatService.Stub.asInterface(binder);
		registerLoginListener();

	}

	@Override
	public void onServiceDisconnected(ComponentName comp) {
		// An unexpected disconnect triggers a rebind with EIMInit.context; mChatService keeps the
		// old proxy until the new connection arrives.
		bind(EIMInit.context);
		LogUtil.i("onServiceDisconnected====================" + comp.getClassName());
	}

	/**
	 * 收到离线推送收到了，给服务器一个回执
	 * ackId :推送消息的 messageId
	 */
	public void receivePushAck(String ackId){
		try {
			// Any exception, including one from an unconnected service, is only logged.
			mChatService.receivePushAck(ackId);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 重连
	 */
	@Deprecated
	public void reconnect() {
		if (mChatService==null){
			return;
		}
		try {
			mChatService.reConnect();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void registerLoginListener(OnImLoginListener onImLoginListener) {
		// Only stores the listener; events reach it through the internal listener registered on
		// connect, and a new one replaces the previous.
		this.loginListener = onImLoginListener;
	}

	public void send(MessageEntity messageEntity) {
		// Sends with no listener, so only MessageObserver status reflects the outcome.
		send(messageEntity, null);
	}

	protected void setEIMConfig(EIMConfig eimConfig) {
		// A null config is ignored entirely, leaving appId and icon unchanged.
		if (eimConfig == null) {
			return;
		}
		appId = eimConfig.getAppId();
		this.eimConfig = eimConfig;
		// appId is also persisted under "appId" in shared preferences.
		SharedPrefenceUtil.putString("appId", appId);
		// A zero icon keeps whatever icon is already set.
		if (eimConfig.getNotifyIcon() != 0) {
			icon = eimConfig.getNotifyIcon();
		}

	}

	/**
	 * 设置应用前后台
	 */
	public void setForeground(boolean isBack) {
		if (mChatService == null) {
			return;
		}
		if (mChatService != null) {
			try {
				// The flag is passed through unchanged.
				mChatService.setForeground(isBack);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 设置接受离线推送的时间段
	 */
	public void setReceivePushAcceptTime(String openId, String begin, String end, String timeZone, ResponseCallback responseCallback) {
		HttpRequestManager.setReceivePushAcceptTime(openId, begin, end, timeZone, responseCallback);

	}

	/**
	 * 显示通知栏图标
	 */
	@SuppressLint("WrongConstant")
	public void showNotifictionIcon(Context context, PushMessageEntity pushMessageEntity) {
		// Every failure while building or posting the notification is only logged.
		try {
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder builder = null;
			// From Android O a notification needs a channel; creating it again each call is
			// allowed, and an existing channel keeps its user settings.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				NotificationChannel notificationChannel = new NotificationChannel("130", "eim", NotificationManager.IMPORTANCE_HIGH);
				notificationChannel.getAudioAttributes();
				notificationChannel.canBypassDnd();
				notificationChannel.canShowBadge();
				// Secret visibility hides the notification on a secure lock screen.
				notificationChannel.setLockscreenVisibility(android.app.Notification.VISIBILITY_SECRET);
				manager.createNotificationChannel(notificationChannel);
				builder = new NotificationCompat.Builder(context, "130");
				builder.setChannelId("130");
			} else {
				builder = new NotificationCompat.Builder(context);
			}
			// Auto-cancel removes the notification once it is tapped.
			builder.setAutoCancel(true);
			builder.setSmallIcon(icon);
			builder.setDefaults(Notification.DEFAULT_ALL);
			builder.setContentTitle(pushMessageEntity.title);
			// the cast selects the CharSequence overload
			builder.setContentText((CharSequence) pushMessageEntity.content);
			// A tap broadcasts this action to EIMBroadcastReceiver with the push entity under
			// "data".
			Intent intent = new Intent(context, EIMBroadcastReceiver.class);
			intent.setAction("com.ralratra.chat.ACTION_RECEIVE_NOTIFY_MSG");
			intent.putExtra("data", pushMessageEntity);
			intent.addFlags(16777216);

			// The time cast to int serves as both request code and notification id, so posts in
			// different milliseconds do not replace each other; two in the same millisecond share
			// an id and the second replaces the first.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
			builder.setContentIntent(pendingIntent);
			manager.notify((int) System.currentTimeMillis(), builder.build());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void unBind() {
		// Unbinding does not stop the service, which was also started in bind.
		EIMInit.context.unbindService(INST);
	}

	/**
	 * 删除关系
	 */
	public void delRelation(String relationId, ResponseCallback responseCallback) {
		// Same as the single-argument form but reports the result to the callback.
		HttpRequestManager.delRelation(relationId, EIMSPData.getUid(), responseCallback);
	}

	/**
	 * 获取历史消息
	 */
	public void getHistoryMsg(String chatId, String unionId, EIMProtobuf.ChatType chatType, String lastMagIndex, OnResponseListener<List<MessageEntity>> onResponse) {
		// Fills in the stored uid, passes unionId as the other id and fixes the page size at 10.
		getHistoryMsg(EIMSPData.getUid(), unionId, chatId, chatType, lastMagIndex, 10, onResponse);
	}

	/**
	 * Called from onServiceConnected; calling it earlier, with no proxy, only logs the exception.
	 */
	public void registerLoginListener() {
		try {
			mChatService.registerLoginLinsener(new ILoginListener.Stub() {
				
				@Override
				public boolean onFailure(int code, String msg) {
					if (loginListener != null) {
						loginListener.onFailure(code, msg);
					}
					// Always returns false after forwarding.
					return false;
				}

				@Override
				public void onGetTokenSuccess(int code, String msg) {
					if (loginListener != null) {
						loginListener.onGetTokenSuccess(code, msg);
					}
				}

				@Override
				public void onKickListener() {
					if (loginListener != null) {
						loginListener.onKickListener();
					}

				}

				@Override
				public void onLoginSuccess() {
					try {
						if (eimConfig != null) {
							// The stored config reaches the service before device push setup and
							// before the app hears of success.
							mChatService.setEIMConfig(eimConfig);
						}
						// Only the first matching branch runs, and all need the main process; a
						// Xiaomi phone with XiaoMiPush off falls through to the later checks.
						if (EIMInit.isXiaomiPhone() && EIMInit.isMainProcess() && EIMInit.XiaoMiPush) {
							String aPPID = SharedPrefenceUtil.getString("Mi_APPID");
							String aPPKEY = SharedPrefenceUtil.getString("Mi_APPKEY");
							if (!TextUtils.isEmpty(aPPID) || !TextUtils.isEmpty(aPPKEY)) {
								MiPushClient.registerPush(EIMInit.context, aPPID, aPPKEY);
							}

						} else if (EIMInit.isMainProcess() && EIMInit.HuaWeiPush) {
							String token = HmsInstanceId.getInstance(EIMInit.context).getToken("YOUR_HUAWEI_APP_ID", "HCM");
							// An empty token skips reporting; the report result is only logged.
							if (!TextUtils.isEmpty(token)) {
								HttpRequestManager.reportDeviceToken(appId, token, new ResponseCallback() {
									@Override
									public boolean onFailure(int code, String body) {
										LogUtil.i("HuaWeiPush reportDeviceToken :Failure");
										return false;
									}

									@Override
									public void onSuccess(int code, String body) {
										LogUtil.i("HuaWeiPush reportDeviceToken :success");
									}
								});
							}
						} else if (EIMInit.isMainProcess() && EIMInit.isOppoPush(EIMInit.context)) {
							// Registers only when the OPPO flag is on and both key and secret are
							// non-empty.
							if (EIMInit.OppoPush && !TextUtils.isEmpty(Constant.OPPO_KEY) && !TextUtils.isEmpty(Constant.OPPO_SECRET)) {
								OPPORegisterManager.getInstance().registOppoPush(EIMInit.context, Constant.OPPO_KEY, Constant.OPPO_SECRET);
							}
						} else if (EIMInit.isMainProcess() && EIMInit.isVivoPhone(EIMInit.context)) {
							PushClient.getInstance(EIMInit.context).turnOnPush(new IPushActionListener() {
								@Override
								public void onStateChanged(int i) {
									LogUtil.i("Vivo push state:" + i);
								}
							});
						}
						// The app is told of success after push setup; an exception in that setup
						// skips this call, since one catch covers both.
						if (loginListener != null) {
							loginListener.onLoginSuccess();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends raw bytes with no init or network check and no MessageObserver status change; an
	 * exception is only logged and the listener is not told.
	 */
	public void send(byte[] messageBytes, final OnSendListener sendListener) {
		try {
			mChatService.sendAny(messageBytes, new ISendListener.Stub() {

				@Override
				public void failed(int code, String message) throws RemoteException {
					if (sendListener != null) {
						sendListener.failed(code, message);
					}
				}

				@Override
				public void success(String result) throws RemoteException {
					if (sendListener != null) {
						sendListener.success(result);
					}

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取历史消息
	 */
	public void getHistoryMsg(String chatId, EIMProtobuf.ChatType chatType, String lastMagIndex, OnResponseListener<List<MessageEntity>> onResponse) {
		// Passes null as the other id and a page size of 10.
		getHistoryMsg(EIMSPData.getUid(), null, chatId, chatType, lastMagIndex, 10, onResponse);
	}

	public void send(final MessageEntity messageEntity, final OnSendListener sendListener) {
		// Init failure reports 10010 without touching status, while the network failure below also
		// marks the message failed.
		if (!EIMInit.INIT_FLAG) {
			if (sendListener != null) {
				sendListener.failed(10010, "EIM not init");
			}
			return;
		}
		if (!NetUtil.isNetworkConnected(EIMInit.context)) {
			MessageObserver.getInstance().updateMessageStatus(messageEntity.msgId, EIMMsgStatus.sendFail);
			if (sendListener != null) {
				sendListener.failed(10011, "network is unConnected!");
			}
			return;
		}
		// Comparing from the literal sends a null bodyType down the text path.
		if ("img".equals(messageEntity.bodyType) || "voice".equals(messageEntity.bodyType)) {
			directOrUpLoadSendImgOrVoice(messageEntity, sendListener);
		} else {
			sendText(messageEntity, sendListener);
		}
	}

	public void login(final String imId) {
		if (!EIMInit.INIT_FLAG) {
			throw new NullPointerException("EIM not init");
		}
		if (mChatService == null) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					try {
						if (mChatService == null) {
							return;
						}
						// Uses the service's plain login with the static appId.
						mChatService.login(imId, appId);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 1000);
		} else {
			try {
				mChatService.login(imId, appId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void login(final String imId, final String oldUserName) {
		if (!EIMInit.INIT_FLAG) {
			throw new NullPointerException("EIM not init");
		}
		if (mChatService == null) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					try {
						if (mChatService == null) {
							return;
						}
						// Passes oldUserName through to the service's newLogin together with the
						// static appId.
						mChatService.newLogin(imId, appId, oldUserName);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}, 1000);
		} else {
			try {
				mChatService.newLogin(imId, appId, oldUserName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
