package co.za.selletec.android.model.handler.utilities.installApplicationHandler;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import co.za.selletec.android.model.handler.utilities.UnzipUtilHandler.UnzipHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Hands a downloaded build to the system installer. An "apk" goes as it is; any other extension
 * is an archive of the build, which is unzipped into a folder beside it and the .apk inside is
 * installed.
 */
public class InstallApplicationHandler {

    // Must match the FileProvider authority declared in the manifest.
    private static final String FILE_PROVIDER_AUTHORITY = "co.za.selletec.android.fileprovider";
    /**
     * The MIME type the system installer opens.
     */
    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    /**
     * Installs during construction. Unzip errors and a missing apk are thrown before any intent is
     * sent.
     */
    public InstallApplicationHandler(Activity activity, File file, String extension) throws IOException {
        File apk = file;
        if (!"apk".equals(extension)) {
            // e.g. Findorra/App_123_update.xapk is unzipped into Findorra/App_123_update/
            String name = file.getName();
            // The archive's name must contain a dot: with none, lastIndexOf gives -1 and substring
            // throws.
            File folder = new File(file.getParentFile(), name.substring(0, name.lastIndexOf('.')));
            UnzipHandler.unzip(file, folder.getPath());
            // Only the first .apk found is installed, and listFiles returns files in no defined
            // order.
            apk = findApk(folder);
        }

        Uri uri = FileProvider.getUriForFile(activity, FILE_PROVIDER_AUTHORITY, apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, APK_MIME_TYPE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    private static File findApk(File folder) throws FileNotFoundException {
        File[] files = folder.listFiles();
        if (files != null) {
            for (File entry : files) {
                // Matches case-insensitively, so App.APK counts; subfolders are not searched.
                if (entry.isFile() && entry.getName().toLowerCase().endsWith(".apk")) {
                    return entry;
                }
            }
        }
        throw new FileNotFoundException("No apk in " + folder.getName());
    }
}
