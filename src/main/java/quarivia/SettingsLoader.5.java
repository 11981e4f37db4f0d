package quarivia;
import java.net.URLEncoder;
import javax.swing.JOptionPane;

/**
 * Copies configuration parameters into the shared PhoneCore statics and the PhoneCore instance
 * held in settings, and shows or hides the video buttons to match the result.
 */
public class SettingsLoader {

    /**
     * Both fields start out null and must be set before applyConfiguration runs. If either is
     * null, every block below throws and is silently skipped.
     */
    QuariVia phone = null;
    PhoneCore settings = null;

    /**
     * Runs five independent try blocks in a fixed order. Each block swallows any Throwable, so a
     * failure leaves the earlier blocks applied and still lets the later ones run. Later blocks
     * read values that earlier ones settle, such as useEncryption, transport, capabilityLevel and
     * hasVideo, so keep the order.
     */
    private void applyConfiguration() {
        try {
            phone.PutToDebugLog(5, "EVENT, " + settings.tag + " trigger txr");
            // licenseState 1 means the check failed, and userAborted picks which message is shown.
            // 2 means it passed. Any other value shows no dialog. The dialogs are modal, so the
            // rest of the configuration waits until the user closes them.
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
            // The tunneling default is worked out here from the currTunneledCall value held before
            // the "currtunneledcall" parameter is read below. It stays 1 unless tunneling was
            // already 2 or more, which keeps 2. It drops to 0 only when currTunneledCall is above
            // 102 and canTunnel() is false.
            int default_usetunneling = 1;
            if (settings.currTunneledCall <= 102 || PhoneCore.canTunnel()) {
                if (PhoneCore.useTunneling >= 2) {
                    default_usetunneling = 2;
                }
            } else {
                default_usetunneling = 0;
            }
            // encryptionMode 1 reads the setting from the parameters, 0 forces it off and 2 forces
            // it on. Any other value leaves useEncryption as it was.
            if (settings.encryptionMode == 1) {
                // The first of the four alternate names with a non-empty value wins. If all four
                // are empty, the current useEncryption is passed as the fallback.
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
            // With encryption on and no tunnel address, stunMode is reset to 0, but only when it
            // is below 5. Values of 5 and above are kept.
            if (PhoneCore.useEncryption) {
                if (PhoneCore.tunnelAddress.length() < 1) {
                    if (PhoneCore.stunMode < 5) {
                        PhoneCore.stunMode = 0;
                    }
                }
            }

            // This is read only after default_usetunneling is fixed above, so a new value takes
            // effect on the next call.
            settings.currTunneledCall = settings.getIntParam("currtunneledcall", settings.currTunneledCall);

            // An explicit "usetunneling" parameter replaces the computed default.
            PhoneCore.useTunneling = settings.getIntParam("usetunneling", default_usetunneling);
            // Only the value 1 is checked here. A value of 2 is kept even when there is nothing to
            // tunnel to.
            if (PhoneCore.useTunneling == 1) {
                //----------- disable tunneling if there is nothing to tunnel to ----------------------
                if (!(PhoneCore.tunnelType == 21 && PhoneCore.useEncryption && settings.secureTunnelHost.length() >= 1)) {
                    if (PhoneCore.tunnelAddress.length() < 1) {
                        // Tunneling is disabled when no server is set, or when both the auth
                        // username and the username are empty.
                        if (phone.GetFieldServer().length() < 1 || (phone.GetFieldAuthusername().length() < 1 && phone.GetFieldUsername().length() < 1)) {
                            phone.PutToDebugLog(5, "EVENT,disable tunneling 1");
                            PhoneCore.useTunneling = 0;
                        }
                    }
                }
            }
        } catch (Throwable t9) {
        }

        //------------------- encryption & transport -----------------------------
        try {
            // A server that matches wsServerPattern moves any transport below 3 to 7, while 3 and
            // above are kept. It also raises capabilityLevel to at least 40, which the video check
            // at the end requires.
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

            // Run modes 3 to 5 force encryptionMode to 2. useEncryption has already been decided
            // in the first block, so it does not change during this call.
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
            // Each read falls back to the previous value, so when both names are given the second
            // one wins. For example, networkspeed=2 with cfgnetworkspeed=4 gives 4.
            settings.networkSpeed = settings.getIntParam("networkspeed", settings.networkSpeed);
            settings.networkSpeed = settings.getIntParam("cfgnetworkspeed", settings.networkSpeed);
            settings.cpuSpeed = settings.getIntParam("cpuspeed", settings.cpuSpeed);
            settings.cpuSpeed = settings.getIntParam("cfgcpuspeed", settings.cpuSpeed);
            settings.qos = settings.getIntParam("setqos", settings.qos);
        } catch (Throwable t9) {
        }

        //-------- getting and extracting some text params -----------------------------------------
        try {
            // This has its own try so that a failure while reading the header does not skip the
            // text parameters that follow.
            try {
                String customsipheader = settings.getStringParam("customsipheader", "").trim();
                if (customsipheader.length() > 0) {
                    // The header is appended to customSipHeaders rather than replacing it.
                    settings.customSipHeaders = settings.appendHeader(settings.customSipHeaders, customsipheader);
                } else {
                    // "null" is the marker for "not given". An absent property and a literal
                    // "null" value, in any letter case, are both ignored.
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

            // Unlike the reads further down, these keep their current value when the parameter is
            // absent.
            settings.apiKey = settings.getStringParam("apikey", settings.apiKey).trim();
            settings.serverApiKey = settings.getStringParam("serverapikey", settings.serverApiKey).trim();
            settings.serverApiUrl = settings.getStringParam("serverapiurl", settings.serverApiUrl).trim();
            settings.archive = settings.getStringParam("archive", settings.archive).trim();

            // The three salt names chain as fallbacks, so apiv2md5salt beats serverapisalt, which
            // beats serversalt.
            PhoneCore.serverSalt = settings.getStringParam("serversalt", PhoneCore.serverSalt);
            PhoneCore.serverSalt = settings.getStringParam("serverapisalt", PhoneCore.serverSalt);
            PhoneCore.serverSalt = settings.getStringParam("apiv2md5salt", PhoneCore.serverSalt);
            // These default to "" rather than to their current value, so an absent parameter
            // clears them on every call.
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
            // When only one of the two file transfer addresses is given, it is copied into the
            // other. When both or neither are set, nothing changes.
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

        } catch (Throwable t33) {
        }
        //------------------- video and screenshare -----------------------------
        try {
            // The video parameters are applied only when video is enabled and
            // isVideoConfigAllowed() agrees. Otherwise only the final visibility check below
            // touches hasVideo.
            if (PhoneCore.videoEnabled) {
                if (settings.isVideoConfigAllowed()) {
                    PhoneCore.hasVideo = settings.getBoolParam("has_video", PhoneCore.hasVideo);
                    // -1 marks "not given". The older "video" value is mapped only when cfgvideo
                    // is absent: 0 or less becomes 2, 1 becomes 6, and 2 or more becomes 8. An
                    // explicit cfgvideo always wins.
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

                    // The four auto fields are preset first. Modes 2, 4 and 6 keep these presets,
                    // while 8 and 10 overwrite them. Every other mode falls to default, which
                    // clears hasVideo.
                    if (cfgvideo >= 0) {
                        //---------- preset defaults for the video mode ---------
                        PhoneCore.cfgVideo = cfgvideo;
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
                                // Modes 8 and 10 also restart the last-video bookkeeping at the
                                // current time.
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
                    // The explicit video parameters are read when video is on, or when cfgvideo is
                    // above 2, even if the preset switch cleared hasVideo.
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
                        // The codec payload fields are copied from the video payload fields, so
                        // both sets stay equal after this point.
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
                        settings.sprop2 = settings.getStringParam("sprop", settings.sprop2);
                        // A positive fps or level replaces both sprop values with "d", whatever
                        // the parameters said.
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
                        // Only a non-empty webcam name is URL-encoded as UTF-8.
                        if (settings.videoWebcamName.length() > 0) {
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
                                // Mode 7 sets only minimums. For example, video_autoaccept=2
                                // becomes 5, while 4 is kept. It also turns hasVideo back on after
                                // the first switch cleared it.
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
                                // Mode 10 forces autoAccept and autoSendOnRec to 15 whatever the
                                // parameters say, and only raises sendSdp and autoSend to their
                                // minimums.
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
        } catch (Throwable t33) {
        }
        //------ show or hide the video buttons ------
        try {
            // This runs even if the video block threw. The buttons stay visible only when video is
            // enabled, capabilityLevel is at least 40 and canShowVideo() agrees.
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
                // Once the buttons are shown, at least one video path must be active. Both auto
                // fields are reset only when both are below 1. If just one is below 1, neither
                // changes.
                if (settings.videoSendSdp < 1) {
                    settings.videoSendSdp = 1;
                }
                if (settings.videoAutoAccept < 1 && settings.videoAutoSend < 1) {
                    settings.videoAutoAccept = 5;
                    settings.videoAutoSend = 1;
                }
            }
        } catch (Throwable t5) {
        }
    }
}
