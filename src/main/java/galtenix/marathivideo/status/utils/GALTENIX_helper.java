/*
 * Downloads a URL's bytes into memory, writes them to a named folder under external storage, and
 * records the resulting path in the shared constants so other screens can find the saved video.
 * Any I/O failure is printed and turned into a null return. A second method removes a file or
 * empty directory if it exists.
 */
package galtenix.marathivideo.status.utils;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

public class GALTENIX_helper {


    /**
     * Returns the absolute path of the written file, or null on failure; it does network I/O
     * synchronously, which Android forbids on the main thread.
     */
    public static String downloadFile(String videoUrl, String folderName, String fileName) {

        try {
            URL url = new URL(videoUrl);
            // read the whole response into memory
            int fileLength = url.openConnection().getContentLength();
            // A second connection is opened for the body, so the server receives two requests.
            DataInputStream stream = new DataInputStream(url.openStream());
            byte[] buffer;
            try {
                if (fileLength < 0) {
                    // No Content-Length (a chunked reply): read up to the end of the stream
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] chunk = new byte[4096];
                    for (int read; (read = stream.read(chunk)) != -1; ) {
                        bytes.write(chunk, 0, read);
                    }
                    buffer = bytes.toByteArray();
                } else {
                    // With a known length, readFully reads exactly that many bytes and throws
                    // EOFException if the stream ends early, which the IOException handler turns
                    // into null.
                    buffer = new byte[fileLength];
                    stream.readFully(buffer);
                }
            } finally {
                // Closed in finally so the stream is released even when reading throws.
                stream.close();
            }

            String folderPath = Environment.getExternalStorageDirectory() + "/" + folderName;

            File folder = new File(folderPath);

            // mkdirs also creates missing parents; its result is not checked, so a failure
            // surfaces as FileNotFoundException when the file is opened.
            if (!folder.exists()) {
                folder.mkdirs();
            }

            File file = new File(folder, fileName);

            // An existing file with the same name is overwritten.
            DataOutputStream fos = new DataOutputStream(new FileOutputStream(file));

            try {
                fos.write(buffer);
                fos.flush();
            } finally {
                fos.close();
            }

            // The shared path is updated only on success, so a failed call leaves the previous
            // value in place.
            GALTENIX_Constant_values.saved_video_path = file.getAbsolutePath();

            return file.getAbsolutePath();

        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
            return null;
        } catch (IOException ioe) {
            ioe.printStackTrace();
            return null;
        }
    }


    // Deletes only the given file or empty directory
    public static void deleteDirectory(Context mContext, File fileOrDirectory) {

        // Missing paths are ignored, and the result of delete is discarded, so callers cannot tell
        // whether anything was removed.
        if (fileOrDirectory.exists()) {

            fileOrDirectory.delete();
        }
    }

}
