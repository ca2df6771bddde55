/*
 * Writes gzip-compressed copies of input streams to files: writeEntries opens each source, passes
 * the stream to writeGzipFile, and names the output after the entry inside the given directory. An
 * IOException for one entry is dropped so later entries are still written.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.crashlytics.internal.common.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.GZIPOutputStream;

public class GzipFileWriter {
    public static void writeGzipFile(@Nullable InputStream reader, @NonNull File targetFile) throws IOException {
        // A null stream produces no file.
        if (reader == null) {
            return;
        }
        GZIPOutputStream writer = null;
        try {
            writer = new GZIPOutputStream(new FileOutputStream(targetFile));
            byte[] bytes = new byte[8192];
            int streamReadNum;
            while ((streamReadNum = reader.read(bytes)) > 0) {
                writer.write(bytes, 0, streamReadNum);
            }
            // finish writes the gzip trailer; if copying throws, the finally block still closes
            // the output, leaving a partial file.
            writer.finish();
        } finally {
            CommonUtils.closeQuietly(writer);
        }
    }

    public static void writeEntries(File fileDir, List<CacheEntrySource> entries) {
        for (CacheEntrySource entry: entries) {
            InputStream reader = null;
            try {
                reader = entry.open();
                if (reader != null) {
                    GzipFileWriter.writeGzipFile(reader, new File(fileDir, entry.getName()));
                }
            } catch (IOException ignore) {
            } finally {
                // The source stream is closed here, since writeGzipFile closes only its output.
                CommonUtils.closeQuietly(reader);
            }
        }
    }
}
