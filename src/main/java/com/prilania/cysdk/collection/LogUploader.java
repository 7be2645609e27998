/*
 * Wraps one log in a JSON object keyed by its type, then either sends it at once or queues it in
 * the event database, depending on the upload mode in SdkSettings. Sending puts the UTF-8 JSON
 * into one compressed HTTP request; a non-200 reply, a disabled SDK or an unavailable app stores
 * the log instead. In count mode the log is always stored, and once the counter in SdkSettings
 * reaches the bulk size, a StartUploadEvent on the EventBus asks for the stored history. The
 * static lock serializes calls because instantUpload is shared static state.
 */
package com.prilania.cysdk.collection;

import android.util.Pair;

import app.config.AppConfig;
import app.event.EventBus;
import app.page.tracker.net.HttpRequest;
import app.page.tracker.StartUploadEvent;

import com.prilania.cysdk.beans.AbnormalLog;
import com.prilania.cysdk.beans.AidaLog;
import com.prilania.cysdk.beans.EventLog;
import com.prilania.cysdk.beans.PageEventLog;
import com.prilania.cysdk.beans.PageLogEntry;
import com.prilania.cysdk.beans.UserEventLog;
import com.prilania.cysdk.beans.ViewInfo;
import com.prilania.cysdk.utils.AppUtils;
import com.prilania.cysdk.utils.Logger;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogUploader{

	private static Object lock = new Object();

	/**
	 * Reset at the start of each call inside the lock; true for start and aida logs, which take
	 * the immediate path whatever the mode.
	 */
	private static boolean instantUpload;

	public static void uploadLog(EventLog log){
		synchronized (lock) {
			instantUpload = false;

			HttpRequest request = new HttpRequest();
			request.setCompressed(true);
			try {
				JSONObject jsonObj = new JSONObject();
				JSONArray eventArray = new JSONArray();

				eventArray.put(log.toJson());//添加各种日志

				// A log of none of the listed types is put under an empty key and saved with an
				// empty type.
				String logType = "";
				if(log instanceof PageEventLog){
					logType = "client_start";
					instantUpload = true;
				}else if(log instanceof PageLogEntry){
					logType = "pagepath";
				}else if(log instanceof ViewInfo){
					logType = "client_event";
				}else if(log instanceof UserEventLog){
					logType = "client_eventu";
				}else if(log instanceof AbnormalLog){
					logType = "abnormal";
				}else if(log instanceof AidaLog){
					logType = "aidalog";
					instantUpload = true;
				}

				jsonObj.put(logType, eventArray);

				Logger.logInfo("", "===============上传策略 : UploadType = "+SdkSettings.getInstance().getEventType()
						+"======uploadValue = "+(SdkSettings.getInstance().getBulkSize())+"-------historyLogCount = "
						+SdkSettings.lastSessionTime);

				Logger.logInfo("","===============上传的日志 = "+jsonObj);

				Logger.logInfo("","===============上传的日志 logType= "+logType);

				Logger.logInfo("****","===============上传日志 : "+jsonObj.toString());

				// Immediate path: mode 1 or a log flagged for instant upload; the PageEventLog
				// test repeats the flag set above.
				if(SdkSettings.getInstance().getEventType()==1//实时上传
						||instantUpload
						||log instanceof PageEventLog){//上传实时日志
					
					if (SdkSettings.getInstance().isEnabled() && AppUtils.isAppAvailable(DeviceInfo.getInstance().getContext())) {
						byte[] bytes;
						try {
							bytes = jsonObj.toString().getBytes("UTF-8");
						} catch (UnsupportedEncodingException e) {
							bytes = jsonObj.toString().getBytes();
						}
						request.setBody(bytes);
						Pair<Integer, byte[]> response = request.execute().getResult();
						String getContent = new String(response.second);

						Logger.logInfo("*******","===========pair.first = "+response.first+"----- pair.second = "+getContent);

						// A failed send is kept in the database rather than dropped.
						if (response.first != 200) {
							EventDatabase eventDatabase = getLogStore();
							eventDatabase.saveEvent(logType, true, log.toJson());
						}
						Logger.logWithFlag("", log.toJson()+"-------上传实时日志-----" +
								(response.first == 200 ? "成功" : "失败"), response.first == 200);
					} else {
						EventDatabase eventDatabase = getLogStore();
						eventDatabase.saveEvent(logType, true, log.toJson());
					}
					
				}else if(SdkSettings.getInstance().getEventType()==2){
					//按照条数上传
					EventDatabase eventDatabase = getLogStore();
					eventDatabase.saveEvent(logType, true, log.toJson());

					// Example: with bulk size 50, the history upload starts once lastSessionTime
					// reaches 50; a zero counter never starts it. The counter is only read here.
					if(SdkSettings.lastSessionTime!=0&&SdkSettings.lastSessionTime
							>=SdkSettings.getInstance().getBulkSize()){
						
						if (SdkSettings.getInstance().isEnabled() && AppUtils.isAppAvailable(DeviceInfo.getInstance().getContext())) {
							
							Logger.logInfo("","========================按照条数上报历史日志");
							
							//触发上报历史日志
							StartUploadEvent startUploadEvent = new StartUploadEvent(false);
							EventBus.post(startUploadEvent);
						}
					}
				}
				
				// After a start or aida log, AppConfig.enabled is switched off even if the send
				// failed or was deferred.
				if(instantUpload){
					AppConfig.enabled = false;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Initializes the database with the SDK context the first time no instance exists.
	 */
	static EventDatabase getLogStore(){
		EventDatabase eventDatabase = EventDatabase.getInstance();
		if (eventDatabase == null) {
			EventDatabase.init(CollectionSdk.getInstance().getContext());
			eventDatabase = EventDatabase.getInstance();
		}
		return eventDatabase;
	}

}
