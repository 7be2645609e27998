/*
 * Builds a one-part multipart/form-data body by hand, POSTs it with HttpURLConnection, and returns
 * the reply decoded as UTF-8. A reply of 400 or more returns its error body as text. Failures to
 * connect, write or read are thrown to the caller as IOException.
 */
package base.sdk.core.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Uploads an image to the circle server as a multipart form.
 */
public class ImageUploader {

    /**
     * POSTs the data as the form's one file, in the field formName with the given file name, and
     * returns the reply's body.
     */
    public static String upload(String url, byte[] data, String formName, String fileName) throws IOException {
        // The boundary is cyio followed by the current time in milliseconds; the same string must
        // appear in the header and in both delimiter lines.
        String boundary = "cyio" + System.currentTimeMillis();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            try (OutputStream out = connection.getOutputStream()) {
                // Part header: the delimiter, a Content-Disposition with the field and file names,
                // a fixed JPEG content type, then the blank line that precedes the raw bytes.
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + formName + "\"; filename=\""
                        + fileName + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(data);
                // The leading CRLF ends the file data, and the trailing -- marks this as the last
                // part.
                out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            }
            // Codes of 400 and up read the error stream, which may be null and then leaves an
            // empty string.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                for (int len; (len = in.read(buffer)) > 0; ) body.write(buffer, 0, len);
                in.close();
            }
            return new String(body.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // Disconnects whether the upload returns or throws.
            connection.disconnect();
        }
    }
}
