package co.za.selletec.android.model.beans;

/**
 * One page of the home banner slider: the application whose banner it shows.
 */
public class SliderItem {

    /**
     * Null until setApplication is called; no constructor sets it.
     */
    private Application application;

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }
}
