package quarivia;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

// job 1: the window opens with the dial pad, the fields and the status line
class StartTest {

    @AfterEach
    void cleanup() {
        TestPhone.cleanup();
    }

    @Test
    void startFillsTheFieldsAndLogsInitFinished() throws Exception {
        QuariVia phone = TestPhone.start("serveraddress=sip.example.com", "username=1001", "loglevel=5");
        assertTrue(QuariVia.frame.isShowing());
        assertEquals("QuariVia", QuariVia.frame.getTitle());
        assertEquals("sip.example.com", phone.GetFieldServer());
        assertEquals("1001", phone.GetFieldUsername());
        assertTrue(phone.field_password.isShowing());
        assertTrue(phone.field_callto.isShowing());
        assertTrue(phone.label5.isShowing());
        assertEquals("5", phone.jButton5.getText());
        assertTrue(phone.jButton12.isShowing());
        assertTrue(TestPhone.out.contains("EVENT,QuariVia init finished2"));
        assertEquals(2, phone.modulestatus);
    }
}
