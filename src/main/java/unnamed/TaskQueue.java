package unnamed;

import java.util.ArrayDeque;

/**
 * First-in first-out queue of an event loop's tasks.
 */
public final class TaskQueue extends ArrayDeque<Task> {}
