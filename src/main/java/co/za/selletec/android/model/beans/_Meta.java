package co.za.selletec.android.model.beans;

/**
 * Paging data sent with a page of feedback; the app reads none of it.
 */
public class _Meta {
}
