/*
 * Groups Issue objects under a numeric id and a title; the list starts as an empty ArrayList, and
 * addIssue appends to whatever list the object currently holds.
 */
package co.za.selletec.android.model.beans;

import java.util.ArrayList;
import java.util.List;

public class IssueCollection {

    private long issueID;
    private String issueTitle;
    private List<Issue> issueList = new ArrayList<>();

    public IssueCollection() {
    }

    public IssueCollection(long issueID, String issueTitle, Issue issue) {
        this.issueID = issueID;
        this.issueTitle = issueTitle;
        // Appends even a null issue, since ArrayList accepts null elements.
        this.issueList.add(issue);
    }

    public IssueCollection(long issueID, String issueTitle, List<Issue> issueList) {
        this.issueID = issueID;
        this.issueTitle = issueTitle;
        // Stores the caller's list itself, not a copy, so later changes made through either
        // reference are shared; if the list passed in is null or unmodifiable, addIssue throws.
        this.issueList = issueList;
    }

    public long getIssueID() {
        return issueID;
    }

    public void setIssueID(long issueID) {
        this.issueID = issueID;
    }

    public String getIssueTitle() {
        return issueTitle;
    }

    public void setIssueTitle(String issueTitle) {
        this.issueTitle = issueTitle;
    }

    public List<Issue> getIssueList() {
        return issueList;
    }

    public void setIssueList(List<Issue> issueList) {
        this.issueList = issueList;
    }

    public void addIssue(Issue issue) {
        this.issueList.add(issue);
    }
}
