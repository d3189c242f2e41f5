/*
 * Downloads one file over the network on a background thread into the app's download folder,
 * reporting each stage to a DownloadTaskListener. execute takes four strings in order: URL, title,
 * extension and media type. The title and extension are appended to the folder path from Constants
 * to name the file. doInBackground streams the body to disk and publishes percentage strings. Then
 * onPostExecute calls onDone with the saved path and type on success, or onFinish on any failure.
 * filePath and fileType are set in the background step and read afterwards in onPostExecute.
 */
package net.mivorio.dev58853.app253634.asyncTask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import net.mivorio.dev58853.app253634.cutter.Utils.Constants;

public class DownloadAsyncTask extends AsyncTask<String, String, String> {

    private final String TAG = DownloadAsyncTask.class.getSimpleName();
    private Context context ;
    private DownloadTaskListener listener;
    private String url, title, extension, mediaType;
    private String downloadDir = "", filePath = "", fileType = "";

    public DownloadAsyncTask(Context context, DownloadTaskListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the check.
     * The added trailing separator stops a sibling such as /data/dl2 from matching a base of
     * /data/dl.
     */
    private static boolean isInsideDir(String dirPath, String path) throws java.io.IOException {
        String base = new File(dirPath).getCanonicalPath();
        if (!base.endsWith(File.separator))
            base += File.separator;
        return new File(path).getCanonicalPath().startsWith(base);
    }

    /**
     * True only when the path exists and is a directory; a regular file at that path yields false.
     */
    public boolean dir_exists(String dir_path)
    {
        boolean ret = false;
        File dir = new File(dir_path);
        if(dir.exists() && dir.isDirectory())
            ret = true;
        return ret;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.onPre();
    }

    @Override
    protected String doInBackground(String... params) {
        // Fewer than four parameters throws ArrayIndexOutOfBoundsException here, outside the try
        // block.
        this.url = params[0];
        this.title = params [1];
        this.extension = params [2];
        this.mediaType = params[3];

        Log.w(TAG, "doInBackground: file url: "+url+
                "\nfile title: "+title+
                "\nfile extension: "+extension+
                "\nfile type: "+mediaType);
        // Called on the background thread, unlike onPre and onProgress.
        listener.onDoing();

        try {

            URL u = new URL(url);
            URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(u.openConnection());
            connection.setRequestProperty("Accept-Encoding", "identity");
            connection.connect();
            // The length is -1 when the server doesn't send one. Requesting identity encoding
            // above keeps a compressed transfer from making this count differ from the bytes read.
            int lengthOfFile = connection.getContentLength();

            // The body is read through a second stream opened on the URL, not from the connection
            // configured above.
            InputStream input = new BufferedInputStream(FirebasePerfUrlConnection.openStream(u), 8192);

            downloadDir = Constants.simpleDownloadPath(context);
            filePath = downloadDir + title + extension;
            fileType = mediaType;

            // Runs before any folder or file is created, so a title whose path segments escape the
            // folder leaves the disk untouched and ends in onFinish.
            if (!isInsideDir(downloadDir, filePath)) {
                Log.w(TAG, "doInBackground: file path outside download folder");
                input.close();
                return null;
            }

            if(!dir_exists(downloadDir)){
                File file =  new File(downloadDir);

                // mkdirs also creates missing parents, and the mkdir call after it only logs a
                // second attempt. Neither result is acted on. If the folder still doesn't exist,
                // creating the file below throws and the task ends in onFinish.
                if(file.mkdirs())
                    Log.w(TAG, "is created 1" );
                else
                    Log.w(TAG, "not created 1" );
                if(file.mkdir())
                    Log.w(TAG, "is created 2" );
                else
                    Log.w(TAG, "not created 2" );
            }else {
                Log.w(TAG, "is exist");
            }

            File outputFile = new File(filePath);
            outputFile.createNewFile();

            OutputStream output = new FileOutputStream(downloadDir + title+extension);

            byte data[] = new byte[1024];

            long total = 0;

            int count;
            while ((count = input.read(data)) != -1) {
                // Example: with lengthOfFile 2048, after two full 1024-byte reads total is 2048
                // and "100" is published. The long total keeps total*100 from overflowing past
                // about 21 MB.
                total += count;
                // publishing the progress....
                // An unknown length (-1, e.g. a chunked reply) gives no percentage
                if (lengthOfFile > 0) publishProgress(""+(int)(total*100/lengthOfFile));
                output.write(data, 0, count);
            }

            output.flush();
            output.close();
            input.close();

            // Any non-null result counts as success in onPostExecute; the text itself is never
            // read.
            return "Data";

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        // A null result, whether from the folder check or an exception, goes to onFinish with no
        // error detail.
        if(s!=null){
            listener.onDone(filePath,fileType);
        }else {
            listener.onFinish();
        }
    }
    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        // Only the first value is forwarded; doInBackground publishes one value per call.
        listener.onProgress(values[0]);
    }

    public interface DownloadTaskListener{
        void onPre();
        void onDoing();
        void onProgress(String progress);
        void onDone(String filePath, String fileType);
        void onFinish();
    }
}
