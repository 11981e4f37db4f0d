// Stands in for the browser's applet plug-in (none runs here): shows the applet with a page URL and its parameters.

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.BorderLayout;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import javax.swing.JFrame;
import quarivia.PhoneSettings;
import quarivia.QuariVia;

// AppletHost <page-url> [name=value ...]

@SuppressWarnings("removal")
public class AppletHost {

    // the applet made by the last main() call
    public static QuariVia applet = null;
    public static JFrame frame = null;

    public static void main(String[] args) throws MalformedURLException {
        if (args == null || args.length < 1) {
            System.err.println("usage: AppletHost <page-url> [name=value ...]");
            return;
        }
        final URL page = new URL(args[0]);
        final Map<String, String> params = new HashMap<String, String>();
        for (int i = 1; i < args.length; i++) {
            String a = args[i];
            int pos = a.indexOf('=');
            if (pos > 0) {
                params.put(a.substring(0, pos), a.substring(pos + 1));
            }
        }

        QuariVia a = new QuariVia();
        a.setStub(new AppletStub() {
            public boolean isActive() {
                return true;
            }

            public URL getDocumentBase() {
                return page;
            }

            public URL getCodeBase() {
                return page;
            }

            public String getParameter(String name) {
                return params.get(name);
            }

            public AppletContext getAppletContext() {
                return null;
            }

            public void appletResize(int width, int height) {
            }
        });
        applet = a;

        JFrame f = new JFrame(PhoneSettings.appName);
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        f.getContentPane().add(a, BorderLayout.CENTER);
        frame = f;

        a.init();
        a.start();

        f.pack();
        f.setLocationRelativeTo(null);
        f.setVisible(true);
    }
}
