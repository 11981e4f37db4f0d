/*
 * Checks how call-handling arguments map onto PhoneSettings fields, several under other names or
 * with recoded values. The forward mode decides autoAccept and whether the forward number is kept.
 * sendearlymedia and earlymedia end in one number, backgroundcalls becomes callReceiver, and
 * timer2 feeds both timer2 and timer2Interval.
 */
package quarivia;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

// job 15: forwarding, auto-answer, reject on busy, early media, background calls, timers
class CallHandlingTest {

    @AfterEach
    void cleanup() {
        TestPhone.cleanup();
    }

    @Test
    void callParametersLandInTheSettings() throws Exception {
        // callforwardonbusy ends up in callForwardAlways under forward mode 2, and
        // rejectonvoipbusy=0 turns rejectOnBusy on.
        PhoneSettings s = TestPhone.start("autoanswer_forward=2", "callforwardonbusy=600", "rejectonvoipbusy=0",
                "sendearlymedia=2", "backgroundcalls=1", "timer2=5", "dtmfmode=2").common;
        assertEquals("600", s.callForwardAlways);
        assertFalse(s.autoAccept);
        assertTrue(s.rejectOnBusy);
        assertEquals(5, s.sendEarlyMedia);
        assertEquals(2, s.callReceiver);
        assertEquals(60000, s.timer2Interval);
    }

    @Test
    void forwardModesAndEarlyMedia() throws Exception {
        // Modes 1 and 0 both drop the forward number, only mode 1 turns auto-accept on, and mode 7
        // keeps the number.
        PhoneSettings s = TestPhone.start("autoanswer_forward=1", "callforwardalways=700").common;
        assertTrue(s.autoAccept);
        assertEquals("", s.callForwardAlways);

        s = TestPhone.start("autoanswer_forward=0", "callforwardalways=700").common;
        assertFalse(s.autoAccept);
        assertEquals("", s.callForwardAlways);

        s = TestPhone.start("autoanswer_forward=7", "callforwardalways=700").common;
        assertEquals("700", s.callForwardAlways);

        // true gives 5 and false gives 2, while an explicit earlymedia value, 3 here, wins over
        // sendearlymedia=4.
        assertEquals(5, TestPhone.start("sendearlymedia=true").common.sendEarlyMedia);
        assertEquals(2, TestPhone.start("sendearlymedia=false").common.sendEarlyMedia);
        assertEquals(0, TestPhone.start("sendearlymedia=0").common.sendEarlyMedia);
        assertEquals(3, TestPhone.start("sendearlymedia=4", "earlymedia=3").common.sendEarlyMedia);

        assertEquals(-1, TestPhone.start("backgroundcalls=-1").common.callReceiver);
        // rejectonvoipbusy=1 turns rejectOnBusy off.
        assertFalse(TestPhone.start("rejectonvoipbusy=1").common.rejectOnBusy);
        assertEquals(10, TestPhone.start("timer2=2000").common.timer2);
    }
}
