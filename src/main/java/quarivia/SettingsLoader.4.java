package quarivia;

/**
 * Loads the phone's server, proxy and account settings from its configuration
 * and fills in the registration fields.
 */
public class SettingsLoader {
    QuariVia wp = null;
    PhoneSettings ps = null;
    boolean ready = false;

    /**
     * Every stage below reads values that earlier stages wrote, so the order of the blocks
     * matters. Any exception after the first block is swallowed, which silently leaves the
     * remaining fields unset.
     */
    private void loadSettings() {
        // Records the last stage reached, so the logged exception shows where setup stopped.
        int step = 0;
        try {
            step = 1;
            // The return leaves the whole method, so without wp none of the settings below are
            // applied.
            if (wp == null) {
                step = 2;
                ps.log(1, "ERROR, wp is null on init");
                return;
            }

            step = 3;
            wp.InitJSObj();

            step = 4;
            wp.LoadVolumeSettings(true);
            wp.LoadVolumeSettings(false);

        } catch (Throwable e) {
            ps.logException(3, "init 43434 ("+PhoneSettings.intToString(step)+")", e);
        }

        // autoCallDefault sets the default: above 1 means true, 1 means false, and 0 or below
        // keeps the current auto_call. A non-empty "call" parameter takes precedence over
        // "autocall".
        try {
        {
            if (ps.autoCallDefault > 0) {
                if (ps.autoCallDefault > 1) {
                    if (ps.getParam("call", "").length() > 0) {
                        wp.auto_call = ps.getBoolParam("call", true);
                    } else {
                        wp.auto_call = ps.getBoolParam("autocall", true);
                    }
                } else {
                    if (ps.getParam("call", "").length() > 0) {
                        wp.auto_call = ps.getBoolParam("call", false);
                    } else {
                        wp.auto_call = ps.getBoolParam("autocall", false);
                    }
                }
            } else {
                if (ps.getParam("call", "").length() > 0) {
                    wp.auto_call = ps.getBoolParam("call", wp.auto_call);
                } else {
                    wp.auto_call = ps.getBoolParam("autocall", wp.auto_call);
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
            ps.upperServer = ps.getParam("upperserveraddress", ps.upperServer).toLowerCase(ps.locale).trim();
            // This is read after "upperserveraddress" and takes that result as its default, so
            // "upperserver" wins when both are set.
            ps.upperServer = ps.getParam("upperserver", ps.upperServer).toLowerCase(ps.locale).trim();

            ps.upperServerDomain = ps.getParam("upperserverdomain", ps.upperServerDomain).toLowerCase(ps.locale).trim();
            ps.upperServerIp = ps.getParam("upperserverip", ps.upperServerIp).toLowerCase(ps.locale).trim();

            ps.upperProxy = ps.getParam("upperproxy", ps.upperProxy).toLowerCase(ps.locale).trim();

            ps.upperServerTransport = ps.getIntParam("upperservertransport", ps.upperServerTransport);

            if (ps.upperServer.length() < 1 && ps.upperServerDomain.length() > 0) {
                ps.upperServer = ps.upperServerDomain;
            }
            if (ps.upperServer.length() < 1 && ps.upperServerIp.length() > 0) {
                ps.upperServer = ps.upperServerIp;
            }
            if (ps.upperServerDomain.length() < 1 && ps.upperServer.length() > 0) {
                ps.upperServerDomain = ps.upperServer;
            }
            if (ps.logLevel >= 5) {
                ps.log(5, "EVENT, upper server set0 to "+ps.upperServer+" / "+ps.upperServerDomain+" / "+ps.upperProxy);
            }

            // Appends only when the list contains the "uppersrv" marker and does not already hold
            // the address. The value is wrapped in commas.
            if (ps.upperServer.length() > 0
                && ps.serverList.length() > 0
                && ps.serverList.indexOf(ps.upperServer) < 0
                && ps.serverList.indexOf("uppersrv") >= 0) {
                ps.serverList += "," + ps.upperServer.toLowerCase(ps.locale) + ",";
            }
            if (ps.upperServerDomain.length() > 0
                && ps.serverList.length() > 0
                && ps.serverList.indexOf(ps.upperServerDomain) < 0
                && ps.serverList.indexOf("uppersrv") >= 0) {
                ps.serverList += "," + ps.upperServerDomain.toLowerCase(ps.locale) + ",";
            }

            String serveraddress_user = ps.getParam("serveraddress_user", "").trim();

            // The priority is serveraddress_orig, then serveraddress, then the user value. Both
            // lookups default to defaultServerAddress, so the user value is used only when both
            // come back empty.
            String serveraddress = ps.getParam("serveraddress_orig", ps.defaultServerAddress).trim();
            if (serveraddress.trim().length() < 1) {
                serveraddress = ps.getParam("serveraddress", ps.defaultServerAddress).trim();
                if (serveraddress.trim().length() < 1) {
                    serveraddress = serveraddress_user;
                }
            }

            // A non-empty "s63g45" value overrides every address chosen above.
            serveraddress = ps.getParam("s63g45", serveraddress).trim();
            if (serveraddress.length() > 0 && serveraddress.equalsIgnoreCase("mizu")) {
                serveraddress = "voip." + ps.vendorDomain;
            }

            wp.wrongserveraddress = false;

            // Template placeholder values are cleared and flagged as not configured. This list is
            // longer than the check after provisioning.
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
                wp.wrongserveraddress = true;
                serveraddress = "";
                ps.log(1, "ERROR, the serveraddress is not configured");
                wp.SetStatusText("Serveraddress is not configured");
            }

            // Operator code: taken from the first configured address without a dot, else from the first non-empty one
            int autoprovsource = 0;
            // A value without a dot is treated as an operator code. autoprovsource records which
            // source matched (1-7). The upper sources count only when upperServerMode > 0. The
            // last four fallbacks accept dotted values and leave autoprovsource at 0.
            if (serveraddress_user.length() > 0 && serveraddress_user.indexOf(".") < 0) {
                autoprovsource = 1;
                ps.operatorCode = ps.toOperatorCode(serveraddress_user);
            } else if (serveraddress.length() > 0 && serveraddress.indexOf(".") < 0) {
                autoprovsource = 2;
                ps.operatorCode = ps.toOperatorCode(serveraddress);
            } else if (ps.upperServer.length() > 0 && ps.upperServer.indexOf(".") < 0 && ps.upperServerMode > 0) {
                autoprovsource = 3;
                ps.operatorCode = ps.toOperatorCode(ps.upperServer);
            } else if (ps.upperServerDomain.length() > 0 && ps.upperServerDomain.indexOf(".") < 0 && ps.upperServerMode > 0) {
                autoprovsource = 4;
                ps.operatorCode = ps.toOperatorCode(ps.upperServerDomain);
            } else if (ps.getStoredValue("serveraddress").length() > 0 && ps.getStoredValue("serveraddress").indexOf(".") < 0) {
                autoprovsource = 5;
                ps.operatorCode = ps.toOperatorCode(ps.getStoredValue("serveraddress"));
            } else if (ps.getStoredValue("upperserver").length() > 0 && ps.getStoredValue("upperserver").indexOf(".") < 0 && ps.upperServerMode > 0) {
                autoprovsource = 6;
                ps.operatorCode = ps.toOperatorCode(ps.getStoredValue("upperserver"));
            } else if (ps.getStoredValue("upperserverdomain").length() > 0 && ps.getStoredValue("upperserverdomain").indexOf(".") < 0 && ps.upperServerMode > 0) {
                autoprovsource = 7;
                ps.operatorCode = ps.toOperatorCode(ps.getStoredValue("upperserverdomain"));
            } else if (serveraddress_user.length() > 0) {
                ps.operatorCode = ps.toOperatorCode(serveraddress_user);
            } else if (serveraddress.length() > 0) {
                ps.operatorCode = ps.toOperatorCode(serveraddress);
            } else if (ps.upperServer.length() > 0) {
                ps.operatorCode = ps.toOperatorCode(ps.upperServer);
            } else if (ps.upperServerDomain.length() > 0) {
                ps.operatorCode = ps.toOperatorCode(ps.upperServerDomain);
            }

            // A dotted user address replaces a missing or dotless one. For example, "acme" with
            // user "sip.example.com" becomes "sip.example.com".
            if ((serveraddress.length() < 1 || serveraddress.indexOf(".") < 0) && serveraddress_user.length() > 0 && serveraddress_user.indexOf(".") > 0) {
                serveraddress = serveraddress_user;
            }

            // The forced address wins unless preferUserServerAddress is set and an address is
            // already present.
            if (ps.forcedServerAddress.length() > 0 && ( !ps.preferUserServerAddress || serveraddress.length() < 1 )) {
                serveraddress = ps.forcedServerAddress;
            }

            // The default is used only when the address is still missing or dotless and the
            // default itself contains a dot.
            if (   (serveraddress.length() < 1 || serveraddress.indexOf(".") < 0)
                && ps.defaultServerAddress.length() > 0
                && ps.defaultServerAddress.indexOf(".") > 0) {
                serveraddress = ps.defaultServerAddress;
            }

            if (ps.upperServerConfig.length() > 0 && ps.upperServerMode > 0) {
                // Here indexOf(".") < 1 also treats a value starting with a dot as dotless.
                if ((ps.upperServer.length() < 1 || ps.upperServer.indexOf(".") < 1) && ps.upperServerDomain.length() > 0 && ps.upperServerDomain.indexOf(".") > 0) {
                    ps.upperServer = ps.upperServerDomain;
                    ps.log(5, "EVENT, upper server set1 to "+ps.upperServer);
                } else if ((ps.upperServer.length() < 1 || ps.upperServer.indexOf(".") < 1) && ps.upperServerIp.length() > 0 && ps.upperServerIp.indexOf(".") > 0 && ps.upperServerMode > 1) {
                    ps.upperServer = ps.upperServerIp;
                    ps.log(5, "EVENT, upper server set2 to "+ps.upperServer);
                }
            }

            String proxyaddress = ps.getParam("proxyaddress", ps.proxyAddress).trim();

            // A bare code as the server together with a dotted proxy sets the source to -1.
            // Provisioning then starts only at autoProvisionLevel 2 or above.
            if (autoprovsource > 0 && serveraddress.length() > 0 && serveraddress.indexOf(".") < 0 && proxyaddress.length() > 0 && proxyaddress.indexOf(".") > 0) {
                autoprovsource = -1;
            }

            // Modes 3 and 4 call autoProvision with its first flag set. Modes 1 and 2 call it with
            // its second flag set. Mode 0 skips provisioning.
            ps.autoProvisionMode = 0;
            if (ps.autoProvisionLevel > 0 && (autoprovsource > 0 || ps.autoProvisionLevel >= 2)) {
                ps.autoProvisionMode = 1;

                // A disabled flag or accountMode 1 turns provisioning off at every level.
                if (ps.autoProvisionDisabled || ps.accountMode == 1) {
                    ps.autoProvisionMode = 0;
                } else if (serveraddress.length() < 1 || serveraddress.indexOf(".") < 0) {
                    // With neither a dotted server nor a dotted proxy, mode becomes 4, which is
                    // never downgraded to 2.
                    if (proxyaddress.length() < 1 || proxyaddress.indexOf(".") < 0) {
                        ps.autoProvisionMode = 4;
                    } else  if (ps.autoProvisionLevel >= 3) {
                        ps.autoProvisionMode = 3;
                    } else if (ps.upperServerConfig.length() > 0 && ps.upperServerMode > 1 && (ps.upperServer.length() < 1 || ps.upperServer.indexOf(".") < 0)) {
                        ps.autoProvisionMode = 3;
                    } else if (ps.operatorCode.length() > 0) {
                        // An operator code that differs from the stored "lastopcode" forces mode
                        // 3. An empty stored code never does.
                        ps.lastOperatorCode = ps.getStoredValue("lastopcode");
                        if (ps.lastOperatorCode.length() > 0 && !ps.operatorCode.equals(ps.lastOperatorCode)) {
                            ps.autoProvisionMode = 3;
                        }
                    }
                } else if (ps.autoProvisionLevel >= 3) {
                    ps.autoProvisionMode = 3;
                } else if (ps.upperServerConfig.length() > 0 && ps.upperServerMode > 1 && (ps.upperServer.length() < 1 || ps.upperServer.indexOf(".") < 0)) {
                    ps.autoProvisionMode = 3;
                } else if (ps.operatorCode.length() > 0) {
                    ps.lastOperatorCode = ps.getStoredValue("lastopcode");
                    if (ps.lastOperatorCode.length() > 0 && !ps.operatorCode.equals(ps.lastOperatorCode)) {
                        ps.autoProvisionMode = 3;
                    }
                }

                // With an upper server config, mode 3 drops to 2 and takes the second call
                // variant.
                if (ps.autoProvisionMode == 3 && ps.upperServerConfig.length() > 0) {
                    ps.autoProvisionMode = 2;
                }

                ps.log(5, "EVENT, autoprovisioning check "+
                    PhoneSettings.intToString(ps.autoProvisionLevel)+" "+
                    PhoneSettings.intToString(ps.autoProvisionMode)+" "+
                    PhoneSettings.intToString(autoprovsource)+" "+
                    serveraddress+" "+ps.upperServer
                    );

                // Autoprovisioning
                if (ps.autoProvisionMode >= 3) {
                    ps.autoProvision(ps.operatorCode, true, false, 1);
                    if (ps.provisionedServer.length() > 0) {
                        // The mode is at least 3 in this branch, so a provisioned server always
                        // sets it to 1.
                        if (ps.autoProvisionMode > 1) {
                            ps.autoProvisionMode = 1;
                        }
                        serveraddress = ps.provisionedServer;
                        ps.log(5, "EVENT, upperserver after autoprovisioning a is: "+serveraddress);
                    } else {
                        ps.log(1, "ERROR, autoprovisioning failed");
                        wp.SetStatusText("Autoprovisioning failed");
                        ps.log(5, "EVENT, upperserver after autoprovisioning b is: "+serveraddress);
                    }
                } else if (ps.autoProvisionMode >= 1) {
                    ps.autoProvision(ps.operatorCode, false, true, 2);
                    if (ps.provisionedServer.length() > 0) {
                        if (ps.autoProvisionMode > 1) {
                            ps.autoProvisionMode = 1;
                        }
                        serveraddress = ps.provisionedServer;
                        ps.log(5, "EVENT, upperserver after autoprovisioning c is: "+serveraddress);
                    } else {
                        ps.log(5, "EVENT, upperserver after autoprovisioning d is: "+serveraddress);
                    }
                }
            }

            // This second check covers the address after provisioning. An empty result is also
            // flagged as wrong.
            if (serveraddress.length() < 1) {
                wp.wrongserveraddress = true;
            } else if (serveraddress.equalsIgnoreCase("YOURSIPDOMAIN.COM")
                || serveraddress.equalsIgnoreCase("serveraddress")
                || serveraddress.equalsIgnoreCase("YOURSIPDOMAIN")
                || serveraddress.equalsIgnoreCase("mydomain.com")
                || serveraddress.indexOf("ENTER ")==0
                || serveraddress.indexOf("SERVERADDRESS")==0) {
                wp.wrongserveraddress = true;
                serveraddress = "";
                ps.log(1, "ERROR, the serveraddress is not configured correctly");
                wp.SetStatusText("Serveraddress is not configured correctly");
            }

{
            // Matches when the address contains the vendor domain anywhere. The mode is set to 7
            // unless it is already 3 or above. minInterval is raised to at least 40.
            if (serveraddress.indexOf(ps.vendorDomain) >= 0) {
                if (ps.wsTransportMode < 3) {
                    ps.wsTransportMode = 7;
                }
                ps.wsTransportLevel = 2;
                if (ps.minInterval < 40) {
                    ps.minInterval = 40;
                }
                if (ps.logLevel >= 5) {
                    ps.log(5, "EVENT,set iswsptrt1 to "+ps.intToString(ps.wsTransportMode));
                }
            } else if (ps.wsTransportMode == 7 && ps.defaultWsTransportMode >= 0) {
                ps.wsTransportMode = ps.defaultWsTransportMode;
                if (ps.logLevel >= 5) {
                    ps.log(5, "EVENT,set iswsptrt2 to "+ps.intToString(ps.wsTransportMode));
                }
            }
}

            ps.gatewayDomainAndPort = ps.getParam("gateway", ps.gatewayDomainAndPort).trim();
            // In each pair the second key wins when both are set.
            ps.gatewayDomainAndPort = ps.getParam("trough_serverdomainandport", ps.gatewayDomainAndPort).trim();
            ps.gatewayAddress = ps.getParam("gatewayaddr", ps.gatewayAddress).trim();
            ps.gatewayAddress = ps.getParam("trough_serveraddr", ps.gatewayAddress).trim();
            ps.proxyAddress = ps.getParam("proxyaddress", ps.proxyAddress).trim();

            // The order is proxyaddress, then sipproxy, then ps.proxyAddress.
            wp.cfgproxyaddress = ps.getParam("proxyaddress", "").trim();
            if (wp.cfgproxyaddress.length() < 1) {
                wp.cfgproxyaddress = ps.getParam("sipproxy", "").trim();
            }
            if (wp.cfgproxyaddress.length() < 1) {
                wp.cfgproxyaddress = ps.proxyAddress;
            }

            if (ps.callTo.length() > 0) {
                if (wp.GetFieldCallto().length() < 1) {
                    wp.SetFieldCallto(ps.callTo, true);
                }
            }

            // When a forced server address exists, the configured proxy is applied only if it
            // equals ps.proxyAddress, ignoring case.
            if (   wp.cfgproxyaddress.length() > 0
                && (    ps.forcedServerAddress.length() < 1
                    || wp.cfgproxyaddress.equalsIgnoreCase(ps.proxyAddress)  ) ) {
                wp.usr_proxydomainandport = wp.cfgproxyaddress;
                wp.origproxyaddress = wp.usr_proxydomainandport;
            }

            // For transport 2, ":5061" is appended to values without a colon, so "sip.example.com"
            // becomes "sip.example.com:5061". The server gets it only when no proxy is configured.
            if (ps.sipTransport == 2) {
                if (wp.cfgproxyaddress.length() > 0 && wp.cfgproxyaddress.indexOf(':') < 0)
                    {wp.cfgproxyaddress += ":5061";}
                if (wp.usr_proxydomainandport.length() > 0 && wp.usr_proxydomainandport.indexOf(':') < 0)
                    {wp.usr_proxydomainandport += ":5061";}
                if (serveraddress.length() > 0 && serveraddress.indexOf(':') < 0 && wp.cfgproxyaddress.length() < 1)
                    {serveraddress += ":5061";}
            }

            if (serveraddress.length() > 0) {
                wp.SetFieldServer(serveraddress, true);
            }
            if (ps.presetUsername.length() > 0) {
                wp.SetFieldUsername(ps.presetUsername);
            }

            String usr = ps.normalizeUsername(ps.getParam("username", ""));
            String auth = ps.normalizeUsername(ps.getParam("sipusername", ""));
            String oldusr = ps.getParam("oldusername", "");
            String oldauth = ps.getParam("oldsipusername", "");
            // If username and sipusername were equal before but differ now, the stored copy still
            // equal to the old value is cleared. For example, old values "100"/"100" and new
            // values "100"/"200" clear the stored username.
            if (      usr.length() > 0
                && auth.length() > 0
                && ! usr.equals(auth)
                && oldusr.length() > 0
                && oldauth.length() > 0
                && oldusr.equals(oldauth)
               ) {
                if (oldusr.equals(auth)) {
                    wp.PutToDebugLog(5, "EVENT,clear old cached sipusername "+auth);
                    ps.setStoredValue("sipusername", "");
                    ps.setStoredValue("oldsipusername", "");
                } else if (oldusr.equals(usr)) {
                    wp.PutToDebugLog(5, "EVENT,clear old cached username "+usr);
                    ps.setStoredValue("username", "");
                    ps.setStoredValue("oldusername", "");
                }
            }

            // This rereads the field after the preset username. The username parameter beats
            // callerid, which beats the field.
            usr = wp.GetFieldUsername();

            String cnidusr = ps.normalizeUsername(ps.getParam("callerid", usr));

            usr = ps.normalizeUsername(ps.getParam("username", cnidusr));

            String tempusr = ps.getParam("t47r41", usr).trim();
            // The template pair USERNAME/PASSWORD with no preset password counts as an empty
            // username.
            if (tempusr.equals("USERNAME") && ps.getStoredValue("password").equals("PASSWORD") && ps.presetPassword.length()<1) {
                tempusr = "";
            }
            usr = tempusr;
            wp.SetFieldUsername(usr);

            String ididcnidusr = usr;

{
            wp.GetFieldAuthusername();
            String idid = ps.normalizeUsername(ps.getParam("sipusername", wp.GetFieldAuthusername()));
            // authusername overrides sipusername, and the field value is the last fallback.
            idid = ps.normalizeUsername(ps.getParam("authusername", idid));
            // A template value is first replaced by the caller-id user. It is cleared only if that
            // value is still the template.
            if (idid.equals("USERNAME") && ps.getStoredValue("password").equals("PASSWORD") && ps.presetPassword.length()<1) {
                idid = ididcnidusr;
            }
            if (idid.equals("USERNAME") && ps.getStoredValue("password").equals("PASSWORD") && ps.presetPassword.length()<1) {
                idid = "";
            }
            // If auth is empty or equal to the username and a different callerid exists, the
            // username becomes the auth name and the callerid goes to the username field. For
            // example, username "100" with callerid "555" gives auth "100" and username "555".
            if (   (idid.equals(ididcnidusr) || idid.length() < 1)
                && ps.getParam("callerid", ididcnidusr).length() > 0
               ) {
                String idid2 = ps.normalizeUsername(ps.getParam("callerid", ididcnidusr));
                if (! idid2.equals(ididcnidusr)) {
                    idid = ididcnidusr;
                    ididcnidusr = idid2;
                    wp.SetFieldUsername(ididcnidusr);
                }
            }

            wp.SetFieldAuthusername(idid);

            wp.PutToDebugLog(5, "EVENT,sipusername (auth) is "+idid);
            wp.PutToDebugLog(5, "EVENT,username (callerid) is "+ididcnidusr);
            wp.PutToDebugLog(5, "EVENT,callto is "+ps.callTo+" "+wp.GetFieldCallto());
}

            wp.SetFieldDisplayname(ps.getParam("displayname", wp.GetFieldDisplayname()));

        } catch (Throwable e) {}

    }

}
