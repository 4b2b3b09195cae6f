/*
 * Exercises the sorting window end to end: each test launches App.main with its arguments, finds
 * the sorter panels in the component tree, presses their buttons on the event thread, and reads
 * the panel's private array, sorter and painter fields by reflection to check the result. Modal
 * dialogs are answered by a helper that opens them later on the event thread and then polls for
 * the showing dialog. Sorts run off the test thread, so waitFor polls conditions for up to a
 * minute. closeWindows disposes every window after each test, so the next start finds only its own
 * frame.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Test;

/**
 * Drives the real window under a display (Xvfb on machines without one): buttons are clicked on
 * the event thread, dialogs answered, and the panel's painter animates every swap.
 */
public class AppTest {

    @After
    public void closeWindows() {
        // Disposed frames stop being displayable, which start relies on to skip windows left from
        // earlier tests; tests that start twice call this in between.
        for (Window w : Window.getWindows()) {
            w.dispose();
        }
    }

    @Test
    public void startGivesOnePanelOfTheSizeOrFourPanels() throws Exception {
        List<SorterPanelT> one = panels(start("8"));
        assertEquals(1, one.size());
        assertEquals(8, array(one.get(0)).size());
        closeWindows();

        List<SorterPanelT> four = panels(start("6", "four"));
        assertEquals(4, four.size());
        for (SorterPanelT p : four) {
            assertEquals(6, array(p).size());
        }
        // Each of the four panels holds its own array instance.
        assertNotSame(array(four.get(0)), array(four.get(1)));
        closeWindows();

        // A size that is not a number surfaces as NumberFormatException from main itself.
        assertThrows(NumberFormatException.class, () -> App.main(new String[] {"many"}));
    }

    @Test
    public void newMakesDiscsWhenIdleAndIsIgnoredDuringASort() throws Exception {
        SorterPanelT p = panels(start("8")).get(0);
        VisualArray before = array(p);
        click(p, "New");
        assertNotSame(before, array(p));

        // Three inversions give the bubble sort swaps to make, so it is still busy when New is
        // clicked and the array instance must stay the same.
        VisualArray sorting = unsorted(p, 3);
        click(p, "BubbleS");
        click(p, "New");
        assertSame(sorting, array(p));
        // Stops the sort so that it does not keep running after the test.
        click(p, "Interrupt");
    }

    @Test
    public void sizeTakesANumberAndIgnoresOtherAnswers() throws Exception {
        SorterPanelT p = panels(start("8")).get(0);
        // The key is looked up in UIManager so the button text matches what the current look and
        // feel shows.
        answer(button(p, "Size")::doClick, "12", "OptionPane.okButtonText");
        assertEquals(12, array(p).size());
        VisualArray before = array(p);
        // A non-numeric answer leaves the same array instance in place.
        answer(button(p, "Size")::doClick, "twelve", "OptionPane.okButtonText");
        assertSame(before, array(p));
    }

    @Test
    public void quickSortOrdersTheDiscs() throws Exception {
        sortsInPlace("QuickS");
    }

    @Test
    public void selectionSortOrdersTheDiscs() throws Exception {
        sortsInPlace("SelectS");
    }

    @Test
    public void bubbleSortOrdersTheDiscs() throws Exception {
        sortsInPlace("BubbleS");
    }

    @Test
    public void interruptStopsARunningSortUncompleted() throws Exception {
        SorterPanelT p = panels(start("10")).get(0);
        VisualArray a = unsorted(p, 5);
        click(p, "BubbleS");
        // Waiting for the first write shows that the sort has begun swapping before it is
        // interrupted.
        waitFor(() -> a.getWriteOps() > 0);
        click(p, "Interrupt");
        waitFor(() -> sorter(p).isDone());
        assertFalse(sorter(p).isCompleted());
        assertTrue(inversions(a) > 0);

        // The top partition makes no swap; the first swap, in a recursive call, interrupts.
        AtomicReference<Sorter> quick = new AtomicReference<>();
        // Swap can run on the sorter's thread before getSorter returns and set is reached, so it
        // spins until the reference exists.
        Array ints = new SorterFactoryTest.IntArray(0, 1, 2, 3, 9, 8, 7, 6) {
            public void swap(int a, int b) {
                super.swap(a, b);
                while (quick.get() == null) {
                    Thread.onSpinWait();
                }
                quick.get().interrupt();
            }
        };
        quick.set(SorterFactory.getSorter(ints, "quick"));
        waitFor(quick.get()::isDone);
        assertFalse(quick.get().isCompleted());
    }

    @Test
    public void closingAsksAndNoKeepsTheWindow() throws Exception {
        Frame frame = start("6");
        // Null text means no field to fill; answering No must leave the frame showing.
        answer(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)),
                null, "OptionPane.noButtonText");
        assertTrue(frame.isShowing());
    }

    /**
     * Starts from at least one inversion so the sort has work, then checks that the discs hold the
     * sorted permutation of their starting values and that the painter's info line shows the final
     * counts and the time divided by 1000.
     */
    private static void sortsInPlace(String button) throws Exception {
        SorterPanelT p = panels(start("6")).get(0);
        VisualArray a = unsorted(p, 1);
        int[] values = values(a);
        click(p, button);
        waitFor(() -> sorter(p).isDone());
        assertTrue(sorter(p).isCompleted());
        assertEquals(0, inversions(a));
        int[] sorted = values(a);
        Arrays.sort(values);
        assertArrayEquals(values, sorted);
        assertTrue(a.getReadOps() > 0 && a.getWriteOps() > 0);
        Object painter = field(p, "painter");
        // The painter updates its text on its own schedule, so it is polled until it matches the
        // final counts.
        waitFor(() -> field(painter, "info").equals("Read operations: " + a.getReadOps()
                + ", Write operations: " + a.getWriteOps() + ", Time: " + sorter(p).getTime() / 1000));
    }

    private static Frame start(String... args) throws Exception {
        App.main(args);
        // getFrames also returns disposed frames, so only a displayable App frame is taken, and
        // the helper waits until that frame is showing.
        for (Frame f : Frame.getFrames()) {
            if (f instanceof App && f.isDisplayable()) {
                waitFor(f::isShowing);
                return f;
            }
        }
        throw new AssertionError("no window");
    }

    /** Clicks New until the discs need at least the given number of neighbour swaps. */
    private static VisualArray unsorted(SorterPanelT p, int atLeast) throws Exception {
        while (inversions(array(p)) < atLeast) {
            click(p, "New");
        }
        return array(p);
    }

    /**
     * Counts pairs i<j with v[i]>v[j]; for 3,1,2 the pairs (3,1) and (3,2) give 2, the number of
     * neighbour swaps needed.
     */
    private static int inversions(VisualArray a) {
        int n = 0;
        int[] v = values(a);
        for (int i = 0; i < v.length; i++) {
            for (int j = i + 1; j < v.length; j++) {
                if (v[i] > v[j]) {
                    n++;
                }
            }
        }
        return n;
    }

    private static int[] values(VisualArray a) {
        int[] v = new int[a.size()];
        for (int i = 0; i < v.length; i++) {
            // The value compared for ordering is the disc's y.
            v[i] = a.getDisc(i).getY();
        }
        return v;
    }

    private static JButton button(SorterPanelT p, String text) {
        // Throws IndexOutOfBoundsException if no button has that text.
        return find(p, JButton.class, text).get(0);
    }

    private static void click(SorterPanelT p, String text) throws Exception {
        // invokeAndWait returns only after the click's listeners have run on the event thread.
        SwingUtilities.invokeAndWait(button(p, text)::doClick);
    }

    /** Runs the action that opens a modal dialog, then types the text, if any, and clicks the button. */
    private static void answer(Runnable opens, String text, String buttonKey) throws Exception {
        CountDownLatch closed = new CountDownLatch(1);
        // invokeLater is needed because a modal dialog blocks the event-thread call until it
        // closes; the latch counts down only once the action returns, that is after the dialog is
        // gone.
        SwingUtilities.invokeLater(() -> {
            opens.run();
            closed.countDown();
        });
        JDialog[] dialog = new JDialog[1];
        // Polls until a showing JDialog exists; if several show, the last one found is used.
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    dialog[0] = (JDialog) w;
                }
            }
            return dialog[0] != null;
        });
        SwingUtilities.invokeAndWait(() -> {
            if (text != null) {
                find(dialog[0], JTextField.class, null).get(0).setText(text);
            }
            find(dialog[0], JButton.class, UIManager.getString(buttonKey)).get(0).doClick();
        });
        // Fails unless the action returned, and so the dialog closed, within ten seconds.
        assertTrue(closed.await(10, TimeUnit.SECONDS));
    }

    private static List<SorterPanelT> panels(Frame f) {
        return find(f, SorterPanelT.class, null);
    }

    private static <T extends Component> List<T> find(Container c, Class<T> type, String text) {
        List<T> found = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)
                    && (text == null || text.equals(((JButton) child).getText()))) {
                found.add(type.cast(child));
            }
            // Descends depth first, so matches come back in component order.
            if (child instanceof Container) {
                found.addAll(find((Container) child, type, text));
            }
        }
        return found;
    }

    private static VisualArray array(SorterPanelT p) {
        return (VisualArray) field(p, "array");
    }

    private static Sorter sorter(SorterPanelT p) {
        return (Sorter) field(p, "sorter");
    }

    private static Object field(Object o, String name) {
        try {
            // getDeclaredField looks only at the runtime class itself, not its superclasses.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms and fails with "timed out" once 60 seconds have passed.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }
}
