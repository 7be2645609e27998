package com.prilania.mobile.leju.chain.http;

import android.content.Context;

import com.fenvenix.http.HttpManager;
import com.fenvenix.http.SystemConstants;
import com.fenvenix.http.log.LogLevel;
import com.fenvenix.http.result.HttpResult;
import com.fenvenix.http.state.DisposableListener;
import com.fenvenix.http.state.HttpError;
import com.fenvenix.http.state.HttpFinish;
import com.fenvenix.http.state.HttpSuccess;
import com.fenvenix.http.view.ViewControl;
import com.prilania.mobile.leju.chain.http.bean.UpdateBean;
import com.prilania.mobile.leju.chain.mine.bean.MoreFileUploadBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * The app's one way to the server: creates the Retrofit APIs on the base URL and runs their calls,
 * unwrapping the HttpResult envelope. A result whose code is not a success reaches HttpError with
 * the server's code and message; a failed connection reaches it with HttpManager.HTTP_ERROR_CODE.
 */
public class ApiClient {
    public static final String BASE_URL = "https://api.example/v2/";
    private static final long TIMEOUT_SECONDS = 30;

    interface UploadApi {
        @Multipart
        @POST("api/upload")
        Observable<HttpResult<UpdateBean>> upload(@Part MultipartBody.Part file);

        @Multipart
        @POST("api/uploads")
        Observable<HttpResult<List<MoreFileUploadBean>>> uploads(@Part List<MultipartBody.Part> files);
    }

    /**
     * BASE_URL, unless the system property leju.api.base points the app at another server.
     */
    public static String getBaseUrl() {
        return System.getProperty("leju.api.base", BASE_URL);
    }

    public static <T> T createApi(Class<T> cls) {
        HttpManager manager = new HttpManager(getBaseUrl());
        manager.setLogLevel(SystemConstants.IS_LOG_DEBUG ? LogLevel.BODY : LogLevel.NONE);
        return manager.createApi(cls, TIMEOUT_SECONDS);
    }

    public static <T> void execute(Observable<HttpResult<T>> observable, HttpSuccess<T> success) {
        execute(observable, success, null, null, null, null);
    }

    public static <T> void execute(Observable<HttpResult<T>> observable, HttpSuccess<T> success, HttpError error) {
        execute(observable, success, error, null, null, null);
    }

    public static <T> void execute(Observable<HttpResult<T>> observable, HttpSuccess<T> success, ViewControl viewControl) {
        execute(observable, success, null, null, null, viewControl);
    }

    public static <T> void execute(Observable<HttpResult<T>> observable, HttpSuccess<T> success, HttpError error, ViewControl viewControl) {
        execute(observable, success, error, null, null, viewControl);
    }

    public static <T> void execute(Observable<HttpResult<T>> observable, HttpSuccess<T> success, HttpFinish finish, ViewControl viewControl) {
        execute(observable, success, null, finish, null, viewControl);
    }

    /**
     * onFailure runs after a failed connection or a result that is not a success.
     */
    public static <T> void executeWithError(Observable<HttpResult<T>> observable, HttpSuccess<T> success, Runnable onFailure) {
        execute(observable, success, (code, message) -> onFailure.run(), null, null, null);
    }

    /**
     * A success hands the data, which may be null, to success, then shows the empty state for null
     * data or an empty list.
     */
    @SuppressWarnings("rawtypes")
    public static <T> void execute(Observable<HttpResult<T>> observable, HttpSuccess<T> success, HttpError error,
                                   HttpFinish finish, DisposableListener listener, ViewControl viewControl) {
        HttpManager.doApi(observable, result -> {
            if (result.isSuccess()) {
                if (success != null) success.onSuccess(result.data);
                if (viewControl != null && (result.data == null || (result.data instanceof List && ((List) result.data).isEmpty()))) {
                    viewControl.onEmpty();
                }
            } else {
                if (error != null) error.onError(result.code, result.message);
                if (viewControl != null) viewControl.onError();
            }
        }, error, finish, listener, viewControl);
    }

    /**
     * Uploads one file; success gets the URL the server stored it under.
     */
    public static void uploadFile(Context context, File file, HttpSuccess<String> success, HttpError error, ViewControl viewControl) {
        execute(createApi(UploadApi.class).upload(part("file", file)),
                bean -> success.onSuccess(bean == null ? null : bean.furl), error, viewControl);
    }

    /**
     * Uploads the files in one request; success gets one result per file, in order.
     */
    public static void uploadFiles(Context context, List<File> files, HttpSuccess<List<MoreFileUploadBean>> success, HttpError error, ViewControl viewControl) {
        List<MultipartBody.Part> parts = new ArrayList<>();
        for (File file : files) parts.add(part("files", file));
        execute(createApi(UploadApi.class).uploads(parts), success, error, viewControl);
    }

    private static MultipartBody.Part part(String name, File file) {
        return MultipartBody.Part.createFormData(name, file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
    }
}
