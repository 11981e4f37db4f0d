package quarivia;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

// job 9: the server address, placeholders, autoprovisioning, proxy, transport and callto
class ServerTest {

    HttpServer server;

    @AfterEach
    void cleanup() {
        TestPhone.cleanup();
        if (server != null) server.stop(0);
    }

    // shows the status text once the 100 ms UI tick has run
    static String status(QuariVia phone) throws Exception {
        Thread.sleep(300);
        return phone.label5.getText();
    }

    @Test
    void placeholderServerIsFlagged() throws Exception {
        QuariVia phone = TestPhone.start("serveraddress=YOURSIPDOMAIN.COM");
        assertEquals("", phone.GetFieldServer());
        assertTrue(phone.wrongserveraddress);
        assertEquals("Serveraddress is not configured", status(phone));
    }

    @Test
    void operatorCodeIsProvisionedFromHttpAddr() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (!path.equals("/acme.ini") && !path.equals("/sip.example.com.ini")) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            String served = path.equals("/acme.ini") ? "sip.acme.test" : "sip.provisioned.test";
            byte[] body = ("# provisioning\r\nserveraddress=" + served + "\r\n").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String httpAddr = "http_addr=http://127.0.0.1:" + server.getAddress().getPort() + "/";
        String userdirectory = "userdirectory=" + TestPhone.folder("server1");

        QuariVia phone = TestPhone.start(userdirectory, "serveraddress=acme", "autoprovisioning=1", httpAddr);
        assertEquals("sip.acme.test", phone.GetFieldServer());
        assertEquals("acme", phone.common.getStoredValue("lastopcode"));

        phone = TestPhone.start(userdirectory, "serveraddress=other", "autoprovisioning=1", httpAddr);
        assertEquals("Autoprovisioning failed", status(phone));
        assertEquals("other", phone.GetFieldServer());

        // a dotted server is provisioned from level 3 only
        phone = TestPhone.start(userdirectory, "serveraddress=sip.example.com", "autoprovisioning=1", httpAddr);
        assertEquals("sip.example.com", phone.GetFieldServer());
        assertEquals(0, phone.common.autoProvisionMode);
        phone = TestPhone.start(userdirectory, "serveraddress=sip.example.com", "autoprovisioning=3", httpAddr);
        assertEquals("sip.provisioned.test", phone.GetFieldServer());

        // a bare code with a dotted proxy is provisioned from level 2 only
        phone = TestPhone.start(userdirectory, "serveraddress=acme", "proxyaddress=proxy.example.com", "autoprovisioning=1", httpAddr);
        assertEquals(0, phone.common.autoProvisionMode);
        assertEquals("acme", phone.GetFieldServer());
        phone = TestPhone.start(userdirectory, "serveraddress=acme", "proxyaddress=proxy.example.com", "autoprovisioning=2", httpAddr);
        assertEquals("sip.acme.test", phone.GetFieldServer());
    }

    @Test
    void proxyTransportAndCallto() throws Exception {
        QuariVia phone = TestPhone.start("serveraddress=sip.example.com", "transport=tls", "callto=123");
        assertEquals("sip.example.com:5061", phone.GetFieldServer());
        assertEquals("123", phone.GetFieldCallto());

        phone = TestPhone.start("serveraddress=sip.example.com", "proxyaddress=proxy.example.com", "transport=tls");
        assertEquals("proxy.example.com:5061", phone.usr_proxydomainandport);
        assertEquals("sip.example.com", phone.GetFieldServer());

    }

    @Test
    void fixedServerWinsAndDefaultServerFillsAnEmptyField() throws Exception {
        TestPhone.restoreStatics();
        PhoneSettings.fixedServer = "sip.fixed.test";
        QuariVia phone = TestPhone.launch("serveraddress=sip.example.com");
        assertEquals("sip.fixed.test", phone.GetFieldServer());
        assertFalse(phone.field_server.isEnabled());

        TestPhone.restoreStatics();
        PhoneSettings.defaultServer = "sip.default.test";
        phone = TestPhone.launch("serveraddress=sip.example.com");
        assertEquals("sip.example.com", phone.GetFieldServer());
        phone = TestPhone.launch();
        assertEquals("sip.default.test", phone.GetFieldServer());
    }
}
