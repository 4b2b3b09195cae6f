/*
 * One self-contained sorting view: a button bar and a drawing panel that share the current
 * VisualArray and Sorter. A sort button starts a Sorter only when none is running. The sorter's
 * thread then blocks in VisualArray.swap, while the painter's timer thread repaints, slides the
 * swapping discs a little each frame and calls swapDone as each arrives, which releases the
 * sorter. New and Size replace the array only while no sorter is running.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class SorterPanelT extends JPanel{
    private static final long serialVersionUID = 1L;
    private PainterPanel painter;
    private VisualArray  array;
    private int arraySize;
    private Sorter sorter;

    public SorterPanelT(int aSize){
        arraySize = aSize;
        painter = new PainterPanel();
        create();
        JPanel buttP =  new JPanel();
        buttP.setBackground(Color.black);
        JButton newB = new JButton("New");
        JButton sizeB = new JButton("Size");
        JButton qSortB = new JButton("QuickS");
        JButton sSortB = new JButton("SelectS");
        JButton bSortB = new JButton("BubbleS");
        JButton interruptB = new JButton("Interrupt");
        buttP.add(newB);
        buttP.add(sizeB);
        buttP.add(sSortB);
        buttP.add(bSortB);
        buttP.add(qSortB);
        buttP.add(interruptB);
        setLayout(new BorderLayout());
        add(buttP, BorderLayout.SOUTH);
        add(painter, BorderLayout.CENTER);
        qSortB.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                sort("quick");
            }
        });
        sSortB.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                sort("select");
            }
        });
        bSortB.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                sort("bubble");
            }
        });
        sizeB.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                changeArraySize();
            }
        });
        newB.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                create();
            }
        });
        interruptB.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                interrupt();
            }
        });
    }

    private void sort(String type){
        // A running sorter is never replaced, so a click during sorting is ignored. The counters
        // are zeroed but the array is not reshuffled, so the next sort works on the array as the
        // previous one left it.
        if (sorter == null || sorter.isDone()){
            array.reset();
            sorter = SorterFactory.getSorter(array, type);
        }
    }

    private void create(){
    	// While a sorter runs, only a repaint happens and the running thread keeps its array.
    	// Clearing sorter hides the statistics line until the next sort.
    	if (sorter == null || sorter.isDone()){
    		sorter = null;
        	array = new VisualArray(arraySize);
        	painter.setArray(array);
    	}
    	painter.repaint();
    }
   
    private void interrupt(){
        if (sorter != null){
            sorter.interrupt();
        }
    }
   
    private void changeArraySize(){
        String stringS = JOptionPane.showInputDialog(this, "<html>Current size = " + arraySize + "<br>Sizes &lt; 100 recommended.<br>Enter new array size:</html>");
        try{
            // Cancel yields null and non-numeric text throws; both, like values of zero or less,
            // leave the size unchanged. A size entered during sorting takes effect at the next
            // New, because create keeps the old array while the sorter runs.
            int s = Integer.parseInt(stringS);
            if (s > 0){
                arraySize = s;
                create();
            }
        }catch (Exception e) {}
    }

    class PainterPanel extends JPanel {
        private static final long serialVersionUID = 1L;
        private VisualArray array = null;
        /**
         * The first paint creates the buffer whatever these hold, because image is still null.
         */
        private int pwidth = getWidth();
        private int pheight = getHeight();
        private Image image;
        private Graphics gg;
        private PThread pthread;
        /**
         * Holds the indexes of discs being swapped in the current frame. Two slots suffice because
         * swap blocks the single sorter thread until both discs of one swap are released.
         */
        private int[] si = new int[2];
        private int sc = 0;
        /**
         * Repaint interval in milliseconds for PThread: 20 while a swap is animating, 100
         * otherwise.
         */
        private int delay = 100;
        private String info = "";

        public PainterPanel() {
            super(true);
            setBackground(Color.black);
            setFont(getFont().deriveFont(Font.BOLD));
        }

        public void setArray(VisualArray a){
            array = a;
            // Each panel gets only one repaint thread, and later arrays reuse it.
            if (pthread == null){
               pthread = new PThread();
            }
            repaint();
        }

        public void paint(Graphics g) {
            int w = getWidth();
            int h = getHeight();
            // The off-screen buffer is rebuilt when the component size changes. All drawing goes
            // to gg and is copied to the screen at the end.
            if (pwidth != w || pheight != h || image == null || gg == null){
                pwidth = w;
                pheight = h;
                image = createImage(pwidth, pheight);
                gg = image.getGraphics();
                super.paint(gg);
            }
            Insets insets = getInsets();
            int height = h - (insets.bottom + insets.top);
            int width = w - (insets.left + insets.right);
            gg.setColor(Color.black);
            gg.fillRect(0, 0, width, height);
            if (sorter != null){
            	info = "Read operations: " + array.getReadOps() + ", Write operations: "+ array.getWriteOps() + ", Time: " + sorter.getTime()/1000;
                gg.setColor(Color.white);
                gg.drawString(info, 5, 15);
            }
            if (array != null){
                sc = 0;
                // Values run from 0 to 99, so splitting the height into 102 units leaves a margin.
                // For example, height 510 gives yscale 5, and value 50 is drawn 250 pixels above
                // height - 15.
                double yscale = height/102.0;
                // The width is split into size + 2 slots, and each disc is drawn 30 pixels right
                // of its slot.
                double xscale = ((double) width)/(array.size() + 2);
                for (int i = 0; i < array.size(); i++){
                     VisualArray.IntDisc d = array.getDisc(i);
                     int y = height - 15 - (int) (d.getY() * yscale + 0.5);
                     int x = insets.left + (int)(xscale * i + 0.5);
                     // Swapping discs are drawn after the others so they appear on top. A vertical
                     // line marks the column each one is heading to.
                     if (!d.isSwapping()){
                         d.draw(gg, x + 30, y);
                     } else {
                         gg.drawLine(x + 30, 0, x + 30, height);
                         si[sc++] = i;
                     }
                }
                for (int i = 0; i < sc; i++){
                     VisualArray.IntDisc d = array.getDisc(si[i]);
                     int y = height - 15 - (int) (d.getY() * yscale + 0.5);
                     int oi = d.getOldIndex();
                     int ind = d.getIndex();
                     // Each frame moves about a tenth of the full distance. For example, a swap
                     // from index 2 to 5 with xscale 10 gives step 3.
                     int step = (int) (Math.abs(ind - oi) * xscale * 0.1);
                     int tx = insets.left + (int) (xscale * si[i] + 0.5);
                     int x = d.getOldX();
                     // oldX is -1 right after setSwapping, so the first frame starts from the old
                     // column.
                     if (x == -1){
                        x = insets.left + (int) (xscale * oi + 0.5);
                     }
                     // Arrival clears this disc's swapping state. The second swapDone of a swap
                     // wakes the sorter.
                     if (x == tx){
                        array.swapDone(si[i]);
                     } else {
                        x += dx(x, tx, step);
                     }
                     d.setOldX(x);
                     d.draw(gg, x + 30, y);
                }
                delay = sc > 0? 20 : 100;
            }
            g.drawImage(image, 0, 0, this);
        }

        /**
         * Returns a signed move toward tx that never overshoots and is at least 1 pixel. For
         * example, x 43, tx 45 and step 3 give +2.
         */
        private int dx(int x, int tx, int step){
            int sign = x > tx? -1 : 1;
            if (step > sign*(tx - x)){
                step = sign*(tx - x);
            }
            if (step < 1){
                step = 1;
            }
            return step*sign;
        }

        private class PThread extends Thread{
            public PThread(){
                start();
            }
            public void run(){
                // Loops without end, driving both the animation and the refresh of the statistics
                // line.
                while(true){
                    repaint();
                    try{
                        sleep(delay);
                    } catch (Exception e){}
                }
            }
       }
    }
}
