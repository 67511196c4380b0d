package co.za.selletec.android.model.beans;

/**
 * Response of the top-apps, by-category and by-package-name-list requests: the apps and, for the
 * paged ones, the paging data of the page.
 */
public class ApplicationRequest extends GetAllApplications {
}
