package quarivia;
import java.net.URL;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Loads phone settings in a fixed order: the primary ini file, the secondary ini file,
 * command-line lines, then document URL parameters.
 */
public class SettingsLoader {

    QuariVia phone = null;
    PhoneCore settings = null;

    boolean registered = false;
    boolean ready = false;

    public SettingsLoader(QuariVia phone, PhoneCore settings) {
        this.phone    = phone;
        this.settings = settings;
    }

    /**
     * This runs once per loader, guarded by ready. Each stage has its own try block, so an
     * exception in one stage does not skip the later ones.
     */
    public void init() {
        try {
            if (this.ready == true) return;
            ready = true;
            if (settings != null) settings.initialized = false;
        } catch (Throwable t) {
            settings.logException(5, "phone.OnInitInnn000", t);
        }
      try {
        this.initSettings();
      } catch (Throwable t) { settings.logException(5, "phone.OnInitInnn1", t); }
      try {
        this.loadConfig();
      } catch (Throwable t) { settings.logException(5, "phone.OnInitInnn2", t); }
      try {
        this.loadSettings();
      } catch (Throwable t) { settings.logException(5, "phone.OnInitInnn3", t); }
      try {
        this.configureServer();
      } catch (Throwable t) { settings.logException(5, "phone.OnInitInnn4", t); }
      try {
        this.applyConfiguration();
      } catch (Throwable t) { settings.logException(5, "phone.OnInitInnn5", t); }
      try {
        this.applySettings();
      } catch (Throwable t) { settings.logException(5, "phone.OnInitInnn6", t); }
      try {
        this.applyStartupSettings();
      } catch (Throwable t) { settings.logException(5, "phone.OnInitInnn7", t); }

        try {
            // The command line is cleared after all stages, so its content is never parsed again.
            QuariVia.commandline = "";
            settings.initialized = true;
            // count instances sharing the same classloader (only once per loader object)
            if (this.registered == false) {
                this.registered = true;
                PhoneCore.instanceCount++;
                // More than one instance in the same classloader is logged at level 2. A single
                // instance is logged only at level 5.
                if (PhoneCore.instanceCount > 1) {
                    if (settings.debugLevel >= 2) settings.log(2, "EVENNT, conncurrent instances in the same classloader: "+PhoneCore.intToStr(PhoneCore.instanceCount));
                } else {
                    if (settings.debugLevel >= 5) settings.log(5, "EVENT, conncurrent instances in the same classloader: "+PhoneCore.intToStr(PhoneCore.instanceCount));
                }
            }
        } catch (Throwable t) {
            settings.logException(5, "phone.OnInitInnn888", t);
        }

    }

    private void initSettings () {
        // Returns when modulestatus is in the range 1–9, so the settings are not loaded twice.
        if (phone.modulestatus >= 1 && phone.modulestatus < 10) return;
        phone.modulestatus = 1;
        try {
            if (settings == null) {
                settings = new PhoneCore();
                phone.common = settings;
                settings.attach(phone);
                phone.PutToDebugLog(4, "EVENT,common initialized1");
            }
        } catch (Throwable t0) {
            PhoneCore.logStaticError("ERROR: err424", t0);
        }

        settings.checkpoint("wmaininit");

        phone.PutToDebugLog(5, "EVENT,on init");
        try {
            // store current locale - language settings
            if (phone.deflocale == null) {
                phone.deflocale = Locale.getDefault();
            }
            // set fixed default language
            if (PhoneCore.keepSystemLocale == false  && PhoneCore.isEmbedded == false  && PhoneCore.isLocalized == false)
            Locale.setDefault(Locale.ENGLISH);
        } catch (Throwable t) {
            settings.logException(5, "phone.setlocaledef", t);
        }

        try {
            // Only indices 1–4 are reset. Indices 0 and 5 keep the array's initial zero.
            phone.blinkiglines = new int[6];
            for (int i = 1; i <= 4; i++) {
                phone.blinkiglines[i] = 0;
            }
        } catch (Throwable t) {
        }

        try {
            // The log level and exception handling are read from the command line before any ini
            // file, so they already apply while the files below are parsed. The full command-line
            // pass happens later.
            if (QuariVia.commandline.length() > 0) {
                if (QuariVia.commandline.indexOf("\r\nloglevel=") >= 0) {
                    settings.logLevel = PhoneCore.strToInt(settings.getBetween(QuariVia.commandline, "\r\nloglevel=", "\r\n", false).trim(), settings.logLevel);
                    settings.applyLogLevel();
                }
                if (QuariVia.commandline.indexOf("\r\nhandleexceptions=") >= 0) {
                    PhoneCore.handleExceptions = PhoneCore.strToInt(settings.getBetween(QuariVia.commandline, "\r\nhandleexceptions=", "\r\n", false).trim(), PhoneCore.handleExceptions);
                }
                // This matches only when resetsettings=true is a complete CRLF-delimited line.
                // After the reset and cache clearing, cfgSettings are merged back into
                // customSettings.
                if (QuariVia.commandline.indexOf("\r\nresetsettings=true\r\n") >= 0) {
                    settings.resetSettings(true, true);
                    if (settings.settingsCache != null) settings.settingsCache.clear();
                    if (settings.savedSettings != null) settings.savedSettings.clear();
                    if (settings.customSettings != null) settings.customSettings.clear();
                    if (settings.extraSettings != null) settings.extraSettings.clear();

                    if (settings.cfgSettings != null && settings.cfgSettings.size() > 0) {
                        phone.PutToDebugLog(5, "EVENT,merge cfg settings c");
                        if (settings.customSettings == null) {
                            settings.customSettings = new Hashtable();
                        }
                        for (Map.Entry entry : (Set<Map.Entry>) settings.cfgSettings.entrySet()) {
                            String key   = (String)entry.getKey();
                            String value = (String)entry.getValue();
                            // Entries with an empty key or an empty value are not copied.
                            if (key != null && key.length() >= 1 && value.length() >= 1) settings.customSettings.put(key, value);
                        }
                    }

                }
            }
        } catch (Throwable t) {
            settings.logException(5, "phone preparse command line", t);
        }

        try {
            String iniloc2 = "";

            // Only the first file found is read, searched in this order: the bare name,
            // currentDir, appDir, homeDir, then configDir. homeDir and configDir are skipped when
            // they equal the directory checked just before them.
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

            if (iniloc2.length() > 0) {
            phone.PutToDebugLog(5, "EVENT,read config wpcfgini from "+iniloc2);
            String inimesg = settings.readFile(iniloc2);
                        String line2 = "";
            String pn = "";
            String pv = "";
            String tp;            
            int incnt;

            // A trailing line break is appended so that a last line with no terminator is still
            // parsed.
            inimesg = inimesg+"\r\n";

            // At most 2000 lines are read, so longer files are truncated silently.
            for (incnt = 0; incnt < 2000 && inimesg.length() >= 1; incnt++) {
                line2   = settings.getBefore(inimesg, "\r\n", false);
                inimesg = settings.getAfter(inimesg, "\r\n", false);
                // Lines under 3 characters cannot hold a name, a separator and a value (for
                // example "a=b"), so they are skipped.
                if (line2.length() >= 3) {
                    pn = "";
                    pv = "";
                                    // '=' is checked before ':'. The separator must not be the
                                    // first character, because indexOf(...) > 0 rejects position
                                    // 0.
                                    if (line2.indexOf('=') > 0) {
                                            pn = settings.getBefore(line2, "=", false);
                                            pv = settings.getAfter (line2, "=", false);
                                    } else if (line2.indexOf(':') > 0) {
                                            pn = settings.getBefore(line2, ":", false);
                                            pv = settings.getAfter (line2, ":", false);
                    }
                    pn = pn.trim();
                    pv = pv.trim();
                    // A name starting with '#', '/' or '-' marks a comment line and is ignored.
                    if (pn.length() >= 1 && pv.length() >= 1 && pn.charAt(0) != '#' && pn.charAt(0) != '/' && pn.charAt(0) != '-') {
                        tp = settings.getApiParameter(pn);
                        // A parameter already set through the API keeps its API value, and the ini
                        // value is only logged.
                        if (tp.length() > 0) {
                            if (settings.logLevel > 5) phone.PutToDebugLog(6, "EVENT,keep parameter for "+pn+" set by API ("+tp+") instead of from ini file ("+pv+")");
                        } else {
                            // A single pair of surrounding quotes is removed. For example,
                            // "\"abc\"" becomes "abc". A lone '"' is left as is because of the
                            // length check.
                            if (pv.length() > 1 && pv.charAt(0) == '"' && pv.charAt(pv.length()-1) == '"') {
                                pv = pv.substring(1, pv.length()-1).trim();
                                            }
                            if (pn.length() > 1 && pn.charAt(0) == '"' && pn.charAt(pn.length()-1) == '"') {
                                pn = pn.substring(1, pn.length()-1).trim();
                                            }
                            tp = settings.unescapeIniValue(pv);
                            settings.storeIniParameter(pn, tp);
                            // The fourth argument differs per source: 1 here, 111 for the
                            // secondary ini file, and 777 for command-line values.
                            settings.setParameter(pn, tp, false, 1, false);
                                }
                    }
                }
            }
            }
        } catch (Throwable t) {
            settings.logException(5, "phone.fileparams", t);
        }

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
            } else if (settings.fileExists(PhoneCore.secondaryIniFileName)) {
                iniloc2 = PhoneCore.secondaryIniFileName;
            }

            // The secondary file is parsed with the same rules as the primary one. It is read
            // after it, so its values are applied later.
            if (iniloc2.length() > 0) {
            phone.PutToDebugLog(5, "EVENT,read config wpcfginisf from "+iniloc2);
            String inimesg = settings.readFile(iniloc2);
                        String line2 = "";
            String pn = "";
            String pv = "";
            String tp;
            int incnt;

            inimesg = inimesg+"\r\n";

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

        try {
            if (QuariVia.commandline.length() > 0) {
                String line2 = "";
                String pn = "";
                String pv = "";
                String tp = "";
                boolean cset = false;
                int incnt = 0;
                if (settings.debugLevel >= 5) settings.log(5, "EVENT,read commandline parameters");
                // Each line is one name/value pair, split with the same rules as the ini files.
                // The lines are separated by CRLF.
                for (incnt = 0; incnt < 2000; incnt++) {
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
                                cset = false;
                                // A value of DEF is replaced by the entry from defaultSettings. If
                                // there is no such entry, the parameter is skipped entirely.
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
                                    tp = "";
                                    cset = true;
                                } else if (tp.length() == 9 && tp.equals("undefined")) {
                                    // if not set undefined custom parameter
                                    continue;
                                }

                                settings.storeCmdParameter(pn, tp);                            
                                // cset is true only for values rewritten from DEF or NULL.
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
            URL xdocurl = null;
            try {
                if (xdocurl == null) {
                    // The document URL from settings takes precedence. getDocumentBase is only the
                    // fallback, and any exception it throws is ignored.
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
                        // Only the text after the first '?' is passed on. For example,
                        // "page.html?a=1&b=2" passes "a=1&b=2".
                        furl = furl.substring(furl.indexOf("?") + 1);
                        phone.parseDOCParams(furl);
                    }
                }
            } catch (Throwable t) {
                // Failures here are logged only when running neither as a standalone app nor
                // embedded.
                if (PhoneCore.isStandaloneApp == false && PhoneCore.isEmbedded == false)
                settings.logException(5, "phone.loadurlparams", t); 
            }
        }

        // This is set even if some steps above failed, because each step catches its own
        // exceptions.
        settings.settingsLoaded = true;
    }



}
