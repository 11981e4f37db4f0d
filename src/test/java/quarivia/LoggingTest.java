package quarivia;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

// job 6: log level and its bounds, the log file, the log window, the platform ports
class LoggingTest {

    @AfterEach
    void cleanup() {
        TestPhone.cleanup();
    }

    @Test
    void logFileAndLogWindow() throws Exception {
        File dir = TestPhone.folder("logs1");
        QuariVia phone = TestPhone.start("loglevel=5", "logpath=" + dir, "canlogtofile=true");
        assertTrue(TestPhone.out.contains("EVENT,QuariVia init finished2"));
        assertTrue(TestPhone.out.contains("EVENT,environment java"));
        assertTrue(TestPhone.read(new File(dir, "quarivia.log")).contains("EVENT,QuariVia init finished2"));
        assertNull(phone.logframe);

        phone = TestPhone.start("canopenlogview=true", "loglevel=3");
        assertTrue(phone.jButton16.isShowing());
        assertTrue(phone.logframe.isShowing());
        assertTrue(phone.logframe.getText().contains("init finished2"));
        phone.logframe.setVisible(false);
        phone.jButton16.doClick();
        assertTrue(phone.logframe.isVisible());
    }

    @Test
    void levelIsBoundedAndLowLevelsHideTheLogsButton() throws Exception {
        QuariVia phone = TestPhone.start("loglevel=5", "maxloglevel=3");
        assertEquals(3, phone.common.logLevel);
        assertFalse(TestPhone.out.contains("autovalues"));
        assertTrue(TestPhone.out.contains("init finished2"));

        phone = TestPhone.start("loglevel=3", "maxloglevel=0", "minloglevel=4");
        assertEquals(4, phone.common.logLevel);

        phone = TestPhone.start("loglevel=3", "minloglevel=0");
        assertFalse(phone.jButton16.isVisible());
        assertNull(phone.logframe);
    }

    @Test
    void platformSelectsTheApiPorts() throws Exception {
        TestPhone.start("platform=desktop", "loglevel=5");
        assertTrue(TestPhone.out.contains("wpapiconnectport set to o 18421"));
        TestPhone.start("platform=winservice", "loglevel=5");
        assertTrue(TestPhone.out.contains("wpapiconnectport set to nbb 18521"));
        QuariVia phone = TestPhone.start("platform=linservice", "loglevel=5");
        assertTrue(TestPhone.out.contains("wpapiconnectport set to i1 18721"));
        assertEquals(18722, phone.common.apiListenPort);
    }
}
