package unnamed;

import androidx.lifecycle.Observer;

// Stand-in for a lifecycle library's observer of a state LiveData.
public interface StateObserver extends Observer<Object> {
}
