package quarivia;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

// job 11: encryption, tunneling, websocket transport, network and STUN rules
class TransportTest {

    @AfterEach
    void cleanup() {
        TestPhone.cleanup();
    }

    @Test
    void encryptionTunnelingAndWebsocket() throws Exception {
        TestPhone.restoreStatics();
        PhoneSettings.stunMode = 3;
        QuariVia phone = TestPhone.launch("encrypt=true", "serveraddress=sip.example.com", "username=1001");
        assertTrue(PhoneSettings.useEncryption);
        assertEquals(1, phone.common.encryptionMode);
        assertEquals(0, PhoneSettings.stunMode);
        assertEquals(1, PhoneSettings.useTunneling);

        TestPhone.restoreStatics();
        PhoneSettings.stunMode = 3;
        TestPhone.launch("encrypt=false");
        assertFalse(PhoneSettings.useEncryption);
        assertEquals(3, PhoneSettings.stunMode);
        // nothing to tunnel to without a server
        assertEquals(0, PhoneSettings.useTunneling);

        phone = TestPhone.start("serveraddress=wss://gw.example.com", "loglevel=5");
        assertEquals(7, PhoneSettings.transport);
        assertEquals(2, PhoneSettings.connectionMode);
        assertEquals(40, phone.common.capabilityLevel);
        assertTrue(TestPhone.out.contains("EVENT,set iswsptrt3 to WS"));
    }

    @Test
    void networkAndCpuSpeed() throws Exception {
        QuariVia phone = TestPhone.start("networkspeed=2", "cfgnetworkspeed=4", "cpuspeed=1500");
        assertEquals(4, phone.common.getBandwidthLevel());
        assertEquals(1500, phone.common.performanceScore());
        assertEquals(666, phone.common.getSlownessScore());
    }

    @Test
    void stunRulesAndAqtest() throws Exception {
        TestPhone.start("use_stun=7", "rtpstun=1");
        assertEquals(2, PhoneSettings.useStun);
        assertEquals(1, PhoneSettings.rtpStun);
        TestPhone.start("use_stun=3", "aqtest=1");
        assertEquals(0, PhoneSettings.useStun);
    }
}
