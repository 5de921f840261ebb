/*
 * Passes a file address to a new DownloadFile built on the stored Context and starts it. openFile
 * returns at once, and each call makes its own DownloadFile.
 */
package mn.ais.src.tools;

import android.content.Context;

import mn.ais.src.anytask.DownloadFile;

/**
 * Downloads a D-NOTAM file through DownloadFile, which reports by toast on the given Context.
 */
public class DownloadingManager {
    private final Context context;

    public DownloadingManager(Context context) {
        this.context = context;
    }

    /**
     * @param url the file's address; DownloadFile saves it under Downloads/NOTAM
     */
    public void openFile(String url) {
        DownloadFile downloadFile = new DownloadFile(context);
        downloadFile.setDownloadURL(url);
        downloadFile.execute();
    }
}
