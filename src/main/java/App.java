/*
 * Starts the program: main reads an optional array size and mode flag, and the constructor builds
 * a window holding one sorting panel, or four independent panels in a 2×2 grid, each with its own
 * array and sorter. Closing the window goes through a confirmation dialog.
 */
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

@SuppressWarnings("serial")
public class App extends JFrame {

    public App(int aSize, boolean fourMode) {
        super("Visualizaion of sorting algorithms (by Sam Sample, Example University)");
        // The frame does nothing on close by itself, so QuitListener.windowClosing decides whether
        // the program ends.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        Container c = getContentPane();
        if (fourMode) {
            c.setLayout(new GridLayout(2, 2));
            for (int i = 0; i < 4; i++) {
                c.add(new SorterPanelT(aSize));
            }
        } else {
            c.add(new SorterPanelT(aSize));
        }
        QuitListener qL = new QuitListener();
        addWindowListener(qL);
        setSize(800, 600);
        setVisible(true);
    }

    class QuitListener extends WindowAdapter implements ActionListener{
        public void actionPerformed(ActionEvent e){
            quit();
        }
        public void windowClosing(WindowEvent e){
            quit();
        }
        private void quit(){
            // Only Yes ends the process, because YES_OPTION and OK_OPTION share the value 0. No,
            // Cancel or closing the dialog keep the program running.
            if (JOptionPane.showConfirmDialog(App.this, "Do You really want to quit?")==JOptionPane.OK_OPTION){
                System.exit(0);
            }
        }
    }

    public static void main(String[] args) {
        // Any second argument turns on four-panel mode. For example, "30 x" gives four panels of
        // 30 elements.
        if (args.length > 0) {
            new App(Integer.parseInt(args[0]), args.length > 1);
        } else {
            new App(50, false);
        }
    }

}
