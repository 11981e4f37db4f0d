/*
 * Checks how startup arguments shape the window: compact mode, the hidden input fields, the logo
 * button, the line buttons against maxlines, the volume slider sets, the chat controls, and the
 * colour and look-and-feel arguments. It also tests PhoneSettings.parseColor on its own. Controls
 * that must be on screen are checked with isShowing, and those that must be hidden with isVisible.
 * One test installs a look and feel through UIManager, whose state outlives each phone, so it puts
 * Metal back at its end.
 */
package quarivia;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import javax.swing.JLabel;
import javax.swing.UIManager;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

// job 14: compact mode, line buttons, volume controls, chat, logo, hidden fields, colours
class AppearanceTest {

    @AfterEach
    void cleanup() {
        TestPhone.cleanup();
    }

    @Test
    void compactModeAndHiddenFields() throws Exception {
        // compact=true shows jButton14 and hides the server, username and password fields.
        QuariVia phone = TestPhone.start("compact=true");
        assertTrue(phone.jButton14.isShowing());
        assertFalse(phone.field_server.isVisible());
        assertFalse(phone.field_username.isVisible());
        assertFalse(phone.field_password.isVisible());

        // Without arguments, jButton14 stays hidden and the server field is on screen.
        phone = TestPhone.start();
        assertFalse(phone.jButton14.isVisible());
        assertTrue(phone.field_server.isShowing());

        // hideusernamepwdinput hides both credential fields and jCheckBox1 as well.
        phone = TestPhone.start("hideusernamepwdinput=true");
        assertFalse(phone.field_username.isVisible());
        assertFalse(phone.field_password.isVisible());
        assertFalse(phone.jCheckBox1.isVisible());

        // haslogo shows jButton28 with an icon, and with no arguments that button is hidden.
        phone = TestPhone.start("haslogo=true");
        assertTrue(phone.jButton28.isShowing());
        assertNotNull(phone.jButton28.getIcon());
        assertFalse(TestPhone.start().jButton28.isVisible());
    }

    @Test
    void lineButtonsAndVolumeControls() throws Exception {
        // With multilinegui and maxlines=2, jButton20 and jButton21 show, while jButton22 and
        // jButton24 stay hidden.
        QuariVia phone = TestPhone.start("multilinegui=true", "maxlines=2");
        assertTrue(phone.jButton20.isShowing());
        assertTrue(phone.jButton21.isShowing());
        assertFalse(phone.jButton22.isVisible());
        assertFalse(phone.jButton24.isVisible());
        // with line buttons, volume mode 1 is the two plain sliders
        assertTrue(phone.jSlider1.isShowing());
        assertFalse(phone.jSlider3.isVisible());

        // maxlines=4 brings jButton24 on screen, and without multilinegui not even jButton20
        // shows.
        phone = TestPhone.start("multilinegui=true", "maxlines=4");
        assertTrue(phone.jButton24.isShowing());

        phone = TestPhone.start();
        assertFalse(phone.jButton20.isVisible());

        // displayvolumecontrols=false hides jSlider1, jSlider3 and jButton26.
        phone = TestPhone.start("displayvolumecontrols=false");
        assertFalse(phone.jSlider1.isVisible());
        assertFalse(phone.jSlider3.isVisible());
        assertFalse(phone.jButton26.isVisible());

        // hasvolume=3 switches from jSlider1 to the jSlider3 and jSlider4 pair, and volumeicons=2
        // gives jButton26 and jButton27 icons.
        phone = TestPhone.start("hasvolume=3", "volumeicons=2");
        assertTrue(phone.jSlider3.isShowing());
        assertTrue(phone.jSlider4.isShowing());
        assertFalse(phone.jSlider1.isVisible());
        assertNotNull(phone.jButton26.getIcon());
        assertNotNull(phone.jButton27.getIcon());
    }

    @Test
    void chatButtons() throws Exception {
        // haschat=2 labels jButton13 as SMS, while haschat=0 hides both chat buttons and the
        // scroll pane.
        QuariVia phone = TestPhone.start("haschat=2");
        assertEquals("SMS", phone.jButton13.getText());
        assertTrue(phone.jButton13.isShowing());

        phone = TestPhone.start("haschat=0");
        assertFalse(phone.jButton13.isVisible());
        assertFalse(phone.jButton15.isVisible());
        assertFalse(phone.jScrollPane1.isVisible());
    }

    @Test
    void colorsAndLookAndFeel() throws Exception {
        // A black background reaches the content pane and the panels holding label5 and label4,
        // label5 text turns white, and the hex button colour applies to both jButton14 and
        // button1.
        QuariVia phone = TestPhone.start("serveraddress=YOURSIPDOMAIN.COM", "color_background=black",
                "color_buton_background=#ff0000");
        assertEquals(Color.black, phone.getContentPane().getBackground());
        assertEquals(Color.black, phone.label5.getParent().getBackground());
        assertEquals(Color.black, phone.label4.getParent().getBackground());
        assertEquals(Color.white, phone.label5.getForeground());
        assertEquals(new Color(255, 0, 0), phone.jButton14.getBackground());
        assertEquals(new Color(255, 0, 0), phone.button1.getBackground());

        // color_foreground colours the four caption labels, but color_label_foreground takes
        // priority over it for them.
        phone = TestPhone.start("color_foreground=blue");
        for (JLabel caption : new JLabel[] {phone.label4, phone.label2, phone.label1, phone.label3}) {
            assertEquals(Color.blue, caption.getForeground());
        }
        phone = TestPhone.start("color_foreground=blue", "color_label_foreground=red");
        for (JLabel caption : new JLabel[] {phone.label4, phone.label2, phone.label1, phone.label3}) {
            assertEquals(Color.red, caption.getForeground());
        }

        // color_status sets the colour of label5 and turns usestatuscolors off, and
        // lookandfeel=nimbus installs Nimbus.
        phone = TestPhone.start("color_status=green", "lookandfeel=nimbus");
        assertEquals(Color.green, phone.label5.getForeground());
        assertFalse(phone.usestatuscolors);
        assertEquals("Nimbus", UIManager.getLookAndFeel().getName());
        UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
    }

    @Test
    void colourParsing() {
        // parseColor accepts an upper-case colour name, a #rrggbb string and a decimal number
        // passed to Color(int). Unparsable or empty text returns the given default instance
        // itself.
        PhoneSettings s = new PhoneSettings();
        assertEquals(Color.orange, s.parseColor("ORANGE", Color.red));
        assertEquals(new Color(0x12, 0x34, 0x56), s.parseColor("#123456", Color.red));
        assertEquals(new Color(255), s.parseColor("255", Color.red));
        assertSame(Color.red, s.parseColor("nocolour", Color.red));
        assertSame(Color.red, s.parseColor("", Color.red));
    }
}
