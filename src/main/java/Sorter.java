/*
 * Base for sorting algorithms that run on a background thread over an Array. The constructor
 * records the start time and at once starts a worker over the whole index range, which calls the
 * subclass's sort. The threads counter tracks live workers, so isDone and getTime depend on it,
 * and the last worker to finish beeps. interrupt only sets a flag that the sort loops poll.
 */
import java.awt.Toolkit;
import java.util.Date;

public abstract class Sorter{
    protected volatile int threads = 0;
    protected Array array;
    protected long stime;
    protected long time;
    protected volatile boolean interruptFlag = false;
    protected volatile boolean completed = false;

    public Sorter(Array array){
        this.array = array;
        stime = new Date().getTime();
        new SThread(0, array.size() - 1).start();
    }

    public boolean isDone(){
        if (threads == 0){
            return true;
        }
        return false;
    }

    public boolean isCompleted(){
        return completed;
    }

    public void interrupt(){ interruptFlag = true; }

    public long getTime(){
        // Elapsed time is refreshed only while a worker is alive, so after the last one ends the
        // reading stays fixed.
        if (threads > 0){
            time = new Date().getTime() - stime;
        }
        return time;
    }

    protected abstract void sort(int l, int r);   

    protected class SThread extends Thread{
        private int l, r;
       
        public SThread(int l, int r){
            this.l = l;
            this.r = r;
            // The worker is counted before it starts, so isDone already returns false when the
            // Sorter constructor returns.
            threads++;
        }
       
        public void run(){
            sort(l, r);
            if (--threads == 0){
                Toolkit.getDefaultToolkit().beep();
            }
        }
     }
}
