/*
 * An Executor with two modes, chosen by the constructor used. Mode 0 queues tasks and passes them
 * to a delegate through drainNext, with active holding the task handed off last. Mode 1 forwards
 * each task to a wrapped executor. If that throws, it either triggers a fallback or reports the
 * error, then rethrows. The fields are typed Object because each mode stores different objects in
 * them.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public final class SerialExecutor implements Executor {
    public final int kind;
    public final Object lock;
    public final Object queue;
    public final Object delegate;
    public Object active;

    public SerialExecutor(Executor executor, ValueBox policyBox, FallbackHandler fallback, ErrorReporter reporter) {
        this.kind = 1;
        this.lock = executor;
        this.queue = policyBox;
        this.delegate = fallback;
        this.active = reporter;
    }

    public SerialExecutor(DelegateExecutor executor) {
        this.kind = 0;
        this.lock = new Object();
        this.queue = new ArrayDeque();
        this.delegate = executor;
    }

    /**
     * Takes the next queued task, records it as active and sends it to the delegate. An empty
     * queue sets active to null, so the next execute starts draining again.
     */
    public void drainNext() {
        synchronized (this.lock) {
            Runnable runnable = (Runnable) ((ArrayDeque) this.queue).poll();
            this.active = runnable;
            if (runnable != null) {
                ((DelegateExecutor) this.delegate).execute(runnable);
            }
        }
    }

    @Override
    public final void execute(Runnable runnable) {
        switch (this.kind) {
            case 0:
                synchronized (this.lock) {
                    ((ArrayDeque) this.queue).add(new DrainTask(this, runnable, 8));
                    // Draining starts only when nothing is active; otherwise the task waits in the
                    // queue until drainNext runs again.
                    if (((Runnable) this.active) == null) {
                        drainNext();
                    }
                }
                return;
            default:
                Executor executor = (Executor) this.lock;
                try {
                    executor.execute(runnable);
                    return;
                } catch (RuntimeException e) {
                    // The policy decides whether a rejection goes to the fallback or to the
                    // reporter. In both cases the exception is still rethrown to the caller.
                    if (((RetryPolicy) ((ValueBox) this.queue).value).shouldRetry()) {
                        ((FallbackHandler) this.delegate).handle();
                    } else {
                        ((ErrorReporter) this.active).reporter.report(e);
                    }
                    throw e;
                }
        }
    }
}
