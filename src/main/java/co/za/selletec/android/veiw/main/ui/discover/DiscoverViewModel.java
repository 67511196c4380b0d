/*
 * Holds a fixed text string as LiveData, set once when the model is constructed; getText exposes
 * it read-only for observers.
 */
package co.za.selletec.android.veiw.main.ui.discover;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class DiscoverViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public DiscoverViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is discover fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
