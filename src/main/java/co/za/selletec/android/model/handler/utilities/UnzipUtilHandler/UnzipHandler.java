/*
 * Extracts each entry of a zip archive into a destination directory, creating directories as
 * needed and copying file contents with IOUtils from Commons Compress. Before anything is written,
 * each entry's target is resolved to a canonical path and checked against the destination. A
 * failing check throws IOException and stops extraction, and entries already extracted stay on
 * disk.
 */
package co.za.selletec.android.model.handler.utilities.UnzipUtilHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.compress.utils.IOUtils;

public class UnzipHandler {

    /**
     * Extract zip file to destination.
     */
    public static void unzip(File zipFile, String destination) throws IOException{
        File destinationDir = new File(destination);
        try (ZipFile zip = new ZipFile(zipFile)) {
            Enumeration<? extends ZipEntry> zipFileEntries = zip.entries();
            // The canonical form resolves ".." segments and symbolic links, so entry paths can be
            // compared against it as plain strings.
            String destinationPath = destinationDir.getCanonicalPath();

            while (zipFileEntries.hasMoreElements()) {
                ZipEntry zipEntry = zipFileEntries.nextElement();
                File extractToLocation = new File(destinationDir, zipEntry.getName());

                // reject entries that would be written outside the destination directory
                String entryPath = extractToLocation.getCanonicalPath();
                // Appending the separator stops a sibling such as /data/out2 from passing as
                // inside /data/out. The equality test accepts an entry that resolves to the
                // destination itself.
                if (!entryPath.equals(destinationPath) && !entryPath.startsWith(destinationPath + File.separator)) {
                    throw new IOException("Zip entry outside target directory: " + zipEntry.getName());
                }

                if (zipEntry.isDirectory()) {
                    extractToLocation.mkdirs();
                } else {
                    // An archive may list files without separate directory entries, so the parent
                    // directories are created here.
                    extractToLocation.getParentFile().mkdirs();

                    // Both streams are closed after each entry, even when the copy throws.
                    try (InputStream inputStream = zip.getInputStream(zipEntry);
                         OutputStream outputStream = new FileOutputStream(extractToLocation)) {
                        IOUtils.copy(inputStream, outputStream);
                    }
                }
            }
        }
    }
}
