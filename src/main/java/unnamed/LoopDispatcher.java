/*
 * Base for an event loop that runs queued tasks one at a time and shuts down when its users are
 * gone. refCount packs two counts into one long: confined users in the low part, and unconfined
 * users in steps of 2^32.
 */
package unnamed;

public abstract class LoopDispatcher extends EventLoopBase {
    public long refCount;
    public boolean closing;
    public TaskQueue tasks;
    public static final int defaultMode = 0;

    public abstract long nextTime();

    public abstract void shutdown();

    /**
     * Runs at most one task. It returns false when there is no queue or the queue is empty, and
     * true after running one.
     */
    public final boolean nextTask() {
        TaskQueue taskQueue = this.tasks;
        Task task = null;
        if (taskQueue == null) {
            return false;
        }
        if (!taskQueue.isEmpty()) {
            task = taskQueue.removeFirst();
        }
        if (task == null) {
            return false;
        }
        task.run();
        return true;
    }

    // Unconfined users are counted in the upper 32 bits.
    public final void release(boolean unconfined) {
        // Example: retain(false) twice and retain(true) once gives 2 + 4294967296. Three matching
        // releases bring it to 0, and shutdown runs only if closing was set.
        this.refCount -= unconfined ? 4294967296L : 1;
        if (this.refCount <= 0 && closing) {
            shutdown();
        }
    }

    public final void retain(boolean unconfined) {
        this.refCount += unconfined ? 4294967296L : 1;
        if (!unconfined) {
            // Only a confined retain sets closing, so a loop with only unconfined users never
            // shuts down from release.
            closing = true;
        }
    }
}
