/*
 * Checks VisualArray's read and write counters, and that swap exchanges the discs at once but
 * blocks its caller until swapDone has been called for both indices.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VisualArrayTest {

    @Test(timeout = 10000)
    public void countsReadsAndWritesAndSwapWaitsForBothDiscs() throws Exception {
        VisualArray a = new VisualArray(3);
        // A compare reads two discs and writes none.
        a.compare(0, 1);
        assertEquals(2, a.getReadOps());
        assertEquals(0, a.getWriteOps());

        VisualArray.IntDisc first = a.getDisc(0);
        VisualArray.IntDisc last = a.getDisc(2);
        Thread sorter = new Thread(() -> a.swap(0, 2));
        sorter.start();
        while (a.getWriteOps() == 0) {
            Thread.sleep(5);
        }
        assertEquals(4, a.getReadOps());
        assertEquals(2, a.getWriteOps());
        assertSame(last, a.getDisc(0));
        assertSame(first, a.getDisc(2));
        a.swapDone(0);
        sorter.join(200);
        // After only one swapDone the swapping thread is still waiting.
        assertTrue(sorter.isAlive());
        a.swapDone(2);
        sorter.join();
    }
}
