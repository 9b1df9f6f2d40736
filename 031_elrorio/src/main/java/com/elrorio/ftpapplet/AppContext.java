package com.elrorio.ftpapplet;

import com.amazonaws.services.s3.model.Region;
import com.elrorio.filetransfer.FileTransferChangeDirEvent;
import com.elrorio.filetransfer.FileTransferCommandEvent;
import com.elrorio.filetransfer.FileTransferConnectedEvent;
import com.elrorio.filetransfer.FileTransferCreateDirEvent;
import com.elrorio.filetransfer.FileTransferDeleteDirEvent;
import com.elrorio.filetransfer.FileTransferDeleteFileEvent;
import com.elrorio.filetransfer.FileTransferDisconnectedEvent;
import com.elrorio.filetransfer.FileTransferDownloadEvent;
import com.elrorio.filetransfer.FileTransferListener;
import com.elrorio.filetransfer.FileTransferRenameFileEvent;
import com.elrorio.filetransfer.FileTransferResponseEvent;
import com.elrorio.filetransfer.FileTransferUploadEvent;
import com.elrorio.filetransfer.FtpTransfer;
import com.elrorio.filetransfer.FtpsTransfer;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.up;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Queue;
import java.util.Set;
import java.util.Vector;

import javax.security.cert.X509Certificate;
import javax.swing.ButtonGroup;
import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

public class AppContext implements AppContextListener
{
    public static final String SHARED_TEXT;
    private static final long DEFAULT_KB_BYTES = 1024L;
    private static final long DEFAULT_MB_BYTES = 1048576L;
    private static final String KB_SUFFIX;
    private static final String MB_SUFFIX;
    TransferPanel transferPanel;
    AuxiliaryView auxiliaryView;
    int errorCount;
    boolean certificateHandled;
    com.elrorio.filetransfer.qc session;
    private FtpApplet applet;
    private AltRadio altRadio;
    private ThemedRadioButton themedRadio;
    private ButtonGroup radioGroup;
    private Color remoteBackground;
    private Color toolbarBackground;
    private Color toolbarForeground;
    private Color menuColor;
    private Color rowColor;
    private Color rowHighlight;
    private Color rowBorder;
    private Color buttonText;
    private Color buttonArmed;
    private Color textBackground;
    private Color textForeground;
    private Color labelColor;
    private Color borderColor;
    private Color secondaryColor;
    private Color accentColor;
    private Color dividerColor;
    private Color headerColor;
    private Color statusColor;
    private ActionMenu localMenu;
    private ActionMenu remoteMenu;
    private ConnectButton connectButton;
    private ErrorDialog errorDialog;
    private SettingsStore settings;
    private NewFolderDialog newFolderDialog;
    private PathField localPathField;
    private PathField remotePathField;
    private DeleteDialog deleteDialog;
    private DisconnectButton disconnectButton;
    private StatusToggle statusToggle;
    private BufferedPanel localPanel;
    private RemotePanel remotePanel;
    private Hashtable visitedSites;
    private Hashtable propertyMap;
    private Properties appProperties;
    private JPanel contentPanel;
    private Localizer localizer;
    private RenameDialog renameDialog;
    private String pendingUpload;
    private String defaultText;
    private String startDirectory;
    private String remoteLabelText;
    private String listenerClassName;
    private String remoteFolder;
    private String helpUrl;
    private String currentDir;
    private String baseUrl;
    private String urlFallback;
    private String localStartFile;
    private String remoteStartFile;
    private Queue<String> messageQueue;
    private RootLister rootLister;
    private boolean connected;
    private boolean autoConnect;
    private boolean showStatus;
    private boolean downloadEnabled;
    private boolean showLog;
    private boolean showProgress;
    private boolean uploadEnabled;
    private boolean showSize;
    private boolean interfaceEnabled;
    private boolean cancelled;
    private boolean localRenameEnabled;
    private boolean remoteMkdirEnabled;
    private boolean localMkdirEnabled;
    private boolean remoteRenameEnabled;
    private boolean remoteDeleteEnabled;
    private boolean localDeleteEnabled;
    private boolean certificateCheckEnabled;
    private boolean entriesEnabled;
    private boolean allowOverwrite;
    private boolean allowResume;
    private boolean allowAppend;
    private boolean toolbarEnabled;
    private boolean verboseStatus;
    private boolean showIcons;
    private boolean showPermissions;
    private boolean showOwner;
    private boolean showGroup;
    private boolean showLinks;
    private boolean confirmExit;
    private int bufferSize;
    private int maxLogLines;
    private String startPath;
    private String uploadSuffix;
    private boolean hostValid;
    private int prefixSize;
    private String remoteTargetPath;
    private boolean useFirewall;
    private ActionBar localToolbar;
    private ActionBar remoteToolbar;
    private ConnectionSettings connectionSettings;
    private boolean showLabels;
    private boolean showTooltips;
    private long sourceSize;
    private long targetSize;
    private boolean passiveMode;
    private boolean keepAlive;
    private boolean autoResume;
    private boolean checksumEnabled;
    private boolean compressionEnabled;
    private boolean extendedPassive;
    private boolean singlePane;
    private String startupCommand;
    Container container;
    private EntryStore entryStore;
    private boolean errorSuppressed;
    X509Certificate[] certificates;
    private Set<String> excludedEntries;
    private CertificateInfo certificateInfo;
    private Hashtable pathCache;
    private boolean localPaneVisible;
    private boolean remotePaneVisible;
    private boolean localPathEditable;
    private boolean remotePathEditable;
    private int retryLimit;
    private int retryCount;
    private long retryDelay;
    private int transferThreads;
    private int bannerHeight;
    private Color bannerColor;
    private int bannerWidth;
    private int nameColumnWidth;
    private int sizeColumnWidth;
    private int typeColumnWidth;
    private int dateColumnWidth;
    private int timeColumnWidth;
    private int permissionsColumnWidth;
    private int ownerColumnWidth;
    private int groupColumnWidth;
    private String timestampPattern;
    private long fileSizeLimit;
    private long totalSizeLimit;
    private boolean limitsEnabled;
    private String titleAlignment;
    private String themeName;
    private int dialogWidth;
    private boolean dialogWidthSet;
    private int dialogHeight;
    private boolean dialogHeightSet;
    private String logoAlignment;
    private String charsetName;
    private boolean confirmDelete;
    private boolean showMenuBar;
    private boolean showToolBar;
    private boolean showStatusBar;
    private boolean showPathBar;
    private boolean showLocalTree;
    private boolean showRemoteTree;
    private boolean showSplitter;
    private boolean showBorders;
    private String id;
    private boolean keepLocalDirectory;
    private boolean debugMode;

    public static boolean debugFlag;
    private boolean autoRefresh;
    private boolean promptOnExit;
    private boolean resetOnDisconnect;
    private boolean showStatusLabel;
    private boolean showSiteManager;
    private boolean allowSiteEdit;
    private boolean allowSiteSave;
    private boolean allowSiteDelete;
    private String siteFileName;
    private boolean hideHostField;
    private boolean hidePortField;
    private boolean appendUploadSuffix;
    private boolean hideUserField;
    private boolean hidePasswordField;
    private boolean showProtocolField;
    private boolean showAdvancedButton;
    private boolean showSaveButton;
    private boolean refreshing;
    private boolean singleSignOn;
    private String ssoToken;
    private String ssoUser;
    private String ssoHost;
    private String ssoPassword;
    private String cookieValue;
    private boolean useAccelerate;
    private boolean usePathStyle;
    private boolean useServerEncryption;
    private String[] extensionFilters;
    private Long partSize;
    private boolean filtersEnabled;
    private JLabel statusLabel;
    private SessionDialog sessionDialog;
    WaitDialog waitDialog;
    private boolean waitShown;
    private final Object lock;
    private boolean acceptHostKeys;
    private boolean revocationCheck;
    private boolean showLocalPanel;
    private boolean showRemotePanel;
    private boolean showTransferPanel;
    private boolean fullScreen;
    private boolean externalLogin;
    private String loginUrl;
    private String logoutUrl;
    private Object interruptToken;
    public static boolean sharedFlag;
    private static final String[] decodedStrings;

    static
    {
        String[] strings = new String[86];
        SHARED_TEXT = decodeString(toChars(""));
        KB_SUFFIX = decodeString(toChars(""));
        MB_SUFFIX = decodeString(toChars(""));
        strings[0] = decodeString(toChars(""));
        strings[1] = decodeString(toChars(""));
        strings[2] = decodeString(toChars(""));
        strings[3] = decodeString(toChars(""));
        strings[4] = decodeString(toChars(""));
        strings[5] = decodeString(toChars(""));
        strings[6] = decodeString(toChars(""));
        strings[7] = decodeString(toChars(""));
        strings[8] = decodeString(toChars(""));
        strings[9] = decodeString(toChars(""));
        strings[10] = decodeString(toChars(""));
        strings[11] = decodeString(toChars(""));
        strings[12] = decodeString(toChars(""));
        strings[13] = decodeString(toChars(""));
        strings[14] = decodeString(toChars(""));
        strings[15] = decodeString(toChars(""));
        strings[16] = decodeString(toChars(""));
        strings[17] = decodeString(toChars(""));
        strings[18] = decodeString(toChars(""));
        strings[19] = decodeString(toChars(""));
        strings[20] = decodeString(toChars(""));
        strings[21] = decodeString(toChars(""));
        strings[22] = decodeString(toChars(""));
        strings[23] = decodeString(toChars(""));
        strings[24] = decodeString(toChars(""));
        strings[25] = decodeString(toChars(""));
        strings[26] = decodeString(toChars(""));
        strings[27] = decodeString(toChars(""));
        strings[28] = decodeString(toChars(""));
        strings[29] = decodeString(toChars(""));
        strings[30] = decodeString(toChars(""));
        strings[31] = decodeString(toChars(""));
        strings[32] = decodeString(toChars(""));
        strings[33] = decodeString(toChars(""));
        strings[34] = decodeString(toChars(""));
        strings[35] = decodeString(toChars(""));
        strings[36] = decodeString(toChars(""));
        strings[37] = decodeString(toChars(""));
        strings[38] = decodeString(toChars(""));
        strings[39] = decodeString(toChars(""));
        strings[40] = decodeString(toChars(""));
        strings[41] = decodeString(toChars(""));
        strings[42] = decodeString(toChars(""));
        strings[43] = decodeString(toChars(""));
        strings[44] = decodeString(toChars(""));
        strings[45] = decodeString(toChars(""));
        strings[46] = decodeString(toChars(""));
        strings[47] = decodeString(toChars(""));
        strings[48] = decodeString(toChars(""));
        strings[49] = decodeString(toChars(""));
        strings[50] = decodeString(toChars(""));
        strings[51] = decodeString(toChars(""));
        strings[52] = decodeString(toChars(""));
        strings[53] = decodeString(toChars(""));
        strings[54] = decodeString(toChars(""));
        strings[55] = decodeString(toChars(""));
        strings[56] = decodeString(toChars(""));
        strings[57] = decodeString(toChars(""));
        strings[58] = decodeString(toChars(""));
        strings[59] = decodeString(toChars(""));
        strings[60] = decodeString(toChars(""));
        strings[61] = decodeString(toChars(""));
        strings[62] = decodeString(toChars(""));
        strings[63] = decodeString(toChars(""));
        strings[64] = decodeString(toChars(""));
        strings[65] = decodeString(toChars(""));
        strings[66] = decodeString(toChars(""));
        strings[67] = decodeString(toChars(""));
        strings[68] = decodeString(toChars(""));
        strings[69] = decodeString(toChars(""));
        strings[70] = decodeString(toChars(""));
        strings[71] = decodeString(toChars(""));
        strings[72] = decodeString(toChars(""));
        strings[73] = decodeString(toChars(""));
        strings[74] = decodeString(toChars(""));
        strings[75] = decodeString(toChars(""));
        strings[76] = decodeString(toChars(""));
        strings[77] = decodeString(toChars(""));
        strings[78] = decodeString(toChars(""));
        strings[79] = decodeString(toChars(""));
        strings[80] = decodeString(toChars(""));
        strings[81] = decodeString(toChars(""));
        strings[82] = decodeString(toChars(""));
        strings[83] = decodeString(toChars(""));
        strings[84] = decodeString(toChars(""));
        strings[85] = decodeString(toChars(""));
        decodedStrings = strings;
    }

    public AppContext()
    {
        boolean shared = sharedFlag;
        transferPanel = null;
        errorCount = 0;
        certificateHandled = false;
        remoteBackground = Color.WHITE;
        textBackground = Color.WHITE;
        textForeground = Color.BLACK;
        visitedSites = new Hashtable<>();
        propertyMap = new Hashtable<>();
        localStartFile = null;
        remoteStartFile = null;
        autoConnect = true;
        showStatus = true;
        downloadEnabled = true;
        showLog = true;
        showProgress = true;
        uploadEnabled = true;
        showSize = true;
        interfaceEnabled = true;
        localRenameEnabled = true;
        remoteMkdirEnabled = true;
        localMkdirEnabled = true;
        remoteRenameEnabled = true;
        remoteDeleteEnabled = true;
        localDeleteEnabled = true;
        certificateCheckEnabled = true;
        entriesEnabled = true;
        allowOverwrite = true;
        allowResume = true;
        allowAppend = true;
        toolbarEnabled = true;
        verboseStatus = true;
        showIcons = true;
        showPermissions = false;
        showOwner = false;
        showGroup = false;
        showLinks = false;
        confirmExit = true;
        maxLogLines = 200;
        startPath = "";
        uploadSuffix = "";
        hostValid = false;
        prefixSize = 0;
        remoteTargetPath = "";
        useFirewall = false;
        showLabels = true;
        showTooltips = true;
        sourceSize = 0L;
        targetSize = 0L;
        passiveMode = true;
        keepAlive = true;
        autoResume = true;
        checksumEnabled = false;
        compressionEnabled = false;
        extendedPassive = false;
        singlePane = false;
        startupCommand = decodedStrings[41];
        errorSuppressed = false;
        excludedEntries = null;
        certificateInfo = null;
        pathCache = null;
        localPaneVisible = true;
        remotePaneVisible = true;
        localPathEditable = true;
        remotePathEditable = true;
        retryCount = 0;
        timestampPattern = decodedStrings[37];
        titleAlignment = null;
        themeName = decodedStrings[38];
        dialogWidthSet = false;
        dialogHeightSet = false;
        logoAlignment = null;
        confirmDelete = true;
        showMenuBar = true;
        showToolBar = true;
        showStatusBar = true;
        showPathBar = true;
        showLocalTree = true;
        showRemoteTree = true;
        showSplitter = true;
        showBorders = true;
        id = null;
        keepLocalDirectory = true;
        debugMode = false;
        autoRefresh = false;
        promptOnExit = true;
        resetOnDisconnect = true;
        showStatusLabel = false;
        showSiteManager = false;
        allowSiteEdit = false;
        allowSiteSave = true;
        allowSiteDelete = false;
        hideHostField = false;
        hidePortField = false;
        appendUploadSuffix = true;
        hideUserField = false;
        hidePasswordField = true;
        showProtocolField = true;
        showAdvancedButton = true;
        showSaveButton = true;
        refreshing = false;
        singleSignOn = false;
        ssoToken = null;
        ssoUser = null;
        ssoHost = null;
        ssoPassword = null;
        cookieValue = null;
        useAccelerate = false;
        usePathStyle = false;
        useServerEncryption = false;
        extensionFilters = com.elrorio.filetransfer.yd.d;
        partSize = com.elrorio.filetransfer.yd.c;
        filtersEnabled = false;
        statusLabel = null;
        sessionDialog = null;
        waitDialog = null;
        waitShown = false;
        lock = new Object();
        acceptHostKeys = true;
        revocationCheck = true;
        showLocalPanel = true;
        showRemotePanel = true;
        showTransferPanel = true;
        fullScreen = false;
        externalLogin = false;
        loginUrl = null;
        logoutUrl = null;
        interruptToken = null;
        messageQueue = new LinkedList<>();
        rootLister = new RootLister(this);
        rootLister.begin();
        retryLimit = 10;
        retryDelay = 1000L;
        transferThreads = 3;
        bannerHeight = 166;
        bannerColor = FtpApplet.DEFAULT_BANNER_COLOR;
        bannerWidth = 600;
        nameColumnWidth = FtpApplet.DEFAULT_NAME_COLUMN_WIDTH;
        sizeColumnWidth = FtpApplet.DEFAULT_SIZE_COLUMN_WIDTH;
        typeColumnWidth = FtpApplet.DEFAULT_TYPE_COLUMN_WIDTH;
        dateColumnWidth = FtpApplet.DEFAULT_DATE_COLUMN_WIDTH;
        timeColumnWidth = FtpApplet.DEFAULT_TIME_COLUMN_WIDTH;
        permissionsColumnWidth = FtpApplet.DEFAULT_PERMISSIONS_COLUMN_WIDTH;
        ownerColumnWidth = FtpApplet.DEFAULT_OWNER_COLUMN_WIDTH;
        groupColumnWidth = FtpApplet.DEFAULT_GROUP_COLUMN_WIDTH;
        fileSizeLimit = FtpApplet.DEFAULT_FILE_SIZE_LIMIT.getValue();
        totalSizeLimit = FtpApplet.DEFAULT_TOTAL_SIZE_LIMIT.getValue();
        limitsEnabled = FtpApplet.DEFAULT_LIMITS_ENABLED;
        dialogWidth = 500;
        dialogHeight = 390;
        charsetName = decodedStrings[40];
        siteFileName = decodedStrings[39];
        if (shared)
        {
            Message.flag = !Message.flag;
        }
    }

    public AppContext(boolean minimal)
    {
        boolean shared = sharedFlag;
        transferPanel = null;
        errorCount = 0;
        certificateHandled = false;
        remoteBackground = Color.WHITE;
        textBackground = Color.WHITE;
        textForeground = Color.BLACK;
        visitedSites = new Hashtable<>();
        propertyMap = new Hashtable<>();
        localStartFile = null;
        remoteStartFile = null;
        autoConnect = true;
        showStatus = true;
        downloadEnabled = true;
        showLog = true;
        showProgress = true;
        uploadEnabled = true;
        showSize = true;
        interfaceEnabled = true;
        localRenameEnabled = true;
        remoteMkdirEnabled = true;
        localMkdirEnabled = true;
        remoteRenameEnabled = true;
        remoteDeleteEnabled = true;
        localDeleteEnabled = true;
        certificateCheckEnabled = true;
        entriesEnabled = true;
        allowOverwrite = true;
        allowResume = true;
        allowAppend = true;
        toolbarEnabled = true;
        verboseStatus = true;
        showIcons = true;
        showPermissions = false;
        showOwner = false;
        showGroup = false;
        showLinks = false;
        confirmExit = true;
        maxLogLines = 200;
        startPath = "";
        uploadSuffix = "";
        hostValid = false;
        prefixSize = 0;
        remoteTargetPath = "";
        useFirewall = false;
        showLabels = true;
        showTooltips = true;
        sourceSize = 0L;
        targetSize = 0L;
        passiveMode = true;
        keepAlive = true;
        autoResume = true;
        checksumEnabled = false;
        compressionEnabled = false;
        extendedPassive = false;
        singlePane = false;
        startupCommand = decodedStrings[41];
        errorSuppressed = false;
        excludedEntries = null;
        certificateInfo = null;
        pathCache = null;
        localPaneVisible = true;
        remotePaneVisible = true;
        localPathEditable = true;
        remotePathEditable = true;
        retryCount = 0;
        timestampPattern = decodedStrings[37];
        titleAlignment = null;
        themeName = decodedStrings[38];
        dialogWidthSet = false;
        dialogHeightSet = false;
        logoAlignment = null;
        confirmDelete = true;
        showMenuBar = true;
        showToolBar = true;
        showStatusBar = true;
        showPathBar = true;
        showLocalTree = true;
        showRemoteTree = true;
        showSplitter = true;
        showBorders = true;
        id = null;
        keepLocalDirectory = true;
        debugMode = false;
        autoRefresh = false;
        promptOnExit = true;
        resetOnDisconnect = true;
        showStatusLabel = false;
        showSiteManager = false;
        allowSiteEdit = false;
        allowSiteSave = true;
        allowSiteDelete = false;
        hideHostField = false;
        hidePortField = false;
        appendUploadSuffix = true;
        hideUserField = false;
        hidePasswordField = true;
        showProtocolField = true;
        showAdvancedButton = true;
        showSaveButton = true;
        refreshing = false;
        singleSignOn = false;
        ssoToken = null;
        ssoUser = null;
        ssoHost = null;
        ssoPassword = null;
        cookieValue = null;
        useAccelerate = false;
        usePathStyle = false;
        useServerEncryption = false;
        extensionFilters = com.elrorio.filetransfer.yd.d;
        partSize = com.elrorio.filetransfer.yd.c;
        filtersEnabled = false;
        statusLabel = null;
        sessionDialog = null;
        waitDialog = null;
        waitShown = false;
        lock = new Object();
        acceptHostKeys = true;
        revocationCheck = true;
        showLocalPanel = true;
        showRemotePanel = true;
        showTransferPanel = true;
        fullScreen = false;
        externalLogin = false;
        loginUrl = null;
        logoutUrl = null;
        interruptToken = null;
        if (Message.flag)
        {
            sharedFlag = !shared;
        }
    }

    public boolean isSecureProtocol()
    {
        return getConnectionSettings().getProtocol().equals(decodedStrings[9]) || getConnectionSettings().getProtocol().equals(decodedStrings[8]);
    }

    public RemotePanel getRemotePanel()
    {
        return remotePanel;
    }

    public void setRefreshing(boolean value)
    {
        refreshing = value;
    }

    public boolean isRefreshing()
    {
        return refreshing;
    }

    public void setErrorCount(int count)
    {
        errorCount = count;
    }

    public com.elrorio.filetransfer.qc getTransfer()
    {
        return session;
    }

    public void resetPathCache()
    {
        pathCache = new Hashtable<>();
    }

    public int getRetryCount()
    {
        return retryCount;
    }

    public void incrementRetryCount()
    {
        retryCount++;
    }

    public void resetRetryCount()
    {
        retryCount = 0;
    }

    public Hashtable getPathCache()
    {
        return pathCache;
    }

    public void clearPathCache()
    {
        if (pathCache != null)
        {
            pathCache.clear();
        }
    }

    private void prepareSession() throws Exception
    {
        EntryStore store = getEntryStore();
        if (store == null)
        {
            setEntryStore(new XmlEntryStore(getSettingsStore()));
        }
        if (store != null || sharedFlag)
        {
            XmlEntryStore previous = (XmlEntryStore) store;
            setEntryStore(new XmlEntryStore(getSettingsStore(), previous.getFile()));
        }
        XmlEntryStore current = (XmlEntryStore) getEntryStore();
        String profileName = connectionSettings.getName();
        excludedEntries = current.getExcludedItems(profileName);
        certificateInfo = current.getCertificateInfo(profileName);
    }

    public void loadSettings(boolean showDialog) throws Exception
    {
        XmlEntryStore store = new XmlEntryStore(getSettingsStore());
        setEntryStore(store);
        String profileName = connectionSettings.getName();
        excludedEntries = store.getExcludedItems(profileName);
        certificateInfo = store.getCertificateInfo(profileName);
        prepareLoginDialog(store);
        if (showDialog)
        {
            sessionDialog.showDialog();
        }
    }

    public void loadSettings(File file, boolean showDialog) throws Exception
    {
        XmlEntryStore store = new XmlEntryStore(getSettingsStore(), file);
        setEntryStore(store);
        String profileName = connectionSettings.getName();
        excludedEntries = store.getExcludedItems(profileName);
        certificateInfo = store.getCertificateInfo(profileName);
        prepareLoginDialog(store);
        if (showDialog)
        {
            sessionDialog.showDialog();
        }
    }

    public void loadSettings(XmlEntryStore store, boolean showDialog) throws Exception
    {
        setEntryStore(store);
        String profileName = connectionSettings.getName();
        excludedEntries = store.getExcludedItems(profileName);
        certificateInfo = store.getCertificateInfo(profileName);
        prepareLoginDialog(store);
        if (showDialog)
        {
            sessionDialog.showDialog();
        }
    }

    public void disconnectIfConnected()
    {
        if (session != null && session.isConnected())
        {
            session.j();
        }
    }

    public Color getRemoteBackground()
    {
        return remoteBackground;
    }

    public void reconnectIfConnected()
    {
        if (session != null && session.isConnected())
        {
            session.k();
        }
    }

    public Color getToolbarBackground()
    {
        return toolbarBackground;
    }

    public Color getToolbarForeground()
    {
        return toolbarForeground;
    }

    public void setConnectedState(boolean flag)
    {
        if (!flag)
        {
            connectButton.setEnabled(true);
            disconnectButton.setEnabled(false);
            updateLocalTransferAction(false);
            disableRemoteActions();
            if (sharedFlag)
            {
                connectButton.setEnabled(false);
                disconnectButton.setEnabled(true);
            }
        }
        else
        {
            connectButton.setEnabled(false);
            disconnectButton.setEnabled(true);
        }
        connected = flag;
    }

    public boolean isConnected()
    {
        return connected;
    }

    public void setSettingsStore(SettingsStore store)
    {
        settings = store;
    }

    public SettingsStore getSettingsStore()
    {
        return settings;
    }

    public void setStartPath(String path)
    {
        startPath = path;
    }

    private void checkUseFtpProtocol()
    {
        String protocol = connectionSettings.getProtocol();
        boolean useFtp = protocol != null && protocol.toLowerCase().startsWith(decodedStrings[33]);
        if (useFirewall && useFtp)
        {
            if (session instanceof FtpTransfer)
            {
                ((FtpTransfer) session).o(true);
                if (!sharedFlag)
                {
                    return;
                }
            }
            if (session instanceof FtpsTransfer)
            {
                ((FtpsTransfer) session).g(true);
            }
        }
    }

    public boolean isUseFirewall()
    {
        return useFirewall;
    }

    private void applyProxyFilter() throws com.elrorio.filetransfer.ib
    {
        if (settings.getProtocol().equalsIgnoreCase(decodedStrings[32]))
        {
            ((FtpsTransfer) session).g_2(remoteTargetPath);
            if (!sharedFlag)
            {
                return;
            }
        }
        if (settings.getProtocol().equalsIgnoreCase(decodedStrings[33]))
        {
            ((FtpTransfer) session).g_2(remoteTargetPath);
        }
    }

    public String getRemoteTargetPath()
    {
        return remoteTargetPath;
    }

    public String getStartPath()
    {
        return startPath;
    }

    private void noop()
    {
    }

    public Color getMenuColor()
    {
        return menuColor;
    }

    public Color getRowColor()
    {
        return rowColor;
    }

    public Color getRowHighlight()
    {
        return rowHighlight;
    }

    public Color getRowBorder()
    {
        return rowBorder;
    }

    public Color getButtonText()
    {
        return buttonText;
    }

    public Color getButtonArmed()
    {
        return buttonArmed;
    }

    public void setCancelled(boolean cancelled)
    {
        this.cancelled = cancelled;
    }

    public boolean isCancelled()
    {
        return cancelled;
    }

    public void applyLocalDirectory(File file, boolean keepCurrent)
    {
        if (keepCurrent)
        {
            return;
        }
        boolean failed = false;
        File previousDir = localPanel.getCurrentDir();
        if (settings.isLocalRootRestricted())
        {
            String root = settings.getLocalRoot();
            String path = file.getAbsolutePath();
            if (!path.equals(root))
            {
                if (path.startsWith(root))
                {
                    if (path.indexOf(decodedStrings[2]) != -1)
                    {
                        failed = true;
                    }
                }
                else
                {
                    failed = true;
                }
            }
        }
        if (!failed)
        {
            try
            {
                if (file.exists() && file.isDirectory())
                {
                    localPanel.setCurrentDir(file);
                    localPanel.refresh();
                    localPathField.setText(file.getAbsolutePath());
                    if (session != null)
                    {
                        session.a(file);
                        if (sharedFlag)
                        {
                            throw new RuntimeException(decodedStrings[63]);
                        }
                    }
                }
                else
                {
                    throw new RuntimeException(decodedStrings[63]);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                failed = true;
            }
        }
        if (failed)
        {
            if (previousDir != null)
            {
                localPathField.setText(previousDir.getAbsolutePath());
                showError(localizer.get(decodedStrings[0]), localizer.get(decodedStrings[3]));
                if (!sharedFlag)
                {
                    return;
                }
            }
            File defaultDir = FtpApplet.getDefaultDirectory();
            localPanel.setCurrentDir(defaultDir);
            localPanel.refresh();
            localPathField.setText(defaultDir.getAbsolutePath());
        }
    }

    public String getLocalPathText()
    {
        return localPathField.getText();
    }

    public void setLocalDirectory(File file)
    {
        boolean failed = false;
        File previousDir = localPanel.getCurrentDir();
        if (settings.isLocalRootRestricted())
        {
            String root = settings.getLocalRoot();
            String path = file.getAbsolutePath();
            if (!path.equals(root))
            {
                if (path.startsWith(root))
                {
                    if (path.indexOf(decodedStrings[2]) != -1)
                    {
                        failed = true;
                    }
                }
                else
                {
                    failed = true;
                }
            }
        }
        if (!failed)
        {
            try
            {
                if (file.exists() && file.isDirectory())
                {
                    localPanel.setCurrentDir(file);
                    localPanel.refresh();
                    localPathField.setText(file.getAbsolutePath());
                    if (session != null)
                    {
                        session.a(file);
                        if (sharedFlag)
                        {
                            throw new RuntimeException(decodedStrings[63]);
                        }
                    }
                }
                else
                {
                    throw new RuntimeException(decodedStrings[63]);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                failed = true;
            }
        }
        if (failed)
        {
            if (previousDir != null)
            {
                localPathField.setText(previousDir.getAbsolutePath());
                showError(localizer.get(decodedStrings[0]), localizer.get(decodedStrings[3]));
                if (!sharedFlag)
                {
                    return;
                }
            }
            File defaultDir = FtpApplet.getDefaultDirectory();
            localPanel.setCurrentDir(defaultDir);
            localPanel.refresh();
            localPathField.setText(defaultDir.getAbsolutePath());
        }
    }

    public String getRemoteFolder()
    {
        return remoteFolder;
    }

    public Color getTextBackground()
    {
        return textBackground;
    }

    public Color getTextForeground()
    {
        return textForeground;
    }

    public static String formatSize(long size)
    {
        DecimalFormat format = new DecimalFormat();
        format.setMaximumFractionDigits(1);
        format.setMinimumFractionDigits(1);
        if (size > DEFAULT_MB_BYTES)
        {
            return format.format(size / 1.048576E06) + MB_SUFFIX;
        }
        if (size > DEFAULT_KB_BYTES)
        {
            return format.format(size / 1024.0) + KB_SUFFIX;
        }
        return size + decodedStrings[30];
    }

    public String getParameter(String name)
    {
        String value = null;
        if (applet != null)
        {
            value = applet.getParameter(name);
            if (value == null || value.trim().length() == 0)
            {
                try
                {
                    value = appProperties.getProperty(name);
                }
                catch (Exception e)
                {
                    // no properties available
                }
            }
            if (value != null)
            {
                value = value.trim();
            }
        }
        return value;
    }

    public boolean getBooleanParameter(String name, boolean defaultValue)
    {
        String value = getParameter(name);
        return value != null ? Boolean.valueOf(value).booleanValue() : defaultValue;
    }

    public boolean isAutoConnect()
    {
        return autoConnect;
    }

    public boolean isShowStatus()
    {
        return showStatus;
    }

    public boolean isFlagParameterSet()
    {
        boolean value;
        try
        {
            value = new Boolean(getParameter(decodedStrings[29]));
        }
        catch (Exception e)
        {
            value = false;
        }
        return value;
    }

    public boolean isDownloadEnabled()
    {
        return downloadEnabled;
    }

    public boolean isShowLog()
    {
        return showLog;
    }

    public boolean isShowProgress()
    {
        return showProgress;
    }

    public boolean isUploadEnabled()
    {
        return uploadEnabled;
    }

    public boolean isShowSize()
    {
        return showSize;
    }

    public boolean isInterfaceEnabled()
    {
        return interfaceEnabled;
    }

    public String getStartDirectory()
    {
        return startDirectory;
    }

    public void setRemoteLabelText(String label)
    {
        remoteLabelText = label;
    }

    public String getRemoteLabelText()
    {
        return remoteLabelText;
    }

    public boolean isLocalRenameEnabled()
    {
        return localRenameEnabled;
    }

    public boolean isLocalDeleteEnabled()
    {
        return localDeleteEnabled;
    }

    public boolean isLocalMkdirEnabled()
    {
        return localMkdirEnabled;
    }

    public Color getLabelColor()
    {
        return labelColor;
    }

    public Color getBorderColor()
    {
        return borderColor;
    }

    public void setSocksProxy(String host, String portText)
    {
        int port;
        try
        {
            port = Integer.parseInt(portText);
        }
        catch (Exception e)
        {
            // default SOCKS port
            port = 1080;
        }
        settings.setSocksHost(host);
        settings.setSocksPort(port);
    }

    public EntryStore getEntryStore()
    {
        return entryStore;
    }

    public void setEntryStore(EntryStore store)
    {
        entryStore = store;
    }

    public void setErrorSuppressed(boolean suppressed)
    {
        errorSuppressed = suppressed;
    }

    public Enumeration getVisitedSites()
    {
        return visitedSites.elements();
    }

    public boolean isRemoteMkdirEnabled()
    {
        return remoteMkdirEnabled;
    }

    public void connectRun()
    {
        setRemotePanelEnabled(true);
        updateRemoteMkdirAction(true);
        updateRemoteRefreshAction(true);
        updateDownloadActions(false);
        updateRemoteDeleteAction(false);
        updateRemoteRenameAction(false);
    }

    public boolean isRemoteRenameEnabled()
    {
        return remoteRenameEnabled;
    }

    private String normalizeRemotePath(String s)
    {
        if (s == null)
        {
            return s;
        }
        String s1 = s.replace("", "").trim();
        StringBuilder sb = new StringBuilder();
        Vector<String> components = new Vector<>();
        Vector<String> segments = new Vector<>();
        try
        {
            String[] paths = s1.split("");
            for (int i = 0; i < paths.length; i++)
            {
                if (paths[i].length() > 0)
                {
                    components.add(paths[i]);
                }
                if (sharedFlag)
                {
                    break;
                }
            }
            for (int k = 0; k < components.size(); k++)
            {
                String s3 = components.get(k).toString().trim();
                if (s3.equals(decodedStrings[2]))
                {
                    // a parent reference drops the previous segment
                    if (segments.size() - 1 >= 0)
                    {
                        segments.remove(segments.size() - 1);
                    }
                    if (sharedFlag)
                    {
                        segments.add(s3);
                    }
                }
                else
                {
                    segments.add(s3);
                }
                if (sharedFlag)
                {
                    break;
                }
            }
            sb.append("");
            for (int l = 0; l < segments.size(); l++)
            {
                sb.append(segments.elementAt(l));
                sb.append("");
                if (sharedFlag)
                {
                    break;
                }
            }
            sb.deleteCharAt(sb.length() - 1);
        }
        catch (Exception e)
        {
        }
        return sb.length() > 0 ? sb.toString() : s1;
    }

    public synchronized void changeDirectory(String s)
    {
        showWaitIndicator();
        if (isSecureProtocol() && isRefreshing())
        {
            if (s.equals(decodedStrings[2]))
            {
                refreshRemoteTable();
                return;
            }
            disableRemoteActions();
            com.elrorio.filetransfer.ob directorySession = (com.elrorio.filetransfer.ob) getTransfer();
            try
            {
                directorySession.setDir(s);
                refreshRemoteTable();
            }
            catch (com.elrorio.filetransfer.ib e)
            {
                e.printStackTrace();
            }
            resetRemoteActions();
            setRefreshing(false);
            if (!sharedFlag)
            {
                hideWaitIndicator();
                return;
            }
        }
        boolean failed = false;
        boolean restricted = false;
        disableRemoteActions();
        String previous = normalizeRemotePath(remotePanel.getCurrentDir());
        // keep navigation inside the configured remote root
        rootCheck:
        {
            if (settings.isRemoteRootRestricted())
            {
                String root = settings.getRemoteRoot();
                if (!s.equals(root))
                {
                    if (s.startsWith(root))
                    {
                        if (!s.contains(decodedStrings[2]))
                        {
                            break rootCheck;
                        }
                        failed = true;
                        restricted = true;
                        if (!sharedFlag)
                        {
                            break rootCheck;
                        }
                    }
                    if (s.equals(decodedStrings[2]))
                    {
                        if (!previous.equals(root))
                        {
                            break rootCheck;
                        }
                        failed = true;
                        restricted = true;
                        if (!sharedFlag)
                        {
                            break rootCheck;
                        }
                    }
                    if (s.startsWith(decodedStrings[2]))
                    {
                        failed = true;
                        restricted = true;
                        if (!sharedFlag)
                        {
                            break rootCheck;
                        }
                    }
                    if (s.startsWith(""))
                    {
                        failed = true;
                        restricted = true;
                    }
                }
            }
        }
        if (!restricted)
        {
            try
            {
                changeDir:
                {
                    if (s.equals(decodedStrings[2]))
                    {
                        try
                        {
                            if (session instanceof com.elrorio.filetransfer.pb)
                            {
                                session.setDir(decodedStrings[4]);
                                if (sharedFlag)
                                {
                                    session.setDirUp();
                                }
                            }
                            else
                            {
                                session.setDirUp();
                            }
                            if (isSecureProtocol())
                            {
                                com.elrorio.filetransfer.ob ds = (com.elrorio.filetransfer.ob) getTransfer();
                                if (ds.getDir() == null || ds.getDir().trim().isEmpty() || ds.getDir().equals(""))
                                {
                                    remotePathField.setText("");
                                    setRefreshing(true);
                                }
                            }
                            break changeDir;
                        }
                        catch (IllegalArgumentException e)
                        {
                            e.printStackTrace();
                            if (!sharedFlag)
                            {
                                break changeDir;
                            }
                        }
                    }
                    if (s.trim().equals(""))
                    {
                        session.setDir(previous);
                        if (sharedFlag)
                        {
                            session.setDir(s);
                        }
                    }
                    else
                    {
                        session.setDir(s);
                    }
                }
                refreshRemoteTable();
            }
            catch (com.elrorio.filetransfer.ib e)
            {
                failed = true;
            }
        }
        if (failed)
        {
            remotePathField.setText(previous);
            resetRemoteActions();
            if (restricted)
            {
                showError(localizer.get(decodedStrings[0]), localizer.get(decodedStrings[1]));
                if (sharedFlag)
                {
                    showError(localizer.get(decodedStrings[0]), localizer.get(decodedStrings[3]));
                }
            }
            else
            {
                showError(localizer.get(decodedStrings[0]), localizer.get(decodedStrings[3]));
            }
        }
        hideWaitIndicator();
    }

    public String getCurrentDir()
    {
        return currentDir;
    }

    public boolean isRemoteDeleteEnabled()
    {
        return remoteDeleteEnabled;
    }

    public void setRemoteFieldText(String text)
    {
        remotePathField.setText(text);
    }

    public String getRemotePathFieldText()
    {
        return remotePathField.getText();
    }

    public void setLocalModeSelected(boolean flag)
    {
        radioGroup.setSelected(altRadio.getModel(), flag);
    }

    public void setRemoteModeSelected(boolean flag)
    {
        radioGroup.setSelected(themedRadio.getModel(), flag);
    }

    public void setConnectionSettings(ConnectionSettings settings)
    {
        connectionSettings = settings;
    }

    public ConnectionSettings getConnectionSettings()
    {
        return connectionSettings;
    }

    public Color getSecondaryColor()
    {
        return secondaryColor;
    }

    public Color getAccentColor()
    {
        return accentColor;
    }

    public boolean isCertificateCheckEnabled()
    {
        return certificateCheckEnabled;
    }

    public boolean isAllowOverwrite()
    {
        return allowOverwrite;
    }

    public boolean isEntryAllowed(String name)
    {
        return entriesEnabled && (excludedEntries == null || !excludedEntries.contains(name));
    }

    public boolean isAllowResume()
    {
        return allowResume;
    }

    public boolean isAllowAppend()
    {
        return allowAppend;
    }

    public boolean isToolbarEnabled()
    {
        return toolbarEnabled;
    }

    public boolean isVerboseStatus()
    {
        return verboseStatus;
    }

    public boolean isShowPermissions()
    {
        return showPermissions;
    }

    public boolean isShowOwner()
    {
        return showOwner;
    }

    public boolean isShowIcons()
    {
        return showIcons;
    }

    public boolean isShowGroup()
    {
        return showGroup;
    }

    public boolean isShowLinks()
    {
        return showLinks;
    }

    public boolean isKeepAlive()
    {
        return keepAlive;
    }

    public boolean isShowLabels()
    {
        return showLabels;
    }

    public boolean isShowTooltips()
    {
        return showTooltips;
    }

    public String getLocalizedText(String key)
    {
        return key != null ? localizer.get(key) : "";
    }

    public String formatMessage(String key, Object[] args)
    {
        return MessageFormat.format(getLocalizedText(key), args);
    }

    public int getMaxLogLines()
    {
        return maxLogLines;
    }

    public Color getDividerColor()
    {
        return dividerColor;
    }

    public Color getHeaderColor()
    {
        return headerColor;
    }

    public Color getStatusColor()
    {
        return statusColor;
    }

    public void setBufferSize(int size)
    {
        bufferSize = size;
    }

    public int getBufferSize()
    {
        return bufferSize;
    }

    public Enumeration getPropertyKeys()
    {
        return propertyMap.keys();
    }

    public void setPropertyMap(Hashtable hashtable)
    {
        propertyMap = hashtable;
    }

    public Hashtable getPropertyMap()
    {
        return propertyMap;
    }

    public String getUploadSuffix()
    {
        return uploadSuffix;
    }

    public int getPrefixSize()
    {
        return prefixSize;
    }

    public boolean isHostValid()
    {
        return hostValid;
    }

    public void showOptionsDialog()
    {
        ConfirmResult confirmResult = new ConfirmResult();
        new OptionsDialog(this, confirmResult, getLocalizedText(decodedStrings[54])).setVisible(true);
    }

    public void addVisitedSite(String site)
    {
        visitedSites.put(site, site);
    }

    public void showLocalChangeDirDialog()
    {
        if (localPathField.isEnabled())
        {
            ConfirmResult confirmResult = new ConfirmResult();
            new ChangeDirDialog(this, false, confirmResult, getLocalizedText(decodedStrings[84])).setVisible(true);
        }
    }

    public void showRemoteChangeDirDialog()
    {
        if (connected && remotePathField.isEnabled())
        {
            ConfirmResult confirmResult = new ConfirmResult();
            new ChangeDirDialog(this, true, confirmResult, getLocalizedText(decodedStrings[61])).setVisible(true);
        }
    }

    public static void centerWindow(Window window)
    {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        int winWidth = window.getSize().width;
        int winHeight = window.getSize().height;
        window.setLocation((screenSize.width - winWidth) / 2, (screenSize.height - winHeight) / 2);
    }

    public void onChangeDir(FileTransferChangeDirEvent event)
    {
        logMessage(decodedStrings[45] + event.getDirectory());
    }

    public void clearPropertyMap()
    {
        propertyMap.clear();
    }

    public void onCommand(FileTransferCommandEvent event)
    {
    }

    public com.elrorio.filetransfer.qc getSessionTransfer()
    {
        return session;
    }

    public boolean isPassiveMode()
    {
        return passiveMode;
    }

    public boolean isKeepAliveEnabled()
    {
        return keepAlive;
    }

    public void setEnabledAll(boolean flag)
    {
        int count = getContentPanel().getComponentCount();
        for (int i = 0; i < count; i++)
        {
            getContentPanel().getComponent(i).setEnabled(flag && isToolbarEnabled());
            if (sharedFlag)
            {
                break;
            }
        }
        getContentPanel().repaint();
    }

    public ConnectResult connectSession(boolean keepLocalDir, String localPath)
    {
        try
        {
            showWaitIndicator();
            System.setProperty(decodedStrings[60], new Boolean(isRevocationCheck()).toString());
            transferPanel.setBusy(true);
            prepareSession();
            if (!passiveMode)
            {
                FileTransferFactory.passiveMode = passiveMode;
            }
            if (keepAlive)
            {
                FileTransferFactory.keepAlive = true;
            }
            FileTransferFactory.listener = this;
            session = FileTransferFactory.create(connectionSettings);
            try
            {
                if (listenerClassName != null && listenerClassName.trim().length() > 0)
                {
                    FileTransferListener listener = (FileTransferListener) Class.forName(listenerClassName.trim()).newInstance();
                    session.a(listener);
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            localDir:
            {
                if (connectionSettings.getLocalDir() == null || connectionSettings.getLocalDir().equals(""))
                {
                    session.a(localPanel.getCurrentDir());
                    if (!sharedFlag)
                    {
                        break localDir;
                    }
                }
                if (new File(connectionSettings.getLocalDir()).exists())
                {
                    applyLocalDirectory(new File(connectionSettings.getLocalDir()), keepLocalDir);
                }
            }
            session.e(connectionSettings.isVerbose());
            logging:
            {
                if (connectionSettings.isVerbose())
                {
                    String logPath = connectionSettings.getLogFile();
                    if (logPath != null && logPath.length() > 0)
                    {
                        try
                        {
                            File logFile = new File(logPath);
                            session.a(new PrintStream(new FileOutputStream(logFile)));
                            break logging;
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                            session.a(transferPanel.getLogStream());
                            if (!sharedFlag)
                            {
                                break logging;
                            }
                        }
                    }
                    session.a(transferPanel.getLogStream());
                }
            }
            session.b(connectionSettings.isUseFirewall());
            session.c(connectionSettings.getConnectTimeout());
            session.d(localPath);
            session.a(connectionSettings.getReadTimeout());
            session.a(connectionSettings.getTimeout());
            protocol:
            {
                if (connectionSettings.getProtocol().startsWith(decodedStrings[32]))
                {
                    if (isCertificateCheckEnabled())
                    {
                        configureCertificate(certificateInfo);
                    }
                    ((FtpsTransfer) session).n(extendedPassive);
                    if (!sharedFlag)
                    {
                        break protocol;
                    }
                }
                if (connectionSettings.getProtocol().startsWith(decodedStrings[33]))
                {
                    ((FtpTransfer) session).m(extendedPassive);
                }
            }
            if (connectionSettings.getProtocol().startsWith(decodedStrings[57]) && !startPath.equals(""))
            {
                noop();
            }
            if (bufferSize != 0)
            {
                session.a((long) bufferSize);
            }
            if (connectionSettings.isUseProxy())
            {
                session.a(connectionSettings.getProxyHost(), connectionSettings.getProxyUser());
                session.a(connectionSettings.getProxyPassword(), connectionSettings.getProxyType());
                session.a(connectionSettings.isProxyAuth());
            }
            if (isVerboseStatus())
            {
                logMessage(decodedStrings[59]);
            }
            checkUseFtpProtocol();
            if (startupCommand != null)
            {
                session.e(startupCommand);
            }
            session.connect();
            if (up.a(remoteTargetPath))
            {
                applyProxyFilter();
            }
            if (settings.getProtocol().equalsIgnoreCase(decodedStrings[32]) && settings.isSecureData())
            {
                ((FtpsTransfer) session).p(settings.getSecureDataMode());
                ((FtpsTransfer) session).b_3();
            }
            if (settings.isRememberRemoteDir())
            {
                String dir = session.getDir();
                settings.setRemoteDir(dir);
                settings.setRemoteDirKnown(true);
            }
            enableRemoteTable();
            remotePanel.setConnected(true);
            setStatusText(localizer.get(decodedStrings[56]) + " " + localizer.get(decodedStrings[58]));
            getTransferPanel().setConnected(true);
            getTransferPanel().updateState();
            setRetryLimit(getRetryLimit());
            resetRetryCount();
            setConnectedState(true);
        }
        catch (com.elrorio.filetransfer.ib e)
        {
            disconnect();
            e.printStackTrace();
            handleConnectError(e);
            setConnectedState(false);
        }
        catch (Exception ex)
        {
            disconnect();
            ex.printStackTrace();
            showErrorDialogLater();
            setConnectedState(false);
            logMessage(decodedStrings[13]);
        }
        finally
        {
            hideWaitIndicator();
        }
        return new ConnectResult(localPath, isConnected());
    }

    private void setStatusText(String text)
    {
        JLabel label = getStatusLabel();
        if (label != null && isShowStatusLabel())
        {
            label.setText(text);
            label.setBackground(Color.RED);
            label.repaint();
        }
    }

    public void logMessage(String message)
    {
    }

    public void showLoginDialog()
    {
        if (sessionDialog == null)
        {
            if (container instanceof JApplet)
            {
                sessionDialog = new SessionDialog(this, JOptionPane.getFrameForComponent(applet), getLocalizedText(decodedStrings[75]), useModalDialogs(), getDialogHeight());
                sessionDialog.showDialog();
                if (!sharedFlag)
                {
                    return;
                }
            }
            sessionDialog = new SessionDialog(this, (JFrame) container, getLocalizedText(decodedStrings[75]), useModalDialogs(), 415);
            if (!sharedFlag)
            {
                return;
            }
        }
        sessionDialog.showDialog();
    }

    public void prepareLoginDialog(EntryStore store)
    {
        if (container instanceof JApplet)
        {
            sessionDialog = new SessionDialog(this, store, JOptionPane.getFrameForComponent(applet), getLocalizedText(decodedStrings[75]), useModalDialogs(), getDialogHeight());
            if (!sharedFlag)
            {
                return;
            }
        }
        sessionDialog = new SessionDialog(this, store, (JFrame) container, getLocalizedText(decodedStrings[75]), useModalDialogs(), 415);
    }

    private int getDialogHeight()
    {
        int height = 390;
        if (isDialogHeightSet())
        {
            height = dialogHeight;
        }
        return height;
    }

    public void startRefreshThread()
    {
        new ConnectTask(this).start();
    }

    public void onConnected(FileTransferConnectedEvent event)
    {
        connected = true;
        transferPanel.updateState();
        logMessage(decodedStrings[80] + event.getHostname());
    }

    public void showErrorDialogLater()
    {
        errorDialog = new ErrorDialog(this, new ConfirmResult(), localizer.get(decodedStrings[0]));
        centerWindow(errorDialog);
        errorDialog.setVisible(true);
    }

    public void onCreateDir(FileTransferCreateDirEvent event)
    {
        logMessage(decodedStrings[62] + event.getDirectory() + decodedStrings[36] + event.getPath());
    }

    public void createLocalFolder(String dirName)
    {
        boolean failed = false;
        try
        {
            File dir = localPanel.getCurrentDir();
            if (!new File(dir, dirName).mkdir())
            {
                failed = true;
            }
        }
        catch (Exception ex)
        {
            failed = false;
        }
        if (failed)
        {
            showError(localizer.get(decodedStrings[0]), localizer.get(decodedStrings[83]));
            if (!sharedFlag)
            {
                return;
            }
        }
        refreshLocalTable();
    }

    public void showLocalNewFolderDialog()
    {
        new NewFolderDialog(this, false, new ConfirmResult(), localizer.get(decodedStrings[68])).setVisible(true);
    }

    public void createBucket(String name, Region region)
    {
        try
        {
            com.elrorio.filetransfer.ob directorySession = (com.elrorio.filetransfer.ob) getTransfer();
            if (!isRefreshing())
            {
                directorySession.k(name);
                if (sharedFlag)
                {
                    directorySession.k(name);
                }
            }
            else
            {
                directorySession.k(name);
            }
        }
        catch (com.elrorio.filetransfer.kb e)
        {
            e.printStackTrace();
            MessageDialogs.showAccessDenied(this);
        }
        catch (com.elrorio.filetransfer.ib e)
        {
            e.printStackTrace();
        }
        if (pathCache != null)
        {
            pathCache.remove(remotePathField.getText().trim());
        }
        refreshRemoteTable();
    }

    public void createRemoteFolder(String name)
    {
        try
        {
            create:
            {
                if (!isSecureProtocol())
                {
                    session.k(name);
                    if (!sharedFlag)
                    {
                        break create;
                    }
                }
                if (!isRefreshing())
                {
                    session.k(name);
                    if (sharedFlag)
                    {
                        ((com.elrorio.filetransfer.ob) session).k(name);
                    }
                }
                else
                {
                    ((com.elrorio.filetransfer.ob) session).k(name);
                }
            }
        }
        catch (com.elrorio.filetransfer.kb e)
        {
            e.printStackTrace();
            MessageDialogs.showAccessDenied(this);
        }
        catch (com.elrorio.filetransfer.ib e)
        {
            e.printStackTrace();
        }
        if (pathCache != null)
        {
            pathCache.remove(remotePathField.getText().trim());
        }
        refreshRemoteTable();
    }

    public void showRemoteNewFolderDialog()
    {
        String title = null;
        String message = null;
        if (!isSecureProtocol())
        {
            title = localizer.get(decodedStrings[53]);
            message = localizer.get(decodedStrings[52]);
        }
        else if (isSecureProtocol() && isRefreshing())
        {
            title = localizer.get(decodedStrings[51]);
            message = localizer.get(decodedStrings[50]);
        }
        else if (isSecureProtocol() && !isRefreshing())
        {
            title = localizer.get(decodedStrings[53]);
            message = localizer.get(decodedStrings[52]);
        }
        new NewFolderDialog(this, true, new ConfirmResult(), title, message).setVisible(true);
    }

    public void showLocalDeleteDialog()
    {
        ConfirmResult confirmResult = new ConfirmResult();
        new DeleteDialog(this, false, confirmResult, localizer.get(decodedStrings[76])).setVisible(true);
    }

    public void showRemoteDeleteDialog()
    {
        String title = null;
        String message = null;
        if (!isSecureProtocol())
        {
            title = localizer.get(decodedStrings[47]);
            message = localizer.get(decodedStrings[46]);
        }
        else if (isSecureProtocol() && isRefreshing())
        {
            title = localizer.get(decodedStrings[49]);
            message = localizer.get(decodedStrings[48]);
        }
        else if (isSecureProtocol() && !isRefreshing())
        {
            title = localizer.get(decodedStrings[47]);
            message = localizer.get(decodedStrings[46]);
        }
        new DeleteDialog(this, true, new ConfirmResult(), title, message).setVisible(true);
    }

    public void onDeleteDir(FileTransferDeleteDirEvent event)
    {
        logMessage(decodedStrings[77] + event.getDirectory() + decodedStrings[36] + event.getPath());
    }

    public void onDeleteFile(FileTransferDeleteFileEvent event)
    {
        logMessage(decodedStrings[35] + event.getFile() + decodedStrings[36] + event.getPath());
    }

    public void deleteLocalSelection()
    {
        int[] selectedRows = localPanel.getTable().getSelectedRows();
        JFileTableModel model = localPanel.getTableModel();
        boolean failed = false;
        for (int i = 0; i < selectedRows.length && !failed; i++)
        {
            FileEntry entry = (FileEntry) model.getValueAt(selectedRows[i], 1);
            if (!entry.getName().equals(decodedStrings[2]) && !com.elrorio.dh.a(new File(localPanel.getCurrentDir(), entry.getName()), true))
            {
                failed = true;
            }
            if (sharedFlag)
            {
                break;
            }
        }
        refreshLocalTable();
        if (failed)
        {
            showError(localizer.get(decodedStrings[0]), localizer.get(decodedStrings[55]));
        }
    }

    public PathField getRemotePathField()
    {
        return remotePathField;
    }

    public void openSelectedRemote()
    {
        JTable table = remotePanel.getTable();
        new RemoteOpenThread(this, remotePanel.getTableModel(), table.getSelectedRows()).start();
    }

    public void disposeController()
    {
        disconnect();
        if (rootLister != null)
        {
            rootLister = null;
        }
    }

    public void disableDisconnectButton()
    {
        disconnectButton.setEnabled(false);
    }

    public void disableConnectButton()
    {
        connectButton.setEnabled(false);
    }

    public void disableLocalActions()
    {
        updateUploadActions(false);
        updateLocalRenameAction(false);
        updateLocalDeleteAction(false);
        setLocalPanelEnabled(false);
        updateLocalMkdirAction(false);
        updateLocalRefreshAction(false);
        updateLocalTransferAction(false);
    }

    public void disableLocalTable()
    {
        localPanel.getTable().setEnabled(false);
        localToolbar.suspend();
    }

    public void disableRemoteActions()
    {
        updateDownloadActions(false);
        updateRemoteRenameAction(false);
        updateRemoteDeleteAction(false);
        setRemotePanelEnabled(false);
        updateRemoteMkdirAction(false);
        updateRemoteRefreshAction(false);
        updateRemoteTransferAction(false);
        updateOpenUrlAction(false);
    }

    public void disableRemoteTable()
    {
        remotePanel.getTable().setEnabled(false);
    }

    public void disconnect()
    {
        try
        {
            transferPanel.setConnected(false);
            if (remotePanel != null)
            {
                remotePanel.clear();
            }
            if (remotePathField != null)
            {
                remotePathField.setText("");
            }
            if (session != null)
            {
                session.disconnect();
            }
            if (remotePanel != null)
            {
                remotePanel.clear();
            }
            if (visitedSites != null)
            {
                visitedSites.clear();
            }
            disableRemoteTable();
            updateUploadActions(false);
            updateDownloadActions(false);
            remotePanel.setConnected(false);
            transferPanel.updateState();
            setStatusText(localizer.get(decodedStrings[56]));
            TransferLog.reset();
            TempFileRegistry.reset();
            ProgressLog.reset();
            TransferTracker.setActive(false);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return;
        }
        finally
        {
            setConnectedState(false);
            if (isResetOnDisconnect())
            {
                transferPanel.setBusy(false);
            }
        }
    }

    public void onDisconnected(FileTransferDisconnectedEvent event)
    {
        logMessage(decodedStrings[70] + event.getHostname());
        connected = false;
    }

    public void openUrlForSelectedFile()
    {
        if (!isHttpMode())
        {
            return;
        }
        Vector<SelectedItem> items = getRemoteSelectedFiles();
        if (!items.isEmpty())
        {
            String dir = getRemotePathFieldText();
            SelectedItem item = items.firstElement();
            String path = dir + (!dir.endsWith("") ? "" : "") + item.getName();
            try
            {
                URL url = new URL(baseUrl + path);
                String target = urlFallback != null ? urlFallback : decodedStrings[78];
                applet.openUrl(url, target);
            }
            catch (MalformedURLException e)
            {
                e.printStackTrace();
                showError(localizer.get(decodedStrings[0]), decodedStrings[79]);
            }
        }
    }

    public void downloadSelectedFiles()
    {
        if (downloadEnabled && connected)
        {
            resetTransferState();
            Vector<SelectedItem> items = getRemoteSelectedFiles();
            if (!items.isEmpty())
            {
                sourceSize = 0L;
                targetSize = 0L;
                new DownloadWorker(this, items).execute();
            }
        }
    }

    public void onDownload(FileTransferDownloadEvent event)
    {
        long seconds = event.getTime() / 1000L;
        if (!event.isInterrupted())
        {
            logMessage(decodedStrings[25] + event.getFilename() + decodedStrings[20] + event.getPath());
            logMessage(decodedStrings[21] + event.getSize() + decodedStrings[23] + seconds + decodedStrings[22]);
            if (sharedFlag)
            {
                logMessage(decodedStrings[24]);
            }
        }
        else
        {
            logMessage(decodedStrings[24]);
        }
        pendingUpload = null;
    }

    public void downloadToSelectedFolder()
    {
        JTable table = localPanel.getTable();
        new Vector<>();
        int[] selectedRows = table.getSelectedRows();
        if (selectedRows.length > 0)
        {
            resetTransferState();
            FileEntry entry = (FileEntry) localPanel.getTableModel().getValueAt(selectedRows[0], 1);
            // a selected local folder receives the remote selection
            if (entry.getType() == 1 && !entry.getName().equals(decodedStrings[2]))
            {
                File localDir = session.o();
                String name = entry.getName();
                File target = new File(localDir.getAbsolutePath() + "" + name);
                Vector<SelectedItem> items = getRemoteSelectedFiles();
                if (!items.isEmpty())
                {
                    sourceSize = 0L;
                    DownloadThread thread = new DownloadThread(session, this, items);
                    thread.setTargetDirectory(target, localDir);
                    thread.start();
                }
                return;
            }
        }
        downloadSelectedFiles();
    }

    public void enableDisconnectButton()
    {
        disconnectButton.setEnabled(true);
    }

    public void enableConnectButton()
    {
        connectButton.setEnabled(true);
    }

    public void updateDownloadActions(boolean flag)
    {
        if (flag && isDownloadEnabled())
        {
            if (!connected)
            {
                return;
            }
            remoteMenu.setDownloadEnabled(true);
            remoteToolbar.setDownloadEnabled(true);
            if (!sharedFlag)
            {
                return;
            }
        }
        remoteMenu.setDownloadEnabled(false);
        remoteToolbar.setDownloadEnabled(false);
        if (!isDownloadEnabled())
        {
            remoteMenu.setTransferEnabled(false);
            remoteToolbar.setTransferEnabled(false);
        }
    }

    public void resetLocalActions()
    {
        updateLocalRenameAction(false);
        updateLocalDeleteAction(false);
        updateUploadActions(false);
        updateLocalTransferAction(false);
        setLocalPanelEnabled(true);
        updateLocalMkdirAction(true);
        updateLocalRefreshAction(true);
    }

    public void updateLocalMkdirAction(boolean flag)
    {
        if (flag && isLocalMkdirEnabled())
        {
            localMenu.setMkdirEnabled(flag);
            localToolbar.setMkdirEnabled(flag);
            if (!sharedFlag)
            {
                return;
            }
        }
        localMenu.setMkdirEnabled(false);
        localToolbar.setMkdirEnabled(false);
    }

    public void updateLocalRenameAction(boolean flag)
    {
        if (flag && isLocalRenameEnabled())
        {
            localMenu.setRenameEnabled(flag);
            localToolbar.setRenameEnabled(flag);
            if (!sharedFlag)
            {
                return;
            }
        }
        localMenu.setRenameEnabled(false);
        localToolbar.setRenameEnabled(false);
    }

    public void enableLocalTable()
    {
        localPanel.getTable().setEnabled(true);
        localToolbar.resume();
    }

    public void updateLocalRefreshAction(boolean flag)
    {
        localMenu.setRefreshEnabled(flag);
        localToolbar.setRefreshEnabled(flag);
    }

    public void updateLocalDeleteAction(boolean flag)
    {
        if (flag && isLocalDeleteEnabled())
        {
            localMenu.setDeleteEnabled(flag);
            localToolbar.setDeleteEnabled(flag);
            if (!sharedFlag)
            {
                return;
            }
        }
        localMenu.setDeleteEnabled(false);
        localToolbar.setDeleteEnabled(false);
    }

    public void updateLocalTransferAction(boolean flag)
    {
        if (flag && remotePanel.getTable().isEnabled() && isUploadEnabled())
        {
            localMenu.setTransferEnabled(flag);
            localToolbar.setTransferEnabled(flag);
            if (!sharedFlag)
            {
                return;
            }
        }
        localMenu.setTransferEnabled(false);
        localToolbar.setTransferEnabled(false);
    }

    public void setLocalPanelEnabled(boolean flag)
    {
        localPathField.setEnabled(flag && localPathEditable);
        localPanel.setEnabled(flag);
        localToolbar.updateState();
    }

    public void resetRemoteActions()
    {
        updateRemoteMkdirAction(true);
        updateRemoteRefreshAction(true);
        setRemotePanelEnabled(true);
        updateDownloadActions(false);
        updateRemoteDeleteAction(false);
        updateRemoteRenameAction(false);
        updateRemoteTransferAction(false);
        updateOpenUrlAction(false);
    }

    public void updateRemoteMkdirAction(boolean flag)
    {
        if (flag && isRemoteMkdirEnabled())
        {
            remoteMenu.setMkdirEnabled(true);
            remoteToolbar.setMkdirEnabled(true);
            if (!sharedFlag)
            {
                return;
            }
        }
        remoteMenu.setMkdirEnabled(false);
        remoteToolbar.setMkdirEnabled(false);
    }

    public void updateRemoteRenameAction(boolean flag)
    {
        if (flag && isRemoteRenameEnabled())
        {
            remoteMenu.setRenameEnabled(true);
            remoteToolbar.setRenameEnabled(true);
            if (!sharedFlag)
            {
                return;
            }
        }
        remoteMenu.setRenameEnabled(false);
        remoteToolbar.setRenameEnabled(false);
    }

    public void enableRemoteTable()
    {
        remotePanel.getTable().setEnabled(true);
    }

    public void updateRemoteRefreshAction(boolean flag)
    {
        remoteMenu.setRefreshEnabled(flag);
        remoteToolbar.setRefreshEnabled(flag);
    }

    public void updateRemoteDeleteAction(boolean flag)
    {
        if (flag && isRemoteDeleteEnabled())
        {
            remoteMenu.setDeleteEnabled(true);
            remoteToolbar.setDeleteEnabled(true);
            if (!sharedFlag)
            {
                return;
            }
        }
        remoteMenu.setDeleteEnabled(false);
        remoteToolbar.setDeleteEnabled(false);
    }

    public void updateRemoteTransferAction(boolean flag)
    {
        if (isDownloadEnabled())
        {
            remoteMenu.setTransferEnabled(flag);
            remoteToolbar.setTransferEnabled(flag);
            if (!sharedFlag)
            {
                return;
            }
        }
        remoteMenu.setTransferEnabled(false);
        remoteToolbar.setTransferEnabled(false);
    }

    public void setRemotePanelEnabled(boolean flag)
    {
        remotePathField.setEnabled(flag && remotePathEditable);
        remotePanel.setEnabled(flag);
    }

    public void updateUploadActions(boolean flag)
    {
        if (flag && isUploadEnabled())
        {
            if (!connected)
            {
                return;
            }
            localMenu.setUploadEnabled(true);
            localMenu.setUploadAllEnabled(true);
            localToolbar.setUploadEnabled(true);
            localToolbar.setUploadAllEnabled(true);
            if (!sharedFlag)
            {
                return;
            }
        }
        localMenu.setUploadEnabled(false);
        localToolbar.setUploadEnabled(false);
        localMenu.setUploadAllEnabled(false);
        localToolbar.setUploadAllEnabled(false);
        if (!isUploadEnabled())
        {
            localMenu.setTransferEnabled(false);
            localToolbar.setTransferEnabled(false);
        }
    }

    public void updateOpenUrlAction(boolean flag)
    {
        if (isHttpMode())
        {
            remoteToolbar.setOpenUrlEnabled(flag);
        }
    }

    public void showError(String caption, String message)
    {
        ConfirmResult confirmResult = new ConfirmResult();
        InfoDialog infoDialog = new InfoDialog(this, confirmResult, caption, message);
        centerWindow(infoDialog);
        infoDialog.setVisible(true);
        infoDialog.requestFocus();
    }

    public void cancelTransfer()
    {
        setCancelled(true);
        session.interrupt();
        logMessage(decodedStrings[74]);
    }

    public Object getInterruptToken()
    {
        return interruptToken;
    }

    public void interruptTransfer(Object token)
    {
        setCancelled(true);
        session.interrupt();
        logMessage(decodedStrings[74]);
        interruptToken = token;
    }

    public void refreshLocalView()
    {
        localPanel.refreshView();
    }

    public boolean isConfirmDelete()
    {
        return confirmDelete;
    }

    public void setConfirmDelete(boolean flag)
    {
        confirmDelete = flag;
    }

    public void refreshLocalTable()
    {
        new FileListingThread(this, localPanel).start();
    }

    public synchronized WaitTask refreshRemoteTable()
    {
        WaitTask waitTask = new WaitTask(this, remotePanel);
        waitTask.start();
        return waitTask;
    }

    public void setApplet(FtpApplet applet)
    {
        this.applet = applet;
        setContainer(applet);
    }

    public void setAppProperties(Properties properties)
    {
        appProperties = properties;
    }

    public void setAltRadio(AltRadio radio)
    {
        altRadio = radio;
    }

    public void setRemoteBackground(Color color)
    {
        remoteBackground = color;
    }

    public void setThemedRadio(ThemedRadioButton radio)
    {
        themedRadio = radio;
    }

    public void setToolbarBackground(Color color)
    {
        toolbarBackground = color;
    }

    public void setToolbarForeground(Color color)
    {
        toolbarForeground = color;
    }

    public void setConnectButton(ConnectButton button)
    {
        connectButton = button;
    }

    public void setErrorDialog(ErrorDialog dialog)
    {
        errorDialog = dialog;
    }

    public void applySettingsStore(SettingsStore store)
    {
        settings = store;
        connectionSettings = new ConnectionSettings(settings);
    }

    public void setNewFolderDialog(NewFolderDialog dialog)
    {
        newFolderDialog = dialog;
    }

    public void setLocalPathField(PathField field)
    {
        localPathField = field;
    }

    public void setRemotePathField(PathField field)
    {
        remotePathField = field;
    }

    public void setTransferPanel(TransferPanel panel)
    {
        transferPanel = panel;
    }

    public TransferPanel getTransferPanel()
    {
        return transferPanel;
    }

    public void setDeleteDialog(DeleteDialog dialog)
    {
        deleteDialog = dialog;
    }

    public void setMenuColor(Color color)
    {
        menuColor = color;
    }

    public void setSinglePane(boolean flag)
    {
        singlePane = flag;
    }

    public void setRowColor(Color color)
    {
        rowColor = color;
    }

    public void setRowHighlight(Color color)
    {
        rowHighlight = color;
    }

    public void setRowBorder(Color color)
    {
        rowBorder = color;
    }

    public void setDisconnectButton(DisconnectButton button)
    {
        disconnectButton = button;
    }

    public void setStatusToggle(StatusToggle toggle)
    {
        statusToggle = toggle;
    }

    public void setAutoConnect(boolean flag)
    {
        autoConnect = flag;
    }

    public void setShowStatus(boolean flag)
    {
        showStatus = flag;
    }

    public void setDownloadEnabled(boolean flag)
    {
        downloadEnabled = flag;
    }

    public void setShowLog(boolean flag)
    {
        showLog = flag;
    }

    public void setShowProgress(boolean flag)
    {
        showProgress = flag;
    }

    public void setUploadEnabled(boolean flag)
    {
        uploadEnabled = flag;
    }

    public void setShowSize(boolean flag)
    {
        showSize = flag;
    }

    public void setInterfaceEnabled(boolean flag)
    {
        interfaceEnabled = flag;
    }

    public void setLocalStartFile(String path)
    {
        localStartFile = path;
    }

    public void setRemoteStartFile(String path)
    {
        remoteStartFile = path;
    }

    public void setUseFirewall(boolean flag)
    {
        useFirewall = flag;
    }

    public void setStartDirectory(String dir)
    {
        startDirectory = dir;
    }

    public void setButtonText(Color color)
    {
        buttonText = color;
    }

    public void setButtonArmed(Color color)
    {
        buttonArmed = color;
    }

    public void setListenerClassName(String className)
    {
        listenerClassName = className;
    }

    public void setLocalRenameEnabled(boolean flag)
    {
        localRenameEnabled = flag;
    }

    public void setLocalPanel(BufferedPanel panel, ActionMenu menu)
    {
        localPanel = panel;
        localMenu = menu;
    }

    public void setRemoteFolder(String folder)
    {
        remoteFolder = folder;
    }

    public void setHelpUrl(String url)
    {
        helpUrl = url;
    }

    public void setSinglePaneMode(boolean flag)
    {
        singlePane = flag;
    }

    public void setTextBackground(Color color)
    {
        textBackground = color;
    }

    public void setTextForeground(Color color)
    {
        textForeground = color;
    }

    public void setRadioGroup(ButtonGroup group)
    {
        radioGroup = group;
    }

    public void setRemoteTargetPath(String path)
    {
        remoteTargetPath = path;
    }

    public void setLabelColor(Color color)
    {
        labelColor = color;
    }

    public void setBorderColor(Color color)
    {
        borderColor = color;
    }

    public void setLocalizer(Localizer localizer)
    {
        this.localizer = localizer;
    }

    public Localizer getLocalizer()
    {
        return localizer;
    }

    public void setRemoteMkdirEnabled(boolean flag)
    {
        remoteMkdirEnabled = flag;
    }

    public void setLocalMkdirEnabled(boolean flag)
    {
        localMkdirEnabled = flag;
    }

    public void setRemoteRenameEnabled(boolean flag)
    {
        remoteRenameEnabled = flag;
    }

    public void setRemotePanel(RemotePanel panel, ActionMenu menu)
    {
        remotePanel = panel;
        remoteMenu = menu;
    }

    public void setCookieValue(String value)
    {
        cookieValue = value;
    }

    public String getCookieValue()
    {
        return cookieValue;
    }

    public void setCurrentDir(String dir)
    {
        currentDir = dir;
    }

    public boolean isLocalPaneVisible()
    {
        return localPaneVisible;
    }

    public void setNameColumnWidth(int width)
    {
        nameColumnWidth = width;
    }

    public int getNameColumnWidth()
    {
        return nameColumnWidth;
    }

    public void setSizeColumnWidth(int width)
    {
        sizeColumnWidth = width;
    }

    public int getSizeColumnWidth()
    {
        return sizeColumnWidth;
    }

    public void setTypeColumnWidth(int width)
    {
        typeColumnWidth = width;
    }

    public int getTypeColumnWidth()
    {
        return typeColumnWidth;
    }

    public void setPermissionsColumnWidth(int width)
    {
        permissionsColumnWidth = width;
    }

    public int getPermissionsColumnWidth()
    {
        return permissionsColumnWidth;
    }

    public void setOwnerColumnWidth(int width)
    {
        ownerColumnWidth = width;
    }

    public int getOwnerColumnWidth()
    {
        return ownerColumnWidth;
    }

    public void setGroupColumnWidth(int width)
    {
        groupColumnWidth = width;
    }

    public int getGroupColumnWidth()
    {
        return groupColumnWidth;
    }

    public void setDateColumnWidth(int width)
    {
        dateColumnWidth = width;
    }

    public int getDateColumnWidth()
    {
        return dateColumnWidth;
    }

    public void setTimeColumnWidth(int width)
    {
        timeColumnWidth = width;
    }

    public int getTimeColumnWidth()
    {
        return timeColumnWidth;
    }

    public void setTimestampPattern(String pattern)
    {
        timestampPattern = pattern;
    }

    public String getTimestampPattern()
    {
        return timestampPattern;
    }

    public void setFileSizeLimit(long limit)
    {
        fileSizeLimit = limit;
    }

    public long getFileSizeLimit()
    {
        return fileSizeLimit;
    }

    public void setTotalSizeLimit(long limit)
    {
        totalSizeLimit = limit;
    }

    public long getTotalSizeLimit()
    {
        return totalSizeLimit;
    }

    public void setLimitsEnabled(boolean flag)
    {
        limitsEnabled = flag;
    }

    public boolean isLimitsEnabled()
    {
        return limitsEnabled;
    }

    public void setRetryDelay(long delay)
    {
        retryDelay = delay;
    }

    public long getRetryDelay()
    {
        return retryDelay;
    }

    public void setRetryLimit(int limit)
    {
        retryLimit = Math.max(0, limit);
    }

    public boolean reconnect() throws Exception
    {
        boolean reconnected = false;
        while (getRetryCount() < getRetryLimit())
        {
            incrementRetryCount();
            try
            {
                session.disconnect();
                session.connect();
                session.setDir(getRemotePathFieldText());
                session.u();
                reconnected = true;
            }
            catch (Exception e)
            {
                reconnected = false;
                try
                {
                    Thread.sleep(getRetryDelay());
                }
                catch (Exception ignored)
                {
                }
                if (!sharedFlag)
                {
                    continue;
                }
            }
            break;
        }
        return reconnected;
    }

    public int getRetryLimit()
    {
        return retryLimit;
    }

    public boolean isLocalPathEditable()
    {
        return localPathEditable;
    }

    public void setLocalPathEditable(boolean flag)
    {
        localPathEditable = flag;
    }

    public boolean isRemotePathEditable()
    {
        return remotePathEditable;
    }

    public void setRemotePathEditable(boolean flag)
    {
        remotePathEditable = flag;
    }

    public void setLocalPaneVisible(boolean flag)
    {
        localPaneVisible = flag;
    }

    public boolean isRemotePaneVisible()
    {
        return remotePaneVisible;
    }

    public void setRemotePaneVisible(boolean flag)
    {
        remotePaneVisible = flag;
    }

    public void setRemoteDeleteEnabled(boolean flag)
    {
        remoteDeleteEnabled = flag;
    }

    public void setLocalDeleteEnabled(boolean flag)
    {
        localDeleteEnabled = flag;
    }

    public void setRenameDialog(RenameDialog dialog)
    {
        renameDialog = dialog;
    }

    public void setSecondaryColor(Color color)
    {
        secondaryColor = color;
    }

    public void setAccentColor(Color color)
    {
        accentColor = color;
    }

    public void setCertificateCheckEnabled(boolean flag)
    {
        certificateCheckEnabled = flag;
    }

    public void setStatusLabel(JLabel label)
    {
        statusLabel = label;
    }

    public JLabel getStatusLabel()
    {
        return statusLabel;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getId()
    {
        return id;
    }

    public void debug(String message)
    {
        DebugLog.write(message);
    }

    public void setAcceptHostKeys(boolean flag)
    {
        acceptHostKeys = flag;
    }

    public void setRevocationCheck(boolean flag)
    {
        revocationCheck = flag;
    }

    public void setShowLocalPanel(boolean flag)
    {
        showLocalPanel = flag;
    }

    public boolean isShowLocalPanel()
    {
        return showLocalPanel;
    }

    public void setShowTransferPanel(boolean flag)
    {
        showTransferPanel = flag;
    }

    public boolean isShowTransferPanel()
    {
        return showTransferPanel;
    }

    public void setShowRemotePanel(boolean flag)
    {
        showRemotePanel = flag;
    }

    public boolean isShowRemotePanel()
    {
        return showRemotePanel;
    }

    public boolean isRevocationCheck()
    {
        return revocationCheck;
    }

    public boolean isAcceptHostKeys()
    {
        return acceptHostKeys;
    }

    public void setDebugMode(boolean flag)
    {
        debugMode = flag;
    }

    public boolean isDebugMode()
    {
        return debugMode;
    }

    public boolean isAllowSiteEdit()
    {
        return allowSiteEdit;
    }

    public void setAllowSiteEdit(boolean flag)
    {
        allowSiteEdit = flag;
    }

    public void setExternalLogin(boolean flag)
    {
        externalLogin = flag;
    }

    public boolean isExternalLogin()
    {
        return externalLogin;
    }

    public void setLoginUrl(String url)
    {
        loginUrl = url;
    }

    public String getLoginUrl()
    {
        return loginUrl;
    }

    public void setLogoutUrl(String url)
    {
        logoutUrl = url;
    }

    public String getLogoutUrl()
    {
        return logoutUrl;
    }

    public boolean isShowSiteManager()
    {
        return showSiteManager;
    }

    public void setShowSiteManager(boolean flag)
    {
        showSiteManager = flag;
    }

    public boolean isShowStatusLabel()
    {
        return showStatusLabel;
    }

    public void setShowStatusLabel(boolean flag)
    {
        showStatusLabel = flag;
    }

    public void setResetOnDisconnect(boolean flag)
    {
        resetOnDisconnect = flag;
    }

    public boolean isResetOnDisconnect()
    {
        return resetOnDisconnect;
    }

    public void setPromptOnExit(boolean flag)
    {
        promptOnExit = flag;
    }

    public boolean isPromptOnExit()
    {
        return promptOnExit;
    }

    public void setAutoRefresh(boolean flag)
    {
        autoRefresh = flag;
    }

    public boolean isAutoRefresh()
    {
        return autoRefresh;
    }

    public void setLogoAlignment(String alignment)
    {
        logoAlignment = alignment;
    }

    // alignment values as in SwingConstants: CENTER, RIGHT, LEFT
    public int getLogoAlignment()
    {
        if (logoAlignment == null)
        {
            return 2;
        }
        if (logoAlignment.equals(decodedStrings[44]))
        {
            return 0;
        }
        if (logoAlignment.equals(decodedStrings[43]))
        {
            return 4;
        }
        if (logoAlignment.equals(decodedStrings[42]))
        {
            return 2;
        }
        return 2;
    }

    public void setTitleAlignment(String alignment)
    {
        titleAlignment = alignment;
    }

    public int getTitleAlignment()
    {
        if (titleAlignment == null)
        {
            return 2;
        }
        if (titleAlignment.equals(decodedStrings[44]))
        {
            return 0;
        }
        if (titleAlignment.equals(decodedStrings[43]))
        {
            return 4;
        }
        if (titleAlignment.equals(decodedStrings[42]))
        {
            return 2;
        }
        return 2;
    }

    public void setThemeName(String name)
    {
        themeName = name;
    }

    public String getThemeName()
    {
        return themeName;
    }

    public boolean isDialogHeightSet()
    {
        return dialogHeightSet;
    }

    public boolean isDialogWidthSet()
    {
        return dialogWidthSet;
    }

    public void setAllowSiteSave(boolean flag)
    {
        allowSiteSave = flag;
    }

    public boolean isHideUserField()
    {
        return hideUserField;
    }

    public boolean isHidePasswordField()
    {
        return hidePasswordField;
    }

    public boolean isSingleSignOn()
    {
        return singleSignOn;
    }

    public String getSsoToken()
    {
        return ssoToken;
    }

    public void setSsoToken(String token)
    {
        ssoToken = token;
    }

    public String getSsoHost()
    {
        return ssoHost;
    }

    public void setSsoHost(String host)
    {
        ssoHost = host;
    }

    public String getSsoUser()
    {
        return ssoUser;
    }

    public void setSsoUser(String user)
    {
        ssoUser = user;
    }

    public String getSsoPassword()
    {
        return ssoPassword;
    }

    public void setSsoPassword(String password)
    {
        ssoPassword = password;
    }

    public void setSingleSignOn(boolean flag)
    {
        singleSignOn = flag;
    }

    public boolean isShowProtocolField()
    {
        return showProtocolField;
    }

    public void setShowProtocolField(boolean flag)
    {
        showProtocolField = flag;
    }

    public boolean isShowAdvancedButton()
    {
        return showAdvancedButton;
    }

    public void setShowAdvancedButton(boolean flag)
    {
        showAdvancedButton = flag;
    }

    public boolean isShowSaveButton()
    {
        return showSaveButton;
    }

    public void setShowSaveButton(boolean flag)
    {
        showSaveButton = flag;
    }

    public void setHidePasswordField(boolean flag)
    {
        hidePasswordField = flag;
    }

    public void setHideUserField(boolean flag)
    {
        hideUserField = flag;
    }

    public void setAppendUploadSuffix(boolean flag)
    {
        appendUploadSuffix = flag;
    }

    public boolean isAppendUploadSuffix()
    {
        return appendUploadSuffix;
    }

    public boolean isHidePortField()
    {
        return hidePortField;
    }

    public void setHidePortField(boolean flag)
    {
        hidePortField = flag;
    }

    public boolean isHideHostField()
    {
        return hideHostField;
    }

    public void setHideHostField(boolean flag)
    {
        hideHostField = flag;
    }

    public void setSiteFileName(String name)
    {
        siteFileName = name;
    }

    public String getSiteFileName()
    {
        return siteFileName;
    }

    public boolean isAllowSiteDelete()
    {
        return allowSiteDelete;
    }

    public void setAllowSiteDelete(boolean flag)
    {
        allowSiteDelete = flag;
    }

    public boolean isAllowSiteSave()
    {
        return allowSiteSave;
    }

    public void setDialogWidth(int width)
    {
        dialogWidthSet = true;
        dialogWidth = width;
    }

    public void setDialogHeight(int height)
    {
        dialogHeightSet = true;
        dialogHeight = height;
    }

    public int getDialogWidth()
    {
        return dialogWidth;
    }

    public int getBannerHeight()
    {
        return bannerHeight;
    }

    public void setBannerHeight(int height)
    {
        bannerHeight = height;
    }

    public void setBannerColor(Color color)
    {
        bannerColor = color;
    }

    public void setBannerWidth(int width)
    {
        bannerWidth = width;
    }

    public void setKeepLocalDirectory(boolean flag)
    {
        keepLocalDirectory = flag;
    }

    public boolean isKeepLocalDirectory()
    {
        return keepLocalDirectory;
    }

    public int getBannerWidth()
    {
        return bannerWidth;
    }

    public Color getBannerColor()
    {
        return bannerColor;
    }

    public void setShowPathBar(boolean flag)
    {
        showPathBar = flag;
    }

    public boolean isShowPathBar()
    {
        return showPathBar;
    }

    public void setConfirmExit(boolean flag)
    {
        confirmExit = flag;
    }

    public boolean isConfirmExit()
    {
        return confirmExit;
    }

    public void setShowMenuBar(boolean flag)
    {
        showMenuBar = flag;
    }

    public boolean isShowMenuBar()
    {
        return showMenuBar;
    }

    public void setShowToolBar(boolean flag)
    {
        showToolBar = flag;
    }

    public boolean isShowToolBar()
    {
        return showToolBar;
    }

    public void setShowStatusBar(boolean flag)
    {
        showStatusBar = flag;
    }

    public boolean isShowStatusBar()
    {
        return showStatusBar;
    }

    public void setShowLocalTree(boolean flag)
    {
        showLocalTree = flag;
    }

    public boolean isShowLocalTree()
    {
        return showLocalTree;
    }

    public void setShowRemoteTree(boolean flag)
    {
        showRemoteTree = flag;
    }

    public boolean isShowRemoteTree()
    {
        return showRemoteTree;
    }

    public void setShowSplitter(boolean flag)
    {
        showSplitter = flag;
    }

    public boolean isShowSplitter()
    {
        return showSplitter;
    }

    public void setShowBorders(boolean flag)
    {
        showBorders = flag;
    }

    public boolean isShowBorders()
    {
        return showBorders;
    }

    public void setCharsetName(String name)
    {
        charsetName = name;
    }

    public String getCharsetName()
    {
        return charsetName.trim();
    }

    public void setTransferThreads(int count)
    {
        transferThreads = count;
    }

    public void setFullScreen(boolean flag)
    {
        fullScreen = flag;
    }

    public boolean isFullScreen()
    {
        return fullScreen;
    }

    public int getTransferThreads()
    {
        return transferThreads;
    }

    public void setEntriesEnabled(boolean flag)
    {
        entriesEnabled = flag;
    }

    public void setAllowOverwrite(boolean flag)
    {
        allowOverwrite = flag;
    }

    public void setAllowResume(boolean flag)
    {
        allowResume = flag;
    }

    public void setAllowAppend(boolean flag)
    {
        allowAppend = flag;
    }

    public void setToolbarEnabled(boolean flag)
    {
        toolbarEnabled = flag;
    }

    public void setVerboseStatus(boolean flag)
    {
        verboseStatus = flag;
    }

    public void setShowIcons(boolean flag)
    {
        showIcons = flag;
    }

    public void setShowPermissions(boolean flag)
    {
        showPermissions = flag;
    }

    public void setShowOwner(boolean flag)
    {
        showOwner = flag;
    }

    public void setShowGroup(boolean flag)
    {
        showGroup = flag;
    }

    public void setShowLinks(boolean flag)
    {
        showLinks = flag;
    }

    public void setKeepAlive(boolean flag)
    {
        keepAlive = flag;
    }

    public void setAutoResume(boolean flag)
    {
        autoResume = flag;
    }

    public boolean isAutoResume()
    {
        return autoResume;
    }

    public boolean isChecksumEnabled()
    {
        return checksumEnabled;
    }

    public void setChecksumEnabled(boolean flag)
    {
        checksumEnabled = flag;
    }

    public void setCompressionEnabled(boolean flag)
    {
        compressionEnabled = flag;
    }

    public boolean isCompressionEnabled()
    {
        return compressionEnabled;
    }

    public void setShowLabels(boolean flag)
    {
        showLabels = flag;
    }

    public void setExtensionFilters(String[] filters)
    {
        extensionFilters = filters;
    }

    public String[] getExtensionFilters()
    {
        return extensionFilters;
    }

    public void setPartSize(Long size)
    {
        partSize = size;
    }

    public boolean isFiltersEnabled()
    {
        return filtersEnabled;
    }

    public void setFiltersEnabled(boolean flag)
    {
        filtersEnabled = flag;
    }

    public Long getPartSize()
    {
        return partSize;
    }

    public void setUsePathStyle(boolean flag)
    {
        usePathStyle = flag;
    }

    public boolean isUsePathStyle()
    {
        return usePathStyle;
    }

    public void setUseAccelerate(boolean flag)
    {
        useAccelerate = flag;
    }

    public boolean isUseServerEncryption()
    {
        return useServerEncryption;
    }

    public void setUseServerEncryption(boolean flag)
    {
        useServerEncryption = flag;
    }

    public boolean isUseAccelerate()
    {
        return useAccelerate;
    }

    public void setShowTooltips(boolean flag)
    {
        showTooltips = flag;
    }

    public void setMaxLogLines(int lines)
    {
        if (lines > 0)
        {
            maxLogLines = lines;
        }
    }

    public String getStartupCommand()
    {
        return startupCommand;
    }

    public void setStartupCommand(String command)
    {
        startupCommand = command;
    }

    public void setDividerColor(Color color)
    {
        dividerColor = color;
    }

    public void setHeaderColor(Color color)
    {
        headerColor = color;
    }

    public void setStatusColor(Color color)
    {
        statusColor = color;
    }

    public void setExtendedPassive(boolean flag)
    {
        extendedPassive = flag;
    }

    public void setUploadSuffix(String suffix)
    {
        uploadSuffix = suffix;
    }

    public void setPrefixSize(int size)
    {
        prefixSize = size;
    }

    public void setHostValid(boolean flag)
    {
        hostValid = flag;
    }

    public void setLocalToolbar(ActionBar toolbar)
    {
        localToolbar = toolbar;
    }

    public void setRemoteToolbar(ActionBar toolbar)
    {
        remoteToolbar = toolbar;
    }

    public void setContentPanel(JPanel panel)
    {
        contentPanel = panel;
    }

    public JPanel getContentPanel()
    {
        return contentPanel;
    }

    public void setPassiveMode(boolean flag)
    {
        passiveMode = flag;
    }

    public void setUrlFallback(String target)
    {
        urlFallback = target;
    }

    public void setBaseUrl(String url)
    {
        baseUrl = url;
    }

    public boolean isHttpMode()
    {
        return baseUrl != null;
    }

    public boolean isSinglePane()
    {
        return singlePane;
    }

    public void flagSelectedRows(Vector vector, boolean remote)
    {
        JTable table;
        JFileTableModel model;
        if (remote)
        {
            table = remotePanel.getTable();
            model = remotePanel.getTableModel();
        }
        else
        {
            table = localPanel.getTable();
            model = localPanel.getTableModel();
        }
        int[] selectedRows = table.getSelectedRows();
        if (selectedRows.length > 0)
        {
            for (int i = 0; i < selectedRows.length; i++)
            {
                model.markRow(selectedRows[i]);
                if (sharedFlag)
                {
                    break;
                }
            }
        }
    }

    public void onRenameFile(FileTransferRenameFileEvent event)
    {
        logMessage(decodedStrings[27] + event.getOldFile() + decodedStrings[26] + event.getNewFile() + decodedStrings[28] + event.getPath());
    }

    public void renameLocalFile(String oldName, String newName, FileEntry entry)
    {
        boolean failed = false;
        String message = null;
        try
        {
            File dir = localPanel.getCurrentDir();
            if (!new File(dir, oldName).renameTo(new File(dir, newName)))
            {
                throw new Exception(localizer.get(decodedStrings[69]));
            }
            localPanel.deselect(entry);
            if (localPanel.getTable().getSelectedRows().length > 0)
            {
                showLocalRenameDialog();
                if (sharedFlag)
                {
                    disposeRenameDialog();
                    refreshLocalTable();
                }
            }
            else
            {
                disposeRenameDialog();
                refreshLocalTable();
            }
        }
        catch (Exception e)
        {
            disposeRenameDialog();
            failed = true;
            message = e.getMessage();
        }
        if (failed)
        {
            refreshLocalTable();
            showError(localizer.get(decodedStrings[0]), message);
        }
    }

    public void showLocalRenameDialog()
    {
        int row = localPanel.getTable().getSelectedRows()[0];
        FileEntry entry = (FileEntry) localPanel.getTableModel().getValueAt(row, 1);
        String name = entry.getName();
        if (renameDialog != null)
        {
            renameDialog.setEntry(entry);
            renameDialog.setRemote(false);
            renameDialog.setOriginalName(name);
            if (!sharedFlag)
            {
                return;
            }
        }
        ConfirmResult confirmResult = new ConfirmResult();
        RenameDialog dialog = new RenameDialog(this, entry, name, false, confirmResult, localizer.get(decodedStrings[85]));
        dialog.setLocationRelativeTo(getParentFrame());
        dialog.setVisible(true);
        dialog.activate();
    }

    public void renameRemoteFile(String oldName, String newName, FileEntry entry)
    {
        boolean failed = false;
        try
        {
            rename:
            {
                if (!isSecureProtocol())
                {
                    session.renameFile(oldName, newName);
                    if (!sharedFlag)
                    {
                        break rename;
                    }
                }
                if (isRefreshing())
                {
                    ((com.elrorio.filetransfer.ob) session).renameFile(oldName, newName);
                    if (!sharedFlag)
                    {
                        break rename;
                    }
                }
                if (entry.getType() == 0)
                {
                    session.renameFile(oldName, newName);
                    if (!sharedFlag)
                    {
                        break rename;
                    }
                }
                if (entry.getType() == 1)
                {
                    ((com.elrorio.filetransfer.ob) session).renameFile(oldName, newName);
                }
            }
            remotePanel.deselect(entry);
            int[] selectedRows = remotePanel.getTable().getSelectedRows();
            if (pathCache != null)
            {
                pathCache.remove(remotePathField.getText().trim());
            }
            if (selectedRows.length > 0)
            {
                showRemoteRenameDialog();
                if (sharedFlag)
                {
                    disposeRenameDialog();
                    refreshRemoteTable();
                }
            }
            else
            {
                disposeRenameDialog();
                refreshRemoteTable();
            }
        }
        catch (com.elrorio.filetransfer.kb e)
        {
            e.printStackTrace();
            MessageDialogs.showAccessDenied(this);
        }
        catch (com.elrorio.filetransfer.ib e)
        {
            e.printStackTrace();
            failed = true;
        }
        if (failed)
        {
            if (renameDialog != null)
            {
                disposeRenameDialog();
            }
            refreshRemoteTable();
            showError(localizer.get(decodedStrings[0]), localizer.get(decodedStrings[69]));
        }
    }

    public void showRemoteRenameDialog()
    {
        int[] selectedRows = remotePanel.getTable().getSelectedRows();
        int count = selectedRows.length;
        if (count > 0)
        {
            FileEntry entry = (FileEntry) remotePanel.getTableModel().getValueAt(selectedRows[0], 1);
            String name = entry.getName();
            if (name.equals(decodedStrings[2]))
            {
                // skip the parent entry and continue with the rest of the selection
                remotePanel.deselect(entry);
                if (count > 0)
                {
                    showRemoteRenameDialog();
                    if (!sharedFlag)
                    {
                        return;
                    }
                }
                refreshRemoteTable();
                if (!sharedFlag)
                {
                    return;
                }
            }
            if (renameDialog != null)
            {
                renameDialog.setOriginalName(name);
                renameDialog.setEntry(entry);
                renameDialog.setRemote(true);
                if (!sharedFlag)
                {
                    return;
                }
            }
            String title = null;
            String message = null;
            if (!isSecureProtocol())
            {
                title = localizer.get(decodedStrings[64]);
                message = localizer.get(decodedStrings[65]);
            }
            else if (isSecureProtocol() && isRefreshing())
            {
                title = localizer.get(decodedStrings[67]);
                message = localizer.get(decodedStrings[66]);
            }
            else if (isSecureProtocol() && !isRefreshing())
            {
                title = localizer.get(decodedStrings[64]);
                message = localizer.get(decodedStrings[65]);
            }
            RenameDialog dialog = new RenameDialog(this, entry, name, true, new ConfirmResult(), title, message);
            centerWindow(dialog);
            dialog.setVisible(true);
            dialog.activate();
        }
    }

    public void resetTransferState()
    {
        if (session != null)
        {
            session.u();
        }
        setCancelled(false);
    }

    public void onResponse(FileTransferResponseEvent event)
    {
    }

    public void resumeDownload()
    {
        resetTransferState();
        Vector<SelectedItem> items = new Vector<>();
        int[] selectedRows = remotePanel.getTable().getSelectedRows();
        JFileTableModel model = remotePanel.getTableModel();
        for (int i = 0; i < selectedRows.length; i++)
        {
            FileEntry entry = (FileEntry) model.getValueAt(selectedRows[i], 1);
            String name = entry.getName();
            if (!name.equals(decodedStrings[2]))
            {
                int type = entry.getType();
                SelectedItem item = new SelectedItem(name, getLocalPathText() + File.separator + name, type == 1, type == 2);
                item.setSize(entry.getSize().longValue());
                items.addElement(item);
            }
            if (sharedFlag)
            {
                break;
            }
        }
        if (!items.isEmpty())
        {
            File file = new File(localPanel.getCurrentDir(), items.elementAt(0).getName());
            sourceSize = items.elementAt(0).getSize();
            targetSize = file.length();
            DownloadThread thread = new DownloadThread(session, this, items);
            thread.setOffset(file.length());
            thread.setResume(true);
            thread.start();
        }
    }

    public void resumeUpload()
    {
        resetTransferState();
        int[] selectedRows = localPanel.getTable().getSelectedRows();
        Vector<File> files = new Vector<>(selectedRows.length);
        JFileTableModel model = localPanel.getTableModel();
        for (int i = 0; i < selectedRows.length && !cancelled; i++)
        {
            FileEntry entry = (FileEntry) model.getValueAt(selectedRows[i], 1);
            File file = new File(localPanel.getCurrentDir(), entry.getName());
            if (!file.getName().equals(decodedStrings[2]))
            {
                files.addElement(file);
            }
            if (sharedFlag)
            {
                break;
            }
        }
        if (!files.isEmpty())
        {
            long remoteSize = 0L;
            try
            {
                String name = files.elementAt(0).getName();
                if (isAppendUploadSuffix() && getUploadSuffix() != null && getUploadSuffix().length() > 0)
                {
                    name = name + getUploadSuffix();
                }
                remoteSize = session.getFilesize(name);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            sourceSize = files.elementAt(0).length();
            targetSize = remoteSize;
            UploadThread thread = new UploadThread(session, this, files);
            thread.setOffset(remoteSize);
            thread.setResume(true);
            thread.start();
        }
    }

    private void configureCertificate(CertificateInfo info)
    {
        errorCount = 0;
        certificateHandled = false;
        ((FtpsTransfer) session).a(new CertificateVerifier(this, info));
    }

    final void saveCertificate()
    {
        CertificateInfo info = new CertificateInfo(certificates[0]);
        connectionSettings.setCertificateInfo(info);
        try
        {
            entryStore.store(connectionSettings);
            entryStore.save();
        }
        catch (Exception e)
        {
            JOptionPane.showMessageDialog(null, decodedStrings[31]);
        }
    }

    public void disposeRenameDialog()
    {
        if (renameDialog != null)
        {
            renameDialog.dispose();
            renameDialog = null;
        }
    }

    public void clearLocalSelection()
    {
        clearSelection(localPanel.getTable());
        updateUploadActions(false);
        updateLocalRenameAction(false);
        updateLocalDeleteAction(false);
        updateLocalTransferAction(false);
    }

    public void clearRemoteSelection()
    {
        clearSelection(remotePanel.getTable());
        updateDownloadActions(false);
        updateRemoteRenameAction(false);
        updateRemoteDeleteAction(false);
        updateRemoteTransferAction(false);
        updateOpenUrlAction(false);
    }

    public void uploadSelectedFiles()
    {
        if (uploadEnabled && connected)
        {
            resetTransferState();
            Vector<File> files = getLocalSelectedFiles();
            if (!files.isEmpty())
            {
                sourceSize = 0L;
                targetSize = 0L;
                new UploadWorker(this, files).execute();
            }
        }
    }

    protected void runStartupTransfers()
    {
        if (localStartFile != null && uploadEnabled)
        {
            uploadStartFile();
        }
        if (remoteStartFile != null && downloadEnabled)
        {
            downloadStartFile();
            refreshLocalTable();
        }
    }

    private void uploadStartFile()
    {
        try
        {
            resetTransferState();
            String remoteRoot = settings.getRemoteRoot();
            String dir = session.getDir();
            if (remoteRoot != null && !remoteRoot.equals(""))
            {
                session.setDir(remoteRoot);
            }
            String localRoot = getSettingsStore().getLocalRoot();
            File file = new File(localStartFile);
            if (!file.exists())
            {
                if (localRoot == null || localRoot.equals(""))
                {
                    return;
                }
                file = new File(localRoot, localStartFile);
                if (sharedFlag)
                {
                    return;
                }
            }
            else if (settings.isLocalRootRestricted() && !localStartFile.equals(localRoot) && !localStartFile.startsWith(localRoot))
            {
                return;
            }
            try
            {
                disableLocalActions();
                disableRemoteActions();
                disableLocalTable();
                disableRemoteTable();
                disableDisconnectButton();
                if (file.isDirectory())
                {
                    if (!isRemoteMkdirEnabled())
                    {
                        return;
                    }
                    session.a(file, getPrefixSize(), isHostValid(), getUploadSuffix());
                    if (!sharedFlag)
                    {
                        return;
                    }
                }
                if (up.a(getUploadSuffix()) && file.isFile())
                {
                    session.a(getUploadSuffix(), file);
                    if (!sharedFlag)
                    {
                        return;
                    }
                }
                if (file.isFile())
                {
                    session.b(file);
                }
            }
            catch (com.elrorio.filetransfer.ib e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return;
            }
            finally
            {
                resetLocalActions();
                enableDisconnectButton();
                enableRemoteTable();
                enableLocalTable();
                updateUploadActions(true);
                updateLocalRenameAction(true);
                updateLocalDeleteAction(true);
                updateLocalTransferAction(true);
                session.setDir(dir);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void downloadStartFile()
    {
        String dir = null;
        try
        {
            dir = session.getDir();
            SelectedItem item = findRemoteStartFile();
            download:
            if (item != null)
            {
                resetTransferState();
                disableRemoteActions();
                disableLocalTable();
                disableRemoteTable();
                disableDisconnectButton();
                if (item.isDirectory())
                {
                    session.a(item.getName(), getPrefixSize(), isHostValid());
                    if (!sharedFlag)
                    {
                        break download;
                    }
                }
                if (item.isLink())
                {
                    logMessage(decodedStrings[82] + item.getName());
                    if (sharedFlag)
                    {
                        session.n(item.getName());
                    }
                }
                else
                {
                    session.n(item.getName());
                }
            }
        }
        catch (Exception e)
        {
            // the panels are restored below
        }
        finally
        {
            resetRemoteActions();
            enableDisconnectButton();
            enableRemoteTable();
            enableLocalTable();
            updateDownloadActions(true);
            updateRemoteRenameAction(true);
            updateRemoteDeleteAction(true);
            updateLocalTransferAction(true);
            try
            {
                if (dir != null)
                {
                    session.setDir(dir);
                }
            }
            catch (Exception e)
            {
            }
        }
    }

    private boolean isOutsideRemoteRoot(String path) throws com.elrorio.filetransfer.ib
    {
        boolean outside = false;
        if (settings.isRemoteRootRestricted())
        {
            String root = settings.getRemoteRoot();
            if (!path.equals(root) && !path.startsWith(root))
            {
                outside = true;
            }
        }
        return outside;
    }

    private SelectedItem findRemoteStartFile() throws Exception
    {
        File file = new File(remoteStartFile);
        String dir = "";
        if (remoteStartFile.lastIndexOf("") > 0)
        {
            dir = remoteStartFile.substring(0, remoteStartFile.lastIndexOf(""));
        }
        String name = file.getName();
        com.elrorio.filetransfer.ed found = null;
        if (dir == null || dir.equals(""))
        {
            dir = "";
        }
        try
        {
            if (isOutsideRemoteRoot(dir))
            {
                return null;
            }
            session.setDir(dir);
            Enumeration listing = session.q();
            while (listing.hasMoreElements())
            {
                com.elrorio.filetransfer.ed entry = (com.elrorio.filetransfer.ed) listing.nextElement();
                if (entry.a().equals(name))
                {
                    found = entry;
                    break;
                }
            }
        }
        catch (Exception e)
        {
        }
        // fall back to a path relative to the remote root
        String root = settings.getRemoteRoot();
        if (found == null && root != null && !root.equals(""))
        {
            if (!root.endsWith(""))
            {
                root = root + "";
            }
            if (dir == null)
            {
                dir = "";
            }
            else if (dir.startsWith("") || dir.startsWith(""))
            {
                if (dir.length() > 1)
                {
                    dir = dir.substring(1);
                    if (sharedFlag)
                    {
                        dir = "";
                    }
                }
                else
                {
                    dir = "";
                }
            }
            session.setDir(root + dir);
            Enumeration listing = session.q();
            while (listing.hasMoreElements())
            {
                com.elrorio.filetransfer.ed entry = (com.elrorio.filetransfer.ed) listing.nextElement();
                if (entry.a().equals(name))
                {
                    found = entry;
                    if (!sharedFlag)
                    {
                        break;
                    }
                }
                if (sharedFlag)
                {
                    break;
                }
            }
        }
        if (found != null)
        {
            return new SelectedItem(found.a(), found.c(), found.d());
        }
        return null;
    }

    public void onUpload(FileTransferUploadEvent event)
    {
        long seconds = event.getTime() / 1000L;
        long size = event.getSize();
        if (size > -1L)
        {
            logMessage(decodedStrings[72] + event.getFilename() + decodedStrings[26] + event.getPath());
            logMessage(decodedStrings[73] + event.getSize() + decodedStrings[23] + seconds + decodedStrings[22]);
            if (!sharedFlag)
            {
                pendingUpload = null;
                return;
            }
        }
        if (size == -1L)
        {
            logMessage(decodedStrings[71]);
        }
        pendingUpload = null;
    }

    public void uploadToSelectedFolder()
    {
        JTable table = remotePanel.getTable();
        new Vector<>();
        int[] selectedRows = table.getSelectedRows();
        if (selectedRows.length > 0)
        {
            resetTransferState();
            FileEntry entry = (FileEntry) remotePanel.getTableModel().getValueAt(selectedRows[0], 1);
            // a selected remote folder receives the local selection
            if (entry.getType() == 1 && !entry.getName().equals(decodedStrings[2]))
            {
                try
                {
                    String dir = session.getDir();
                    String name = entry.getName();
                    if (!dir.endsWith(""))
                    {
                        dir = dir + "";
                    }
                    String target = dir + name;
                    Vector<File> files = getLocalSelectedFiles();
                    if (!files.isEmpty())
                    {
                        sourceSize = 0L;
                        targetSize = 0L;
                        UploadThread thread = new UploadThread(session, this, files);
                        thread.setTargetDirectory(target, dir);
                        thread.start();
                    }
                }
                catch (com.elrorio.filetransfer.ib e)
                {
                    e.printStackTrace();
                }
                return;
            }
        }
        uploadSelectedFiles();
    }

    public void uploadSelectedInBackground()
    {
        sourceSize = 0L;
        targetSize = 0L;
        new UploadBatch(getLocalSelectedFiles(), this).begin();
    }

    protected void sortNames(Vector vector, int low, int high)
    {
        try
        {
            int left = low;
            int right = high;
            if (low >= high)
            {
                return;
            }
            String pivot = ((String) vector.elementAt((low + high) / 2)).toLowerCase();
            while (true)
            {
                if (((String) vector.elementAt(left)).toLowerCase().compareTo(pivot) < 0)
                {
                    left++;
                    if (!sharedFlag)
                    {
                        continue;
                    }
                }
                while (((String) vector.elementAt(right)).toLowerCase().compareTo(pivot) > 0)
                {
                    right--;
                    if (sharedFlag)
                    {
                        break;
                    }
                }
                if (left <= right)
                {
                    String swap = (String) vector.elementAt(left);
                    vector.setElementAt(vector.elementAt(right), left++);
                    vector.setElementAt(swap, right--);
                }
                if (left > right)
                {
                    sortNames(vector, low, right);
                    sortNames(vector, left, high);
                    return;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace(System.out);
            return;
        }
    }

    protected void sortFiles(Vector vector, int low, int high)
    {
        try
        {
            int left = low;
            int right = high;
            if (low >= high)
            {
                return;
            }
            String pivot = ((File) vector.elementAt((low + high) / 2)).getName().toLowerCase();
            while (true)
            {
                if (((File) vector.elementAt(left)).getName().toLowerCase().compareTo(pivot) < 0)
                {
                    left++;
                    if (!sharedFlag)
                    {
                        continue;
                    }
                }
                while (((File) vector.elementAt(right)).getName().toLowerCase().compareTo(pivot) > 0)
                {
                    right--;
                    if (sharedFlag)
                    {
                        break;
                    }
                }
                if (left <= right)
                {
                    File swap = (File) vector.elementAt(left);
                    vector.setElementAt(vector.elementAt(right), left++);
                    vector.setElementAt(swap, right--);
                }
                if (left > right)
                {
                    sortFiles(vector, low, right);
                    sortFiles(vector, left, high);
                    return;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace(System.out);
            return;
        }
    }

    protected void sortRemoteEntries(Vector vector, int low, int high)
    {
        try
        {
            int left = low;
            int right = high;
            if (low >= high)
            {
                return;
            }
            String pivot = ((com.elrorio.filetransfer.ed) vector.elementAt((low + high) / 2)).a().toLowerCase();
            while (true)
            {
                if (((com.elrorio.filetransfer.ed) vector.elementAt(left)).a().toLowerCase().compareTo(pivot) < 0)
                {
                    left++;
                    if (!sharedFlag)
                    {
                        continue;
                    }
                }
                while (((com.elrorio.filetransfer.ed) vector.elementAt(right)).a().toLowerCase().compareTo(pivot) > 0)
                {
                    right--;
                    if (sharedFlag)
                    {
                        break;
                    }
                }
                if (left <= right)
                {
                    com.elrorio.filetransfer.ed swap = (com.elrorio.filetransfer.ed) vector.elementAt(left);
                    vector.setElementAt(vector.elementAt(right), left++);
                    vector.setElementAt(swap, right--);
                }
                if (left > right)
                {
                    sortRemoteEntries(vector, low, right);
                    sortRemoteEntries(vector, left, high);
                    return;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace(System.out);
            return;
        }
    }

    private Vector<File> getLocalSelectedFiles()
    {
        JTable table = localPanel.getTable();
        JFileTableModel model = localPanel.getTableModel();
        int[] selectedRows = table.getSelectedRows();
        Vector<File> files = new Vector<>(selectedRows.length);
        for (int i = 0; i < selectedRows.length && !cancelled; i++)
        {
            FileEntry entry = (FileEntry) model.getValueAt(selectedRows[i], 1);
            if (!decodedStrings[2].equals(entry.getName().trim()))
            {
                files.addElement(new File(localPanel.getCurrentDir(), entry.getName()));
            }
            if (sharedFlag)
            {
                break;
            }
        }
        return files;
    }

    private Vector<SelectedItem> getRemoteSelectedFiles()
    {
        JTable table = remotePanel.getTable();
        JFileTableModel model = remotePanel.getTableModel();
        int[] selectedRows = table.getSelectedRows();
        Vector<SelectedItem> items = new Vector<>();
        for (int i = 0; i < selectedRows.length; i++)
        {
            FileEntry entry = (FileEntry) model.getValueAt(selectedRows[i], 1);
            String name = entry.getName();
            if (!name.equals(decodedStrings[2]))
            {
                int type = entry.getType();
                SelectedItem item = new SelectedItem(name, getLocalPathText() + File.separator + name, type == 1, type == 2);
                Long size = entry.getSize();
                if (size != null)
                {
                    item.setSize(size.longValue());
                }
                items.addElement(item);
            }
            if (sharedFlag)
            {
                break;
            }
        }
        return items;
    }

    private void openHelpUrl()
    {
        if (helpUrl != null)
        {
            try
            {
                System.out.println(decodedStrings[7] + helpUrl);
                applet.openUrl(new URL(helpUrl));
                return;
            }
            catch (MalformedURLException e)
            {
                showError(localizer.get(decodedStrings[0]), decodedStrings[6] + helpUrl);
                if (!sharedFlag)
                {
                    return;
                }
            }
        }
        showError(localizer.get(decodedStrings[0]), localizer.get(decodedStrings[5]));
    }

    private void handleConnectError(com.elrorio.filetransfer.ib error)
    {
        if (settings.getHostname().startsWith(decodedStrings[16]))
        {
            openHelpUrl();
            if (!sharedFlag)
            {
                return;
            }
        }
        if (error.getMessage() != null && !errorSuppressed)
        {
            if (error.getMessage().trim().startsWith(decodedStrings[12]))
            {
                openHelpUrl();
                if (!sharedFlag)
                {
                    return;
                }
            }
            if (error.getMessage().trim().contains(decodedStrings[15]) || error.getMessage().trim().contains(decodedStrings[19]))
            {
                openHelpUrl();
                if (!sharedFlag)
                {
                    return;
                }
            }
            if (error.getMessage().trim().startsWith(decodedStrings[11]))
            {
                showError(localizer.get(decodedStrings[0]), localizer.get(decodedStrings[17]));
                if (!sharedFlag)
                {
                    return;
                }
            }
            if (error.getMessage().contains(decodedStrings[10]))
            {
                showError(localizer.get(decodedStrings[0]), localizer.get(decodedStrings[18]));
                if (!sharedFlag)
                {
                    return;
                }
            }
            if (error.getMessage().contains(decodedStrings[14]))
            {
                return;
            }
            showErrorDialogLater();
            if (!sharedFlag)
            {
                return;
            }
        }
        if (errorSuppressed)
        {
            errorSuppressed = false;
            if (!sharedFlag)
            {
                return;
            }
        }
        showErrorDialogLater();
        logMessage(decodedStrings[13]);
    }

    private void clearSelection(JTable table)
    {
        if (table.getSelectedRows().length > 0)
        {
            int[] selectedRows = table.getSelectedRows();
            ListSelectionModel selectionModel = table.getSelectionModel();
            for (int i = 0; i < selectedRows.length; i++)
            {
                selectionModel.removeSelectionInterval(selectedRows[i], 0);
                if (sharedFlag)
                {
                    break;
                }
            }
        }
    }

    public void setContainer(Container container)
    {
        this.container = container;
    }

    public Container getContainer()
    {
        return container;
    }

    public Frame getParentFrame()
    {
        return container instanceof JApplet ? JOptionPane.getFrameForComponent(container) : (Frame) container;
    }

    public void lockInterface()
    {
        if (getContainer() instanceof JApplet)
        {
            ((FtpApplet) getContainer()).lockInterface();
            if (!sharedFlag)
            {
                setInterfaceEnabled(false);
                return;
            }
        }
        if (getContainer() instanceof JFrame)
        {
            ((FtpFrame) getContainer()).lockInterface();
        }
        setInterfaceEnabled(false);
    }

    public void unlockInterface()
    {
        if (getContainer() instanceof JApplet)
        {
            ((FtpApplet) getContainer()).unlockInterface();
            if (!sharedFlag)
            {
                setInterfaceEnabled(true);
                return;
            }
        }
        if (getContainer() instanceof JFrame)
        {
            ((FtpFrame) getContainer()).unlockInterface();
        }
        setInterfaceEnabled(true);
    }

    public boolean useModalDialogs()
    {
        return !(container instanceof JApplet) || applet.modalDialogs;
    }

    public void connect(ConnectionSettings newSettings)
    {
        showWaitIndicator();
        this.connectionSettings = newSettings;
        this.connectionSettings.setActiveHost(this.connectionSettings.getConfiguredHost());
        if (this.connectionSettings.isPromptPassword())
        {
            hideWaitIndicator();
            PasswordDialog passwordDialog = new PasswordDialog(this, true);
            passwordDialog.setVisible(true);
            PasswordResult result = passwordDialog.getResult();
            if (!result.isConfirmed())
            {
                return;
            }
            this.connectionSettings.setPassword(result.getPassword());
            if (sharedFlag)
            {
                return;
            }
        }
        if (connectSession(isKeepLocalDirectory(), this.connectionSettings.getStartPath()).isSuccess())
        {
            this.connectionSettings.setActiveUser(this.connectionSettings.getConfiguredUser());
            new ConnectWorker(this).execute();
        }
    }

    public void enterCancelMode(ActionListener listener)
    {
        connectButton.setEnabled(false);
        disconnectButton.setLabel(getLocalizedText(decodedStrings[81]));
        disconnectButton.removeActionListener((ActionListener) container);
        disconnectButton.addActionListener(listener);
        transferPanel.setConnected(true);
        transferPanel.setBusy(true);
    }

    public void exitCancelMode(ActionListener listener)
    {
        disconnectButton.setLabel(getLocalizedText(decodedStrings[34]));
        disconnectButton.removeActionListener(listener);
        disconnectButton.addActionListener((ActionListener) container);
        disconnectButton.setEnabled(false);
        connectButton.setEnabled(true);
    }

    private Vector<File> confirmUploadOverwrites(Vector<File> files, Enumeration listing) throws Exception
    {
        List<com.elrorio.filetransfer.ed> remoteEntries = new ArrayList<>();
        while (listing.hasMoreElements())
        {
            remoteEntries.add((com.elrorio.filetransfer.ed) listing.nextElement());
            if (sharedFlag)
            {
                break;
            }
        }
        boolean overwriteAll = false;
        Vector<File> accepted = new Vector<>();
        for (File file : files)
        {
            boolean exists = false;
            if (!overwriteAll)
            {
                Iterator<com.elrorio.filetransfer.ed> iterator = remoteEntries.iterator();
                while (iterator.hasNext())
                {
                    com.elrorio.filetransfer.ed entry = iterator.next();
                    if (file.getName().equals(entry.a()))
                    {
                        exists = true;
                        break;
                    }
                    if (sharedFlag)
                    {
                        break;
                    }
                }
                if (exists)
                {
                    MessageChoiceDialog choiceDialog = new MessageChoiceDialog(this, file.getName());
                    DialogResult choice = choiceDialog.getChoice();
                    choiceDialog.dispose();
                    if (choice == DialogResult.OVERWRITE_ALL)
                    {
                        overwriteAll = true;
                    }
                    if (choice == DialogResult.OVERWRITE)
                    {
                        exists = false;
                    }
                }
            }
            if (overwriteAll || !exists)
            {
                accepted.add(file);
            }
            if (sharedFlag)
            {
                break;
            }
        }
        return accepted;
    }

    private Vector<SelectedItem> confirmDownloadOverwrites(Vector<SelectedItem> items, File[] localFiles)
    {
        boolean overwriteAll = false;
        Vector<SelectedItem> accepted = new Vector<>();
        for (SelectedItem item : items)
        {
            boolean exists = false;
            if (!overwriteAll)
            {
                for (int i = 0; i < localFiles.length; i++)
                {
                    File file = localFiles[i];
                    if (item.getName().equals(file.getName()))
                    {
                        exists = true;
                        break;
                    }
                    if (sharedFlag)
                    {
                        break;
                    }
                }
                if (exists)
                {
                    MessageChoiceDialog choiceDialog = new MessageChoiceDialog(this, item.getName());
                    DialogResult choice = choiceDialog.getChoice();
                    choiceDialog.dispose();
                    if (choice == DialogResult.OVERWRITE_ALL)
                    {
                        overwriteAll = true;
                    }
                    if (choice == DialogResult.OVERWRITE)
                    {
                        exists = false;
                    }
                }
            }
            if (overwriteAll || !exists)
            {
                accepted.add(item);
            }
            if (sharedFlag)
            {
                break;
            }
        }
        return accepted;
    }

    public void showWaitIndicator()
    {
        synchronized (lock)
        {
            if (waitDialog == null)
            {
                waitDialog = new WaitDialog(getContainer());
                waitDialog.setIndeterminate(true);
            }
            if (!waitShown)
            {
                waitShown = true;
                SwingUtilities.invokeLater(new ShowWaitRunnable(this));
            }
        }
    }

    public void hideWaitIndicator()
    {
        synchronized (lock)
        {
            if (waitDialog != null && waitShown)
            {
                waitShown = false;
                SwingUtilities.invokeLater(new HideWaitRunnable(this));
            }
        }
    }

    @Override
    public void onAppEvent(AppEvent event)
    {
    }

    private static char[] toChars(String value)
    {
        char[] chars = value.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x58;
        }
        return chars;
    }

    private static String decodeString(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 7;
                    break;
                default:
                    key = 88;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
