package quarivia;

import java.awt.BorderLayout;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

// ================================
// Class: LogFrame
// ================================

// The log window: the log lines in a text area that cannot be edited.

public class LogFrame extends JFrame {

    JTextArea textArea = new JTextArea(20, 60);
    JScrollPane scrollPane = new JScrollPane(textArea);

    public LogFrame() {
        super("Logs");
        textArea.setEditable(false);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(scrollPane, BorderLayout.CENTER);
        setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
    }

    /**
     * Appends one line. The text area is changed on the event thread.
     */
    public void addLine(String line) {
        final String s = (line == null ? "" : line) + "\n";
        if (SwingUtilities.isEventDispatchThread()) {
            append(s);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    append(s);
                }
            });
        }
    }

    private void append(String s) {
        textArea.append(s);
        textArea.setCaretPosition(textArea.getDocument().getLength());
    }

    /**
     * The text shown, with every line added before this call.
     */
    public String getText() {
        if (SwingUtilities.isEventDispatchThread()) {
            return textArea.getText();
        }
        final String[] text = new String[1];
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    text[0] = textArea.getText();
                }
            });
        } catch (Exception e) {
            return textArea.getText();
        }
        return text[0];
    }
}
