/**
 * An integer sequence that a sorter reads, compares and swaps by index.
 */
interface Array{
    public int size();
    public int get(int i);
    public int compare(int a, int b);
    public void swap(int a, int b);
}
