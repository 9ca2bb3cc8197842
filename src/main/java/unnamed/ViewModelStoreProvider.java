package unnamed;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

/**
 * Gives the owner's view models, made by the owner's default factory (an AndroidViewModel gets
 * the Application).
 */
public final class ViewModelStoreProvider extends ViewModelProvider {

    public ViewModelStoreProvider(ViewModelStoreOwner owner) {
        super(owner);
    }
}
