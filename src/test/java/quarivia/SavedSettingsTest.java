package quarivia;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

// job 5: quarivia.cfg in the user directory
class SavedSettingsTest {

    @AfterEach
    void cleanup() {
        TestPhone.cleanup();
    }

    @Test
    void savedValuesLandInTheFileAndAreLoadedAtStart() throws Exception {
        File dir = TestPhone.folder("saved1");
        File cfg = new File(dir, "quarivia.cfg");
        String userdirectory = "userdirectory=" + dir;
        TestPhone.write("quarivia.ini", "ringtone=bell\n");
        TestPhone.start(userdirectory);
        assertTrue(TestPhone.read(cfg).contains("ringtone=bell\r\n"));
        assertTrue(TestPhone.read(cfg).contains("cfgfileversion=10\r\n"));

        TestPhone.start(userdirectory, "systemusername=alice", "xdidchange=3", "voicerecording=1");
        String text = TestPhone.read(cfg);
        assertTrue(text.contains("systemusername=alice\r\n"));
        assertTrue(text.contains("xdidchange=2\r\n"));
        assertTrue(text.contains("lastepvoicerecording=1\r\n"));

        // the saved value is read back: the countdown goes on without the parameter
        TestPhone.start(userdirectory);
        assertTrue(TestPhone.read(cfg).contains("xdidchange=1\r\n"));
        TestPhone.start(userdirectory);
        TestPhone.start(userdirectory);
        assertTrue(TestPhone.read(cfg).contains("xdidchange=0\r\n"));
    }

    @Test
    void configVersionResetsOnceAndVersionMismatchClears() throws Exception {
        File dir = TestPhone.folder("saved2");
        File cfg = new File(dir, "quarivia.cfg");
        String userdirectory = "userdirectory=" + dir;
        TestPhone.write("saved2/quarivia.cfg", "ringtone=bell\r\ncfgfileversion=10\r\n");
        QuariVia phone = TestPhone.start(userdirectory, "configversion=5");
        assertEquals("", phone.common.ringtone);
        assertTrue(TestPhone.read(cfg).contains("prevconfigversion=5\r\n"));

        TestPhone.start(userdirectory, "configversion=5", "systemusername=bob");
        phone = TestPhone.start(userdirectory, "configversion=5");
        assertTrue(TestPhone.read(cfg).contains("systemusername=bob\r\n"));
        assertEquals(10, phone.loadedcfgfileversion);

        TestPhone.write("saved2/quarivia.cfg", "ringtone=bell\r\nprevconfigversion=5\r\ncfgfileversion=20\r\n");
        phone = TestPhone.start(userdirectory, "configversion=5", "resetsettingsonversionchange=2");
        assertEquals("", phone.common.ringtone);
        assertEquals("cfgfileversion=10\r\n", TestPhone.read(cfg));
    }

    @Test
    void withoutSaveTheFileIsLeftAlone() throws Exception {
        File dir = TestPhone.folder("saved3");
        TestPhone.start("userdirectory=" + dir, "autocfgsave=0", "systemusername=carol");
        assertFalse(new File(dir, "quarivia.cfg").exists());
    }
}
