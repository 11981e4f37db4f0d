/*
 * Checks how startup arguments fill the account fields and decide registration. Full credentials
 * set auto_register and registerMode to 1. The register argument overrides that either way.
 * Placeholder or missing passwords count as no credentials. callerid can move the username into
 * the auth-username field. Every case builds a fresh phone through TestPhone.start from name=value
 * strings and reads the results back through the GetField getters or the common settings.
 */
package quarivia;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

// job 8: registration, credentials and the account fields
class AccountTest {

    @AfterEach
    void cleanup() {
        TestPhone.cleanup();
    }

    @Test
    void credentialsFillTheFieldsAndDecideRegistration() throws Exception {
        QuariVia phone = TestPhone.start("serveraddress=sip.example.com", "username=1001", "password=pw", "displayname=Ann");
        assertEquals("sip.example.com", phone.GetFieldServer());
        assertEquals("1001", phone.GetFieldUsername());
        assertEquals("pw", phone.GetFieldPwd());
        assertEquals("Ann", phone.GetFieldDisplayname());
        assertEquals(1, phone.auto_register);
        assertEquals(1, phone.common.registerMode);
    }

    @Test
    void registerBranches() throws Exception {
        // register=false and register=0 both turn registration off even though a username and
        // password are given.
        assertEquals(0, TestPhone.start("username=1001", "password=pw", "register=false").auto_register);
        assertEquals(0, TestPhone.start("username=1001", "password=pw", "register=0").auto_register);
        // register=2 turns registration on with no credentials at all and also sets mustConnect.
        QuariVia phone = TestPhone.start("register=2");
        assertEquals(1, phone.auto_register);
        assertTrue(phone.common.mustConnect);
        assertEquals(1, TestPhone.start("register=true").auto_register);
        // the placeholders count as no credentials
        phone = TestPhone.start("username=USERNAME", "password=PASSWORD");
        assertEquals(0, phone.auto_register);
        // The placeholder password is also dropped from the password field, not only ignored for
        // registration.
        assertEquals("", phone.GetFieldPwd());
        // A username without a password does not register, and sipusername with sippassword
        // registers just as the plain names do.
        assertEquals(0, TestPhone.start("username=1001").auto_register);
        assertEquals(1, TestPhone.start("sipusername=1001", "sippassword=pw").auto_register);
    }

    @Test
    void callerIdSwapAndMd5() throws Exception {
        // With callerid, the username moves to the auth-username field and callerid becomes the
        // username, while md5 leaves the password field empty.
        QuariVia phone = TestPhone.start("username=100", "callerid=555", "password=pw", "md5=abc");
        assertEquals("100", phone.GetFieldAuthusername());
        assertEquals("555", phone.GetFieldUsername());
        assertEquals("", phone.GetFieldPwd());

        // An explicit authusername takes the auth-username field, so the username stays in its own
        // field and callerid is not swapped in.
        phone = TestPhone.start("username=100", "authusername=200", "callerid=555");
        assertEquals("200", phone.GetFieldAuthusername());
        assertEquals("100", phone.GetFieldUsername());
    }
}
