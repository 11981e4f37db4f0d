package quarivia;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// job 17: a tab-separated line becomes a record and toLine() writes it back
class TabRecordTest {

    @Test
    void lineToRecordAndBack() {
        TabRecord r = new TabRecord("Home\t1\tsip\thttp://x\thost\t5060\teu\ten\tcat\tdesc\ttag\tpath\tnote\t3\t");
        assertEquals("Home", r.name);
        assertEquals("1", r.code);
        assertEquals("sip", r.type);
        assertEquals("5060", r.port);
        assertEquals(3, r.status);
        TabRecord back = new TabRecord(r.toLine());
        assertEquals(r.toLine(), back.toLine());
        assertEquals("note", back.note);
    }

    @Test
    void fieldLimits() {
        TabRecord r = new TabRecord("Home\t1\tsip\t");
        assertFalse(r.parseLine("ab"));
        assertEquals("Home", r.name);
        // two fields do not make a record; text after the last tab is dropped
        assertFalse(r.parseLine("Work\t2\tlast"));
        assertEquals("Work", r.name);
        assertEquals("sip", r.type);
        // a status that is no number reads as 0; fields past the fourteenth are ignored
        assertTrue(r.parseLine("a\tb\tc\t\t\t\t\t\t\t\t\t\t\tx\ty\t"));
        assertEquals(0, r.status);
    }

    @Test
    void updateTimeOnlyWithOwner() {
        PhoneSettings s = new PhoneSettings();
        TabRecord r = new TabRecord(s);
        r.refreshUpdateTime();
        assertTrue(s.updateTime > 0);
    }
}
