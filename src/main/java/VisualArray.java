/*
 * An Array of randomly valued discs that counts reads and writes and links the sorter to the
 * display. swap exchanges two discs, marks them as swapping and then blocks the sorting thread
 * until the painter has called swapDone for both, so each exchange is shown before sorting
 * continues. Each disc records its old and new index for the animation, plus a fading highlight
 * that is set whenever its value is read.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.util.Random;

class VisualArray implements Array {
    private static Random rand = new Random();
    private IntDisc[] elements;
    /**
     * Counts the swapDone calls still due for the pending swap: swap adds 2 and each swapDone
     * removes 1.
     */
    private int swapCounter = 0;
    private long readOps = 0;
    private long writeOps = 0;

    public VisualArray(int size) {
        elements = new IntDisc[size];
        for (int i = 0; i < size; i++) {
            elements[i] = new IntDisc();
        }
    }
    
    public void reset(){
    	writeOps = 0;
    	readOps = 0;
    }

    public int size() {
        return elements.length;
    }

    public int get(int i) {
        // Every element read is counted, including the two made by each compare.
        ++readOps;
    	return elements[i].value();
    }

    public int compare(int a, int b) {
    	// Each compare adds 2 reads, 1 per get. Values 0..99 keep the difference exact.
    	return get(a) - get(b);
    }

    public IntDisc getDisc(int i) {
        return elements[i];
    }

    public long getReadOps() {
		return readOps;
	}

    public long getWriteOps() {
		return writeOps;
	}
    
    /**
     * The exchange counts as two reads and two writes. wait releases this object's monitor, so the
     * painter can enter swapDone, and the sorter thread resumes after notify.
     */
    public synchronized void swap(int a, int b) {
    	swapCounter += 2;
        readOps += 2;
        writeOps += 2;
    	elements[a].setSwapping(true, a, b);
        elements[b].setSwapping(true, b, a);
        IntDisc tmp = elements[a];
        elements[a] = elements[b];
        elements[b] = tmp;
        try {
        	if (swapCounter > 0) wait();
		} catch (Exception e) {}
    }
    
    public synchronized void swapDone(int index) {
        elements[index].setSwapping(false, 0, 0);
    	// Notifies only when the count reaches zero, after both discs of the swap have arrived. A
    	// call with nothing pending leaves the count alone.
    	if (swapCounter > 0 && --swapCounter == 0) notify();
    }

    class IntDisc {
        private int value;
        private boolean swapping;
        /**
         * Position before and after the current swap, which the painter uses to plan the disc's
         * path.
         */
        private int oldIndex;
        /**
         * Current x during the animation, -1 until the first frame sets it.
         */
        private int oldX;
        private int index;
        private int x;// where is the disc this one is swapped with.
        private int step = 1;
        /**
         * Highlight strength: set to 255 on each read and lowered by one per draw, so the colour
         * fades from green to blue.
         */
        private int touched = 0;
        
        public IntDisc() {
            super();
            // Values run from 0 to 99.
            value = rand.nextInt(100);
        }

        public boolean isSwapping() {
            return swapping;
        }

        public void setSwapping(boolean s, int oI, int i) {            
                swapping = s;
                oldIndex = oI;
                oldX = -1;
                index = i;
                x = -1;
        }

        public int value() { 
            if (touched < 255) {
            	touched = 255; 
            }
            return value; 
        }

        public int getY() {
            return value;
        }

        public int getOldIndex() {
            return oldIndex;
        }

        public int getOldX() {
            return oldX;
        }

        public int getIndex() {
            return index;
        }

        public int getX() {
            return x;
        }

        public void setOldX(int x) {
            oldX = x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public void setStep(int s) {
            step = s;
        }

        public int getStep() {
            return step;
        }
        
        public void draw(Graphics g, int x, int y){
            // Pads the value to two digits: value 7 gives "107", then "07".
            String s = "" + (100 + value);
            s = s.substring(1);
            // A swapping disc is red. Otherwise, touched mixes green and blue, and a disc with
            // touched at zero is plain blue.
            g.setColor(swapping? Color.red : touched > 0 ? new Color(0, touched, 255 - touched) : Color.blue);
            g.fillOval(x - 15, y - 15, 30, 30);
            g.setColor(Color.yellow);
            g.drawOval(x - 15, y - 15, 30, 30);
            g.setColor(Color.white);
            g.drawString(s, x - 8, y + 6);
            if (touched > 0) {
            	--touched;
            }
            
        }
    }
}
