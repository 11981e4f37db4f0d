package quarivia;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

// job 10: a licence key is refused; the unlicensed phone gets the licence limits
class LicenceTest {

    @AfterEach
    void cleanup() {
        TestPhone.cleanup();
    }

    @Test
    void keyIsRefusedAndTheLimitsApply() throws Exception {
        QuariVia phone = TestPhone.start("licenseid=anything", "serveraddress=sip.example.com", "loglevel=3");
        assertEquals(1, TestPhone.dialogs.size());
        assertEquals("License verification failed", TestPhone.dialogs.get(0));
        PhoneSettings s = phone.common;
        assertEquals(1, s.licenseState);
        assertEquals(0, s.licenseLevel);
        assertEquals(0, s.g729Codec);
        assertEquals(0, s.midTierCodec);
        assertEquals(0, s.lowTierCodec);
        assertEquals(0, s.restrictedCodec);
        assertEquals(0, s.loadableCodec);
        assertEquals(0, s.brandedCodec);
        assertEquals(2, s.fallbackCodec);
        assertEquals(1, s.secondaryFallbackCodec);
        assertEquals(0, s.voicemail);
        assertTrue(TestPhone.out.contains("init finished2"));
    }

    @Test
    void withoutKeyNoDialog() throws Exception {
        QuariVia phone = TestPhone.start("voicemail=1");
        assertTrue(TestPhone.dialogs.isEmpty());
        assertEquals(0, phone.common.licenseState);
        assertEquals(0, phone.common.voicemail);
        assertEquals(2, phone.common.fallbackCodec);
    }
}
