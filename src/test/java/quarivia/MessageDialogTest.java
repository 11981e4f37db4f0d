package quarivia;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

// job 16: messagedlg shows its text in a dialog before the window finishes
class MessageDialogTest {

    @AfterEach
    void cleanup() {
        TestPhone.cleanup();
    }

    @Test
    void messageIsShownInADialog() throws Exception {
        QuariVia phone = TestPhone.start("messagedlg=Hello", "loglevel=3");
        assertEquals(1, TestPhone.dialogs.size());
        assertEquals("Hello", TestPhone.dialogs.get(0));
        assertEquals(2, phone.modulestatus);

        TestPhone.start();
        assertTrue(TestPhone.dialogs.isEmpty());
    }
}
