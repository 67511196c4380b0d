package co.za.selletec.android.model.beans;

/**
 * Paging links sent with a page of feedback; the app reads none of them.
 */
public class Links {
}
