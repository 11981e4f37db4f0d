package quarivia;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

// job 12: aec, denoise and agc, plc, codec caps and fallback codecs, codec and prefcodec
class AudioTest {

    @AfterEach
    void cleanup() {
        TestPhone.cleanup();
    }

    @Test
    void automaticAecFollowsTheScore() throws Exception {
        QuariVia phone = TestPhone.start("aec_orig=auto", "agc_orig=1", "denoise_orig=1", "cpuspeed=1500", "loglevel=5");
        assertTrue(TestPhone.out.contains("EVENT, autovalues aec: 1"));
        assertEquals(1, phone.common.aec);

        phone = TestPhone.start("aec_orig=auto", "agc_orig=1", "denoise_orig=1", "cpuspeed=500", "loglevel=5");
        assertTrue(TestPhone.out.contains("EVENT, autovalues aec: 0"));

        // the score needed drops to 850 when agc is forced on
        phone = TestPhone.start("aec_orig=auto", "agc_orig=2", "cpuspeed=1000");
        assertEquals(1, phone.common.aec);
        phone = TestPhone.start("aec_orig=auto", "agc_orig=1", "cpuspeed=1000");
        assertEquals(0, phone.common.aec);
    }

    @Test
    void aecTokens() throws Exception {
        assertEquals(0, TestPhone.start("aec_orig=none", "agc_orig=1", "cpuspeed=1500").common.aec);
        assertEquals(0, TestPhone.start("aec_orig=1,0", "agc_orig=1", "cpuspeed=1500").common.aec);
        assertEquals(1, TestPhone.start("aec_orig=software", "agc_orig=1", "cpuspeed=1500").common.aec);

        // aec_orig alone starts the selection; agc_orig alone leaves the given aec as it is
        assertEquals(1, TestPhone.start("aec_orig=software", "cpuspeed=500").common.aec);
        assertEquals(0, TestPhone.start("aec=0", "agc_orig=1", "cpuspeed=1500").common.aec);
    }

    @Test
    void codecsAndLowCpu() throws Exception {
        QuariVia phone = TestPhone.start("codec=PCMU,PCMA", "prefcodec=PCMA", "plc=true", "cpuspeed=1500");
        assertEquals("PCMU,PCMA", phone.codecs);
        assertEquals("PCMA", phone.prefcodec);
        assertEquals(2, phone.common.codecMode);
        assertEquals(2, phone.common.fallbackCodec);

        // a slowness above 2000 is low-CPU mode 3: no audio processing
        phone = TestPhone.start("aec=1", "agc=1", "denoise=1", "cpuspeed=400");
        assertEquals(3, PhoneSettings.lowCpuMode);
        assertEquals(0, phone.common.aec);
        assertEquals(0, phone.common.agc);
        assertEquals(0, phone.common.denoise);
    }
}
