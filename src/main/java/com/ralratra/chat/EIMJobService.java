/*
 * Keeps the chat service running through JobScheduler. When started, as EIMInit does, it goes
 * foreground on API 26+ and schedules a job for itself with a 5000 ms interval. Each run looks for
 * EIMService among running services and, if it is absent, binds it with EIMManager.INST as the
 * connection and starts it. From API 24 each job is one-shot and onStartJob schedules the next
 * one; below that, a periodic job is used.
 */
package com.ralratra.chat;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.ralratra.chat.utils.LogUtil;

import java.util.List;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class EIMJobService extends JobService {
    /**
     * Starts at 0 for each service instance; scheduleJob uses the current value and then
     * increments it, so every call within one instance gets a new job id.
     */
    private int kJobId = 0;
    private static final String eimServer = "com.ralratra.chat.EIMService";

    // Build the job info for the given interval.
    private JobInfo buildJobInfo(int id, ComponentName serviceName, long intervalMillis) {
        // job builder
        JobInfo.Builder builder = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LogUtil.d("buildJobInfo: minimum");
            // Back-off policy 0 is BACKOFF_POLICY_LINEAR, starting at the interval. Latency and
            // deadline are both the interval, so a job is due about 5000 ms after scheduling.
            builder = new JobInfo.Builder(id, serviceName)
                    .setBackoffCriteria(intervalMillis, 0)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setMinimumLatency(intervalMillis)//设置任务运行最少延迟时间
                    .setOverrideDeadline(intervalMillis)//设置deadline，若到期还没有达到規定的條件则会开始执行
                    .setPersisted(true);//设置设备重启后，是否重新执行任务

        }else {
            LogUtil.d("buildJobInfo: periodic");
            builder = new JobInfo.Builder(id, serviceName)
                    .setBackoffCriteria(intervalMillis, 0)//设置退避算法
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)//设置网络类型，需要任意网络连接
                    .setPeriodic(intervalMillis)//设置间隔时间
                    .setPersisted(true);//设置设备重启后，是否重新执行任务

        }
        return builder.build();
    }
    public boolean isServiceWork( Context mContext, String serviceName) {
        boolean isWork = false;
        ActivityManager myManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService = null;
        if (myManager != null) {
            // Asks for at most 500 running services and matches on the exact class name; an empty
            // or missing list gives false.
            runningService = myManager.getRunningServices(500);
        }
        if (runningService != null && runningService.size() <= 0) {
            return false;
        }
        if (runningService != null) {
            for (int i = 0; i < runningService.size(); i++) {
                if (runningService.get(i).service.getClassName().equals(serviceName)) {
                    return true;
                }
            }
        }
        return isWork;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            Notification notification = new NotificationCompat.Builder(this, "130").setSmallIcon(EIMManager.INST.getIcon()).build();
            // On API 26+ a started service must go foreground soon, with a notification on a
            // channel (EIMInit's "130"); id 122 is this service's notification id.
            startForeground(122,notification);
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        scheduleJob();

        // Not sticky: if the system kills this service, it is not restarted with a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        //启动服务
        if(!isServiceWork(this, eimServer)){
            Intent intent = new Intent();
            intent.setClassName(this,eimServer);
            // BIND_AUTO_CREATE creates the service if needed, and the explicit start keeps it
            // running after an unbind.
            bindService(intent,EIMManager.INST,Context.BIND_AUTO_CREATE);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                startForegroundService(intent);
            }else{
                startService(intent);
            }
        }
        // The service is started, so the job is done; from API 24 the one-shot job is scheduled
        // again here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            scheduleJob();
        }
        // False tells JobScheduler the work finished synchronously, so jobFinished is never
        // needed.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // reschedule the job
        scheduleJob();
        // True asks JobScheduler to retry this job, and scheduleJob above also queues a new one.
        return true;
    }

    public void scheduleJob() {
        JobInfo myJobInfo = buildJobInfo(kJobId++, new ComponentName(this, EIMJobService.class), 5000);

        JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
        if(jobScheduler != null){
            jobScheduler.schedule(myJobInfo);
        }
        LogUtil.i("Scheduling job");
    }

}
