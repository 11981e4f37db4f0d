/*
 * Holds the phone's configuration as public fields, and keeps a layered parameter store whose
 * lookups try values set at run time before the saved settings file. getParam reads customSettings
 * first and then the saved settings, which getSavedSettings loads from disk on first use and
 * caches; the typed getters parse that text and fall back to the given default. setParameter and
 * saveParam write values back, and saveParam rewrites the whole settings file when autoCfgSave is
 * above 0. log sends each line to the console, to an optional log file and to the log window of
 * the phone passed to attach, buffering early lines until that window exists. Static fields are
 * shared by every instance, and attach also publishes the instance that createAsyncCfgSave saves
 * from a background thread.
 */
package quarivia;

import java.awt.Color;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Hashtable;
import java.util.Locale;

/**
 * The phone's settings: every value the loader reads or writes, the parameter store (ini files,
 * command line, page URL and the saved settings) and the helpers the loader calls.
 */
public class PhoneSettings {

    /**
     * Plain public fields with their start values: instance fields belong to one settings object,
     * while the static ones are shared by every instance, PhoneCore included.
     */
    public String acceptHeader = "";
    public int acceptHoldChange = 0;
    public int acceptSrvExpire = 0;
    public String acceptText = "";
    public int accountMode = 0;
    public int ackForAuthRequest = 0;
    public int addContactToRoute = 0;
    public int aec = 0;
    public int aecBias = 0;
    public int aecFast = 0;
    public int aecFilterLength = 0;
    public int aecNative = 0;
    public int aecOrig = 0;
    public int aecRecBuffCount = 0;
    public String aecType = "";
    public int aecVolume = 0;
    public int agc = 0;
    public int agcExtra = 0;
    public int agcFast = 0;
    public int agcOrig = 0;
    public int allCallCount = 0;
    public static int allowCallRedirect = 0;
    public int allowEcho = 0;
    public String allowEventsHeader = "";
    public int allowFirstDrop = 0;
    public boolean allowHttpUserInteraction = false;
    public String allowList = "";
    public int allowRecall = 0;
    public int allowRecordRouteComma = 0;
    public int allowReplace = 0;
    public int allowRuntimeCodecChange = 0;
    public static boolean allowSameCallAlways = false;
    public static boolean allowSameCallDefault = false;
    public boolean allowServerOverride = false;
    public int allowShortPackets = 0;
    public static boolean allowSimpleUdpEncrypt = false;
    public int allowSpeedup = 0;
    public boolean allowTransferNotConnectedCalls = false;
    public int allowVendorServices = 0;
    public int allSuccCallCount = 0;
    public int altExternPublicIp = 0;
    public static int alwaysAllowLowCodec = 0;
    public static boolean androidPlatform = false;
    public int apiConnectPort = 0;
    public String apiKey = "";
    public int apiListenPort = 0;
    public boolean apiPortAutoSelect = false;
    public int apiSecondaryPort = 0;
    /**
     * The directory holding this class's jar or class tree, set by the constructor, or empty when
     * that location cannot be found.
     */
    public String appDir = "";
    public static String appName = "QuariVia";
    public static String appUrl = "";
    public int aqTest = 0;
    public String archive = "";
    public static int askForWhitelist = 0;
    public int aSpeakerMode = 0;
    public int asyncAudioOpen = 0;
    public int asyncFileSave = 0;
    public int audioBufferLength = 0;
    public int audioDeviceHash = 0;
    public int audioDeviceHash2 = 0;
    public String audioDeviceIn = "";
    public String audioDeviceOut = "";
    public String audioDeviceRing = "";
    public int audioMode = 0;
    public int audioPlayer = 0;
    public int audioPlayThread = 0;
    public int audioPlayThread2 = 0;
    public int audioQueueMaxSize = 0;
    public int audioRecorder = 0;
    public int audioRecThread = 0;
    public int authType = 0;
    public boolean autoAccept = false;
    public String autoAcceptSipHeader = "";
    public int autoCallDefault = 0;
    /**
     * Above 0, saveParam and applyDefaultSettings rewrite the settings file at once; at 0 they
     * change only memory until saveSettings is called.
     */
    public int autoCfgSave = 1;
    public int autoHold = 0;
    public int autoIgnore = 0;
    public int autoMute = 0;
    public boolean autoProvisionDisabled = false;
    public int autoProvisionLevel = 0;
    public int autoProvisionMode = 0;
    public boolean autoServerSelect = false;
    public static boolean autoTransportDetect = false;
    public static boolean autoTransportHttp = false;
    public boolean autoTransportProxyConnect = false;
    public boolean autoTransportRemoteProxyConnect = false;
    public boolean autoTransportRemoteTunnel = false;
    public boolean autoTransportTcpDirect = false;
    public boolean autoTransportTcpDirect2 = false;
    public boolean autoTransportTcpProxy = false;
    public boolean autoTransportTcpProxySocks = false;
    public boolean autoTransportTcpRemoteProxySocks = false;
    public boolean autoTransportTls = false;
    public boolean autoTransportUdp = false;
    public int autoTransportUdpPacketLoss1 = 0;
    public int autoTransportUdpPacketLoss2 = 0;
    public static long autoUnregister = 0;
    public int autoUseBluetooth = 0;
    public static String backupServer = "";
    public static String backupServerDomain = "";
    public String bargeInHeader = "";
    public static int base64Messages = 0;
    public int beepOnConnect = 0;
    public int beepOnIncoming = 0;
    public int beepType = 0;
    public String bindIp = "";
    public int bindToLocalIp = 0;
    public String blacklist = "";
    public String blfUserList = "";
    public static boolean blockSameCallAlways = false;
    public static boolean blockSameCallDefault = false;
    public static boolean blockSameCallFallback = false;
    public static boolean blockSameCallPreferred = false;
    public int brandedCodec = 0;
    public static int brandId = 0;
    public static String brandName = "";
    public static int buildType = 0;
    public int button17Mode = 1;
    public int callerIdDisplay = 0;
    public String callForwardAlways = "";
    public String callForwardNumber = "";
    public String callForwardOnBusy = "";
    public String callForwardOnNoAnswer = "";
    public int callForwardOnNoAnswerTimeout = 0;
    public int callReceiver = 0;
    public int callRetryOnReject = 0;
    public long callTimeout = 0;
    public String callTo = "";
    public String calltoOverride = "";
    public int canCloseAudioLine = 0;
    public int canCreateMultipleTcpClients = 0;
    public int canLoadG729 = 0;
    public int canLoadGsm = 0;
    /**
     * Together with a non-empty logPath, makes log append every line to quarivia.log in that
     * directory.
     */
    public boolean canLogToFile = false;
    public static boolean canOpenLogView = false;
    public boolean canTransportSwitch = false;
    public boolean canTryUdpDirectEp = false;
    public int canUseUdpNotifications = 0;
    public int capabilityLevel = 0;
    public static boolean capCodecsByDefault = false;
    /**
     * Written as cfgfileversion at the end of every saved settings file, whatever version was
     * loaded.
     */
    public int cfgFileVersion = 10;
    /**
     * Filled by storeCmdParameter; getParam does not consult this table.
     */
    public Hashtable cfgSettings = new Hashtable();
    public static int cfgVideo = 0;
    public boolean changeAudioDevImmediate = false;
    public int changeCodecForConf = 0;
    public int changeSpToRing = 0;
    public static String charset_bytes = "";
    public static String charset_media = "";
    public static String charset_sip = "";
    public boolean checkHeadset = false;
    public int checkIfSdpReceived = 0;
    public int checkLastSdpConnect = 0;
    public int checkMicrophone = 0;
    public int checkMultiARecords = 0;
    public int checkNativeCall = 0;
    public int checkSrvRecords = 0;
    public int checkSubscriptionState = 0;
    public int checkSystemHttpProxy = 0;
    public int checkTargetBranch = 0;
    public int checkViaAddress = 0;
    public static int checkVolumeLevel = 0;
    public static int checkVolumeSettings = 0;
    public int ciscoTest = 0;
    public int clearCredentialsOnUnreg = 0;
    public int codecCapMode = 0;
    public int codecFrameCount = 0;
    public int codecMode = 0;
    public boolean codecRetry = false;
    public int compactButtonLevel = 2;
    public boolean compactDefault = false;
    /**
     * Set by the constructor to .quarivia under the home directory; the last fallback directory
     * for quarivia.cfg.
     */
    public String configDir = "";
    /**
     * When non-empty, this is the saved settings file path itself and takes precedence over any
     * directory.
     */
    public String configFileName = "";
    public String configFileNameEx = "";
    public int configuredMediaEncryption = 0;
    public static int configVersion = 0;
    public static int connectionMode = 0;
    public int contactAddress = 0;
    public int contactAddressFailback = 0;
    public int contactAddressTransport = 0;
    public static String contactExportFtp = "";
    public String continuousCallTo = "";
    public boolean cpuAlwaysPartialLock = false;
    public boolean cpuPartialLock = false;
    /**
     * When above 0, performanceScore returns it instead of the cpuspeed parameter or a
     * measurement.
     */
    public int cpuSpeed = 0;
    public String currentDir = "";
    public String currentUserDirectory = "";
    public int currTunneledCall = 0;
    /**
     * First layer of getParam: values put here by setParameter win over the saved settings. It
     * also holds the userdirectory value that getSettingsFile reads directly.
     */
    public Hashtable customSettings = new Hashtable();
    public String customSipHeaders = "";
    public static boolean debug = false;
    public static Locale defaultLocale = Locale.ENGLISH;
    public String defaultPassword = "";
    public int defaultPolling = 0;
    public static String defaultServer = "";
    public String defaultServerAddress = "";
    /**
     * Filled by storeIniParameter and copied into the saved settings by applyDefaultSettings;
     * getParam does not read it.
     */
    public Hashtable defaultSettings = new Hashtable();
    public int defaultWsTransportMode = 0;
    public int defMute = 0;
    public int defSetHolded = 0;
    public int defSetMuted = 0;
    public int denoise = 0;
    public int denoiseExtra = 0;
    public int denoiseOrig = 0;
    public int detectDtmf = 0;
    public int detectLanPeers = 0;
    public String deviceAddress = "";
    public static boolean deviceSettingsEnabled = false;
    public int directMedia = 0;
    public static String directServerAddress = "";
    public static String directServerDomain = "";
    public boolean disableCallButtons = false;
    public int disableLocalhostQuery = 0;
    public int disableNagle = 0;
    public static int disableSameCall = 0;
    public int disableWbForPstn = 0;
    public int disableWbOnMac = 0;
    public int disableWriteToDesktop = 0;
    public int discCode = 0;
    public int discMode = 0;
    public int discOnIncomingRefer = 0;
    public int discOnTransfer = 0;
    public boolean displayDisplayName = false;
    public static int displayMode = 0;
    public boolean displaySipUsername = false;
    public String dndExceptions = "";
    public int dnsCanFailover = 0;
    public int dnsLookup = 0;
    public int dnsRecordTimeout = 0;
    public int doAecCalculated = 0;
    public int doAecFastManual = 0;
    public int doubleSendRtp = 0;
    public int dropDuplicatePackets = 0;
    public int dtmfMode = 0;
    public int dtmfWait = 0;
    public String email = "";
    public boolean enableAecOnMac = false;
    public int enableAudioStreams = 0;
    public static int enableBlf = 0;
    public int enableDirectCalls = 0;
    public boolean enableIpv6 = false;
    public int enableNoMicVoiceWarning = 0;
    public static int enablePresence = 0;
    public int enablePresenceSip = 0;
    public static int encryptionMethod = 0;
    public int encryptionMode = 1;
    public static int encryptionSeries = 0;
    public int encV2ProxyMode = 0;
    public int encV2TMode = 0;
    public int events = 0;
    public String exContactList = "";
    public int exitMethod = 0;
    public String exitUrl = "";
    public int extCheckLocalIp = 0;
    public static long extClockDiff = 0;
    public boolean extraFeatureEnabled = false;
    public int extraFeatureLevel = 0;
    public String extraRegisterAccounts = "";
    public Hashtable extraSettings = new Hashtable();
    public int fallbackCodec = 0;
    public boolean fastEncrypt = false;
    public static String fastEncryptKey = "";
    public byte[] fastEncryptKeyData = null;
    public static int fastExit = 0;
    public int fAutoProvisioning = 0;
    public int favorizeContactAddr = 0;
    public String fawLocalIp = "";
    public static String fcmClientId = "";
    public static String fcmGateway = "";
    public static int fcmSent = 0;
    public int featureLevel = 3;
    public static String fileTransferFtp = "";
    public static String fileTransferUrl = "";
    public static String fileTransferWeb = "";
    public String fineTuneHistory = "";
    public static String fixedCallto = "";
    public static String fixedPassword = "";
    public static String fixedServer = "";
    public static String fixedUsername = "";
    public int focusAudio = 0;
    public String forcedServerAddress = "";
    public int forceGc = 0;
    public boolean forcePushConfig = false;
    public int forceReregister = 0;
    public int forceSingleAudioStream = 0;
    public int forceVad = 0;
    public int forceWifi = 0;
    public static boolean fromExe = false;
    public String ftpAddr = "";
    public String ftpAutoProvisioning = "";
    public String ftpContacts = "";
    public int g729Codec = 0;
    public int g729LoadState = 0;
    public String gatewayAddress = "";
    public String gatewayDomainAndPort = "";
    public int geolocation = 0;
    public int getSockLocalIp = 0;
    public static boolean guiEnabled = true;
    public int h263Payload = 0;
    public int h264Payload = 0;
    public boolean handleAppletStop = false;
    public static int handleExceptions = 0;
    public int handleSipAlg = 0;
    public boolean hasAudio = false;
    public int hasCall = 0;
    public boolean hasConference = false;
    public boolean hasConnect = false;
    public static boolean hasGui = true;
    public boolean hasHold = false;
    public boolean hasIncomingCallPopup = false;
    public boolean hasMute = false;
    public boolean hasRedial = false;
    public boolean hasSubsClient = false;
    public static boolean hasVideo = false;
    public int hideAutoCalls = 0;
    public boolean hideCredentialFields = false;
    public static boolean hideServerField = false;
    public int holdExplicit = 0;
    public int holdOnTransfer = 0;
    public int holdType = 0;
    /**
     * Ends with a separator after construction, or is empty, so names can be appended directly;
     * expandPath puts it in place of a leading tilde.
     */
    public String homeDir = "";
    public int honorAirplane = 0;
    public int honorDataSaver = 0;
    public int honorDnd = 0;
    /**
     * The base address autoProvision fetches the code's .ini file from; when empty, autoProvision
     * returns at once.
     */
    public String httpAddr = "";
    public int httpContentLength = 0;
    public int httpMode = 0;
    public int httpRecStreaming = 0;
    public static String httpServerAddress = "";
    public long httpSessionTimeout = 0;
    public int httpUploadMode = 0;
    public int iconLevel = 0;
    public long idleSeconds = 0;
    public static boolean ignoreDocParams = false;
    public static int ims3gpp = 0;
    public static int ims3gppAuthUname = 0;
    public static int ims3gppMinPhoneLen = 0;
    public static int ims3gppPhoneNum = 0;
    public static int ims3gppSms = 0;
    public int incCodecFrameCount = 0;
    public int incCodecFrameCountHttp = 0;
    public int incomingCallAlert = 0;
    public boolean increasePriority = false;
    public int incRtpPort = 0;
    public static String iniFileName = "quarivia.ini";
    /**
     * While false and no log window exists, log keeps each line in logLines; once true, such lines
     * reach only the console and the file.
     */
    public boolean initialized = false;
    public int initState = 0;
    public static int instanceCount = 0;
    public int inverseTransfer = 0;
    public long invisibleSince = 0;
    public boolean invRecordRoute = false;
    public static boolean isDesktop = false;
    public static boolean isEmbedded = false;
    public static boolean isLocalized = false;
    public static boolean isService = false;
    public static boolean isStandaloneApp = false;
    public static boolean isUnixService = false;
    public static boolean isWeb = false;
    public static boolean isWinSdk = false;
    public int jitterSize = 3;
    public int jobHour = 0;
    public int jobMinute = 0;
    public String jobTime = "";
    public int jsAsyncSend = 0;
    public String jsCallbackName = "";
    public long keepAliveInterval = 0;
    public int keepAliveType = 0;
    public int keepDeviceAwakeInCall = 0;
    public int keepRecFiles = 0;
    public static boolean keepSystemLocale = false;
    public static String knownDomain = "";
    public static String knownIp = "";
    public static String labelText = "";
    public int lastCodecUsed = 0;
    public static int lastHasFcm = 0;
    public String lastOperatorCode = "";
    public String lastPresence = "";
    public int lastVoiceRecording = 0;
    public String licenseDomain = "quarivia.com";
    /**
     * Empty means unlicensed in checkLicense; any non-empty value sets licenseState to 1.
     */
    public static String licenseId = "";
    public static int licenseKind = 0;
    public int licenseLevel = 0;
    /**
     * hasFullLicense needs this at 2 together with licenseLevel of at least 50; checkLicense sets
     * only 0 or 1.
     */
    public int licenseState = 0;
    public int lineButtonCount = 0;
    public int loadableCodec = 0;
    public int loadableCodecState = 0;
    public int loadContacts = 0;
    public static int loadFailed = -1;
    public boolean loadSettingsAtStart = false;
    public int localAddrFromSock = 0;
    public static Locale locale = Locale.ENGLISH;
    /**
     * When set, getLocalAddress returns it without asking the system.
     */
    public String localIp = "";
    public String localSdpIp = "";
    public int localSdpPort = 0;
    /**
     * log drops lines whose level is above this; applyLogLevel clamps it between minLogLevel and
     * maxLogLevel. At the default 1, only lines of level 1 or lower pass.
     */
    public int logLevel = 1;
    public String logPath = "";
    public int logPolling = 0;
    public static int logToConsole = 0;
    /**
     * The value 3 turns off isAudioProcessingAllowed; any other value leaves audio processing on.
     */
    public static int lowCpuMode = 0;
    public int lowTierCodec = 0;
    public int lowTierCodecSaved = 0;
    public long maxCallDuration = 0;
    public int maxJitterPackets = 0;
    /**
     * Cap for logLevel in applyLogLevel; 0 means no cap.
     */
    public static int maxLogLevel = 0;
    public long maxLogSize = 0;
    public int maxSimCalls = 0;
    public int maxSipMessageSize = 0;
    public int maxVoiceRecDiff = 0;
    public String md5Secret = "";
    public String mediaEnchExt = "";
    public int mediaEncryption = 0;
    public long mediaTimeout = 0;
    public long mediaTimeoutNotify = 0;
    public static int messagingMode = 0;
    public int midTierCodec = 0;
    public int midTierCodecAlt = 0;
    public int midTierCodecAltSaved = 0;
    public int midTierCodecSaved = 0;
    public int minInterval = 0;
    /**
     * Floor for logLevel; applyLogLevel applies it after the cap, so it wins if the two conflict.
     */
    public static int minLogLevel = 0;
    public int mpeg4Payload = 0;
    public int multipleRtp = 0;
    public boolean mustConnect = false;
    public int muteOnHold = 0;
    public int mvideLaunchType = 0;
    public static int nativeCallIntegration = 0;
    public int natOpenPackets = 0;
    public int natOpenPacketType = 0;
    public boolean needUnregister = false;
    public int networkSpeed = 0;
    public int newDialogForRefer = 0;
    public static boolean noDefaultSettings = false;
    public static int normalizeNumber = 0;
    public int noStopRing = 0;
    public String numRewriteRules = "";
    public String numRewriteRulesAdv = "";
    public static int offlineChat = 0;
    public static String offlineemail = "";
    public String oldFcmAccounts = "";
    public static int operationMode = 0;
    public String operatorCode = "";
    public int optimizeCodecOnConf = 0;
    public int optionsAnswer = 0;
    public int opusAutoBiw = 0;
    public int opusCfgBitrate = 0;
    public int opusCfgBw = 0;
    public int opusCfgComplexity = 0;
    public int opusCfgDtx = 0;
    public int opusCfgFec = 0;
    public int opusCfgLoss = 0;
    public int opusCfgSampleRate = 0;
    public int opusCfgVbr = 0;
    public int opusChannels = 0;
    public String opusExt = "";
    public boolean opusOnMac32bit = false;
    public int opusPayload = 0;
    public int opusSwbPayload = 0;
    public int opusUwbPayload = 0;
    public int opusWbPayload = 0;
    public static int p2pRtp = 0;
    public static int p2pRtpEncrypt = 0;
    public static int p2pSignaling = 0;
    public static String packageName = "";
    public static String passPhrase = "";
    public int passwordEncoding = 0;
    public String passwordHash = "";
    public int pastMaxCallCount = 0;
    public int pcmaEncMode = 0;
    public static String platform = "";
    public static int platformType = 0;
    public int playbackStreamFormat = 0;
    public int playDisc = 0;
    public int playDtmfSound = 0;
    public int playRing = 0;
    public boolean plc = false;
    public boolean plcDefault = false;
    public int plcOrig = 0;
    public int polling = 0;
    public boolean prack = false;
    public static String preconfigServerAddress = "";
    public int preferredTransport = 0;
    public boolean preferUserServerAddress = false;
    public boolean preferUserSettings = false;
    public int preinitWinAudio = 0;
    public boolean premiumFeatureEnabled = false;
    public long presenceExpire = 0;
    public String presenceUserList = "";
    public String presetPassword = "";
    public static String presetServerAddress = "";
    public String presetUsername = "";
    public static int prevConfigVersion = 0;
    public static String productName = "QuariVia";
    public String profileLevelId = "";
    public static String profilePicDownloadUrl = "";
    public static String profilePicFtp = "";
    public String profileStatusText = "";
    /**
     * Result of the last autoProvision: the serveraddress value, or empty after any failure.
     */
    public String provisionedServer = "";
    public int proximitySensor = 0;
    public String proxyAddress = "";
    public String proxyPassword = "";
    public String proxyUsername = "";
    public int ptime = 0;
    public boolean pushConfigLoaded = false;
    public static int pushNotifications = 0;
    public int pushType = 0;
    public int pwdEncrypted = 0;
    public int qos = 0;
    public static String quariviaForVideoUrl = "";
    public int quariviaToJsMode = 0;
    public String rDeviceId = "";
    public String realm = "";
    public int recAudioBuffers = 0;
    public int recAudioMode = 0;
    public long registerInterval = 0;
    public int registerMode = 0;
    public int registerStatus = 0;
    public int rejectAction = 0;
    public int rejectCallTo = 0;
    public boolean rejectOnBusy = false;
    public int rejectOnPhoneBusy = 0;
    public String rejectText = "";
    public boolean releaseAfterWidebandCheck = false;
    public static int remoteHttpPort = 0;
    public String remoteProxyPassword = "";
    public String remoteProxyUsername = "";
    public int remoteTcpTunnelingPort = 0;
    public static int remoteTunnelTlsPort = 0;
    public int reopenWithDifferentSampleRate = 0;
    public int resetOnVersionChange = 0;
    public int restrictedCodec = 0;
    public int restrictedCodecAlt = 0;
    public int restrictedCodecAltSaved = 0;
    public int restrictedCodecExtra = 0;
    public int restrictedCodecExtraSaved = 0;
    public int restrictedCodecSaved = 0;
    public int restrictedLowTierCodec = 0;
    public int restrictedLowTierCodecSaved = 0;
    public static boolean restrictedMode = false;
    public int ringInCall = 0;
    public long ringTimeout = 0;
    public String ringtone = "";
    public boolean rtcp = false;
    public long rtpKeepAliveInterval = 0;
    public int rtpPort = 0;
    public int rtpStat = 0;
    public static int rtpStun = 0;
    public static int runService = 0;
    public int saveDnsResults = 0;
    /**
     * Null until getSavedSettings first needs it; loadSavedSettings and resetSettings replace it
     * with a new table, so code should go through getSavedSettings while this may still be null.
     */
    public Hashtable savedSettings = null;
    public static int savedTransport = 0;
    public static int scheduledWakeup = 0;
    public static int scheduledWakeupStarted = 0;
    public static String sdp_localport_str = "";
    public int searchForLocalAddress = 0;
    public int secondaryFallbackCodec = 0;
    public static String secondaryIniFileName = "quarivia2.ini";
    public String secureTunnelHost = "";
    public int sendEarlyDtmf = 0;
    public String sendEarlyDtmfStr = "";
    public int sendEarlyMedia = 0;
    public boolean sendMac = false;
    public int sendMediaFrom = 0;
    public int sendMediaInConf = 0;
    public int sendMediaInTo = 0;
    public int sendMediaLine = 0;
    public int sendMediaMarks = 0;
    public int sendMediaOutTo = 0;
    public String sendMediaToIp = "";
    public int sendMediaType = 0;
    public boolean sendRegistrationEvent = false;
    public int sendReinviteOnNoAudio = 0;
    public int sendRtpOnDisabled = 0;
    public int sendRtpOnFailed = 0;
    public boolean sendRtpOnMuted = false;
    public static int sendSessionProgress = 0;
    public String sendSipLine = "";
    public int separateAudioPlayerForEp = 0;
    public static int separateChatDiag = 0;
    public static String serverAddress = "";
    public String serverApiKey = "";
    public String serverApiUrl = "";
    public int serverConnectMode = 0;
    public String serverList = "";
    public static String serverSalt = "";
    public static String serviceClassName = "";
    public int setFinalCodec = 0;
    public int setInstanceId = 0;
    public int setRInstance = 0;
    public int setRoutePath = 0;
    public Hashtable settingsCache = new Hashtable();
    public boolean settingsLoaded = false;
    public String shortUserDirectory = "";
    public boolean showButton1 = true;
    public boolean showButton18 = true;
    public boolean showButton19 = true;
    public boolean showButton23 = true;
    public boolean showButton25 = true;
    public static boolean showChatArea = false;
    public boolean showLineButtons = false;
    public boolean showLogo = false;
    public static boolean showLogWindow = true;
    public static int showServerInput = 0;
    public boolean showToasts = false;
    public int signalingPort = 0;
    public int silenceSupress = 0;
    public int silenceSupressFast = 0;
    public int silenceSupressForce = 0;
    public int singleAudioStream = 0;
    public boolean singleInstance = false;
    public String sipDomain = "";
    public static String sipProto = "";
    public boolean skipAudioDevFail = false;
    public int speakerMode = 0;
    public int speakerphoneOutput = 0;
    public int speakerphonePlayer = 0;
    public String sprop = "";
    public String sprop2 = "";
    public String srtpSuite = "";
    public int srvAllWeight = 0;
    public static String ssidCode = "";
    public static int ssidMatched = 0;
    /**
     * isLanSsid compares against this exactly; an empty value matches nothing.
     */
    public static String ssidValue = "";
    public int startCount = 0;
    public boolean startRecordingFirst = false;
    public int startSipStack = 0;
    public int statJitterAll = 0;
    public int statJitterStart = 0;
    public int stats = 0;
    public boolean stereoMode = false;
    public int stopRingBeforePlay = 0;
    public String storageDir = "";
    public int strictAudioCheck = 0;
    public boolean strictIp = false;
    public int strictSrtp = 0;
    public int stunIsNotOkCount = 0;
    public int stunIsNotOkCount2 = 0;
    public int stunIsNotOkCount3 = 0;
    public static int stunMode = 0;
    public static String stunServer = "";
    public static String stunServer2 = "";
    public SubsClient subsClient = null;
    public int subscribeForTransfer = 0;
    public int subsCycles = 0;
    public int subsDuration = 0;
    public static boolean subsEnabled = false;
    public int subsErrCount = 0;
    public int subsFailCount = 0;
    public int subsLastIndex = 0;
    public int subsLastTime = 0;
    public int subsMode = 0;
    public int subsNextTime = 0;
    public int subsOkCount = 0;
    public int subsRecvCount = 0;
    public String subsResult = "";
    public int subsRetries = 0;
    public int subsSentCount = 0;
    public String subsServer = "";
    public int subsTimeouts = 0;
    public int subsTries = 0;
    public String subsUser = "";
    public String supportList = "";
    public int syncVoiceRec = 0;
    public static int systemExit = 0;
    public static String systemUsername = "";
    public String tag = "";
    public String techPrefix = "";
    public long timer = 10;
    public long timer2 = 10;
    public long timer2Interval = 0;
    public String tlsContext = "";
    public int tlsPolicy = 0;
    public String tlsVersion = "";
    public int transferDelay = 0;
    public int transferType = 0;
    public int transferWithReplace = 0;
    public int translateMode = 0;
    public static int transport = 0;
    public int transportIndex = 0;
    /**
     * canTunnel is true only while this is non-empty.
     */
    public static String tunnelAddress = "";
    public static int tunnelType = 0;
    public int udpConnect = 0;
    public int udpReadTimeout = 0;
    public int udpTos = 0;
    public int unbindBeforeReregister = 0;
    public boolean unlockPhone = false;
    public long updateTime = 0;
    public int uploadRetry = 0;
    public static int upnpNat = 0;
    public String upperProxy = "";
    public String upperServer = "";
    public String upperServerConfig = "";
    public String upperServerDomain = "";
    public String upperServerIp = "";
    public int upperServerMode = 0;
    public int upperServerTransport = 0;
    public boolean useAudioDevicePlayback = false;
    public boolean useAudioDeviceRecord = false;
    public static int useCommDevice = 0;
    public static boolean useEncryption = false;
    public int useG729 = 0;
    public int useGsm = 0;
    public int useH261 = 0;
    public int useH263 = 0;
    public int useH264 = 0;
    public int useHttpProxy = 0;
    public int useIlbc = 0;
    public int useLastRecvFrameCount = 0;
    public int useMpeg1 = 0;
    public int useMpeg2 = 0;
    public int useMpeg4 = 0;
    public int useNativeAudio = 0;
    public int useOpus = 0;
    public int useOpusSwb = 0;
    public int useOpusUwb = 0;
    public int useOpusWb = 0;
    public int usePcma = 0;
    public int usePcmu = 0;
    public int userAborted = 0;
    public static String userAgent = "";
    /**
     * getSettingsFile uses this as given when customSettings holds no userdirectory; an empty
     * value falls back to configDir.
     */
    public String userDirectory = "";
    public int userDirType = 0;
    public int useRoutingApi = 0;
    public int useRport = 0;
    public int userRejectDiscCode = 0;
    public int useServerDomainForRefer = 0;
    public int useSpeex = 0;
    public int useSpeexUwb = 0;
    public int useSpeexWb = 0;
    public static int useStun = 0;
    public int useTheora = 0;
    public static int useTunneling = 0;
    public int useV8 = 0;
    public static boolean useWebPorts = false;
    public int vad = 0;
    public int vadByLine = 0;
    public int vadStat = 0;
    public long vadStatInterval = 0;
    public String vendorDomain = "quarivia.com";
    public boolean verboseGui = false;
    public static boolean verboseLogging = false;
    public int vibrate = 0;
    public String videoAddParam1 = "";
    public String videoAddParam2 = "";
    public String videoAddParam3 = "";
    public int videoAutoAccept = 0;
    public boolean videoAutoClose = false;
    public int videoAutoSend = 0;
    public int videoAutoSendOnRec = 0;
    public int videoBandwidth = 0;
    public int videoBitrate = 0;
    public int videoCaching = 0;
    public String videoCodec = "";
    public String videoCodecParams = "";
    public int videoCodecUse = 0;
    public int videoDownloadMode = 0;
    public static boolean videoEnabled = true;
    public int videoExitMethod = 0;
    public String videoExitUrl = "";
    public int videoFHeight = 0;
    public int videoFps = 0;
    public int videoFWidth = 0;
    public int videoH263Payload = 0;
    public int videoH264Payload = 0;
    public int videoHeight = 0;
    public String videoHtmlPageMode = "";
    public String videoHtmlPageName = "";
    public String videoHtmlPageNameRec = "";
    public String videoIp = "";
    public int videoLastDuration = 0;
    public boolean videoLastIncoming = false;
    public long videoLastStart = 0;
    public int videoLevel = 0;
    public int videoLiveCache = 0;
    public int videoMaxHeight = 0;
    public int videoMaxWidth = 0;
    public int videoMinHeight = 0;
    public int videoMinWidth = 0;
    public String videoMlibDirPlay = "";
    public String videoMlibDirRec = "";
    public int videoMpeg4Payload = 0;
    public String videoMrl = "";
    public String videoMuxer = "";
    public int videoNeedLocalPlayback = 0;
    public int videoNetworkCache = 0;
    public String videoParam1 = "";
    public String videoParam2 = "";
    public String videoParam3 = "";
    public String videoParam4 = "";
    public String videoParam5 = "";
    public String videoParam6 = "";
    public String videoParam7 = "";
    public String videoParam8 = "";
    public String videoParam9 = "";
    public int videoPayloadRewrite = 0;
    public int videoPayloadRewriteRtp = 0;
    public String videoPlayerAddParam1 = "";
    public String videoPlayerAddParam2 = "";
    public String videoPlayerAddParam3 = "";
    public String videoPlayerIp = "";
    public int videoPlayerLaunchMode = 0;
    public String videoPlayerMrl = "";
    public String videoPlayerParam1 = "";
    public String videoPlayerParam2 = "";
    public String videoPlayerParam3 = "";
    public String videoPlayerParam4 = "";
    public String videoPlayerParam5 = "";
    public String videoPlayerParam6 = "";
    public String videoPlayerParam7 = "";
    public String videoPlayerParam8 = "";
    public String videoPlayerParam9 = "";
    public int videoPlayerPort = 0;
    public int videoPort = 0;
    public int videoProfile = 0;
    public String videoRecAddParam1 = "";
    public String videoRecAddParam2 = "";
    public String videoRecAddParam3 = "";
    public String videoRecIp = "";
    public String videoRecMrl = "";
    public int videoRecorderLaunchMode = 0;
    public String videoRecordParams = "";
    public String videoRecParam1 = "";
    public String videoRecParam2 = "";
    public String videoRecParam3 = "";
    public String videoRecParam4 = "";
    public String videoRecParam5 = "";
    public String videoRecParam6 = "";
    public String videoRecParam7 = "";
    public String videoRecParam8 = "";
    public String videoRecParam9 = "";
    public int videoRecPort = 0;
    public String videoScreenAddParam1 = "";
    public String videoScreenAddParam2 = "";
    public String videoScreenAddParam3 = "";
    public String videoScreenIp = "";
    public String videoScreenMrl = "";
    public String videoScreenParam1 = "";
    public String videoScreenParam2 = "";
    public String videoScreenParam3 = "";
    public String videoScreenParam4 = "";
    public String videoScreenParam5 = "";
    public String videoScreenParam6 = "";
    public String videoScreenParam7 = "";
    public String videoScreenParam8 = "";
    public String videoScreenParam9 = "";
    public int videoScreenPort = 0;
    public String videoSdpFileName = "";
    public String videoSdpFilePath = "";
    public int videoSendSdp = 0;
    public int videoSeparateJvm = 0;
    public int videoSeparateLocalPlayback = 0;
    public static int videoSetting = 0;
    public static boolean videoSupported = false;
    public int videoTestMode = 0;
    public String videoVenc = "";
    public int videoVHeight = 0;
    public int videoVWidth = 0;
    public String videoWebcamName = "";
    public int videoWidth = 0;
    public int voiceEnhance = 0;
    public int voicemail = 0;
    public int voicemailFailed = 0;
    public static String voicemailNum = "";
    public int voiceRecFilename = 0;
    public String voiceRecFilenamePrefix = "";
    public int voiceRecFormat = 0;
    public String voiceRecFtpAddr = "";
    public String voiceRecHttpAddr = "";
    public int voiceRecording = 0;
    public int voiceRecordingBuff = 0;
    public int voiceRecordingUploadSec = 0;
    public int volumeControlMode = 1;
    public int waitForClose = 0;
    public int waitForMediaEnc = 0;
    public int waitForStun = 0;
    public int waitForTransferNotify = 0;
    public long waitForUnregister = 0;
    public static int waveHeaderLen = 0;
    public static String webrtcServerAddress = "";
    public int wpapiConnectPort = 0;
    public String wpapiConnectToAddress = "";
    public static int wpapiForceTls = 0;
    public int wpapiListenPort = 0;
    public int wpapiListenPortTls = 0;
    public int wpapiUdpListenPort = 0;
    public String wpNotificationPrefix = "";
    public int wrongPubRegDetected = 0;
    public String wsServerPattern = "wss://";
    public int wsTransportLevel = 0;
    public int wsTransportMode = 0;
    public static int xdidChange = 0;

    /**
     * Set by attach; log reads its logframe to find the log window.
     */
    QuariVia phone = null;
    /**
     * The last instance passed to attach, shared by all instances; createAsyncCfgSave saves this
     * one.
     */
    static PhoneSettings attached = null;
    /**
     * Holds lines logged before a log window exists; they are handed over in one block when log
     * first sees the window.
     */
    StringBuilder logLines = new StringBuilder();
    /**
     * The frame that has already received the buffered lines, so the backlog is sent once per
     * frame.
     */
    LogFrame logWindow = null;
    /**
     * A cached measurement shared by every instance; since a measured score is at least 1, the
     * timing loop in performanceScore runs only once per loaded class.
     */
    static int measuredScore = 0;

    /**
     * Derives the directories from system properties and from the location this class was loaded
     * from; each directory ends with a separator or is empty. Example: a jar at /opt/q/app.jar
     * gives appDir /opt/q/, while a class directory /opt/q/classes gives /opt/q/classes/.
     */
    public PhoneSettings() {
        currentDir = withSeparator(System.getProperty("user.dir", ""));
        homeDir = withSeparator(System.getProperty("user.home", ""));
        configDir = homeDir + ".quarivia" + File.separator;
        try {
            // The code source can be missing or can fail to convert to a file; any error here
            // leaves appDir empty instead of failing construction.
            File code = new File(PhoneSettings.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            appDir = withSeparator(code.isFile() ? code.getParent() : code.getPath());
        } catch (Throwable t) {
            appDir = "";
        }
    }

    /**
     * Appends the platform separator unless the text already ends in it or in a forward slash.
     * Null and empty give empty, so an unset directory never turns into a root path. On Windows,
     * C:\q becomes C:\q\ and c:/q/ is kept as it is.
     */
    static String withSeparator(String dir) {
        if (dir == null || dir.length() < 1) return "";
        if (dir.endsWith("/") || dir.endsWith(File.separator)) return dir;
        return dir + File.separator;
    }

    /**
     * Links this settings object to the phone whose log window log writes to, and makes it the
     * target of createAsyncCfgSave; a later attach on another instance replaces that target.
     */
    public void attach(QuariVia phone) {
        this.phone = phone;
        attached = this;
    }

    //------------------- parameters -----------------------------

    public String getParam(String name, String def) {
        // Looks in customSettings first, then in the saved settings, which the first call reads
        // from disk. The first non-null entry wins, even an empty string, and def comes back only
        // when neither table holds the name. Values are cast to String, so only strings may be
        // stored in these tables.
        Object v = customSettings.get(name);
        if (v != null) return (String) v;
        v = getSavedSettings().get(name);
        if (v != null) return (String) v;
        return def;
    }

    /**
     * Gives an empty string when the name is set nowhere.
     */
    public String getParam(String name) {
        return getParam(name, "");
    }

    public String getStringParam(String name, String def) {
        return getParam(name, def);
    }

    public String getParamOrDefault(String name, String def) {
        return getParam(name, def);
    }

    /**
     * An unset name reaches parseInt as the empty string, which fails and yields def, as does text
     * such as 12a. Example: a stored " 42 " gives 42.
     */
    public int getParamInt(String name, int def) {
        return parseInt(getParam(name, ""), def);
    }

    public int getIntParam(String name, int def) {
        return getParamInt(name, def);
    }

    /**
     * An unset name arrives as empty text, which parseBool maps to def.
     */
    public boolean getParamBool(String name, boolean def) {
        return parseBool(getParam(name, ""), def);
    }

    public boolean getBoolParam(String name, boolean def) {
        return getParamBool(name, def);
    }

    /**
     * Parses the trimmed text as a long; empty, non-numeric or out-of-range text yields def, so a
     * value above Long.MAX_VALUE gives def rather than wrapping.
     */
    public long getParamLong(String name, long def) {
        try {
            return Long.parseLong(getParam(name, "").trim());
        } catch (Throwable t) {
            return def;
        }
    }

    public long getLongParam(String name, long def) {
        return getParamLong(name, def);
    }

    // Records the value for the name. An empty value is recorded only when forced.
    public void setParameter(String name, String value, boolean save, int source, boolean force) {
        // A null name or value and an empty name are ignored. The value goes into customSettings,
        // so getParam sees it at once even when save is false; with save it is also stored in the
        // saved settings and written to disk if autoCfgSave is above 0. source appears only in the
        // log line, shown when logLevel is 6 or more.
        if (name == null || name.length() < 1 || value == null) return;
        if (value.length() < 1 && !force) return;
        customSettings.put(name, value);
        if (logLevel > 5) log(6, "EVENT,parameter " + name + " set from " + intToString(source));
        if (save) saveParam(name, value);
    }

    // The ini files' values, which DEF on the command line refers to.
    public void storeIniParameter(String name, String value) {
        // The last value stored for a name wins; Hashtable rejects null names and values with an
        // exception.
        defaultSettings.put(name, value);
    }

    // The command-line values, merged back after a reset.
    public void storeCmdParameter(String name, String value) {
        // Same rules as storeIniParameter: the last value for a name wins, and nulls are not
        // accepted by Hashtable.
        cfgSettings.put(name, value);
    }

    public String getDefault(Hashtable table, String name) {
        // Returns null both for a null table and for a missing name, so callers cannot tell the
        // two apart.
        if (table == null) return null;
        return (String) table.get(name);
    }

    // No API sets parameters in this program.
    public String getApiParameter(String name) {
        return "";
    }

    public URL getDocumentUrl() {
        // Always null here, so callers must handle the case of no page URL.
        return null;
    }

    /**
     * Trims before parsing; null, empty, non-numeric and out-of-range text all throw inside and
     * yield def. Example: parseInt(" 7 ", 0) gives 7, and parseInt("3000000000", -1) gives -1.
     */
    public static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Throwable t) {
            return def;
        }
    }

    public static int strToInt(String s, int def) {
        return parseInt(s, def);
    }

    public static String intToString(int i) {
        return Integer.toString(i);
    }

    public static String intToStr(int i) {
        return intToString(i);
    }

    public static String boolToString(boolean b) {
        return b ? "true" : "false";
    }

    /**
     * Accepts four spellings each way, in any case and with surrounding blanks: " YES " gives
     * true, "Off" gives false. Anything else, such as 2 or the empty string, returns def.
     */
    public boolean parseBool(String s, boolean def) {
        if (s == null) return def;
        s = s.trim().toLowerCase(Locale.ENGLISH);
        if (s.equals("true") || s.equals("1") || s.equals("yes") || s.equals("on")) return true;
        if (s.equals("false") || s.equals("0") || s.equals("no") || s.equals("off")) return false;
        return def;
    }

    public boolean parseBoolean(String s, boolean def) {
        return parseBool(s, def);
    }

    /**
     * Unparsable status text becomes 0.
     */
    public static int parseStatus(String s) {
        return parseInt(s, 0);
    }

    public static String formatStatus(int status) {
        return intToString(status);
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static long currentTime() {
        return now();
    }

    //------------------- text helpers -----------------------------

    int indexOf(String s, String what, boolean ignoreCase) {
        // With ignoreCase, both sides are lowercased in the English locale, so the result does not
        // depend on the default locale that applyLocale may change.
        if (ignoreCase) return s.toLowerCase(Locale.ENGLISH).indexOf(what.toLowerCase(Locale.ENGLISH));
        return s.indexOf(what);
    }

    // The text before the first separator, or all of it when there is none.
    public String getBefore(String s, String sep, boolean ignoreCase) {
        // Only the first separator counts: getBefore("a;b;c", ";", false) gives a.
        int pos = indexOf(s, sep, ignoreCase);
        if (pos < 0) return s;
        return s.substring(0, pos);
    }

    // The text after the first separator, or "" when there is none.
    public String getAfter(String s, String sep, boolean ignoreCase) {
        // Example: getAfter("a;b;c", ";", false) gives b;c, since only the first separator is
        // used.
        int pos = indexOf(s, sep, ignoreCase);
        if (pos < 0) return "";
        return s.substring(pos + sep.length());
    }

    public String getBetween(String s, String start, String end, boolean ignoreCase) {
        // Finds start, then cuts the rest at the first end after it. A missing start gives empty,
        // and a missing end gives everything after start. Example: getBetween("x<b>y", "<", ">",
        // false) gives b.
        if (indexOf(s, start, ignoreCase) < 0) return "";
        return getBefore(getAfter(s, start, ignoreCase), end, ignoreCase);
    }

    // Undoes the ini escapes \r \n \t and \\.
    public String unescapeIniValue(String s) {
        // Text without a backslash is returned as is. Example: a, backslash, t, b becomes a, tab,
        // b; an unknown pair such as backslash x keeps both characters, and a trailing lone
        // backslash is kept. The input must not be null.
        if (s.indexOf('\\') < 0) return s;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                char n = s.charAt(++i);
                if (n == 'r') sb.append('\r');
                else if (n == 'n') sb.append('\n');
                else if (n == 't') sb.append('\t');
                else if (n == '\\') sb.append('\\');
                else sb.append(c).append(n);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public String unescapeCmdValue(String s) {
        return unescapeIniValue(s);
    }

    /**
     * Backslashes are doubled first, so the backslashes added for CR, LF and tab are not doubled
     * again, and unescapeIniValue reverses the result. A line break inside a value is written as
     * backslash n, which keeps each setting on one line of the file.
     */
    String escapeIniValue(String s) {
        return s.replace("\\", "\\\\").replace("\r", "\\r").replace("\n", "\\n").replace("\t", "\\t");
    }

    public String translate(String text) {
        return text;
    }

    public String formatLabelText(String text) {
        return text;
    }

    public String normalizeUsername(String s) {
        if (s == null) return "";
        return s.trim();
    }

    /**
     * Trims, lowercases and drops everything from the first colon on, unless the colon is the
     * first character. Example: " Op1:5060 " gives op1.
     */
    public String toOperatorCode(String s) {
        s = s.trim().toLowerCase(Locale.ENGLISH);
        if (s.indexOf(':') > 0) s = s.substring(0, s.indexOf(':'));
        return s;
    }

    /**
     * Keeps only ASCII letters and digits after lowercasing: "My-Key 2" gives mykey2, and letters
     * outside a to z are dropped.
     */
    public String toKeySuffix(String s) {
        return s.toLowerCase(Locale.ENGLISH).replaceAll("[^a-z0-9]", "");
    }

    /**
     * Joins header lines with CRLF; a null or empty list gives just the new header.
     */
    public String appendHeader(String headers, String header) {
        if (headers == null || headers.length() < 1) return header;
        return headers + "\r\n" + header;
    }

    /**
     * Codes without a name come back as their number, so 5 gives "5".
     */
    public static String transportToString(int t) {
        if (t == 0) return "UDP";
        if (t == 1) return "TCP";
        if (t == 2) return "TLS";
        if (t == 7) return "WS";
        return intToString(t);
    }

    /**
     * First tries the public Color constants by name in any case, so red or DARKGRAY work. It then
     * tries Color.decode for numeric forms such as #FF0000 or 0xFF0000. Null or unparsable text
     * returns def.
     */
    public Color parseColor(String text, Color def) {
        if (text == null) return def;
        text = text.trim();
        try {
            for (java.lang.reflect.Field f : Color.class.getFields()) {
                if (f.getType() == Color.class && f.getName().equalsIgnoreCase(text)) return (Color) f.get(null);
            }
            return Color.decode(text);
        } catch (Throwable t) {
            return def;
        }
    }

    //------------------- files and directories -----------------------------

    public boolean fileExists(String path) {
        // True only for an existing regular file, not for a directory.
        return new File(path).isFile();
    }

    // The file's lines, each ended by "\r\n" as the loader splits them.
    public String readFile(String path) throws IOException {
        // Decodes the file as UTF-8; a missing file or malformed bytes throw IOException to the
        // caller.
        StringBuilder sb = new StringBuilder();
        for (String line : Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8)) sb.append(line).append("\r\n");
        return sb.toString();
    }

    public void ensureDirectory(String path) {
        // Also creates missing parent directories; a failure is not reported here.
        new File(path).mkdirs();
    }

    public String normalizePath(String path) {
        if (path == null) return "";
        // Trims the path and converts both slash kinds to File.separatorChar, so mixed slashes
        // come out uniform on any platform; null gives empty.
        return path.trim().replace('\\', '/').replace('/', File.separatorChar);
    }

    public String expandPath(String path) {
        // Only a leading tilde is replaced by homeDir; null and other paths pass through
        // unchanged.
        if (path != null && path.startsWith("~")) return homeDir + path.substring(1);
        return path;
    }

    public String makeConfigFileNameEx(String name) {
        // Inserts ex before the extension of the file name; a dot in a directory name does not
        // count, because the dot must come after the last separator. On Unix: q/phone.cfg gives
        // q/phoneex.cfg, a.d/phone gives a.d/phoneex, and phone gives phoneex.
        int dot = name.lastIndexOf('.');
        if (dot <= name.lastIndexOf(File.separatorChar)) return name + "ex";
        return name.substring(0, dot) + "ex" + name.substring(dot);
    }

    //------------------- saved settings -----------------------------

    // The saved-settings file: configfilename, else quarivia.cfg in the user directory.
    String getSettingsFile() {
        // Reads customSettings directly instead of calling getParam, because getParam calls
        // getSavedSettings, which would call back here while savedSettings is still null and
        // recurse. A userdirectory setting is expanded and normalized, while the userDirectory
        // field is used unchanged.
        if (configFileName.length() > 0) return configFileName;
        String dir = (String) customSettings.get("userdirectory");
        dir = (dir == null) ? userDirectory : normalizePath(expandPath(dir));
        if (dir.length() < 1) dir = configDir;
        return withSeparator(dir) + "quarivia.cfg";
    }

    Hashtable getSavedSettings() {
        // After loadSavedSettings the field is non-null even when reading failed, so a broken file
        // is not retried on every lookup.
        if (savedSettings == null) loadSavedSettings();
        return savedSettings;
    }

    // Reads the saved settings and returns their cfgfileversion, 0 when there are none.
    public int loadSavedSettings() {
        // The table is replaced before any reading, so a missing or unreadable file leaves it
        // empty rather than null.
        savedSettings = new Hashtable();
        String file = getSettingsFile();
        try {
            if (!fileExists(file)) return 0;
            // Lines without = or starting with it are skipped. The key is trimmed, but the value
            // keeps its blanks and is unescaped, and a repeated key keeps its last value.
            for (String line : readFile(file).split("\r\n")) {
                int pos = line.indexOf('=');
                if (pos > 0) savedSettings.put(line.substring(0, pos).trim(), unescapeIniValue(line.substring(pos + 1)));
            }
        } catch (Throwable t) {
            // A read error is logged at level 2, and the version is then taken from whatever the
            // table holds, normally nothing.
            logException(2, "load settings from " + file, t);
        }
        // A missing or non-numeric cfgfileversion gives 0, the same result as no file.
        return parseInt((String) savedSettings.get("cfgfileversion"), 0);
    }

    public void saveSettings() {
        String file = getSettingsFile();
        try {
            StringBuilder sb = new StringBuilder();
            // Keys are written in sorted order. cfgfileversion is skipped so that it can be
            // written last from cfgFileVersion, which replaces the loaded version on every save.
            // getSavedSettings runs first, so savedSettings is non-null for the lookups in the
            // loop. Example: entries b=2 and a=1 with version 10 give a=1, b=2, cfgfileversion=10,
            // each ended by CRLF.
            for (Object key : new java.util.TreeSet(getSavedSettings().keySet())) {
                if (!key.equals("cfgfileversion")) sb.append(key).append('=').append(escapeIniValue((String) savedSettings.get(key))).append("\r\n");
            }
            sb.append("cfgfileversion=").append(intToString(cfgFileVersion)).append("\r\n");
            // The parent directory is created first, so the first save into a new user directory
            // works.
            ensureDirectory(new File(file).getAbsoluteFile().getParent());
            // Files.write replaces the whole file. Any failure, including a non-string value in
            // the table, is logged at level 2.
            Files.write(new File(file).toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Throwable t) {
            logException(2, "save settings to " + file, t);
        }
    }

    public void saveParam(String name, String value) {
        // Writes into the saved table, not customSettings, so a value set earlier by setParameter
        // still wins in getParam. With autoCfgSave above 0, every call rewrites the whole file.
        getSavedSettings().put(name, value);
        if (autoCfgSave > 0) saveSettings();
    }

    /**
     * Stores the decimal text of value, under the same saving rules as saveParam.
     */
    public void saveParamInt(String name, int value) {
        saveParam(name, intToString(value));
    }

    public void setIntParam(String name, int value) {
        saveParam(name, intToString(value));
    }

    public void setStoredValue(String name, String value) {
        saveParam(name, value);
    }

    public String getStoredValue(String name) {
        // Reads only the saved settings and ignores customSettings; an unset name gives empty.
        Object v = getSavedSettings().get(name);
        return v == null ? "" : (String) v;
    }

    // Empties the saved settings; keepVersion keeps prevconfigversion, so a reset happens once per
    // configversion change.
    public void resetSettings(boolean save, boolean keepVersion) {
        // prevconfigversion is read before the table is replaced. With keepVersion and a non-empty
        // value it is put back; otherwise the new table is empty. With save, the file is rewritten
        // and holds at least cfgfileversion.
        String prev = getStoredValue("prevconfigversion");
        savedSettings = new Hashtable();
        if (keepVersion && prev.length() > 0) savedSettings.put("prevconfigversion", prev);
        if (save) saveSettings();
        log(3, "EVENT,settings reset");
    }

    public void clearSettings(boolean keepVersion) {
        // Always writes the reset to disk.
        resetSettings(true, keepVersion);
    }

    // Saves the ini files' values with the current cfgfileversion.
    public void applyDefaultSettings() {
        // Ini values replace saved entries of the same name and leave the other saved entries in
        // place.
        getSavedSettings().putAll(defaultSettings);
        if (autoCfgSave > 0) saveSettings();
    }

    public static Thread createAsyncCfgSave() {
        // Captures the attached instance at the time of the call, so a later attach does not
        // redirect this save; with nothing attached, the thread ends without writing. The thread
        // is a daemon, so the JVM may exit before the save finishes unless the caller joins the
        // returned thread.
        final PhoneSettings settings = attached;
        Thread t = new Thread() {
            public void run() {
                if (settings != null) settings.saveSettings();
            }
        };
        t.setDaemon(true);
        t.start();
        return t;
    }

    public int loadVolume(boolean speaker, int def) {
        // Reads speakervolume or microphonevolume; a missing or non-numeric value, or one outside
        // 0 to 100, gives def. Example: 150 returns def, while 0 and 100 are kept.
        int v = getParamInt(speaker ? "speakervolume" : "microphonevolume", def);
        if (v < 0 || v > 100) return def;
        return v;
    }

    // Strings the code hides behind numbers: none is decoded here.
    public String getStringById(int id) {
        return "";
    }

    public String getSavedString(int id, boolean decode) {
        // Returns empty for every id, whatever decode asks for.
        return "";
    }

    // Credentials pass through unchanged: no decoder is written.
    public String decodeCredential(String s) {
        return s == null ? "" : s;
    }

    public String decodePassword(boolean force, String s) {
        // Returns s as given, null included; force does not change the result.
        return s;
    }

    //------------------- logging -----------------------------

    public void applyLogLevel() {
        // Example: logLevel 7 with maxLogLevel 5 becomes 5, while a maxLogLevel of 0 leaves it
        // uncapped. The floor is applied second, so minLogLevel 4 with maxLogLevel 3 ends at 4.
        if (maxLogLevel > 0 && logLevel > maxLogLevel) logLevel = maxLogLevel;
        if (logLevel < minLogLevel) logLevel = minLogLevel;
    }

    public void applyLogSettings() {
        applyLogLevel();
        // Reports the log file path at level 5, and only when file logging is on.
        if (logPath.length() > 0 && canLogToFile) log(5, "EVENT,log file " + new File(logPath, "quarivia.log").getPath());
    }

    // Writes lines at or under logLevel to the console, the log file and the log window.
    public void log(int level, String text) {
        // The level is checked once, and every output then gets the same text.
        if (level > logLevel) return;
        System.out.println(text);
        if (canLogToFile && logPath.length() > 0) {
            // The file is opened in append mode and closed after each line, so nothing waits in a
            // buffer; write errors are ignored, so logging itself never throws.
            try (FileWriter w = new FileWriter(new File(logPath, "quarivia.log"), true)) {
                w.write(text + System.lineSeparator());
            } catch (Throwable t) {
            }
        }
        if (phone != null && phone.logframe != null) {
            // On the first line seen with a given frame, the buffered backlog is sent before the
            // current line and the buffer is cleared, so lines keep the order in which they were
            // logged.
            if (logWindow != phone.logframe) {
                logWindow = phone.logframe;
                logWindow.addLine(logLines.toString());
                logLines.setLength(0);
            }
            logWindow.addLine(text);
        } else if (!initialized) {
            // kept for a log window that the start may still open
            logLines.append(text).append('\n');
        }
    }

    public void logEvent(int level, String text) {
        log(level, text);
    }

    public void logException(int level, String text, Throwable t) {
        // Formats the line as ERROR, the text, a space and the throwable's toString, which holds
        // its class and message.
        log(level, "ERROR," + text + " " + t);
    }

    public void logDebugException(int level, String text, Throwable t) {
        logException(level, text, t);
    }

    public static void logStaticError(String text, Throwable t) {
        // Static and independent of logLevel: writes straight to standard error, for code that has
        // no settings instance.
        System.err.println(text + " " + t);
    }

    public void checkpoint(String name) {
        // Logged at level 5, so it is hidden at the default logLevel of 1.
        log(5, "EVENT,checkpoint " + name);
    }

    public static void setSystemProperty(String name, String value) {
        try {
            // A security manager may refuse the change; the refusal is ignored.
            System.setProperty(name, value);
        } catch (Throwable t) {
        }
    }

    //------------------- platform, locale -----------------------------

    public void preparePlatform() {
        log(5, "EVENT,prepare platform " + getParam("platform", ""));
    }

    // The unix-service ports, beside the other port sets in loadConfig.
    public void setupServicePorts() {
        // The listen and secondary ports get the same number, and the connect port gets its own
        // number.
        apiListenPort = 18722;
        apiSecondaryPort = 18722;
        apiConnectPort = 18721;
    }

    public void applyLocale(String s) {
        // Accepts both underscore and hyphen forms, turning en_US into the tag en-US; blank input
        // changes nothing. Setting the JVM default affects every later locale-dependent call in
        // the process.
        if (s.trim().length() < 1) return;
        Locale.setDefault(Locale.forLanguageTag(s.trim().replace('_', '-')));
        isLocalized = true;
    }

    public void applyLanguage(String s) {
        if (s.trim().length() < 1) return;
        // Changes only the language, lowercased, and keeps the current default country: DE under a
        // US default gives de_US.
        Locale.setDefault(new Locale(s.trim().toLowerCase(Locale.ENGLISH), Locale.getDefault().getCountry()));
        isLocalized = true;
    }

    public int getRunMode() {
        // Embedded takes precedence over standalone: 2 for embedded, 1 for standalone, 0 for
        // neither.
        if (isEmbedded) return 2;
        if (isStandaloneApp) return 1;
        return 0;
    }

    public int getNetworkMode() {
        return connectionMode;
    }

    //------------------- licence -----------------------------

    // No key leaves the phone unlicensed; a key is never accepted here (no verification service).
    public void checkLicense() {
        if (licenseId.length() < 1) {
            licenseState = 0;
        } else {
            // Sets state 1 and logs an error line at level 1, which shows even at the default
            // logLevel.
            licenseState = 1;
            log(1, "ERROR,license verification failed");
        }
    }

    public boolean hasFullLicense() {
        // Needs state 2 and a level of 50 or more together; checkLicense never sets state 2.
        return licenseState == 2 && licenseLevel >= 50;
    }

    public boolean canCapCodecs() {
        // True whenever the full licence is missing, so codecs stay capped by default.
        return !hasFullLicense();
    }

    public static boolean canTunnel() {
        return tunnelAddress.length() > 0;
    }

    //------------------- audio, network, video -----------------------------

    // The cpuspeed value when given, else one short measurement of this machine.
    public int performanceScore() {
        // The cpuSpeed field is tried before the cpuspeed parameter; a value of zero or below in
        // either falls through to the cached or new measurement.
        int given = cpuSpeed > 0 ? cpuSpeed : getParamInt("cpuspeed", 0);
        if (given > 0) return given;
        if (measuredScore < 1) {
            // rounds of 1000 square roots per 20 ms, over 40 ms
            long end = System.nanoTime() + 40000000L;
            long count = 0;
            double x = 1;
            while (System.nanoTime() < end) {
                for (int i = 0; i < 1000; i++) x = Math.sqrt(x + i);
                count++;
            }
            // count holds the rounds done in 40 ms, so halving gives rounds per 20 ms: 1200 rounds
            // give 600. x starts at 1 and only grows, so the added term is 0, but it ties the
            // result to the loop's work. Math.max keeps the score at 1 or more for the division in
            // getSlownessScore.
            measuredScore = (int) Math.max(1, count / 2 + (x > 0 ? 0 : 1));
        }
        return measuredScore;
    }

    public int getSlownessScore() {
        // The inverse of the score: 600 gives 1000000 / 600 = 1666, and the floor score of 1 gives
        // 1000000, so faster machines get smaller numbers.
        return 1000000 / performanceScore();
    }

    public int getBandwidthLevel() {
        return networkSpeed;
    }

    public boolean isAecSupported() {
        // On any os.name starting with mac, support depends on the enableaeconmac parameter, off
        // by default, and not on the enableAecOnMac field; on every other system it is true.
        if (System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH).startsWith("mac")) return getParamBool("enableaeconmac", false);
        return true;
    }

    public boolean isAudioProcessingAllowed() {
        return lowCpuMode != 3;
    }

    public boolean isVideoConfigAllowed() {
        return hasGui;
    }

    public boolean canShowVideo() {
        return guiEnabled;
    }

    public static byte[] deriveKey(String key) {
        try {
            // SHA-256 over the UTF-8 bytes, so any key gives 32 bytes and equal text gives equal
            // keys. A null key or a missing algorithm yields an empty array, which callers must
            // check.
            return MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        } catch (Throwable t) {
            return new byte[0];
        }
    }

    public void applyEncryptionSeries() {
        // Turns on the shared useEncryption flag whatever the series value is; the series itself
        // is only logged.
        useEncryption = true;
        log(5, "EVENT,encryption series " + intToString(encryptionSeries));
    }

    public void applyIms3gpp() {
        log(5, "EVENT,ims3gpp " + intToString(ims3gpp));
    }

    public String getDefaultRewriteRules() {
        return "";
    }

    public void applyBrand() {
        if (brandId > 0) log(5, "EVENT,brand " + intToString(brandId) + " " + brandName);
    }

    public void scheduleJob() {
        log(5, "EVENT,job scheduled at " + intToString(jobHour) + ":" + intToString(jobMinute));
    }

    public void setPushNotifications(int value, int source) {
        // The value is static, so every instance sees it, while pushConfigLoaded is set on the
        // calling instance only.
        pushNotifications = value;
        pushConfigLoaded = true;
    }

    public void setVoiceRecUpload(String address) {
        // A case-insensitive ftp prefix, ftps included, selects the FTP address and anything else
        // the HTTP one; only one field changes, and the other keeps its earlier value.
        if (address.toLowerCase(Locale.ENGLISH).startsWith("ftp")) voiceRecFtpAddr = address;
        else voiceRecHttpAddr = address;
    }

    public void setLocalIp(String ip) {
        localIp = ip;
    }

    public boolean isLanSsid(String ssid) {
        return ssid.length() > 0 && ssid.equals(ssidValue);
    }

    public boolean matchesAddress(String address, String prefix) {
        // An empty prefix matches nothing, even though every string starts with the empty string.
        return prefix.length() > 0 && address.startsWith(prefix);
    }

    public String getLocalAddress() {
        // An explicit localIp wins; otherwise the address that the local host name resolves to, or
        // empty if that lookup fails.
        if (localIp.length() > 0) return localIp;
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (Throwable t) {
            return "";
        }
    }

    // Asks the provisioning address for <operator code>.ini and takes its serveraddress line.
    public void autoProvision(String code, boolean required, boolean optional, int variant) {
        // Cleared first, so an early return or a failure leaves no server from an earlier call.
        provisionedServer = "";
        if (code.length() < 1 || httpAddr.length() < 1) return;
        // withSeparator ensures a trailing separator, which is turned into a forward slash, so a
        // base address with or without a final slash gives the same URL ending in the code plus
        // .ini.
        String url = withSeparator(httpAddr).replace(File.separatorChar, '/') + code + ".ini";
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            // Five-second connect and read limits keep an unreachable server from blocking the
            // caller indefinitely.
            con.setConnectTimeout(5000);
            con.setReadTimeout(5000);
            // Only status 200 is read; any other status leaves provisionedServer empty.
            if (con.getResponseCode() == 200) {
                String text = new String(con.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                for (String line : text.split("\r?\n")) {
                    // The line start is matched without regard to case, and the value is trimmed;
                    // when several serveraddress lines occur, the last one wins.
                    if (line.trim().toLowerCase(Locale.ENGLISH).startsWith("serveraddress") && line.indexOf('=') > 0) {
                        provisionedServer = line.substring(line.indexOf('=') + 1).trim();
                    }
                }
            }
            con.disconnect();
        } catch (Throwable t) {
            // Network and read errors are logged at level 3 and end in the same empty result.
            logException(3, "autoprovisioning from " + url, t);
        }
        // The operator code is stored in the saved settings only after a server was found.
        if (provisionedServer.length() > 0) setStoredValue("lastopcode", code);
        log(5, "EVENT,autoprovisioning " + intToString(variant) + " from " + url + ": " + provisionedServer);
    }
}
