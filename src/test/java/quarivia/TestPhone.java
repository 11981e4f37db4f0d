package quarivia;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

// Starts the phone the way a user does and collects what it shows: the console, the dialogs.
class TestPhone {

    static String out = "";
    static List<String> dialogs = new ArrayList<String>();
    static List<File> written = new ArrayList<File>();

    // the settings' statics as a new process has them
    static Map<Field, Object> statics = null;

    // Each start begins from the statics a new process has, as a user's start does.
    static void restoreStatics() throws Exception {
        if (statics == null) {
            statics = new HashMap<Field, Object>();
            for (Field f : PhoneSettings.class.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    statics.put(f, f.get(null));
                }
            }
        }
        for (Map.Entry<Field, Object> e : statics.entrySet()) e.getKey().set(null, e.getValue());
    }

    // QuariVia.main(args), the standalone start
    static QuariVia start(String... args) throws Exception {
        restoreStatics();
        return launch(args);
    }

    // QuariVia.main(args) with the statics as they are
    static QuariVia launch(String... args) throws Exception {
        run(() -> QuariVia.main(args));
        return (QuariVia) QuariVia.frame.getContentPane().getComponent(0);
    }

    // stubs/AppletHost, the stand-in for the browser's plug-in
    static QuariVia startApplet(String... args) throws Exception {
        restoreStatics();
        Class<?> host = Class.forName("AppletHost");
        run(() -> host.getMethod("main", String[].class).invoke(null, (Object) args));
        return (QuariVia) host.getField("applet").get(null);
    }

    interface Start {
        void run() throws Exception;
    }

    // Runs the start in its own thread, closing each modal dialog it shows and keeping its text.
    static void run(Start start) throws Exception {
        PrintStream console = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true, "UTF-8"));
        dialogs.clear();
        Throwable[] failure = new Throwable[1];
        Thread t = new Thread(() -> {
            try {
                start.run();
            } catch (Throwable e) {
                failure[0] = e;
            }
        });
        try {
            t.start();
            long end = System.currentTimeMillis() + 60000;
            while (t.isAlive() && System.currentTimeMillis() < end) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        JOptionPane pane = find(w);
                        dialogs.add(pane == null ? "" : String.valueOf(pane.getMessage()));
                        w.dispose();
                    }
                }
                Thread.sleep(20);
            }
        } finally {
            System.setOut(console);
        }
        out = buffer.toString("UTF-8");
        console.print(out);
        if (failure[0] != null) throw new AssertionError(failure[0]);
    }

    static JOptionPane find(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof JOptionPane) return (JOptionPane) child;
            if (child instanceof Container) {
                JOptionPane p = find((Container) child);
                if (p != null) return p;
            }
        }
        return null;
    }

    static File write(String path, String text) throws Exception {
        File f = new File(path);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        written.add(f);
        return f;
    }

    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    // an empty folder in the working directory
    static File folder(String name) {
        File dir = new File(name).getAbsoluteFile();
        dir.mkdirs();
        for (File f : dir.listFiles()) f.delete();
        return dir;
    }

    // closes the windows and removes the files of the last test
    static void cleanup() {
        for (Frame f : Frame.getFrames()) f.dispose();
        for (File f : written) f.delete();
        written.clear();
    }
}
