package unnamed;

/**
 * The event loop bound to one thread.
 */
public final class ThreadEventLoop extends LoopDispatcher {
    public final Thread thread;

    public ThreadEventLoop(Thread thread) {
        this.thread = thread;
    }

    /**
     * 0 while a task is queued, so it runs at once; Long.MAX_VALUE when none is.
     */
    @Override
    public final long nextTime() {
        TaskQueue taskQueue = this.tasks;
        return taskQueue == null || taskQueue.isEmpty() ? Long.MAX_VALUE : 0;
    }

    @Override
    public final void shutdown() {
        this.tasks = null;
    }
}
