package unnamed;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

/**
 * Gives the activity's view models; an AndroidViewModel gets the activity's Application.
 */
public final class ViewModelStoreProvider extends ViewModelProvider {

    public ViewModelStoreProvider(ComponentActivity activity) {
        super(activity, new AndroidViewModelFactory(activity.getApplication()));
    }
}
