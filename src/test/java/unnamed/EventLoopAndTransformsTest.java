/*
 * Checks the per-thread event loop and three static function objects. The first test shows that
 * EventLoopHolder.current gives each thread its own loop and returns the same loop on repeated
 * calls from one thread, then drains a TaskQueue in first-in first-out order. The second test
 * drives retain and release on a ThreadEventLoop and watches when its tasks field becomes null.
 * The third test calls PathTransform's file, entry-text and default functions.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import androidx.datastore.core.SingleProcessCoordinator;
import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;

public class EventLoopAndTransformsTest {
    @Test
    public void loopRunsQueuedTasksInOrderOnItsThread() throws Exception {
        LoopDispatcher loop = EventLoopHolder.current();
        // Repeated calls on the same thread return the identical loop.
        assertSame(loop, EventLoopHolder.current());
        LoopDispatcher[] other = new LoopDispatcher[1];
        // The other thread stores its loop in an array slot, and join makes that write visible
        // before it is read.
        Thread thread = new Thread(() -> other[0] = EventLoopHolder.current());
        thread.start();
        thread.join();
        assertNotNull(other[0]);
        assertNotSame(loop, other[0]);

        List<Integer> ran = new ArrayList<>();
        loop.tasks = new TaskQueue();
        loop.tasks.addLast(() -> ran.add(1));
        loop.tasks.addLast(() -> ran.add(2));
        // A queued task makes nextTime report 0, meaning the loop should run now.
        assertEquals(0, loop.nextTime());
        // Each nextTask call runs exactly one task, the oldest, and returns true.
        assertTrue(loop.nextTask());
        assertEquals(List.of(1), ran);
        assertTrue(loop.nextTask());
        // With the queue empty, nextTask returns false and runs nothing, and nextTime falls back
        // to Long.MAX_VALUE.
        assertFalse(loop.nextTask());
        assertEquals(List.of(1, 2), ran);
        assertEquals(Long.MAX_VALUE, loop.nextTime());
    }

    @Test
    public void releaseShutsDownOnlyAfterConfinedUse() {
        ThreadEventLoop loop = new ThreadEventLoop(Thread.currentThread());
        // Before any queue is set, nextTask reports no work instead of failing.
        assertFalse(loop.nextTask());
        loop.tasks = new TaskQueue();
        loop.retain(true);
        // A retain(true) followed by release(true) leaves the queue in place.
        loop.release(true);
        assertNotNull(loop.tasks);

        loop.retain(true);
        loop.retain(false);
        // 4294967297 is 2^32 + 1, so after one retain of each kind the count holds a one in bit 32
        // and a one in bit 0.
        assertEquals(4294967297L, loop.refCount);
        loop.release(false);
        assertNotNull(loop.tasks);
        loop.release(true);
        // Once release(false) has run, release(true) clears tasks as shutdown does, and nextTime
        // then reports Long.MAX_VALUE because the queue is null.
        assertNull(loop.tasks);
        assertEquals(Long.MAX_VALUE, loop.nextTime());
    }

    @Test
    public void transformsGivePathsEntryTextsAndDefaults() throws Exception {
        File file = new File("target/../pom.xml");
        // FILE_PATH turns a File into a SingleProcessCoordinator; the test checks only the type of
        // the result.
        assertTrue(PathTransform.FILE_PATH.invoke(file) instanceof SingleProcessCoordinator);
        Preferences.Key<String> key = PreferencesKeys.stringKey("token");
        // ENTRY_TEXT indents by two spaces and writes "key = value", showing a byte array as its
        // list of elements, so -3 stays signed.
        assertEquals("  token = [1, 2, -3]", PathTransform.ENTRY_TEXT.invoke(new AbstractMap.SimpleEntry<>(key, new byte[] {1, 2, -3})));
        assertEquals("  token = null", PathTransform.ENTRY_TEXT.invoke(new AbstractMap.SimpleEntry<>(key, null)));
        assertEquals("  token = 7", PathTransform.ENTRY_TEXT.invoke(new AbstractMap.SimpleEntry<>(key, 7)));
        // CONTEXT_DEFAULT gives an empty list for a null argument.
        assertEquals(Collections.emptyList(), PathTransform.CONTEXT_DEFAULT.invoke(null));
    }
}
