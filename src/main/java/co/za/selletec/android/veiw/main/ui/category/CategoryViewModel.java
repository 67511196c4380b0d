/*
 * Holds one LiveData string set in the constructor; CategoryFragment obtains this view model but
 * never calls getText.
 */
package co.za.selletec.android.veiw.main.ui.category;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class CategoryViewModel extends ViewModel
{

    private MutableLiveData<String> mText;

    public CategoryViewModel()
    {
        mText = new MutableLiveData<>();
        mText.setValue("This is slideshow fragment");
    }

    public LiveData<String> getText()
    {
        return mText;
    }
}
