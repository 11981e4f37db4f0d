package quarivia;

public class SettingsLoader {

	PhoneFrame phone = null;
	PhoneCore settings = null;

	/**
	 * Reads startup parameters into settings and PhoneCore statics. The order matters: reset and
	 * paths come first, then the platform flags that port selection depends on, and LoadSettings
	 * runs before the config-version checks that read loadedcfgfileversion.
	 */
	private void loadConfig() {
		PhoneCore.handleExceptions = settings.getIntParam("handleexceptions", PhoneCore.handleExceptions);
		settings.singleInstance = settings.getBoolParam("singleinstance", settings.singleInstance);
		settings.autoCfgSave = settings.getIntParam("autocfgsave", settings.autoCfgSave);

		boolean manualsettingsreset = false;
		manualsettingsreset = settings.parseBool(settings.getParam("resetsettings", ""), false);

		PhoneCore.configVersion = settings.getIntParam("configversion", PhoneCore.configVersion);
		PhoneCore.prevConfigVersion = settings.getIntParam("prevconfigversion", PhoneCore.prevConfigVersion);
		// A reset is forced only when configversion changes to a positive value. Storing the new
		// value as prevconfigversion makes the reset happen once per change, not on every start.
		if (PhoneCore.prevConfigVersion != PhoneCore.configVersion) {
			if (PhoneCore.configVersion > 0) {
				manualsettingsreset = true;
			}
			settings.setIntParam("prevconfigversion", PhoneCore.configVersion);
		}
		// Both a manual and a version-triggered reset are skipped when autoCfgSave is 0 or less.
		if ((manualsettingsreset) && (settings.autoCfgSave > 0)) {
			settings.resetSettings(true, true);
		}

		String z = "";

		z = settings.normalizePath(settings.getParam("configfilename", ""));
		if (z.length() > 0) {
			settings.configFileName = z;
			settings.configFileNameEx = settings.normalizePath(settings.getParam("configfilenameex",
					settings.makeConfigFileNameEx(z)));
		}

		PhoneCore.passPhrase = settings.getParam("passPhrase", PhoneCore.passPhrase);

		z = settings.normalizePath(settings.expandPath(settings.getParam("userdirectory", settings.userDirectory)));
		if (z.length() > 0) {
			settings.userDirectory = z;
			settings.currentUserDirectory = settings.userDirectory;
		}
		settings.shortUserDirectory = settings.normalizePath(settings.expandPath(settings.getParam("shortuserdirectory",
				settings.shortUserDirectory)));

		settings.storageDir = settings.normalizePath(settings.expandPath(settings.getParam("storagedir",
				settings.storageDir)));
		if (settings.storageDir.length() > 0) {
			settings.ensureDirectory(settings.storageDir);
		}

		settings.logPath = settings.normalizePath(settings.expandPath(settings.getParam("logpath",
				settings.logPath)));
		if (settings.logPath.length() > 0) {
			settings.ensureDirectory(settings.logPath);
		}

		// Any Throwable here is logged and ends this block, so the later steps (log frame,
		// LogEnvironment) are skipped, but loading goes on.
		try {
			PhoneCore.canOpenLogView = settings.parseBool(settings.getParam("canopenlogview", ""), PhoneCore.canOpenLogView);
			PhoneCore.maxLogLevel = settings.getIntParam("maxloglevel", PhoneCore.maxLogLevel);
			PhoneCore.minLogLevel = settings.getIntParam("minloglevel", PhoneCore.minLogLevel);
			settings.logLevel = settings.getIntParam("loglevel", settings.logLevel);
			settings.logPolling = settings.getIntParam("logpolling", settings.logPolling);
			settings.applyLogSettings();
			PhoneCore.extClockDiff = settings.getLongParam("extclockdiff", PhoneCore.extClockDiff);

			PhoneCore.fromExe = settings.getBoolParam("fromexe", PhoneCore.fromExe);
			// An empty platform leaves all platform flags as they were. An unlisted name still
			// sets PhoneCore.platform but not isWeb or isDesktop.
			String tp = settings.getParam("platform", "").toLowerCase(PhoneCore.defaultLocale).trim();
			if (tp.length() > 0) {
				settings.preparePlatform();
				PhoneCore.platform = tp;

				if (tp.equals("web")) {
					PhoneCore.isWeb = true;
					PhoneCore.isDesktop = false;
				} else if ((tp.equals("desktop"))
						|| (tp.equals("windesktop"))
						|| (tp.equals("winservice"))
						|| (tp.equals("winsdk"))
						|| (tp.equals("linmacservice"))
						|| (tp.equals("macservice"))
						|| (tp.equals("linservice"))
						|| (tp.equals("linwinservice"))) {
					PhoneCore.isWeb = false;
					PhoneCore.isDesktop = true;
				}

				if (tp.equals("winservice")) {
					PhoneCore.isService = true;
				}
				if ((tp.equals("linmacservice")) || (tp.equals("macservice"))
						|| (tp.equals("linservice"))
						|| (tp.equals("linwinservice"))) {
					PhoneCore.isService = true;
					PhoneCore.isUnixService = true;
				}
				if (tp.equals("winsdk")) {
					PhoneCore.isService = true;
					PhoneCore.isWinSdk = true;

				}

			}
			// Only the first matching branch picks the ports. winsdk also sets isService, so the
			// isWinSdk branch must stay before the isService branch or it would never be reached.
			if (PhoneCore.isUnixService) {
				PhoneCore.isService = true;
				settings.setupServicePorts();

				phone.PutToDebugLog(5, "EVENT, wpapiconnectport set to i1 "	+ PhoneCore.intToString(settings.apiConnectPort));
			} else if (PhoneCore.useWebPorts) {

				settings.apiListenPort = 0;
				settings.apiSecondaryPort = 19422;
				settings.apiConnectPort = 19421;
				if ((tp.equals("linmacservice")) || (tp.equals("macservice"))
						|| (tp.equals("linservice"))
						|| (tp.equals("winlinservice"))
						|| (tp.equals("linwinservice"))) {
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

				settings.apiPortAutoSelect = false;
			} else if (PhoneCore.isService) {

				settings.apiListenPort = 18522;
				settings.apiSecondaryPort = 18522;
				settings.apiConnectPort = 18521;
				if ((tp.equals("linmacservice")) || (tp.equals("macservice"))
						|| (tp.equals("linservice"))
						|| (tp.equals("winlinservice"))
						|| (tp.equals("linwinservice"))) {
					PhoneCore.isUnixService = true;

					settings.setupServicePorts();
					
					phone.PutToDebugLog(5, "EVENT, wpapiconnectport set to nba "	+ PhoneCore.intToString(settings.apiConnectPort));
				} else
					
					phone.PutToDebugLog(5, "EVENT, wpapiconnectport set to nbb "+ PhoneCore.intToString(settings.apiConnectPort));
			}	else if ((PhoneCore.isDesktop)&& ((settings.apiListenPort == 19422) || (settings.apiSecondaryPort == 0) || (settings.apiSecondaryPort == 19422))) {

				settings.apiListenPort = 18422;
				settings.apiSecondaryPort = 18422;
				settings.apiConnectPort = 18421;

				phone.PutToDebugLog(5, "EVENT, wpapiconnectport set to o "	+ PhoneCore.intToString(settings.apiConnectPort));
			} else if (PhoneCore.isWeb && (settings.apiListenPort == 18422)) {

				settings.apiListenPort = 19422;
				settings.apiSecondaryPort = 0;
				settings.apiConnectPort = 19421;

				phone.PutToDebugLog(5, "EVENT, wpapiconnectport set to p "	+ PhoneCore.intToString(settings.apiConnectPort));
			}

			settings.encV2ProxyMode = settings.getIntParam("encv2_proxymode",settings.encV2ProxyMode);
			settings.encV2TMode = settings.getIntParam("encv2_tmode",settings.encV2TMode);
			// Above 9, JSSE and HttpURLConnection debug output is turned on process-wide through
			// system properties.
			if (settings.logLevel > 9) {
				PhoneCore.setSystemProperty("javax.net.debug", "all");
				PhoneCore.setSystemProperty("sun.net.www.protocol.http.HttpURLConnection.level", "ALL");
			}

			if (settings.logLevel > 7) {
				PhoneCore.verboseLogging = true;
			}

			// Levels 2 to 4 keep the current canLogToFile. An explicit canlogtofile parameter
			// below overrides all of these.
			if (settings.logLevel < 2) {
				settings.canLogToFile = false;
			} else if (settings.logLevel > 4) {
				settings.canLogToFile = true;
			}

			phone.generatedhkeys = PhoneCore.parseInt(settings
					.getParam("generatedhkeys", ""),0);

			settings.canLogToFile = settings.parseBool(settings.getParam("canlogtofile", ""), settings.canLogToFile);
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
			settings.applyLocale(settings.getParam("locale", ""));
			settings.applyLanguage(settings.getParam("language", ""));
		} catch (Throwable e) {
			settings.logException(2, "phone.lang",e);
		}

		try {
			if (phone.mainthread != null) {
				phone.PutToDebugLog(3, "ERROR,maint thread is not null on init");
			}
		} catch (Throwable __ex) {

		}
		settings.autoCfgSave = settings.getIntParam("autocfgsave", settings.autoCfgSave);
		settings.ftpAutoProvisioning = (settings.getParam("ftp_autoprovisioning", "").trim());
		settings.ftpAddr = (settings.getParam("ftp_addr", settings.ftpAddr).trim());
		settings.httpAddr = (settings.getParam("http_addr", settings.httpAddr).trim());
		settings.ftpContacts = (settings.getParam("ftp_contacts", settings.ftpContacts).trim());
		settings.fAutoProvisioning = settings.getIntParam("fautoprovisioning", settings.fAutoProvisioning);
		settings.loadContacts = settings.getIntParam("loadcontacts", settings.loadContacts);

		// This collapses to 3 or 0. For example, 2 with ftpAddr set becomes 3, and 2 with neither
		// ftpAddr nor ftp_autoprovisioning set becomes 0.
		if ((settings.fAutoProvisioning > 3)
				|| ((settings.fAutoProvisioning > 1) && (settings.ftpAddr.length() > 0))
				|| ((settings.fAutoProvisioning > 0) && (settings.ftpAutoProvisioning.length() > 0))) {
			settings.fAutoProvisioning = 3;
		} else {
			settings.fAutoProvisioning = 0;
		}

		// This collapses to 4 or 1, and values of 1 or less are kept. For example, 3 with empty
		// ftpAddr and ftpContacts becomes 1.
		if ((settings.loadContacts > 4)
				|| ((settings.loadContacts > 2) && (settings.ftpAddr.length() > 0))
				|| ((settings.loadContacts > 1) && (settings.ftpContacts.length() > 0))) {
			settings.loadContacts = 4;
		} else if (settings.loadContacts > 1) {
			settings.loadContacts = 1;
		}

		phone.PutToDebugLog(3, "EVENT," + PhoneCore.productName
				+ " init (loglevel is " + PhoneCore.intToString(settings.logLevel) + ")");
		settings.applyLogSettings();
		phone.LoadSettings();

		settings.resetOnVersionChange = settings.getIntParam("resetsettingsonversionchange", settings.resetOnVersionChange);

		// A version mismatch clears settings only when the loaded version is within 10 to 100.
		if ((settings.resetOnVersionChange > 1) && (phone.loadedcfgfileversion != settings.cfgFileVersion)
				&& (phone.loadedcfgfileversion >= 10)
				&& (phone.loadedcfgfileversion <= 100)) {
			settings.clearSettings(false);
		}

		// A loaded version below 10 is treated as having no usable saved config.
		if ((phone.loadedcfgfileversion < 10) && (!PhoneCore.noDefaultSettings)) {
			settings.applyDefaultSettings();
		}
		try {
			// This is counted on every load. The reset below fires on starts 101, 202 and so on,
			// or once subsFailCount passes 30.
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

			// jbInit shares this try, so an exception in the counter reset above skips it.
			phone.jbInit();
		} catch (Throwable t) {
			settings.logException(1, "jbinit", t);
		}

	}

	
}
