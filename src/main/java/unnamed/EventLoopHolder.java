/*
 * Gives each thread one LoopDispatcher, created on first use as a ThreadEventLoop bound to that
 * thread.
 */
package unnamed;

public abstract class EventLoopHolder {
    public static final ThreadLocal threadLocal = new ThreadLocal();

    public static LoopDispatcher current() {
        // The ThreadLocal is raw, hence the cast. A value set on one thread is never seen by
        // another thread.
        LoopDispatcher eventLoop = (LoopDispatcher) threadLocal.get();
        if (eventLoop == null) {
            eventLoop = new ThreadEventLoop(Thread.currentThread());
            threadLocal.set(eventLoop);
        }
        return eventLoop;
    }
}
