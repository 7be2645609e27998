/*
 * File helpers that work under a CYIO folder at the external storage root: appending log entries,
 * and reading and writing a two-line "collocation" file for each app key. They also choose a
 * storage directory and read an asset as text. Each external-storage method first checks that the
 * medium is mounted and does nothing otherwise. Most failures are caught and logged through Logger
 * instead of being thrown, so callers get an empty string or no effect. readCollocation and
 * writeCollocation build the same per-key path through toDirPath.
 */
package com.prilania.cysdk.utils;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FileUtils {

    /**
     * Computed once at class load; the trailing separator lets paths be built by plain
     * concatenation, giving <external root>/CYIO/<subpath>.
     */
    public static final String baseDir = Environment.getExternalStorageDirectory() + File.separator + "CYIO" + File.separator;

    public static void writeLog(String message, String fileName) {

        try {
            // Each entry ends with this marker and a carriage return, which is what separates
            // entries inside the appended file.
            message = message + "-----###--- \r";

            //SD卡是否存在
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String path = baseDir + "log";
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                // Logger.flushToFile passes names like log_<appKey>_<startTime>.txt, so each
                // process run writes its own file under CYIO/log.
                File file = new File(dir.getAbsoluteFile() + File.separator + fileName);
                FileWriter filerWriter = null;
                try {
                    // Append mode, with one open and close per message.
                    filerWriter = new FileWriter(file, true);//后面这个参数代表是不是要接上文件中原来的数据，不进行覆盖
                    filerWriter.write(message);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (filerWriter != null) {
                        try {
                            filerWriter.close();
                        } catch (IOException e) {
                            Logger.logError("", "============================ = " + e.getMessage());
                        }
                    }
                }
            }

        } catch (Exception e) {
            Logger.logError("", "============================= " + e.getMessage());
        }
    }


    public static String readCollocation(String appKey) {
        // Stays "" when storage is not mounted, when the file is new and empty, or when any read
        // fails; callers cannot tell these cases apart.
        String read = "";
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String fullDirPath = baseDir + toDirPath(appKey);
                File dir = new File(fullDirPath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                File file = new File(dir, "collocation");
                if (!file.exists()) {
                    // Creating the absent file on a read means the first call leaves an empty
                    // collocation file behind.
                    file.createNewFile();
                }

                InputStream instream = new FileInputStream(file);
                try {
                    InputStreamReader inputreader = new InputStreamReader(instream);
                    BufferedReader buffreader = new BufferedReader(inputreader);
                    String line = "";
                    //分行读取
                    while ((line = buffreader.readLine()) != null) {
                        // Each line gets "\r\n" back, so a file written by writeCollocation reads
                        // back as "current\r\nlast\r\n".
                        read += line + "\r\n";
                    }
                } finally {
                    instream.close();// 关闭输入流
                }
            }

        } catch (Exception e) {
            Logger.logError("", "====================================读取文件出现问题 ： " + e.getMessage());
        }

        return read;
    }

    public static void writeCollocation(String currentConn, String lastConn, String appKey) {
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String fullDirPath = baseDir + toDirPath(appKey);
                File dir = new File(fullDirPath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                File file = new File(dir, "collocation");
                if (!file.exists()) {
                    file.createNewFile();
                }

                // false truncates the file, so after a successful write it holds just these two
                // values, current first, each ending with "\r\n".
                BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, false)));
                try {
                    out.write(currentConn);
                    out.write("\r\n");
                    out.write(lastConn);
                    out.write("\r\n");
                } finally {
                    out.close();
                }
            }
        } catch (Exception e) {
            Logger.logError("", "====================================写入文件出现问题 ： " + e.getMessage());
        }

    }

    private static String toDirPath(String appKey) {
        // An empty key maps to "", so its files sit directly under CYIO.
        if (StringUtils.isEmpty(appKey)) return "";
        // Dots become directory levels: "com.demo.app" splits into com, demo and app, is joined as
        // "com/demo/app/", and the last separator is cut to give "com/demo/app". A key without
        // dots becomes a single folder.
        String[] tokens = appKey.split("\\.");
        StringBuffer join = new StringBuffer();
        for (int i = 0; i < tokens.length; i++) {
            join.append(tokens[i] + File.separator);
        }

        return join.toString().substring(0, join.length() - 1);

    }


    public static String getStorageDir(Context context) {
        // Returns the bare external root when mounted, otherwise the app's internal files
        // directory; neither includes the CYIO folder.
        return isExternalStorageMounted() ? Environment.getExternalStorageDirectory().getAbsolutePath() :
                context.getFilesDir().getAbsolutePath();
    }

    private static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static String readAsset(Context context, String file) {
        try {
            InputStream inputStream = context.getAssets().open(file);
            try {
                InputStreamReader reader = new InputStreamReader(inputStream);
                // 19200 is only the starting capacity and the builder grows past it; the text is
                // read in 4 KiB chunks until the reader reports end of stream.
                StringBuilder stringBuilder = new StringBuilder(19200);
                char[] b = new char[4 * 1024];
                int readCount;
                while ((readCount = reader.read(b)) > 0) {
                    stringBuilder.append(b, 0, readCount);
                }
                return stringBuilder.toString();
            } finally {
                inputStream.close();
            }
        } catch (IOException e) {
            // A missing asset or a read error yields null, unlike the collocation reader here,
            // which yields "".
            return null;
        }
    }
}
