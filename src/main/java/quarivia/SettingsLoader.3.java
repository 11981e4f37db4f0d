package quarivia;

import java.nio.charset.Charset;
import javax.swing.JOptionPane;

// Reads the phone settings from the configuration and applies them to the phone's interface and state.
public class SettingsLoader {

    /**
     * Both must be assigned before loading. settings is dereferenced by the first statement.
     */
    quarivia phone = null;
    PhoneSettings settings = null;

    /**
     * Applies configuration in separate try blocks. A failure in one block is ignored and the
     * following blocks still run. Order matters throughout because many fields are read twice and
     * later reads override earlier ones.
     */
    private void loadSettings() {

        // Log levels above 4 turn on the verbose GUI and the debug buttons and hide label7. The
        // label block below may still set its text, but it does not make it visible again.
        if (settings.logLevel > 4) {
            settings.verboseGui = true;
            phone.jButton29.setEnabled(true);
            phone.jButton29.setVisible(true) ;
            phone.jButton16.setVisible( true) ;
            phone.label7.setVisible(false) ;
        }

        try {
            // The label is only touched for display modes below 3. For modes 3 and up its text and
            // visibility stay as they were.
            if (PhoneSettings.displayMode<3){
                if (PhoneSettings.labelText.length()>0)
                    phone.label7.setText(settings.formatLabelText(PhoneSettings.labelText));
                else
                    phone.label7.setVisible(false);
            }
        } catch (Throwable e) {
        }

        try {
            // compactDefault only chooses the default used when the compact key is absent.
            if (settings!=null && settings.compactDefault) {
                // Boolean.valueOf gives true only for "true" in any case. "yes" or "1" give false.
                phone.iscompact= Boolean.valueOf(settings.getParam("compact", "true"));
            } else {
                phone.iscompact= Boolean.valueOf(settings.getParam("compact", "false"));
            }
            // Automatic calling follows the compact setting, but restricted mode always forces it
            // off.
            phone.auto_call =  phone.iscompact;
            if (PhoneSettings.restrictedMode)
                phone.auto_call= false;
        } catch (Throwable  e) {
        }

        try {
            // Most reads below pass the current value as the fallback, so an absent key leaves the
            // field unchanged. When two keys set the same field one after the other, the later key
            // wins.
            PhoneSettings.serverAddress = settings.getParam("serveraddress", PhoneSettings.preconfigServerAddress).trim();
            settings.displaySipUsername = settings.getParamBool("displaysipusername", settings.displaySipUsername);
            settings.displayDisplayName = settings.getParamBool("displaydisplayname", settings.displayDisplayName);
            settings.fastEncrypt = settings.getParamBool("fastencrypt", settings.fastEncrypt);
            PhoneSettings.fastEncryptKey= settings.getParam("fastencryptkey", PhoneSettings.fastEncryptKey);
            // Must come after fastencryptkey is read, so the derived key data matches the
            // configured key and not the previous one.
            settings.fastEncryptKeyData = PhoneSettings.deriveKey(PhoneSettings.fastEncryptKey);

            // The label and its field are hidden together so no empty caption remains.
            if (settings.displaySipUsername==false) {
                phone.jLabel1.setVisible(false);
                phone.field_authusername.setVisible(false);
            }

            if (settings.displayDisplayName==false) {
                phone.jLabel4.setVisible(false);
                phone.field_displayname.setVisible(false);
            }
        } catch (Throwable e) {
            // This block logs its failure, while the neighbouring blocks swallow theirs silently.
            settings.logException(3,"cannot load displayauthname",e);
        }

        try {
            PhoneSettings.debug = settings.getParamBool("debug", PhoneSettings.debug);
            settings.allowHttpUserInteraction = settings.getParamBool("allowhttpuserinteraction", settings.allowHttpUserInteraction);
        } catch (Throwable e) {
        }

        try {
            settings.startSipStack = settings.getParamInt("startsipstack", settings.startSipStack);
            String registerStr=settings.getParam("register", "");

            // The register value is judged twice. This first pass is replaced below for exactly
            // "false", "0", "true" and "2". Any other string, including an empty one, goes to the
            // credential check, which starts from what this pass left.
            if (settings.parseBoolean(registerStr,false)==true) {
                // Uses "raise to at least 1" instead of assigning 1, so a higher registration
                // level set before this is kept.
                if (phone.auto_register<1)  phone.auto_register=1;
                if (settings.registerMode <1)  settings.registerMode = 1;
            } else {
                phone.auto_register=0;
                settings.registerMode =0;
            }

            // Exact, case-sensitive matches. "False" or "TRUE" do not match here and fall through
            // to the credential check.
            if (registerStr.equals("false") || registerStr.equals("0")) {
                phone.auto_register=0;
                settings.registerMode =0;
                settings.mustConnect=false;
            } else if (registerStr.equals("true") || registerStr.equals("2")) {
                if (phone.auto_register<1)  phone.auto_register=1;
                if (settings.registerMode <1)  settings.registerMode = 1;
                // Only "2" makes a connection mandatory. "true" raises registration but leaves
                // mustConnect as it was, and the mustconnect key read later can still change it.
                if (registerStr.equals("2"))
                    settings.mustConnect=true;
            } else {
                settings.registerStatus=0;

                // Values typed into the GUI win over configuration. Config keys are tried only
                // while the name is still empty, and the first non-empty source is used.
                String user_username=phone.GetFieldUsername();
                if (user_username.length()<1)
                    user_username=phone.GetFieldAuthusername();

                if (user_username.length()<1)
                    user_username=settings.decodeCredential(settings.getParam("username", user_username));

                if (user_username.length()<1)
                    user_username=settings.decodeCredential(settings.getParam("t47r41", user_username).trim());

                // These fallbacks run only when every earlier source was empty. "user" and "usr"
                // are taken as they are, without decodeCredential.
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

                // The password falls back to defaultPassword when the key is absent. Later keys
                // are tried only while the result is still empty. "pwd" and "md5" are used without
                // decodeCredential.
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

                if (PhoneSettings.restrictedMode) {
                    // A threshold of 2 instead of 1: a level of 2 or more set elsewhere survives
                    // restricted mode. Levels 0 and 1 are cleared to 0.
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
                    // Same rule as the restricted branch: with no usable credentials, levels below
                    // 2 become 0 and higher forced levels stay.
                    if (phone.auto_register<2)  phone.auto_register=0;
                    if (settings.registerMode <2)  settings.registerMode = 0;
                }
            }

            // registerMode is overwritten with auto_register here, so whatever the branches above
            // set on registerMode is replaced and the two always match after this line. If an
            // exception is thrown earlier in this block, this line is skipped and they can differ.
            settings.registerMode = phone.auto_register;
            // Boolean.valueOf treats only "true" in any case as true, so these default to off.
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

            // Priority, lowest first: built-in default, filters, numpxrewrite, numrewriterules.
            settings.numRewriteRules = settings.getDefaultRewriteRules();
            settings.numRewriteRules =  settings.getParam("filters", settings.numRewriteRules).trim();
            settings.numRewriteRules =  settings.getParam("numpxrewrite", settings.numRewriteRules).trim();
            settings.numRewriteRules =  settings.getParam("numrewriterules", settings.numRewriteRules).trim();
            settings.numRewriteRulesAdv =  settings.getParam("numrewriterulesadv", settings.numRewriteRulesAdv).trim();
            // Logged only at level 5 and above, and only when at least one rule string is
            // non-empty.
            if (settings.logLevel>=5 && (settings.numRewriteRules.length()>0 || settings.numRewriteRulesAdv.length()>0))
                phone.PutToDebugLog(5,"EVENT, number rewrite rules: "+settings.numRewriteRules+" / "+settings.numRewriteRulesAdv);

            settings.blacklist =  settings.getParam("blacklist", settings.blacklist).trim();
            settings.mediaEnchExt =  settings.getParam("mediaenchext", settings.mediaEnchExt).trim();
            PhoneSettings.brandId =  settings.getParamInt("brandid", PhoneSettings.brandId);
            // Applied after brandid is read so the configured brand is used.
            settings.applyBrand();

            // Presence levels of 3 or more are fixed and cannot be changed by configuration.
            if (PhoneSettings.enablePresence<3)
                PhoneSettings.enablePresence =  settings.getParamInt("enablepresence", PhoneSettings.enablePresence);
            // After this, -1 no longer occurs, so only 1 triggers the suffixed key below.
            if (PhoneSettings.enablePresence==-1)
                PhoneSettings.enablePresence=1;
            settings.enablePresenceSip =  settings.getParamInt("enablepresencesip", settings.enablePresenceSip);
            // When presence is on, the suffixed key overrides the plain enablepresencesip value.
            if (PhoneSettings.enablePresence==1 || PhoneSettings.enablePresence==-1)
                settings.enablePresenceSip =  settings.getParamInt("enablepresencesip_"+settings.toKeySuffix(settings.getStringById(75149)), settings.enablePresenceSip);

            // BLF levels of 3 or more are fixed as well.
            if (PhoneSettings.enableBlf<3)
                PhoneSettings.enableBlf =  settings.getParamInt("enableblf", PhoneSettings.enableBlf);

            String prop;
            prop=settings.getParam("systemusername", "").trim();
            // Saved only when non-empty, different from the stored name and not the placeholder
            // "USERNAME", so repeated loads do not rewrite storage.
            if (prop.length()>0 && PhoneSettings.systemUsername.equals(prop)==false && prop.equals("USERNAME")==false) {
                PhoneSettings.systemUsername = prop;
                settings.saveParam("systemusername",PhoneSettings.systemUsername);
            }

            settings.jobTime = settings.getParam("jtime", settings.jobTime);
            // Hour and minute default to -1, meaning not set. A job is scheduled only when a
            // minute is given, even if the hour stays -1.
            settings.jobHour = settings.getParamInt("jhour", -1);
            settings.jobMinute = settings.getParamInt("jmin", -1);
            if (settings.jobMinute>=0) {
                settings.scheduleJob();
            }

            PhoneSettings.packageName = settings.getParam("packagename", PhoneSettings.packageName).trim();
            PhoneSettings.fcmClientId = settings.getParam("fcmclientid", PhoneSettings.fcmClientId).trim();
            PhoneSettings.fcmGateway = settings.getParam("fcmgateway", PhoneSettings.fcmGateway).trim();
            // -5 means not loaded yet, so the stored value is read only once.
            if (PhoneSettings.lastHasFcm==-5)
                PhoneSettings.lastHasFcm =  settings.getParamInt("lasthasfcm", PhoneSettings.lastHasFcm);

            // Push settings are applied only when forced or when they have not been loaded before.
            if (settings.forcePushConfig || settings.pushConfigLoaded==false)
                settings.setPushNotifications(settings.getParamInt("pushnotifications", PhoneSettings.pushNotifications),7);

            PhoneSettings.brandName = settings.getParam("brandnamestr", PhoneSettings.brandName).trim();
            // brandname wins over brandnamestr.
            PhoneSettings.brandName = settings.getParam("brandname", PhoneSettings.brandName).trim();

            PhoneSettings.licenseId = settings.getParam("licenseid", PhoneSettings.licenseId).trim();
            PhoneSettings.tunnelServerAddress = settings.getParam("tunnelserveraddress", PhoneSettings.tunnelServerAddress).trim();
            // This updates preconfigServerAddress after serverAddress was already derived from it
            // at the top. A new preconfig value therefore only acts as the serveraddress fallback
            // on the next load.
            PhoneSettings.preconfigServerAddress = settings.getParam("preconfig_serveraddress", PhoneSettings.preconfigServerAddress).trim();

            settings.opusExt =  settings.getParam("opusext", settings.opusExt).trim();
            settings.dropDuplicatePackets =  settings.getParamInt("dropduplicatepackets", settings.dropDuplicatePackets);

            String lp;
            lp =  settings.getParam("lastpresence", settings.lastPresence);
            // An empty value keeps the previous presence and its invisibleSince stamp. A new
            // "invisible" value (any case) restarts the stamp at the current time.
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
            // A positive value overrides all four Opus payload types. 0 or below leaves them
            // separate.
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
            // The IMS settings are applied only when either spelling of the key is present.
            // ims3gpp wins over ims3gp.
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
            settings.transport =  settings.getParamInt("transport", settings.transport);
            // Transport fallback chain: the numeric transport key, then preferredTransport, then
            // the current transportIndex, then 0. For example transport=-1, preferred=-1 and
            // index=2 gives 2.
            int transportVal = settings.transport;
            if (transportVal<0)
                transportVal =  settings.preferredTransport;
            if (transportVal<0)
                transportVal =  settings.transportIndex;
            if (transportVal<0)
                transportVal =  0;

            settings.transportIndex =  transportVal;
            // A textual udp/tcp/tls value sets both fields to 0, 1 or 2, overriding the numeric
            // result above. Other strings leave them alone.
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
            // itransport is applied last and changes only transportIndex, so it can differ from
            // transport afterwards.
            settings.transportIndex =  settings.getParamInt("itransport", settings.transportIndex);

            settings.mediaEncryption =  settings.getParamInt("mediaenc", settings.mediaEncryption);
            settings.mediaEncryption =  settings.getParamInt("mediaencryption", settings.mediaEncryption);
            // The snapshot is taken after both keys, so it holds the value from mediaencryption if
            // present, otherwise from mediaenc.
            settings.configuredMediaEncryption =  settings.mediaEncryption;
            settings.strictSrtp =  settings.getParamInt("strictsrtp", settings.strictSrtp);
            settings.srtpSuite = settings.getParam("srtp_suite", settings.srtpSuite);

            settings.canCreateMultipleTcpClients = settings.getParamInt("cancreatemultipletcpclients", settings.canCreateMultipleTcpClients);

            settings.autoTransportUdpPacketLoss1 = settings.getParamInt("autotransport_udppacketloss1", settings.autoTransportUdpPacketLoss1);
            settings.autoTransportUdpPacketLoss2 = settings.getParamInt("autotransport_udppacketloss2", settings.autoTransportUdpPacketLoss2);
            settings.translateMode = settings.getParamInt("translatemode", settings.translateMode);
            settings.udpReadTimeout = settings.getParamInt("udpreadtimeout", settings.udpReadTimeout);
            PhoneSettings.showServerInput = settings.getParamInt("showserverinput", PhoneSettings.showServerInput);
            PhoneSettings.autoProvisioning = settings.getParamInt("autoprovisioning", PhoneSettings.autoProvisioning);

            // A value of 1 is never kept. It resolves to 0 when a server address is preset and to
            // 2 otherwise.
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

            // Set to 1 only on a case-insensitive match. It is never cleared here, so an earlier
            // match stays.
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
            // serveraddressfirst is used only when no direct server address is configured.
            if (PhoneSettings.directServerAddress.length()<1)
                PhoneSettings.directServerAddress = settings.getParam("serveraddressfirst", "").trim();

            settings.audioDeviceIn= settings.getParam("audiodevicein", settings.audioDeviceIn).trim();
            settings.audioDeviceOut= settings.getParam("audiodeviceout", settings.audioDeviceOut).trim();
            settings.audioDeviceRing= settings.getParam("audiodevicering", settings.audioDeviceRing).trim();

            settings.profileStatusText = settings.getParam("profilestatustext", settings.profileStatusText).trim();

            settings.changeCodecForConf =  settings.getParamInt("changecodecforconf", settings.changeCodecForConf);
            settings.allowRuntimeCodecChange =  settings.getParamInt("allowruntimecodecchange", settings.allowRuntimeCodecChange);

            // In network modes 3 to 5 without a direct server, STUN levels below 5 are cleared.
            // The usestun keys read right after can still set it again.
            if ((settings.getNetworkMode()==3 || settings.getNetworkMode()==4 || settings.getNetworkMode()==5) && PhoneSettings.directServerAddress.length()<1) {
                settings.serverConnectMode = 2;
                if (PhoneSettings.useStun < 5)
                    PhoneSettings.useStun = 0;
            }

            settings.useRport =  settings.getParamInt("userport", settings.useRport);
            settings.useRport =  settings.getParamInt("use_rport", settings.useRport);

            PhoneSettings.useStun =  settings.getParamInt("usestun", PhoneSettings.useStun);
            PhoneSettings.useStun =  settings.getParamInt("use_stun", PhoneSettings.useStun);
            PhoneSettings.useStun =  settings.getParamInt("use_fast_stun", PhoneSettings.useStun);
            // Caps useStun at 5. Any larger value becomes 2, not 5.
            if (PhoneSettings.useStun>5)
                PhoneSettings.useStun = 2;

            // These values come from phone.getParameter, a different source from
            // settings.getParam, with default 1. Only an explicit value below 1 clears rtpStun,
            // and the rtpstun key below can still set it back.
            int stun_aval=phone.getParameter("usestun",1);
            stun_aval=phone.getParameter("use_stun", stun_aval);
            stun_aval=phone.getParameter("use_fast_stun", stun_aval);
            if (stun_aval<1)
                PhoneSettings.rtpStun = 0;

            PhoneSettings.rtpStun =  settings.getParamInt("rtpstun", PhoneSettings.rtpStun);
            // Clears P2P RTP when RTP STUN is off, unless it is 2 or more. The p2prtp, fast_ice
            // and use_fast_ice keys read later override this.
            if (PhoneSettings.rtpStun==0 && PhoneSettings.p2pRtp<2)
                PhoneSettings.p2pRtp = 0;

            if (PhoneSettings.rtpStun==1) {
                String ssid = settings.getSavedString(45561,false);
                if ( settings.isLanSsid(ssid) || settings.matchesAddress(settings.getLocalAddress(),settings.getStringById(4555)) ) {
                    // -1 marks STUN as turned off because the phone is on a LAN, which is kept
                    // apart from 0 (not configured). Because the p2pRtp check above already ran,
                    // this does not clear p2pRtp.
                    PhoneSettings.rtpStun = -1;
                    settings.logEvent(5,"EVENT, turn off rtp stun on lan");
                }
            }

            settings.dnsRecordTimeout = settings.getParamInt("dnsrecordtimeout", settings.dnsRecordTimeout);

            // Priority for p2pRtp: use_fast_ice over fast_ice over p2prtp.
            PhoneSettings.p2pRtp =  settings.getParamInt("p2prtp", PhoneSettings.p2pRtp);
            PhoneSettings.p2pSignaling =  settings.getParamInt("p2psignaling", PhoneSettings.p2pSignaling);
            PhoneSettings.p2pRtp =  settings.getParamInt("fast_ice", PhoneSettings.p2pRtp);
            PhoneSettings.p2pRtp =  settings.getParamInt("use_fast_ice", PhoneSettings.p2pRtp);
            PhoneSettings.p2pRtpEncrypt =  settings.getParamInt("p2prtpencryt", PhoneSettings.p2pRtpEncrypt);

            if (PhoneSettings.p2pRtp<1)
                settings.logEvent(5,"EVENT, not using p2prtp");

            settings.aqTest =  settings.getParamInt("aqtest", settings.aqTest);
            // The aqtest setting runs after all STUN and P2P keys, so it forces both off no matter
            // what they said.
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
            // Only whether any of these codec keys is present matters, not its value. The check
            // runs before the codec keys are read, and any listed key turns the low-codec
            // allowance off.
            if (PhoneSettings.alwaysAllowLowCodec==1) {
                // any explicit codec setting turns this off
                String ssid="";
                // The variable is only a flag here: any non-empty string means a codec key was
                // found.
                if (settings.getParam("useg729", "").length()>0) ssid="falsea";
                else if (settings.getParam("use_g729", "").length()>0) ssid="falsea";
                else if (settings.getParam("use_pcmu", "").length()>0) ssid="falsea";
                else if (settings.getParam("usepcmu", "").length()>0) ssid="falsea";
                else if (settings.getParam("use_pcma", "").length()>0) ssid="falsea";
                else if (settings.getParam("use_opus", "").length()>0) ssid="falsea";
                else if (settings.getParam("use_opuswb", "").length()>0) ssid="falsea";
                else if (settings.getParam("use_opusuwb", "").length()>0) ssid="falsea";
                else if (settings.getParam("use_speexwb", "").length()>0) ssid="falsea";
                else if (settings.getParam("usespeex", "").length()>0) ssid="falsea";
                else if (settings.getParam("use_speexuwb", "").length()>0) ssid="falsea";
                else if (settings.getParam("use_gsm", "").length()>0) ssid="falsea";
                else if (settings.getParam("use_ilbc", "").length()>0) ssid="falsea";
                if (ssid.length()>0)
                    PhoneSettings.alwaysAllowLowCodec = 0;
            }

            settings.useG729 =  settings.getParamInt("useg729", settings.useG729);
            settings.useG729 =  settings.getParamInt("use_g729", settings.useG729);
            settings.playRing =  settings.getParamInt("playring", settings.playRing);
            settings.playDisc =  settings.getParamInt("playdisc", settings.playDisc);
            settings.idleSeconds =  settings.getParamLong("idleseconds", settings.idleSeconds);
            // For each codec, the underscore spelling is read second and wins.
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
            // The default of 2 leaves allowRecall as is. 0 caps it at 1, and 1 raises it to at
            // least 3. The allowrecall key read next overrides both.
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
            // Jitter size must be 0 to 6. Anything outside falls back to 3.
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
            // Applied with the trimmed value read just above.
            settings.setLocalIp(settings.localIp);
            settings.bindToLocalIp =  settings.getParamInt("bindtolocalip", settings.bindToLocalIp);
            settings.bindIp =  settings.getParam("bindip", settings.bindIp);
            settings.handleSipAlg =  settings.getParamInt("handlesipalg", settings.handleSipAlg);
            settings.disableWriteToDesktop =  settings.getParamInt("disablewritetodesktop", settings.disableWriteToDesktop);
            settings.natOpenPackets =  settings.getParamInt("natopenpackets", settings.natOpenPackets);
            // Media streaming keys are read only at license level 40 or higher. Below that they
            // are ignored, with a warning when either target key is set.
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

            // Extra accounts need license level above 30, a different threshold from streaming (40
            // and up) and voicemail (30 and up).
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
            settings.maxLines =  settings.getParamInt("maxlines", settings.maxLines);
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
            settings.hideUsernamePwdInput =  settings.getParamBool("hideusernamepwdinput", settings.hideUsernamePwdInput);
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
            // holdtype wins over holdtypeonhold.
            settings.holdType =  settings.getParamInt("holdtype", settings.holdType);

            settings.muteOnHold =  settings.getParamInt("muteonhold", settings.muteOnHold);
            settings.holdExplicit =  settings.getParamInt("holdexplicite", settings.holdExplicit);
            settings.defMute =  settings.getParamInt("defmute", settings.defMute);
            settings.defSetMuted =  settings.getParamInt("defsetmuted", settings.defSetMuted);
            settings.defSetHolded =  settings.getParamInt("defsetholded", settings.defSetHolded);
            PhoneSettings.allowCallRedirect =  settings.getParamInt("allowcallredirect", PhoneSettings.allowCallRedirect);
            PhoneSettings.upnpNat =  settings.getParamInt("upnpnat", PhoneSettings.upnpNat);

            PhoneSettings.checkVolumeLevel =  settings.getParamInt("checkvolumelevel", PhoneSettings.checkVolumeLevel);

            // focusAudio gets a default from the comm device setting: 0 gives 1 and 1 gives 2. The
            // focusaudio key read later overrides it.
            int commDevice=settings.getParamInt("usecommdevice", PhoneSettings.useCommDevice);
            PhoneSettings.useCommDevice = commDevice;
            if (commDevice==0)
                settings.focusAudio = 1;
            else if (commDevice==1)
                settings.focusAudio = 2;

            // default for the same call check
            if (PhoneSettings.disableSameCall<0) {
                // A negative value means not set yet, and the flags are checked in priority order.
                // If none is set, the value stays negative unless the disablesamecall key gives
                // one.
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

            // An explicit voicerecording key is persisted only when it changed. Without it, the
            // saved value is restored and only replaced when it is below 1 and differs. For
            // example saved 0 with current 1 saves 1, and saved 2 is kept.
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

            // Applied after the persistence step, so the Android override changes the live value
            // but not the saved lastepvoicerecording.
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
            // Synchronized recording needs audio streams level 3 or more. Below that it is forced
            // off whatever was configured.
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
            // Timer values below 1 fall back to 10.
            if (settings.timer<1)
                settings.timer = 10;
            settings.timer2 = settings.getParamLong("timer2", settings.timer2);
            // timer2 must be 1 to 1000, otherwise it becomes 10.
            if (settings.timer2<1 || settings.timer2>1000)
                settings.timer2 = 10;
            // The interval is derived only for non-default values, e.g. timer2=5 gives 60000. At
            // 10 the existing interval is left unchanged.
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

            PhoneSettings.charset_sip = settings.getParam("charset", PhoneSettings.charset_sip);
            PhoneSettings.charset_sip = settings.getParam("charset_sip", PhoneSettings.charset_sip);
            PhoneSettings.charset_bytes = settings.getParam("charset_bytes", PhoneSettings.charset_bytes);
            PhoneSettings.charset_media = settings.getParam("charset_media", PhoneSettings.charset_media);

            if (PhoneSettings.charset_sip.length()>0) {
                try {
                    // An unsupported UTF-8 falls back to ISO-8859-1, and any other unsupported
                    // name falls back to UTF-8. If the fallback is unsupported too, the charset is
                    // emptied.
                    if (Charset.isSupported(PhoneSettings.charset_sip)==false) {
                        if (PhoneSettings.charset_sip.equalsIgnoreCase("UTF-8"))
                            PhoneSettings.charset_sip = "ISO-8859-1";
                        else
                            PhoneSettings.charset_sip = "UTF-8";

                        if (Charset.isSupported(PhoneSettings.charset_sip)==false)
                            PhoneSettings.charset_sip = "";
                    }
                } catch (Throwable  e) {
                    // Charset.isSupported throws for an illegal name. That lands here, and the
                    // configured name is kept as it was.
                    settings.logDebugException(5,"phone.charset_sip not supported",e);
                }
            }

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
            PhoneSettings.hasgui = settings.getParamBool("hasgui", PhoneSettings.hasgui);
            settings.localAddrFromSock = settings.getParamInt("localaddrfromsock", settings.localAddrFromSock);
            settings.udpConnect = settings.getParamInt("udpconnect", settings.udpConnect);
            settings.optionsAnswer = settings.getParamInt("optionsanswer", settings.optionsAnswer);

            settings.voicemail = settings.getParamInt("voicemail", settings.voicemail);
            settings.voicemailFailed = settings.getParamInt("voicemailfailed", settings.voicemailFailed);
            int adbTlc=settings.getParamInt("adbtlc", 0);
            if (adbTlc==741)
                phone.API_SetBChange();
            else if (adbTlc==914)
                phone.API_SetAChange();

            // Voicemail needs license level 30 or higher. Below that it is forced off after being
            // read.
            if (settings.licenseLevel<30)
                settings.voicemail=0;

            PhoneSettings.voicemailNum = settings.getParam("voicemailnum", PhoneSettings.voicemailNum);
            // Read after the register handling, so an explicit mustconnect key overrides what
            // register="2" or "false" set.
            settings.mustConnect = settings.getParamBool("mustconnect", settings.mustConnect);
            settings.preferUserSettings = settings.getParamBool("preferusersettings", settings.preferUserSettings);
            settings.hasHold = settings.getParamBool("hashold", settings.hasHold);
            settings.hasMute = settings.getParamBool("hasmute", settings.hasMute);
            settings.checkSrvRecords = settings.getParamInt("checksrvrecords", settings.checkSrvRecords);
            settings.checkMultiARecords = settings.getParamInt("checkmultiarecords", settings.checkMultiARecords);
            settings.dnsCanFailover =  settings.getParamInt("dnscanfailower", settings.dnsCanFailover);
            // srvcanfailower wins over dnscanfailower.
            settings.dnsCanFailover =  settings.getParamInt("srvcanfailower", settings.dnsCanFailover);
            settings.srvAllWeight =  settings.getParamInt("srvallweight", settings.srvAllWeight);
            settings.hasRedial = settings.getParamBool("hasredial", settings.hasRedial);
            settings.useAudioDevicePlayback = settings.getParamBool("useaudiodeviceplayback", settings.useAudioDevicePlayback);
            settings.checkMicrophone = settings.getParamInt("checkmicrophone", settings.checkMicrophone);
            // checkMicrophone 2 turns on recording through the audio device and -1 turns it off.
            // Other values leave useAudioDeviceRecord as it was.
            if (settings.checkMicrophone==2)
                settings.useAudioDeviceRecord = true;
            else if (settings.checkMicrophone==-1)
                settings.useAudioDeviceRecord = false;

            if (settings.getParam("useaudiodevicerecord", "").length()>0) {
                settings.useAudioDeviceRecord = settings.getParamBool("useaudiodevicerecord", settings.useAudioDeviceRecord);
                String prop2=settings.getParam("useaudiodevicerecord","");
                // For a boolean value, checkMicrophone is moved only where it would contradict the
                // flag: -1 becomes 0 when enabled, and 2 becomes 1 when disabled.
                if (prop2.equalsIgnoreCase("false") || prop2.equalsIgnoreCase("true")) {
                    if (settings.useAudioDeviceRecord && settings.checkMicrophone==-1)
                        settings.checkMicrophone=0;
                    else if (!settings.useAudioDeviceRecord && settings.checkMicrophone==2)
                        settings.checkMicrophone=1;
                } else if (prop2.equals("-1") || prop2.equals("0") || prop2.equals("1") || prop2.equals("2")) {
                    int video3=PhoneSettings.parseInt(prop2,-2);
                    switch (video3) {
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
            // Turning SIP keep-alive off overrides keepaliveival and sets the interval to 0.
            boolean sipKeepAlive=settings.getParamBool("sipkeepalive", true);
            if (sipKeepAlive==false)
                settings.keepAliveInterval = 0;
            settings.rtpKeepAliveInterval = settings.getParamLong("rtpkeepaliveival", settings.rtpKeepAliveInterval);
            settings.keepAliveType = settings.getParamInt("keepalivetype", settings.keepAliveType);
            settings.presenceExpire = settings.getParamLong("presenceexpiresec", settings.presenceExpire);
            settings.presenceExpire = settings.getParamLong("presenceexpire", settings.presenceExpire);
            settings.ringTimeout = settings.getParamLong("ringtimeot", settings.ringTimeout);
            // ringtimeout wins over ringtimeot.
            settings.ringTimeout = settings.getParamLong("ringtimeout", settings.ringTimeout);
            settings.callTimeout = settings.getParamLong("calltimeout", settings.callTimeout);
            // A timeout below 1 means no configured limit, and the cap becomes 18 hours:
            // 1000*60*60*18 = 64,800,000, which still fits in an int.
            if (settings.callTimeout<1)
                settings.maxCallDuration = 1000*60*60*18; // 18hours
            else
                settings.maxCallDuration = settings.callTimeout;

            settings.hasIncomingCallPopup = settings.getParamBool("hasincomigcall", settings.hasIncomingCallPopup );
            settings.hasIncomingCallPopup = settings.getParamBool("hasincomingcall", settings.hasIncomingCallPopup );
            // Three spellings of the same setting; the last present one wins.
            settings.hasIncomingCallPopup = settings.getParamBool("hasincomingcallpopup", settings.hasIncomingCallPopup );
            // The numeric key wins over the three boolean keys above. 1 or more means on and 0
            // means off. Absent (-1) or any other negative keeps the boolean result.
            int incCallPopup=settings.getParamInt("incomingcallpopup",-1);
            if (incCallPopup>=1) {
                settings.hasIncomingCallPopup=true;
            } else if (incCallPopup==0) {
                settings.hasIncomingCallPopup=false;
            }

            settings.hasLogo = settings.getParamBool("haslogo", settings.hasLogo);
            settings.stereoMode = settings.getParamBool("stereomode", settings.stereoMode);
            settings.startRecordingFirst = settings.getParamBool("startrecordingfirst", settings.startRecordingFirst );

            settings.enableAecOnMac = settings.getParamBool("enableaeconmac", settings.enableAecOnMac );
            settings.opusOnMac32bit = settings.getParamBool("opusonmac32bit", settings.opusOnMac32bit );

            settings.sendRtpOnMuted = settings.getParamBool("sendrtponmuted", settings.sendRtpOnMuted );
            settings.checkHeadset = settings.getParamBool("checkheadset", settings.checkHeadset );
            PhoneSettings.fcmSent = settings.getParamInt("fcmsent", PhoneSettings.fcmSent );
            settings.sendRtpOnFailed = settings.getParamInt("sendrtponfailed", settings.sendRtpOnFailed );
            settings.sendRtpOnDisabled = settings.getParamInt("sendrtpondisabled", settings.sendRtpOnDisabled );

            String messageDlg = settings.getParam("messagedlg", "");
            // showConfirmDialog is modal, so loading stops here until the user closes the message.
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
            // vadStat 1 is promoted to 2 on slow hardware (slowness score above 1500).
            if (settings.vadStat==1) {
                if (settings.getSlownessScore()>1500)
                    settings.vadStat = 2;
            }

            // Statistics at level 2 or more need VAD at least 4. A vad of 1, or already 4 or more,
            // is left alone. The vad keys read next can still override this.
            if (settings.vadStat>1 && settings.vad<4 && settings.vad!=1)
                settings.vad = 4;

            settings.vad = settings.getParamInt("alwaysvad", settings.vad);
            settings.vad = settings.getParamInt("vad", settings.vad);

            settings.forceVad = settings.getParamInt("forcevad", settings.forceVad);
            settings.vadByLine = settings.getParamInt("vadbyline", settings.vadByLine);
            settings.proximitySensor = settings.getParamInt("proximitysensor", settings.proximitySensor);

            settings.plc = settings.getParamBool("plc", settings.plc);
            settings.aec = settings.getParamInt("aec", settings.aec);

            // aec2 defaults to 1. Below 1 disables fast AEC. Above 1 sets it to 2, and above 2
            // also sets aecVolume 2. At exactly 1, fast AEC becomes 2 only when aec is above 2.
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

            // Fast mode 1 cannot be used when AEC is on but not supported, so it moves to 2.
            if (settings.aecFast==1) {
                if (settings.aec>0 && settings.isAecSupported()==false)
                    settings.aecFast = 2;
            }

            settings.aecFast = settings.getParamInt("aec_fast", settings.aecFast);
            settings.aecVolume = settings.getParamInt("aec_volume", settings.aecVolume);
            // Fast mode 1 needs AEC itself enabled. After the explicit aec_fast key this may still
            // clear it.
            if (settings.aec<1 && settings.aecFast==1)
                settings.aecFast = 0;

            settings.denoise = settings.getParamInt("denoise", settings.denoise);
            settings.silenceSupress = settings.getParamInt("silencesupress", settings.silenceSupress);
            // -1 means automatic and resolves to 0. It becomes 1 only on a slow, low-bandwidth
            // link, unless the force value (still the pre-load one here) is 0.
            if (settings.silenceSupress==-1) {
                settings.silenceSupress = 0; // default 0

                if (settings.getSlownessScore()>1000 && settings.getBandwidthLevel()<1)
                    if (settings.silenceSupressForce!=0) {
                        phone.PutToDebugLog(5, "EVENT, auto enable silence supress on slow network");
                        settings.silenceSupress = 1;
                    }
            }

            // The force setting is applied last and wins over both the explicit and the automatic
            // silence suppression value. Other force values leave it unchanged.
            settings.silenceSupressForce = settings.getParamInt("silencesupressforce", settings.silenceSupressForce);
            if (settings.silenceSupressForce==0)
                settings.silenceSupress = 0;
            else if (settings.silenceSupressForce==1)
                settings.silenceSupress = 1;

            // Slowness above 2000 raises low CPU mode to 3. A mode already at 3 or more is not
            // touched.
            if (PhoneSettings.lowCpuMode<3) {
                if (settings.getSlownessScore()>2000)
                    PhoneSettings.lowCpuMode=3;
            }

            settings.agc = settings.getParamInt("agc", settings.agc);
            settings.denoise = settings.getParamInt("denoise", settings.denoise);
            // The fallback is the current silenceSupress, not the previous silenceSupressFast, so
            // fast suppression follows the normal setting unless set on its own.
            settings.silenceSupressFast = settings.getParamInt("silencesupress_fast", settings.silenceSupress);
            settings.agc = settings.getParamInt("agc", settings.agc);
            settings.agcFast = settings.getParamInt("agc_fast", settings.agcFast);
            // Runs after all processing keys are read, so an unsupported AEC below level 3 zeroes
            // AEC, denoise, silence suppression and AGC even when they were configured.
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
            settings.hasVolume = settings.getParamInt("hasvolume", settings.hasVolume);

            // "false" hides the volume controls. "true" raises hasVolume to at least 1 and keeps
            // any higher level. Other values change nothing.
            String hasSettings = settings.getParam("displayvolumecontrols", "");
            if (hasSettings.equalsIgnoreCase("false"))
                settings.hasVolume = 0;
            else if (hasSettings.equalsIgnoreCase("true")) {
                if (settings.hasVolume<1)
                    settings.hasVolume = 1;
            }

            int chatMode = settings.getParamInt("haschat",-2);
            int setTextMessaging = settings.getParamInt("textmessaging",-2);
            // -2 means absent. An explicit textmessaging of -1 or more wins. Otherwise haschat
            // maps 4 to -1, 3 to 6, 2 to 5, 1 to 3 and 0 to 0, and other haschat values change
            // nothing.
            if (setTextMessaging>=-1) {
                PhoneSettings.textMessaging = setTextMessaging;
            } else if (chatMode>=0) {
                if (chatMode==4)
                    PhoneSettings.textMessaging = -1;
                else if (chatMode==3)
                    PhoneSettings.textMessaging = 6;
                else if (chatMode==2)
                    PhoneSettings.textMessaging = 5;
                else if (chatMode==1)
                    PhoneSettings.textMessaging = 3;
                else if (chatMode==0)
                    PhoneSettings.textMessaging = 0;
            }

            settings.hasCall = settings.getParamInt("hascall", settings.hasCall);
            settings.volumeIcons = settings.getParamInt("volumeicons", settings.volumeIcons);
            settings.pwdEncrypted = settings.getParamInt("pwdencrypted", settings.pwdEncrypted);
            PhoneSettings.encryptionMethod = settings.getParamInt("encryptionmethod", PhoneSettings.encryptionMethod);
            PhoneSettings.encryptionSeries = settings.getParamInt("encryptionseries", PhoneSettings.encryptionSeries);
            // Series settings are applied only for series above 1.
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
            // Without automatic config saving, the save checkbox is hidden.
            if (settings.autoCfgSave==0)
                phone.jCheckBox1.setVisible(false);

            settings.unlockPhone = settings.getParamBool("unlockphone", settings.unlockPhone);
            settings.multilineGui= settings.getParamBool("multilinegui", settings.multilineGui);
            settings.handleAppletStop = settings.getParamBool("handleappletstop", settings.handleAppletStop);
            settings.cpuAlwaysPartialLock = settings.getParamBool("cpualwayspartiallock", settings.cpuAlwaysPartialLock);
            settings.cpuPartialLock = settings.getParamBool("cpupartiallock", settings.cpuPartialLock);

            settings.autoMute = settings.getParamInt("automute", settings.autoMute);
            settings.autoAccept = settings.getParamBool("autoaccept", settings.autoAccept);
            // Lowercased with the phone locale so later comparisons do not depend on case.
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

            int rejectOnVoipBusyMode=3;
            // Considered only when the key is present. Mode 3 resolves to 0 when the slowness
            // score is below 770, otherwise 1. Only 0 turns rejectOnBusy on.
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
            // Read after rejectonvoipbusy, so an explicit rejectonbusy key overrides it.
            settings.rejectOnBusy = settings.getParamBool("rejectonbusy", settings.rejectOnBusy);
            settings.maxSimCalls = settings.getParamInt("maxsimcalls", settings.maxSimCalls);
            settings.autoHold = settings.getParamInt("autohold", settings.autoHold);
            settings.detectDtmf = settings.getParamInt("detectdtmf", settings.detectDtmf);

            // Absent (-1) leaves forwarding and answer settings unchanged, and so do values of 6
            // and above.
            int autoAnswerForward=settings.getParamInt("autoanswer_forward",-1);
            if (autoAnswerForward>=0) {
                // Modes 0 and 1 clear all forwarding. They differ only in whether calls are
                // accepted automatically.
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
                    // Always-forward takes the first non-empty target from busy, the general
                    // forward number, then no-answer. No-answer forwarding itself is not cleared
                    // in this mode.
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
                    // Mode 3 takes its target from always-forward, then busy forward, and then
                    // clears always-forward.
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
                    // Modes 4 and 5 set autoIgnore 1 and 2. The no-answer target is kept.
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
            // A countdown kept in storage: each load lowers it by one and saves it, so a value of
            // 3 lasts three loads and then stays 0.
            if (PhoneSettings.xdidChange>0) {
                PhoneSettings.xdidChange--;
                settings.saveParamInt("xdidchange", PhoneSettings.xdidChange);
            }

            settings.recAudioBuffers = settings.getParamInt("recaudiobuffers", settings.recAudioBuffers);
            settings.recAudioMode = settings.getParamInt("recaudiomode", settings.recAudioMode);

            settings.polling = settings.getParamInt("polling", settings.polling);
            settings.polling = settings.getParamInt("jsscriptpoll", settings.polling);
            // The snapshot is taken after both polling keys, so it holds the final configured
            // value.
            settings.defaultPolling = settings.polling;
            settings.events = settings.getParamInt("events", settings.events);
            settings.events = settings.getParamInt("jsscriptevents", settings.events);
            settings.events = settings.getParamInt("jsscriptevent", settings.events);
            settings.events = settings.getParamInt("javascriptevents", settings.events);

            settings.setFinalCodec = settings.getParamInt("setfinalcodec", settings.setFinalCodec);

            settings.dtmfMode = settings.getParamInt("dtmfmode", settings.dtmfMode);
            settings.dtmfWait = settings.getParamInt("dtmfwait", settings.dtmfWait);
            settings.callReceiver = settings.getParamInt("callreceiver", settings.callReceiver);

            // -2 means absent. -1 and 1 set callReceiver to -1 and 2. 0 sets it to 1 unless it is
            // already 0.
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
            // The same key is read twice, once as a string and once as an int, into two separate
            // fields.
            settings.sendEarlyDtmf = settings.getParamInt("sendearlydtmf", settings.sendEarlyDtmf);
            settings.pcmaEncMode = settings.getParamInt("pcmaencmode", settings.pcmaEncMode);
            settings.mediaTimeout = settings.getParamLong("mediatimeout", settings.mediaTimeout);
            // With the media timeout off, the notify value falls back to 0 instead of keeping its
            // previous value.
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

            PhoneSettings.OFFLINE_CHAT = settings.getParamInt("offlinechat", PhoneSettings.OFFLINE_CHAT);
            // The offlinechat key is read both as a number and as a string into different fields.
            PhoneSettings.offlineemail = settings.getParam("offlinechat", PhoneSettings.offlineemail).trim();
            PhoneSettings.BASE64_MESSAGES = settings.getParamInt("base64chat", PhoneSettings.BASE64_MESSAGES);

            String sendearlymedia=settings.getParam("sendearlymedia", "");
            // "true" gives 5 and "false" gives 2. A number n above 0 is stored as n+3 (for example
            // 2 becomes 5), and 0 stays 0.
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

                // earlymedia is consulted only when sendearlymedia was not "true" or "false", and
                // then overrides the numeric result.
                settings.sendEarlyMedia = settings.getParamInt("earlymedia", settings.sendEarlyMedia);
            }

        } catch (Throwable e) {
            // Any failure ends the rest of this block. Fields already set stay set, and initState
            // 3 records that loading stopped partway.
            settings.initState = 3;
            settings.logException(3, "init 0", e);
        }
    }
}
