package co.za.selletec.android.model.beans;

/**
 * Response of a search: one page of matching apps and the paging data of that page.
 */
public class ApplicationSearch extends GetAllApplications {
}
