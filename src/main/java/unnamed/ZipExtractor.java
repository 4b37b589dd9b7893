/*
 * Streams a zip in one pass, writing each file entry to its own output file in destDir through a
 * shared 8 KB buffer.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unzips the files of a zip stream into one folder, each under its own file name (the folders
 * inside the zip are left out), so "tessdata/eng.traineddata" lands in destDir as eng.traineddata.
 */
public class ZipExtractor {
    public final InputStream input;
    public final File destDir;

    public ZipExtractor(InputStream input, String destDir) {
        this.input = input;
        this.destDir = new File(destDir);
    }

    /**
     * The stream is closed at the end, also when extracting fails.
     */
    public void extract() throws IOException {
        // A folder that cannot be made shows up later as an IOException from FileOutputStream.
        destDir.mkdirs();
        byte[] buffer = new byte[8192];
        try (ZipInputStream zip = new ZipInputStream(input)) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                if (entry.isDirectory()) {
                    continue;
                }
                // Entries with the same file name in different zip folders go to one file, the
                // later overwriting the earlier.
                File file = new File(destDir, new File(entry.getName()).getName());
                try (OutputStream out = new FileOutputStream(file)) {
                    // read returns -1 at the end of the current entry, which ends this copy before
                    // getNextEntry moves on.
                    for (int n; (n = zip.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
