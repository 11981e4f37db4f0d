/*
 * Checks special command-line values against quarivia.ini. DEF keeps the file's value, or leaves
 * the setting unset when the file has none. NULL sets an empty string, and undefined counts as not
 * given. The loglevel argument takes effect before the ini files are read, and resetsettings
 * empties the saved quarivia.cfg.
 */
package quarivia;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

// job 3: name=value arguments, DEF, NULL, undefined, the pre-parse and resetsettings
class CommandLineTest {

    @AfterEach
    void cleanup() {
        TestPhone.cleanup();
    }

    @Test
    void defNullAndUndefinedValues() throws Exception {
        TestPhone.write("quarivia.ini", "username=2001\ndisplayname=Bob\n");
        // username=DEF falls back to the value in quarivia.ini, while displayname=NULL overrides
        // the file's name with an empty value.
        QuariVia phone = TestPhone.start("userdirectory=" + TestPhone.folder("cmd1"), "username=DEF", "displayname=NULL",
                "callto=undefined", "realm=DEF");
        assertEquals("2001", phone.GetFieldUsername());
        assertEquals("", phone.GetFieldDisplayname());
        assertEquals("", phone.common.getParam("displayname", "none"));
        assertEquals("none", phone.common.getParam("callto", "none"));
        assertEquals("none", phone.common.getParam("realm", "none"));
        assertEquals("", phone.GetFieldCallto());
    }

    @Test
    void logLevelAppliesBeforeTheFilesAreRead() throws Exception {
        TestPhone.write("quarivia.ini", "username=2001\n");
        TestPhone.start("userdirectory=" + TestPhone.folder("cmd2"), "loglevel=5");
        // The log line for reading quarivia.ini appears, so loglevel=5 was in force before that
        // read.
        assertTrue(TestPhone.out.contains("EVENT,read config wpcfgini from quarivia.ini"));
    }

    @Test
    void resetSettingsEmptiesTheSavedSettings() throws Exception {
        File dir = TestPhone.folder("cmd3");
        TestPhone.write("cmd3/quarivia.cfg", "ringtone=bell\r\ncfgfileversion=10\r\n");
        QuariVia phone = TestPhone.start("userdirectory=" + dir, "resetsettings=true");
        // The saved ringtone is cleared both in the settings and in the rewritten cfg file.
        assertEquals("", phone.common.ringtone);
        assertFalse(TestPhone.read(new File(dir, "quarivia.cfg")).contains("ringtone"));
    }
}
