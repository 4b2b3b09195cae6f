/*
 * Runs sorters from SorterFactory over a plain int array with no animation, polling isDone until
 * they finish, then checks that the result equals Arrays.sort of the input and reports which
 * sorter class the type name selected.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class SorterFactoryTest {

    /** An Array over plain ints, so that sorters run without a painter. */
    static class IntArray implements Array {
        final int[] v;

        IntArray(int... v) {
            this.v = v;
        }

        public int size() {
            return v.length;
        }

        public int get(int i) {
            return v[i];
        }

        public int compare(int a, int b) {
            // The difference of the two values is negative when the first is smaller.
            return v[a] - v[b];
        }

        public void swap(int a, int b) {
            int t = v[a];
            v[a] = v[b];
            v[b] = t;
        }
    }

    @Test(timeout = 10000)
    public void typeNamesMatchIgnoringCaseAndOthersGiveBubble() throws Exception {
        assertEquals("QuickSorter", sorted("Quick", 5, 3, 9, 1, 7, 3));
        assertEquals("SelectionSorter", sorted("SELECT", 5, 3, 9, 1, 7, 3));
        // An unrecognised name such as shell falls back to bubble sort.
        assertEquals("BubbleSorter", sorted("shell", 5, 3, 9, 1, 7, 3));
    }

    @Test(timeout = 10000)
    public void quickSortHandlesEqualValuesPairsAndDuplicates() throws Exception {
        // Covers all-equal values, a two-element swap, and repeated values mixed together.
        sorted("quick", 4, 4, 4, 4);
        sorted("quick", 9, 1);
        sorted("quick", 3, 1, 3, 2, 1, 3, 2);
    }

    /** Sorts the values to the end and returns the sorter's class name. */
    private static String sorted(String type, int... values) throws Exception {
        // The clone is what gets sorted, so values keeps the input and can be sorted separately
        // for comparison.
        IntArray a = new IntArray(values.clone());
        Sorter s = SorterFactory.getSorter(a, type);
        while (!s.isDone()) {
            Thread.sleep(5);
        }
        assertTrue(s.isCompleted());
        Arrays.sort(values);
        assertArrayEquals(values, a.v);
        return s.getClass().getSimpleName();
    }
}
