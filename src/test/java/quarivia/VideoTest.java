package quarivia;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

// job 13: cfgvideo and video decide the video buttons and parameters
class VideoTest {

    @AfterEach
    void cleanup() {
        TestPhone.cleanup();
    }

    @Test
    void videoModesDecideTheButtons() throws Exception {
        QuariVia phone = TestPhone.start("cfgvideo=6", "serveraddress=wss://gw.example.com");
        assertTrue(phone.jButton30.isShowing());
        assertTrue(phone.jButton31.isShowing());
        assertEquals(6, PhoneSettings.cfgVideo);
        assertEquals(6, phone.common.videoAutoAccept);

        // below capability level 40 (no wss:// server) the buttons stay hidden
        phone = TestPhone.start("cfgvideo=6", "serveraddress=sip.example.com");
        assertFalse(phone.jButton30.isVisible());

        phone = TestPhone.start("cfgvideo=2", "serveraddress=wss://gw.example.com");
        assertFalse(phone.jButton30.isVisible());
        assertFalse(PhoneSettings.videoEnabled);

        phone = TestPhone.start("video=2", "serveraddress=wss://gw.example.com");
        assertEquals(8, PhoneSettings.cfgVideo);
        assertEquals(10, phone.common.videoAutoAccept);
        assertTrue(phone.jButton31.isShowing());

        phone = TestPhone.start("cfgvideo=6", "sprop=one", "sprop2=two", "serveraddress=wss://gw.example.com");
        assertEquals("one", phone.common.sprop);
        assertEquals("two", phone.common.sprop2);
    }
}
