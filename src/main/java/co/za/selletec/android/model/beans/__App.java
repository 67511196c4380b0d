package co.za.selletec.android.model.beans;

/**
 * One app of an AllAppList or SearchList page; the app reads none of its fields.
 */
public class __App {
}
