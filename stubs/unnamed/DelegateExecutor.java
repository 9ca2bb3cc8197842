package unnamed;

import java.util.concurrent.Executor;

// Stand-in for a library's underlying executor that a serial executor hands its tasks to.
public interface DelegateExecutor extends Executor {
}
