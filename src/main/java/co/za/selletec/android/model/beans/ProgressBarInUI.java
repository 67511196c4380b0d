/*
 * Bundles references to four Android views (a RelativeLayout container, a ProgressBar, and two
 * TextViews for status and progress text) so they can be passed around as one object.
 */
package co.za.selletec.android.model.beans;

import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ProgressBarInUI {

    private RelativeLayout progressBarContainer;
    private ProgressBar progressBar;
    private TextView status;
    private TextView progress;

    /**
     * Leaves all four views null until their setters run, so getters on an object built this way
     * can return null.
     */
    public ProgressBarInUI() {
    }

    /**
     * Holds the views themselves, not copies, and keeps them reachable while this object lives;
     * Android views must be changed only on the main thread, whichever holder reaches them.
     */
    public ProgressBarInUI(RelativeLayout progressBarContainer, ProgressBar progressBar, TextView status, TextView progress) {
        this.progressBarContainer = progressBarContainer;
        this.progressBar = progressBar;
        this.status = status;
        this.progress = progress;
    }

    public RelativeLayout getProgressBarContainer() {
        return progressBarContainer;
    }

    public void setProgressBarContainer(RelativeLayout progressBarContainer) {
        this.progressBarContainer = progressBarContainer;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public TextView getStatus() {
        return status;
    }

    public void setStatus(TextView status) {
        this.status = status;
    }

    public TextView getProgress() {
        return progress;
    }

    public void setProgress(TextView progress) {
        this.progress = progress;
    }
}
