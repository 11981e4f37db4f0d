/*
 * Runs the phone as an applet and checks that the page URL query wins over quarivia.ini for callto
 * and username, and that %20 in the query decodes to a space. It also checks that applet
 * parameters such as usestun and customsipheader are read.
 */
package quarivia;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

// job 4: as an applet, the page URL's query and the applet parameters
class AppletTest {

    @AfterEach
    void cleanup() {
        TestPhone.cleanup();
    }

    @Test
    void pageQueryAndAppletParametersApply() throws Exception {
        TestPhone.write("quarivia.ini", "callto=111\nusername=2001\n");
        QuariVia phone = TestPhone.startApplet("http://localhost/phone.html?callto=555&username=3001&displayname=Bob%20Smith",
                "usestun=0", "customsipheader=X-Test: 1", "userdirectory=" + TestPhone.folder("applet1"));
        assertEquals("555", phone.GetFieldCallto());
        assertEquals("3001", phone.GetFieldUsername());
        assertEquals("Bob Smith", phone.common.getParam("displayname"));
        assertEquals(0, phone.getParameter("usestun", 1));
        assertEquals("X-Test: 1", phone.common.customSipHeaders);
    }
}
