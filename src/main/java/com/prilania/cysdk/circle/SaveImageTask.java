/*
 * Uploads one image to the selected manager server in the background and hands the edit window a
 * pair of result code and response body. The server's status field decides the code. The window is
 * held through a WeakReference, so a window that has been collected gets no result.
 */
package com.prilania.cysdk.circle;

import android.os.AsyncTask;
import android.util.Pair;

import app.config.AppConfig;
import base.sdk.core.net.ImageUploader;

import com.prilania.cysdk.beans.ImageBean;
import com.prilania.cysdk.utils.Logger;

import java.io.IOException;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

class SaveImageTask extends AsyncTask<ImageBean, Void, Pair> {

    private WeakReference<EditWindow> windowRef;

    private String fileName;

    private String path;

    public SaveImageTask(EditWindow window, String fileName, String path) {
        windowRef = new WeakReference<>(window);
        this.fileName = fileName;
        this.path = path;
    }

    @Override
    protected Pair doInBackground(ImageBean... params) {
        String response = "";
        // Only the first ImageBean is read.
        ImageBean param = params[0];
        String name = param.getName();
        byte[] data = param.getData();

        // path is appended to the base URL, and the upload's file name is fileName plus ".jpg".
        String mUrl = AppConfig.selectedManagerUrl + path;
        Pair pair;
        try {
            response = ImageUploader.upload(mUrl, data, name, fileName + ".jpg");
            Logger.logInfo("", "====================== 保存结果" + response);
            JSONObject jsonObject = new JSONObject(response);
            String status = "";
            if (jsonObject.has("status")){
                status = jsonObject.getString("status");
            }else{
                status = "";
            }
            int code = -1;
            // Status "1023" maps to code 200, and any other status becomes the code itself, so "5"
            // gives (5, body). A missing status leaves "", which makes parseInt throw and ends in
            // (400, "").
            switch (status){

                case "1023":
                    code = 0;
                    break;
            }
            if (code != 0){
                pair = new Pair<>(Integer.parseInt(status), response);
            }else {
                pair = new Pair<>(200, response);
            }
            return pair;

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // IO, JSON or non-numeric-status failures reach here and yield code 400 with an empty body.
        return new Pair<>(400, "");
    }

    @Override
    protected void onPostExecute(Pair result) {
        super.onPostExecute(result);
        // The result is dropped if the task was cancelled or the window has already been
        // collected.
        if (!isCancelled()) {
            EditWindow nonNull = windowRef.get();
            if (nonNull != null) {
                nonNull.onSaveResult(result);
            }
        }
    }
}
