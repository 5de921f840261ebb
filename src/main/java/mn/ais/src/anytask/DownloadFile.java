/*
 * Downloads one file from a URL into a NOTAM folder under the public Downloads directory and
 * reports the outcome in toasts at the top of the screen. setDownloadURL must be called before
 * execute(). onPreExecute shows the target folder on the UI thread and doInBackground streams the
 * response to disk. onPostExecute then reads checkError and downloadText, which the background
 * step sets when any exception escapes the transfer.
 */
package mn.ais.src.anytask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.Gravity;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadFile extends AsyncTask<String, String, String> {

    private final Context context;
    private String downloadURL;

    private static final String FILE_DIRECTION = "/NOTAM";
    private static final String ERROR = "Error !!! ";
    private static final String DOWNLOADING = "Downloading";
    private static final String DOWNLOADED = "Downloaded";

    /**
     * Set only in the background catch block and read in onPostExecute, which runs after
     * doInBackground has returned.
     */
    private boolean checkError;
    /**
     * Holds the full stack trace text of the failure, which is shown after the error prefix.
     */
    private String downloadText;

    public DownloadFile(Context context) {

        this.context = context;
    }

    public void setDownloadURL(String downloadURL) {

        this.downloadURL = downloadURL;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        loadToast(DOWNLOADING + ": " +
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) +
                FILE_DIRECTION);
    }

    @Override
    protected String doInBackground(String... strings) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        HttpURLConnection httpURLConnection = null;

        try {
            // A null URL skips the whole transfer.
            if (downloadURL != null){

                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) +
                        FILE_DIRECTION);
                // The name is everything after the last slash, so ".../docs/list.pdf" is saved as
                // "list.pdf".
                String fileName = downloadURL.substring(downloadURL.lastIndexOf('/') + 1, downloadURL.length());

                URL url = new URL(downloadURL);
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.connect();

                // Reported size in bytes, or -1 when the server sends no length.
                int fileLength = httpURLConnection.getContentLength();

                // mkdir creates only the last level, the NOTAM folder itself, under Downloads.
                if (!file.exists()){
                    file.mkdir();
                }

                File newFile = new File(file, fileName);

                inputStream = httpURLConnection.getInputStream();
                outputStream = new FileOutputStream(newFile);

                byte data[] = new byte[4096];

                long total = 0;
                int count;

                while ((count = inputStream.read(data)) != -1) {
                    total += count;

                    if (isCancelled()){
                        inputStream.close();
                    }

                    // With a reported length of zero no chunk is written, and with -1 chunks are
                    // written but no percentage is published.
                    if(fileLength != 0) {
                        if(fileLength > 0) {
                            // total is a long, so the product cannot overflow an int before the
                            // division; 2048 of 8192 bytes gives "25".
                            publishProgress(String.valueOf((int) (total * 100 / fileLength)));
                        }
                        outputStream.write(data, 0, count);
                    }
                }
            }
        } catch (Exception exception){
            // Any failure, such as a malformed URL or an unwritable file, becomes a stack trace
            // string instead of propagating.
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            exception.printStackTrace(printWriter);
            downloadText = stringWriter.toString();
            checkError = true;
        } finally {
            // Each resource is released only if it was opened, and a close failure is printed but
            // does not set checkError.
            try {
                if (outputStream != null){
                    outputStream.close();
                }
                if (inputStream != null){
                    inputStream.close();
                }
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            } catch (IOException exception){
                exception.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {

        if (!checkError){
            loadToast(DOWNLOADED);
        }else {
            loadToast(ERROR + downloadText);
        }
    }

    private void loadToast(String textToast){
        Toast toast = Toast.makeText(context, textToast, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.show();
    }
}
