package co.za.selletec.android.model.beans;

/**
 * A download state change sent to the observers of the downloading application: status 0
 * preparing, 1 downloading, 2 finished, with the progress in percent.
 */
public class ApplicationObserverUpdate {

    private int status;
    private int progress;
    private Application application;

    /**
     * Values are stored as given; status and progress are not range-checked.
     */
    public ApplicationObserverUpdate(int status, int progress, Application application) {
        this.status = status;
        this.progress = progress;
        this.application = application;
    }

    public int getStatus() {
        return status;
    }

    public int getProgress() {
        return progress;
    }

    public Application getApplication() {
        return application;
    }
}
