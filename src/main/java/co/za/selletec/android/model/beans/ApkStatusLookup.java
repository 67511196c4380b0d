package co.za.selletec.android.model.beans;

/**
 * The review status object sent with an apk; the app reads only the apk's apkStatusLookupId.
 */
public class ApkStatusLookup {
}
