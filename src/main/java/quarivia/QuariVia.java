/*
 * A Swing phone window that runs either as an applet or, through main, as a standalone program in
 * its own frame. main joins its arguments into the CRLF-separated commandline, marks the run as
 * standalone, puts the applet into a frame and calls init and start, as a browser would. init
 * passes the work to SettingsLoader, which calls jbInit to build the window near the end of
 * loadConfig. The Get/Set field methods connect the text fields to the loaded settings. Logging,
 * translation, volume loading and page parameters all go through common, and each of those methods
 * checks first whether common exists.
 */
package quarivia;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.plaf.UIResource;

// ================================
// Class: QuariVia
// ================================

// The phone: the applet, its window and the fields the settings loader fills in.

@SuppressWarnings("removal")
public class QuariVia extends JApplet {

    // command line of the standalone start, one name=value per line, starting and ending with CRLF
    public static String commandline = "";
    // the frame made by the last main() call
    public static JFrame frame = null;

    /**
     * Starts out null, and nothing in this class assigns it. Every method here that uses it tests
     * for null first and then returns, prints to stdout or prints the stack trace.
     */
    PhoneSettings common = null;
    /**
     * Only main sets this to true. getParameter(name, def) reads system properties only when it is
     * set, and LogEnvironment reports it.
     */
    boolean isStandalone = false;
    Locale deflocale = null;
    int[] blinkiglines = new int[6];
    int modulestatus = 0;
    Thread mainthread = null;
    Thread asynccfgsave = null;
    int generatedhkeys = 0;
    LogFrame logframe = null;
    /**
     * Holds the value returned by common.loadSavedSettings() in LoadSettings.
     */
    int loadedcfgfileversion = 0;

    boolean auto_call = false;
    boolean auto_capabilityrequest = false;
    boolean auto_natkeepalive = false;
    int auto_register = 0;

    String cfgproxyaddress = "";
    String origproxyaddress = "";
    String usr_proxydomainandport = "";
    /**
     * SetFieldServer writes this together with field_server, so it keeps the last value that was
     * set even after the user edits the field; GetFieldServer reads the field instead.
     */
    String serverdomainandport = "";

    String color_background = "";
    String color_buton_background = "";
    String color_buton_foreground = "";
    String color_edit_background = "";
    String color_edit_foreground = "";
    String color_label_background = "";
    String color_label_foreground = "";
    String color_other_foreground = "";

    boolean wrongserveraddress = false;
    boolean hascalltosetting = false;
    boolean iscompact = false;
    boolean usestatuscolors = false;
    int runtimerdone = 0;
    Color deftextcolor = null;
    // shown in label5 by the 100 ms UI tick
    volatile String statustext = "";

    String codecs = "";
    String prefcodec = "";

    // dial pad
    JButton jButton1 = new JButton();
    JButton jButton2 = new JButton();
    JButton jButton3 = new JButton();
    JButton jButton4 = new JButton();
    JButton jButton5 = new JButton();
    JButton jButton6 = new JButton();
    JButton jButton7 = new JButton();
    JButton jButton8 = new JButton();
    JButton jButton9 = new JButton();
    JButton jButton10 = new JButton();
    JButton jButton11 = new JButton();
    JButton jButton12 = new JButton();
    // other buttons
    JButton jButton13 = new JButton();
    JButton jButton14 = new JButton();
    JButton jButton15 = new JButton();
    JButton jButton16 = new JButton();
    JButton jButton17 = new JButton();
    JButton jButton18 = new JButton();
    JButton jButton19 = new JButton();
    JButton jButton20 = new JButton();
    JButton jButton21 = new JButton();
    JButton jButton22 = new JButton();
    JButton jButton23 = new JButton();
    JButton jButton24 = new JButton();
    JButton jButton25 = new JButton();
    JButton jButton26 = new JButton();
    JButton jButton27 = new JButton();
    JButton jButton28 = new JButton();
    JButton jButton29 = new JButton();
    JButton jButton30 = new JButton();
    JButton jButton31 = new JButton();
    JButton button1 = new JButton();
    JButton button2 = new JButton();
    JButton button3 = new JButton();
    JButton button4 = new JButton();
    JButton button5 = new JButton();

    JLabel label1 = new JLabel();
    JLabel label2 = new JLabel();
    JLabel label3 = new JLabel();
    JLabel label4 = new JLabel();
    JLabel label5 = new JLabel();
    JLabel label7 = new JLabel();
    JLabel jLabel1 = new JLabel();
    JLabel jLabel2 = new JLabel();
    JLabel jLabel3 = new JLabel();
    JLabel jLabel4 = new JLabel();
    JLabel jLabel1xx = new JLabel();

    /**
     * Each slider runs from 0 to 100. LoadVolumeSettings passes the current position of slider 1
     * or 2 as the default for the loaded value.
     */
    JSlider jSlider1 = new JSlider(0, 100);
    JSlider jSlider2 = new JSlider(0, 100);
    JSlider jSlider3 = new JSlider(0, 100);
    JSlider jSlider4 = new JSlider(0, 100);

    JCheckBox jCheckBox1 = new JCheckBox();
    JTextArea jTextArea1 = new JTextArea(4, 20);
    JScrollPane jScrollPane1 = new JScrollPane(jTextArea1);

    JTextField field_server = new JTextField(20);
    JTextField field_username = new JTextField(20);
    JTextField field_authusername = new JTextField(20);
    JTextField field_displayname = new JTextField(20);
    JTextField field_callto = new JTextField(20);
    JPasswordField field_password = new JPasswordField(20);

    public QuariVia() {
        super();
        // the debug button is shown only at high log levels (SettingsLoader.loadSettings)
        jButton29.setVisible(false);
    }

    /**
     * Standalone start: each argument name=value becomes one line of commandline.
     */
    public static void main(String[] args) {
        // Starting with CRLF puts every entry, the first one included, between two CRLFs:
        // arguments {"a=1","b=2"} give "\r\na=1\r\nb=2\r\n", and an empty array gives just "\r\n".
        StringBuilder sb = new StringBuilder("\r\n");
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                // Null array entries are skipped, so they add no empty lines.
                if (args[i] != null) sb.append(args[i]).append("\r\n");
            }
        }
        commandline = sb.toString();
        // The static flag is set before the applet is created and initialised, so it already holds
        // while the settings are loaded.
        PhoneSettings.isStandaloneApp = true;

        QuariVia applet = new QuariVia();
        // Must be set before init, so that getParameter(name, def) can fall back to system
        // properties during settings loading.
        applet.isStandalone = true;

        JFrame f = new JFrame(PhoneSettings.appName);
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // The applet goes into the frame and the static frame is stored before init runs, so
        // jbInit fills the content pane that is already shown in this frame.
        f.getContentPane().add(applet, BorderLayout.CENTER);
        frame = f;

        // The applet is laid out before pack, so pack sizes the window from the preferred sizes of
        // the built panels; setLocationRelativeTo(null) then centres it on the screen.
        applet.init();
        applet.start();

        f.pack();
        f.setLocationRelativeTo(null);
        f.setVisible(true);
    }

    public void init() {
        try {
            // The loader receives common cast to PhoneCore; unless something set common before
            // this call, that is null.
            new SettingsLoader(this, (PhoneCore) common).init();
        } catch (Throwable t) {
            if (common != null) common.logException(1, "init", t);
            else t.printStackTrace();
        }
    }

    /**
     * JApplet.getParameter throws a NullPointerException when there is no applet stub
     * (standalone start): there is no parameter then.
     */
    public String getParameter(String name) {
        try {
            return super.getParameter(name);
        } catch (NullPointerException e) {
            return null;
        }
    }

    /**
     * The applet parameter, or the system property when standalone, as a number.
     */
    public int getParameter(String name, int def) {
        String value = getParameter(name);
        // The system property is used only when the applet parameter is missing and the run is
        // standalone, so -Dname=5 gives 5 there.
        if (value == null && isStandalone) {
            value = System.getProperty(name);
        }
        if (value == null) return def;
        // Any text found is converted by PhoneSettings.parseInt with the same default.
        return PhoneSettings.parseInt(value, def);
    }

    /**
     * Lays out the window, near the end of SettingsLoader.loadConfig.
     */
    public void jbInit() {
        // All captions are set in English here. TranslateGUI translates whatever text is present
        // when it runs, so it must run after this method for these captions to be translated.
        jButton1.setText("1");
        jButton2.setText("2");
        jButton3.setText("3");
        jButton4.setText("4");
        jButton5.setText("5");
        jButton6.setText("6");
        jButton7.setText("7");
        jButton8.setText("8");
        jButton9.setText("9");
        jButton10.setText("*");
        jButton11.setText("0");
        jButton12.setText("#");

        jButton13.setText("Chat");
        jButton14.setText("Compact");
        jButton15.setText("Message");
        jButton16.setText("Logs");
        jButton17.setText("Transfer");
        jButton18.setText("Hold");
        jButton19.setText("Mute");
        jButton20.setText("Line 1");
        jButton21.setText("Line 2");
        jButton22.setText("Line 3");
        jButton24.setText("Line 4");
        jButton23.setText("Audio");
        jButton25.setText("Conference");
        // Buttons 26, 27 and 28 get only tooltips and no text, so TranslateGUI, which reads
        // getText, leaves them as they are.
        jButton26.setToolTipText("Speaker");
        jButton27.setToolTipText("Microphone");
        jButton28.setToolTipText(PhoneSettings.appName);
        jButton29.setText("Debug");
        jButton30.setText("Video");
        jButton31.setText("Stop video");
        button1.setText("Call");
        button2.setText("Hangup");
        button3.setText("Send");
        button4.setText("Clear");
        button5.setText("Close");

        label4.setText("Server");
        label2.setText("Username");
        label1.setText("Password");
        jLabel1.setText("Auth username");
        jLabel4.setText("Display name");
        label3.setText("Call to");
        jCheckBox1.setText("Save password");
        jLabel2.setText("Speaker");
        jLabel3.setText("Microphone");
        // A fixed preferred size keeps the status label's size independent of its text when pack
        // lays out the window.
        label5.setPreferredSize(new Dimension(240, 20));

        jTextArea1.setLineWrap(true);
        jTextArea1.setWrapStyleWord(true);

        // The Logs button is the only one that gets a listener in this class. It does nothing
        // until logframe has been assigned.
        jButton16.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (logframe != null) {
                    logframe.setVisible(true);
                    logframe.toFront();
                }
            }
        });

        // account fields
        JPanel formPanel = new JPanel(new GridBagLayout());
        // Rows 0 to 6 of the account grid: the caption goes in column 0 and the field in column 1,
        // which takes the extra width.
        addRow(formPanel, 0, label4, field_server);
        addRow(formPanel, 1, label2, field_username);
        addRow(formPanel, 2, label1, field_password);
        addRow(formPanel, 3, jLabel1, field_authusername);
        addRow(formPanel, 4, jLabel4, field_displayname);
        addRow(formPanel, 5, label3, field_callto);
        // The last row pairs the check box with jLabel1xx, which gets no text in this class.
        addRow(formPanel, 6, jCheckBox1, jLabel1xx);

        JPanel topPanel = new JPanel(new BorderLayout());
        topPanel.add(jButton28, BorderLayout.WEST);
        topPanel.add(formPanel, BorderLayout.CENTER);
        topPanel.add(label7, BorderLayout.SOUTH);

        // dial pad
        JPanel padPanel = new JPanel(new GridLayout(4, 3, 2, 2));
        padPanel.add(jButton1);
        padPanel.add(jButton2);
        padPanel.add(jButton3);
        padPanel.add(jButton4);
        padPanel.add(jButton5);
        padPanel.add(jButton6);
        padPanel.add(jButton7);
        padPanel.add(jButton8);
        padPanel.add(jButton9);
        padPanel.add(jButton10);
        padPanel.add(jButton11);
        padPanel.add(jButton12);

        // line buttons
        JPanel linePanel = new JPanel();
        linePanel.setLayout(new BoxLayout(linePanel, BoxLayout.Y_AXIS));
        linePanel.add(jButton20);
        linePanel.add(jButton21);
        linePanel.add(jButton22);
        linePanel.add(jButton24);

        // call and other buttons
        JPanel callPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 4, 2));
        callPanel.add(button1);
        callPanel.add(button2);
        callPanel.add(jButton14);
        callPanel.add(jButton15);
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 4, 2));
        buttonPanel.add(jButton13);
        buttonPanel.add(jButton17);
        buttonPanel.add(jButton18);
        buttonPanel.add(jButton19);
        buttonPanel.add(jButton23);
        buttonPanel.add(jButton25);
        buttonPanel.add(jButton30);
        buttonPanel.add(jButton31);
        buttonPanel.add(jButton16);
        buttonPanel.add(jButton29);
        // The two flow rows share one GridLayout column, so both get the same height.
        JPanel buttonsPanel = new JPanel(new GridLayout(2, 1));
        buttonsPanel.add(callPanel);
        buttonsPanel.add(buttonPanel);

        JPanel middlePanel = new JPanel(new BorderLayout());
        middlePanel.add(padPanel, BorderLayout.CENTER);
        middlePanel.add(linePanel, BorderLayout.EAST);
        middlePanel.add(buttonsPanel, BorderLayout.SOUTH);

        // volume
        JPanel volumePanel = new JPanel(new GridBagLayout());
        addRow(volumePanel, 0, jLabel2, jSlider1);
        addRow(volumePanel, 1, jLabel3, jSlider2);
        // Rows 2 and 3 use the speaker and microphone buttons instead of labels as captions for
        // sliders 3 and 4.
        addRow(volumePanel, 2, jButton26, jSlider3);
        addRow(volumePanel, 3, jButton27, jSlider4);

        // chat
        JPanel chatButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 2));
        chatButtons.add(button3);
        chatButtons.add(button4);
        chatButtons.add(button5);
        JPanel chatPanel = new JPanel(new BorderLayout());
        chatPanel.add(jScrollPane1, BorderLayout.CENTER);
        chatPanel.add(chatButtons, BorderLayout.SOUTH);

        JPanel bottomPanel = new JPanel();
        bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.Y_AXIS));
        bottomPanel.add(volumePanel);
        bottomPanel.add(chatPanel);

        JPanel statusPanel = new JPanel(new BorderLayout());
        statusPanel.add(label5, BorderLayout.CENTER);

        JPanel southPanel = new JPanel(new BorderLayout());
        southPanel.add(bottomPanel, BorderLayout.CENTER);
        southPanel.add(statusPanel, BorderLayout.SOUTH);

        // North, center and south stack the three panels, and pack adds their preferred heights
        // together.
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(topPanel, BorderLayout.NORTH);
        getContentPane().add(middlePanel, BorderLayout.CENTER);
        getContentPane().add(southPanel, BorderLayout.SOUTH);
    }

    /**
     * The phone's colours reach the parts of the window that have none of their own: the
     * content pane and the panels take the background, the labels and the check box the
     * foreground. (JApplet's constructor sets both before there is a content pane.)
     */
    public void setBackground(Color c) {
        super.setBackground(c);
        if (getRootPane() != null) passColor(getContentPane(), c, true);
    }

    public void setForeground(Color c) {
        super.setForeground(c);
        if (getRootPane() != null) passColor(getContentPane(), c, false);
    }

    // a colour still the look and feel's is no colour of the part's own
    private static void passColor(Component part, Color c, boolean background) {
        // A panel's background is replaced only while it is still a UIResource from the look and
        // feel, so a panel given a colour of its own keeps it. Only JPanels take the background,
        // so buttons, fields, sliders and the scroll pane keep theirs.
        if (background && part instanceof JPanel && part.getBackground() instanceof UIResource) {
            part.setBackground(c);
        }
        // The foreground goes only to labels and check boxes whose foreground is still a
        // UIResource.
        if (!background && (part instanceof JLabel || part instanceof JCheckBox)
                && part.getForeground() instanceof UIResource) {
            part.setForeground(c);
        }
        // Every Swing component is a Container, so the recursion also walks into buttons and
        // labels, whose child lists are normally empty, and reaches panels nested at any depth.
        if (part instanceof Container) {
            Component[] children = ((Container) part).getComponents();
            for (int i = 0; i < children.length; i++) passColor(children[i], c, background);
        }
    }

    // one row of a GridBagLayout panel: a caption and the part it names
    private void addRow(JPanel panel, int row, Component caption, Component part) {
        // The caption sits left-aligned at its own width. The second cell gets fresh constraints
        // with weightx 1 and horizontal fill, so the extra width goes to the field column. Both
        // cells use insets of 1 pixel vertically and 2 pixels horizontally.
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = row;
        c.insets = new Insets(1, 2, 1, 2);
        c.gridx = 0;
        c.anchor = GridBagConstraints.WEST;
        panel.add(caption, c);
        c = new GridBagConstraints();
        c.gridy = row;
        c.insets = new Insets(1, 2, 1, 2);
        c.gridx = 1;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        panel.add(part, c);
    }

    public void PutToDebugLog(int level, String text) {
        // Until common exists, messages go to stdout and the level is dropped.
        if (common != null) {
            common.log(level, text);
        } else {
            System.out.println(text);
        }
    }

    public void LogEnvironment() {
        // Logged at level 3. A missing property appears as "null" through string concatenation.
        PutToDebugLog(3, "EVENT,environment java " + System.getProperty("java.version")
                + ", vendor " + System.getProperty("java.vendor")
                + ", os " + System.getProperty("os.name") + " " + System.getProperty("os.version")
                + " " + System.getProperty("os.arch")
                + ", user dir " + System.getProperty("user.dir")
                + ", user home " + System.getProperty("user.home")
                + ", standalone " + isStandalone);
    }

    public void TranslateGUI() {
        if (common == null) return;
        // The check box is included because JCheckBox is an AbstractButton.
        AbstractButton[] buttons = {
            jButton1, jButton2, jButton3, jButton4, jButton5, jButton6, jButton7, jButton8,
            jButton9, jButton10, jButton11, jButton12, jButton13, jButton14, jButton15, jButton16,
            jButton17, jButton18, jButton19, jButton20, jButton21, jButton22, jButton23, jButton24,
            jButton25, jButton26, jButton27, jButton28, jButton29, jButton30, jButton31,
            button1, button2, button3, button4, button5, jCheckBox1
        };
        for (int i = 0; i < buttons.length; i++) {
            String s = buttons[i].getText();
            // Empty texts are skipped, so tooltip-only buttons keep their tooltips untranslated.
            if (s != null && s.length() > 0) {
                buttons[i].setText(common.translate(s));
            }
        }
        // label5 and jLabel1xx are not in this list, so neither the status line nor that label is
        // translated here.
        JLabel[] labels = {
            label1, label2, label3, label4, label7, jLabel1, jLabel2, jLabel3, jLabel4
        };
        for (int i = 0; i < labels.length; i++) {
            String s = labels[i].getText();
            if (s != null && s.length() > 0) {
                labels[i].setText(common.translate(s));
            }
        }
    }

    public void LoadSettings() {
        if (common == null) return;
        loadedcfgfileversion = common.loadSavedSettings();
    }

    public void LoadVolumeSettings(boolean speaker) {
        if (common == null) return;
        if (speaker) {
            // JSlider.setValue clamps into the slider's range, so any returned value ends up
            // between 0 and 100.
            jSlider1.setValue(common.loadVolume(true, jSlider1.getValue()));
        } else {
            jSlider2.setValue(common.loadVolume(false, jSlider2.getValue()));
        }
    }

    public String GetFieldServer() {
        return textOf(field_server.getText());
    }

    public String GetFieldUsername() {
        return textOf(field_username.getText());
    }

    public String GetFieldAuthusername() {
        return textOf(field_authusername.getText());
    }

    public String GetFieldDisplayname() {
        return textOf(field_displayname.getText());
    }

    public String GetFieldCallto() {
        return textOf(field_callto.getText());
    }

    public String GetFieldPwd() {
        // Unlike the other fields, the password is not trimmed, so leading and trailing spaces are
        // kept.
        char[] pwd = field_password.getPassword();
        if (pwd == null) return "";
        return new String(pwd);
    }

    /**
     * Null becomes "" and any other text is trimmed, so " 100 " gives "100".
     */
    private static String textOf(String s) {
        if (s == null) return "";
        return s.trim();
    }

    public void SetFieldServer(String s, boolean x) {
        if (s == null) s = "";
        serverdomainandport = s;
        field_server.setText(s);
    }

    public void SetFieldCallto(String s, boolean x) {
        if (s == null) s = "";
        field_callto.setText(s);
    }

    public void SetFieldPwd(String s) {
        if (s == null) s = "";
        field_password.setText(s);
    }

    public void SetFieldUsername(String s) {
        if (s == null) s = "";
        field_username.setText(s);
    }

    public void SetFieldAuthusername(String s) {
        if (s == null) s = "";
        field_authusername.setText(s);
    }

    public void SetFieldDisplayname(String s) {
        if (s == null) s = "";
        field_displayname.setText(s);
    }

    public void SetStatusText(String s) {
        if (s == null) s = "";
        // Only the field is written here, and no Swing call is made. Because null becomes "", this
        // setter never stores null.
        statustext = s;
    }

    public void SetCodec(String s) {
        if (s == null) s = "";
        codecs = s;
    }

    public void SetPrefCodec(String s) {
        if (s == null) s = "";
        prefcodec = s;
    }

    public void InitJSObj() {
        // the page's script bridge needs a browser: there is none here
        PutToDebugLog(5, "EVENT,no script bridge (not in a browser)");
    }

    public void API_SetAChange() {
        PutToDebugLog(3, "EVENT,API_SetAChange");
    }

    public void API_SetBChange() {
        PutToDebugLog(3, "EVENT,API_SetBChange");
    }

    /**
     * Sets the page URL's parameters, for example "a=1&b=2".
     */
    public void parseDOCParams(String query) {
        if (query == null || common == null) return;
        // The fragment is cut off at the first '#', so "a=1&b=2#top" becomes "a=1&b=2".
        if (query.indexOf('#') >= 0) query = query.substring(0, query.indexOf('#'));
        String[] pairs = query.split("&");
        for (int i = 0; i < pairs.length; i++) {
            String pair = pairs[i];
            String name = pair;
            String value = "";
            // The text is split at the first '=' only, so "x=a=b" gives name "x" and value "a=b".
            // A pair without '=' gives an empty value.
            int pos = pair.indexOf('=');
            if (pos >= 0) {
                name = pair.substring(0, pos);
                value = pair.substring(pos + 1);
            }
            // Decoding happens after the split, so an encoded %26 or %3D inside a value stays part
            // of that value.
            name = decode(name).trim();
            value = decode(value).trim();
            // Pairs whose name is empty after trimming, such as those from "&&" or "=5", are
            // skipped. An empty query splits into one empty pair and sets nothing.
            if (name.length() > 0) {
                // Each remaining pair goes to common.setParameter with the fixed arguments false,
                // 999 and false.
                common.setParameter(name, value, false, 999, false);
            }
        }
    }

    private static String decode(String s) {
        try {
            // '+' becomes a space and %XX escapes are read as UTF-8. A malformed escape such as
            // "%zz" throws IllegalArgumentException, and the raw text is then returned unchanged.
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }
}
