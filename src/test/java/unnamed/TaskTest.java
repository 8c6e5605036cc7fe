/*
 * Shows that AdSkippedTask and ShowStartedTask join their TaskQueue as they are built but run only
 * when the main looper drains, in the order they were made. The first task logs state 2, set after
 * it was built, so it reads AdFlow's state when it runs.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TaskTest {
    @Test
    public void tasksRegisterWithTheirQueueAndAreExecutedInOrderAfterTheirConstructors() {
        TaskQueue queue = new TaskQueue();
        AdFlow flow = new AdFlow();
        new AdSkippedTask(flow, queue);
        flow.state = 2;
        new ShowStartedTask(flow, queue);
        // Nothing is logged yet, because building a task only queues it.
        assertTrue(ShadowLog.getLogsForTag("AdFlow").isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ad skipped, state 2", ShadowLog.getLogsForTag("AdFlow").get(0).msg);
        assertEquals("show started in zone null", ShadowLog.getLogsForTag("AdFlow").get(1).msg);
    }
}
