package quarivia;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Locale;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

// job 7: locale and language
class LocaleTest {

    @AfterEach
    void cleanup() {
        TestPhone.cleanup();
        Locale.setDefault(Locale.ENGLISH);
    }

    @Test
    void localeAndLanguageApply() throws Exception {
        QuariVia phone = TestPhone.start("locale=de_AT");
        assertEquals(new Locale("de", "AT"), Locale.getDefault());
        assertEquals("Logs", phone.jButton16.getText());

        TestPhone.start("language=fr");
        assertEquals("fr", Locale.getDefault().getLanguage());
        assertTrue(PhoneSettings.isLocalized);
    }
}
