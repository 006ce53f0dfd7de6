/*
 * A Thread that runs the given Runnable and adds no behavior of its own.
 */
package unnamed;

public final class TaskThread extends Thread {
    public TaskThread(Runnable task) {
        super(task);
    }
}
