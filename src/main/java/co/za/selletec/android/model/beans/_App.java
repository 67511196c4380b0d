package co.za.selletec.android.model.beans;

/**
 * One app of an AppDetails response; the app reads none of its fields.
 */
public class _App {
}
