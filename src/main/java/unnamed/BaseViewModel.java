package unnamed;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

/**
 * A view model that keeps its Application. When cleared it invalidates its version, so answers
 * still on their way are dropped.
 */
public class BaseViewModel extends AndroidViewModel {
    public final Application application;

    public BaseViewModel(Application application) {
        super(application);
        this.application = application;
    }

    public void invalidateVersion() {
    }

    @Override
    protected void onCleared() {
        invalidateVersion();
    }
}
