/*
 * Runs the phone's one-time startup in seven stages, in a fixed order: initSettings, loadConfig,
 * loadSettings, configureServer, applyConfiguration, applySettings, then applyStartupSettings.
 * Each stage sits in its own try in init, so a failing stage is logged and the next one still runs
 * on whatever state it left. initSettings gathers raw parameters from the primary and secondary
 * ini files, the static command-line buffer and the document URL query into the shared settings
 * object. The later stages read them back through the getParam family into settings fields, static
 * PhoneCore and PhoneSettings fields and the Swing widgets on phone. Later stages rely on values
 * earlier ones leave behind, such as transport, license level, the compact flag and the server
 * field. The last stage starts a 100 ms Swing timer and sets phone.modulestatus to 2.
 */
package quarivia;
import java.awt.Color;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.Timer;
import javax.swing.UIManager;

/**
 * Holds the phone and its settings for the length of startup. The two boolean flags make init and
 * the instance count run at most once for each loader object.
 */
public class SettingsLoader {

    /**
     * Every stage writes to this phone's fields and widgets. Only configureServer checks it for
     * null; the other stages dereference it directly.
     */
    QuariVia phone = null;
    /**
     * Shared settings store that every getParam call reads. When the constructor receives null,
     * initSettings creates a PhoneCore, stores it here and also in phone.common.
     */
    PhoneSettings settings = null;

    /**
     * Guards the static instance count. It is set just before PhoneCore.instanceCount is
     * incremented, so this loader object adds to the count at most once.
     */
    boolean registered = false;
    /**
     * Set at the very start of init, before any stage runs. A second call to init therefore
     * returns at once, even one made while the first call is still loading.
     */
    boolean ready = false;

    /**
     * Only stores the two references; nothing is loaded until init is called. A null settings
     * argument is accepted, because initSettings then builds a new PhoneCore.
     */
    public SettingsLoader(QuariVia phone, PhoneCore settings) {
        this.phone    = phone;
        this.settings = settings;
    }

    /**
     * Runs the startup stages once. Each stage is wrapped separately, so an exception is logged
     * under its own tag (OnInitInnn1 to OnInitInnn7) and the following stages still run on the
     * partly loaded state.
     */
    public void init() {
        try {
            // Makes a repeated call a no-op. Because ready is set before the first stage starts,
            // the guard also holds while an earlier call is still running.
            if (this.ready == true) return;
            ready = true;
            // initialized stays false until every stage has returned. This marks the settings as
            // incomplete for as long as loading is under way.
            if (settings != null) settings.initialized = false;
        } catch (Throwable t) {
            settings.logException(5, "phone.OnInitInnn000", t);
        }
      try {
        // Must run first: it may create the settings object and fills the parameter store that
        // every later stage reads through getParam.
        this.initSettings();
      } catch (Throwable t) { settings.logException(5, "phone.OnInitInnn1", t); }
      try {
        // Sets up logging, platform flags, API ports, paths and provisioning switches, then calls
        // phone.LoadSettings and phone.jbInit before the widget-heavy stages run.
        this.loadConfig();
      } catch (Throwable t) { settings.logException(5, "phone.OnInitInnn2", t); }
      try {
        // Copies most call, codec, audio, network and recording parameters into settings and
        // PhoneSettings.
        this.loadSettings();
      } catch (Throwable t) { settings.logException(5, "phone.OnInitInnn3", t); }
      try {
        // Resolves the server, proxy and user-name fields. It uses settings.transport, which the
        // previous stage set, to decide whether to append the port 5061.
        this.configureServer();
      } catch (Throwable t) { settings.logException(5, "phone.OnInitInnn4", t); }
      try {
        // Decides tunneling and the WebSocket transport from the server and user fields that
        // configureServer has just filled.
        this.applyConfiguration();
      } catch (Throwable t) { settings.logException(5, "phone.OnInitInnn5", t); }
      try {
        // Runs after loadSettings, so its echo-cancellation, denoise and gain decisions replace
        // the values loaded there.
        this.applySettings();
      } catch (Throwable t) { settings.logException(5, "phone.OnInitInnn6", t); }
      try {
        // Comes last because it shows or hides widgets based on flags that all the earlier stages
        // have set, and then starts the UI timer.
        this.applyStartupSettings();
      } catch (Throwable t) { settings.logException(5, "phone.OnInitInnn7", t); }

        try {
            // initSettings has already consumed the static command-line buffer line by line.
            // Clearing it here drops any lines left beyond its 2000-line limit.
            QuariVia.commandline = "";
            // Marks loading complete even when some stages failed, since those failures were only
            // logged.
            settings.initialized = true;
            // count instances sharing the same classloader (only once per loader object)
            if (this.registered == false) {
                // instanceCount is static, so it counts the loader objects that reached this point
                // in the same class loader. A second or later instance is logged at level 2; the
                // first only at level 5.
                this.registered = true;
                PhoneCore.instanceCount++;
                if (PhoneCore.instanceCount > 1) {
                    if (settings.logLevel >= 2) settings.log(2, "EVENNT, conncurrent instances in the same classloader: "+PhoneCore.intToStr(PhoneCore.instanceCount));
                } else {
                    if (settings.logLevel >= 5) settings.log(5, "EVENT, conncurrent instances in the same classloader: "+PhoneCore.intToStr(PhoneCore.instanceCount));
                }
            }
        } catch (Throwable t) {
            settings.logException(5, "phone.OnInitInnn888", t);
        }

    }

    /**
     * Collects raw parameters in this order: a pre-scan of the command line, the primary ini file,
     * the secondary ini file, the command-line key/value lines, and then the document URL query.
     * Each file or command-line value goes to setParameter with its own source code (1, 111 or
     * 777), unless getApiParameter already holds a value for that name. The method ends by setting
     * settingsLoaded, even when some blocks failed.
     */
    private void initSettings () {
        // A modulestatus from 1 to 9 means initialization has already started, so the method
        // leaves. Values of 0, below 0, or 10 and above let it run, and it sets the status to 1.
        if (phone.modulestatus >= 1 && phone.modulestatus < 10) return;
        phone.modulestatus = 1;
        try {
            // With no settings object from the constructor, a fresh PhoneCore becomes the shared
            // settings, is published on phone.common and is attached back to the phone.
            if (settings == null) {
                settings = new PhoneCore();
                phone.common = settings;
                settings.attach(phone);
                phone.PutToDebugLog(4, "EVENT,common initialized1");
            }
        } catch (Throwable t) {
            // The static logger is used here because settings may still be null if creating it
            // failed.
            PhoneCore.logStaticError("ERROR: err424", t);
        }

        settings.checkpoint("wmaininit");

        phone.PutToDebugLog(5, "EVENT,on init");
        try {
            // store current locale - language settings
            if (phone.deflocale == null) {
                // The system locale is saved only the first time, before it may be overwritten.
                // The default is then forced to English unless keepSystemLocale, isEmbedded or
                // isLocalized is set.
                phone.deflocale = Locale.getDefault();
            }
            // set fixed default language
            if (PhoneCore.keepSystemLocale == false  && PhoneCore.isEmbedded == false  && PhoneCore.isLocalized == false)
            Locale.setDefault(Locale.ENGLISH);
        } catch (Throwable t) {
            settings.logException(5, "phone.setlocaledef", t);
        }

        try {
            // The array is recreated on every run, so any earlier line blink state is dropped. The
            // loop sets indices 1 to 4 to 0.
            phone.blinkiglines = new int[6];
            for (int i = 1; i <= 4; i++) {
                phone.blinkiglines[i] = 0;
            }
        } catch (Throwable t) {
        }

        try {
            // This pre-scan acts on just three keys that must take effect before the ini files are
            // read: loglevel, handleexceptions and resetsettings. A key matches only when CRLF
            // comes before it, and its value runs up to the next CRLF.
            if (QuariVia.commandline.length() > 0) {
                if (QuariVia.commandline.indexOf("\r\nloglevel=") >= 0) {
                    // strToInt falls back to the current level when the text is not a number, so
                    // loglevel=x leaves the level unchanged. The level is applied at once, so
                    // reading the ini files below is logged at that level.
                    settings.logLevel = PhoneCore.strToInt(settings.getBetween(QuariVia.commandline, "\r\nloglevel=", "\r\n", false).trim(), settings.logLevel);
                    settings.applyLogLevel();
                }
                if (QuariVia.commandline.indexOf("\r\nhandleexceptions=") >= 0) {
                    // The handleexceptions value is stored statically, so it holds for this whole
                    // class loader and not only for this object.
                    PhoneCore.handleExceptions = PhoneCore.strToInt(settings.getBetween(QuariVia.commandline, "\r\nhandleexceptions=", "\r\n", false).trim(), PhoneCore.handleExceptions);
                }
                // Only the exact text resetsettings=true between two CRLFs triggers this reset;
                // values such as 1 or TRUE do not. loadConfig later reads the same key again as a
                // boolean.
                if (QuariVia.commandline.indexOf("\r\nresetsettings=true\r\n") >= 0) {
                    // After resetSettings, the four in-memory setting tables are cleared so that
                    // no cached value survives the reset.
                    settings.resetSettings(true, true);
                    if (settings.settingsCache != null) settings.settingsCache.clear();
                    if (settings.savedSettings != null) settings.savedSettings.clear();
                    if (settings.customSettings != null) settings.customSettings.clear();
                    if (settings.extraSettings != null) settings.extraSettings.clear();

                    // Entries from cfgSettings are copied into customSettings, which is created if
                    // it is missing. Keys and values are cast to String, and any entry with an
                    // empty key or value is skipped.
                    if (settings.cfgSettings != null && settings.cfgSettings.size() > 0) {
                        phone.PutToDebugLog(5, "EVENT,merge cfg settings c");
                        if (settings.customSettings == null) {
                            settings.customSettings = new Hashtable();
                        }
                        for (Map.Entry entry : (Set<Map.Entry>) settings.cfgSettings.entrySet()) {
                            String key   = (String)entry.getKey();
                            String value = (String)entry.getValue();
                            if (key != null && key.length() >= 1 && value.length() >= 1) settings.customSettings.put(key, value);
                        }
                    }

                }
            }
        } catch (Throwable t) {
            settings.logException(5, "phone preparse command line", t);
        }

        // The primary ini file is looked up in a fixed order: the bare name, then currentDir,
        // appDir, homeDir and configDir. The first path that exists wins. homeDir is skipped when
        // it equals appDir, and configDir when it equals homeDir, so the same file is not checked
        // twice.
        try {
            String iniloc2 = "";

            if (settings.fileExists(PhoneCore.iniFileName)) {
                 iniloc2 = PhoneCore.iniFileName;
            } else if (settings.fileExists(settings.currentDir + PhoneCore.iniFileName)) {
                 iniloc2 = settings.currentDir + PhoneCore.iniFileName;
            } else if (settings.appDir.length() > 0 && settings.fileExists(settings.appDir + PhoneCore.iniFileName)) {
                 iniloc2 = settings.appDir + PhoneCore.iniFileName;
            } else if (settings.homeDir.length() > 0 && settings.appDir.equals(settings.homeDir) == false && settings.fileExists(settings.homeDir + PhoneCore.iniFileName)) {
                 iniloc2 = settings.homeDir + PhoneCore.iniFileName;
            } else if (settings.configDir.length() > 0 && settings.configDir.equals(settings.homeDir) == false && settings.fileExists(settings.configDir + PhoneCore.iniFileName)) {
                 iniloc2 = settings.configDir + PhoneCore.iniFileName;
            }

            // When no file was found, iniloc2 stays empty and this whole block does nothing.
            if (iniloc2.length() > 0) {
            phone.PutToDebugLog(5, "EVENT,read config wpcfgini from "+iniloc2);
            String inimesg = settings.readFile(iniloc2);
                        String line2 = "";
            String pn = "";
            String pv = "";
            String tp;            
            int incnt;

            // A trailing CRLF gives the last line a terminator, so it is cut off the same way as
            // every other line.
            inimesg = inimesg+"\r\n";

            // Reads at most 2000 lines; each pass removes one line from the front of inimesg.
            // Lines shorter than 3 characters are skipped, since the shortest useful line is k=v.
            for (incnt = 0; incnt < 2000 && inimesg.length() >= 1; incnt++) {
                line2   = settings.getBefore(inimesg, "\r\n", false);
                inimesg = settings.getAfter(inimesg, "\r\n", false);
                if (line2.length() >= 3) {
                    pn = "";
                    pv = "";
                                    // The separator is '=' when one occurs after position 0,
                                    // otherwise ':'. A line that starts with its separator, or has
                                    // neither, leaves pn empty and is dropped. For example, a:b=c
                                    // is split on '=' rather than ':' because an '=' is present.
                                    if (line2.indexOf('=') > 0) {
                                            pn = settings.getBefore(line2, "=", false);
                                            pv = settings.getAfter (line2, "=", false);
                                    } else if (line2.indexOf(':') > 0) {
                                            pn = settings.getBefore(line2, ":", false);
                                            pv = settings.getAfter (line2, ":", false);
                    }
                    pn = pn.trim();
                    pv = pv.trim();
                    // Names starting with '#', '/' or '-' are treated as comments. An empty value
                    // is ignored, so a line such as x= cannot clear a parameter.
                    if (pn.length() >= 1 && pv.length() >= 1 && pn.charAt(0) != '#' && pn.charAt(0) != '/' && pn.charAt(0) != '-') {
                        // A value already set through the API for this name takes precedence; the
                        // ini value is only mentioned in a level-6 log line.
                        tp = settings.getApiParameter(pn);
                        if (tp.length() > 0) {
                            if (settings.logLevel > 5) phone.PutToDebugLog(6, "EVENT,keep parameter for "+pn+" set by API ("+tp+") instead of from ini file ("+pv+")");
                        } else {
                            // Surrounding double quotes are stripped from the value and then from
                            // the name, each only when the string is longer than one character, so
                            // a lone quote mark is kept. For example, "a b" becomes a b.
                            if (pv.length() > 1 && pv.charAt(0) == '"' && pv.charAt(pv.length()-1) == '"') {
                                pv = pv.substring(1, pv.length()-1).trim();
                                            }
                            if (pn.length() > 1 && pn.charAt(0) == '"' && pn.charAt(pn.length()-1) == '"') {
                                pn = pn.substring(1, pn.length()-1).trim();
                                            }
                            // The unquoted value is unescaped, recorded as an ini parameter and
                            // then applied with source code 1.
                            tp = settings.unescapeIniValue(pv);
                            settings.storeIniParameter(pn, tp);
                            settings.setParameter(pn, tp, false, 1, false);
                                }
                    }
                }
            }
            }
        } catch (Throwable t) {
            settings.logException(5, "phone.fileparams", t);
        }

        // The secondary file is searched in a different order from the primary one: the bare name,
        // currentDir, homeDir, configDir when it differs from homeDir, and appDir last.
        try {
            String iniloc2 = "";

            if (settings.fileExists(PhoneCore.secondaryIniFileName)) {
                iniloc2 = PhoneCore.secondaryIniFileName;
            } else if (settings.fileExists(settings.currentDir + PhoneCore.secondaryIniFileName)) {
                iniloc2 = settings.currentDir + PhoneCore.secondaryIniFileName;
            } else if (settings.homeDir.length() > 0 && settings.fileExists(settings.homeDir + PhoneCore.secondaryIniFileName)) {
                iniloc2 = settings.homeDir + PhoneCore.secondaryIniFileName;
            } else if (settings.configDir.length() > 0 && settings.configDir.equals(settings.homeDir) == false && settings.fileExists(settings.configDir + PhoneCore.secondaryIniFileName)) {
                iniloc2 = settings.configDir + PhoneCore.secondaryIniFileName;
            } else if (settings.appDir.length() > 0 && settings.fileExists(settings.appDir + PhoneCore.secondaryIniFileName)) {
                iniloc2 = settings.appDir + PhoneCore.secondaryIniFileName;
            }

            if (iniloc2.length() > 0) {
            phone.PutToDebugLog(5, "EVENT,read config wpcfginisf from "+iniloc2);
            String inimesg = settings.readFile(iniloc2);
                        String line2 = "";
            String pn = "";
            String pv = "";
            String tp;
            int incnt;

            inimesg = inimesg+"\r\n";

            // Parsed exactly like the primary file, with the same 2000-line limit, comment
            // prefixes, quote stripping and API precedence. Only the log text and the source code
            // 111 differ.
            for (incnt = 0; incnt < 2000 && inimesg.length() >= 1; incnt++) {
                line2   = settings.getBefore(inimesg, "\r\n", false);
                inimesg = settings.getAfter(inimesg, "\r\n", false);
                if (line2.length() >= 3) {
                    pn = "";
                    pv = "";
                                    if (line2.indexOf('=') > 0) {
                                            pn = settings.getBefore(line2, "=", false);
                                            pv = settings.getAfter (line2, "=", false);
                                    } else if (line2.indexOf(':') > 0) {
                                            pn = settings.getBefore(line2, ":", false);
                                            pv = settings.getAfter (line2, ":", false);
                    }
                    pn = pn.trim();
                    pv = pv.trim();
                    if (pn.length() >= 1 && pv.length() >= 1 && pn.charAt(0) != '#' && pn.charAt(0) != '/' && pn.charAt(0) != '-') {
                        tp = settings.getApiParameter(pn);
                        if (tp.length() > 0) {
                            if (settings.logLevel > 5) phone.PutToDebugLog(6, "EVENT,keep parameter for "+pn+" set by API ("+tp+") instead of from ini file2 ("+pv+")");
                        } else {
                            if (pv.length() > 1 && pv.charAt(0) == '"' && pv.charAt(pv.length()-1) == '"') {
                                pv = pv.substring(1, pv.length()-1).trim();
                                            }
                            if (pn.length() > 1 && pn.charAt(0) == '"' && pn.charAt(pn.length()-1) == '"') {
                                pn = pn.substring(1, pn.length()-1).trim();
                                            }
                            tp = settings.unescapeIniValue(pv);
                            settings.storeIniParameter(pn, tp);
                            settings.setParameter(pn, tp, false, 111, false);
                                }
                    }
                }
            }
            }
        } catch (Throwable t) {
            settings.logException(5, "phone.fileparams", t);
        }

        // Parses the command-line buffer as CRLF-separated name=value or name:value lines. It
        // follows the same comment, quote and API-precedence rules as the ini files, and adds
        // three special values: DEF, NULL and undefined.
        try {
            if (QuariVia.commandline.length() > 0) {
                String line2 = "";
                String pn = "";
                String pv = "";
                String tp = "";
                boolean cset = false;
                int incnt = 0;
                if (settings.logLevel >= 5) settings.log(5, "EVENT,read commandline parameters");
                for (incnt = 0; incnt < 2000; incnt++) {
                    // The loop stops when the buffer is empty or after 2000 lines, whichever comes
                    // first.
                    if (QuariVia.commandline.length() < 1) break;
                    line2 = settings.getBefore(QuariVia.commandline, "\r\n", false);
                    // This consumes QuariVia.commandline destructively. After the loop it is
                    // empty, unless more than 2000 lines were present.
                    QuariVia.commandline = settings.getAfter(QuariVia.commandline, "\r\n", false);
                    if (line2.length() >= 3) {
                        pn = "";
                        pv = "";
                        if (line2.indexOf('=') > 0) {
                            pn = settings.getBefore(line2, "=", false);
                            pv = settings.getAfter(line2, "=", false);
                        } else if (line2.indexOf(':') > 0) {
                            pn = settings.getBefore(line2, ":", false);
                            pv = settings.getAfter(line2, ":", false);
                        }
                        pn = pn.trim();
                        pv = pv.trim();
                        // Same filter as for the ini files: there must be a non-empty name and
                        // value, and the name must not start with '#', '/' or '-'.
                        if (pn.length() >= 1 && pv.length() >= 1 && pn.charAt(0) != '#' && pn.charAt(0) != '/' && pn.charAt(0) != '-') {
                            tp = settings.getApiParameter(pn);
                            if (tp.length() > 0) {
                                if (settings.logLevel > 5) phone.PutToDebugLog(6, "EVENT,keep parameter for " + pn + " set by API (" + tp + ") instead of cmdline (" + pv + ")");
                            } else {
                                if (pv.length() > 1 && pv.charAt(0) == '"' && pv.charAt(pv.length() - 1) == '"') {
                                    pv = pv.substring(1, pv.length() - 1).trim();
                                }
                                if (pn.length() > 1 && pn.charAt(0) == '"' && pn.charAt(pn.length() - 1) == '"') {
                                    pn = pn.substring(1, pn.length() - 1).trim();
                                }
                                // hack to translate id with value DEF to id with default value from ini settings
                                tp = settings.unescapeCmdValue(pv);
                                // cset goes to setParameter as its last argument. It is true only
                                // when DEF found a default value or when NULL was given.
                                cset = false;
                                // The length check comes before equals, so the string compare runs
                                // only on values of the right length. DEF takes the name's entry
                                // from defaultSettings; when there is none, the line is skipped
                                // rather than storing null.
                                if (tp.length() == 3 && tp.equals("DEF")) {
                                    tp = settings.getDefault(settings.defaultSettings, pn);
                                    if (tp == null) {
                                        // if not set custom parameter from ini 
                                        continue;
                                    } else {
                                        cset = true;
                                    }
                                // hack to translate id with value NULL to id with empty value
                                } else if (tp.length() == 4 && tp.equals("NULL")) {
                                    // For example, name=NULL stores an empty value with cset true,
                                    // whereas name= is dropped earlier by the empty-value filter.
                                    tp = "";
                                    cset = true;
                                } else if (tp.length() == 9 && tp.equals("undefined")) {
                                    // if not set undefined custom parameter
                                    continue;
                                }

                                // The value after keyword translation is recorded as a
                                // command-line parameter and then applied with source code 777.
                                settings.storeCmdParameter(pn, tp);                            
                                settings.setParameter(pn, tp, false, 777, cset);
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) { 
            settings.logException(5, "phone.commandlineparams", t); 
        }

        // url parameters
        if (PhoneCore.ignoreDocParams == false) {
            // getDocumentUrl is tried first; getDocumentBase is used only when that returns null.
            // The second call has its own catch, so a failure there just leaves the URL null.
            URL xdocurl = null;
            try {
                if (xdocurl == null) {
                    xdocurl = settings.getDocumentUrl();
                    if (xdocurl == null) {
                        try {
                            xdocurl = phone.getDocumentBase();
                        } catch (Throwable t) {
                        }
                    }
                }
                if (xdocurl != null) {
                    String furl = xdocurl.toString();
                    if (furl != null && furl.indexOf("?") > -1) {
                        settings.log(5, "EVENT,read doc parameters");
                        furl = furl.substring(furl.indexOf("?") + 1);
                        phone.parseDOCParams(furl);
                    }
                }
            } catch (Throwable t) {
                // A failure here is logged only when running neither standalone nor embedded.
                if (PhoneCore.isStandaloneApp == false && PhoneCore.isEmbedded == false)
                settings.logException(5, "phone.loadurlparams", t); 
            }
        }

        // This is set even when earlier blocks failed, because each failure was caught and logged.
        settings.settingsLoaded = true;
    }






	/**
	 * Reads the core runtime settings from the parameters that initSettings gathered: reset
	 * policy, config and user paths, logging, platform and API ports, provisioning and contact
	 * loading. It then calls phone.LoadSettings, may clear the saved settings or apply defaults
	 * depending on the loaded config file version, updates the start counter and subscription
	 * counters, and finally calls phone.jbInit.
	 */
	private void loadConfig() {
		// Each getXParam call passes the current value as its default, so a missing parameter
		// keeps whatever value was there before. The same pattern is used throughout the later
		// stages.
		PhoneCore.handleExceptions = settings.getIntParam("handleexceptions", PhoneCore.handleExceptions);
		settings.singleInstance = settings.getBoolParam("singleinstance", settings.singleInstance);
		settings.autoCfgSave = settings.getIntParam("autocfgsave", settings.autoCfgSave);

		boolean manualsettingsreset = false;
		// Unlike the exact-text match in initSettings, resetsettings is read here through
		// parseBool, so any value parseBool accepts as true counts.
		manualsettingsreset = settings.parseBool(settings.getParam("resetsettings", ""), false);

		PhoneCore.configVersion = settings.getIntParam("configversion", PhoneCore.configVersion);
		PhoneCore.prevConfigVersion = settings.getIntParam("prevconfigversion", PhoneCore.prevConfigVersion);
		// A changed configversion forces a reset when the new version is above 0, and the new
		// version is written back as prevconfigversion. For example, prev 3 and config 4 set the
		// reset flag and store 4.
		if (PhoneCore.prevConfigVersion != PhoneCore.configVersion) {
			if (PhoneCore.configVersion > 0) {
				manualsettingsreset = true;
			}
			settings.setIntParam("prevconfigversion", PhoneCore.configVersion);
		}
		// Even a requested reset runs only when autoCfgSave is above 0.
		if ((manualsettingsreset) && (settings.autoCfgSave > 0)) {
			settings.resetSettings(true, true);
		}

		String path = "";

		path = settings.normalizePath(settings.getParam("configfilename", ""));
		// A non-empty configfilename replaces the config path. configfilenameex defaults to the
		// name that makeConfigFileNameEx derives from that path.
		if (path.length() > 0) {
			settings.configFileName = path;
			settings.configFileNameEx = settings.normalizePath(settings.getParam("configfilenameex",
					settings.makeConfigFileNameEx(path)));
		}

		PhoneCore.passPhrase = settings.getParam("passPhrase", PhoneCore.passPhrase);

		// userdirectory is expanded and normalized. A non-empty result also becomes
		// currentUserDirectory, while an empty result leaves both unchanged.
		path = settings.normalizePath(settings.expandPath(settings.getParam("userdirectory", settings.userDirectory)));
		if (path.length() > 0) {
			settings.userDirectory = path;
			settings.currentUserDirectory = settings.userDirectory;
		}
		settings.shortUserDirectory = settings.normalizePath(settings.expandPath(settings.getParam("shortuserdirectory",
				settings.shortUserDirectory)));

		settings.storageDir = settings.normalizePath(settings.expandPath(settings.getParam("storagedir",
				settings.storageDir)));
		// The storage and log directories are passed to ensureDirectory only when they are
		// non-empty after expansion.
		if (settings.storageDir.length() > 0) {
			settings.ensureDirectory(settings.storageDir);
		}

		settings.logPath = settings.normalizePath(settings.expandPath(settings.getParam("logpath",
				settings.logPath)));
		if (settings.logPath.length() > 0) {
			settings.ensureDirectory(settings.logPath);
		}

		try {
			// The log bounds, level and polling are read before applyLogSettings, so it works from
			// the final values.
			PhoneCore.canOpenLogView = settings.parseBool(settings.getParam("canopenlogview", ""), PhoneCore.canOpenLogView);
			PhoneCore.maxLogLevel = settings.getIntParam("maxloglevel", PhoneCore.maxLogLevel);
			PhoneCore.minLogLevel = settings.getIntParam("minloglevel", PhoneCore.minLogLevel);
			settings.logLevel = settings.getIntParam("loglevel", settings.logLevel);
			settings.logPolling = settings.getIntParam("logpolling", settings.logPolling);
			settings.applyLogSettings();
			PhoneCore.extClockDiff = settings.getLongParam("extclockdiff", PhoneCore.extClockDiff);

			PhoneCore.fromExe = settings.getBoolParam("fromexe", PhoneCore.fromExe);
			// platform is lower-cased and trimmed. web sets isWeb. Eight desktop or service names
			// set isDesktop; winservice and winsdk also set isService; the four unix-style service
			// names set isService and isUnixService. An unknown non-empty name is stored but
			// changes no flag.
			String platform = settings.getParam("platform", "").toLowerCase(PhoneCore.defaultLocale).trim();
			if (platform.length() > 0) {
				settings.preparePlatform();
				PhoneCore.platform = platform;

				if (platform.equals("web")) {
					PhoneCore.isWeb = true;
					PhoneCore.isDesktop = false;
				} else if ((platform.equals("desktop"))
						|| (platform.equals("windesktop"))
						|| (platform.equals("winservice"))
						|| (platform.equals("winsdk"))
						|| (platform.equals("linmacservice"))
						|| (platform.equals("macservice"))
						|| (platform.equals("linservice"))
						|| (platform.equals("linwinservice"))) {
					PhoneCore.isWeb = false;
					PhoneCore.isDesktop = true;
				}

				if (platform.equals("winservice")) {
					PhoneCore.isService = true;
				}
				if ((platform.equals("linmacservice")) || (platform.equals("macservice"))
						|| (platform.equals("linservice"))
						|| (platform.equals("linwinservice"))) {
					PhoneCore.isService = true;
					PhoneCore.isUnixService = true;
				}
				if (platform.equals("winsdk")) {
					PhoneCore.isService = true;
					PhoneCore.isWinSdk = true;

				}

			}
			// The port branches are exclusive and are tried in this order: unix service,
			// useWebPorts, WinSdk, any other service, desktop, then web. Only the first branch
			// that matches sets the listen, secondary and connect ports.
			if (PhoneCore.isUnixService) {
				PhoneCore.isService = true;
				settings.setupServicePorts();

				phone.PutToDebugLog(5, "EVENT, wpapiconnectport set to i1 "	+ PhoneCore.intToString(settings.apiConnectPort));
			} else if (PhoneCore.useWebPorts) {

				settings.apiListenPort = 0;
				settings.apiSecondaryPort = 19422;
				settings.apiConnectPort = 19421;
				// A unix-style service name here still marks the process as a unix service and
				// calls setupServicePorts, which follows the web ports just set.
				if ((platform.equals("linmacservice")) || (platform.equals("macservice"))
						|| (platform.equals("linservice"))
						|| (platform.equals("winlinservice"))
						|| (platform.equals("linwinservice"))) {
					PhoneCore.isService = true;
					PhoneCore.isUnixService = true;

					settings.setupServicePorts();

					phone.PutToDebugLog(5, "EVENT, wpapiconnectport set to m2 " + PhoneCore.intToString(settings.apiConnectPort));
				} else {

					phone.PutToDebugLog(5, "EVENT, wpapiconnectport set to m1 " + PhoneCore.intToString(settings.apiConnectPort));

				}
			} else if (PhoneCore.isWinSdk) {

				settings.apiListenPort = 18622;
				settings.apiSecondaryPort = 18622;
				settings.apiConnectPort = 18621;

				phone.PutToDebugLog(5, "EVENT, wpapiconnectport set to na "	+ PhoneCore.intToString(settings.apiConnectPort));

				// The WinSdk branch also turns off apiPortAutoSelect, so the fixed ports set here
				// are used as they are.
				settings.apiPortAutoSelect = false;
			} else if (PhoneCore.isService) {

				settings.apiListenPort = 18522;
				settings.apiSecondaryPort = 18522;
				settings.apiConnectPort = 18521;
				if ((platform.equals("linmacservice")) || (platform.equals("macservice"))
						|| (platform.equals("linservice"))
						|| (platform.equals("winlinservice"))
						|| (platform.equals("linwinservice"))) {
					PhoneCore.isUnixService = true;

					settings.setupServicePorts();
					
					phone.PutToDebugLog(5, "EVENT, wpapiconnectport set to nba "	+ PhoneCore.intToString(settings.apiConnectPort));
				} else
					
					phone.PutToDebugLog(5, "EVENT, wpapiconnectport set to nbb "+ PhoneCore.intToString(settings.apiConnectPort));
			}	else if ((PhoneCore.isDesktop)&& ((settings.apiListenPort == 19422) || (settings.apiSecondaryPort == 0) || (settings.apiSecondaryPort == 19422))) {

				// Desktop switches to its own port set only while the current values match what
				// the web branch sets (listen 19422, or secondary 0 or 19422). Other explicitly
				// configured ports are kept.
				settings.apiListenPort = 18422;
				settings.apiSecondaryPort = 18422;
				settings.apiConnectPort = 18421;

				phone.PutToDebugLog(5, "EVENT, wpapiconnectport set to o "	+ PhoneCore.intToString(settings.apiConnectPort));
			} else if (PhoneCore.isWeb && (settings.apiListenPort == 18422)) {

				// The reverse case: web moves off the port set only when the listen port still
				// equals 18422, the value the desktop branch assigns.
				settings.apiListenPort = 19422;
				settings.apiSecondaryPort = 0;
				settings.apiConnectPort = 19421;

				phone.PutToDebugLog(5, "EVENT, wpapiconnectport set to p "	+ PhoneCore.intToString(settings.apiConnectPort));
			}

			settings.encV2ProxyMode = settings.getIntParam("encv2_proxymode",settings.encV2ProxyMode);
			settings.encV2TMode = settings.getIntParam("encv2_tmode",settings.encV2TMode);
			// A log level above 9 turns on JSSE and HTTP connection debugging through system
			// properties. A level above 7 sets verboseLogging.
			if (settings.logLevel > 9) {
				PhoneCore.setSystemProperty("javax.net.debug", "all");
				PhoneCore.setSystemProperty("sun.net.www.protocol.http.HttpURLConnection.level", "ALL");
			}

			if (settings.logLevel > 7) {
				PhoneCore.verboseLogging = true;
			}

			// File logging follows the level only at the extremes: below 2 it is off, above 4 it
			// is on, and from 2 to 4 the current value is kept. An explicit canlogtofile read
			// below overrides all three cases.
			if (settings.logLevel < 2) {
				settings.canLogToFile = false;
			} else if (settings.logLevel > 4) {
				settings.canLogToFile = true;
			}

			phone.generatedhkeys = PhoneCore.parseInt(settings
					.getParam("generatedhkeys", ""),0);

			settings.canLogToFile = settings.parseBool(settings.getParam("canlogtofile", ""), settings.canLogToFile);
			// The log viewer window is built only when featureLevel is above 2 and canOpenLogView
			// is set. It is created hidden, and setSize runs after pack, so the fixed 640 by 480
			// size wins.
			if ((settings.featureLevel > 2) && (PhoneCore.canOpenLogView)) {
				phone.jButton16.setVisible(true);

				phone.logframe = new LogFrame();
				phone.logframe.setLocationRelativeTo(phone);
				phone.logframe.setTitle(settings.translate("Logs"));
				phone.logframe.pack();
				phone.logframe.setSize(640, 480);
				phone.logframe.setVisible(false);
			} else {
				phone.jButton16.setVisible(false);
			}

			phone.LogEnvironment();
		} catch (Throwable e) {
			settings.logException(1, "phone.wp.logframe", e);
		}

		try {
			// The locale is applied before the language. A failure in either is logged at level 2
			// and the rest of loadConfig continues.
			settings.applyLocale(settings.getParam("locale", ""));
			settings.applyLanguage(settings.getParam("language", ""));
		} catch (Throwable e) {
			settings.logException(2, "phone.lang",e);
		}

		try {
			if (phone.mainthread != null) {
				phone.PutToDebugLog(3, "ERROR,maint thread is not null on init");
			}
		} catch (Throwable t) {

		}
		settings.autoCfgSave = settings.getIntParam("autocfgsave", settings.autoCfgSave);
		// The FTP and HTTP provisioning addresses are trimmed. They feed the mode checks just
		// below, where an address counts as set when its length is above 0.
		settings.ftpAutoProvisioning = (settings.getParam("ftp_autoprovisioning", "").trim());
		settings.ftpAddr = (settings.getParam("ftp_addr", settings.ftpAddr).trim());
		settings.httpAddr = (settings.getParam("http_addr", settings.httpAddr).trim());
		settings.ftpContacts = (settings.getParam("ftp_contacts", settings.ftpContacts).trim());
		settings.fAutoProvisioning = settings.getIntParam("fautoprovisioning", settings.fAutoProvisioning);
		settings.loadContacts = settings.getIntParam("loadcontacts", settings.loadContacts);

		// fAutoProvisioning is reduced to 3 or 0. It becomes 3 when it is above 3 on its own,
		// above 1 with an ftp address, or above 0 with an ftp_autoprovisioning value. For example,
		// 2 with only ftp_autoprovisioning set gives 3, and 2 with both empty gives 0.
		if ((settings.fAutoProvisioning > 3)
				|| ((settings.fAutoProvisioning > 1) && (settings.ftpAddr.length() > 0))
				|| ((settings.fAutoProvisioning > 0) && (settings.ftpAutoProvisioning.length() > 0))) {
			settings.fAutoProvisioning = 3;
		} else {
			settings.fAutoProvisioning = 0;
		}

		// loadContacts becomes 4 when it is above 4, above 2 with an ftp address, or above 1 with
		// ftp_contacts. Any other value above 1 becomes 1, and 0 or 1 stay as they are. For
		// example, 3 with no addresses gives 1.
		if ((settings.loadContacts > 4)
				|| ((settings.loadContacts > 2) && (settings.ftpAddr.length() > 0))
				|| ((settings.loadContacts > 1) && (settings.ftpContacts.length() > 0))) {
			settings.loadContacts = 4;
		} else if (settings.loadContacts > 1) {
			settings.loadContacts = 1;
		}

		phone.PutToDebugLog(3, "EVENT," + PhoneCore.productName
				+ " init (loglevel is " + PhoneCore.intToString(settings.logLevel) + ")");
		// Log settings are applied again before phone.LoadSettings. The version checks below read
		// loadedcfgfileversion only after that call.
		settings.applyLogSettings();
		phone.LoadSettings();

		settings.resetOnVersionChange = settings.getIntParam("resetsettingsonversionchange", settings.resetOnVersionChange);

		// Settings are cleared only when resetsettingsonversionchange is above 1 and the loaded
		// file version lies between 10 and 100 and differs from cfgFileVersion. A loaded version
		// below 10 gets applyDefaultSettings instead, unless noDefaultSettings is set.
		if ((settings.resetOnVersionChange > 1) && (phone.loadedcfgfileversion != settings.cfgFileVersion)
				&& (phone.loadedcfgfileversion >= 10)
				&& (phone.loadedcfgfileversion <= 100)) {
			settings.clearSettings(false);
		}

		if ((phone.loadedcfgfileversion < 10) && (!PhoneCore.noDefaultSettings)) {
			settings.applyDefaultSettings();
		}
		try {
			// startCount goes up by one on each run. With subscriptions enabled, a count divisible
			// by 101 or more than 30 subscription failures resets all subscription state; a count
			// of 202 qualifies, for example.
			settings.startCount += 1;

			// periodically, or after too many failures, reset the subscription counters
			if ((PhoneCore.subsEnabled)
					&& ((settings.startCount % 101 == 0) || (settings.subsFailCount > 30))) {
				if (settings.subsFailCount > 30) {
					phone.PutToDebugLog(3,
							"EVENT,reset counter because subs fails");
				} else {
					phone.PutToDebugLog(3,
							"EVENT,reset counter because subs runs");
				}
				// subsMode is set to 6, and every counter, time and identity goes back to zero or
				// empty. The subscription client, if present, is reset, and a new async config
				// saver replaces phone.asynccfgsave.
				settings.subsMode = 6;
				settings.subsLastIndex = -1;
				settings.subsSentCount = 0;
				settings.subsRecvCount = 0;
				settings.subsUser = "";
				settings.subsServer = "";
				settings.subsResult = "";
				settings.subsTries = 0;
				settings.subsOkCount = 0;
				settings.subsErrCount = 0;
				settings.subsTimeouts = 0;
				settings.subsLastTime = 0;
				settings.subsNextTime = 0;
				settings.subsDuration = 0;
				settings.subsCycles = 0;
				settings.subsRetries = 0;
				settings.subsFailCount = 0;

				if ((settings.hasSubsClient) && (settings.subsClient != null)) {
					settings.subsClient.reset();
				}
				phone.asynccfgsave = PhoneCore.createAsyncCfgSave();

			}

			// jbInit shares this try with the subscription reset, so a failure there skips jbInit,
			// and only the jbinit log tag records the cause.
			phone.jbInit();
		} catch (Throwable t) {
			settings.logException(1, "jbinit", t);
		}

	}

	

// Reads the phone settings from the configuration and applies them to the phone's interface and state.


    private void loadSettings() {

        // A log level above 4 turns on the verbose GUI: jButton29 is enabled and shown, jButton16
        // is shown and label7 is hidden.
        if (settings.logLevel > 4) {
            settings.verboseGui = true;
            phone.jButton29.setEnabled(true);
            phone.jButton29.setVisible(true) ;
            phone.jButton16.setVisible( true) ;
            phone.label7.setVisible(false) ;
        }

        try {
            // With displayMode below 3, label7 shows the formatted labelText, or is hidden when
            // that text is empty.
            if (PhoneSettings.displayMode<3){
                if (PhoneSettings.labelText.length()>0)
                    phone.label7.setText(settings.formatLabelText(PhoneSettings.labelText));
                else
                    phone.label7.setVisible(false);
            }
        } catch (Throwable e) {
        }

        try {
            // compactDefault chooses the default for compact. Boolean.valueOf is true only for the
            // text true in any letter case, so any other value means false. auto_call follows
            // compact except in restrictedMode.
            if (settings!=null && settings.compactDefault) {
                phone.iscompact= Boolean.valueOf(settings.getParam("compact", "true"));
            } else {
                phone.iscompact= Boolean.valueOf(settings.getParam("compact", "false"));
            }
            phone.auto_call =  phone.iscompact;
            if (PhoneSettings.restrictedMode)
                phone.auto_call= false;
        } catch (Throwable  e) {
        }

        try {
            // serveraddress falls back to the preconfigured address. fastEncryptKeyData is derived
            // right after the key is read, so a key set in the parameters is used.
            PhoneSettings.serverAddress = settings.getParam("serveraddress", PhoneSettings.preconfigServerAddress).trim();
            settings.displaySipUsername = settings.getParamBool("displaysipusername", settings.displaySipUsername);
            settings.displayDisplayName = settings.getParamBool("displaydisplayname", settings.displayDisplayName);
            settings.fastEncrypt = settings.getParamBool("fastencrypt", settings.fastEncrypt);
            PhoneSettings.fastEncryptKey= settings.getParam("fastencryptkey", PhoneSettings.fastEncryptKey);
            settings.fastEncryptKeyData = PhoneSettings.deriveKey(PhoneSettings.fastEncryptKey);

            // Turning either display flag off hides both the label and the input field that belong
            // to it.
            if (settings.displaySipUsername==false) {
                phone.jLabel1.setVisible(false);
                phone.field_authusername.setVisible(false);
            }

            if (settings.displayDisplayName==false) {
                phone.jLabel4.setVisible(false);
                phone.field_displayname.setVisible(false);
            }
        } catch (Throwable e) {
            settings.logException(3,"cannot load displayauthname",e);
        }

        try {
            PhoneSettings.debug = settings.getParamBool("debug", PhoneSettings.debug);
            settings.allowHttpUserInteraction = settings.getParamBool("allowhttpuserinteraction", settings.allowHttpUserInteraction);
        } catch (Throwable e) {
        }

        try {
            settings.startSipStack = settings.getParamInt("startsipstack", settings.startSipStack);
            // register is interpreted twice: first through parseBoolean to turn auto-registration
            // on or off, then by its exact text. false or 0 turns it off and clears mustConnect;
            // true or 2 turns it on, and 2 also sets mustConnect. Any other text, including empty,
            // decides from the credentials below.
            String registerStr=settings.getParam("register", "");

            if (settings.parseBoolean(registerStr,false)==true) {
                // Raising the value to 1 only when it is below 1 keeps any higher mode that was
                // already set.
                if (phone.auto_register<1)  phone.auto_register=1;
                if (settings.registerMode <1)  settings.registerMode = 1;
            } else {
                phone.auto_register=0;
                settings.registerMode =0;
            }

            if (registerStr.equals("false") || registerStr.equals("0")) {
                phone.auto_register=0;
                settings.registerMode =0;
                settings.mustConnect=false;
            } else if (registerStr.equals("true") || registerStr.equals("2")) {
                if (phone.auto_register<1)  phone.auto_register=1;
                if (settings.registerMode <1)  settings.registerMode = 1;
                if (registerStr.equals("2"))
                    settings.mustConnect=true;
            } else {
                // The username is looked up in this order, stopping at the first non-empty value:
                // the username field, the auth username field, then the parameters username,
                // t47r41, sipusername, authusername, sipuser, user, usr and callerid.
                // decodeCredential is applied to most of these.
                settings.registerStatus=0;

                String user_username=phone.GetFieldUsername();
                if (user_username.length()<1)
                    user_username=phone.GetFieldAuthusername();

                if (user_username.length()<1)
                    user_username=settings.decodeCredential(settings.getParam("username", user_username));

                if (user_username.length()<1)
                    user_username=settings.decodeCredential(settings.getParam("t47r41", user_username).trim());

                if (user_username.length()<1) {
                    user_username=settings.decodeCredential(settings.getParam("sipusername", user_username));
                    if (user_username.length()<1)
                        user_username=settings.decodeCredential(settings.getParam("authusername", user_username));
                    if (user_username.length()<1)
                        user_username=settings.decodeCredential(settings.getParam("sipuser", user_username));
                    if (user_username.length()<1)
                        user_username=settings.getParam("user", user_username);
                    if (user_username.length()<1)
                        user_username=settings.getParam("usr", user_username);
                    if (user_username.length()<1)
                        user_username=settings.decodeCredential(settings.getParam("callerid", user_username));
                }

                // The password is looked up in this order: password (default defaultPassword),
                // sippassword, pwd, f83bgg63sp, then md5. Each is tried only while the result is
                // still empty.
                String user_password=settings.decodeCredential(settings.getParam("password", settings.defaultPassword));
                if (user_password.length()<1) {
                    user_password=settings.decodeCredential(settings.getParam("sippassword", user_password).trim());
                    if (user_password.length()<1)
                        user_password=settings.getParam("pwd", user_password).trim();
                }

                if (user_password.length()<1)
                    user_password=settings.decodeCredential(settings.getParam("f83bgg63sp", user_password).trim());
                if (user_password.length()<1)
                    user_password=settings.getParam("md5", user_password);

                // Decision order: restrictedMode turns registration off unless it is already 2 or
                // more. A username with a passwordHash other than MD5AUTH turns it on. A username
                // and password that are not both the USERNAME and PASSWORD placeholders also turn
                // it on. Otherwise it is off unless already 2 or more.
                if (PhoneSettings.restrictedMode) {
                    if (phone.auto_register<2)  phone.auto_register=0;
                    if (settings.registerMode <2)  settings.registerMode = 0;
                } else if (user_username!=null && settings.passwordHash!=null && user_username.length()>0 && settings.passwordHash.length()>0 && user_username.equals("USERNAME")==false && settings.passwordHash.equalsIgnoreCase("MD5AUTH")==false) {
                    if (phone.auto_register<1)  phone.auto_register=1;
                    if (settings.registerMode <1)  settings.registerMode = 1;
                } else if (user_username!=null && user_password!=null && user_username.length()>0 && user_password.length()>0
                        && (user_username.equals("USERNAME")==false || user_password.equals("PASSWORD")==false)) {
                    if (phone.auto_register<1)  phone.auto_register=1;
                    if (settings.registerMode <1)  settings.registerMode = 1;
                } else {
                    if (phone.auto_register<2)  phone.auto_register=0;
                    if (settings.registerMode <2)  settings.registerMode = 0;
                }
            }

            // Whichever branch ran, registerMode ends up equal to auto_register.
            settings.registerMode = phone.auto_register;
            // Both flags default to false, and only the text true, in any letter case, turns them
            // on.
            phone.auto_capabilityrequest = Boolean.valueOf( settings.getParam("capabilityrequest", "false") );
            phone.auto_natkeepalive = Boolean.valueOf( settings.getParam("natkeepalive", "false") );
        } catch (Throwable  e) {
        }

        try {
            settings.wpapiConnectToAddress =  settings.getParam("wpapiconnecttoaddress", settings.wpapiConnectToAddress).trim();
            settings.wpapiListenPort =  settings.getParamInt("wpapilistenport", settings.wpapiListenPort);
            settings.wpapiListenPortTls =  settings.getParamInt("wpapilistenporttls", settings.wpapiListenPortTls);
            PhoneSettings.wpapiForceTls =  settings.getParamInt("wpapiforcetls", PhoneSettings.wpapiForceTls);
            settings.wpapiUdpListenPort =  settings.getParamInt("wpapiudplistenport", settings.wpapiUdpListenPort);
            settings.maxLogSize =  settings.getParamLong("maxlogsize", settings.maxLogSize);
            PhoneSettings.waveHeaderLen =  settings.getParamInt("waveheaderlen", PhoneSettings.waveHeaderLen);
            settings.wpapiConnectPort =  settings.getParamInt("wpapiconnectport", settings.wpapiConnectPort);
            settings.canUseUdpNotifications =  settings.getParamInt("canuseudpnotifications", settings.canUseUdpNotifications);
            settings.techPrefix =  settings.getParam("techprefix", settings.techPrefix).trim();

            // The rewrite rules start from getDefaultRewriteRules and are overridden in turn by
            // filters, numpxrewrite and numrewriterules, so the last of these that is set wins.
            settings.numRewriteRules = settings.getDefaultRewriteRules();
            settings.numRewriteRules =  settings.getParam("filters", settings.numRewriteRules).trim();
            settings.numRewriteRules =  settings.getParam("numpxrewrite", settings.numRewriteRules).trim();
            settings.numRewriteRules =  settings.getParam("numrewriterules", settings.numRewriteRules).trim();
            settings.numRewriteRulesAdv =  settings.getParam("numrewriterulesadv", settings.numRewriteRulesAdv).trim();
            if (settings.logLevel>=5 && (settings.numRewriteRules.length()>0 || settings.numRewriteRulesAdv.length()>0))
                phone.PutToDebugLog(5,"EVENT, number rewrite rules: "+settings.numRewriteRules+" / "+settings.numRewriteRulesAdv);

            settings.blacklist =  settings.getParam("blacklist", settings.blacklist).trim();
            settings.mediaEnchExt =  settings.getParam("mediaenchext", settings.mediaEnchExt).trim();
            PhoneSettings.brandId =  settings.getParamInt("brandid", PhoneSettings.brandId);
            // applyBrand runs after brandid is read, so it sees the configured brand.
            settings.applyBrand();

            // An enablePresence of 3 or more is kept as it is and not read from the parameters. A
            // value of -1 after reading becomes 1.
            if (PhoneSettings.enablePresence<3)
                PhoneSettings.enablePresence =  settings.getParamInt("enablepresence", PhoneSettings.enablePresence);
            if (PhoneSettings.enablePresence==-1)
                PhoneSettings.enablePresence=1;
            settings.enablePresenceSip =  settings.getParamInt("enablepresencesip", settings.enablePresenceSip);
            // With presence at 1, a key formed by adding toKeySuffix of string 75149 to
            // enablepresencesip can override the plain value.
            if (PhoneSettings.enablePresence==1 || PhoneSettings.enablePresence==-1)
                settings.enablePresenceSip =  settings.getParamInt("enablepresencesip_"+settings.toKeySuffix(settings.getStringById(75149)), settings.enablePresenceSip);

            if (PhoneSettings.enableBlf<3)
                PhoneSettings.enableBlf =  settings.getParamInt("enableblf", PhoneSettings.enableBlf);

            String prop;
            // A new systemusername is adopted and saved only when it is non-empty, differs from
            // the current one and is not the USERNAME placeholder.
            prop=settings.getParam("systemusername", "").trim();
            if (prop.length()>0 && PhoneSettings.systemUsername.equals(prop)==false && prop.equals("USERNAME")==false) {
                PhoneSettings.systemUsername = prop;
                settings.saveParam("systemusername",PhoneSettings.systemUsername);
            }

            settings.jobTime = settings.getParam("jtime", settings.jobTime);
            // jhour and jmin default to -1. A job is scheduled whenever jmin is 0 or more,
            // whatever jhour is.
            settings.jobHour = settings.getParamInt("jhour", -1);
            settings.jobMinute = settings.getParamInt("jmin", -1);
            if (settings.jobMinute>=0) {
                settings.scheduleJob();
            }

            PhoneSettings.packageName = settings.getParam("packagename", PhoneSettings.packageName).trim();
            PhoneSettings.fcmClientId = settings.getParam("fcmclientid", PhoneSettings.fcmClientId).trim();
            PhoneSettings.fcmGateway = settings.getParam("fcmgateway", PhoneSettings.fcmGateway).trim();
            // lasthasfcm is read only while the static value is still -5, so a value set earlier
            // in this run is kept.
            if (PhoneSettings.lastHasFcm==-5)
                PhoneSettings.lastHasFcm =  settings.getParamInt("lasthasfcm", PhoneSettings.lastHasFcm);

            // The push setting is applied when forcePushConfig is set or no push config has been
            // loaded yet, and it is passed 7 as the second argument.
            if (settings.forcePushConfig || settings.pushConfigLoaded==false)
                settings.setPushNotifications(settings.getParamInt("pushnotifications", PhoneSettings.pushNotifications),7);

            // brandname overrides brandnamestr when both are given.
            PhoneSettings.brandName = settings.getParam("brandnamestr", PhoneSettings.brandName).trim();
            PhoneSettings.brandName = settings.getParam("brandname", PhoneSettings.brandName).trim();

            PhoneSettings.licenseId = settings.getParam("licenseid", PhoneSettings.licenseId).trim();
            PhoneSettings.tunnelAddress = settings.getParam("tunnelserveraddress", PhoneSettings.tunnelAddress).trim();
            PhoneSettings.preconfigServerAddress = settings.getParam("preconfig_serveraddress", PhoneSettings.preconfigServerAddress).trim();

            settings.opusExt =  settings.getParam("opusext", settings.opusExt).trim();
            settings.dropDuplicatePackets =  settings.getParamInt("dropduplicatepackets", settings.dropDuplicatePackets);

            String lp;
            // A non-empty lastpresence replaces the current one. invisible (any letter case)
            // stamps invisibleSince with the current time, and any other value clears it to 0. An
            // empty value changes nothing.
            lp =  settings.getParam("lastpresence", settings.lastPresence);
            if (lp.length()>0) {
                settings.lastPresence = lp;
                if (settings.lastPresence.equalsIgnoreCase("invisible")) {
                    settings.invisibleSince = PhoneSettings.currentTime();
                } else {
                    settings.invisibleSince = 0;
                }
            }

            settings.proxyUsername = settings.getParam("proxyusername", settings.proxyUsername).trim();
            settings.proxyPassword = settings.getParam("proxypassword", settings.proxyPassword).trim();
            settings.remoteProxyUsername = settings.getParam("remoteproxyusername", settings.remoteProxyUsername).trim();
            settings.remoteProxyPassword = settings.getParam("remoteproxypassword", settings.remoteProxyPassword).trim();
            settings.acceptText =  settings.getParam("accepttext", settings.acceptText).trim();
            settings.rejectText =  settings.getParam("rejecttext", settings.rejectText).trim();

            settings.getSockLocalIp =  settings.getParamInt("getsocklocalip", settings.getSockLocalIp);
            settings.opusPayload =  settings.getParamInt("opuspayload", settings.opusPayload);
            settings.opusWbPayload =  settings.getParamInt("opuswbpayload", settings.opusWbPayload);
            settings.opusUwbPayload =  settings.getParamInt("opusuwbpayload", settings.opusUwbPayload);
            settings.opusSwbPayload =  settings.getParamInt("opusswbpayload", settings.opusSwbPayload);
            // An opusallpayload above 0 sets all four opus payload numbers to that value,
            // overriding the per-band keys read above.
            int opusAllPayload =  settings.getParamInt("opusallpayload", 0);
            if (opusAllPayload>0) {
                settings.opusPayload = opusAllPayload;
                settings.opusWbPayload = opusAllPayload;
                settings.opusUwbPayload = opusAllPayload;
                settings.opusSwbPayload = opusAllPayload;
            }
            settings.opusChannels =  settings.getParamInt("opuschannels", settings.opusChannels);
            PhoneSettings.userAgent = settings.getParam("useragent", PhoneSettings.userAgent).trim();
            settings.rDeviceId = settings.getParam("rdeviceid", settings.rDeviceId).trim();
            settings.supportList =  settings.getParam("supportlist", settings.supportList).trim();

            settings.deviceAddress =  settings.getParam("deviceaddress", settings.deviceAddress).trim();
            settings.email =  settings.getParam("email", settings.email).trim();
            PhoneSettings.sipProto =  settings.getParam("sipproto", PhoneSettings.sipProto).trim();
            // The ims3gpp values are read and applied only when either key is present; ims3gpp is
            // read second and wins over ims3gp.
            if (settings.getParam("ims3gpp", "").length()>0 || settings.getParam("ims3gp", "").length()>0) {
                PhoneSettings.ims3gpp =  settings.getParamInt("ims3gp", PhoneSettings.ims3gpp);
                PhoneSettings.ims3gpp =  settings.getParamInt("ims3gpp", PhoneSettings.ims3gpp);
                settings.applyIms3gpp();
            }
            PhoneSettings.ims3gppMinPhoneLen =  settings.getParamInt("ims3gpp_minphonelen", PhoneSettings.ims3gppMinPhoneLen);
            PhoneSettings.ims3gppPhoneNum =  settings.getParamInt("ims3gpp_phonenum", PhoneSettings.ims3gppPhoneNum);
            PhoneSettings.ims3gppAuthUname =  settings.getParamInt("ims3gpp_authuname", PhoneSettings.ims3gppAuthUname);
            PhoneSettings.ims3gppSms =  settings.getParamInt("ims3gpp_sms", PhoneSettings.ims3gppSms);
            settings.tlsVersion =  settings.getParam("tlsversion", settings.tlsVersion).trim();
            // transport resolution: use the numeric value; if it is negative, use
            // preferredTransport, then the current transportIndex, then 0. The text udp, tcp or
            // tls then sets both fields to 0, 1 or 2, and itransport can override the index last.
            // For example, transport=tls gives index 2 unless itransport is set.
            settings.transport =  settings.getParamInt("transport", settings.transport);
            int transportVal = settings.transport;
            if (transportVal<0)
                transportVal =  settings.preferredTransport;
            if (transportVal<0)
                transportVal =  settings.transportIndex;
            if (transportVal<0)
                transportVal =  0;

            settings.transportIndex =  transportVal;
            prop=settings.getParam("transport", "");
            if (prop.equalsIgnoreCase("udp")) {
                settings.transportIndex =  0;
                settings.transport =  0;
            } else if (prop.equalsIgnoreCase("tcp")) {
                settings.transportIndex =  1;
                settings.transport =  1;
            } else if (prop.equalsIgnoreCase("tls")) {
                settings.transportIndex =  2;
                settings.transport =  2;
            }
            settings.transportIndex =  settings.getParamInt("itransport", settings.transportIndex);

            // mediaencryption is read after mediaenc and wins over it. configuredMediaEncryption
            // keeps a copy of the configured value.
            settings.mediaEncryption =  settings.getParamInt("mediaenc", settings.mediaEncryption);
            settings.mediaEncryption =  settings.getParamInt("mediaencryption", settings.mediaEncryption);
            settings.configuredMediaEncryption =  settings.mediaEncryption;
            settings.strictSrtp =  settings.getParamInt("strictsrtp", settings.strictSrtp);
            settings.srtpSuite = settings.getParam("srtp_suite", settings.srtpSuite);

            settings.canCreateMultipleTcpClients = settings.getParamInt("cancreatemultipletcpclients", settings.canCreateMultipleTcpClients);

            settings.autoTransportUdpPacketLoss1 = settings.getParamInt("autotransport_udppacketloss1", settings.autoTransportUdpPacketLoss1);
            settings.autoTransportUdpPacketLoss2 = settings.getParamInt("autotransport_udppacketloss2", settings.autoTransportUdpPacketLoss2);
            settings.translateMode = settings.getParamInt("translatemode", settings.translateMode);
            settings.udpReadTimeout = settings.getParamInt("udpreadtimeout", settings.udpReadTimeout);
            PhoneSettings.showServerInput = settings.getParamInt("showserverinput", PhoneSettings.showServerInput);
            settings.autoProvisionLevel = settings.getParamInt("autoprovisioning", settings.autoProvisionLevel);

            // A showServerInput of 1 becomes 0 when a preset server address exists, and 2
            // otherwise.
            if (PhoneSettings.showServerInput==1) {
                if (PhoneSettings.presetServerAddress.length()>0)
                    PhoneSettings.showServerInput = 0;
                else
                    PhoneSettings.showServerInput = 2;
            }

            PhoneSettings.autoTransportDetect =  settings.getParamBool("autotransportdetect", PhoneSettings.autoTransportDetect);
            settings.canTransportSwitch =  settings.getParamBool("canstransportswitch", settings.canTransportSwitch);
            settings.canTryUdpDirectEp =  settings.getParamBool("cantryudpdirectep", settings.canTryUdpDirectEp);
            PhoneSettings.allowSimpleUdpEncrypt =  settings.getParamBool("allowsimpleudpencrypt", PhoneSettings.allowSimpleUdpEncrypt);

            // ssidMatched is set to 1 when the ssidcode parameter equals the configured code,
            // ignoring case. This block never sets it back to 0.
            if (PhoneSettings.ssidCode.length()>0) {
                String ssid_now=settings.getParam("ssidcode", "").trim();
                if (ssid_now.equalsIgnoreCase(PhoneSettings.ssidCode))
                    PhoneSettings.ssidMatched=1;
            }

            settings.autoTransportUdp =  settings.getParamBool("autotransport_udp", settings.autoTransportUdp);
            settings.autoTransportTcpDirect =  settings.getParamBool("autotransport_tcpdirect", settings.autoTransportTcpDirect);
            settings.autoTransportTcpDirect2 =  settings.getParamBool("autotransport_tcpdirect2", settings.autoTransportTcpDirect2);
            settings.autoTransportTcpProxy =  settings.getParamBool("autotransport_tcpproxy", settings.autoTransportTcpProxy);
            settings.autoTransportTcpProxySocks =  settings.getParamBool("autotransport_tcpproxysocks", settings.autoTransportTcpProxySocks);
            settings.autoTransportTcpRemoteProxySocks =  settings.getParamBool("autotransport_tcpremoteproxysocks", settings.autoTransportTcpRemoteProxySocks);
            settings.autoTransportRemoteProxyConnect =  settings.getParamBool("autotransport_remoteproxyconnect", settings.autoTransportRemoteProxyConnect);
            settings.autoTransportTls =  settings.getParamBool("autotransport_tls", settings.autoTransportTls);
            settings.autoTransportRemoteTunnel =  settings.getParamBool("autotransport_remotetunnel", settings.autoTransportRemoteTunnel);
            settings.autoTransportProxyConnect =  settings.getParamBool("autotransport_proxyconnect", settings.autoTransportProxyConnect);
            PhoneSettings.autoTransportHttp =  settings.getParamBool("autotransport_http", PhoneSettings.autoTransportHttp);

            PhoneSettings.directServerAddress = settings.getParam("directserveraddress", PhoneSettings.directServerAddress).trim();
            PhoneSettings.directServerDomain = settings.getParam("directserverdomain", PhoneSettings.directServerDomain).trim();
            PhoneSettings.backupServer = settings.getParam("backupserver", PhoneSettings.backupServer).trim();
            PhoneSettings.backupServerDomain = settings.getParam("backupserverdomain", PhoneSettings.backupServerDomain).trim();
            // serveraddressfirst fills directServerAddress only when no direct address has been
            // set.
            if (PhoneSettings.directServerAddress.length()<1)
                PhoneSettings.directServerAddress = settings.getParam("serveraddressfirst", "").trim();

            settings.audioDeviceIn= settings.getParam("audiodevicein", settings.audioDeviceIn).trim();
            settings.audioDeviceOut= settings.getParam("audiodeviceout", settings.audioDeviceOut).trim();
            settings.audioDeviceRing= settings.getParam("audiodevicering", settings.audioDeviceRing).trim();

            settings.profileStatusText = settings.getParam("profilestatustext", settings.profileStatusText).trim();

            settings.changeCodecForConf =  settings.getParamInt("changecodecforconf", settings.changeCodecForConf);
            settings.allowRuntimeCodecChange =  settings.getParamInt("allowruntimecodecchange", settings.allowRuntimeCodecChange);

            // Network modes 3, 4 and 5 without a direct server address set serverConnectMode to 2
            // and clear useStun, unless useStun is already 5 or more.
            if ((settings.getNetworkMode()==3 || settings.getNetworkMode()==4 || settings.getNetworkMode()==5) && PhoneSettings.directServerAddress.length()<1) {
                settings.serverConnectMode = 2;
                if (PhoneSettings.useStun < 5)
                    PhoneSettings.useStun = 0;
            }

            settings.useRport =  settings.getParamInt("userport", settings.useRport);
            settings.useRport =  settings.getParamInt("use_rport", settings.useRport);

            // useStun is read from three keys and the last one present wins. Values above 5 then
            // become 2, so a configured 5 is kept and 6 becomes 2.
            PhoneSettings.useStun =  settings.getParamInt("usestun", PhoneSettings.useStun);
            PhoneSettings.useStun =  settings.getParamInt("use_stun", PhoneSettings.useStun);
            PhoneSettings.useStun =  settings.getParamInt("use_fast_stun", PhoneSettings.useStun);
            if (PhoneSettings.useStun>5)
                PhoneSettings.useStun = 2;

            // The same three keys are read again through phone.getParameter with a default of 1. A
            // result below 1 turns rtpStun off before rtpstun itself is read, so an explicit
            // rtpstun still wins.
            int stun_aval=phone.getParameter("usestun",1);
            stun_aval=phone.getParameter("use_stun", stun_aval);
            stun_aval=phone.getParameter("use_fast_stun", stun_aval);
            if (stun_aval<1)
                PhoneSettings.rtpStun = 0;

            PhoneSettings.rtpStun =  settings.getParamInt("rtpstun", PhoneSettings.rtpStun);
            // An rtpStun of 0 turns p2pRtp off, unless p2pRtp is already 2 or more.
            if (PhoneSettings.rtpStun==0 && PhoneSettings.p2pRtp<2)
                PhoneSettings.p2pRtp = 0;

            // An rtpStun of 1 becomes -1 on a LAN, that is, when the saved SSID is a LAN SSID or
            // the local address matches the address given by string 4555.
            if (PhoneSettings.rtpStun==1) {
                String ssid = settings.getSavedString(45561,false);
                if ( settings.isLanSsid(ssid) || settings.matchesAddress(settings.getLocalAddress(),settings.getStringById(4555)) ) {
                    PhoneSettings.rtpStun = -1;
                    settings.logEvent(5,"EVENT, turn off rtp stun on lan");
                }
            }

            settings.dnsRecordTimeout = settings.getParamInt("dnsrecordtimeout", settings.dnsRecordTimeout);

            PhoneSettings.p2pRtp =  settings.getParamInt("p2prtp", PhoneSettings.p2pRtp);
            PhoneSettings.p2pSignaling =  settings.getParamInt("p2psignaling", PhoneSettings.p2pSignaling);
            // fast_ice and use_fast_ice are read after p2prtp, so they override it.
            PhoneSettings.p2pRtp =  settings.getParamInt("fast_ice", PhoneSettings.p2pRtp);
            PhoneSettings.p2pRtp =  settings.getParamInt("use_fast_ice", PhoneSettings.p2pRtp);
            PhoneSettings.p2pRtpEncrypt =  settings.getParamInt("p2prtpencryt", PhoneSettings.p2pRtpEncrypt);

            if (PhoneSettings.p2pRtp<1)
                settings.logEvent(5,"EVENT, not using p2prtp");

            // An aqtest above 0 forces both p2pRtp and useStun to 0, after all their keys have
            // been read.
            settings.aqTest =  settings.getParamInt("aqtest", settings.aqTest);
            if (settings.aqTest>0) {
                PhoneSettings.p2pRtp = 0;
                PhoneSettings.useStun = 0;
            }
            settings.waitForStun =  settings.getParamInt("waitforstun", settings.waitForStun);

            settings.waitForMediaEnc =  settings.getParamInt("waitformediaench", settings.waitForMediaEnc);
            settings.doubleSendRtp =  settings.getParamInt("doublesendrtp", settings.doubleSendRtp);
            settings.disableNagle = settings.getParamInt("disablenagle", settings.disableNagle);
            settings.allowShortPackets =  settings.getParamInt("allowshortpackets", settings.allowShortPackets);
            settings.allowEcho =  settings.getParamInt("allowecho", settings.allowEcho);
            settings.checkSystemHttpProxy =  settings.getParamInt("checksystemhttpproxy", settings.checkSystemHttpProxy);
            settings.pastMaxCallCount =  settings.getParamInt("pastmaxcallcount", settings.pastMaxCallCount);
            settings.multipleRtp =  settings.getParamInt("multiplertp", settings.multipleRtp);
            settings.userDirType =  settings.getParamInt("userdirtype", settings.userDirType);
            // For each codec, the key with the underscore is read second and wins over the plain
            // key.
            settings.useGsm =  settings.getParamInt("usegsm", settings.useGsm);
            settings.useGsm =  settings.getParamInt("use_gsm", settings.useGsm);
            settings.useIlbc =  settings.getParamInt("useilbc", settings.useIlbc);
            settings.useIlbc =  settings.getParamInt("use_ilbc", settings.useIlbc);
            settings.useSpeex =  settings.getParamInt("usespeex", settings.useSpeex);
            settings.useSpeex =  settings.getParamInt("use_speex", settings.useSpeex);
            settings.useSpeexWb =  settings.getParamInt("usespeexwb", settings.useSpeexWb);
            settings.useSpeexWb =  settings.getParamInt("use_speexwb", settings.useSpeexWb);
            settings.useSpeexUwb =  settings.getParamInt("usespeexuwb", settings.useSpeexUwb);
            settings.useSpeexUwb =  settings.getParamInt("use_speexuwb", settings.useSpeexUwb);
            settings.useOpus =  settings.getParamInt("useopus", settings.useOpus);
            settings.useOpus =  settings.getParamInt("use_opus", settings.useOpus);
            settings.useOpusWb =  settings.getParamInt("useopuswb", settings.useOpusWb);
            settings.useOpusWb =  settings.getParamInt("use_opuswb", settings.useOpusWb);
            settings.useOpusUwb =  settings.getParamInt("useopusuwb", settings.useOpusUwb);
            settings.useOpusUwb =  settings.getParamInt("use_opusuwb", settings.useOpusUwb);
            settings.useOpusSwb =  settings.getParamInt("useopusswb", settings.useOpusSwb);
            settings.useOpusSwb =  settings.getParamInt("use_opusswb", settings.useOpusSwb);

            settings.opusCfgFec = settings.getParamInt("opus_cfg_fec", settings.opusCfgFec);
            settings.opusAutoBiw = settings.getParamInt("opus_autobiw", settings.opusAutoBiw);
            settings.opusCfgDtx = settings.getParamInt("opus_cfg_dtx", settings.opusCfgDtx);
            settings.opusCfgVbr = settings.getParamInt("opus_cfg_vbr", settings.opusCfgVbr);
            settings.opusCfgLoss = settings.getParamInt("opus_cfg_loss", settings.opusCfgLoss);
            settings.opusCfgComplexity = settings.getParamInt("opus_cfg_complexity", settings.opusCfgComplexity);
            settings.opusCfgSampleRate = settings.getParamInt("opus_cfg_samplerate", settings.opusCfgSampleRate);
            settings.opusCfgBitrate = settings.getParamInt("opus_cfg_bitrate", settings.opusCfgBitrate);
            settings.opusCfgBw = settings.getParamInt("opus_cfg_bw", settings.opusCfgBw);

            settings.wrongPubRegDetected = settings.getParamInt("wrongpubregdetected", settings.wrongPubRegDetected);
            settings.strictIp =  settings.getParamBool("strictip", settings.strictIp);
            settings.needUnregister = settings.getParamBool("needunregister", settings.needUnregister);
            settings.showToasts =  settings.getParamBool("showtoasts", settings.showToasts);

            settings.disableWbForPstn = settings.getParamInt("disablewbforpstn", settings.disableWbForPstn);
            settings.optimizeCodecOnConf = settings.getParamInt("optimizecodeconconf", settings.optimizeCodecOnConf);

            settings.detectLanPeers = settings.getParamInt("detectlanpeers", settings.detectLanPeers);
            settings.disableWbOnMac = settings.getParamInt("disablewbonmac", settings.disableWbOnMac);

            settings.releaseAfterWidebandCheck =  settings.getParamBool("releaseafterwidebandcheck", settings.releaseAfterWidebandCheck);
            settings.reopenWithDifferentSampleRate =  settings.getParamInt("reopenwithdifferentsamplerate", settings.reopenWithDifferentSampleRate);
            settings.callRetryOnReject =  settings.getParamInt("callretryonreject", settings.callRetryOnReject);
            settings.canLoadG729 =  settings.getParamInt("canloadg729", settings.canLoadG729);
            settings.canLoadGsm =  settings.getParamInt("canloadgsm", settings.canLoadGsm);
            PhoneSettings.alwaysAllowLowCodec =  settings.getParamInt("alwaysallowlowcodec", PhoneSettings.alwaysAllowLowCodec);
            if (PhoneSettings.alwaysAllowLowCodec==1) {
                // any explicit codec setting turns this off
                String codecKeyFound="";
                // The else-if chain stops at the first key found; only whether codecKeyFound is
                // non-empty matters, not its text.
                if (settings.getParam("useg729", "").length()>0) codecKeyFound="falsea";
                else if (settings.getParam("use_g729", "").length()>0) codecKeyFound="falsea";
                else if (settings.getParam("use_pcmu", "").length()>0) codecKeyFound="falsea";
                else if (settings.getParam("usepcmu", "").length()>0) codecKeyFound="falsea";
                else if (settings.getParam("use_pcma", "").length()>0) codecKeyFound="falsea";
                else if (settings.getParam("use_opus", "").length()>0) codecKeyFound="falsea";
                else if (settings.getParam("use_opuswb", "").length()>0) codecKeyFound="falsea";
                else if (settings.getParam("use_opusuwb", "").length()>0) codecKeyFound="falsea";
                else if (settings.getParam("use_speexwb", "").length()>0) codecKeyFound="falsea";
                else if (settings.getParam("usespeex", "").length()>0) codecKeyFound="falsea";
                else if (settings.getParam("use_speexuwb", "").length()>0) codecKeyFound="falsea";
                else if (settings.getParam("use_gsm", "").length()>0) codecKeyFound="falsea";
                else if (settings.getParam("use_ilbc", "").length()>0) codecKeyFound="falsea";
                if (codecKeyFound.length()>0)
                    PhoneSettings.alwaysAllowLowCodec = 0;
            }

            settings.useG729 =  settings.getParamInt("useg729", settings.useG729);
            settings.useG729 =  settings.getParamInt("use_g729", settings.useG729);
            settings.playRing =  settings.getParamInt("playring", settings.playRing);
            settings.playDisc =  settings.getParamInt("playdisc", settings.playDisc);
            settings.idleSeconds =  settings.getParamLong("idleseconds", settings.idleSeconds);
            settings.usePcmu =  settings.getParamInt("usepcmu", settings.usePcmu);
            settings.usePcmu =  settings.getParamInt("use_pcmu", settings.usePcmu);
            settings.usePcma =  settings.getParamInt("usepcma", settings.usePcma);
            settings.usePcma =  settings.getParamInt("use_pcma", settings.usePcma);

            settings.useH264 =  settings.getParamInt("use_h264", settings.useH264);
            settings.useH261 =  settings.getParamInt("use_h261", settings.useH261);
            settings.useH263 =  settings.getParamInt("use_h263", settings.useH263);
            settings.useMpeg4 =  settings.getParamInt("use_mpeg4", settings.useMpeg4);
            settings.useMpeg2 =  settings.getParamInt("use_mpeg2", settings.useMpeg2);
            settings.useMpeg1 =  settings.getParamInt("use_mpeg1", settings.useMpeg1);
            settings.useV8 =  settings.getParamInt("use_v8", settings.useV8);
            settings.useTheora =  settings.getParamInt("use_theora", settings.useTheora);

            settings.maxJitterPackets = settings.getParamInt("maxjitterpackets", settings.maxJitterPackets);
            settings.codecRetry =  settings.getParamBool("codecretry", settings.codecRetry);
            // redialonfail defaults to 2, which leaves allowRecall unchanged. 0 caps allowRecall
            // at 1, and 1 raises it to at least 3. An explicit allowrecall read next overrides
            // both.
            int redialOnFail = settings.getParamInt("redialonfail", 2);
            if (redialOnFail==0) {
                if (settings.allowRecall>1)
                    settings.allowRecall=1;
            } else if (redialOnFail==1) {
                if (settings.allowRecall<3)
                    settings.allowRecall=3;
            }
            settings.allowRecall = settings.getParamInt("allowrecall", settings.allowRecall);
            settings.jitterSize = settings.getParamInt("jittersize", settings.jitterSize);
            // A jitterSize outside the range 0 to 6 falls back to 3.
            if (settings.jitterSize<0 || settings.jitterSize>6)
                settings.jitterSize = 3;

            settings.allowSpeedup =  settings.getParamInt("allowspeedup", settings.allowSpeedup);
            settings.allowFirstDrop =  settings.getParamInt("allowfirstdrop", settings.allowFirstDrop);
            settings.rtpPort =  settings.getParamInt("rtpport", settings.rtpPort);
            settings.incRtpPort =  settings.getParamInt("incrtpport", settings.incRtpPort);
            settings.signalingPort =  settings.getParamInt("signalingport", settings.signalingPort);
            settings.fawLocalIp =  settings.getParam("fawlocalip", settings.fawLocalIp).trim();
            settings.localSdpIp =  settings.getParam("localsdpip", settings.localSdpIp);
            settings.localSdpPort =  settings.getParamInt("localsdpport", settings.localSdpPort);
            settings.localIp =  settings.getParam("localip", settings.localIp).trim();
            // setLocalIp receives the trimmed value, so an empty localip is passed on as empty.
            settings.setLocalIp(settings.localIp);
            settings.bindToLocalIp =  settings.getParamInt("bindtolocalip", settings.bindToLocalIp);
            settings.bindIp =  settings.getParam("bindip", settings.bindIp);
            settings.handleSipAlg =  settings.getParamInt("handlesipalg", settings.handleSipAlg);
            settings.disableWriteToDesktop =  settings.getParamInt("disablewritetodesktop", settings.disableWriteToDesktop);
            settings.natOpenPackets =  settings.getParamInt("natopenpackets", settings.natOpenPackets);
            // The streaming keys are read only at licenseLevel 40 or above. Below that, setting
            // either target key only logs a warning.
            if (settings.licenseLevel>=40) {
                settings.sendMediaType =  settings.getParamInt("sendmedia_type", settings.sendMediaType);
                settings.sendMediaLine =  settings.getParamInt("sendmediaout_line", settings.sendMediaLine);
                settings.sendMediaLine =  settings.getParamInt("sendmedia_line", settings.sendMediaLine);
                settings.sendMediaMarks =  settings.getParamInt("sendmedia_marks", settings.sendMediaMarks);
                settings.sendMediaInConf =  settings.getParamInt("sendmediain_conf", settings.sendMediaInConf);
                settings.sendMediaInTo =  settings.getParamInt("sendmediain_to", settings.sendMediaInTo);
                settings.sendMediaOutTo =  settings.getParamInt("sendmediaout_to", settings.sendMediaOutTo);
                settings.sendMediaFrom =  settings.getParamInt("sendmedia_from", settings.sendMediaFrom);
                settings.sendMediaToIp =  settings.getParam("sendmedia_to_ip", settings.sendMediaToIp);
            } else {
                if (settings.getParam("sendmediain_to", "").length()>0 || settings.getParam("sendmediaout_to", "").length()>0)
                    phone.PutToDebugLog(2,"WARNING,streaming not available with this license");
            }
            settings.natOpenPacketType =  settings.getParamInt("natopenpackettype", settings.natOpenPacketType);
            settings.rejectCallTo =  settings.getParamInt("rejectcallto", settings.rejectCallTo);
            settings.setRInstance =  settings.getParamInt("setrinstance", settings.setRInstance);
            settings.setInstanceId =  settings.getParamInt("setinstanceid", settings.setInstanceId);
            settings.setRoutePath =  settings.getParamInt("setroutepath", settings.setRoutePath);
            settings.ciscoTest =  settings.getParamInt("ciscotest", settings.ciscoTest);

            // extraregisteraccounts and oldfcmaccounts are read only at a licenseLevel above 30.
            if (settings.licenseLevel>30) {
                settings.extraRegisterAccounts = settings.getParam("extraregisteraccounts", settings.extraRegisterAccounts);
                settings.oldFcmAccounts = settings.getParam("oldfcmaccounts", settings.oldFcmAccounts);
            }
            settings.acceptSrvExpire =  settings.getParamInt("acceptsrvexpire", settings.acceptSrvExpire);
            settings.registerInterval =  settings.getParamLong("registerinterval", settings.registerInterval);
            settings.allowList = settings.getParam("allowlist", settings.allowList);
            settings.blfUserList = settings.getParam("blfuserlist", settings.blfUserList);
            settings.presenceUserList = settings.getParam("presenceuserlist", settings.presenceUserList);
            settings.exContactList = settings.getParam("excontactlist", settings.exContactList);
            settings.authType =  settings.getParamInt("authtype", settings.authType);
            settings.newDialogForRefer =  settings.getParamInt("newdialogforrefer", settings.newDialogForRefer);
            settings.useServerDomainForRefer =  settings.getParamInt("useserverdomainforrefer", settings.useServerDomainForRefer);
            settings.allowRecordRouteComma =  settings.getParamInt("allowrecordroutecomma", settings.allowRecordRouteComma);
            settings.lineButtonCount =  settings.getParamInt("maxlines", settings.lineButtonCount);
            settings.discMode =  settings.getParamInt("discmode", settings.discMode);
            settings.checkLastSdpConnect =  settings.getParamInt("checklastsdpconnect", settings.checkLastSdpConnect);
            settings.transferType =  settings.getParamInt("transfertype", settings.transferType);
            settings.allowReplace =  settings.getParamInt("allowreplace", settings.allowReplace);
            settings.enableDirectCalls =  settings.getParamInt("enabledirectcalls", settings.enableDirectCalls);
            settings.fineTuneHistory =  settings.getParam("finetunehistory", settings.fineTuneHistory);

            PhoneSettings.askForWhitelist = settings.getParamInt("askforwhitelist", PhoneSettings.askForWhitelist);
            PhoneSettings.scheduledWakeupStarted = settings.getParamInt("scheduledwakeupstarted", PhoneSettings.scheduledWakeupStarted);
            PhoneSettings.serviceClassName = settings.getParam("serviceclassname", PhoneSettings.serviceClassName);
            PhoneSettings.operationMode = settings.getParamInt("operation_mode", PhoneSettings.operationMode);
            PhoneSettings.runService = settings.getParamInt("runservice", PhoneSettings.runService);
            PhoneSettings.scheduledWakeup = settings.getParamInt("scheduledwakeup", PhoneSettings.scheduledWakeup);

            settings.checkViaAddress =  settings.getParamInt("checkviaaddress", settings.checkViaAddress);

            settings.audioBufferLength =  settings.getParamInt("audiobufferlength", settings.audioBufferLength);
            settings.enableAudioStreams =  settings.getParamInt("enableaudiostreams", settings.enableAudioStreams);
            settings.hideCredentialFields =  settings.getParamBool("hideusernamepwdinput", settings.hideCredentialFields);
            settings.transferDelay =  settings.getParamInt("transferdelay", settings.transferDelay);
            settings.transferWithReplace =  settings.getParamInt("transferwithreplace", settings.transferWithReplace);
            settings.transferWithReplace =  settings.getParamInt("transfwithreplace", settings.transferWithReplace);
            settings.inverseTransfer =  settings.getParamInt("inversetransfer", settings.inverseTransfer);
            settings.discOnIncomingRefer =  settings.getParamInt("disconincomingrefer", settings.discOnIncomingRefer);
            settings.subscribeForTransfer =  settings.getParamInt("subscribefortransfer", settings.subscribeForTransfer);

            PhoneSettings.webrtcServerAddress =  settings.getParam("webrtcserveraddress", PhoneSettings.webrtcServerAddress);
            settings.videoCodec =  settings.getParam("vcodec", settings.videoCodec);

            settings.videoBandwidth =  settings.getParamInt("video_bandwidth", settings.videoBandwidth);
            settings.videoWidth =  settings.getParamInt("video_width", settings.videoWidth);
            settings.videoHeight =  settings.getParamInt("video_height", settings.videoHeight);
            settings.videoMinWidth =  settings.getParamInt("video_min_width", settings.videoMinWidth);
            settings.videoMinHeight =  settings.getParamInt("video_min_height", settings.videoMinHeight);
            settings.videoMaxWidth =  settings.getParamInt("video_max_width", settings.videoMaxWidth);
            settings.videoMaxHeight =  settings.getParamInt("video_max_height", settings.videoMaxHeight);

            settings.holdOnTransfer =  settings.getParamInt("holdontransfer", settings.holdOnTransfer);
            settings.waitForTransferNotify =  settings.getParamInt("waitfortransfernotify", settings.waitForTransferNotify);

            settings.holdType =  settings.getParamInt("holdtypeonhold", settings.holdType);
            settings.holdType =  settings.getParamInt("holdtype", settings.holdType);

            settings.muteOnHold =  settings.getParamInt("muteonhold", settings.muteOnHold);
            settings.holdExplicit =  settings.getParamInt("holdexplicite", settings.holdExplicit);
            settings.defMute =  settings.getParamInt("defmute", settings.defMute);
            settings.defSetMuted =  settings.getParamInt("defsetmuted", settings.defSetMuted);
            settings.defSetHolded =  settings.getParamInt("defsetholded", settings.defSetHolded);
            PhoneSettings.allowCallRedirect =  settings.getParamInt("allowcallredirect", PhoneSettings.allowCallRedirect);
            PhoneSettings.upnpNat =  settings.getParamInt("upnpnat", PhoneSettings.upnpNat);

            PhoneSettings.checkVolumeLevel =  settings.getParamInt("checkvolumelevel", PhoneSettings.checkVolumeLevel);

            // usecommdevice 0 sets focusAudio to 1 and usecommdevice 1 sets it to 2. The
            // focusaudio key read later can still override this.
            int commDevice=settings.getParamInt("usecommdevice", PhoneSettings.useCommDevice);
            PhoneSettings.useCommDevice = commDevice;
            if (commDevice==0)
                settings.focusAudio = 1;
            else if (commDevice==1)
                settings.focusAudio = 2;

            // default for the same call check
            if (PhoneSettings.disableSameCall<0) {
                // Only an unset value (below 0) gets a default. The block flags are checked first
                // and give 1; the allow flags or restrictedMode give 0; the preferred or fallback
                // block flags give 1. If none match, the value stays negative. disablesamecall
                // then overrides.
                if (PhoneSettings.blockSameCallDefault || PhoneSettings.blockSameCallAlways)
                    PhoneSettings.disableSameCall = 1;
                else if (PhoneSettings.allowSameCallDefault || PhoneSettings.restrictedMode || PhoneSettings.allowSameCallAlways)
                    PhoneSettings.disableSameCall = 0;
                else if (PhoneSettings.blockSameCallPreferred || PhoneSettings.blockSameCallFallback)
                    PhoneSettings.disableSameCall = 1;
            }
            PhoneSettings.disableSameCall = settings.getParamInt("disablesamecall", PhoneSettings.disableSameCall);

            settings.forceReregister = settings.getParamInt("forcereregister", settings.forceReregister);
            settings.enableIpv6 = settings.getParamBool("enableipv6", settings.enableIpv6);
            settings.searchForLocalAddress = settings.getParamInt("searchforlocaladdress", settings.searchForLocalAddress);
            settings.acceptHoldChange = settings.getParamInt("acceptholdchange", settings.acceptHoldChange);
            settings.addContactToRoute = settings.getParamInt("addcontacttoroute", settings.addContactToRoute);
            settings.httpContentLength = settings.getParamInt("httpcontentlength", settings.httpContentLength);
            settings.playbackStreamFormat = settings.getParamInt("playbacksteamformat", settings.playbackStreamFormat);
            settings.voiceRecording = settings.getParamInt("voicerecording", settings.voiceRecording);

            // When voicerecording is given, a changed value is saved as lastepvoicerecording. When
            // it is absent, the saved value is read back. If that value is below 1 and differs,
            // the current voiceRecording is stored over it; voiceRecording itself is not changed.
            if (settings.getParam("voicerecording", "").length()>0) {
                if (settings.lastVoiceRecording != settings.voiceRecording ) {
                    settings.lastVoiceRecording = settings.voiceRecording;
                    settings.saveParamInt("lastepvoicerecording", settings.lastVoiceRecording);
                }
            } else {
                settings.lastVoiceRecording =  settings.getParamInt("lastepvoicerecording", settings.lastVoiceRecording);
                if (settings.lastVoiceRecording<1 && settings.lastVoiceRecording != settings.voiceRecording ) {
                    settings.lastVoiceRecording = settings.voiceRecording;
                    settings.saveParamInt("lastepvoicerecording", settings.lastVoiceRecording);
                }
            }

            settings.keepRecFiles = settings.getParamInt("keeprecfiles", settings.keepRecFiles);

            // On Android, an explicit androidvoicerecording replaces voiceRecording with 1 or 0.
            if (PhoneSettings.androidPlatform && settings.getParam("androidvoicerecording", "").length()>0) {
                boolean androidArec = settings.getParamBool("androidvoicerecording", false);
                if (androidArec)
                    settings.voiceRecording = 1;
                else
                    settings.voiceRecording = 0;
            }

            prop = settings.getParam("voicerecupload", "").trim();
            if (prop.length()>0)
                settings.setVoiceRecUpload(prop) ;

            settings.voiceRecFormat = settings.getParamInt("voicerecformat", settings.voiceRecFormat);
            settings.syncVoiceRec = settings.getParamInt("syncvoicerec", settings.syncVoiceRec);
            settings.maxVoiceRecDiff = settings.getParamInt("maxvoicerecdiff", settings.maxVoiceRecDiff);
            // syncVoiceRec is forced off whenever enableAudioStreams is below 3, whatever was
            // configured.
            if (settings.enableAudioStreams<3)
                settings.syncVoiceRec = 0;

            settings.voiceRecordingBuff = settings.getParamInt("voicerecordingbuff", settings.voiceRecordingBuff);
            settings.voiceRecFilename = settings.getParamInt("voicerecfilename", settings.voiceRecFilename);
            settings.voiceRecordingUploadSec = settings.getParamInt("voicerecordinguploadsec", settings.voiceRecordingUploadSec);
            settings.uploadRetry = settings.getParamInt("ftpretry", settings.uploadRetry);
            settings.uploadRetry = settings.getParamInt("uploadretry", settings.uploadRetry);
            settings.httpUploadMode = settings.getParamInt("httpuploadmode", settings.httpUploadMode);
            settings.voiceRecFilenamePrefix = settings.getParam("voicerecfilenameprefix", settings.voiceRecFilenamePrefix);
            settings.voiceRecFtpAddr = settings.getParam("voicerecftp_addr", settings.voiceRecFtpAddr).trim();
            settings.voiceRecHttpAddr = settings.getParam("voicerechttp_addr", settings.voiceRecHttpAddr).trim();
            settings.httpRecStreaming = settings.getParamInt("httprecstreaming", settings.httpRecStreaming);
            settings.waitForUnregister = settings.getParamLong("waitforunregister", settings.waitForUnregister);
            settings.clearCredentialsOnUnreg = settings.getParamInt("clearcredentialsonunreg", settings.clearCredentialsOnUnreg);
            settings.callerIdDisplay = settings.getParamInt("calleriddisplay", settings.callerIdDisplay);
            PhoneSettings.autoUnregister = settings.getParamLong("autounregister", PhoneSettings.autoUnregister);
            settings.rejectAction = settings.getParamInt("rejectaction", settings.rejectAction);
            settings.useHttpProxy = settings.getParamInt("usehttpproxy", settings.useHttpProxy);
            settings.useHttpProxy = settings.getParamInt("use_httpproxy", settings.useHttpProxy);
            settings.httpMode = settings.getParamInt("httpmode", settings.httpMode);
            settings.favorizeContactAddr = settings.getParamInt("favorizecontactaddr", settings.favorizeContactAddr);
            settings.checkTargetBranch = settings.getParamInt("checktargetbranch", settings.checkTargetBranch);
            settings.contactAddress = settings.getParamInt("contactaddress", settings.contactAddress);
            settings.contactAddressTransport = settings.getParamInt("contactaddresstransport", settings.contactAddressTransport);
            settings.contactAddressFailback = settings.getParamInt("contactaddressfailback", settings.contactAddressFailback);
            settings.unbindBeforeReregister = settings.getParamInt("unbindbeforereregister", settings.unbindBeforeReregister);
            settings.audioQueueMaxSize = settings.getParamInt("audioqueuemaxsize", settings.audioQueueMaxSize);
            settings.audioRecThread = settings.getParamInt("audiorecthread", settings.audioRecThread);
            settings.audioPlayThread = settings.getParamInt("audioplaythread", settings.audioPlayThread);
            settings.audioPlayThread2 = settings.getParamInt("audioplaythread2", settings.audioPlayThread2);
            settings.asyncAudioOpen = settings.getParamInt("asyncaudioopen", settings.asyncAudioOpen);
            settings.discOnTransfer = settings.getParamInt("discontransfer", settings.discOnTransfer);
            settings.allowVendorServices = settings.getParamInt("allowmizuservices", settings.allowVendorServices);
            settings.checkSubscriptionState = settings.getParamInt("checksubscriptionstate", settings.checkSubscriptionState);
            settings.ackForAuthRequest = settings.getParamInt("ackforauthrequest", settings.ackForAuthRequest);
            settings.timer = settings.getParamLong("timer", settings.timer);
            // A timer below 1 becomes 10. A timer2 outside 1 to 1000 becomes 10; any other value
            // sets timer2Interval to timer2 × 12000, so 5 gives 60000. At 10 the interval is left
            // unchanged.
            if (settings.timer<1)
                settings.timer = 10;
            settings.timer2 = settings.getParamLong("timer2", settings.timer2);
            if (settings.timer2<1 || settings.timer2>1000)
                settings.timer2 = 10;
            if (settings.timer2!=10)
                settings.timer2Interval=settings.timer2*12000;

            settings.audioRecorder = settings.getParamInt("audiorecorder", settings.audioRecorder);
            settings.useRoutingApi = settings.getParamInt("useroutingapi", settings.useRoutingApi);
            settings.audioPlayer = settings.getParamInt("audioplayer", settings.audioPlayer);
            settings.speakerphonePlayer = settings.getParamInt("speakerphoneplayer", settings.speakerphonePlayer);
            settings.speakerphoneOutput = settings.getParamInt("speakerphoneoutput", settings.speakerphoneOutput);
            settings.incomingCallAlert = settings.getParamInt("incomingcallalert", settings.incomingCallAlert);
            settings.forceWifi = settings.getParamInt("forcewifi", settings.forceWifi);
            settings.honorDataSaver = settings.getParamInt("honordatasaver", settings.honorDataSaver);
            settings.honorDnd = settings.getParamInt("honordnd", settings.honorDnd);
            settings.dndExceptions = settings.getParam("dndexceptions", settings.dndExceptions);
            settings.honorAirplane = settings.getParamInt("honorairplan", settings.honorAirplane);

            settings.aSpeakerMode = settings.getParamInt("aspeakermode", settings.aSpeakerMode);
            settings.autoUseBluetooth = settings.getParamInt("autousebluetooth", settings.autoUseBluetooth);

            settings.acceptHeader =  settings.getParam("acceptheader", settings.acceptHeader);
            settings.allowEventsHeader =  settings.getParam("alloweventsheader", settings.allowEventsHeader);

            // charset_sip wins over charset. An unsupported name becomes UTF-8, or ISO-8859-1 when
            // UTF-8 itself was given, and becomes empty if the replacement is also unsupported. An
            // illegal name makes isSupported throw, and the catch leaves the name as it was.
            PhoneSettings.charset_sip = settings.getParam("charset", PhoneSettings.charset_sip);
            PhoneSettings.charset_sip = settings.getParam("charset_sip", PhoneSettings.charset_sip);
            PhoneSettings.charset_bytes = settings.getParam("charset_bytes", PhoneSettings.charset_bytes);
            PhoneSettings.charset_media = settings.getParam("charset_media", PhoneSettings.charset_media);

            if (PhoneSettings.charset_sip.length()>0) {
                try {
                    if (Charset.isSupported(PhoneSettings.charset_sip)==false) {
                        if (PhoneSettings.charset_sip.equalsIgnoreCase("UTF-8"))
                            PhoneSettings.charset_sip = "ISO-8859-1";
                        else
                            PhoneSettings.charset_sip = "UTF-8";

                        if (Charset.isSupported(PhoneSettings.charset_sip)==false)
                            PhoneSettings.charset_sip = "";
                    }
                } catch (Throwable  e) {
                    settings.logDebugException(5,"phone.charset_sip not supported",e);
                }
            }

            // charset_bytes follows the same fallback rules as charset_sip.
            if (PhoneSettings.charset_bytes.length()>0) {
                try {
                    if (Charset.isSupported(PhoneSettings.charset_bytes)==false) {
                        if (PhoneSettings.charset_bytes.equalsIgnoreCase("UTF-8"))
                            PhoneSettings.charset_bytes = "ISO-8859-1";
                        else
                            PhoneSettings.charset_bytes = "UTF-8";

                        if (Charset.isSupported(PhoneSettings.charset_bytes)==false)
                            PhoneSettings.charset_bytes = "";
                    }
                } catch (Throwable  e) {
                    settings.logDebugException(5,"phone.charset_bytes not supported",e);
                }
            }

            settings.focusAudio = settings.getParamInt("focusaudio", settings.focusAudio);
            settings.speakerMode = settings.getParamInt("speakermode", settings.speakerMode);
            settings.rtcp = settings.getParamBool("rtcp", settings.rtcp);
            settings.prack = settings.getParamBool("prack", settings.prack);

            settings.sendRegistrationEvent = settings.getParamBool("sendregistrationevent", settings.sendRegistrationEvent);

            PhoneSettings.sdp_localport_str = settings.getParam("alternatelocalports", PhoneSettings.sdp_localport_str);

            settings.hasConnect = settings.getParamBool("hasconnect", settings.hasConnect);
            PhoneSettings.hasGui = settings.getParamBool("hasgui", PhoneSettings.hasGui);
            settings.localAddrFromSock = settings.getParamInt("localaddrfromsock", settings.localAddrFromSock);
            settings.udpConnect = settings.getParamInt("udpconnect", settings.udpConnect);
            settings.optionsAnswer = settings.getParamInt("optionsanswer", settings.optionsAnswer);

            settings.voicemail = settings.getParamInt("voicemail", settings.voicemail);
            settings.voicemailFailed = settings.getParamInt("voicemailfailed", settings.voicemailFailed);
            // adbtlc is compared with two fixed values, each of which triggers its own phone API
            // call; any other value does nothing.
            int adbTlc=settings.getParamInt("adbtlc", 0);
            if (adbTlc==741)
                phone.API_SetBChange();
            else if (adbTlc==914)
                phone.API_SetAChange();

            // voicemail is forced off below licenseLevel 30, after it has been read.
            if (settings.licenseLevel<30)
                settings.voicemail=0;

            PhoneSettings.voicemailNum = settings.getParam("voicemailnum", PhoneSettings.voicemailNum);
            settings.mustConnect = settings.getParamBool("mustconnect", settings.mustConnect);
            settings.preferUserSettings = settings.getParamBool("preferusersettings", settings.preferUserSettings);
            settings.hasHold = settings.getParamBool("hashold", settings.hasHold);
            settings.hasMute = settings.getParamBool("hasmute", settings.hasMute);
            settings.checkSrvRecords = settings.getParamInt("checksrvrecords", settings.checkSrvRecords);
            settings.checkMultiARecords = settings.getParamInt("checkmultiarecords", settings.checkMultiARecords);
            // dnscanfailower is read first, then srvcanfailower, which wins.
            settings.dnsCanFailover =  settings.getParamInt("dnscanfailower", settings.dnsCanFailover);
            settings.dnsCanFailover =  settings.getParamInt("srvcanfailower", settings.dnsCanFailover);
            settings.srvAllWeight =  settings.getParamInt("srvallweight", settings.srvAllWeight);
            settings.hasRedial = settings.getParamBool("hasredial", settings.hasRedial);
            settings.useAudioDevicePlayback = settings.getParamBool("useaudiodeviceplayback", settings.useAudioDevicePlayback);
            settings.checkMicrophone = settings.getParamInt("checkmicrophone", settings.checkMicrophone);
            // A checkMicrophone of 2 forces device recording on and -1 forces it off; other values
            // leave it unchanged.
            if (settings.checkMicrophone==2)
                settings.useAudioDeviceRecord = true;
            else if (settings.checkMicrophone==-1)
                settings.useAudioDeviceRecord = false;

            // An explicit useaudiodevicerecord adjusts both fields. true or false sets the flag
            // and moves checkMicrophone off the contradicting value: -1 becomes 0 when on, 2
            // becomes 1 when off. The texts -1, 0, 1 and 2 set both fields through the switch; for
            // example, 1 gives recording on with checkMicrophone 1.
            if (settings.getParam("useaudiodevicerecord", "").length()>0) {
                settings.useAudioDeviceRecord = settings.getParamBool("useaudiodevicerecord", settings.useAudioDeviceRecord);
                String prop2=settings.getParam("useaudiodevicerecord","");
                if (prop2.equalsIgnoreCase("false") || prop2.equalsIgnoreCase("true")) {
                    if (settings.useAudioDeviceRecord && settings.checkMicrophone==-1)
                        settings.checkMicrophone=0;
                    else if (!settings.useAudioDeviceRecord && settings.checkMicrophone==2)
                        settings.checkMicrophone=1;
                } else if (prop2.equals("-1") || prop2.equals("0") || prop2.equals("1") || prop2.equals("2")) {
                    int recordValue=PhoneSettings.parseInt(prop2,-2);
                    switch (recordValue) {
                        case -1:
                            settings.useAudioDeviceRecord = false;
                            settings.checkMicrophone = 0;
                            break;
                        case 0:
                            settings.useAudioDeviceRecord = true;
                            settings.checkMicrophone = 0;
                            break;
                        case 1:
                            settings.useAudioDeviceRecord = true;
                            settings.checkMicrophone = 1;
                            break;
                        case 2:
                            settings.useAudioDeviceRecord = true;
                            settings.checkMicrophone = 2;
                            break;
                    }
                }
            }

            settings.hasConference = settings.getParamBool("hasconference", settings.hasConference);
            settings.hasAudio = settings.getParamBool("hasaudio", settings.hasAudio);

            PhoneSettings.logToConsole = settings.getParamInt("logtoconsole", PhoneSettings.logToConsole);
            settings.changeAudioDevImmediate = settings.getParamBool("changeaudiodevimmediate", settings.changeAudioDevImmediate);

            settings.forceGc = settings.getParamInt("forcegc", settings.forceGc);
            settings.invRecordRoute = settings.getParamBool("invrecordroute", settings.invRecordRoute);
            settings.changeSpToRing = settings.getParamInt("changesptoring", settings.changeSpToRing);
            PhoneSettings.sendSessionProgress =  settings.getParamInt("sendsessionprogress", PhoneSettings.sendSessionProgress);

            settings.discCode = settings.getParamInt("disccode", settings.discCode);
            settings.disableLocalhostQuery = settings.getParamInt("disablelocalhostquery", settings.disableLocalhostQuery);
            settings.userRejectDiscCode = settings.getParamInt("userrejectdisccode", settings.userRejectDiscCode);
            settings.keepAliveInterval = settings.getParamLong("keepaliveival", settings.keepAliveInterval);
            // A sipkeepalive of false sets the keep-alive interval to 0 after it has been read.
            boolean sipKeepAlive=settings.getParamBool("sipkeepalive", true);
            if (sipKeepAlive==false)
                settings.keepAliveInterval = 0;
            settings.rtpKeepAliveInterval = settings.getParamLong("rtpkeepaliveival", settings.rtpKeepAliveInterval);
            settings.keepAliveType = settings.getParamInt("keepalivetype", settings.keepAliveType);
            settings.presenceExpire = settings.getParamLong("presenceexpiresec", settings.presenceExpire);
            settings.presenceExpire = settings.getParamLong("presenceexpire", settings.presenceExpire);
            settings.ringTimeout = settings.getParamLong("ringtimeot", settings.ringTimeout);
            settings.ringTimeout = settings.getParamLong("ringtimeout", settings.ringTimeout);
            settings.callTimeout = settings.getParamLong("calltimeout", settings.callTimeout);
            // 1000*60*60*18 is 64,800,000 and fits in an int. Any callTimeout of 1 or more is
            // copied as it is.
            if (settings.callTimeout<1)
                settings.maxCallDuration = 1000*60*60*18; // 18hours
            else
                settings.maxCallDuration = settings.callTimeout;

            // Three spellings of the popup flag are read in turn. incomingcallpopup, which
            // defaults to -1, overrides them when it is 0 or above: 1 or more means on, 0 means
            // off.
            settings.hasIncomingCallPopup = settings.getParamBool("hasincomigcall", settings.hasIncomingCallPopup );
            settings.hasIncomingCallPopup = settings.getParamBool("hasincomingcall", settings.hasIncomingCallPopup );
            settings.hasIncomingCallPopup = settings.getParamBool("hasincomingcallpopup", settings.hasIncomingCallPopup );
            int incCallPopup=settings.getParamInt("incomingcallpopup",-1);
            if (incCallPopup>=1) {
                settings.hasIncomingCallPopup=true;
            } else if (incCallPopup==0) {
                settings.hasIncomingCallPopup=false;
            }

            settings.showLogo = settings.getParamBool("haslogo", settings.showLogo);
            settings.stereoMode = settings.getParamBool("stereomode", settings.stereoMode);
            settings.startRecordingFirst = settings.getParamBool("startrecordingfirst", settings.startRecordingFirst );

            settings.enableAecOnMac = settings.getParamBool("enableaeconmac", settings.enableAecOnMac );
            settings.opusOnMac32bit = settings.getParamBool("opusonmac32bit", settings.opusOnMac32bit );

            settings.sendRtpOnMuted = settings.getParamBool("sendrtponmuted", settings.sendRtpOnMuted );
            settings.checkHeadset = settings.getParamBool("checkheadset", settings.checkHeadset );
            PhoneSettings.fcmSent = settings.getParamInt("fcmsent", PhoneSettings.fcmSent );
            settings.sendRtpOnFailed = settings.getParamInt("sendrtponfailed", settings.sendRtpOnFailed );
            settings.sendRtpOnDisabled = settings.getParamInt("sendrtpondisabled", settings.sendRtpOnDisabled );

            // A non-empty messagedlg shows a modal dialog that blocks startup until the user
            // closes it.
            String messageDlg = settings.getParam("messagedlg", "");
            if (messageDlg.length()>0)
                JOptionPane.showConfirmDialog(null, messageDlg, "Quarivia -Message", JOptionPane.DEFAULT_OPTION);

            settings.sendMac = settings.getParamBool("sendmac", settings.sendMac );
            settings.sendSipLine = settings.getParam("sendsipline", settings.sendSipLine);
            settings.ringtone = settings.getParam("ringtone", settings.ringtone);
            settings.playDtmfSound = settings.getParamInt("playdtmfsound", settings.playDtmfSound);
            settings.beepOnConnect = settings.getParamInt("beeponconnect", settings.beepOnConnect);
            settings.beepOnIncoming = settings.getParamInt("beeponincoming", settings.beepOnIncoming);
            settings.ringInCall = settings.getParamInt("ringincall", settings.ringInCall);
            settings.geolocation = settings.getParamInt("geolocation", settings.geolocation);
            settings.altExternPublicIp = settings.getParamInt("altexternpublicip", settings.altExternPublicIp);
            settings.extCheckLocalIp = settings.getParamInt("extchecklocalip", settings.extCheckLocalIp);

            settings.beepType = settings.getParamInt("beeptype", settings.beepType);
            settings.vadStatInterval = settings.getParamLong("vadstat_ival", settings.vadStatInterval);
            settings.enableNoMicVoiceWarning = settings.getParamInt("enablenomicvoicewarning", settings.enableNoMicVoiceWarning);
            settings.vadStat = settings.getParamInt("vadstat", settings.vadStat);
            // A vadStat of 1 becomes 2 when the slowness score is above 1500. A vadStat above 1
            // then raises vad to 4, unless vad is 1 or already 4 or more, before alwaysvad and vad
            // are read.
            if (settings.vadStat==1) {
                if (settings.getSlownessScore()>1500)
                    settings.vadStat = 2;
            }

            if (settings.vadStat>1 && settings.vad<4 && settings.vad!=1)
                settings.vad = 4;

            settings.vad = settings.getParamInt("alwaysvad", settings.vad);
            settings.vad = settings.getParamInt("vad", settings.vad);

            settings.forceVad = settings.getParamInt("forcevad", settings.forceVad);
            settings.vadByLine = settings.getParamInt("vadbyline", settings.vadByLine);
            settings.proximitySensor = settings.getParamInt("proximitysensor", settings.proximitySensor);

            settings.plc = settings.getParamBool("plc", settings.plc);
            settings.aec = settings.getParamInt("aec", settings.aec);

            // aec2 defaults to 1. Below 1 it turns fast AEC off; above 1 it sets aecFast to 2, and
            // above 2 it also sets aecVolume to 2. At exactly 1, an aec above 2 sets aecFast to 2.
            // For example, aec2=3 gives aecFast 2 and aecVolume 2.
            int aec2val=settings.getParamInt("aec2", 1);
            if (aec2val<1) {
                settings.aecFast = 0;
            } else if (aec2val>1) {
                settings.aecFast = 2;
                if (aec2val>2)
                    settings.aecVolume = 2;
            } else if (settings.aec>2) {
                settings.aecFast = 2;
            }

            // An aecFast of 1 becomes 2 when aec is on but isAecSupported returns false.
            if (settings.aecFast==1) {
                if (settings.aec>0 && settings.isAecSupported()==false)
                    settings.aecFast = 2;
            }

            settings.aecFast = settings.getParamInt("aec_fast", settings.aecFast);
            settings.aecVolume = settings.getParamInt("aec_volume", settings.aecVolume);
            // With aec off, an aecFast of 1 is cleared, but a value of 2 is kept.
            if (settings.aec<1 && settings.aecFast==1)
                settings.aecFast = 0;

            settings.denoise = settings.getParamInt("denoise", settings.denoise);
            settings.silenceSupress = settings.getParamInt("silencesupress", settings.silenceSupress);
            // A silencesupress of -1 means automatic. It becomes 1 when the slowness score is
            // above 1000 and the bandwidth level is below 1, unless silenceSupressForce is 0. The
            // force value is read afterwards, and 0 or 1 there overrides the result.
            if (settings.silenceSupress==-1) {
                settings.silenceSupress = 0; // default 0

                if (settings.getSlownessScore()>1000 && settings.getBandwidthLevel()<1)
                    if (settings.silenceSupressForce!=0) {
                        phone.PutToDebugLog(5, "EVENT, auto enable silence supress on slow network");
                        settings.silenceSupress = 1;
                    }
            }

            settings.silenceSupressForce = settings.getParamInt("silencesupressforce", settings.silenceSupressForce);
            if (settings.silenceSupressForce==0)
                settings.silenceSupress = 0;
            else if (settings.silenceSupressForce==1)
                settings.silenceSupress = 1;

            // A slowness score above 2000 raises lowCpuMode to 3, unless it is already 3 or more.
            if (PhoneSettings.lowCpuMode<3) {
                if (settings.getSlownessScore()>2000)
                    PhoneSettings.lowCpuMode=3;
            }

            settings.agc = settings.getParamInt("agc", settings.agc);
            settings.denoise = settings.getParamInt("denoise", settings.denoise);
            // silencesupress_fast defaults to the final silenceSupress, not to its own earlier
            // value.
            settings.silenceSupressFast = settings.getParamInt("silencesupress_fast", settings.silenceSupress);
            settings.agc = settings.getParamInt("agc", settings.agc);
            settings.agcFast = settings.getParamInt("agc_fast", settings.agcFast);
            // Without AEC support and with aec below 3, aec, denoise, silence suppression and agc
            // are all set to 0. An aec of 3 or more is kept.
            if (settings.aec<3 && settings.isAecSupported()==false) {
                phone.PutToDebugLog(5,"EVENT, aeccfg aec dis 0");
                settings.aec = 0;
                settings.denoise = 0;
                settings.silenceSupress = 0;
                settings.agc = 0;
            }
            settings.codecFrameCount = settings.getParamInt("codecframecount", settings.codecFrameCount);
            settings.useLastRecvFrameCount = settings.getParamInt("uselastrecvframecount", settings.useLastRecvFrameCount);
            settings.ptime = settings.getParamInt("ptime", settings.ptime);
            settings.incCodecFrameCount = settings.getParamInt("inccodecframecount", settings.incCodecFrameCount);
            settings.incCodecFrameCountHttp = settings.getParamInt("inccodecframecounthttp", settings.incCodecFrameCountHttp);
            settings.autoServerSelect = settings.getParamBool("autoserverselect", settings.autoServerSelect);
            settings.volumeControlMode = settings.getParamInt("hasvolume", settings.volumeControlMode);

            // displayvolumecontrols=false hides the volume controls (mode 0); true raises the mode
            // to at least 1; any other text keeps the hasvolume value.
            String displayVolumeControls = settings.getParam("displayvolumecontrols", "");
            if (displayVolumeControls.equalsIgnoreCase("false"))
                settings.volumeControlMode = 0;
            else if (displayVolumeControls.equalsIgnoreCase("true")) {
                if (settings.volumeControlMode<1)
                    settings.volumeControlMode = 1;
            }

            // Both keys default to -2, meaning not set. A textmessaging of -1 or more sets
            // messagingMode directly. Otherwise haschat maps 4 to -1, 3 to 6, 2 to 5, 1 to 3 and 0
            // to 0, and values above 4 leave it unchanged.
            int chatMode = settings.getParamInt("haschat",-2);
            int setTextMessaging = settings.getParamInt("textmessaging",-2);
            if (setTextMessaging>=-1) {
                PhoneSettings.messagingMode = setTextMessaging;
            } else if (chatMode>=0) {
                if (chatMode==4)
                    PhoneSettings.messagingMode = -1;
                else if (chatMode==3)
                    PhoneSettings.messagingMode = 6;
                else if (chatMode==2)
                    PhoneSettings.messagingMode = 5;
                else if (chatMode==1)
                    PhoneSettings.messagingMode = 3;
                else if (chatMode==0)
                    PhoneSettings.messagingMode = 0;
            }

            settings.hasCall = settings.getParamInt("hascall", settings.hasCall);
            settings.iconLevel = settings.getParamInt("volumeicons", settings.iconLevel);
            settings.pwdEncrypted = settings.getParamInt("pwdencrypted", settings.pwdEncrypted);
            PhoneSettings.encryptionMethod = settings.getParamInt("encryptionmethod", PhoneSettings.encryptionMethod);
            PhoneSettings.encryptionSeries = settings.getParamInt("encryptionseries", PhoneSettings.encryptionSeries);
            // applyEncryptionSeries runs only when encryptionseries is above 1, after the method
            // has been read.
            if (PhoneSettings.encryptionSeries>1)
                settings.applyEncryptionSeries();

            settings.aecRecBuffCount = settings.getParamInt("aecrecbuffcount", settings.aecRecBuffCount);

            settings.stats = settings.getParamInt("stats", settings.stats);
            settings.stats = settings.getParamInt("jsscripstats", settings.stats);
            settings.rtpStat = settings.getParamInt("rtpstat", settings.rtpStat);
            settings.quariviaToJsMode = settings.getParamInt("webphonetojsmode", settings.quariviaToJsMode);
            settings.keepDeviceAwakeInCall = settings.getParamInt("keepdeviceawakeincall", settings.keepDeviceAwakeInCall);
            settings.httpSessionTimeout = settings.getParamLong("httpsessiontimeout", settings.httpSessionTimeout);
            settings.aecFilterLength = settings.getParamInt("aecfilterlength", settings.aecFilterLength);
            settings.checkIfSdpReceived = settings.getParamInt("checkifsdpreceived", settings.checkIfSdpReceived);
            settings.autoCfgSave = settings.getParamInt("autocfgsave", settings.autoCfgSave);
            settings.asyncFileSave = settings.getParamInt("asyncfilesave", settings.asyncFileSave);
            // An autocfgsave of 0 hides jCheckBox1.
            if (settings.autoCfgSave==0)
                phone.jCheckBox1.setVisible(false);

            settings.unlockPhone = settings.getParamBool("unlockphone", settings.unlockPhone);
            settings.showLineButtons= settings.getParamBool("multilinegui", settings.showLineButtons);
            settings.handleAppletStop = settings.getParamBool("handleappletstop", settings.handleAppletStop);
            settings.cpuAlwaysPartialLock = settings.getParamBool("cpualwayspartiallock", settings.cpuAlwaysPartialLock);
            settings.cpuPartialLock = settings.getParamBool("cpupartiallock", settings.cpuPartialLock);

            settings.autoMute = settings.getParamInt("automute", settings.autoMute);
            settings.autoAccept = settings.getParamBool("autoaccept", settings.autoAccept);
            settings.autoAcceptSipHeader = settings.getParam("autoacceptsipheader", settings.autoAcceptSipHeader).toLowerCase(PhoneSettings.locale);

            settings.autoIgnore = settings.getParamInt("autoignore", settings.autoIgnore);
            settings.checkNativeCall = settings.getParamInt("checknativecall", settings.checkNativeCall);
            PhoneSettings.nativeCallIntegration = settings.getParamInt("nativecallintegration", PhoneSettings.nativeCallIntegration);
            settings.hideAutoCalls = settings.getParamInt("hideautocalls", settings.hideAutoCalls);
            settings.hideAutoCalls = settings.getParamInt("hideautocall", settings.hideAutoCalls);
            settings.useNativeAudio = settings.getParamInt("usenativeaudio", settings.useNativeAudio);
            settings.preinitWinAudio = settings.getParamInt("preinitwinaudio", settings.preinitWinAudio);

            PhoneSettings.checkVolumeSettings = settings.getParamInt("checkvolumesettings", PhoneSettings.checkVolumeSettings);
            PhoneSettings.separateChatDiag = settings.getParamInt("separatechatdiag", PhoneSettings.separateChatDiag);
            settings.rejectOnPhoneBusy = settings.getParamInt("rejectonphonebusy", settings.rejectOnPhoneBusy);

            // rejectonvoipbusy is handled only when present. 3 means automatic: it becomes 0 when
            // the slowness score is below 770, otherwise 1. Then 0 sets rejectOnBusy and any other
            // value clears it; rejectonbusy, read below, can override this.
            int rejectOnVoipBusyMode=3;
            if (settings.getParam("rejectonvoipbusy", "").length()>0) {
                rejectOnVoipBusyMode=settings.getParamInt("rejectonvoipbusy",rejectOnVoipBusyMode);
                if (rejectOnVoipBusyMode==3) {
                    if (settings.getSlownessScore()<770)
                        rejectOnVoipBusyMode=0;
                    else
                        rejectOnVoipBusyMode=1;
                }

                if (rejectOnVoipBusyMode==0)
                    settings.rejectOnBusy=true;
                else
                    settings.rejectOnBusy=false;
            }
            settings.callForwardOnBusy = settings.getParam("callforwardonbusy", settings.callForwardOnBusy).trim();
            settings.callForwardAlways = settings.getParam("callforwardalways", settings.callForwardAlways).trim();
            settings.callForwardOnNoAnswer = settings.getParam("callforwardonnoanswer", settings.callForwardOnNoAnswer).trim();
            settings.callForwardOnNoAnswerTimeout = settings.getParamInt("callforwardonnoanswertimeout", settings.callForwardOnNoAnswerTimeout);

            settings.allowTransferNotConnectedCalls = settings.getParamBool("allowtransfernotconnectedcalls", settings.allowTransferNotConnectedCalls);
            settings.rejectOnBusy = settings.getParamBool("rejectonbusy", settings.rejectOnBusy);
            settings.maxSimCalls = settings.getParamInt("maxsimcalls", settings.maxSimCalls);
            settings.autoHold = settings.getParamInt("autohold", settings.autoHold);
            settings.detectDtmf = settings.getParamInt("detectdtmf", settings.detectDtmf);

            // autoanswer_forward values 0 to 5 rewrite the forwarding fields. 0 means accept, 1
            // auto accept, and 2 forward always using the first non-empty of the always, busy,
            // number and no-answer targets. 3 moves a target into callForwardNumber, and 4 and 5
            // set autoIgnore to 1 or 2. A negative value or one above 5 changes nothing.
            int autoAnswerForward=settings.getParamInt("autoanswer_forward",-1);
            if (autoAnswerForward>=0) {
                if (autoAnswerForward==0) { // accept
                    settings.callForwardAlways="";
                    settings.callForwardNumber="";
                    settings.callForwardOnNoAnswer="";
                    settings.autoIgnore=0;
                    settings.autoAccept=false;
                } else if (autoAnswerForward==1) { // auto accept
                    settings.callForwardAlways="";
                    settings.callForwardNumber="";
                    settings.callForwardOnNoAnswer="";
                    settings.autoIgnore=0;
                    settings.autoAccept=true;
                } else if (autoAnswerForward==2) { // always forward
                    if (settings.callForwardAlways.length()<1)
                        settings.callForwardAlways=settings.callForwardOnBusy;

                    if (settings.callForwardAlways.length()<1)
                        settings.callForwardAlways=settings.callForwardNumber;

                    if (settings.callForwardAlways.length()<1)
                        settings.callForwardAlways=settings.callForwardOnNoAnswer;

                    settings.callForwardNumber="";
                    settings.autoIgnore=0;
                    settings.autoAccept=false;
                } else if (autoAnswerForward==3) {
                    if (settings.callForwardNumber.length()<1)
                        settings.callForwardNumber=settings.callForwardAlways;

                    if (settings.callForwardNumber.length()<1)
                        settings.callForwardNumber=settings.callForwardOnBusy;

                    settings.callForwardAlways="";
                    settings.autoIgnore=0;
                    settings.autoAccept=false;
                } else if (autoAnswerForward==4) { // auto ignore
                    settings.callForwardAlways="";
                    settings.callForwardNumber="";
                    settings.autoIgnore=1;
                    settings.autoAccept=false;
                } else if (autoAnswerForward==5) {
                    settings.callForwardAlways="";
                    settings.callForwardNumber="";
                    settings.autoIgnore=2;
                    settings.autoAccept=false;
                }
            }

            PhoneSettings.xdidChange = settings.getParamInt("xdidchange", PhoneSettings.xdidChange);
            // xdidchange goes down by one on each load and is saved back; for example, 3 becomes
            // 2. At 0 it stays unchanged.
            if (PhoneSettings.xdidChange>0) {
                PhoneSettings.xdidChange--;
                settings.saveParamInt("xdidchange", PhoneSettings.xdidChange);
            }

            settings.recAudioBuffers = settings.getParamInt("recaudiobuffers", settings.recAudioBuffers);
            settings.recAudioMode = settings.getParamInt("recaudiomode", settings.recAudioMode);

            settings.polling = settings.getParamInt("polling", settings.polling);
            settings.polling = settings.getParamInt("jsscriptpoll", settings.polling);
            // defaultPolling keeps the loaded polling value. events is read from four keys, and
            // the last one present wins.
            settings.defaultPolling = settings.polling;
            settings.events = settings.getParamInt("events", settings.events);
            settings.events = settings.getParamInt("jsscriptevents", settings.events);
            settings.events = settings.getParamInt("jsscriptevent", settings.events);
            settings.events = settings.getParamInt("javascriptevents", settings.events);

            settings.setFinalCodec = settings.getParamInt("setfinalcodec", settings.setFinalCodec);

            settings.dtmfMode = settings.getParamInt("dtmfmode", settings.dtmfMode);
            settings.dtmfWait = settings.getParamInt("dtmfwait", settings.dtmfWait);
            settings.callReceiver = settings.getParamInt("callreceiver", settings.callReceiver);

            // backgroundcalls -1 sets callReceiver to -1; 0 sets it to 1 unless it is 0; 1 sets it
            // to 2. The default of -2 leaves it unchanged.
            int backgroundCall=settings.getParamInt("backgroundcalls",-2);
            switch (backgroundCall) {
                case -1:
                    settings.callReceiver = -1;
                    break;
                case 0:
                    if (settings.callReceiver!=0)
                        settings.callReceiver = 1;
                    break;
                case 1:
                    settings.callReceiver = 2;
                    break;
                default:
                    break;
            }

            settings.pushType = settings.getParamInt("pushtype", settings.pushType);
            settings.sendEarlyDtmfStr = settings.getParam("sendearlydtmf", settings.sendEarlyDtmfStr);
            settings.sendEarlyDtmf = settings.getParamInt("sendearlydtmf", settings.sendEarlyDtmf);
            settings.pcmaEncMode = settings.getParamInt("pcmaencmode", settings.pcmaEncMode);
            settings.mediaTimeout = settings.getParamLong("mediatimeout", settings.mediaTimeout);
            // With mediaTimeout below 1, mediatimeoutnotify defaults to 0 and is read as an int.
            // Otherwise it keeps its earlier value as the default and is read as a long.
            if (settings.mediaTimeout<1)
                settings.mediaTimeoutNotify = settings.getParamInt("mediatimeoutnotify", 0);
            else
                settings.mediaTimeoutNotify = settings.getParamLong("mediatimeoutnotify", settings.mediaTimeoutNotify);

            settings.maxSipMessageSize = settings.getParamInt("maxsipmessagesize", settings.maxSipMessageSize);
            PhoneSettings.normalizeNumber = settings.getParamInt("normalizenumber", PhoneSettings.normalizeNumber);

            settings.canCloseAudioLine = settings.getParamInt("cancloseaudioline", settings.canCloseAudioLine);
            settings.noStopRing = settings.getParamInt("nostopring", settings.noStopRing);
            settings.stopRingBeforePlay = settings.getParamInt("stopringbeforeplay", settings.stopRingBeforePlay);
            settings.singleAudioStream = settings.getParamInt("singleaudiostream", settings.singleAudioStream);
            settings.forceSingleAudioStream = settings.getParamInt("forcesingleautiostream", settings.forceSingleAudioStream);
            settings.strictAudioCheck = settings.getParamInt("strictaudiocheck", settings.strictAudioCheck);
            settings.jsAsyncSend = settings.getParamInt("jsasyncsend", settings.jsAsyncSend);

            settings.separateAudioPlayerForEp = settings.getParamInt("separateaudioplayerforep", settings.separateAudioPlayerForEp);
            settings.dnsLookup = settings.getParamInt("dnslookup", settings.dnsLookup);
            settings.saveDnsResults = settings.getParamInt("savednsresults", settings.saveDnsResults);
            settings.waitForClose = settings.getParamInt("waitforclose", settings.waitForClose);

            settings.tlsPolicy = settings.getParamInt("tlspolicy", settings.tlsPolicy);
            settings.tlsContext = settings.getParam("tlscontext", settings.tlsContext);

            settings.sipDomain = settings.getParam("sipdomain", settings.sipDomain);
            PhoneSettings.ssidValue = settings.getParam("ssidval", PhoneSettings.ssidValue);
            settings.changeSpToRing = settings.getParamInt("changesptoring", settings.changeSpToRing);
            settings.increasePriority =  settings.getParamBool("increasepriority", settings.increasePriority );

            PhoneSettings.offlineChat = settings.getParamInt("offlinechat", PhoneSettings.offlineChat);
            PhoneSettings.offlineemail = settings.getParam("offlinechat", PhoneSettings.offlineemail).trim();
            PhoneSettings.base64Messages = settings.getParamInt("base64chat", PhoneSettings.base64Messages);

            // sendearlymedia=true gives 5 and false gives 2. A number n of 1 or more gives n+3
            // (for example, 2 gives 5), and 0 stays 0. earlymedia, read only in this numeric
            // branch, can then override it.
            String sendearlymedia=settings.getParam("sendearlymedia", "");
            if (sendearlymedia.equals("true")) {
                settings.sendEarlyMedia = 5;
            } else if (sendearlymedia.equals("false")) {
                settings.sendEarlyMedia = 2;
            } else {
                int emval=settings.getParamInt("sendearlymedia", -1);
                if (emval>=0) {
                    if (emval>0)
                        emval=emval+3;
                    settings.sendEarlyMedia = emval;
                }

                settings.sendEarlyMedia = settings.getParamInt("earlymedia", settings.sendEarlyMedia);
            }

        } catch (Throwable e) {
            // An exception sets initState to 3, and every key after the failing one is skipped for
            // this run.
            settings.initState = 3;
            settings.logException(3, "init 0", e);
        }
    }

/**
 * Loads the phone's server, proxy and account settings from its configuration
 * and fills in the registration fields.
 */

    private void configureServer() {
        // step records how far the first block got, so the log tag shows where it failed.
        int step = 0;
        try {
            step = 1;
            // The return leaves the whole method, so without phone none of the settings below are
            // applied.
            if (phone == null) {
                step = 2;
                settings.log(1, "ERROR, wp is null on init");
                return;
            }

            step = 3;
            // InitJSObj runs first; LoadVolumeSettings then runs for true and then for false.
            phone.InitJSObj();

            step = 4;
            phone.LoadVolumeSettings(true);
            phone.LoadVolumeSettings(false);

        } catch (Throwable e) {
            settings.logException(3, "init 43434 ("+PhoneSettings.intToString(step)+")", e);
        }

        try {
        {
            // autoCallDefault chooses the fallback for auto_call: above 1 the fallback is true,
            // exactly 1 gives false, and 0 or less keeps the current value. call wins over
            // autocall whenever call is non-empty.
            if (settings.autoCallDefault > 0) {
                if (settings.autoCallDefault > 1) {
                    if (settings.getParam("call", "").length() > 0) {
                        phone.auto_call = settings.getBoolParam("call", true);
                    } else {
                        phone.auto_call = settings.getBoolParam("autocall", true);
                    }
                } else {
                    if (settings.getParam("call", "").length() > 0) {
                        phone.auto_call = settings.getBoolParam("call", false);
                    } else {
                        phone.auto_call = settings.getBoolParam("autocall", false);
                    }
                }
            } else {
                if (settings.getParam("call", "").length() > 0) {
                    phone.auto_call = settings.getBoolParam("call", phone.auto_call);
                } else {
                    phone.auto_call = settings.getBoolParam("autocall", phone.auto_call);
                }
            }
        }
        } catch (Throwable e) {}

        /*
         *
         * Check the new values
         *
         */

        try {
            // upperserver overrides upperserveraddress. All four upper-server strings are
            // lower-cased with settings.locale and trimmed.
            settings.upperServer = settings.getParam("upperserveraddress", settings.upperServer).toLowerCase(settings.locale).trim();
            settings.upperServer = settings.getParam("upperserver", settings.upperServer).toLowerCase(settings.locale).trim();

            settings.upperServerDomain = settings.getParam("upperserverdomain", settings.upperServerDomain).toLowerCase(settings.locale).trim();
            settings.upperServerIp = settings.getParam("upperserverip", settings.upperServerIp).toLowerCase(settings.locale).trim();

            settings.upperProxy = settings.getParam("upperproxy", settings.upperProxy).toLowerCase(settings.locale).trim();

            settings.upperServerTransport = settings.getIntParam("upperservertransport", settings.upperServerTransport);

            if (settings.upperServer.length() < 1 && settings.upperServerDomain.length() > 0) {
                settings.upperServer = settings.upperServerDomain;
            }
            if (settings.upperServer.length() < 1 && settings.upperServerIp.length() > 0) {
                settings.upperServer = settings.upperServerIp;
            }
            if (settings.upperServerDomain.length() < 1 && settings.upperServer.length() > 0) {
                settings.upperServerDomain = settings.upperServer;
            }
            if (settings.logLevel >= 5) {
                settings.log(5, "EVENT, upper server set0 to "+settings.upperServer+" / "+settings.upperServerDomain+" / "+settings.upperProxy);
            }

            // The upper server and domain are appended to serverList, wrapped in commas. This
            // happens only when the list is non-empty, already contains the uppersrv marker and
            // does not yet contain them.
            if (settings.upperServer.length() > 0
                && settings.serverList.length() > 0
                && settings.serverList.indexOf(settings.upperServer) < 0
                && settings.serverList.indexOf("uppersrv") >= 0) {
                settings.serverList += "," + settings.upperServer.toLowerCase(settings.locale) + ",";
            }
            if (settings.upperServerDomain.length() > 0
                && settings.serverList.length() > 0
                && settings.serverList.indexOf(settings.upperServerDomain) < 0
                && settings.serverList.indexOf("uppersrv") >= 0) {
                settings.serverList += "," + settings.upperServerDomain.toLowerCase(settings.locale) + ",";
            }

            // serveraddress_orig is preferred, then serveraddress, then serveraddress_user. s63g45
            // overrides all three when it is present.
            String serveraddress_user = settings.getParam("serveraddress_user", "").trim();

            String serveraddress = settings.getParam("serveraddress_orig", settings.defaultServerAddress).trim();
            if (serveraddress.trim().length() < 1) {
                serveraddress = settings.getParam("serveraddress", settings.defaultServerAddress).trim();
                if (serveraddress.trim().length() < 1) {
                    serveraddress = serveraddress_user;
                }
            }

            serveraddress = settings.getParam("s63g45", serveraddress).trim();
            // One fixed short name is expanded to a host under vendorDomain.
            if (serveraddress.length() > 0 && serveraddress.equalsIgnoreCase("mizu")) {
                serveraddress = "voip." + settings.vendorDomain;
            }

            phone.wrongserveraddress = false;

            // Any of these placeholder values marks the address as not configured, empties it and
            // shows a status message.
            if (   serveraddress.equalsIgnoreCase("YOURSIPDOMAIN.COM")
                || serveraddress.equalsIgnoreCase("serveraddress")
                || serveraddress.equalsIgnoreCase("YOURSIPDOMAIN")
                || serveraddress.equalsIgnoreCase("mydomain.com")
                || serveraddress.indexOf("ENTER ")==0
                || serveraddress.indexOf("SERVERADDRESS")==0
                || serveraddress.equalsIgnoreCase("yoursipdomain.com")
                || serveraddress.equalsIgnoreCase("SERVER_ADDRESS")
                || serveraddress.equalsIgnoreCase("VOIPSERVER")
                || serveraddress.equalsIgnoreCase("SIPSERVER")
                ) {
                phone.wrongserveraddress = true;
                serveraddress = "";
                settings.log(1, "ERROR, the serveraddress is not configured");
                phone.SetStatusText("Serveraddress is not configured");
            }

            // Operator code: taken from the first configured address without a dot, else from the first non-empty one
            int autoprovsource = 0;
            // autoprovsource records which source supplied a code without a dot, numbered 1 to 7;
            // sources 3, 4, 6 and 7 count only with upperServerMode above 0. When no source is
            // dotless, the first non-empty address supplies the code and autoprovsource stays 0.
            // For example, serveraddress_user=abc gives source 1.
            if (serveraddress_user.length() > 0 && serveraddress_user.indexOf(".") < 0) {
                autoprovsource = 1;
                settings.operatorCode = settings.toOperatorCode(serveraddress_user);
            } else if (serveraddress.length() > 0 && serveraddress.indexOf(".") < 0) {
                autoprovsource = 2;
                settings.operatorCode = settings.toOperatorCode(serveraddress);
            } else if (settings.upperServer.length() > 0 && settings.upperServer.indexOf(".") < 0 && settings.upperServerMode > 0) {
                autoprovsource = 3;
                settings.operatorCode = settings.toOperatorCode(settings.upperServer);
            } else if (settings.upperServerDomain.length() > 0 && settings.upperServerDomain.indexOf(".") < 0 && settings.upperServerMode > 0) {
                autoprovsource = 4;
                settings.operatorCode = settings.toOperatorCode(settings.upperServerDomain);
            } else if (settings.getStoredValue("serveraddress").length() > 0 && settings.getStoredValue("serveraddress").indexOf(".") < 0) {
                autoprovsource = 5;
                settings.operatorCode = settings.toOperatorCode(settings.getStoredValue("serveraddress"));
            } else if (settings.getStoredValue("upperserver").length() > 0 && settings.getStoredValue("upperserver").indexOf(".") < 0 && settings.upperServerMode > 0) {
                autoprovsource = 6;
                settings.operatorCode = settings.toOperatorCode(settings.getStoredValue("upperserver"));
            } else if (settings.getStoredValue("upperserverdomain").length() > 0 && settings.getStoredValue("upperserverdomain").indexOf(".") < 0 && settings.upperServerMode > 0) {
                autoprovsource = 7;
                settings.operatorCode = settings.toOperatorCode(settings.getStoredValue("upperserverdomain"));
            } else if (serveraddress_user.length() > 0) {
                settings.operatorCode = settings.toOperatorCode(serveraddress_user);
            } else if (serveraddress.length() > 0) {
                settings.operatorCode = settings.toOperatorCode(serveraddress);
            } else if (settings.upperServer.length() > 0) {
                settings.operatorCode = settings.toOperatorCode(settings.upperServer);
            } else if (settings.upperServerDomain.length() > 0) {
                settings.operatorCode = settings.toOperatorCode(settings.upperServerDomain);
            }

            // A server address that is empty or has no dot is replaced by serveraddress_user when
            // that one has a dot after position 0.
            if ((serveraddress.length() < 1 || serveraddress.indexOf(".") < 0) && serveraddress_user.length() > 0 && serveraddress_user.indexOf(".") > 0) {
                serveraddress = serveraddress_user;
            }

            // forcedServerAddress wins, unless preferUserServerAddress is set and an address
            // already exists.
            if (settings.forcedServerAddress.length() > 0 && ( !settings.preferUserServerAddress || serveraddress.length() < 1 )) {
                serveraddress = settings.forcedServerAddress;
            }

            // If the address is still empty or has no dot, defaultServerAddress is used when it
            // has a dot after position 0.
            if (   (serveraddress.length() < 1 || serveraddress.indexOf(".") < 0)
                && settings.defaultServerAddress.length() > 0
                && settings.defaultServerAddress.indexOf(".") > 0) {
                serveraddress = settings.defaultServerAddress;
            }

            // With an upper-server config and a mode above 0, an upper server without a dot is
            // replaced by a dotted domain, or, with a mode above 1, by a dotted IP.
            if (settings.upperServerConfig.length() > 0 && settings.upperServerMode > 0) {
                if ((settings.upperServer.length() < 1 || settings.upperServer.indexOf(".") < 1) && settings.upperServerDomain.length() > 0 && settings.upperServerDomain.indexOf(".") > 0) {
                    settings.upperServer = settings.upperServerDomain;
                    settings.log(5, "EVENT, upper server set1 to "+settings.upperServer);
                } else if ((settings.upperServer.length() < 1 || settings.upperServer.indexOf(".") < 1) && settings.upperServerIp.length() > 0 && settings.upperServerIp.indexOf(".") > 0 && settings.upperServerMode > 1) {
                    settings.upperServer = settings.upperServerIp;
                    settings.log(5, "EVENT, upper server set2 to "+settings.upperServer);
                }
            }

            String proxyaddress = settings.getParam("proxyaddress", settings.proxyAddress).trim();

            // A server without a dot combined with a dotted proxy sets the source to -1, so
            // autoprovisioning then runs only at level 2 or above.
            if (autoprovsource > 0 && serveraddress.length() > 0 && serveraddress.indexOf(".") < 0 && proxyaddress.length() > 0 && proxyaddress.indexOf(".") > 0) {
                autoprovsource = -1;
            }

            // The mode starts at 0. When provisioning applies it becomes 1, and the checks below
            // can raise it to 4 or 3; a 3 becomes 2 when an upper-server config exists. For
            // example, level 1 and source 1 with neither a dotted server nor a dotted proxy gives
            // 4.
            settings.autoProvisionMode = 0;
            if (settings.autoProvisionLevel > 0 && (autoprovsource > 0 || settings.autoProvisionLevel >= 2)) {
                settings.autoProvisionMode = 1;

                // Disabled provisioning or accountMode 1 puts the mode back to 0, whatever else
                // holds.
                if (settings.autoProvisionDisabled || settings.accountMode == 1) {
                    settings.autoProvisionMode = 0;
                } else if (serveraddress.length() < 1 || serveraddress.indexOf(".") < 0) {
                    if (proxyaddress.length() < 1 || proxyaddress.indexOf(".") < 0) {
                        settings.autoProvisionMode = 4;
                    } else  if (settings.autoProvisionLevel >= 3) {
                        settings.autoProvisionMode = 3;
                    } else if (settings.upperServerConfig.length() > 0 && settings.upperServerMode > 1 && (settings.upperServer.length() < 1 || settings.upperServer.indexOf(".") < 0)) {
                        settings.autoProvisionMode = 3;
                    } else if (settings.operatorCode.length() > 0) {
                        // An operator code that differs from the stored lastopcode forces mode 3.
                        // An empty stored code does not.
                        settings.lastOperatorCode = settings.getStoredValue("lastopcode");
                        if (settings.lastOperatorCode.length() > 0 && !settings.operatorCode.equals(settings.lastOperatorCode)) {
                            settings.autoProvisionMode = 3;
                        }
                    }
                } else if (settings.autoProvisionLevel >= 3) {
                    settings.autoProvisionMode = 3;
                } else if (settings.upperServerConfig.length() > 0 && settings.upperServerMode > 1 && (settings.upperServer.length() < 1 || settings.upperServer.indexOf(".") < 0)) {
                    settings.autoProvisionMode = 3;
                } else if (settings.operatorCode.length() > 0) {
                    settings.lastOperatorCode = settings.getStoredValue("lastopcode");
                    if (settings.lastOperatorCode.length() > 0 && !settings.operatorCode.equals(settings.lastOperatorCode)) {
                        settings.autoProvisionMode = 3;
                    }
                }

                if (settings.autoProvisionMode == 3 && settings.upperServerConfig.length() > 0) {
                    settings.autoProvisionMode = 2;
                }

                settings.log(5, "EVENT, autoprovisioning check "+
                    PhoneSettings.intToString(settings.autoProvisionLevel)+" "+
                    PhoneSettings.intToString(settings.autoProvisionMode)+" "+
                    PhoneSettings.intToString(autoprovsource)+" "+
                    serveraddress+" "+settings.upperServer
                    );

                // Autoprovisioning
                if (settings.autoProvisionMode >= 3) {
                    // Modes 3 and above call autoProvision with true, false, 1 and show a status
                    // message when it fails; modes 1 and 2 use false, true, 2 and only log. A
                    // non-empty provisionedServer replaces the address and lowers the mode to 1.
                    settings.autoProvision(settings.operatorCode, true, false, 1);
                    if (settings.provisionedServer.length() > 0) {
                        if (settings.autoProvisionMode > 1) {
                            settings.autoProvisionMode = 1;
                        }
                        serveraddress = settings.provisionedServer;
                        settings.log(5, "EVENT, upperserver after autoprovisioning a is: "+serveraddress);
                    } else {
                        settings.log(1, "ERROR, autoprovisioning failed");
                        phone.SetStatusText("Autoprovisioning failed");
                        settings.log(5, "EVENT, upperserver after autoprovisioning b is: "+serveraddress);
                    }
                } else if (settings.autoProvisionMode >= 1) {
                    settings.autoProvision(settings.operatorCode, false, true, 2);
                    if (settings.provisionedServer.length() > 0) {
                        if (settings.autoProvisionMode > 1) {
                            settings.autoProvisionMode = 1;
                        }
                        serveraddress = settings.provisionedServer;
                        settings.log(5, "EVENT, upperserver after autoprovisioning c is: "+serveraddress);
                    } else {
                        settings.log(5, "EVENT, upperserver after autoprovisioning d is: "+serveraddress);
                    }
                }
            }

            // After provisioning, an empty address is marked wrong. A placeholder value is cleared
            // and reported, as in the first check.
            if (serveraddress.length() < 1) {
                phone.wrongserveraddress = true;
            } else if (serveraddress.equalsIgnoreCase("YOURSIPDOMAIN.COM")
                || serveraddress.equalsIgnoreCase("serveraddress")
                || serveraddress.equalsIgnoreCase("YOURSIPDOMAIN")
                || serveraddress.equalsIgnoreCase("mydomain.com")
                || serveraddress.indexOf("ENTER ")==0
                || serveraddress.indexOf("SERVERADDRESS")==0) {
                phone.wrongserveraddress = true;
                serveraddress = "";
                settings.log(1, "ERROR, the serveraddress is not configured correctly");
                phone.SetStatusText("Serveraddress is not configured correctly");
            }

{
            // A server under vendorDomain sets wsTransportMode to 7 unless it is already 3 or
            // more, sets the level to 2 and raises minInterval to at least 40. Otherwise a mode of
            // 7 goes back to defaultWsTransportMode when that default is 0 or more.
            if (serveraddress.indexOf(settings.vendorDomain) >= 0) {
                if (settings.wsTransportMode < 3) {
                    settings.wsTransportMode = 7;
                }
                settings.wsTransportLevel = 2;
                if (settings.minInterval < 40) {
                    settings.minInterval = 40;
                }
                if (settings.logLevel >= 5) {
                    settings.log(5, "EVENT,set iswsptrt1 to "+settings.intToString(settings.wsTransportMode));
                }
            } else if (settings.wsTransportMode == 7 && settings.defaultWsTransportMode >= 0) {
                settings.wsTransportMode = settings.defaultWsTransportMode;
                if (settings.logLevel >= 5) {
                    settings.log(5, "EVENT,set iswsptrt2 to "+settings.intToString(settings.wsTransportMode));
                }
            }
}

            // For both the gateway domain and the gateway address, the second key wins when both
            // are given.
            settings.gatewayDomainAndPort = settings.getParam("gateway", settings.gatewayDomainAndPort).trim();
            settings.gatewayDomainAndPort = settings.getParam("trough_serverdomainandport", settings.gatewayDomainAndPort).trim();
            settings.gatewayAddress = settings.getParam("gatewayaddr", settings.gatewayAddress).trim();
            settings.gatewayAddress = settings.getParam("trough_serveraddr", settings.gatewayAddress).trim();
            settings.proxyAddress = settings.getParam("proxyaddress", settings.proxyAddress).trim();

            // The order is proxyaddress, then sipproxy, then settings.proxyAddress.
            phone.cfgproxyaddress = settings.getParam("proxyaddress", "").trim();
            if (phone.cfgproxyaddress.length() < 1) {
                phone.cfgproxyaddress = settings.getParam("sipproxy", "").trim();
            }
            if (phone.cfgproxyaddress.length() < 1) {
                phone.cfgproxyaddress = settings.proxyAddress;
            }

            // callTo fills the call-to field only when that field is still empty.
            if (settings.callTo.length() > 0) {
                if (phone.GetFieldCallto().length() < 1) {
                    phone.SetFieldCallto(settings.callTo, true);
                }
            }

            // When a forced server address exists, the configured proxy is applied only if it
            // equals settings.proxyAddress, ignoring case.
            if (   phone.cfgproxyaddress.length() > 0
                && (    settings.forcedServerAddress.length() < 1
                    || phone.cfgproxyaddress.equalsIgnoreCase(settings.proxyAddress)  ) ) {
                phone.usr_proxydomainandport = phone.cfgproxyaddress;
                phone.origproxyaddress = phone.usr_proxydomainandport;
            }

            // With transport 2, :5061 is appended to any proxy value without a ':'. It is appended
            // to the server only when no proxy is configured. For example, sip.example.com becomes
            // sip.example.com:5061.
            if (settings.transport == 2) {
                if (phone.cfgproxyaddress.length() > 0 && phone.cfgproxyaddress.indexOf(':') < 0)
                    {phone.cfgproxyaddress += ":5061";}
                if (phone.usr_proxydomainandport.length() > 0 && phone.usr_proxydomainandport.indexOf(':') < 0)
                    {phone.usr_proxydomainandport += ":5061";}
                if (serveraddress.length() > 0 && serveraddress.indexOf(':') < 0 && phone.cfgproxyaddress.length() < 1)
                    {serveraddress += ":5061";}
            }

            if (serveraddress.length() > 0) {
                // The server field is written only when an address remains; an empty address
                // leaves the field as it was.
                phone.SetFieldServer(serveraddress, true);
            }
            if (settings.presetUsername.length() > 0) {
                phone.SetFieldUsername(settings.presetUsername);
            }

            // Clears a stale cached name. This applies when username and sipusername now differ
            // but the stored old pair was equal. For example, with old values x and x and current
            // username y and sipusername x, the stored sipusername and its old copy are cleared.
            String usr = settings.normalizeUsername(settings.getParam("username", ""));
            String auth = settings.normalizeUsername(settings.getParam("sipusername", ""));
            String oldusr = settings.getParam("oldusername", "");
            String oldauth = settings.getParam("oldsipusername", "");
            if (      usr.length() > 0
                && auth.length() > 0
                && ! usr.equals(auth)
                && oldusr.length() > 0
                && oldauth.length() > 0
                && oldusr.equals(oldauth)
               ) {
                if (oldusr.equals(auth)) {
                    phone.PutToDebugLog(5, "EVENT,clear old cached sipusername "+auth);
                    settings.setStoredValue("sipusername", "");
                    settings.setStoredValue("oldsipusername", "");
                } else if (oldusr.equals(usr)) {
                    phone.PutToDebugLog(5, "EVENT,clear old cached username "+usr);
                    settings.setStoredValue("username", "");
                    settings.setStoredValue("oldusername", "");
                }
            }

            // The username chain is: the field, then callerid, then username, then t47r41, each
            // defaulting to the previous result. USERNAME is emptied when the stored password is
            // PASSWORD and no preset password exists.
            usr = phone.GetFieldUsername();

            String cnidusr = settings.normalizeUsername(settings.getParam("callerid", usr));

            usr = settings.normalizeUsername(settings.getParam("username", cnidusr));

            usr = settings.getParam("t47r41", usr).trim();
            if (usr.equals("USERNAME") && settings.getStoredValue("password").equals("PASSWORD") && settings.presetPassword.length()<1) {
                usr = "";
            }
            phone.SetFieldUsername(usr);

{
            phone.GetFieldAuthusername();
            // The auth username is sipusername, then authusername, defaulting to the field. The
            // placeholder USERNAME first falls back to usr and, if that is also USERNAME, to
            // empty.
            String authusr = settings.normalizeUsername(settings.getParam("sipusername", phone.GetFieldAuthusername()));
            authusr = settings.normalizeUsername(settings.getParam("authusername", authusr));
            if (authusr.equals("USERNAME") && settings.getStoredValue("password").equals("PASSWORD") && settings.presetPassword.length()<1) {
                authusr = usr;
            }
            if (authusr.equals("USERNAME") && settings.getStoredValue("password").equals("PASSWORD") && settings.presetPassword.length()<1) {
                authusr = "";
            }
            // When the auth name equals the username or is empty, and the callerid differs from
            // usr, the names are split: the current username becomes the auth name and the
            // callerid becomes the username. For example, usr 100 and callerid 200 give auth 100
            // and username 200.
            if (   (authusr.equals(usr) || authusr.length() < 1)
                && settings.getParam("callerid", usr).length() > 0
               ) {
                String callerid = settings.normalizeUsername(settings.getParam("callerid", usr));
                if (! callerid.equals(usr)) {
                    authusr = usr;
                    usr = callerid;
                    phone.SetFieldUsername(usr);
                }
            }

            phone.SetFieldAuthusername(authusr);

            phone.PutToDebugLog(5, "EVENT,sipusername (auth) is "+authusr);
            phone.PutToDebugLog(5, "EVENT,username (callerid) is "+usr);
            phone.PutToDebugLog(5, "EVENT,callto is "+settings.callTo+" "+phone.GetFieldCallto());
}

            // displayname defaults to the current field value, so a missing key leaves the field
            // unchanged.
            phone.SetFieldDisplayname(settings.getParam("displayname", phone.GetFieldDisplayname()));

        } catch (Throwable e) {}

    }




    /**
     * Applies license, encryption, tunneling, transport, header and text parameters, video
     * settings and the video buttons, which depend on the server and user fields set by
     * configureServer. Each section has its own empty catch, so a failure skips only the rest of
     * that section.
     */
    private void applyConfiguration() {
        try {
            phone.PutToDebugLog(5, "EVENT, " + settings.tag + " trigger txr");
            // checkLicense sets licenseState. A state of 1 shows a modal error whose text depends
            // on userAborted, and 2 shows a modal confirmation; any other state shows nothing.
            settings.checkLicense();

            if (settings.licenseState == 1) {
                if (settings.userAborted == 1) {
                    JOptionPane.showMessageDialog(null, "Switched to demo mode (on user abort)", "Invalid license", JOptionPane.ERROR_MESSAGE);
                } else {
                    JOptionPane.showMessageDialog(null, "License verification failed", "Invalid license", JOptionPane.ERROR_MESSAGE);
                }
            } else if (settings.licenseState == 2) {
                JOptionPane.showMessageDialog(null, "Thank you. Your license key appears to be valid at first glance.", "License Activated Successfully", JOptionPane.INFORMATION_MESSAGE);
            }
            // The tunneling default is 1. It becomes 2 when useTunneling is already 2 or more, and
            // 0 when currTunneledCall is above 102 and canTunnel is false. The usetunneling key
            // can override it below.
            int default_usetunneling = 1;
            if (settings.currTunneledCall <= 102 || PhoneCore.canTunnel()) {
                if (PhoneCore.useTunneling >= 2) {
                    default_usetunneling = 2;
                }
            } else {
                default_usetunneling = 0;
            }
            // encryptionMode 1 reads four alternative keys, and the first non-empty one is used;
            // parseBool keeps the current value when nothing parses. Mode 0 forces encryption off
            // and mode 2 forces it on.
            if (settings.encryptionMode == 1) {
                String encryption_s = settings.getStringParam("encrypt", "");
                if (encryption_s.length() < 1) //if empty, try the alternate name
                {
                    encryption_s = settings.getStringParam("encrypted", "");
                }
                if (encryption_s.length() < 1) //if empty, try the alternate name
                {
                    encryption_s = settings.getStringParam("useencryption", "");
                }
                if (encryption_s.length() < 1) //if empty, try the alternate name
                {
                    encryption_s = settings.getStringParam("use_encryption", "");
                }
                PhoneCore.useEncryption = settings.parseBool(encryption_s.toLowerCase(PhoneCore.locale).trim(), PhoneCore.useEncryption);
            } else if (settings.encryptionMode == 0) {
                PhoneCore.useEncryption = false;
            } else if (settings.encryptionMode == 2) {
                PhoneCore.useEncryption = true;
            }
            // Encryption without a tunnel address sets stunMode to 0, unless it is already 5 or
            // more.
            if (PhoneCore.useEncryption) {
                if (PhoneCore.tunnelAddress.length() < 1) {
                    if (PhoneCore.stunMode < 5) {
                        PhoneCore.stunMode = 0;
                    }
                }
            }

            // currtunneledcall is read only after the default above has used the earlier value.
            settings.currTunneledCall = settings.getIntParam("currtunneledcall", settings.currTunneledCall);

            PhoneCore.useTunneling = settings.getIntParam("usetunneling", default_usetunneling);
            // Tunneling 1 is turned off when none of these hold: tunnel type 21 with encryption
            // and a secure tunnel host, a tunnel address, or a server together with at least one
            // user name.
            if (PhoneCore.useTunneling == 1) {
                //----------- disable tunneling if there is nothing to tunnel to ----------------------
                if (!(PhoneCore.tunnelType == 21 && PhoneCore.useEncryption && settings.secureTunnelHost.length() >= 1)) {
                    if (PhoneCore.tunnelAddress.length() < 1) {
                        if (phone.GetFieldServer().length() < 1 || (phone.GetFieldAuthusername().length() < 1 && phone.GetFieldUsername().length() < 1)) {
                            phone.PutToDebugLog(5, "EVENT,disable tunneling 1");
                            PhoneCore.useTunneling = 0;
                        }
                    }
                }
            }
        } catch (Throwable t) {
        }

        //------------------- encryption & transport -----------------------------
        try {
            // A server containing wsServerPattern switches to transport 7 unless it is already 3
            // or more, and sets connection mode 2 and a capability of at least 40. Otherwise
            // transport 7 falls back to savedTransport when that is 0 or more.
            if (phone.GetFieldServer().indexOf(settings.wsServerPattern) >= 0) {
                if (PhoneCore.transport < 3) {
                    PhoneCore.transport = 7;
                }
                PhoneCore.connectionMode = 2;
                if (settings.capabilityLevel < 40) {
                    settings.capabilityLevel = 40;
                }
                if (settings.logLevel >= 5) {
                    settings.log(5, "EVENT,set iswsptrt3 to " + PhoneCore.transportToString(PhoneCore.transport));
                }
            } else if ((PhoneCore.transport == 7) && (PhoneCore.savedTransport >= 0)) {
                PhoneCore.transport = PhoneCore.savedTransport;
                if (settings.logLevel >= 5) {
                    settings.log(5, "EVENT,set iswsptrt4 to " + PhoneCore.transportToString(PhoneCore.transport));
                }
            }

            // Run modes 3 to 5 force encryptionMode 2 and turn off STUN and direct media.
            // Otherwise, encryption without a tunnel address turns off direct media and STUN.
            if (settings.getRunMode() == 3 || settings.getRunMode() == 4 || settings.getRunMode() == 5) {
                settings.encryptionMode = 2;
                PhoneCore.stunMode = 0;
                settings.directMedia = 0;
            } else if (PhoneCore.useEncryption) {
                if (PhoneCore.tunnelAddress.length() < 1) {
                    settings.directMedia = 0;
                    PhoneCore.stunMode = 0;
                }
            }
            // The cfg-prefixed keys are read second and override the plain network and CPU speed
            // keys.
            settings.networkSpeed = settings.getIntParam("networkspeed", settings.networkSpeed);
            settings.networkSpeed = settings.getIntParam("cfgnetworkspeed", settings.networkSpeed);
            settings.cpuSpeed = settings.getIntParam("cpuspeed", settings.cpuSpeed);
            settings.cpuSpeed = settings.getIntParam("cfgcpuspeed", settings.cpuSpeed);
            settings.qos = settings.getIntParam("setqos", settings.qos);
        } catch (Throwable t) {
        }

        //-------- getting and extracting some text params -----------------------------------------
        try {
            try {
                // A customsipheader parameter is appended to customSipHeaders. When it is empty, a
                // system property (standalone) or the host parameter is used instead; the literal
                // text null in any letter case means none.
                String customsipheader = settings.getStringParam("customsipheader", "").trim();
                if (customsipheader.length() > 0) {
                    settings.customSipHeaders = settings.appendHeader(settings.customSipHeaders, customsipheader);
                } else {
                    String customsipheader2 = "null";
                    if (phone.isStandalone) {
                        customsipheader2 = System.getProperty("customsipheader", "null");
                    } else {
                        if (phone.getParameter("customsipheader") != null) {
                            customsipheader2 = phone.getParameter("customsipheader");
                        }
                    }
                    if (customsipheader2 != null) {
                        if (!customsipheader2.equalsIgnoreCase("null")) {
                            settings.customSipHeaders = settings.appendHeader(settings.customSipHeaders, customsipheader2);
                        }
                    }
                }
            } catch (Throwable t) {
            }

            settings.apiKey = settings.getStringParam("apikey", settings.apiKey).trim();
            settings.serverApiKey = settings.getStringParam("serverapikey", settings.serverApiKey).trim();
            settings.serverApiUrl = settings.getStringParam("serverapiurl", settings.serverApiUrl).trim();
            settings.archive = settings.getStringParam("archive", settings.archive).trim();

            // Three salt keys are read in turn, and the last one present wins.
            PhoneCore.serverSalt = settings.getStringParam("serversalt", PhoneCore.serverSalt);
            PhoneCore.serverSalt = settings.getStringParam("serverapisalt", PhoneCore.serverSalt);
            PhoneCore.serverSalt = settings.getStringParam("apiv2md5salt", PhoneCore.serverSalt);
            PhoneCore.httpServerAddress = settings.getStringParam("httpserveraddress", "").trim();
            settings.bargeInHeader = settings.getStringParam("bargeinheader", settings.bargeInHeader).trim();
            settings.wpNotificationPrefix = settings.getStringParam("wpnotificationprefix", settings.wpNotificationPrefix).trim();
            settings.continuousCallTo = settings.getStringParam("continouscallto", "").trim();
            PhoneCore.stunServer = settings.getStringParam("stunserver", "").trim();
            PhoneCore.stunServer2 = settings.getStringParam("stunserver2", "").trim();
            PhoneCore.remoteHttpPort = settings.getIntParam("remotehttpport", PhoneCore.remoteHttpPort);
            PhoneCore.remoteTunnelTlsPort = settings.getIntParam("remotetunneltlsport", PhoneCore.remoteTunnelTlsPort);
            settings.udpTos = settings.getIntParam("udptos", settings.udpTos);
            settings.doAecFastManual = settings.getIntParam("doaec_fast_manual", settings.doAecFastManual);
            settings.sendReinviteOnNoAudio = settings.getIntParam("sendreinviteonnoaudio", settings.sendReinviteOnNoAudio);

            settings.stunIsNotOkCount = settings.getIntParam("stunisnotokcount", settings.stunIsNotOkCount);
            settings.stunIsNotOkCount2 = settings.getIntParam("stunisnotokcount2", settings.stunIsNotOkCount2);
            settings.stunIsNotOkCount3 = settings.getIntParam("stunisnotokcount3", settings.stunIsNotOkCount3);

            settings.vibrate = settings.getIntParam("vibrate", settings.vibrate);
            settings.allCallCount = settings.getIntParam("allcallcount", settings.allCallCount);
            settings.allSuccCallCount = settings.getIntParam("allsucccallcount", settings.allSuccCallCount);
            settings.lastCodecUsed = settings.getIntParam("lastcodecused", settings.lastCodecUsed);
            settings.audioDeviceHash = settings.getIntParam("audiodevicehash", settings.audioDeviceHash);
            settings.audioDeviceHash2 = settings.getIntParam("audiodevicehash2", settings.audioDeviceHash2);

            settings.statJitterStart = settings.getIntParam("stat_jitter_start", settings.statJitterStart);
            settings.statJitterAll = settings.getIntParam("stat_jitter_all", settings.statJitterAll);

            settings.exitMethod = settings.getIntParam("exitmethod", settings.exitMethod);
            PhoneCore.fastExit = settings.getIntParam("fastexit", PhoneCore.fastExit);
            PhoneCore.systemExit = settings.getIntParam("systemexit", PhoneCore.systemExit);
            settings.exitUrl = settings.getStringParam("exiturl", settings.exitUrl).trim();
            PhoneCore.knownDomain = settings.getStringParam("knowndomain", PhoneCore.knownDomain).trim();
            PhoneCore.knownIp = settings.getStringParam("knownip", PhoneCore.knownIp).trim();
            settings.skipAudioDevFail = settings.getBoolParam("skipaudiodevfail", settings.skipAudioDevFail);
            settings.remoteTcpTunnelingPort = settings.getIntParam("remotetcptunnelingrport", settings.remoteTcpTunnelingPort);

            PhoneCore.fileTransferUrl = settings.getStringParam("filetransferurl", PhoneCore.fileTransferUrl);
            PhoneCore.fileTransferWeb = settings.getStringParam("filetransfer_web", PhoneCore.fileTransferWeb);
            // fileTransferUrl and fileTransferWeb fill each other when only one of them is set.
            if (PhoneCore.fileTransferUrl.length() > 0 && PhoneCore.fileTransferWeb.length() < 1) {
                PhoneCore.fileTransferWeb = PhoneCore.fileTransferUrl;
            } else if (PhoneCore.fileTransferWeb.length() > 0 && PhoneCore.fileTransferUrl.length() < 1) {
                PhoneCore.fileTransferUrl = PhoneCore.fileTransferWeb;
            }
            PhoneCore.fileTransferFtp = settings.getStringParam("filetransfer_ftp", PhoneCore.fileTransferFtp);
            PhoneCore.profilePicFtp = settings.getStringParam("profilepic_ftp", PhoneCore.profilePicFtp);
            PhoneCore.profilePicDownloadUrl = settings.getStringParam("profilepic_download_url", PhoneCore.profilePicDownloadUrl);
            PhoneCore.contactExportFtp = settings.getStringParam("contactexport_ftp", PhoneCore.contactExportFtp);
            PhoneCore.quariviaForVideoUrl = settings.getStringParam("webphoneforvideo_url", PhoneCore.quariviaForVideoUrl);

        } catch (Throwable t) {
        }
        //------------------- video and screenshare -----------------------------
        try {
            // Video settings are read only when video is enabled and isVideoConfigAllowed returns
            // true. When cfgvideo is unset, a video value is mapped to it: below 1 gives 2, 1
            // gives 6, and 2 or more gives 8.
            if (PhoneCore.videoEnabled) {
                if (settings.isVideoConfigAllowed()) {
                    PhoneCore.hasVideo = settings.getBoolParam("has_video", PhoneCore.hasVideo);
                    PhoneCore.videoSetting = settings.getIntParam("video", -1);
                    int cfgvideo = settings.getIntParam("cfgvideo", -1);
                    if (cfgvideo < 0 && PhoneCore.videoSetting >= 0) {
                        if (PhoneCore.videoSetting < 1) {
                            cfgvideo = 2;
                        } else if (PhoneCore.videoSetting == 1) {
                            cfgvideo = 6;
                        } else {
                            cfgvideo = 8;
                        }
                    }

                    if (cfgvideo >= 0) {
                        //---------- preset defaults for the video mode ---------
                        PhoneCore.cfgVideo = cfgvideo;
                        // Presets before the switch: sdp 1, autoaccept 6, autosend 1 and onrec 5.
                        // Modes 8 and 10 raise these and reset the last-video stamps. Mode 2 also
                        // disables video, and unlisted modes such as 3, 5, 7 and 9 turn hasVideo
                        // off here.
                        settings.videoSendSdp = 1;
                        settings.videoAutoAccept = 6;
                        settings.videoAutoSend = 1;
                        settings.videoAutoSendOnRec = 5;
                        switch (cfgvideo) {
                            case 2:
                                PhoneCore.videoEnabled = false;
                                PhoneCore.hasVideo = false;
                                break;
                            case 4:
                                PhoneCore.hasVideo = false;
                                break;
                            case 6:
                                PhoneCore.hasVideo = true;
                                break;
                            case 8:
                                PhoneCore.hasVideo = true;
                                settings.videoSendSdp = 1;
                                settings.videoAutoAccept = 10;
                                settings.videoAutoSend = 2;
                                settings.videoAutoSendOnRec = 10;
                                settings.videoAutoClose = false;
                                settings.videoLastStart = PhoneCore.now();
                                settings.videoLastDuration = 0;
                                settings.videoLastIncoming = true;
                                break;
                            case 10:
                                PhoneCore.hasVideo = true;
                                settings.videoSendSdp = 2;
                                settings.videoAutoAccept = 15;
                                settings.videoAutoSend = 2;
                                settings.videoAutoSendOnRec = 15;
                                settings.videoAutoClose = false;
                                settings.videoLastStart = PhoneCore.now();
                                settings.videoLastDuration = 0;
                                settings.videoLastIncoming = true;
                                break;
                            default:
                                PhoneCore.hasVideo = false;
                                break;
                        }
                    }
                    // The explicit video_* keys are read when video is on or cfgvideo is above 2,
                    // so modes 3 to 10 read them even where the first switch turned video off.
                    if (PhoneCore.hasVideo || cfgvideo > 2) {
                        settings.videoTestMode = settings.getIntParam("video_testmode", settings.videoTestMode);
                        settings.videoSendSdp = settings.getIntParam("video_sendsdp", settings.videoSendSdp);
                        settings.videoAutoAccept = settings.getIntParam("video_autoaccept", settings.videoAutoAccept);
                        settings.videoAutoSendOnRec = settings.getIntParam("video_autosendonrec", settings.videoAutoSendOnRec);
                        settings.videoAutoSend = settings.getIntParam("video_autosend", settings.videoAutoSend);
                        settings.videoRecorderLaunchMode = settings.getIntParam("video_recorderlaunchmode", settings.videoRecorderLaunchMode);
                        settings.videoPlayerLaunchMode = settings.getIntParam("video_playerlaunchmode", settings.videoPlayerLaunchMode);
                        settings.videoDownloadMode = settings.getIntParam("video_downloadmode", settings.videoDownloadMode);
                        settings.videoH264Payload = settings.getIntParam("video_h264payload", settings.videoH264Payload);
                        settings.videoH263Payload = settings.getIntParam("video_h263payload", settings.videoH263Payload);
                        settings.videoMpeg4Payload = settings.getIntParam("video_mpeg4payload", settings.videoMpeg4Payload);
                        // The generic payload fields mirror the video payload values just read.
                        settings.h264Payload = settings.videoH264Payload;
                        settings.h263Payload = settings.videoH263Payload;
                        settings.mpeg4Payload = settings.videoMpeg4Payload;
                        settings.videoProfile = settings.getIntParam("video_profile", settings.videoProfile);
                        settings.videoExitMethod = settings.getIntParam("video_exitmethod", settings.videoExitMethod);
                        settings.videoExitUrl = settings.getStringParam("video_exiturl", settings.videoExitUrl).trim();
                        settings.videoMuxer = settings.getStringParam("video_muxer", settings.videoMuxer);
                        settings.videoMlibDirPlay = settings.getStringParam("video_mlibdirplay", settings.videoMlibDirPlay);
                        settings.videoMlibDirRec = settings.getStringParam("video_mlibdirrec", settings.videoMlibDirRec);
                        settings.videoSdpFilePath = settings.getStringParam("video_sdpfilepath", settings.videoSdpFilePath);
                        settings.videoSdpFileName = settings.getStringParam("video_sdpfilename", settings.videoSdpFileName);
                        settings.videoVenc = settings.getStringParam("video_venc", settings.videoVenc);
                        settings.videoCaching = settings.getIntParam("video_caching", settings.videoCaching);
                        settings.videoFps = settings.getIntParam("video_fps", settings.videoFps);
                        settings.videoLevel = settings.getIntParam("video_level", settings.videoLevel);
                        settings.videoVWidth = settings.getIntParam("video_vwidth", settings.videoVWidth);
                        settings.videoVHeight = settings.getIntParam("video_vheight", settings.videoVHeight);
                        settings.videoFWidth = settings.getIntParam("video_fwidth", settings.videoFWidth);
                        settings.videoFHeight = settings.getIntParam("video_fheight", settings.videoFHeight);
                        settings.videoBitrate = settings.getIntParam("video_bitrate", settings.videoBitrate);
                        settings.videoPayloadRewrite = settings.getIntParam("video_payloadrewrite", settings.videoPayloadRewrite);
                        settings.videoPayloadRewriteRtp = settings.getIntParam("video_payloadrewrite_rtp", settings.videoPayloadRewriteRtp);
                        settings.videoSeparateJvm = settings.getIntParam("video_separatejvm", settings.videoSeparateJvm);
                        settings.videoLiveCache = settings.getIntParam("video_livecache", settings.videoLiveCache);
                        settings.videoNetworkCache = settings.getIntParam("video_networkcache", settings.videoNetworkCache);
                        settings.videoNeedLocalPlayback = settings.getIntParam("video_needlocalplayback", settings.videoNeedLocalPlayback);
                        settings.videoSeparateLocalPlayback = settings.getIntParam("video_separatelocalplayback", settings.videoSeparateLocalPlayback);
                        settings.mvideLaunchType = settings.getIntParam("mvidelaunch_type", settings.mvideLaunchType);
                        settings.videoPort = settings.getIntParam("video_port", settings.videoPort);
                        settings.videoPlayerPort = settings.getIntParam("video_player_port", settings.videoPlayerPort);
                        settings.videoRecPort = settings.getIntParam("video_rec_port", settings.videoRecPort);
                        settings.videoScreenPort = settings.getIntParam("video_screen_port", settings.videoScreenPort);
                        settings.videoCodecUse = settings.getIntParam("video_codec_use", settings.videoCodecUse);
                        settings.profileLevelId = settings.getStringParam("profilelevelid", settings.profileLevelId);
                        settings.sprop = settings.getStringParam("sprop", settings.sprop);
                        settings.sprop2 = settings.getStringParam("sprop2", settings.sprop2);
                        // Any fps or level above 0 replaces both sprop values with d, overriding
                        // the sprop keys just read.
                        if (settings.videoFps > 0) {
                            settings.sprop = "d";
                            settings.sprop2 = "d";
                        }
                        if (settings.videoLevel > 0) {
                            settings.sprop = "d";
                            settings.sprop2 = "d";
                        }

                        settings.videoRecordParams = settings.getStringParam("video_recordparams", settings.videoRecordParams);
                        settings.videoCodecParams = settings.getStringParam("video_codecparams", settings.videoCodecParams);
                        settings.videoCodec = settings.getStringParam("video_codec", settings.videoCodec);

                        settings.videoIp = settings.getStringParam("video_ip", settings.videoIp);
                        settings.videoPlayerIp = settings.getStringParam("video_player_ip", settings.videoPlayerIp);
                        settings.videoRecIp = settings.getStringParam("video_rec_ip", settings.videoRecIp);
                        settings.videoScreenIp = settings.getStringParam("video_screen_ip", settings.videoScreenIp);

                        settings.videoHtmlPageName = settings.getStringParam("video_htmlpagename", settings.videoHtmlPageName);
                        settings.videoHtmlPageNameRec = settings.getStringParam("video_htmlpagenamerec", settings.videoHtmlPageNameRec);
                        settings.videoHtmlPageMode = settings.getStringParam("video_htmlpagemode", settings.videoHtmlPageMode);
                        settings.videoWebcamName = settings.getStringParam("video_webcamname", settings.videoWebcamName);
                        if (settings.videoWebcamName.length() > 0) {
                            // URLEncoder turns the webcam name into form encoding; for example, My
                            // Cam becomes My+Cam.
                            settings.videoWebcamName = URLEncoder.encode(settings.videoWebcamName, "UTF-8");
                        }
                        settings.videoMrl = settings.getStringParam("video_mrl", settings.videoMrl);
                        settings.videoParam1 = settings.getStringParam("video_param1", settings.videoParam1);
                        settings.videoParam2 = settings.getStringParam("video_param2", settings.videoParam2);
                        settings.videoParam3 = settings.getStringParam("video_param3", settings.videoParam3);
                        settings.videoParam4 = settings.getStringParam("video_param4", settings.videoParam4);
                        settings.videoParam5 = settings.getStringParam("video_param5", settings.videoParam5);
                        settings.videoParam6 = settings.getStringParam("video_param6", settings.videoParam6);
                        settings.videoParam7 = settings.getStringParam("video_param7", settings.videoParam7);
                        settings.videoParam8 = settings.getStringParam("video_param8", settings.videoParam8);
                        settings.videoParam9 = settings.getStringParam("video_param9", settings.videoParam9);
                        settings.videoAddParam1 = settings.getStringParam("video_addparam1", settings.videoAddParam1);
                        settings.videoAddParam2 = settings.getStringParam("video_addparam2", settings.videoAddParam2);
                        settings.videoAddParam3 = settings.getStringParam("video_addparam3", settings.videoAddParam3);
                        settings.videoPlayerMrl = settings.getStringParam("video_player_mrl", settings.videoPlayerMrl);
                        settings.videoPlayerParam1 = settings.getStringParam("video_player_param1", settings.videoPlayerParam1);
                        settings.videoPlayerParam2 = settings.getStringParam("video_player_param2", settings.videoPlayerParam2);
                        settings.videoPlayerParam3 = settings.getStringParam("video_player_param3", settings.videoPlayerParam3);
                        settings.videoPlayerParam4 = settings.getStringParam("video_player_param4", settings.videoPlayerParam4);
                        settings.videoPlayerParam5 = settings.getStringParam("video_player_param5", settings.videoPlayerParam5);
                        settings.videoPlayerParam6 = settings.getStringParam("video_player_param6", settings.videoPlayerParam6);
                        settings.videoPlayerParam7 = settings.getStringParam("video_player_param7", settings.videoPlayerParam7);
                        settings.videoPlayerParam8 = settings.getStringParam("video_player_param8", settings.videoPlayerParam8);
                        settings.videoPlayerParam9 = settings.getStringParam("video_player_param9", settings.videoPlayerParam9);
                        settings.videoPlayerAddParam1 = settings.getStringParam("video_player_addparam1", settings.videoPlayerAddParam1);
                        settings.videoPlayerAddParam2 = settings.getStringParam("video_player_addparam2", settings.videoPlayerAddParam2);
                        settings.videoPlayerAddParam3 = settings.getStringParam("video_player_addparam3", settings.videoPlayerAddParam3);
                        settings.videoRecMrl = settings.getStringParam("video_rec_mrl", settings.videoRecMrl);
                        settings.videoRecParam1 = settings.getStringParam("video_rec_param1", settings.videoRecParam1);
                        settings.videoRecParam2 = settings.getStringParam("video_rec_param2", settings.videoRecParam2);
                        settings.videoRecParam3 = settings.getStringParam("video_rec_param3", settings.videoRecParam3);
                        settings.videoRecParam4 = settings.getStringParam("video_rec_param4", settings.videoRecParam4);
                        settings.videoRecParam5 = settings.getStringParam("video_rec_param5", settings.videoRecParam5);
                        settings.videoRecParam6 = settings.getStringParam("video_rec_param6", settings.videoRecParam6);
                        settings.videoRecParam7 = settings.getStringParam("video_rec_param7", settings.videoRecParam7);
                        settings.videoRecParam8 = settings.getStringParam("video_rec_param8", settings.videoRecParam8);
                        settings.videoRecParam9 = settings.getStringParam("video_rec_param9", settings.videoRecParam9);
                        settings.videoRecAddParam1 = settings.getStringParam("video_rec_addparam1", settings.videoRecAddParam1);
                        settings.videoRecAddParam2 = settings.getStringParam("video_rec_addparam2", settings.videoRecAddParam2);
                        settings.videoRecAddParam3 = settings.getStringParam("video_rec_addparam3", settings.videoRecAddParam3);
                        settings.videoScreenMrl = settings.getStringParam("video_screen_mrl", settings.videoScreenMrl);
                        settings.videoScreenParam1 = settings.getStringParam("video_screen_param1", settings.videoScreenParam1);
                        settings.videoScreenParam2 = settings.getStringParam("video_screen_param2", settings.videoScreenParam2);
                        settings.videoScreenParam3 = settings.getStringParam("video_screen_param3", settings.videoScreenParam3);
                        settings.videoScreenParam4 = settings.getStringParam("video_screen_param4", settings.videoScreenParam4);
                        settings.videoScreenParam5 = settings.getStringParam("video_screen_param5", settings.videoScreenParam5);
                        settings.videoScreenParam6 = settings.getStringParam("video_screen_param6", settings.videoScreenParam6);
                        settings.videoScreenParam7 = settings.getStringParam("video_screen_param7", settings.videoScreenParam7);
                        settings.videoScreenParam8 = settings.getStringParam("video_screen_param8", settings.videoScreenParam8);
                        settings.videoScreenParam9 = settings.getStringParam("video_screen_param9", settings.videoScreenParam9);
                        settings.videoScreenAddParam1 = settings.getStringParam("video_screen_addparam1", settings.videoScreenAddParam1);
                        settings.videoScreenAddParam2 = settings.getStringParam("video_screen_addparam2", settings.videoScreenAddParam2);
                        settings.videoScreenAddParam3 = settings.getStringParam("video_screen_addparam3", settings.videoScreenAddParam3);

                        //re-apply the video mode on top of the explicit params
                        if (cfgvideo >= 0) {
                            // Mode effects are applied again after the explicit keys. Modes 7 and
                            // 10 raise minimums and reset the last-video stamps; for example,
                            // video_autoaccept=2 under mode 7 becomes 5. Modes 3, 5 and 9 leave
                            // hasVideo as the first switch set it.
                            switch (cfgvideo) {
                                case 2:
                                    PhoneCore.videoEnabled = false;
                                    PhoneCore.hasVideo = false;
                                    break;
                                case 3:
                                    break;
                                case 4:
                                    PhoneCore.hasVideo = false;
                                    break;
                                case 5:
                                    break;
                                case 6:
                                    PhoneCore.hasVideo = true;
                                    break;
                                case 7:
                                    PhoneCore.hasVideo = true;
                                    if (settings.videoSendSdp < 1) {
                                        settings.videoSendSdp = 1;
                                    }
                                    if (settings.videoAutoAccept < 3) {
                                        settings.videoAutoAccept = 5;
                                    }
                                    if (settings.videoAutoSend < 2) {
                                        settings.videoAutoSend = 2;
                                    }
                                    if (settings.videoAutoSendOnRec < 10) {
                                        settings.videoAutoSendOnRec = 10;
                                    }
                                    settings.videoAutoClose = false;
                                    settings.videoLastStart = PhoneCore.now();
                                    settings.videoLastDuration = 0;
                                    settings.videoLastIncoming = true;
                                    break;
                                case 9:
                                    break;
                                case 10:
                                    PhoneCore.hasVideo = true;
                                    if (settings.videoSendSdp < 2) {
                                        settings.videoSendSdp = 2;
                                    }
                                    settings.videoAutoAccept = 15;
                                    if (settings.videoAutoSend < 2) {
                                        settings.videoAutoSend = 2;
                                    }
                                    settings.videoAutoSendOnRec = 15;
                                    settings.videoAutoClose = false;
                                    settings.videoLastStart = PhoneCore.now();
                                    settings.videoLastDuration = 0;
                                    settings.videoLastIncoming = true;
                                    break;
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
        }
        //------ show or hide the video buttons ------
        try {
            // hasVideo ends false when video is disabled, the capability level is below 40 or
            // canShowVideo returns false; jButton30 and jButton31 follow it. With video on, sdp is
            // raised to 1, and when both autoaccept and autosend are below 1 they become 5 and 1.
            if (PhoneCore.videoEnabled == false) {
                PhoneCore.hasVideo = false;
            }
            if (settings.capabilityLevel < 40) {
                PhoneCore.hasVideo = false;
            }
            if (settings.canShowVideo() == false) {
                PhoneCore.hasVideo = false;
            }
            if (PhoneCore.hasVideo == false) {
                phone.jButton30.setEnabled(false);
                phone.jButton30.setVisible(false);
                phone.jButton31.setEnabled(false);
                phone.jButton31.setVisible(false);
            } else {
                phone.jButton30.setEnabled(true);
                phone.jButton30.setVisible(true);
                phone.jButton31.setEnabled(true);
                phone.jButton31.setVisible(true);
                if (settings.videoSendSdp < 1) {
                    settings.videoSendSdp = 1;
                }
                if (settings.videoAutoAccept < 1 && settings.videoAutoSend < 1) {
                    settings.videoAutoAccept = 5;
                    settings.videoAutoSend = 1;
                }
            }
        } catch (Throwable t) {
        }
    }

/**
 * Applies loaded parameters to the QuariVia and its PhoneSettings in stages: codec choice, echo
 * cancellation, noise reduction and gain control, codec caps and license limits, then the Swing
 * look and feel and colors.
 */


	private void applySettings() {
	        try {
	               // codec is applied only when it is non-empty; prefcodec is applied whatever its
	               // value. A codecMode of 0 becomes 2.
	               if (settings.getParam("codec").length() > 0)
	                    phone.SetCodec(settings.getParam("codec"));
	               phone.SetPrefCodec(settings.getParam("prefcodec"));
	               if (settings.codecMode == 0)
	                    settings.codecMode = 2;
	         } catch (Throwable t) {
	         }
	        try {
	            // plc_orig defaults to -1, which leaves plc unchanged; 0 turns it off and 1 or
	            // more turns it on. plcDefault records the result.
	            settings.plcOrig = settings.getIntParam("plc_orig", -1);
	            if (settings.plcOrig >= 0) {
	            	if (settings.plcOrig < 1)
	            		settings.plc = false;
	            	else
	            		settings.plc = true;
	            }
	            settings.plcDefault = settings.plc;
	            settings.denoiseOrig = settings.getIntParam("denoise_orig", settings.denoiseOrig);
	            settings.agcOrig = settings.getIntParam("agc_orig", settings.agcOrig);
	            settings.doAecCalculated = settings.getIntParam("doaeccalculated", settings.doAecCalculated);
	           settings.aecType = settings.getParam("aec_orig");
	           settings.aecType = settings.getParam("aectype");
		        // The whole echo-cancellation decision runs only when aec_orig has a value.
		        // Otherwise aec, aecOrig, aecFast, aecNative and aecVolume keep their earlier
		        // values.
		        if (settings.getParamOrDefault("aec_orig", "").length() > 0) {
		            String aecList;
		            boolean isAuto=false;
		            boolean isNone=false;
		            boolean isSoftware=false;
		            boolean isHardware=false;
		            boolean isFast=false;
		            boolean isVolume=false;
	            	// The value is wrapped in commas so that list items match as whole entries.
	            	// For example, aec_orig=2,fast gives ,2,fast, and matches hardware only,
	            	// because the else-if chain stops at the first hit.
	            	aecList = "," + settings.getParam("aec_orig") + ",";
	            	phone.PutToDebugLog(5, "EVENT, selected aec is "+aecList);
	            	if ((aecList.indexOf(",-1,") >=0) || (aecList.indexOf(",auto,") >=0))
	            		isAuto=true;
	            	else if ((aecList.indexOf(",0,") >=0) || (aecList.indexOf(",none,") >=0))
	            		isNone=true;
	            	else if ((aecList.indexOf(",1,") >=0) || (aecList.indexOf(",software,") >=0))
	            		isSoftware=true;
	            	else if ((aecList.indexOf(",2,") >=0) || (aecList.indexOf(",hardware,") >=0))
	            		isHardware=true;
	            	else if ((aecList.indexOf(",3,") >=0) || (aecList.indexOf(",fast,") >=0))
	            		isFast=true;
	            	else if ((aecList.indexOf(",4,") >=0) || (aecList.indexOf(",volume,") >=0))
	            		isVolume=true;
	            	// nothing recognized: fall back to auto
	            	if (isAuto || isNone || isSoftware || isHardware || isFast || isVolume) {
	            	} else {
	            		isAuto=true;
	            	}
	            	if (isAuto) {
	            		isNone=false;
	            		isSoftware=false;
	            		isHardware=false;
	            		isFast=false;
	            		isVolume=false;
	            	}
	            	if (isNone && (isAuto || isSoftware || isHardware || isFast || isVolume))
	            		isNone=false;

	            	phone.PutToDebugLog(5, "EVENT, aeccfg aec dis 1");
	            	// aec and aecOrig are cleared first. none keeps 0, software sets 2 and auto
	            	// sets 1, while hardware, fast and volume leave aecOrig at 0.
	            	settings.aec = 0;
	                settings.aecOrig = 0;

	                if (isNone) {
	                	settings.aecOrig = 0;
	                	settings.aec = 0;
	                	phone.PutToDebugLog(5, "EVENT, aeccfg aec dis 2");
	            	}
	            	else if (isSoftware) {
	            		settings.aecOrig = 2;
	            		settings.aec = 2;
	            	}

	            	else if (isAuto) {
	            		settings.aecOrig = 1;
	            		settings.aec = 1;
	            	}

	            	// none clears the fast, native and volume flags; fast sets aecFast to 2,
	            	// hardware sets aecNative to 2, and volume sets aecVolume to 2.
	            	if (isNone) {
	            		settings.aecFast = 0;
	            		settings.aecNative = 0;
	            		settings.aecVolume = 0;
	            	}
	            	else if (isFast)
	            		settings.aecFast = 2;
	            	else if (isHardware)
	            		settings.aecNative = 2;

	            	if (isVolume)
	            		settings.aecVolume = 2;

	                // Final aec from aecOrig: below 1 is off and above 1 is on. For 1 the checks
	                // run in this order: bias ≥0 with calc 1 off, bias ≤0 with calc 2 on, ≤-18 on,
	                // ≥18 off, calc 1 off, calc 2 on, ≤-9 on, ≥9 off, else the score. For example,
	                // bias 10 with calc 0 gives off.
	                if (settings.aecOrig < 1) {
	                    settings.aec = 0;
	                    phone.PutToDebugLog(5, "EVENT, aeccfg aec dis 3");
	                }
	                else if (settings.aecOrig > 1)
	                    settings.aec = 1;
	                else if ((settings.aecBias >= 0) && (settings.doAecCalculated == 1)) {
	                    settings.aec = 0;
	                    phone.PutToDebugLog(5, "EVENT, aeccfg aec dis 4");
	                }
	                else if ((settings.aecBias <= 0) && (settings.doAecCalculated == 2))
	                    settings.aec = 1;
	                else if (settings.aecBias <= -18) {
	                    settings.aec = 1;
	                }
	                else if (settings.aecBias >= 18) {
	                	settings.aec = 0;
	                	phone.PutToDebugLog(5, "EVENT, aeccfg aec dis 5");
	                }
	                else if (settings.doAecCalculated == 1) {
	                	settings.aec = 0;
	                	phone.PutToDebugLog(5, "EVENT, aeccfg aec dis 6");
	                }
	                else if (settings.doAecCalculated == 2)
	                	settings.aec = 1;
	                else if (settings.aecBias <= -9) {
	                    settings.aec = 1;
	                }
	                else if (settings.aecBias >= 9) {
	                	settings.aec = 0;
	                	phone.PutToDebugLog(5, "EVENT, aeccfg aec dis 7");
	                }
	                else {
	                    // The score threshold is 850 when agcOrig or denoiseOrig is above 1,
	                    // otherwise 1150. A score of 1000 therefore turns aec on only in the first
	                    // case.
	                    if ((settings.agcOrig > 1) || (settings.denoiseOrig > 1)) {
	                        if (settings.performanceScore() > 850)
	                            settings.aec = 1;
	                        else {
	                        	settings.aec = 0;
	                        	phone.PutToDebugLog(5, "EVENT, aeccfg aec dis 8");
	                        }
	                    } else {
	                        if (settings.performanceScore() > 1150)
	                            settings.aec = 1;
	                        else {
	                        	settings.aec = 0;
	                        	phone.PutToDebugLog(5, "EVENT, aeccfg aec dis 9");
	                        }
	                    }
	                }


	                // In auto mode, an aecFast of 1 becomes 0 when aec is 1 and the score is below
	                // 1000; otherwise it becomes 2 when the score is above 750, else 0. For
	                // example, aec 0 with score 900 gives 2. An aecNative of 1 becomes 2 when the
	                // score is above 550, otherwise 0.
	                if (isAuto) {
	                	if (settings.aecFast == 1) {
		                    if ((settings.aec == 1) && settings.performanceScore() < 1000)
		                    	settings.aecFast = 0;
		                    else if ((settings.aec > 1) && settings.performanceScore() < 750)
		                    	settings.aecFast = 0;
		                    else if (settings.performanceScore() > 750)
		                    	settings.aecFast = 2;
		                    else
		                    	settings.aecFast = 0;

	                	}
	                    if (settings.aecNative == 1) {
		                    if (settings.performanceScore() > 550)
		                    	settings.aecNative = 2;
		                    else
		                    	settings.aecNative = 0;
	                    }
	                }

	             }
				 // denoiseOrig below 1 turns denoise off; above 2 gives 2; 2 gives 1, and
				 // denoiseExtra follows unless audioMode is 1. A value of 1 is automatic: with aec
				 // off and agcOrig at most 1 the thresholds are 1600 and 1350, otherwise 1450 and
				 // 1250. For example, 1 with aec on and score 1300 gives 1.
				 if (settings.getParamOrDefault("denoise_orig", "").length() > 0) {
						  if ( settings.denoiseOrig < 1) {
								 settings.denoise = 0;
								 settings.denoiseExtra = 0;
						   } else if ( settings.denoiseOrig > 2) {
								 settings.denoise = 2;
									 if (settings.audioMode != 1)
										 settings.denoiseExtra = 2;
							} else if ( settings.denoiseOrig > 1) {
								settings.denoise = 1;
									 if (settings.audioMode != 1)
										 settings.denoiseExtra = 1;
							} else if (settings.aec <= 0 &&  settings.agcOrig <= 1 &&  settings.agcOrig <= 1) {
								 if ( settings.performanceScore() > 1600) {
									 settings.denoise = 2;
								} else if ( settings.performanceScore() > 1350) {
									 settings.denoise = 1;
								} else
									 settings.denoise = 0;
							} else {
								if ( settings.performanceScore() > 1450) {
									settings.denoise = 2;
								} else if ( settings.performanceScore() > 1250) {
									settings.denoise = 1;
								} else
									settings.denoise = 0;
							}
				 }
	            // agc_orig uses the same mapping for agc and agcExtra. For 1, the score bands are
	            // 1550/1100 with aec on (1400/1100 when denoise is 2) and 1550/1300 with aec off. A
	            // score of 1200 gives agc 1 with aec on and 0 with aec off.
	            if (settings.getParamOrDefault("agc_orig", "").length() > 0) {
					 // agcExtra changes only for an explicit 2 or a value of 3 or more, and only
					 // when audioMode is not 1. Values below 1 clear it, and the automatic value 1
					 // leaves it unchanged.
					 if ( settings.agcOrig < 1) {
						 settings.agcExtra = 0;
						 settings.agc = 0;
					 } else if ( settings.agcOrig > 2) {
						 if (settings.audioMode != 1)
							 settings.agcExtra = 2;
						 settings.agc = 2;
					} else if ( settings.agcOrig > 1) {
						 if (settings.audioMode != 1)
							 settings.agcExtra = 1;
						 settings.agc = 1;
					} else if (settings.aec > 0) {
						if (settings.denoise > 1 && settings.performanceScore() > 1400)
							settings.agc = 2;
						else if (settings.performanceScore() > 1550)
							settings.agc = 2;
						else if (settings.performanceScore() > 1100)
							settings.agc = 1;
						else
							settings.agc = 0;
					} else {
						if (settings.performanceScore() > 1550)
							settings.agc = 2;
						else if (settings.performanceScore() > 1300)
							settings.agc = 1;
						else
							settings.agc = 0;
	    	        }
				 }
	                phone.PutToDebugLog(5, "EVENT, autovalues aec: " + PhoneSettings.intToString(settings.aec) +
	                		", aecfast: " + PhoneSettings.intToString(settings.aecFast) +
	                		", aecnative: " + PhoneSettings.intToString(settings.aecNative) +
	                		", aecorig: " + PhoneSettings.intToString(settings.aecOrig) +
	                		", agc: " + PhoneSettings.intToString(settings.agc) +
                		", denoise: " + PhoneSettings.intToString(settings.denoise) +
                		", plc: " + PhoneSettings.boolToString(settings.plc));
	         } catch (Throwable t) {
	         }
	        try {
	              // Capping applies when codecCapMode is above 0, or negative with
	              // capCodecsByDefault, when at least one listed codec is above 1, and when
	              // canCapCodecs allows it. It then lowers the mid-tier and restricted codecs, and
	              // their saved copies, from 2 or more to 1.
	              if (((settings.codecCapMode > 0) || ((settings.codecCapMode < 0) && PhoneSettings.capCodecsByDefault)) && (
	                    ( (settings.brandedCodec > 1) ||
	                    (settings.secondaryFallbackCodec > 1) || (settings.fallbackCodec > 1) ||
	                    (settings.g729Codec > 1) || (settings.lowTierCodec > 1) ||
	                    (settings.restrictedLowTierCodec > 1) || (settings.loadableCodec > 1))) && settings.canCapCodecs()) {
	                      if (settings.midTierCodec > 1)
	                    	  settings.midTierCodec = 1;
	                      if (settings.midTierCodecAlt > 1)
	                    	  settings.midTierCodecAlt = 1;
	                      if (settings.midTierCodecSaved > 1)
	                    	  settings.midTierCodecSaved = 1;
	                      if (settings.midTierCodecAltSaved > 1)
	                    	  settings.midTierCodecAltSaved = 1;
	                      if (settings.restrictedCodec > 1)
	                    	  settings.restrictedCodec = 1;
	                      if (settings.restrictedCodecAlt > 1)
	                    	  settings.restrictedCodecAlt = 1;
	                      if (settings.restrictedCodecExtra > 1)
	                    	  settings.restrictedCodecExtra = 1;
	                      if (settings.restrictedCodecSaved > 1)
	                    	  settings.restrictedCodecSaved = 1;
	                      if (settings.restrictedCodecAltSaved > 1)
	                    	  settings.restrictedCodecAltSaved = 1;
	                      if (settings.restrictedCodecExtraSaved > 1)
	                    	  settings.restrictedCodecExtraSaved = 1;
	              }
	            // When audio processing is not allowed, aec, denoise, voiceEnhance and agc are all
	            // set to 0, overriding the decisions above.
	            if (!settings.isAudioProcessingAllowed()) {
	            	phone.PutToDebugLog(5, "EVENT, aeccfg aec dis 10");
	            	settings.aec = 0;
	            	settings.denoise = 0;
	            	settings.voiceEnhance = 0;
	            	settings.agc = 0;
	            }
	            // License limits apply only when the server string does not contain licenseDomain.
	            // g729 needs level 30, the mid-tier and branded codecs 40, and the low-tier and
	            // loadable codecs above 20. The restricted codecs are also kept at licenseKind 2
	            // or above.
	            if (phone.serverdomainandport.indexOf(settings.licenseDomain) < 0) {
	                if (settings.licenseLevel < 30)
	                	settings.g729Codec = 0;
	                if (settings.licenseLevel < 40)
	                	settings.midTierCodec = 0;
	                if (settings.licenseLevel < 40)
	                	settings.midTierCodecAlt = 0;
	                if (settings.licenseLevel <= 20)
	                	settings.lowTierCodec = 0;
	                if ((settings.licenseLevel < 40) && (PhoneSettings.licenseKind < 2))
	                	settings.restrictedCodec = 0;
	                if ((settings.licenseLevel < 40) && (PhoneSettings.licenseKind < 2))
	                	settings.restrictedCodecAlt = 0;
	                if ((settings.licenseLevel < 40) && (PhoneSettings.licenseKind < 2))
	                	settings.restrictedCodecExtra = 0;
	                if ((settings.licenseLevel <= 20) && (PhoneSettings.licenseKind < 2))
	                	settings.restrictedLowTierCodec = 0;
	                if (settings.licenseLevel <= 20)
	                	settings.loadableCodec = 0;
	                if (settings.licenseLevel < 40) {
	                	settings.extraFeatureEnabled = false;
	                }
	                if (settings.licenseLevel < 40)
	                	settings.brandedCodec = 0;
	                // The branded codec also needs level 50, unless one of the listed exceptions
	                // holds: platform type 3, build type 4, one of two brand names, or a full
	                // license.
	                if ((settings.licenseLevel < 50) && (settings.brandedCodec > 0) && (PhoneSettings.platformType != 3) && (PhoneSettings.buildType != 4) && (!PhoneSettings.brandName.equalsIgnoreCase("mizudroid") && !PhoneSettings.brandName.equalsIgnoreCase("mizuphone") && !settings.hasFullLicense())) {
	                	settings.brandedCodec = 0;
	                }
	                if (settings.licenseLevel <= 20)
	                	settings.extraFeatureLevel = 0;
	                if (settings.licenseLevel < 40)
	                	settings.premiumFeatureEnabled = false;
	            }
	            // The saved copies hold the values as they are after the license limits.
	            settings.lowTierCodecSaved = settings.lowTierCodec;
	          settings.midTierCodecSaved = settings.midTierCodec;
	            settings.midTierCodecAltSaved = settings.midTierCodecAlt;
	            settings.restrictedLowTierCodecSaved = settings.restrictedLowTierCodec;
	            settings.restrictedCodecSaved = settings.restrictedCodec;
	            settings.restrictedCodecAltSaved = settings.restrictedCodecAlt;
	            settings.restrictedCodecExtraSaved = settings.restrictedCodecExtra;
	            // A codec whose load state is loadFailed is turned off after the saved copies are
	            // taken.
	            if (settings.g729LoadState == PhoneSettings.loadFailed) {
	              phone.PutToDebugLog(3,"WARNING,disabling codec g729 because cannot load");
	              settings.g729Codec = 0;
	            }
	            if (settings.loadableCodecState == PhoneSettings.loadFailed)
	            	settings.loadableCodec = 0;
	            // no codec left enabled: turn the fallback codecs on
	            if ((settings.brandedCodec  < 2) && (settings.secondaryFallbackCodec < 2) && (settings.fallbackCodec < 2) && (settings.g729Codec < 2) && (settings.lowTierCodec < 2) && (settings.loadableCodec < 2) && (settings.midTierCodec < 2) && (settings.midTierCodecAlt < 2) && (settings.restrictedLowTierCodec < 2) && (settings.restrictedCodec < 2) && (settings.restrictedCodecAlt < 2) && (settings.restrictedCodecExtra < 2)) {
	            	// For example, when every listed codec is at 0 or 1, fallback becomes 2 and
	            	// the secondary fallback is raised to at least 1.
	            	settings.fallbackCodec = 2;
	            	if (settings.secondaryFallbackCodec < 1)
	            		settings.secondaryFallbackCodec = 1;
	            }
	         } catch (Throwable t) {
	             settings.logException(3, "init 0002", t);
	         }
	         // With loadSettingsAtStart, phone.LoadSettings runs again, after the codec and audio
	         // values have been set.
	         if (settings.loadSettingsAtStart)
	              phone.LoadSettings();
	         if (PhoneSettings.hasGui) {
	              try {
	               // Names are matched ignoring case. platform and system both select the system
	               // look and feel. nimbus is looked up among the installed look and feels by name
	               // and skipped when absent. Any other name, or a failure, leaves the current
	               // look and feel.
	               String lookAndFeel = settings.getParamOrDefault("lookandfeel", "").trim();
	               if (lookAndFeel.length() > 0) {
	                     if(lookAndFeel.equalsIgnoreCase("motif"))
	                         UIManager.setLookAndFeel("com.sun.java.swing.plaf.motif.MotifLookAndFeel");
	                     else if(lookAndFeel.equalsIgnoreCase("nimbus")) {
	                    	 for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
	                    		 if ("Nimbus".equals(info.getName())) {
	                    			 javax.swing.UIManager.setLookAndFeel(info.getClassName());
	                    			 break;
	                    		 }
	                    	 }
	                     }
	                     else if(lookAndFeel.equalsIgnoreCase("metal"))
	                         UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
	                     else if(lookAndFeel.equalsIgnoreCase("windows"))
	                         UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
	                     else if(lookAndFeel.equalsIgnoreCase("mac"))
	                         UIManager.setLookAndFeel("com.apple.laf.AquaLookAndFeel");
	                     else if(lookAndFeel.equalsIgnoreCase("platform"))
	                         UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	                     else if(lookAndFeel.equalsIgnoreCase("system"))
	                         UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	                }
	              } catch (Throwable t) {
	              }
	              try {
	                  // A black background switches the default text color to white and applies it
	                  // to label5. The color value goes to parseColor with the current background
	                  // as the second argument.
	                  phone.color_background = settings.getParamOrDefault("color_background", "");
	                  if (phone.color_background != null) {
		                 if ( phone.color_background.toLowerCase(PhoneSettings.locale).equalsIgnoreCase("black")) {
		                            phone.deftextcolor = Color.white;
		                            phone.label5.setForeground(phone.deftextcolor);
		                 }
	                  }
	                 if (phone.color_background.length() > 0)
	                          phone.setBackground(settings.parseColor(phone.color_background, phone.getBackground()));
	               } catch (Throwable t) {
	               }

	               try {
	                  String colorName = settings.getParamOrDefault("color_foreground", "");
	                  if (colorName.length() > 0)
	                           phone.setForeground(settings.parseColor(colorName, phone.getForeground()));
	               } catch (Throwable t) {
	               }

	               try {
	                  phone.color_label_background = settings.getParamOrDefault("color_label_background", "");
	                  // One label color is applied to the listed labels; each call passes that
	                  // label's current color as the second argument.
	                  if (phone.color_label_background.length() > 0) {
	                        phone.label1.setBackground(settings.parseColor(phone.color_label_background, phone.label1.getBackground()));
	                        phone.label2.setBackground(settings.parseColor(phone.color_label_background, phone.label2.getBackground()));
	                        phone.label3.setBackground(settings.parseColor(phone.color_label_background, phone.label3.getBackground()));
	                        phone.label4.setBackground(settings.parseColor(phone.color_label_background, phone.label4.getBackground()));
	                        phone.label5.setBackground(settings.parseColor(phone.color_label_background, phone.label5.getBackground()));
	                        phone.label7.setBackground(settings.parseColor(phone.color_label_background, phone.label7.getBackground()));
	                        phone.jLabel2.setBackground(settings.parseColor(phone.color_label_background, phone.jLabel2.getBackground()));
	                        phone.jLabel3.setBackground(settings.parseColor(phone.color_label_background, phone.jLabel3.getBackground()));
	                        phone.label7.setBackground(settings.parseColor(phone.color_label_background, phone.label7.getBackground()));
	                    }
	               } catch (Throwable t) {
	               }

	               try {
	                  phone.color_label_foreground = settings.getParamOrDefault("color_label_foreground", "");
	                  if (phone.color_label_foreground.length() > 0) {
	                   phone.label1.setForeground(settings.parseColor(phone.color_label_foreground, phone.label1.getForeground()));
	                   phone.label2.setForeground(settings.parseColor(phone.color_label_foreground, phone.label2.getForeground()));
	                   phone.label3.setForeground(settings.parseColor(phone.color_label_foreground, phone.label3.getForeground()));
	                   phone.label4.setForeground(settings.parseColor(phone.color_label_foreground, phone.label4.getForeground()));
	                   phone.label5.setForeground(settings.parseColor(phone.color_label_foreground, phone.label5.getForeground()));
	                   phone.label7.setForeground(settings.parseColor(phone.color_label_foreground, phone.label7.getForeground()));
	                   phone.jLabel2.setForeground(settings.parseColor(phone.color_label_foreground, phone.jLabel2.getForeground()));
	                   phone.jLabel3.setForeground(settings.parseColor(phone.color_label_foreground, phone.jLabel3.getForeground()));
	                   phone.label7.setForeground(settings.parseColor(phone.color_label_foreground, phone.label7.getForeground()));
	                          }
	               } catch (Throwable t) {
	               }

	               try {
	                  phone.color_edit_background = settings.getParamOrDefault("color_edit_background", "");
	                  if (phone.color_edit_background.length() > 0) {
	                         phone.field_username.setBackground(settings.parseColor(phone.color_edit_background, phone.field_username.getBackground()));
	                         phone.field_server.setBackground(settings.parseColor(phone.color_edit_background, phone.field_server.getBackground()));
	                         phone.field_password.setBackground(settings.parseColor(phone.color_edit_background, phone.field_password.getBackground()));
	                         phone.field_callto.setBackground(settings.parseColor(phone.color_edit_background, phone.field_callto.getBackground()));
	                    }
	               } catch (Throwable t) {
	               }

	               try {
	                  phone.color_edit_foreground = settings.getParamOrDefault("color_edit_foreground", "");
	                  if (phone.color_edit_foreground.length() > 0) {
	                    phone.field_username.setForeground(settings.parseColor(phone.color_edit_foreground, phone.field_username.getForeground()));
	                    phone.field_server.setForeground(settings.parseColor(phone.color_edit_foreground, phone.field_server.getForeground()));
	                   phone.field_password.setForeground(settings.parseColor(phone.color_edit_foreground, phone.field_password.getForeground()));
	                  phone.field_callto.setForeground(settings.parseColor(phone.color_edit_foreground, phone.field_callto.getForeground()));
	                  }
	               } catch (Throwable t) {
	               }

	               try {
	                  // The button colors use the key spelling color_buton_, and they cover the
	                  // call, line and function buttons listed.
	                  phone.color_buton_background = settings.getParamOrDefault("color_buton_background", "");
	                  if (phone.color_buton_background.length() > 0) {
	                 phone.jButton14.setBackground(settings.parseColor(phone.color_buton_background, phone.jButton14.getBackground()));
	                 phone.jButton15.setBackground(settings.parseColor(phone.color_buton_background, phone.jButton15.getBackground()));
	                 phone.jButton16.setBackground(settings.parseColor(phone.color_buton_background, phone.jButton16.getBackground()));
	                 phone.jButton23.setBackground(settings.parseColor(phone.color_buton_background, phone.jButton23.getBackground()));
	                 phone.button1.setBackground(settings.parseColor(phone.color_buton_background, phone.button1.getBackground()));
	                 phone.jButton20.setBackground(settings.parseColor(phone.color_buton_background, phone.jButton20.getBackground()));

	                 phone.jButton21.setBackground(settings.parseColor(phone.color_buton_background, phone.jButton21.getBackground()));
	                 phone.jButton22.setBackground(settings.parseColor(phone.color_buton_background, phone.jButton22.getBackground()));
	                  phone.jButton24.setBackground(settings.parseColor(phone.color_buton_background, phone.jButton24.getBackground()));
	                 phone.jButton13.setBackground(settings.parseColor(phone.color_buton_background, phone.jButton13.getBackground()));
	                  phone.button2.setBackground(settings.parseColor(phone.color_buton_background, phone.button2.getBackground()));
	                 phone.jButton18.setBackground(settings.parseColor(phone.color_buton_background, phone.jButton18.getBackground()));
	                  phone.jButton25.setBackground(settings.parseColor(phone.color_buton_background, phone.jButton25.getBackground()));
	                   phone.jButton17.setBackground(settings.parseColor(phone.color_buton_background, phone.jButton17.getBackground()));
	                  phone.jButton19.setBackground(settings.parseColor(phone.color_buton_background, phone.jButton19.getBackground()));

	                  }

	               } catch (Throwable t) {
	               }

	               try {
	                  phone.color_buton_foreground = settings.getParamOrDefault("color_buton_foreground", "");
	                  if (phone.color_buton_foreground.length() > 0) {
	                           phone.jButton14.setForeground(settings.parseColor(phone.color_buton_foreground, phone.jButton14.getForeground()));
	                           phone.jButton15.setForeground(settings.parseColor(phone.color_buton_foreground, phone.jButton15.getForeground()));
	                           phone.jButton16.setForeground(settings.parseColor(phone.color_buton_foreground, phone.jButton16.getForeground()));
	                           phone.jButton23.setForeground(settings.parseColor(phone.color_buton_foreground, phone.jButton23.getForeground()));
	                           phone.button1.setForeground(settings.parseColor(phone.color_buton_foreground, phone.button1.getForeground()));
	                           phone.jButton20.setForeground(settings.parseColor(phone.color_buton_foreground, phone.jButton20.getForeground()));

	                           phone.jButton21.setForeground(settings.parseColor(phone.color_buton_foreground, phone.jButton21.getForeground()));
	                           phone.jButton22.setForeground(settings.parseColor(phone.color_buton_foreground, phone.jButton22.getForeground()));
	                           phone.jButton24.setForeground(settings.parseColor(phone.color_buton_foreground, phone.jButton24.getForeground()));
	                           phone.jButton13.setForeground(settings.parseColor(phone.color_buton_foreground, phone.jButton13.getForeground()));
	                           phone.button2.setForeground(settings.parseColor(phone.color_buton_foreground, phone.button2.getForeground()));
	                           phone.jButton18.setForeground(settings.parseColor(phone.color_buton_foreground, phone.jButton18.getForeground()));
	                           phone.jButton25.setForeground(settings.parseColor(phone.color_buton_foreground, phone.jButton25.getForeground()));
	                           phone.jButton17.setForeground(settings.parseColor(phone.color_buton_foreground, phone.jButton17.getForeground()));
	                           phone.jButton19.setForeground(settings.parseColor(phone.color_buton_foreground, phone.jButton19.getForeground()));
	                      }

	               } catch (Throwable t) {
	               }

	               try {
	                  // The dial color covers jButton1 to jButton12.
	                  String sx = settings.getParamOrDefault("color_buton_dial_background", "");
	                  if (sx.length() > 0) {
	                          phone.jButton1.setBackground(settings.parseColor(sx, phone.jButton1.getBackground()));
	                          phone.jButton2.setBackground(settings.parseColor(sx, phone.jButton2.getBackground()));
	                          phone.jButton3.setBackground(settings.parseColor(sx, phone.jButton3.getBackground()));
	                          phone.jButton4.setBackground(settings.parseColor(sx, phone.jButton4.getBackground()));
	                          phone.jButton5.setBackground(settings.parseColor(sx, phone.jButton5.getBackground()));
	                          phone.jButton6.setBackground(settings.parseColor(sx, phone.jButton6.getBackground()));
	                          phone.jButton7.setBackground(settings.parseColor(sx, phone.jButton7.getBackground()));
	                          phone.jButton8.setBackground(settings.parseColor(sx, phone.jButton8.getBackground()));
	                          phone.jButton9.setBackground(settings.parseColor(sx, phone.jButton9.getBackground()));
	                          phone.jButton10.setBackground(settings.parseColor(sx, phone.jButton10.getBackground()));
	                          phone.jButton11.setBackground(settings.parseColor(sx, phone.jButton11.getBackground()));
	                          phone.jButton12.setBackground(settings.parseColor(sx, phone.jButton12.getBackground()));
	                          phone.jButton1.setBackground(settings.parseColor(sx, phone.jButton1.getBackground()));
	                          phone.jButton1.setBackground(settings.parseColor(sx, phone.jButton1.getBackground()));
	                  phone.jButton1.setBackground(settings.parseColor(sx, phone.jButton1.getBackground()));
	                   }

	               } catch (Throwable t) {
	               }

	               try {
	                  String sx = settings.getParamOrDefault("color_buton_dial_foreground", "");
	                  if (sx.length() > 0) {
	                         phone.jButton1.setForeground(settings.parseColor(sx, phone.jButton1.getForeground()));
	                         phone.jButton2.setForeground(settings.parseColor(sx, phone.jButton2.getForeground()));
	                         phone.jButton3.setForeground(settings.parseColor(sx, phone.jButton3.getForeground()));
	                         phone.jButton4.setForeground(settings.parseColor(sx, phone.jButton4.getForeground()));
	                         phone.jButton5.setForeground(settings.parseColor(sx, phone.jButton5.getForeground()));
	                         phone.jButton6.setForeground(settings.parseColor(sx, phone.jButton6.getForeground()));
	                         phone.jButton7.setForeground(settings.parseColor(sx, phone.jButton7.getForeground()));
	                         phone.jButton8.setForeground(settings.parseColor(sx, phone.jButton8.getForeground()));
	                         phone.jButton9.setForeground(settings.parseColor(sx, phone.jButton9.getForeground()));
	                         phone.jButton10.setForeground(settings.parseColor(sx, phone.jButton10.getForeground()));
	                         phone.jButton11.setForeground(settings.parseColor(sx, phone.jButton11.getForeground()));
	                         phone.jButton12.setForeground(settings.parseColor(sx, phone.jButton12.getForeground()));
	                         phone.jButton1.setForeground(settings.parseColor(sx, phone.jButton1.getForeground()));
	                         phone.jButton1.setForeground(settings.parseColor(sx, phone.jButton1.getForeground()));
	                 phone.jButton1.setForeground(settings.parseColor(sx, phone.jButton1.getForeground()));
	                     }

	               } catch (Throwable t) {
	               }

	               try {
	                  String sx = settings.getParamOrDefault("color_other_background", "");
	                  if (sx.length() > 0) {
	                         phone.jCheckBox1.setBackground(settings.parseColor(sx, phone.jCheckBox1.getBackground()));
	                         phone.jSlider1.setBackground(settings.parseColor(sx, phone.jSlider1.getBackground()));
	                         phone.jSlider2.setBackground(settings.parseColor(sx, phone.jSlider2.getBackground()));
	                         phone.jSlider3.setBackground(settings.parseColor(sx, phone.jSlider3.getBackground()));
	                         phone.jSlider4.setBackground(settings.parseColor(sx, phone.jSlider4.getBackground()));
	                    }
	               } catch (Throwable t) {
	               }

	               try {
	                  phone.color_other_foreground = settings.getParamOrDefault("color_other_foreground", "");
	                  if (phone.color_other_foreground.length() > 0) {
	                  phone.jCheckBox1.setForeground(settings.parseColor(phone.color_other_foreground, phone.jCheckBox1.getForeground()));
	                         phone.jSlider1.setForeground(settings.parseColor(phone.color_other_foreground, phone.jSlider1.getForeground()));
	                         phone.jSlider2.setForeground(settings.parseColor(phone.color_other_foreground, phone.jSlider2.getForeground()));
	                         phone.jSlider3.setForeground(settings.parseColor(phone.color_other_foreground, phone.jSlider3.getForeground()));
	                         phone.jSlider4.setForeground(settings.parseColor(phone.color_other_foreground, phone.jSlider4.getForeground()));
	                     }

	               } catch (Throwable t) {
	               }

	                try {
	                     // With video supported and device settings enabled, jButton23 becomes the
	                     // settings button for audio and video devices.
	                     if (PhoneSettings.videoSupported && PhoneSettings.deviceSettingsEnabled) {
	                        phone.jButton23.setText("Settings");
	                      phone.jButton23.setToolTipText("Select audio and video device");
	                    }
	                     Color newcolor = null;
	                      // parseColor is given Color.yellow as its fallback, and the reference
	                      // check treats getting back that exact object as no custom color. An
	                      // empty value therefore keeps the automatic status colors.
	                      String newcolorst = settings.getParamOrDefault("color_status", "");
	                     newcolor = settings.parseColor(newcolorst, Color.yellow);
	                     // a custom status color turns off the automatic status colors
	                     if (newcolor != Color.yellow) {
	                         phone.usestatuscolors = false;
	                                phone.label5.setForeground(newcolor);
	                         phone.jLabel1xx.setForeground(newcolor);
	                     }
	                } catch (Throwable t) {
	                }
        }
	}



	/**
	 * The last stage fills the password and call-to fields and shows or hides widgets according to
	 * compact mode, line count, volume, messaging and logo settings. It then applies fixed fields
	 * and slider volumes, starts a 100 ms Swing timer and sets modulestatus to 2. Each block has
	 * its own catch, so a failure while setting up a widget does not stop the timer from starting.
	 */
	private void applyStartupSettings() {
		try
		{
			PhoneSettings.appUrl = settings.getParamOrDefault(
					"wphoneappurl",
					PhoneSettings.appUrl);
			settings.realm = settings.getParamOrDefault("realm", settings.realm);
			// MD5AUTH is treated as no secret. A real md5 secret empties the password field
			// instead of filling it.
			settings.md5Secret = settings.getParam("md5");
			if (settings.md5Secret.equalsIgnoreCase("MD5AUTH"))
			{
				settings.md5Secret = "";
			}
			settings.jsCallbackName = settings.getParamOrDefault(
					"webphonetojs", "webphonetojs");

			if (settings.md5Secret.length() > 0)
			{
				phone.SetFieldPwd("");
			}
			else
			{
				// The password comes from password, then f83bgg63sp, and is trimmed. With
				// passwordEncoding above 0 it is decoded, and an empty result keeps the current
				// field value.
				String passwordParam = settings.getParamOrDefault("password",
						settings.defaultPassword);
				String password = settings.getParamOrDefault("f83bgg63sp",
						passwordParam).trim();
				// the placeholder credentials count as no password
				if (password != null
						&& password.equals("PASSWORD")
						&& settings.getParam(
								"username")
								.equals(
										"USERNAME"))
				{
					password = "";
				}
				if (password != null)
				{
					password = password.trim();
				}
				if (settings.passwordEncoding > 0)
				{
					password = settings.decodePassword(
							false, password);
				}
				if (password == null || password.length() < 1)
				{
					password = phone.GetFieldPwd();
				}
				phone.SetFieldPwd(password);
			}
		}
		catch (Throwable e)
		{
		}
		try
		{
			// A volumeControlMode of 1 becomes 2 with line buttons and 3 without them. Mode 3
			// hides sliders 1 and 2 and keeps sliders 3 and 4 and the icon buttons.
			if (settings.volumeControlMode == 1)
			{
				if (settings.showLineButtons)
				{
					settings.volumeControlMode = 2;
				}
				else
				{
					settings.volumeControlMode = 3;
				}
			}

			// Call-to order: the current field, then calltoOverride, then callto, destination, to
			// and nwn7a3plgt, with each later key winning. A non-empty result sets
			// hascalltosetting.
			String callto = phone.GetFieldCallto();
			if (settings.calltoOverride.length() > 0)
			{
				callto = settings.calltoOverride;
			}
			callto = settings.getParamOrDefault("callto",
					callto);
			callto = settings.getParamOrDefault("destination",
					callto);
			callto = settings.getParamOrDefault("to",
					callto);
			callto = settings.getParamOrDefault("nwn7a3plgt",
					callto);
			if (callto.length() > 0)
			{
				phone.hascalltosetting = true;
			}
			phone.SetFieldCallto(callto, true);
		}
		catch (Throwable e1)
		{
		}
		try
		{

			// disableCallButtons disables button2, jButton15 and jButton13 but leaves them
			// visible.
			if (settings.disableCallButtons)
			{
				phone.button2.setEnabled(false);
				phone.jButton15.setEnabled(false);
				phone.jButton13.setEnabled(false);
			}

			// Compact mode hides the server, credential and name fields and clears jCheckBox1.
			// Full mode shows the server and credential fields and selects the checkbox, but does
			// not change the display-name and auth fields.
			if (phone.iscompact)
			{
				phone.jButton14.setVisible(true);
				phone.jButton15.setVisible(true);

				phone.label4.setVisible(false);
				phone.field_server.setVisible(false);
				phone.label1.setVisible(false);
				phone.field_password.setVisible(false);
				phone.jCheckBox1.setSelected(false);
				phone.label2.setVisible(false);
				phone.field_username.setVisible(false);
				phone.label1.setVisible(false);
				phone.field_password.setVisible(false);
				phone.jLabel4.setVisible(false);
				phone.jLabel1.setVisible(false);
				phone.field_displayname.setVisible(false);
				phone.field_authusername.setVisible(false);

			}
			else
			{
				phone.jButton14.setVisible(false);
				phone.jButton15.setVisible(false);

				phone.label4.setVisible(true);
				phone.field_server.setVisible(true);
				phone.label1.setVisible(true);
				phone.field_password.setVisible(true);
				phone.jCheckBox1.setSelected(true);
				phone.label2.setVisible(true);
				phone.field_username.setVisible(true);
				phone.label1.setVisible(true);
				phone.field_password.setVisible(true);
			}
			// A lineButtonCount of n keeps the first n of jButton20, 21, 22 and 24 visible; for
			// example, 2 hides 22 and 24, and 4 or more hides none.
			if (!settings.showLineButtons)
			{
				phone.jButton20.setVisible(false);
				phone.jButton21.setVisible(false);
				phone.jButton22.setVisible(false);
				phone.jButton24.setVisible(false);
			}
			else
			{
				// show only as many line buttons as configured
				if (settings.lineButtonCount < 1)
				{
					phone.jButton20.setVisible(false);
					phone.jButton21.setVisible(false);
					phone.jButton22.setVisible(false);
					phone.jButton24.setVisible(false);
				}
				else if (settings.lineButtonCount < 2)
				{
					phone.jButton21.setVisible(false);
					phone.jButton22.setVisible(false);
					phone.jButton24.setVisible(false);
				}
				else if (settings.lineButtonCount < 3)
				{
					phone.jButton22.setVisible(false);
					phone.jButton24.setVisible(false);
				}
				else if (settings.lineButtonCount < 4)
				{
					phone.jButton24.setVisible(false);
				}
			}

		}
		catch (Throwable t)
		{
		}
		// hideServerField runs after the compact block, so it hides the server field even in full
		// mode.
		if (PhoneSettings.hideServerField)
		{
			try
			{
				phone.label4.setVisible(false);
				phone.field_server.setVisible(false);
			}
			catch (Throwable t)
			{
			}
		}
		// hideCredentialFields also hides the server field and jCheckBox1, whatever the compact
		// mode.
		if (settings.hideCredentialFields)
		{
			try
			{
				phone.field_username.setVisible(false);
				phone.field_password.setVisible(false);
				phone.field_server.setVisible(false);
				phone.jCheckBox1.setVisible(false);
				phone.label2.setVisible(false);
				phone.label1.setVisible(false);
			}
			catch (Throwable t)
			{
			}
		}
		try
		{
			// Each button flag only hides its button; none of them shows one.
			if (!settings.showButton1)
			{
				phone.button1.setVisible(false);
			}
			if (!settings.showButton25)
			{
				phone.jButton25.setVisible(false);
			}
			if (!settings.showButton18)
			{
				phone.jButton18.setVisible(false);
			}
			if (!settings.showButton19)
			{
				phone.jButton19.setVisible(false);
			}
			if (!settings.showButton23)
			{
				phone.jButton23.setVisible(false);
			}
			if (settings.button17Mode == 0)
			{
				phone.jButton17.setVisible(false);
			}
		}
		catch (Throwable t)
		{
		}
		try
		{

			// Mode 0 hides all sliders, their labels and the icon buttons. Mode 3 hides sliders 1
			// and 2 and loads icons when iconLevel is 2 or more. Any other mode hides sliders 3
			// and 4 and the icon buttons.
			if (settings.volumeControlMode == 0)
			{
				phone.jSlider1.setVisible(false);
				phone.jSlider2.setVisible(false);
				phone.jLabel2.setVisible(false);
				phone.jLabel3.setVisible(false);

				phone.jSlider3.setVisible(false);
				phone.jSlider4.setVisible(false);
				phone.jButton26.setVisible(false);
				phone.jButton27.setVisible(false);
			}
			else
				if (settings.volumeControlMode == 3)
				{
					phone.jSlider1.setVisible(false);
					phone.jSlider2.setVisible(false);
					phone.jLabel2.setVisible(false);
					phone.jLabel3.setVisible(false);
					if (settings.iconLevel >= 2 && PhoneSettings.guiEnabled)
					{
						try
						{
							ClassLoader cl = phone
									.getClass()
									.getClassLoader();
							// A missing resource gives a null URL, and the ImageIcon constructor
							// then fails. The catch logs this and hides both icon buttons.
							URL imgURLspeaker = cl
									.getResource("quarivia/speaker.jpg");
							URL imgURLmicro = cl
									.getResource("quarivia/micro.jpg");
							ImageIcon icon1 = new ImageIcon(
									imgURLspeaker);
							phone.jButton26
									.setIcon(icon1);
							ImageIcon icon2 = new ImageIcon(
									imgURLmicro);
							phone.jButton27
									.setIcon(icon2);
						}
						catch (Throwable e2)
						{
							settings
									.logException(
											4,
											"phone.icons",
											e2);
							phone.jButton26
									.setVisible(false);
							phone.jButton27
									.setVisible(false);
						}
					}
				}
				else
				{
					phone.jSlider3.setVisible(false);
					phone.jSlider4.setVisible(false);
					phone.jButton26.setVisible(false);
					phone.jButton27.setVisible(false);
				}
			// Messaging modes 0 to 4 hide jButton15 and jButton13. Within the shown branch, a mode
			// of 5 relabels jButton13 as SMS.
			if (PhoneSettings.messagingMode == -1
					|| PhoneSettings.messagingMode > 4)
			{
				if (PhoneSettings.messagingMode == 4
						|| PhoneSettings.messagingMode == 5)
				{
					phone.jButton13
							.setText("SMS");
				}
			}
			else
			{
				phone.jButton15.setVisible(false);
				phone.jButton13.setVisible(false);
			}
			// A compactButtonLevel below 2 hides jButton14 and button2, even in compact mode,
			// where jButton14 was just shown.
			if (settings.compactButtonLevel < 2)
			{
				phone.jButton14.setVisible(false);
				phone.button2.setVisible(false);
			}
			// The logo is shown only with showLogo and the GUI enabled. A failure to load it hides
			// jButton28.
			if (settings.showLogo && PhoneSettings.guiEnabled)
			{
				try
				{
					ClassLoader cl = phone.getClass()
							.getClassLoader();
					URL imgURL1 = cl
							.getResource("quarivia/logo.jpg");
					ImageIcon icon1 = new ImageIcon(
							imgURL1);
					phone.jButton28
							.setIcon(icon1);
					phone.jButton28.setVisible(true);
				}
				catch (Throwable e2)
				{
					settings.logException(4,
							"phone.logo", e2);
					phone.jButton28
							.setVisible(false);
				}
			}
			else
			{
				phone.jButton28.setVisible(false);
			}
		}
		catch (Throwable t)
		{
		}
		try
		{
			// loadVolume receives each slider's current value as the default. Sliders 1 and 3 pass
			// true and sliders 2 and 4 pass false.
			phone.jSlider1.setValue(settings
					.loadVolume(true, phone.jSlider1
							.getValue()));
			phone.jSlider2.setValue(settings
					.loadVolume(false,
							phone.jSlider2.getValue()));

			phone.jSlider3.setValue(settings
					.loadVolume(true, phone.jSlider3
							.getValue()));
			phone.jSlider4.setValue(settings
					.loadVolume(false,
							phone.jSlider4.getValue()));
		}
		catch (Throwable t)
		{
			settings.logException(2, "phone.setvol", t);
		}

		// With the chat area off, the text area, its scroll pane and the three chat buttons are
		// hidden.
		if (!PhoneSettings.showChatArea)
		{
			phone.jTextArea1.setVisible(false);
			phone.button5.setVisible(false);
			phone.button3.setVisible(false);
			phone.button4.setVisible(false);
			phone.jTextArea1.setVisible(false);
			phone.jScrollPane1.setVisible(false);
		}

		try
		{
			// fixedServer replaces the server and locks the field, unless allowServerOverride is
			// set and the field already has a value. A fixed username sets and locks both name
			// fields. defaultServer, applied after the fixed values, fills only an empty field.
			if (PhoneSettings.fixedServer.length() > 0
					&& (!settings.allowServerOverride || phone.GetFieldServer()
							.length() < 1))
			{
				phone.SetFieldServer(
						PhoneSettings.fixedServer, true);
				phone.field_server.setEnabled(false);
			}

			if (PhoneSettings.fixedUsername.length() > 0)
			{
				phone
						.SetFieldAuthusername(PhoneSettings.fixedUsername);
				phone.field_authusername
						.setEnabled(false);
				phone
						.SetFieldUsername(PhoneSettings.fixedUsername);
				phone.field_username
						.setEnabled(false);
			}

			if (PhoneSettings.fixedPassword.length() > 0)
			{
				phone.SetFieldPwd(PhoneSettings.fixedPassword);
				phone.field_password.setEnabled(false);
			}
			if (PhoneSettings.fixedCallto.length() > 0)
			{
				phone.SetFieldCallto(
						PhoneSettings.fixedCallto, true);
			}

			if (PhoneSettings.defaultServer.length() > 0
					&& phone.GetFieldServer().length() < 1)
			{
				phone.SetFieldServer(
						PhoneSettings.defaultServer, true);
			}
		}
		catch (Throwable t)
		{
		}

		// The log window is shown at a level above 2 with showLogWindow, and only if loadConfig
		// created it.
		if (settings.logLevel > 2)
		{
			if (PhoneSettings.showLogWindow)
			{// show log window

				try
				{
					if (phone.logframe != null)
					{
						phone.logframe.setVisible(true);
					}
				}
				catch (Throwable t)
				{
				}
			}
		}

		try
		{
			// runtimerdone is 1 before the timer is created and 2 after it starts, so a failure in
			// between leaves it at 1.
			phone.runtimerdone = 1;

			// The Swing timer repeats every 100 ms and runs the UI tick for this phone on the
			// event thread.
			Timer tTimer = new Timer(
					100,
					new phone_UI_Tick_OnTimerAction(
							phone));
			tTimer.start();
			phone.runtimerdone = 2;

			if (PhoneSettings.guiEnabled)
			{
				// The GUI is translated after the timer has started, and only when the GUI is
				// enabled.
				phone.TranslateGUI();
			}
		}
		catch (Throwable timerException)
		{
		}

		try
		{
			phone.PutToDebugLog(
					3,
					"EVENT,"
							+ PhoneSettings.appName
							+ " init finished2");
			// A modulestatus of 2 falls in the 1 to 9 range that makes initSettings return early,
			// so a later call to it does nothing.
			phone.modulestatus = 2;
		}
		catch (Throwable t)
		{
			settings.logException(2, "phone.autoactions", t);
		}
	}
}
