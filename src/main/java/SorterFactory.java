/**
 * Builds a Sorter for an Array from a type name and holds the three algorithms as inner
 * subclasses. getSorter delegates to one private instance. Each Sorter starts sorting in its
 * constructor, so the returned object is already running. Each sort polls interruptFlag inside its
 * loops and returns early when it is set, so an interrupted run does not set completed to true.
 */
public class SorterFactory{
    private static SorterFactory factory = new SorterFactory();
   
    private SorterFactory(){}

    public static Sorter getSorter(Array array, String type){
        return factory.createSorter(array, type);
    }
   
    private Sorter createSorter(Array array, String type){
        Sorter s = null;
        // Matching ignores case. Any name other than quick or select, including bubble, yields the
        // bubble sorter.
        if (type.toUpperCase().equals("QUICK")){
            s = new QuickSorter(array);
        } else if (type.toUpperCase().equals("SELECT")){
            s = new SelectionSorter(array);
        } else {
            s = new BubbleSorter(array);
        }
        return s;
    }

    class BubbleSorter extends Sorter{
        public BubbleSorter(Array array){
            super(array);
        }

        /**
         * Sorts in both directions. The forward sweep carries the largest value of l..r to r, the
         * backward sweep carries the smallest to l, and then both bounds shrink by one. The loop
         * ends after a round with no swap.
         */
        protected void sort(int l, int r){
           for (;;){
               boolean done = true;
               for (int i = l; i < r; i++){
                   if (interruptFlag){
                        return;
                   }
                   if (array.compare(i, i + 1) > 0){
                            array.swap(i, i + 1);
                            done = false;
                   }
               }
               r--;
               for (int i = r; i > l; i--){
                   if (interruptFlag){
                            return;
                    }
                    if (array.compare(i - 1, i) > 0){
                            array.swap(i - 1, i);
                            done = false;
                    }
                }
                l++;
                if (done) break;
           }
           completed = true;
        }
    }  

    class QuickSorter extends Sorter{
        public QuickSorter(Array array){
            super(array);
        }

        /**
         * Partitions around the midpoint of the range's minimum and maximum rather than around an
         * element. For example, values 3, 9, 1 give min 1, max 9 and mean 5.0, so 3 and 1 end up
         * left of 9.
         */
        protected void sort(int l, int r){
            // Two elements are ordered directly. Ranges of length zero or less fall through with
            // nothing to do.
            if (r - l == 1){
                if (interruptFlag){
                    return;
                }
                if (array.get(l) > array.get(r)){
                    array.swap(l, r);
                }
            } else if (r - l > 1){
                 int v, lp = l, rp = r, max, min;
                 max = min = array.get(l);
                 for (int i = l; i < r; i++){
                    if (interruptFlag){
                        return;
                    }
                     v = array.get(i + 1);
                     if (v > max){
                        max = v;
                     } else if (v < min){
                        min = v;
                     }
                 }
                 double mean = (max + min)/2.0;
                 // lp stops at the first value not below mean, and rp stops at the first value
                 // below it; swapping them moves both to their own side. The lp < r and rp > l
                 // checks keep the scans inside the range.
                 while (lp < rp){
                    if (interruptFlag){
                        return;
                    }
                     while(array.get(lp) < mean && lp < r){
                        lp++;
                     }
                     while (array.get(rp)>= mean && rp > l){
                        rp--;
                     }
                     if (lp < rp){
                         array.swap(lp, rp);
                     }
                 }
                 // If all values are equal, mean equals them, lp stays at l and rp falls to l.
                 // Only sort(l, l) then runs, and the recursion stops.
                 if (rp < r){
                     sort(l, rp);
                 }
                 if (lp > l){
                     sort(lp, r);
                 }
            }
            // This runs at every recursion level. The outermost call writes last, so the final
            // value shows whether an interrupt had been seen by then.
            completed = !interruptFlag;
        }   
    }

   class SelectionSorter extends Sorter{
        public SelectionSorter(Array array){
            super(array);
        }

        /**
         * Exchanges i with any later j that holds a smaller value, so after the inner loop
         * position i holds the minimum of i..r. Every exchange goes through swap and is therefore
         * animated.
         */
        protected void sort(int l, int r){
            for (int i = l; i < r; i++){
                for (int j = i + 1; j < r + 1; j++){
                    if (interruptFlag){
                            return;
                    }
                    if (array.compare(i, j) > 0){
                            array.swap(i, j);
                    }
                }
            }
            completed = true;
        }
   }
}
