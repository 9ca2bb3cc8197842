package unnamed;

import androidx.activity.OnBackPressedDispatcher;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of every screen of the app: an AppCompatActivity with short forms for registering
 * activity-result launchers and reaching the back dispatcher. Launchers may be registered while
 * the activity is constructed, before onCreate.
 */
public class BaseActivity extends AppCompatActivity {

    public final <I, O> PermissionLauncher<I> registerLauncher(ActivityResultCallback<O> callback,
                                                              ActivityResultContract<I, O> contract) {
        return new PermissionLauncher<>(registerForActivityResult(contract, callback));
    }

    public final <I, O> ResultLauncher<I> registerForResult(ActivityResultCallback<O> callback,
                                                           ActivityResultContract<I, O> contract) {
        return new ResultLauncher<>(registerForActivityResult(contract, callback));
    }

    public final OnBackPressedDispatcher getBackDispatcher() {
        return getOnBackPressedDispatcher();
    }
}
