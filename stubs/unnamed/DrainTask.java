package unnamed;

// Stand-in for a library's serial-executor step: runs one task, then lets the executor start the next.
public final class DrainTask implements Runnable {
    public final SerialExecutor executor;
    public final Runnable task;
    public final int kind;

    public DrainTask(SerialExecutor executor, Runnable task, int kind) {
        this.executor = executor;
        this.task = task;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            task.run();
        } finally {
            executor.drainNext();
        }
    }
}
