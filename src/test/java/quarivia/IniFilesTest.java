/*
 * Checks that settings are layered as quarivia.ini, then quarivia2.ini, then the command line,
 * each later source overriding the earlier ones, and how single ini lines are split, unquoted and
 * unescaped.
 */
package quarivia;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

// job 2: quarivia.ini, then quarivia2.ini, then the command line
class IniFilesTest {

    @AfterEach
    void cleanup() {
        TestPhone.cleanup();
    }

    @Test
    void secondFileWinsOverFirstAndCommandLineWinsOverBoth() throws Exception {
        // The first file uses spaces around =, a quoted value, a # comment line and a colon
        // separator, and its username survives because quarivia2.ini does not set one.
        TestPhone.write("quarivia.ini", "serveraddress = \"sip.one.test\"\r\n# comment\r\nusername: 2001\r\n");
        TestPhone.write("quarivia2.ini", "serveraddress=sip.two.test\n");
        String userdirectory = "userdirectory=" + TestPhone.folder("ini1");
        QuariVia phone = TestPhone.start(userdirectory);
        assertEquals("sip.two.test", phone.GetFieldServer());
        assertEquals("2001", phone.GetFieldUsername());

        // A command-line value overrides both files.
        phone = TestPhone.start(userdirectory, "serveraddress=sip.three.test");
        assertEquals("sip.three.test", phone.GetFieldServer());

        // quarivia2.ini next to the jar (here the classes folder) when no other is found
        new File("quarivia2.ini").delete();
        TestPhone.write(phone.common.appDir + "quarivia2.ini", "serveraddress=sip.app.test\n");
        phone = TestPhone.start(userdirectory);
        assertEquals("sip.app.test", phone.GetFieldServer());
    }

    @Test
    void linesAreSplitUnquotedAndUnescaped() throws Exception {
        TestPhone.write("quarivia.ini", String.join("\n",
                "#ringtone=hash",
                "/ringtone=slash",
                "-ringtone=dash",
                "x=1",
                "ab",
                "=novalue",
                "realm: example.org",
                "displayname=\"\"Bob\"\"",
                "\"techprefix\"=00",
                "labeltext=a\\tb\\\\n",
                "webphonetojs=\"",
                "proxyusername=a=b"));
        QuariVia phone = TestPhone.start("userdirectory=" + TestPhone.folder("ini2"));
        PhoneSettings s = phone.common;
        // Lines starting with #, / or - are ignored, so ringtone is never set.
        assertEquals("", s.getParam("ringtone"));
        assertEquals("1", s.getParam("x"));
        assertEquals("example.org", s.realm);
        // Only the outer quotes are removed, so doubled quotes keep one pair, and a quoted name
        // such as techprefix is unquoted too.
        assertEquals("\"Bob\"", s.getParam("displayname"));
        assertEquals("00", s.techPrefix);
        // In the file text, backslash-t becomes a tab and a doubled backslash becomes one
        // backslash, so the following n stays a plain letter.
        assertEquals("a\tb\\n", s.getParam("labeltext"));
        // A lone quote is kept as the value rather than stripped.
        assertEquals("\"", s.getParam("webphonetojs"));
        // Only the first = splits the line, so the value keeps its own =.
        assertEquals("a=b", s.proxyUsername);
    }
}
