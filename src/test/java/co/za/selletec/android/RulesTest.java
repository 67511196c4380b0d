/*
 * Checks two rules the app's jobs depend on: version strings compare and sort by their numeric
 * parts, and UnzipHandler.unzip extracts an archive but rejects an entry whose path leaves the
 * target folder. The version test runs the same input through all three apkSortVerList methods,
 * each given as a BiFunction of the list and an ascending flag. zip builds each archive in the
 * TemporaryFolder, which JUnit creates before and deletes after every test, with one entry whose
 * bytes are its own name so extracted content can be checked against it.
 */
package co.za.selletec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiFunction;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import co.za.selletec.android.model.backendService.commonCalls.GlobalCommonCalls;
import co.za.selletec.android.model.beans.Apk;
import co.za.selletec.android.model.handler.utilities.CompareAppVersion;
import co.za.selletec.android.model.handler.utilities.NumbersUtilitiesHandler;
import co.za.selletec.android.model.handler.utilities.UnzipUtilHandler.UnzipHandler;
import co.za.selletec.android.veiw.appdetails.AppDetails;
import co.za.selletec.android.veiw.main.ui.update.AppUpdateBackendListAdapter;

/** The rules the jobs rest on: version ordering (updates, downloads) and unpacking an .xapk. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void versionsOrderByTheirNumbersNotTheirText() {
        // 1.10.0 ranks above 1.9.0, so the parts are compared as numbers, not as text, where 9
        // would beat 1.
        assertTrue(CompareAppVersion.compareIt("1.10.0", "1.9.0") > 0);
        assertTrue(CompareAppVersion.compareIt("1.2.0", "1.2.1") < 0);
        assertTrue(CompareAppVersion.compareIt("2.0", "1.9.9") > 0);
        assertEquals(0, CompareAppVersion.compareIt("2.4.1", "2.4.1"));

        // toDigit keeps only the digits and reads them as one number: 1.10.0 gives 1100, Ver.
        // 2.33.46 gives 23346, and a string with no digits gives 0.
        assertEquals(1100, NumbersUtilitiesHandler.toDigit("1.10.0"));
        assertEquals(23346, NumbersUtilitiesHandler.toDigit("Ver. 2.33.46"));
        assertEquals(0, NumbersUtilitiesHandler.toDigit("beta"));

        // The three sorts the screens use: details pick the last of an ascending list, updates the first of a descending one.
        List<BiFunction<List<Apk>, Boolean, List<?>>> sorts = Arrays.asList(
                GlobalCommonCalls::apkSortVerList, AppDetails::apkSortVerList,
                AppUpdateBackendListAdapter.baseViewHolder::apkSortVerList);
        for (BiFunction<List<Apk>, Boolean, List<?>> sort : sorts) {
            // The input 1.9.0, 1.10.0, 1.2.0 is unordered; false must give descending order and
            // true ascending, with 1.10.0 above 1.9.0 in both.
            assertEquals(Arrays.asList("1.10.0", "1.9.0", "1.2.0"), versions(sort.apply(apks("1.9.0", "1.10.0", "1.2.0"), false)));
            assertEquals(Arrays.asList("1.2.0", "1.9.0", "1.10.0"), versions(sort.apply(apks("1.9.0", "1.10.0", "1.2.0"), true)));
        }
    }

    @Test
    public void unzipRefusesAnEntryOutsideItsFolder() throws IOException {
        File good = zip("good.xapk", "App-1.0.apk");
        File target = new File(folder.getRoot(), "good");
        UnzipHandler.unzip(good, target.getPath());
        assertEquals("App-1.0.apk", new String(Files.readAllBytes(new File(target, "App-1.0.apk").toPath()), StandardCharsets.UTF_8));

        // The entry ../evil would land in the temporary root beside the app folder; the exists
        // check after the refusal proves nothing was written there.
        File evil = zip("evil.xapk", "../evil");
        try {
            UnzipHandler.unzip(evil, new File(folder.getRoot(), "app").getPath());
            fail("an entry outside the folder was accepted");
        } catch (IOException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("outside target directory"));
        }
        assertFalse(new File(folder.getRoot(), "evil").exists());
    }

    /** A zip holding one entry whose content is its own name. */
    private File zip(String name, String entry) throws IOException {
        File file = new File(folder.getRoot(), name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(entry.getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        return file;
    }

    /**
     * Apk objects carrying only a version, kept in the order given.
     */
    private static List<Apk> apks(String... versions) {
        List<Apk> list = new ArrayList<>();
        for (String version : versions) {
            Apk apk = new Apk();
            apk.setApkVersion(version);
            list.add(apk);
        }
        return list;
    }

    private static List<String> versions(List<?> apks) {
        // The sorts return List<?>, so each element is cast back to Apk to read its version.
        return apks.stream().map(a -> ((Apk) a).getApkVersion()).collect(Collectors.toList());
    }
}
