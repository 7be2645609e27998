/*
 * Creates Retrofit service proxies over OkHttp and runs RxJava observables with their callbacks
 * delivered on the Android main thread. createApi copies the current log level and hooks into a
 * new logging interceptor on each call, so the setters must be called first, and later changes
 * leave proxies already made unchanged. doApi is static and uses no instance state. It subscribes
 * on the io scheduler and sends each event to optional callbacks and a ViewControl, catching
 * exceptions thrown by those callbacks.
 */
package com.fenvenix.http;

import com.fenvenix.http.gson.converter.LeJuGsonConverterFactory;
import com.fenvenix.http.log.LogLevel;
import com.fenvenix.http.state.DisposableListener;
import com.fenvenix.http.state.HttpError;
import com.fenvenix.http.state.HttpFinish;
import com.fenvenix.http.state.HttpSuccess;
import com.fenvenix.http.state.RequestHook;
import com.fenvenix.http.state.ResponseHook;
import com.fenvenix.http.view.ViewControl;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class HttpManager {
    /**
     * The code passed to HttpError for every failure, whatever its cause.
     */
    public static final int HTTP_ERROR_CODE = -1002;
    /**
     * Base client; every createApi call derives a new client from it with newBuilder.
     */
    private OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
    private String mBaseUrl;
    private LogLevel level = LogLevel.NONE;
    private RequestHook requestHook;
    private ResponseHook responseHook;

    public HttpManager(String baseUrl) {
        mBaseUrl = baseUrl;
    }

    /**
     * retrofit请求的方法
     *
     * @param <T>          数据类型
     * @param flowable           请求数据源
     * @param success      请求成功的处理
     * @param error        请求失败的处理
     * @param finish       请求完成的处理
     * @param listener     请求取消监听
     * @param viewControl  传入一个用于处理加载等界面数据的类
     */
    public static <T> void doApi(Observable<T> flowable,
                                 final HttpSuccess<T> success, final HttpError error, final HttpFinish finish, final DisposableListener listener, final ViewControl viewControl) {
        // 开启加载动画和回调
        if (viewControl != null) {
            // Runs on the caller's thread, before the subscription starts.
            viewControl.onStart();
        }

        // The work runs on io and disposal happens on io, while every callback below runs on the
        // main thread.
        flowable.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<T>() {

            @Override
            public void onSubscribe(Disposable d) {
                // 回调取消订阅者
                if (listener != null) {
                    // Hands the Disposable to the caller, so the request can be cancelled, for
                    // example when a screen closes.
                    listener.onDisposable(d);
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onNext(T t) {
                // success is still called for an empty result; onEmpty follows when the value is
                // null or an empty List.
                try {
                    if (success != null)
                        success.onSuccess(t);
                    // 回调数据不存在
                    if (viewControl != null)
                        if (t == null || ((t instanceof List) && ((List<T>) t).isEmpty())) {
                            viewControl.onEmpty();
                        }
                } catch (Exception e) {
                    // Callback exceptions are printed here and never reach RxJava as an error.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                try {
                    String errorMessage = null;
                    // 失败处理
                    if (e != null) {
                        errorMessage = e.getMessage();
                        // Timeouts and unknown hosts get a fixed message ("network connection
                        // failed"); other errors keep getMessage(), which may be null.
                        if(e instanceof TimeoutException || e instanceof UnknownHostException || e instanceof SocketTimeoutException){
                            errorMessage = "网络连接失败！";
                        }
                        e.printStackTrace();
                        if (error != null)
                            error.onError(HttpManager.HTTP_ERROR_CODE, errorMessage);
                    }
                    // 加载动画失败处理
                    if (viewControl != null)
                        viewControl.onError();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }

            @Override
            public void onComplete() {
                try {
                    // RxJava never calls onComplete after onError, so finish and
                    // viewControl.onComplete run only when the stream ends without error.
                    if (finish != null)
                        finish.onFinish();
                    // 加载动画结束处理
                    if (viewControl != null)
                        viewControl.onComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取当前代理对象,超时时间由参数指定(秒)
     *
     * @param service 代理类
     * @return 返回代理类
     */
    public <T> T createApi(final Class<T> service, final long time) {
        // A new interceptor for each call, holding the level and hooks as they are at this moment.
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLogLevel(level);
        logging.setRequestHook(requestHook);
        logging.setResponseHook(responseHook);
        OkHttpClient.Builder builder = okHttpClient.newBuilder();
        builder.addInterceptor(logging);
        // One value in seconds sets connect, read and write timeouts alike; time = 15 gives 15 s
        // for each.
        builder.connectTimeout((long) time, TimeUnit.SECONDS);
        builder.readTimeout((long) time, TimeUnit.SECONDS);
        builder.writeTimeout((long) time, TimeUnit.SECONDS);
        Retrofit.Builder retrofit = new Retrofit.Builder();
        retrofit.client(builder.build());
        retrofit.baseUrl(mBaseUrl);
        // The Gson converter turns bodies into objects, and the Rx adapter lets service methods
        // return Observable.
        retrofit.addConverterFactory(LeJuGsonConverterFactory.create());
        retrofit.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        // Retrofit rejects a base URL whose path does not end in "/". create returns a proxy that
        // implements the service interface.
        return retrofit.build().create(service);
    }

    public void setLogLevel(LogLevel level) {
        this.level = level;
    }

    public void setRequestHook(RequestHook hook) {
        requestHook = hook;
    }

    public void setResponseHook(ResponseHook hook) {
        responseHook = hook;
    }
}
