package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Parcel;
import android.view.AbsSavedState;

import androidx.lifecycle.Observer;

import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {

    @Test
    public void serialExecutorRunsQueuedTasksOneAtATimeInOrder() {
        List<Runnable> dispatched = new ArrayList<>();
        List<String> ran = new ArrayList<>();
        SerialExecutor executor = new SerialExecutor(dispatched::add);
        executor.execute(() -> ran.add("a"));
        executor.execute(() -> ran.add("b"));
        executor.execute(() -> ran.add("c"));
        assertEquals(1, dispatched.size());
        for (int i = 0; i < dispatched.size(); i++) {
            dispatched.get(i).run();
            assertEquals(Math.min(i + 2, 3), dispatched.size());
        }
        assertEquals(List.of("a", "b", "c"), ran);
        executor.execute(() -> ran.add("d"));
        assertEquals(4, dispatched.size());
    }

    @Test
    public void rejectedTaskGoesToFallbackOrReporterAndIsRethrown() {
        List<Object> seen = new ArrayList<>();
        RejectedExecutionException rejected = new RejectedExecutionException("full");
        for (boolean retry : new boolean[] {true, false}) {
            SerialExecutor executor = new SerialExecutor(task -> { throw rejected; },
                    new ValueBox((RetryPolicy) () -> retry), () -> seen.add("fallback"),
                    new ErrorReporter(seen::add));
            try {
                executor.execute(() -> { });
                fail();
            } catch (RejectedExecutionException e) {
                assertSame(rejected, e);
            }
        }
        assertEquals(List.of("fallback", rejected), seen);
    }

    @Test
    public void savedStateSurvivesAParcel() {
        SavedState state = new SavedState(AbsSavedState.EMPTY_STATE);
        state.selectedIndex = 3;
        state.expanded = true;
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        SavedState read = SavedState.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(3, read.selectedIndex);
        assertTrue(read.expanded);
    }

    @Test
    public void sampleReaderReadsAtMostItsBufferAndEndsByMode() {
        ByteSampleReader reader = new ByteSampleReader();
        List<Integer> asked = new ArrayList<>();
        assertEquals(4096, reader.readSampleData((b, off, len) -> { asked.add(len); return len; }, 10000, false));
        assertEquals(List.of(4096), asked);
        SampleInput ended = (b, off, len) -> -1;
        assertEquals(-1, reader.readSampleData(ended, 10, true));
        try {
            reader.readSampleData(ended, 10, false);
            fail();
        } catch (Throwable e) {
            assertTrue(e instanceof EOFException);
        }
        IOException failure = new IOException("gone");
        try {
            ExceptionRethrower.INSTANCE.handle(failure, null);
            fail();
        } catch (Throwable e) {
            assertSame(failure, e);
        }
    }

    @Test
    public void observerTaskMovesTheObserverToTheNewOne() {
        StateHolder holder = new StateHolder("v");
        List<Object> first = new ArrayList<>();
        List<Object> second = new ArrayList<>();
        Observer<Object> previous = first::add;
        holder.observeForever(previous);
        new SwitchRunnable(new ObserverRegistry(holder), previous, (Observer<Object>) second::add, 15).run();
        holder.setValue("w");
        assertEquals(List.of("v"), first);
        assertEquals(List.of("v", "w"), second);
    }
}
