package unnamed;

import androidx.lifecycle.MutableLiveData;

/**
 * A MutableLiveData holding a published state.
 */
public class StateHolder extends MutableLiveData {

    public StateHolder(Object value) {
        super(value);
    }
}
