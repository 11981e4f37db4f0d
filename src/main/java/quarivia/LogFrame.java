package quarivia;

import java.awt.BorderLayout;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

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

    // Appends one line, on the thread that logs it (the loader's), like the rest of the window.
    public void addLine(String line) {
        textArea.append(line + "\n");
    }

    public String getText() {
        return textArea.getText();
    }
}
