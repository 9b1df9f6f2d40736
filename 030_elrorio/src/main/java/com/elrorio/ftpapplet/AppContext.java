package com.elrorio.ftpapplet;

import com.amazonaws.services.s3.model.Region;
import com.elrorio.filetransfer.FileTransferApi;
import com.elrorio.filetransfer.FileTransferChangeDirEvent;
import com.elrorio.filetransfer.FileTransferCommandEvent;
import com.elrorio.filetransfer.FileTransferConnectedEvent;
import com.elrorio.filetransfer.FileTransferCreateDirEvent;
import com.elrorio.filetransfer.FileTransferDeleteDirEvent;
import com.elrorio.filetransfer.FileTransferDeleteFileEvent;
import com.elrorio.filetransfer.FileTransferDisconnectedEvent;
import com.elrorio.filetransfer.FileTransferDownloadEvent;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.filetransfer.FileTransferListener;
import com.elrorio.filetransfer.FileTransferPermissionException;
import com.elrorio.filetransfer.FileTransferRenameFileEvent;
import com.elrorio.filetransfer.FileTransferResponseEvent;
import com.elrorio.filetransfer.FileTransferUploadEvent;
import com.elrorio.filetransfer.FtpTransfer;
import com.elrorio.filetransfer.FtpsTransfer;
import com.elrorio.filetransfer.RemoteFileEntry;
import com.elrorio.filetransfer.S3Transfer;
import com.elrorio.filetransfer.SftpFileTransfer;
import com.elrorio.filetransfer.TransferDefaults;
import com.elrorio.ftpapplet.log.LogPanel;
import com.elrorio.ftpapplet.transfer.TransferFactory;
import com.elrorio.ftpapplet.ui.FileSiteRegistry;
import com.elrorio.ftpapplet.ui.SiteNode;
import com.elrorio.ftpapplet.ui.SiteRegistry;
import com.elrorio.ftpapplet.ui.SplitDialog;
import com.elrorio.util.FileUtil;
import com.elrorio.util.StringUtil;
import com.elrorio.zip.ZipWriter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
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

public class AppContext
{

    private static final long KB_SIZE = 1024L;

    private static final long MB_SIZE = 1048576L;

    private static final String KB_SUFFIX;

    private static final String MB_SUFFIX;

    private LogPanel connectionHandler;

    private CertificateHandler secureHandler;

    private int attemptCount;

    private boolean handshakeDone;

    private FileTransferApi transfer;

    private FtpApplet applet;

    private IconViewButton iconView;

    private TableViewButton tableView;

    private ButtonGroup buttonGroup;

    private Color iconBackgroundColor;

    private Color remoteDirectoryColor;

    private Color remoteFileColor;

    private Color remoteBackgroundColor;

    private Color remoteTextColor;

    private Color remoteSelectionColor;

    private Color remoteBorderColor;

    private Color highlightColor;

    private Color remoteHeaderColor;

    private Color remoteHeaderTextColor;

    private Color localDirectoryColor;

    private Color localTextColor;

    private Color localBackgroundColor;

    private Color localSelectionColor;

    private Color panelColor;

    private Color panelTextColor;

    private Color statusColor;

    private Color statusTextColor;

    private Color statusBorderColor;

    private ToolBar localToolBar;

    private ToolBar remoteToolBar;

    private ConnectButton connectButton;

    private ActionDialog actionDialog;

    private ConfirmDialog confirmDialog;

    private ConnectionSettings settings;

    private CreateBucketDialog createBucketDialog;

    private PathField localPathField;

    private PathField remotePathField;

    private DirectoryDialog directoryDialog;

    private DisconnectButton disconnectButton;

    private SiteManager siteManager;

    private LocalFilePanel localPanel;

    private RemoteFilePanel remotePanel;

    private Hashtable hostNames;

    private Hashtable cache;

    private InfoPanel infoPanel;

    private Properties parameters;

    private JPanel buttonPanel;

    private MessageBundle messages;

    private RenameDialog renameDialog;

    private String pendingTransfer;

    private String lastDirectory;

    private String homeDirectory;

    private String initialDirectory;

    private String listenerClassName;

    private String downloadDirectory;

    private String helpUrl;

    private String siteLabel;

    private PanelState panelState;

    private String siteUrl;

    private String targetFrame;

    private String autoUploadPath;

    private String autoDownloadPath;

    private Queue<String> messageQueue;

    private BackgroundTask backgroundTask;

    private boolean connected;

    private boolean showLocalPanel;

    private boolean showRemotePanel;

    private boolean downloadEnabled;

    private boolean showLocalToolBar;

    private boolean showRemoteToolBar;

    private boolean uploadEnabled;

    private boolean showMenu;

    private boolean expanded;

    private boolean stopRequested;

    private boolean localDeleteEnabled;

    private boolean directoryTransferEnabled;

    private boolean localRenameEnabled;

    private boolean remoteDeleteEnabled;

    private boolean remoteCreateEnabled;

    private boolean localCreateEnabled;

    private boolean verifyCertificates;

    private boolean hostFilterEnabled;

    private boolean showSiteManager;

    private boolean showLog;

    private boolean showAbout;

    private boolean buttonPanelEnabled;

    private boolean verboseLogging;

    private boolean showHiddenFiles;

    private boolean confirmOverwrite;

    private boolean confirmDelete;

    private boolean confirmDisconnect;

    private boolean showIcons;

    private int timeout;

    private int listLimit;

    private String lineTerminatorMode;

    private String uploadSuffix;

    private boolean resumeTransfers;

    private int transferMode;

    private String encoding;

    private boolean ftpCompatMode;

    private ActionMenu localMenu;

    private ActionMenu remoteMenu;

    private SiteNode siteNode;

    private boolean autoConnect;

    private boolean autoDisconnect;

    private String lineSeparator;

    private long transferSize;

    private long existingSize;

    private boolean strictMode;

    private boolean debugMode;

    private boolean keepAlive;

    private boolean compressTransfers;

    private boolean showProgress;

    private boolean extendedMode;

    private boolean statusVisible;

    private String connectionMode;

    private Container container;

    private SiteRegistry siteRegistry;

    private boolean suppressErrorDialog;

    private X509Certificate[] certificates;

    private Set<String> blockedHosts;

    private CertificateInfo siteCertificate;

    private Hashtable listingCache;

    private boolean showLocalDrives;

    private boolean showRemoteDrives;

    private boolean localPathEditable;

    private boolean remotePathEditable;

    private int maxRetries;

    private int retryCount;

    private long retryDelay;

    private int maxDepth;

    private int layoutStyle;

    private Color titleColor;

    private int lookAndFeel;

    private int dialogWidth;

    private int dialogHeight;

    private int dividerLocation;

    private int leftPadding;

    private int rightPadding;

    private int columnWidth;

    private int rowHeight;

    private int iconSize;

    private int fontSize;

    private String dateFormat;

    private long connectTimeoutMillis;

    private long readTimeoutMillis;

    private boolean showSystemFiles;

    private String fontName;

    private String fontStyleName;

    private String controlChannelMode;

    private String labelStyle;

    private int viewMode;

    private boolean viewModeSet;

    private int siteDialogWidth;

    private boolean siteDialogWidthSet;

    private String dataChannelMode;

    private String localeName;

    private boolean refreshAfterTransfer;

    private boolean showTips;

    private boolean showToolTips;

    private boolean showSplash;

    private boolean showBanner;

    private boolean showFooter;

    private boolean showHeader;

    private boolean showTitle;

    private boolean showLogo;

    private boolean showSites;

    private boolean showFilter;

    private String customTitle;

    private boolean sortFolders;

    private boolean sortDescending;

    private boolean autoRefresh;

    private boolean autoUpdate;

    private boolean logPanelEnabled;

    private boolean statusLabelEnabled;

    private boolean rememberPassword;

    private boolean rememberUser;

    private boolean rememberSite;

    private boolean autoResume;

    private String defaultSite;

    private boolean useCompression;

    private boolean useMultipart;

    private boolean appendUploadSuffix;

    private boolean showBuckets;

    private boolean showRegions;

    private boolean useSsl;

    private boolean useSignatureV4;

    private boolean legacyS3Mode;

    private boolean useReducedRedundancy;

    private String userLabel;

    private String hostLabel;

    private String passwordLabel;

    private String portLabel;

    private String siteTitle;

    private boolean promptOnExit;

    private boolean promptOnConnect;

    private boolean promptOnDownload;

    public static String defaultText;

    private String[] fileFilters;

    private Long maxFileSize;

    private JLabel statusLabel;

    private SplitDialog siteDialog;

    private Object waitToken;

    private static final String[] STRINGS;

    static
    {
        String as[] = new String[96];
        MB_SUFFIX = decode(prepare(""));
        KB_SUFFIX = decode(prepare(""));
        as[0] = decode(prepare(""));
        as[1] = decode(prepare(""));
        as[2] = decode(prepare(""));
        as[3] = decode(prepare(""));
        as[4] = decode(prepare(""));
        as[5] = decode(prepare(""));
        as[6] = decode(prepare(""));
        as[7] = decode(prepare(""));
        as[8] = decode(prepare(""));
        as[9] = decode(prepare(""));
        as[10] = decode(prepare(""));
        as[11] = decode(prepare(""));
        as[12] = decode(prepare(""));
        as[13] = decode(prepare(""));
        as[14] = decode(prepare(""));
        as[15] = decode(prepare(""));
        as[16] = decode(prepare(""));
        as[17] = decode(prepare(""));
        as[18] = decode(prepare(""));
        as[19] = decode(prepare(""));
        as[20] = decode(prepare(""));
        as[21] = decode(prepare(""));
        as[22] = decode(prepare(""));
        as[23] = decode(prepare(""));
        as[24] = decode(prepare(""));
        as[25] = decode(prepare(""));
        as[26] = decode(prepare(""));
        as[27] = decode(prepare(""));
        as[28] = decode(prepare(""));
        as[29] = decode(prepare(""));
        as[30] = decode(prepare(""));
        as[31] = decode(prepare(""));
        as[32] = decode(prepare(""));
        as[33] = decode(prepare(""));
        as[34] = decode(prepare(""));
        as[35] = decode(prepare(""));
        as[36] = decode(prepare(""));
        as[37] = decode(prepare(""));
        as[38] = decode(prepare(""));
        as[39] = decode(prepare(""));
        as[40] = decode(prepare(""));
        as[41] = decode(prepare(""));
        as[42] = decode(prepare(""));
        as[43] = decode(prepare(""));
        as[44] = decode(prepare(""));
        as[45] = decode(prepare(""));
        as[46] = decode(prepare(""));
        as[47] = decode(prepare(""));
        as[48] = decode(prepare(""));
        as[49] = decode(prepare(""));
        as[50] = decode(prepare(""));
        as[51] = decode(prepare(""));
        as[52] = decode(prepare(""));
        as[53] = decode(prepare(""));
        as[54] = decode(prepare(""));
        as[55] = decode(prepare(""));
        as[56] = decode(prepare(""));
        as[57] = decode(prepare(""));
        as[58] = decode(prepare(""));
        as[59] = decode(prepare(""));
        as[60] = decode(prepare(""));
        as[61] = decode(prepare(""));
        as[62] = decode(prepare(""));
        as[63] = decode(prepare(""));
        as[64] = decode(prepare(""));
        as[65] = decode(prepare(""));
        as[66] = decode(prepare(""));
        as[67] = decode(prepare(""));
        as[68] = decode(prepare(""));
        as[69] = decode(prepare(""));
        as[70] = decode(prepare(""));
        as[71] = decode(prepare(""));
        as[72] = decode(prepare(""));
        as[73] = decode(prepare(""));
        as[74] = decode(prepare(""));
        as[75] = decode(prepare(""));
        as[76] = decode(prepare(""));
        as[77] = decode(prepare(""));
        as[78] = decode(prepare(""));
        as[79] = decode(prepare(""));
        as[80] = decode(prepare(""));
        as[81] = decode(prepare(""));
        as[82] = decode(prepare(""));
        as[83] = decode(prepare(""));
        as[84] = decode(prepare(""));
        as[85] = decode(prepare(""));
        as[86] = decode(prepare(""));
        as[87] = decode(prepare(""));
        as[88] = decode(prepare(""));
        as[89] = decode(prepare(""));
        as[90] = decode(prepare(""));
        as[91] = decode(prepare(""));
        as[92] = decode(prepare(""));
        as[93] = decode(prepare(""));
        as[94] = decode(prepare(""));
        as[95] = decode(prepare(""));
        STRINGS = as;
        defaultText = decode(prepare(""));
    }

    public AppContext()
    {
        connectionHandler = null;
        attemptCount = 0;
        handshakeDone = false;
        hostNames = new Hashtable();
        cache = new Hashtable();
        autoUploadPath = null;
        autoDownloadPath = null;
        showLocalPanel = true;
        showRemotePanel = true;
        downloadEnabled = true;
        showLocalToolBar = true;
        showRemoteToolBar = true;
        uploadEnabled = true;
        showMenu = true;
        expanded = true;
        localDeleteEnabled = true;
        directoryTransferEnabled = true;
        localRenameEnabled = true;
        remoteDeleteEnabled = true;
        remoteCreateEnabled = true;
        localCreateEnabled = true;
        verifyCertificates = true;
        hostFilterEnabled = true;
        showSiteManager = true;
        showLog = true;
        showAbout = true;
        buttonPanelEnabled = true;
        verboseLogging = true;
        showHiddenFiles = false;
        confirmOverwrite = false;
        confirmDelete = false;
        confirmDisconnect = false;
        showIcons = true;
        listLimit = 200;
        lineTerminatorMode = "";
        uploadSuffix = "";
        resumeTransfers = false;
        transferMode = 0;
        encoding = "";
        ftpCompatMode = false;
        autoConnect = false;
        autoDisconnect = false;
        lineSeparator = "";
        transferSize = 0L;
        existingSize = 0L;
        strictMode = true;
        debugMode = false;
        keepAlive = false;
        compressTransfers = false;
        showProgress = false;
        extendedMode = false;
        statusVisible = false;
        connectionMode = STRINGS[6];
        suppressErrorDialog = false;
        blockedHosts = null;
        siteCertificate = null;
        listingCache = null;
        showLocalDrives = true;
        showRemoteDrives = true;
        localPathEditable = true;
        remotePathEditable = true;
        maxRetries = FtpApplet.DEFAULT_MAX_RETRIES;
        retryCount = 0;
        retryDelay = FtpApplet.DEFAULT_RETRY_DELAY;
        maxDepth = FtpApplet.DEFAULT_MAX_DEPTH;
        layoutStyle = FtpApplet.DEFAULT_LAYOUT_STYLE;
        titleColor = FtpApplet.DEFAULT_TITLE_COLOR;
        lookAndFeel = FtpApplet.DEFAULT_LOOK_AND_FEEL;
        dialogWidth = FtpApplet.DEFAULT_DIALOG_WIDTH;
        dialogHeight = FtpApplet.DEFAULT_DIALOG_HEIGHT;
        dividerLocation = FtpApplet.DEFAULT_DIVIDER_LOCATION;
        leftPadding = FtpApplet.DEFAULT_LEFT_PADDING;
        rightPadding = FtpApplet.DEFAULT_RIGHT_PADDING;
        columnWidth = FtpApplet.DEFAULT_COLUMN_WIDTH;
        rowHeight = FtpApplet.DEFAULT_ROW_HEIGHT;
        iconSize = FtpApplet.DEFAULT_ICON_SIZE;
        fontSize = -1;
        dateFormat = FtpApplet.DEFAULT_DATE_FORMAT;
        connectTimeoutMillis = FtpApplet.CONNECT_TIMEOUT.toMillis();
        readTimeoutMillis = FtpApplet.READ_TIMEOUT.toMillis();
        showSystemFiles = FtpApplet.DEFAULT_SHOW_SYSTEM_FILES;
        fontName = null;
        fontStyleName = null;
        controlChannelMode = null;
        labelStyle = STRINGS[7];
        viewMode = FtpApplet.DEFAULT_VIEW_MODE;
        viewModeSet = false;
        siteDialogWidth = FtpApplet.DEFAULT_SITE_DIALOG_WIDTH;
        siteDialogWidthSet = false;
        dataChannelMode = null;
        localeName = Defaults.LOCALE;
        refreshAfterTransfer = true;
        showTips = true;
        showToolTips = true;
        showSplash = true;
        showBanner = true;
        showFooter = true;
        showHeader = true;
        showTitle = true;
        showLogo = true;
        showSites = true;
        showFilter = true;
        customTitle = null;
        sortFolders = true;
        sortDescending = false;
        autoRefresh = false;
        autoUpdate = true;
        logPanelEnabled = true;
        statusLabelEnabled = false;
        rememberPassword = false;
        rememberUser = false;
        rememberSite = true;
        autoResume = false;
        defaultSite = FtpApplet.DEFAULT_SITE;
        useCompression = false;
        useMultipart = false;
        appendUploadSuffix = true;
        showBuckets = false;
        showRegions = false;
        useSsl = false;
        useSignatureV4 = false;
        legacyS3Mode = false;
        useReducedRedundancy = false;
        userLabel = null;
        hostLabel = null;
        passwordLabel = null;
        portLabel = null;
        siteTitle = null;
        promptOnExit = false;
        promptOnConnect = false;
        promptOnDownload = false;
        fileFilters = TransferDefaults.FILE_FILTERS;
        maxFileSize = TransferDefaults.MAX_FILE_SIZE;
        statusLabel = null;
        siteDialog = null;
        waitToken = null;
        messageQueue = new LinkedList<>();
        backgroundTask = new BackgroundTask(this);
        backgroundTask.launch();
    }

    public boolean isS3()
    {
        return getSiteNode().getProtocol().equals(STRINGS[27]) || getSiteNode().getProtocol().equals(STRINGS[26]);
    }

    public RemoteFilePanel getRemotePanel()
    {
        return remotePanel;
    }

    public void setLegacyS3Mode(boolean flag)
    {
        legacyS3Mode = flag;
    }

    public boolean isLegacyS3Mode()
    {
        return legacyS3Mode;
    }

    public void setAttemptCount(int count)
    {
        attemptCount = count;
    }

    public FileTransferApi getTransfer()
    {
        return transfer;
    }

    public void createListingCache()
    {
        listingCache = new Hashtable();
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

    public Hashtable getListingCache()
    {
        return listingCache;
    }

    public void clearListingCache()
    {
        if (listingCache == null)
            return;
        listingCache.clear();
    }

    private void loadSiteRegistry() throws Exception
    {
        SiteRegistry registry = getSiteRegistry();
        if (registry == null)
        {
            setSiteRegistry(new FileSiteRegistry(getSettings()));
        }
        else
        {
            FileSiteRegistry current = (FileSiteRegistry) registry;
            setSiteRegistry(new FileSiteRegistry(getSettings(), current.getSource()));
        }
        FileSiteRegistry fileRegistry = (FileSiteRegistry) getSiteRegistry();
        String site = siteNode.getName();
        blockedHosts = fileRegistry.getBlockedHosts(site);
        siteCertificate = fileRegistry.getCertificate(site);
    }

    public void openSiteManager(boolean show) throws Exception
    {
        FileSiteRegistry fileRegistry = new FileSiteRegistry(getSettings());
        setSiteRegistry(fileRegistry);
        String site = siteNode.getName();
        blockedHosts = fileRegistry.getBlockedHosts(site);
        siteCertificate = fileRegistry.getCertificate(site);
        createSiteDialog(fileRegistry);
        if (show)
        {
            siteDialog.showDialog();
        }
    }

    public void openSiteManager(File file, boolean show) throws Exception
    {
        FileSiteRegistry fileRegistry = new FileSiteRegistry(getSettings(), file);
        setSiteRegistry(fileRegistry);
        String site = siteNode.getName();
        blockedHosts = fileRegistry.getBlockedHosts(site);
        siteCertificate = fileRegistry.getCertificate(site);
        createSiteDialog(fileRegistry);
        if (show)
        {
            siteDialog.showDialog();
        }
    }

    public void suspendTransfer()
    {
        boolean errorOccurred = false;
        String text = null;
        try
        {
            if (transfer != null && transfer.isConnected())
            {
                transfer.suspend();
            }
        } catch (FileTransferException fte)
        {
            errorOccurred = true;
            text = fte.getMessage();
        }
        if (errorOccurred)
        {
            showMessage(messages.getString(STRINGS[5]), text);
        }
    }

    public Color getIconBackgroundColor()
    {
        return iconBackgroundColor;
    }

    public void resumeTransfer()
    {
        boolean errorOccurred = false;
        String text = null;
        try
        {
            if (transfer != null && transfer.isConnected())
            {
                transfer.resume();
            }
        } catch (FileTransferException fte)
        {
            errorOccurred = true;
            text = fte.getMessage();
        }
        if (errorOccurred)
        {
            showMessage(messages.getString(STRINGS[5]), text);
        }
    }

    public Color getRemoteDirectoryColor()
    {
        return remoteDirectoryColor;
    }

    public Color getRemoteFileColor()
    {
        return remoteFileColor;
    }

    public void setConnected(boolean flag)
    {
        if (flag == false)
        {
            connectButton.setEnabled(true);
            disconnectButton.setEnabled(false);
            setUploadButton(false);
            disableRemoteControls();
        }
        else
        {
            connectButton.setEnabled(false);
            disconnectButton.setEnabled(true);
        }
        this.connected = flag;
    }

    public boolean isConnected()
    {
        return connected;
    }

    public void setSettings(ConnectionSettings connectionSettings)
    {
        this.settings = connectionSettings;
    }

    public ConnectionSettings getSettings()
    {
        return settings;
    }

    public void setLineSeparator(String separator)
    {
        this.lineSeparator = separator;
    }

    public void setLineTerminatorMode(String s)
    {
        lineTerminatorMode = s;
    }

    private void applyFtpCompatMode()
    {
        String urlText = siteNode.getProtocol();
        boolean usesFtp = false;
        if (urlText != null)
        {
            usesFtp = urlText.toLowerCase().startsWith(STRINGS[38]);
        }
        if (ftpCompatMode)
        {
            if (usesFtp)
            {
                if (transfer instanceof FtpTransfer)
                {
                    ((FtpTransfer) transfer).setCompatibilityMode(true);
                }
                else if (transfer instanceof FtpsTransfer)
                {
                    ((FtpsTransfer) transfer).setCompatibilityMode(true);
                }
            }
        }
    }

    public boolean isFtpCompatMode()
    {
        return ftpCompatMode;
    }

    private void applyEncoding() throws FileTransferException
    {
        if (settings.getProtocol().equalsIgnoreCase(STRINGS[36]))
        {
            ((FtpsTransfer) transfer).setEncoding(encoding);
        }
        else if (settings.getProtocol().equalsIgnoreCase(STRINGS[38]))
        {
            ((FtpTransfer) transfer).setEncoding(encoding);
        }
    }

    public String getEncoding()
    {
        return encoding;
    }

    public String getLineTerminatorMode()
    {
        return lineTerminatorMode;
    }

    private void applyLineTerminator()
    {
        if (lineTerminatorMode.equalsIgnoreCase(STRINGS[93]))
        {
            ((SftpFileTransfer) transfer).setLineTerminator("\n");
        }
        else if (lineTerminatorMode.equalsIgnoreCase(STRINGS[92]))
        {
            ((SftpFileTransfer) transfer).setLineTerminator(STRINGS[95]);
        }
        else if (lineTerminatorMode.equalsIgnoreCase(STRINGS[94]))
        {
            ((SftpFileTransfer) transfer).setLineTerminator("\r");
        }
    }

    public Color getRemoteBackgroundColor()
    {
        return remoteBackgroundColor;
    }

    public Color getRemoteTextColor()
    {
        return remoteTextColor;
    }

    public Color getRemoteSelectionColor()
    {
        return remoteSelectionColor;
    }

    public Color getHighlightColor()
    {
        return highlightColor;
    }

    public Color getRemoteHeaderColor()
    {
        return remoteHeaderColor;
    }

    public Color getRemoteHeaderTextColor()
    {
        return remoteHeaderTextColor;
    }

    public void setStopRequested(boolean flag)
    {
        stopRequested = flag;
    }

    public boolean isStopRequested()
    {
        return stopRequested;
    }

    public void changeLocalDirectory(File file, boolean skip)
    {
        if (skip)
        {
            return;
        }

        boolean isError = false;
        File fOld = localPanel.getDirectory();

        // a restricted local root may not be left
        if (settings.isLocalDirectoryRestricted())
        {
            String restrictedDir = settings.getLocalRootDirectory();
            String fileName = file.getAbsolutePath();

            if (!fileName.equals(restrictedDir))
            {
                if (!fileName.startsWith(restrictedDir))
                {
                    isError = true;
                }
                else
                {
                    if (fileName.indexOf(STRINGS[3]) != -1)
                    {
                        isError = true;
                    }
                }
            }
        }
        if (!isError)
        {
            try
            {
                if (file.exists() && file.isDirectory())
                {
                    localPanel.setDirectory(file);
                    localPanel.reload();
                    localPathField.setText(file.getAbsolutePath());
                    if (transfer != null)
                    {
                        transfer.setLocalDir(file);
                    }
                }
                else
                {
                    throw new RuntimeException(STRINGS[49]);
                }
            } catch (Exception e1)
            {
                e1.printStackTrace();
                isError = true;
            }
        }

        if (isError)
        {
            if (fOld != null)
            {
                localPathField.setText(fOld.getAbsolutePath());
                showMessage(messages.getString(STRINGS[5]), messages.getString(STRINGS[17]));
                return;
            }
            File fallback = FtpApplet.getDefaultDirectory();
            localPanel.setDirectory(fallback);
            localPanel.reload();
            localPathField.setText(fallback.getAbsolutePath());
        }
    }

    public String getLocalPath()
    {
        return localPathField.getText();
    }

    public void setLocalDirectory(File file)
    {
        boolean isError = false;
        File fOld = localPanel.getDirectory();
        if (settings.isLocalDirectoryRestricted())
        {
            String restrictedDir = settings.getLocalRootDirectory();
            String fileName = file.getAbsolutePath();

            if (!fileName.equals(restrictedDir))
            {
                if (!fileName.startsWith(restrictedDir))
                    isError = true;
                else if (fileName.indexOf(STRINGS[3]) != -1)
                    isError = true;
            }
        }
        if (!isError)
        {
            try
            {
                if (file.exists() && file.isDirectory())
                {
                    localPanel.setDirectory(file);
                    localPanel.reload();
                    localPathField.setText(file.getAbsolutePath());
                    if (transfer != null)
                    {
                        transfer.setLocalDir(file);
                    }
                }
                else
                    throw new RuntimeException(STRINGS[49]);
            } catch (Exception e1)
            {
                e1.printStackTrace();
                isError = true;
            }
        }

        if (isError)
        {
            if (fOld != null)
            {
                localPathField.setText(fOld.getAbsolutePath());
                showMessage(messages.getString(STRINGS[5]), messages.getString(STRINGS[17]));
                return;
            }
            File fallback = FtpApplet.getDefaultDirectory();
            localPanel.setDirectory(fallback);
            localPanel.reload();
            localPathField.setText(fallback.getAbsolutePath());
        }
    }

    public String getDownloadDirectory()
    {
        return downloadDirectory;
    }

    public Color getLocalDirectoryColor()
    {
        return localDirectoryColor;
    }

    public Color getLocalTextColor()
    {
        return localTextColor;
    }

    /**
     * Formats a file size in bytes, kilobytes or megabytes.
     */
    public static String formatSize(long size)
    {
        DecimalFormat fmt = new DecimalFormat();
        fmt.setMaximumFractionDigits(1);
        fmt.setMinimumFractionDigits(1);

        if (size > MB_SIZE)
        {
            return fmt.format(size / 1048576.0D) + MB_SUFFIX;
        }
        else if (size > KB_SIZE)
        {
            return fmt.format(size / 1024.0D) + KB_SUFFIX;
        }
        else
        {
            return size + STRINGS[43];
        }
    }

    public String getParameter(String s)
    {
        String propertyValue = null;
        if (applet == null)
        {
            return propertyValue;
        }
        propertyValue = applet.getParameter(s);
        if (propertyValue == null || propertyValue.trim().length() == 0)
        {
            try
            {
                propertyValue = parameters.getProperty(s);
            } catch (Exception e1)
            {
            }
        }
        if (propertyValue != null)
        {
            propertyValue = propertyValue.trim();
        }
        return propertyValue;
    }

    public boolean getBooleanParameter(String s, boolean flag)
    {
        String val = getParameter(s);
        if (val == null)
            return flag;
        else
            return (Boolean.valueOf(val)).booleanValue();
    }

    public boolean isShowLocalPanel()
    {
        return showLocalPanel;
    }

    public boolean isShowRemotePanel()
    {
        return showRemotePanel;
    }

    public boolean isFlagParameterSet()
    {
        boolean flag;
        try
        {
            flag = (new Boolean(getParameter(STRINGS[78]))).booleanValue();
        } catch (Exception e)
        {
            flag = false;
        }
        return flag;
    }

    public boolean isDownloadEnabled()
    {
        return downloadEnabled;
    }

    public boolean isShowLocalToolBar()
    {
        return showLocalToolBar;
    }

    public boolean isShowRemoteToolBar()
    {
        return showRemoteToolBar;
    }

    public boolean isUploadEnabled()
    {
        return uploadEnabled;
    }

    public boolean isShowMenu()
    {
        return showMenu;
    }

    public boolean isExpanded()
    {
        return expanded;
    }

    public String getHomeDirectory()
    {
        return homeDirectory;
    }

    public void setInitialDirectory(String s)
    {
        initialDirectory = s;
    }

    public String getInitialDirectory()
    {
        return initialDirectory;
    }

    public boolean isLocalDeleteEnabled()
    {
        return localDeleteEnabled;
    }

    public boolean isLocalCreateEnabled()
    {
        return localCreateEnabled;
    }

    public boolean isLocalRenameEnabled()
    {
        return localRenameEnabled;
    }

    public Color getLocalBackgroundColor()
    {
        return localBackgroundColor;
    }

    public Color getLocalSelectionColor()
    {
        return localSelectionColor;
    }

    public void setProxy(String host, String port)
    {
        int parsedPort;
        try
        {
            parsedPort = Integer.parseInt(port);
        } catch (Exception nfe)
        {
            parsedPort = 1080;
        }
        settings.setProxyHost(host);
        settings.setProxyPort(parsedPort);
    }

    public SiteRegistry getSiteRegistry()
    {
        return siteRegistry;
    }

    public void setSiteRegistry(SiteRegistry registry)
    {
        siteRegistry = registry;
    }

    public void setSuppressErrorDialog(boolean flag)
    {
        suppressErrorDialog = flag;
    }

    public Enumeration getHostNames()
    {
        return hostNames.elements();
    }

    public boolean isDirectoryTransferEnabled()
    {
        return directoryTransferEnabled;
    }

    public void enableRemoteControls()
    {
        setRemotePathEnabled(true);
        setRemoteRenameButton(true);
        setRemoteRefreshButton(true);
        setLocalActionsEnabled(true);
        setDownloadToButton(false);
        setRemoteCreateButton(false);
        setRemoteDeleteButton(false);
    }

    public boolean isRemoteDeleteEnabled()
    {
        return remoteDeleteEnabled;
    }

    private String normalizePath(String s)
    {
        if (s == null)
            return s;

        s = s.replace("", "").trim();

        StringBuilder pathBuilder = new StringBuilder();
        Vector tokens = new Vector();
        Vector parts = new Vector();
        try
        {
            String[] rawTokens = s.split("");

            for (int i = 0; i < rawTokens.length; i++)
            {
                if (rawTokens[i].length() > 0)
                    tokens.add(rawTokens[i]);
            }
            for (int i = 0; i < tokens.size(); i++)
            {
                String token = tokens.get(i).toString().trim();

                if (token.equals(STRINGS[3]))
                {
                    if (parts.size() - 1 >= 0)
                        parts.remove(parts.size() - 1);
                }
                else
                    parts.add(token);
            }
            pathBuilder.append("");
            for (int i = 0; i < parts.size(); i++)
            {
                pathBuilder.append(parts.elementAt(i));
                pathBuilder.append("");
            }
            pathBuilder.deleteCharAt(pathBuilder.length() - 1);
        } catch (Exception error)
        {
        }

        return pathBuilder.length() > 0 ? pathBuilder.toString() : s;
    }

    public synchronized void changeRemoteDirectory(String dirName)
    {
        if (isS3() && isLegacyS3Mode())
        {
            if (dirName.equals(STRINGS[3]))
            {
                refreshRemote();
                return;
            }
            disableRemoteControls();
            ((S3Transfer) getTransfer()).setBucket(dirName);
            refreshRemote();
            resetRemoteControls();
            setLegacyS3Mode(false);
            return;
        }
        boolean remoteError = false;
        boolean restricted = false;
        disableRemoteControls();
        String directory = normalizePath(remotePanel.getDirectory());

        // a restricted remote root may not be left
        if (settings.isRemoteDirectoryRestricted())
        {
            String restrictedDir = settings.getRemoteRootDirectory();
            if (!dirName.equals(restrictedDir))
            {
                if (dirName.startsWith(restrictedDir))
                {
                    if (dirName.indexOf(STRINGS[3]) != -1)
                    {
                        remoteError = true;
                        restricted = true;
                    }
                }
                else if (dirName.equals(STRINGS[3]))
                {
                    if (directory.equals(restrictedDir))
                    {
                        remoteError = true;
                        restricted = true;
                    }
                }
                else if (dirName.startsWith(STRINGS[3]))
                {
                    remoteError = true;
                    restricted = true;
                }
                else if (dirName.startsWith(""))
                {
                    remoteError = true;
                    restricted = true;
                }
            }
        }
        if (!restricted)
        {
            try
            {
                if (dirName.equals(STRINGS[3]))
                {
                    try
                    {
                        transfer.toParentDir();
                        if (isS3())
                        {
                            S3Transfer s3Transfer = (S3Transfer) this.getTransfer();
                            if (s3Transfer.getDir().length() == 0)
                            {
                                s3Transfer.setBucket(null);
                                s3Transfer.refreshBuckets();
                                remotePathField.setText("");
                                setLegacyS3Mode(true);
                            }
                        }
                    } catch (IllegalArgumentException nre)
                    {
                    }
                }
                else if (dirName.trim().equals(""))
                {
                    transfer.setDir(directory);
                }
                else
                {
                    transfer.setDir(dirName);
                }
                refreshRemote();
            } catch (FileTransferException e)
            {
                remoteError = true;
            }
        }
        if (!remoteError)
        {
            return;
        }
        remotePathField.setText(directory);
        resetRemoteControls();
        if (restricted)
        {
            showMessage(messages.getString(STRINGS[5]), messages.getString(STRINGS[18]));
            return;
        }
        showMessage(messages.getString(STRINGS[5]), messages.getString(STRINGS[17]));
    }

    public String getSiteLabel()
    {
        return siteLabel;
    }

    public boolean isRemoteCreateEnabled()
    {
        return remoteCreateEnabled;
    }

    public void setRemotePath(String s)
    {
        remotePathField.setText(s);
    }

    public String getRemotePath()
    {
        return remotePathField.getText();
    }

    public void selectIconView(boolean flag)
    {
        buttonGroup.setSelected(iconView.getModel(), flag);
    }

    public void selectTableView(boolean flag)
    {
        buttonGroup.setSelected(tableView.getModel(), flag);
    }

    public void setSiteNode(SiteNode node)
    {
        siteNode = node;
    }

    public SiteNode getSiteNode()
    {
        return siteNode;
    }

    public Color getPanelColor()
    {
        return panelColor;
    }

    public Color getPanelTextColor()
    {
        return panelTextColor;
    }

    public boolean shouldVerifyCertificate()
    {
        if (!verifyCertificates && siteCertificate != null && certificates != null
                && siteCertificate.matches(new CertificateInfo(certificates[0])))
            return false;
        else
            return true;
    }

    public boolean isShowSiteManager()
    {
        return showSiteManager;
    }

    public boolean isHostAllowed(String s)
    {
        if (!hostFilterEnabled)
            return false;

        Set hosts = blockedHosts;

        if (hosts == null)
            return true;

        return !(hosts.contains(s));
    }

    public boolean isShowLog()
    {
        return showLog;
    }

    public boolean isShowAbout()
    {
        return showAbout;
    }

    public boolean isButtonPanelEnabled()
    {
        return buttonPanelEnabled;
    }

    public boolean isVerboseLogging()
    {
        return verboseLogging;
    }

    public boolean isShowHiddenFiles()
    {
        return showHiddenFiles;
    }

    public boolean isConfirmOverwrite()
    {
        return confirmOverwrite;
    }

    public boolean isConfirmDelete()
    {
        return confirmDelete;
    }

    public boolean isConfirmDisconnect()
    {
        return confirmDisconnect;
    }

    public boolean isDebugMode()
    {
        return debugMode;
    }

    public boolean isAutoConnect()
    {
        return autoConnect;
    }

    public boolean isAutoDisconnect()
    {
        return autoDisconnect;
    }

    public String getMessage(String name)
    {
        if (name == null)
            return "";
        else
            return messages.getString(name);
    }

    public String formatMessage(String name, Object vals[])
    {
        return MessageFormat.format(getMessage(name), vals);
    }

    public int getListLimit()
    {
        return listLimit;
    }

    public Color getStatusColor()
    {
        return statusColor;
    }

    public Color getStatusTextColor()
    {
        return statusTextColor;
    }

    public Color getStatusBorderColor()
    {
        return statusBorderColor;
    }

    public void setTimeout(int value)
    {
        timeout = value;
    }

    public int getTimeout()
    {
        return timeout;
    }

    public Enumeration getCacheKeys()
    {
        return cache.keys();
    }

    public void setCache(Hashtable h)
    {
        cache = h;
    }

    public Hashtable getCache()
    {
        return cache;
    }

    public String getUploadSuffix()
    {
        return uploadSuffix;
    }

    public int getTransferMode()
    {
        return transferMode;
    }

    public boolean isResumeTransfers()
    {
        return resumeTransfers;
    }

    public void showPromptDialog()
    {
        DialogLabels dialogLabels = new DialogLabels();
        new PromptDialog(this, dialogLabels, getMessage(STRINGS[54])).setVisible(true);
    }

    public void addHostName(String hostName)
    {
        hostNames.put(hostName, hostName);
    }

    public void showLocalDirectoryPrompt()
    {
        if (localPathField.isEnabled())
        {
            DialogLabels dialogLabels = new DialogLabels();
            new DirectoryPromptDialog(this, false, dialogLabels, getMessage(STRINGS[28])).setVisible(true);
        }
    }

    public void showRemoteDirectoryPrompt()
    {
        if (connected && remotePathField.isEnabled())
        {
            DialogLabels dialogLabels = new DialogLabels();
            new DirectoryPromptDialog(this, true, dialogLabels, getMessage(STRINGS[48])).setVisible(true);
        }
    }

    public static void centerWindow(Window window)
    {
        Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
        int frameWidth = window.getSize().width;
        int frameHeight = window.getSize().height;
        window.setLocation((screenDim.width - frameWidth) / 2,
                (screenDim.height - frameHeight) / 2);
    }

    public void onChangeDir(FileTransferChangeDirEvent fileTransferChangeDirEvent)
    {
        log(STRINGS[10] + fileTransferChangeDirEvent.getDirectory());
    }

    public void clearCache()
    {
        cache.clear();
    }

    public void onCommand(FileTransferCommandEvent fileTransferCommandEvent)
    {
    }

    public FileTransferApi currentTransfer()
    {
        return transfer;
    }

    public boolean isStrictMode()
    {
        return strictMode;
    }

    public boolean usesDebugMode()
    {
        return debugMode;
    }

    public void enableButtonPanel(boolean state)
    {
        int componentCount = getButtonPanel().getComponentCount();
        for (int i = 0; i < componentCount; i++)
        {
            getButtonPanel().getComponent(i).setEnabled(state ? isButtonPanelEnabled() : false);
        }
        getButtonPanel().repaint();
    }

    public ConnectResult connect(boolean applyLocalDirectory)
    {
        String password = null;
        try
        {
            if (isLogPanelEnabled())
            {
                connectionHandler.reset();
            }

            loadSiteRegistry();
            if (!strictMode)
            {
                TransferFactory.strictMode = strictMode;
            }
            if (debugMode)
            {
                TransferFactory.debugMode = true;
            }
            TransferFactory.context = this;

            transfer = TransferFactory.create(siteNode);

            try
            {
                if (listenerClassName != null && listenerClassName.trim().length() > 0)
                    transfer.addListener((FileTransferListener) Class.forName(listenerClassName.trim()).newInstance());
            } catch (Exception fe)
            {
                fe.printStackTrace();
            }

            if (siteNode.getLocalDirectory() != null && !siteNode.getLocalDirectory().equals(""))
            {
                if (new File(siteNode.getLocalDirectory()).exists())
                {
                    File dir = new File(siteNode.getLocalDirectory());
                    changeLocalDirectory(dir, !applyLocalDirectory);
                }
                transfer.setDebug(siteNode.isDebugEnabled());
            }
            else
            {
                transfer.setLocalDir(localPanel.getDirectory());
                transfer.setDebug(siteNode.isDebugEnabled());
            }
            if (siteNode.isDebugEnabled())
            {
                String logFile = siteNode.getLogFile();
                if (logFile != null && logFile.length() > 0)
                {
                    File commandLog = new File(logFile);
                    transfer.setDebugStream(new PrintStream(new FileOutputStream(commandLog)));
                }
                else
                {
                    transfer.setDebugStream(connectionHandler.getPrintStream());
                }
            }

            transfer.setHostname(siteNode.getHostName());
            transfer.setUsername(siteNode.getUserName());

            if (siteNode.isPasswordPrompted())
            {
                PasswordResult psd = new PasswordDialog(this).showDialog();
                if (!psd.isConfirmed())
                {
                    return new ConnectResult(null, false);
                }
                password = psd.getPassword();
            }
            else
            {
                password = siteNode.getPassword();
            }
            transfer.setPassword(password);

            transfer.setPort(siteNode.getPort());
            transfer.setTimeout(siteNode.getTimeout());

            if (siteNode.getProtocol().startsWith(STRINGS[36]))
            {
                if (shouldVerifyCertificate())
                    installCertificateVerifier(siteCertificate);
                ((FtpsTransfer) transfer).setExtendedMode(extendedMode);
            }
            else if (siteNode.getProtocol().startsWith(STRINGS[38]))
            {
                ((FtpTransfer) transfer).setExtendedMode(extendedMode);
            }

            if (siteNode.getProtocol().startsWith(STRINGS[35]))
            {
                if (!lineTerminatorMode.equals(""))
                {
                    applyLineTerminator();
                }
            }

            if (timeout != 0)
                transfer.setTimeout((long) timeout);

            if (siteNode.usesFirewall())
            {
                transfer.setFirewall(siteNode.getFirewallHost(), siteNode.getFirewallPort());
                transfer.setFirewallLogin(siteNode.getFirewallUser(), siteNode.getFirewallPassword());
                transfer.setFirewallType(siteNode.getFirewallType());
            }

            if (isVerboseLogging())
            {
                log(STRINGS[34]);
            }

            applyFtpCompatMode();

            if (connectionMode != null)
            {
                transfer.setConnectionMode(connectionMode);
            }

            transfer.connect();

            if (StringUtil.hasText(encoding))
            {
                applyEncoding();
            }

            if (settings.getProtocol().equalsIgnoreCase(STRINGS[36]))
            {
                if (settings.isChannelOptionEnabled())
                {
                    ((FtpsTransfer) transfer).setChannelOption(settings.getChannelOption());
                    ((FtpsTransfer) transfer).applyChannelOption();
                }
            }
            if (settings.isSaveRemoteDirectory())
            {
                String remoteDirectory = transfer.getDir();
                settings.setRemoteDirectory(remoteDirectory);
                settings.setRemoteDirectorySaved(true);
            }

            enableRemoteTable();
            remotePanel.setConnected(true);

            showStatus(messages.getString(STRINGS[33]));

            getLogPanel().setConnected(true);
            setConnected(true);
        } catch (FileTransferException fte)
        {
            disconnect();
            fte.printStackTrace();
            handleTransferError(fte);
            setConnected(false);
        } catch (Exception exc)
        {
            disconnect();
            exc.printStackTrace();
            showErrorReport();
            setConnected(false);
            log(STRINGS[37]);
        }
        return new ConnectResult(password, isConnected());
    }

    private void showStatus(String s1)
    {
        JLabel label = getStatusLabel();
        if (label != null && isStatusLabelEnabled())
        {
            label.setText(messages.getString(STRINGS[11]) + " " + s1);
        }
    }

    public void log(String s1)
    {
    }

    public void showSiteDialog()
    {
        if (siteDialog == null)
        {
            if (container instanceof JApplet)
            {
                siteDialog = new SplitDialog(this, JOptionPane.getFrameForComponent(applet), getMessage(STRINGS[64]),
                        useFrameMode(), getSiteDialogWidth());
                siteDialog.showDialog();
            }
            else
            {
                siteDialog = new SplitDialog(this, (JFrame) container, getMessage(STRINGS[64]),
                        useFrameMode(), 415);
            }
        }
        else
        {
            siteDialog.showDialog();
        }
    }

    public void createSiteDialog(SiteRegistry registry)
    {
        if (container instanceof JApplet)
        {
            siteDialog = new SplitDialog(this, registry,
                    JOptionPane.getFrameForComponent(applet), getMessage(STRINGS[64]), useFrameMode(), getSiteDialogWidth());
        }
        else
        {
            siteDialog = new SplitDialog(this, registry, (JFrame) container,
                    getMessage(STRINGS[64]), useFrameMode(), 415);
        }
    }

    private int getSiteDialogWidth()
    {
        int width = FtpApplet.DEFAULT_SITE_DIALOG_WIDTH;
        if (isSiteDialogWidthSet())
        {
            width = siteDialogWidth;
        }
        return width;
    }

    public void startDownload()
    {
        DownloadStarter ds = new DownloadStarter(this);
        ds.start();
    }

    public void onConnected(FileTransferConnectedEvent fileTransferConnectedEvent)
    {
        connected = true;
        connectionHandler.refresh();
        log(STRINGS[9] + fileTransferConnectedEvent.getHostname());
    }

    public void showErrorReport()
    {
        DialogLabels dialogLabels = new DialogLabels();
        actionDialog = new ActionDialog(this, dialogLabels, messages.getString(STRINGS[5]));
        centerWindow((Window) actionDialog);
        actionDialog.setVisible(true);
    }

    public void onCreateDir(FileTransferCreateDirEvent fileTransferCreateDirEvent)
    {
        log(STRINGS[47] + fileTransferCreateDirEvent.getDirectory()
                + STRINGS[41] + fileTransferCreateDirEvent.getPath());
    }

    public void createLocalDirectory(String directoryName)
    {
        boolean isError = false;

        try
        {
            File here = localPanel.getDirectory();
            File newDir = new File(here, directoryName);
            if (!newDir.mkdir())
                isError = true;
        } catch (Exception error)
        {
            isError = false;
        }
        if (isError)
        {
            showMessage(messages.getString(STRINGS[5]), messages.getString(STRINGS[8]));
        }
        else
        {
            refreshLocal();
        }
    }

    public void showCreateDialog()
    {
        CreateBucketDialog ccb = new CreateBucketDialog(this, false, new DialogLabels(),
                messages.getString(STRINGS[19]));
        ccb.setVisible(true);
    }

    public void makeRemoteDirectoryInRegion(String name, Region region)
    {
        try
        {
            S3Transfer s3Transfer = (S3Transfer) getTransfer();
            if (isLegacyS3Mode())
                s3Transfer.createBucketInRegion(name, region);
            else
                s3Transfer.makeDir(name);
        } catch (FileTransferPermissionException nre)
        {
            nre.printStackTrace();
            AccessErrorHandler.handle(this);
        } catch (FileTransferException fte)
        {
            fte.printStackTrace();
        }
        if (listingCache != null)
        {
            listingCache.remove(remotePathField.getText().trim());
        }

        refreshRemote();
    }

    public void makeRemoteDirectory(String name)
    {
        try
        {
            if (isS3() && isLegacyS3Mode())
                ((S3Transfer) transfer).createBucket(name);
            else
                transfer.makeDir(name);
        } catch (FileTransferPermissionException nre)
        {
            nre.printStackTrace();
            AccessErrorHandler.handle(this);
        } catch (FileTransferException fte)
        {
            fte.printStackTrace();
        }
        if (listingCache != null)
        {
            listingCache.remove(remotePathField.getText().trim());
        }

        refreshRemote();
    }

    public void showRemoteCreateDialog()
    {
        String dialogTitle;
        String dialogText;

        if (isS3() && isLegacyS3Mode())
        {
            dialogTitle = messages.getString(STRINGS[23]);
            dialogText = messages.getString(STRINGS[21]);
        }
        else
        {
            dialogTitle = messages.getString(STRINGS[22]);
            dialogText = messages.getString(STRINGS[24]);
        }
        CreateBucketDialog ccb = new CreateBucketDialog(this, true, new DialogLabels(), dialogTitle,
                dialogText);
        ccb.setVisible(true);
    }

    public void showDirectoryDialog()
    {
        DialogLabels dialogLabels = new DialogLabels();
        DirectoryDialog sDialog = new DirectoryDialog(this, false, dialogLabels, messages.getString(STRINGS[91]));
        sDialog.setVisible(true);
    }

    public void showRemoteDirectoryDialog()
    {
        String dialogTitle;
        String dialogText;
        if (isS3() && isLegacyS3Mode())
        {
            dialogTitle = messages.getString(STRINGS[14]);
            dialogText = messages.getString(STRINGS[12]);
        }
        else
        {
            dialogTitle = messages.getString(STRINGS[15]);
            dialogText = messages.getString(STRINGS[13]);
        }
        DirectoryDialog sDialog = new DirectoryDialog(this, true, new DialogLabels(), dialogTitle, dialogText);
        sDialog.setVisible(true);
    }

    public void onDeleteDir(FileTransferDeleteDirEvent fileTransferDeleteDirEvent)
    {
        log(STRINGS[74] + fileTransferDeleteDirEvent.getDirectory()
                + STRINGS[41] + fileTransferDeleteDirEvent.getPath());
    }

    public void onDeleteFile(FileTransferDeleteFileEvent fileTransferDeleteFileEvent)
    {
        log(STRINGS[42] + fileTransferDeleteFileEvent.getFile()
                + STRINGS[41] + fileTransferDeleteFileEvent.getPath());
    }

    public void deleteSelectedLocalFiles()
    {
        boolean isError = false;
        int[] toDelete = localPanel.getTable().getSelectedRows();
        FileTableModel model = localPanel.getModel();
        for (int i = 0; i < toDelete.length && !isError; i++)
        {
            FileNode fileNode = (FileNode) model.getValueAt(toDelete[i], 1);
            if (!fileNode.getName().equals(STRINGS[3]))
            {
                File toRemove = new File(localPanel.getDirectory(), fileNode.getName());
                if (!FileUtil.delete(toRemove, true))
                {
                    isError = true;
                }
            }
        }

        refreshLocal();
        if (isError)
        {
            showMessage(messages.getString(STRINGS[5]), messages.getString(STRINGS[46]));
        }
    }

    public PathField getRemotePathField()
    {
        return remotePathField;
    }

    public void deleteSelectedRemoteFiles()
    {
        JTable remoteFileTable = remotePanel.getTable();
        TransferThread dthread = new TransferThread(this, remotePanel.getModel(), remoteFileTable.getSelectedRows());
        dthread.start();
    }

    public void shutdown()
    {
        disconnect();
        if (backgroundTask != null)
        {
            backgroundTask = null;
        }
    }

    public void disableDisconnectButton()
    {
        disconnectButton.setEnabled(false);
    }

    public void disableLocalControls()
    {
        setRemoteActionsEnabled(false);
        setLocalDeleteButton(false);
        setLocalCreateButton(false);
        setLocalPathEnabled(false);
        setLocalRenameButton(false);
        setLocalRefreshButton(false);
        setUploadButton(false);
    }

    public void disableLocalTable()
    {
        localPanel.getTable().setEnabled(false);
        localMenu.lock();
    }

    public void disableRemoteControls()
    {
        setLocalActionsEnabled(false);
        setDownloadToButton(false);
        setRemoteDeleteButton(false);
        setRemoteCreateButton(false);
        setRemotePathEnabled(false);
        setRemoteRenameButton(false);
        setRemoteRefreshButton(false);
        setDownloadButton(false);
        setOpenUrlButton(false);
    }

    public void disableRemoteTable()
    {
        remotePanel.getTable().setEnabled(false);
    }

    public void disconnect()
    {
        try
        {
            connectionHandler.setConnected(false);
            if (remotePanel != null)
            {
                remotePanel.clear();
            }
            if (remotePathField != null)
            {
                remotePathField.setText("");
            }
            if (transfer != null)
            {
                transfer.disconnect();
            }
            if (remotePanel != null)
            {
                remotePanel.clear();
            }
            if (hostNames != null)
            {
                hostNames.clear();
            }
            disableRemoteTable();
            setRemoteActionsEnabled(false);
            setDownloadToButton(false);
            remotePanel.setConnected(false);

            if (isLogPanelEnabled())
            {
                connectionHandler.refresh();
            }
            showStatus(messages.getString(STRINGS[25]));
            SessionCache.clear();
            TempFiles.clear();
            TransferCache.clear();
        } catch (Exception error)
        {
            error.printStackTrace();
        } finally
        {
            setConnected(false);
            System.gc();
        }
    }

    public void onDisconnected(FileTransferDisconnectedEvent fileTransferDisconnectedEvent)
    {
        log(STRINGS[44] + fileTransferDisconnectedEvent.getHostname());
        connected = false;
    }

    public void openSelectedUrl()
    {
        if (!hasSiteUrl())
            return;

        Vector file_list = getSelectedRemoteFiles();
        if (file_list.isEmpty() == false)
        {
            String urlPrefix = getRemotePath();
            RemoteFileInfo fileInfo = (RemoteFileInfo) file_list.firstElement();
            String urlSuffix = urlPrefix
                    + (!urlPrefix.endsWith("") ? "" : "")
                    + fileInfo.getName();
            try
            {
                URL showTargetURL = new URL(siteUrl + urlSuffix);
                String frame = targetFrame != null ? targetFrame : STRINGS[40];
                applet.getAppletContext().showDocument(showTargetURL, frame);
            } catch (MalformedURLException mue)
            {
                mue.printStackTrace();
                showMessage(messages.getString(STRINGS[5]), STRINGS[39]);
            }
        }
    }

    public void downloadSelected()
    {
        if (downloadEnabled == false)
            return;
        if (connected == false)
            return;
        resetAbort();
        Vector file_list = getSelectedRemoteFiles();
        if (file_list.isEmpty() == false)
        {
            transferSize = 0;
            existingSize = 0;
            DownloadThread dthread = new DownloadThread(transfer, this, file_list);
            dthread.start();
        }
    }

    public void onDownload(FileTransferDownloadEvent fileTransferDownloadEvent)
    {
        long time = fileTransferDownloadEvent.getTime() / 1000L;
        if (fileTransferDownloadEvent.isInterrupted())
        {
            log(STRINGS[60]);
            pendingTransfer = null;
            return;
        }
        log(STRINGS[59] + fileTransferDownloadEvent.getFilename()
                + STRINGS[61] + fileTransferDownloadEvent.getPath());
        log(STRINGS[63] + fileTransferDownloadEvent.getSize()
                + STRINGS[58] + time + STRINGS[62]);
        pendingTransfer = null;
    }

    /**
     * Downloads the selected remote files into the selected local directory.
     */
    public void downloadToSelectedFile()
    {
        JTable localFileTable = localPanel.getTable();
        Vector file_list = new Vector();
        int[] selectedRows = localFileTable.getSelectedRows();

        if (selectedRows.length > 0)
        {
            resetAbort();

            FileNode file_node = (FileNode) localPanel.getModel().getValueAt(selectedRows[0], 1);

            if (file_node.getType() == 1 && !file_node.getName().equals(STRINGS[3]))
            {
                File localDir = transfer.getLocalDir();
                String fileName = file_node.getName();

                File localFile = new File(localDir.getAbsolutePath() + "" + fileName);

                file_list = getSelectedRemoteFiles();

                if (file_list.isEmpty())
                {
                    return;
                }
                transferSize = 0;
                DownloadThread dthread = new DownloadThread(transfer, this, file_list);
                dthread.setTarget(localFile, localDir);
                dthread.start();
                return;
            }
        }
        downloadSelected();
    }

    public void enableDisconnectButton()
    {
        disconnectButton.setEnabled(true);
    }

    public void setDownloadToButton(boolean state)
    {
        if (state && isDownloadEnabled())
        {
            if (!connected)
            {
                return;
            }
            remoteToolBar.setTransferToEnabled(true);
            remoteMenu.setTransferToEnabled(true);
            return;
        }
        remoteToolBar.setTransferToEnabled(false);
        remoteMenu.setTransferToEnabled(false);
        if (isDownloadEnabled())
        {
            return;
        }
        remoteToolBar.setTransferEnabled(false);
        remoteMenu.setTransferEnabled(false);
    }

    public void resetLocalControls()
    {
        setLocalDeleteButton(false);
        setLocalCreateButton(false);
        setRemoteActionsEnabled(false);
        setUploadButton(false);
        setLocalPathEnabled(true);
        setLocalRenameButton(true);
        setLocalRefreshButton(true);
    }

    public void setLocalRenameButton(boolean state)
    {
        if (state && isLocalRenameEnabled())
        {
            localToolBar.setRenameEnabled(state);
            localMenu.setRenameEnabled(state);
        }
        else
        {
            localToolBar.setRenameEnabled(false);
            localMenu.setRenameEnabled(false);
        }
    }

    public void setLocalDeleteButton(boolean state)
    {
        if (state && isLocalDeleteEnabled())
        {
            localToolBar.setDeleteEnabled(state);
            localMenu.setDeleteEnabled(state);
        }
        else
        {
            localToolBar.setDeleteEnabled(false);
            localMenu.setDeleteEnabled(false);
        }
    }

    public void enableLocalTable()
    {
        localPanel.getTable().setEnabled(true);
        localMenu.unlock();
    }

    public void setLocalRefreshButton(boolean state)
    {
        localToolBar.setRefreshEnabled(state);
        localMenu.setRefreshEnabled(state);
    }

    public void setLocalCreateButton(boolean state)
    {
        if (state && isLocalCreateEnabled())
        {
            localToolBar.setCreateEnabled(state);
            localMenu.setCreateEnabled(state);
        }
        else
        {
            localToolBar.setCreateEnabled(false);
            localMenu.setCreateEnabled(false);
        }
    }

    public void setUploadButton(boolean state)
    {
        if (state && remotePanel.getTable().isEnabled() && isUploadEnabled())
        {
            localToolBar.setTransferEnabled(state);
            localMenu.setTransferEnabled(state);
        }
        else
        {
            localToolBar.setTransferEnabled(false);
            localMenu.setTransferEnabled(false);
        }
    }

    public void setLocalPathEnabled(boolean state)
    {
        localPathField.setEnabled(state && localPathEditable);
        localPanel.setEnabled(state);
        localMenu.update();
    }

    public void resetRemoteControls()
    {
        setRemoteRenameButton(true);
        setRemoteRefreshButton(true);
        setLocalActionsEnabled(true);
        setRemotePathEnabled(true);
        setDownloadToButton(false);
        setRemoteCreateButton(false);
        setRemoteDeleteButton(false);
        setDownloadButton(false);
        setOpenUrlButton(false);
    }

    public void setRemoteRenameButton(boolean state)
    {
        if (state && isDirectoryTransferEnabled())
        {
            remoteToolBar.setRenameEnabled(true);
            remoteMenu.setRenameEnabled(true);
        }
        else
        {
            remoteToolBar.setRenameEnabled(false);
            remoteMenu.setRenameEnabled(false);
        }
    }

    public void setRemoteDeleteButton(boolean state)
    {
        if (state && isRemoteDeleteEnabled())
        {
            remoteToolBar.setDeleteEnabled(true);
            remoteMenu.setDeleteEnabled(true);
        }
        else
        {
            remoteToolBar.setDeleteEnabled(false);
            remoteMenu.setDeleteEnabled(false);
        }
    }

    public void enableRemoteTable()
    {
        remotePanel.getTable().setEnabled(true);
    }

    public void setRemoteRefreshButton(boolean state)
    {
        remoteToolBar.setRefreshEnabled(state);
        remoteMenu.setRefreshEnabled(state);
    }

    public void setRemoteCreateButton(boolean state)
    {
        if (state && isRemoteCreateEnabled())
        {
            remoteToolBar.setCreateEnabled(true);
            remoteMenu.setCreateEnabled(true);
        }
        else
        {
            remoteToolBar.setCreateEnabled(false);
            remoteMenu.setCreateEnabled(false);
        }
    }

    public void setDownloadButton(boolean state)
    {
        if (isDownloadEnabled())
        {
            remoteToolBar.setTransferEnabled(state);
            remoteMenu.setTransferEnabled(state);
        }
        else
        {
            remoteToolBar.setTransferEnabled(false);
            remoteMenu.setTransferEnabled(false);
        }
    }

    public void setRemotePathEnabled(boolean state)
    {
        remotePathField.setEnabled(state && remotePathEditable);
        remotePanel.setEnabled(state);
    }

    public void setLocalActionsEnabled(boolean state)
    {
    }

    public void setRemoteActionsEnabled(boolean state)
    {
    }

    public void setOpenUrlButton(boolean state)
    {
        if (hasSiteUrl())
        {
            remoteMenu.setOpenUrlEnabled(state);
        }
    }

    public void showMessage(String tle, String txt)
    {
        DialogLabels particulars = new DialogLabels();
        MessageDialog errDialog = new MessageDialog(this, particulars, tle, txt);
        centerWindow(errDialog);
        errDialog.setVisible(true);
        errDialog.requestFocus();
    }

    public void abortTransfer()
    {
        setStopRequested(true);
        transfer.abort();
        log(STRINGS[29]);
    }

    public Object getWaitToken()
    {
        return waitToken;
    }

    public void abortAndRemember(Object obj)
    {
        setStopRequested(true);
        transfer.abort();
        log(STRINGS[29]);
        waitToken = obj;
    }

    public void redrawLocal()
    {
        localPanel.redraw();
    }

    public boolean isRefreshAfterTransfer()
    {
        return refreshAfterTransfer;
    }

    public void setRefreshAfterTransfer(boolean flag)
    {
        refreshAfterTransfer = flag;
    }

    public void refreshLocal()
    {
        new LocalRefreshThread(this, localPanel).start();
    }

    public synchronized RemoteRefreshThread refreshRemote()
    {
        RemoteRefreshThread refreshThread = new RemoteRefreshThread(this, remotePanel);
        refreshThread.start();
        return refreshThread;
    }

    public void setApplet(FtpApplet ftpApplet)
    {
        this.applet = ftpApplet;
        setContainer((Container) ftpApplet);
    }

    public void setParameters(Properties properties)
    {
        parameters = properties;
    }

    public void setIconViewButton(IconViewButton iconViewButton)
    {
        iconView = iconViewButton;
    }

    public void setIconBackgroundColor(Color color)
    {
        iconBackgroundColor = color;
    }

    public void setTableViewButton(TableViewButton tableViewButton)
    {
        tableView = tableViewButton;
    }

    public void setRemoteDirectoryColor(Color color)
    {
        remoteDirectoryColor = color;
    }

    public void setRemoteFileColor(Color color)
    {
        remoteFileColor = color;
    }

    public void setConnectButton(ConnectButton button)
    {
        connectButton = button;
    }

    public void setActionDialog(ActionDialog dialog)
    {
        actionDialog = dialog;
    }

    public void setConfirmDialog(ConfirmDialog cDialog)
    {
        confirmDialog = cDialog;
    }

    public void applySettings(ConnectionSettings connectionSettings)
    {
        settings = connectionSettings;
        siteNode = new SiteNode(settings);
    }

    public void setCreateBucketDialog(CreateBucketDialog dialog)
    {
        createBucketDialog = dialog;
    }

    public void setLocalPathField(PathField field)
    {
        localPathField = field;
    }

    public void setRemotePathField(PathField field)
    {
        remotePathField = field;
    }

    public void setLogPanel(LogPanel loggingPanel)
    {
        connectionHandler = loggingPanel;
    }

    public LogPanel getLogPanel()
    {
        return connectionHandler;
    }

    public void setDirectoryDialog(DirectoryDialog dialog)
    {
        directoryDialog = dialog;
    }

    public void setRemoteBackgroundColor(Color color)
    {
        remoteBackgroundColor = color;
    }

    public void setStatusVisible(boolean enableFlag)
    {
        statusVisible = enableFlag;
    }

    public void setRemoteTextColor(Color color)
    {
        remoteTextColor = color;
    }

    public void setRemoteSelectionColor(Color color)
    {
        remoteSelectionColor = color;
    }

    public void setRemoteBorderColor(Color color)
    {
        remoteBorderColor = color;
    }

    public void setHighlightColor(Color color)
    {
        highlightColor = color;
    }

    public void setDisconnectButton(DisconnectButton button)
    {
        disconnectButton = button;
    }

    public void setSiteManager(SiteManager manager)
    {
        siteManager = manager;
    }

    public void setShowLocalPanel(boolean state)
    {
        showLocalPanel = state;
    }

    public void setShowRemotePanel(boolean state)
    {
        showRemotePanel = state;
    }

    public void setDownloadEnabled(boolean state)
    {
        downloadEnabled = state;
    }

    public void setShowLocalToolBar(boolean state)
    {
        showLocalToolBar = state;
    }

    public void setShowRemoteToolBar(boolean state)
    {
        showRemoteToolBar = state;
    }

    public void setUploadEnabled(boolean state)
    {
        uploadEnabled = state;
    }

    public void setShowMenu(boolean state)
    {
        showMenu = state;
    }

    public void setExpanded(boolean state)
    {
        expanded = state;
    }

    public void setAutoUploadPath(String path)
    {
        autoUploadPath = path;
    }

    public void setAutoDownloadPath(String path)
    {
        autoDownloadPath = path;
    }

    public void setFtpCompatMode(boolean state)
    {
        ftpCompatMode = state;
    }

    public void setHomeDirectory(String path)
    {
        homeDirectory = path;
    }

    public void setRemoteHeaderColor(Color color)
    {
        remoteHeaderColor = color;
    }

    public void setRemoteHeaderTextColor(Color color)
    {
        remoteHeaderTextColor = color;
    }

    public void setListenerClassName(String className)
    {
        listenerClassName = className;
    }

    public void setLocalDeleteEnabled(boolean state)
    {
        localDeleteEnabled = state;
    }

    public void setLocalPanel(LocalFilePanel lefPane, ToolBar localTBar)
    {
        localPanel = lefPane;
        localToolBar = localTBar;
    }

    public void setDownloadDirectory(String directory)
    {
        downloadDirectory = directory;
    }

    public void setHelpUrl(String url)
    {
        helpUrl = url;
    }

    public void setStatusEnabled(boolean enableFlag)
    {
        statusVisible = enableFlag;
    }

    public void setLocalDirectoryColor(Color color)
    {
        localDirectoryColor = color;
    }

    public void setLocalTextColor(Color color)
    {
        localTextColor = color;
    }

    public void setViewButtonGroup(ButtonGroup group)
    {
        buttonGroup = group;
    }

    public void setEncoding(String value)
    {
        encoding = value;
    }

    public void setLocalBackgroundColor(Color color)
    {
        localBackgroundColor = color;
    }

    public void setLocalSelectionColor(Color color)
    {
        localSelectionColor = color;
    }

    public void setMessages(MessageBundle messageBundle)
    {
        messages = messageBundle;
    }

    public MessageBundle getMessages()
    {
        return messages;
    }

    public void setDirectoryTransferEnabled(boolean state)
    {
        directoryTransferEnabled = state;
    }

    public void setLocalRenameEnabled(boolean state)
    {
        localRenameEnabled = state;
    }

    public void setRemoteDeleteEnabled(boolean state)
    {
        remoteDeleteEnabled = state;
    }

    public void setRemotePanel(RemoteFilePanel refPane, ToolBar remoteTBar)
    {
        remotePanel = refPane;
        remoteToolBar = remoteTBar;
    }

    public void setSiteTitle(String title)
    {
        siteTitle = title;
    }

    public String getSiteTitle()
    {
        return siteTitle;
    }

    public void setSiteLabel(String label)
    {
        siteLabel = label;
    }

    public boolean isShowLocalDrives()
    {
        return showLocalDrives;
    }

    public void setDialogWidth(int width)
    {
        dialogWidth = width;
    }

    public int getDialogWidth()
    {
        return dialogWidth;
    }

    public void setDialogHeight(int height)
    {
        dialogHeight = height;
    }

    public int getDialogHeight()
    {
        return dialogHeight;
    }

    public void setDividerLocation(int location)
    {
        dividerLocation = location;
    }

    public int getDividerLocation()
    {
        return dividerLocation;
    }

    public void setColumnWidth(int width)
    {
        columnWidth = width;
    }

    public int getColumnWidth()
    {
        return columnWidth;
    }

    public void setRowHeight(int height)
    {
        rowHeight = height;
    }

    public int getRowHeight()
    {
        return rowHeight;
    }

    public void setIconSize(int size)
    {
        iconSize = size;
    }

    public int getIconSize()
    {
        return iconSize;
    }

    public void setLeftPadding(int p)
    {
        leftPadding = p;
    }

    public int getLeftPadding()
    {
        return leftPadding;
    }

    public void setRightPadding(int p)
    {
        rightPadding = p;
    }

    public int getRightPadding()
    {
        return rightPadding;
    }

    public void setDateFormat(String format)
    {
        dateFormat = format;
    }

    public String getDateFormat()
    {
        return dateFormat;
    }

    public void setConnectTimeoutMillis(long millis)
    {
        connectTimeoutMillis = millis;
    }

    public long getConnectTimeoutMillis()
    {
        return connectTimeoutMillis;
    }

    public void setReadTimeoutMillis(long millis)
    {
        readTimeoutMillis = millis;
    }

    public long getReadTimeoutMillis()
    {
        return readTimeoutMillis;
    }

    public void setShowSystemFiles(boolean flag)
    {
        showSystemFiles = flag;
    }

    public boolean isShowSystemFiles()
    {
        return showSystemFiles;
    }

    public void setRetryDelay(long delay)
    {
        retryDelay = delay;
    }

    public long getRetryDelay()
    {
        return retryDelay;
    }

    public void setMaxRetries(int autoRetry)
    {
        maxRetries = Math.max(0, autoRetry);
    }

    /**
     * Reconnects and restores the remote directory until it succeeds or the retry limit is reached.
     */
    public boolean retryConnection() throws Exception
    {
        boolean retrySuccess = false;
        while (getRetryCount() < getMaxRetries())
        {
            incrementRetryCount();
            try
            {
                log(STRINGS[84] + getRetryCount());
                transfer.disconnect();
                transfer.setTimeout((long) getTimeout());
                transfer.connect();
                transfer.setDir(getRemotePath());
                retrySuccess = true;
                log(STRINGS[85]);
                break;
            } catch (Exception exc)
            {
                log(STRINGS[83] + getRetryCount() + STRINGS[87]);
                retrySuccess = false;
                try
                {
                    Thread.sleep(getRetryDelay());
                } catch (Exception exx)
                {
                }
            }
        }
        if (getRetryCount() >= getMaxRetries())
        {
            log(STRINGS[86]);
        }
        return retrySuccess;
    }

    public int getMaxRetries()
    {
        return maxRetries;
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

    public void setShowLocalDrives(boolean flag)
    {
        showLocalDrives = flag;
    }

    public boolean isShowRemoteDrives()
    {
        return showRemoteDrives;
    }

    public void setShowRemoteDrives(boolean flag)
    {
        showRemoteDrives = flag;
    }

    public void setRemoteCreateEnabled(boolean flag)
    {
        remoteCreateEnabled = flag;
    }

    public void setLocalCreateEnabled(boolean flag)
    {
        localCreateEnabled = flag;
    }

    public void setRenameDialog(RenameDialog dialog)
    {
        renameDialog = dialog;
    }

    public void setPanelColor(Color c)
    {
        panelColor = c;
    }

    public void setPanelTextColor(Color c)
    {
        panelTextColor = c;
    }

    public void setVerifyCertificates(boolean flag)
    {
        verifyCertificates = flag;
    }

    public void setStatusLabel(JLabel lab)
    {
        statusLabel = lab;
    }

    public JLabel getStatusLabel()
    {
        return statusLabel;
    }

    public void setCustomTitle(String s)
    {
        customTitle = s;
    }

    public String getCustomTitle()
    {
        return customTitle;
    }

    public void setFontName(String s)
    {
        fontName = s;
    }

    public String getFontName()
    {
        return fontName;
    }

    public void setFontStyleName(String s)
    {
        fontStyleName = s;
    }

    public int getFontStyle()
    {
        if (fontStyleName == null)
            return -1;
        if (fontStyleName.equals(STRINGS[0]))
            return 1;
        if (fontStyleName.equals(STRINGS[2]))
            return 0;
        if (fontStyleName.equals(STRINGS[1]))
            return 2;
        return -1;
    }

    public void applyFont(Component c)
    {
        if (hasCustomFont())
            c.setFont(getCustomFont());
    }

    public void setFontSize(int size)
    {
        fontSize = size;
    }

    public int getFontSize()
    {
        return fontSize;
    }

    public boolean hasCustomFont()
    {
        if (getFontName() == null)
            return false;

        if (getFontStyle() != -1 && getFontSize() != -1)
            return true;
        else
            return false;
    }

    public Font getCustomFont()
    {
        if (hasCustomFont())
            return new Font(getFontName(), getFontStyle(), getFontSize());
        return new Font(null);
    }

    public void setSortDescending(boolean enable)
    {
        sortDescending = enable;
    }

    public boolean isSortDescending()
    {
        return sortDescending;
    }

    public boolean isRememberUser()
    {
        return rememberUser;
    }

    public void setRememberUser(boolean flag)
    {
        this.rememberUser = flag;
    }

    public boolean isRememberPassword()
    {
        return rememberPassword;
    }

    public void setRememberPassword(boolean flag)
    {
        this.rememberPassword = flag;
    }

    public boolean isStatusLabelEnabled()
    {
        return statusLabelEnabled;
    }

    public void setStatusLabelEnabled(boolean flag)
    {
        this.statusLabelEnabled = flag;
    }

    public void setLogPanelEnabled(boolean enabled)
    {
        this.logPanelEnabled = enabled;
    }

    public boolean isLogPanelEnabled()
    {
        return logPanelEnabled;
    }

    public void setAutoUpdate(boolean update)
    {
        this.autoUpdate = update;
    }

    public boolean isAutoUpdate()
    {
        return autoUpdate;
    }

    public void setAutoRefresh(boolean flag)
    {
        this.autoRefresh = flag;
    }

    public boolean isAutoRefresh()
    {
        return autoRefresh;
    }

    public void setDataChannelMode(String pref)
    {
        this.dataChannelMode = pref;
    }

    public int getDataChannelProtection()
    {
        if (this.dataChannelMode == null)
            return 2;

        if (this.dataChannelMode.equals(STRINGS[57]))
            return 0;

        if (this.dataChannelMode.equals(STRINGS[55]))
            return 4;

        if (this.dataChannelMode.equals(STRINGS[56]))
            return 2;

        return 2;
    }

    public void setControlChannelMode(String pref)
    {
        this.controlChannelMode = pref;
    }

    public int getControlChannelProtection()
    {
        if (this.controlChannelMode == null)
            return 2;

        if (this.controlChannelMode.equals(STRINGS[57]))
            return 0;

        if (this.controlChannelMode.equals(STRINGS[55]))
            return 4;

        if (this.controlChannelMode.equals(STRINGS[56]))
            return 2;

        return 2;
    }

    public void setLabelStyle(String pref)
    {
        labelStyle = pref;
    }

    public String getLabelStyle()
    {
        return labelStyle;
    }

    public boolean isSiteDialogWidthSet()
    {
        return siteDialogWidthSet;
    }

    public boolean isViewModeSet()
    {
        return viewModeSet;
    }

    public void setRememberSite(boolean flag)
    {
        this.rememberSite = flag;
    }

    public boolean isShowBuckets()
    {
        return showBuckets;
    }

    public boolean isShowRegions()
    {
        return showRegions;
    }

    public boolean isUseReducedRedundancy()
    {
        return useReducedRedundancy;
    }

    public String getUserLabel()
    {
        return userLabel;
    }

    public void setUserLabel(String t)
    {
        this.userLabel = t;
    }

    public String getPasswordLabel()
    {
        return passwordLabel;
    }

    public void setPasswordLabel(String t)
    {
        this.passwordLabel = t;
    }

    public String getHostLabel()
    {
        return hostLabel;
    }

    public void setHostLabel(String t)
    {
        this.hostLabel = t;
    }

    public String getPortLabel()
    {
        return portLabel;
    }

    public void setPortLabel(String t)
    {
        this.portLabel = t;
    }

    public void setUseReducedRedundancy(boolean flag)
    {
        this.useReducedRedundancy = flag;
    }

    public boolean isUseSsl()
    {
        return useSsl;
    }

    public void setUseSsl(boolean flag)
    {
        useSsl = flag;
    }

    public boolean isUseSignatureV4()
    {
        return useSignatureV4;
    }

    public void setUseSignatureV4(boolean flag)
    {
        useSignatureV4 = flag;
    }

    public void setShowRegions(boolean flag)
    {
        showRegions = flag;
    }

    public void setShowBuckets(boolean flag)
    {
        this.showBuckets = flag;
    }

    public void setAppendUploadSuffix(boolean flag)
    {
        this.appendUploadSuffix = flag;
    }

    public boolean isAppendUploadSuffix()
    {
        return appendUploadSuffix;
    }

    public boolean isUseMultipart()
    {
        return useMultipart;
    }

    public void setUseMultipart(boolean flag)
    {
        this.useMultipart = flag;
    }

    public boolean isUseCompression()
    {
        return useCompression;
    }

    public void setUseCompression(boolean flag)
    {
        this.useCompression = flag;
    }

    public void setDefaultSite(String s)
    {
        defaultSite = s;
    }

    public String getDefaultSite()
    {
        return defaultSite;
    }

    public boolean isAutoResume()
    {
        return autoResume;
    }

    public void setAutoResume(boolean flag)
    {
        this.autoResume = flag;
    }

    public boolean isRememberSite()
    {
        return rememberSite;
    }

    public void setViewMode(int mode)
    {
        viewModeSet = true;
        viewMode = mode;
    }

    public void setSiteDialogWidth(int width)
    {
        siteDialogWidthSet = true;
        siteDialogWidth = width;
    }

    public int getViewMode()
    {
        return viewMode;
    }

    public int getLayoutStyle()
    {
        return layoutStyle;
    }

    public void setLayoutStyle(int style)
    {
        layoutStyle = style;
    }

    public void setTitleColor(Color color)
    {
        titleColor = color;
    }

    public void setLookAndFeel(int value)
    {
        lookAndFeel = value;
    }

    public void setSortFolders(boolean flag)
    {
        this.sortFolders = flag;
    }

    public boolean isSortFolders()
    {
        return sortFolders;
    }

    public int getLookAndFeel()
    {
        return lookAndFeel;
    }

    public Color getTitleColor()
    {
        return titleColor;
    }

    public void setShowFooter(boolean flag)
    {
        this.showFooter = flag;
    }

    public boolean isShowFooter()
    {
        return showFooter;
    }

    public void setShowHeader(boolean flag)
    {
        this.showHeader = flag;
    }

    public boolean isShowHeader()
    {
        return showHeader;
    }

    public void setShowBanner(boolean flag)
    {
        this.showBanner = flag;
    }

    public boolean isShowBanner()
    {
        return showBanner;
    }

    public void setShowIcons(boolean flag)
    {
        showIcons = flag;
    }

    public boolean isShowIcons()
    {
        return showIcons;
    }

    public void setShowTips(boolean flag)
    {
        showTips = flag;
    }

    public boolean isShowTips()
    {
        return showTips;
    }

    public void setShowToolTips(boolean flag)
    {
        showToolTips = flag;
    }

    public boolean isShowToolTips()
    {
        return showToolTips;
    }

    public void setShowSplash(boolean flag)
    {
        this.showSplash = flag;
    }

    public boolean isShowSplash()
    {
        return showSplash;
    }

    public void setShowTitle(boolean flag)
    {
        this.showTitle = flag;
    }

    public boolean isShowTitle()
    {
        return showTitle;
    }

    public void setShowLogo(boolean flag)
    {
        this.showLogo = flag;
    }

    public boolean isShowLogo()
    {
        return showLogo;
    }

    public void setShowSites(boolean flag)
    {
        this.showSites = flag;
    }

    public boolean isShowSites()
    {
        return showSites;
    }

    public void setShowFilter(boolean flag)
    {
        this.showFilter = flag;
    }

    public boolean isShowFilter()
    {
        return showFilter;
    }

    public void setLocaleName(String s)
    {
        this.localeName = s;
    }

    public String getLocaleName()
    {
        return localeName.trim();
    }

    public void setMaxDepth(int depth)
    {
        maxDepth = depth;
    }

    public int getMaxDepth()
    {
        return maxDepth;
    }

    public void setHostFilterEnabled(boolean flag)
    {
        hostFilterEnabled = flag;
    }

    public void setShowSiteManager(boolean flag)
    {
        showSiteManager = flag;
    }

    public void setShowLog(boolean flag)
    {
        showLog = flag;
    }

    public void setShowAbout(boolean flag)
    {
        showAbout = flag;
    }

    public void setButtonPanelEnabled(boolean flag)
    {
        buttonPanelEnabled = flag;
    }

    public void setVerboseLogging(boolean flag)
    {
        verboseLogging = flag;
    }

    public void setShowHiddenFiles(boolean flag)
    {
        showHiddenFiles = flag;
    }

    public void setConfirmOverwrite(boolean flag)
    {
        confirmOverwrite = flag;
    }

    public void setConfirmDelete(boolean flag)
    {
        confirmDelete = flag;
    }

    public void setConfirmDisconnect(boolean flag)
    {
        confirmDisconnect = flag;
    }

    public void setDebugMode(boolean flag)
    {
        this.debugMode = flag;
    }

    public void setKeepAlive(boolean flag)
    {
        this.keepAlive = flag;
    }

    public boolean isKeepAlive()
    {
        return keepAlive;
    }

    public boolean isCompressTransfers()
    {
        return compressTransfers;
    }

    public void setCompressTransfers(boolean flag)
    {
        this.compressTransfers = flag;
    }

    public void setShowProgress(boolean flag)
    {
        showProgress = flag;
    }

    public boolean isShowProgress()
    {
        return showProgress;
    }

    public void setAutoConnect(boolean flag)
    {
        this.autoConnect = flag;
    }

    public void setFileFilters(String[] filters)
    {
        fileFilters = filters;
    }

    public String[] getFileFilters()
    {
        return fileFilters;
    }

    public void setMaxFileSize(Long size)
    {
        maxFileSize = size;
    }

    public Long getMaxFileSize()
    {
        return maxFileSize;
    }

    public void setPromptOnConnect(boolean flag)
    {
        promptOnConnect = flag;
    }

    public boolean isPromptOnConnect()
    {
        return promptOnConnect;
    }

    public void setPromptOnExit(boolean flag)
    {
        promptOnExit = flag;
    }

    public boolean isPromptOnDownload()
    {
        return promptOnDownload;
    }

    public void setPromptOnDownload(boolean flag)
    {
        promptOnDownload = flag;
    }

    public boolean isPromptOnExit()
    {
        return promptOnExit;
    }

    public void setAutoDisconnect(boolean flag)
    {
        this.autoDisconnect = flag;
    }

    public void setListLimit(int limit)
    {
        if (limit > 0)
        {
            listLimit = limit;
        }
    }

    public String getConnectionMode()
    {
        return connectionMode;
    }

    public void setConnectionMode(String mode)
    {
        this.connectionMode = mode;
    }

    public void setStatusColor(Color color)
    {
        statusColor = color;
    }

    public void setStatusTextColor(Color color)
    {
        statusTextColor = color;
    }

    public void setStatusBorderColor(Color color)
    {
        statusBorderColor = color;
    }

    public void setPanelState(PanelState state)
    {
        this.panelState = state;
    }

    public void setExtendedMode(boolean flag)
    {
        extendedMode = flag;
    }

    public void setUploadSuffix(String s)
    {
        uploadSuffix = s;
    }

    public void setTransferMode(int mode)
    {
        transferMode = mode;
    }

    public void setResumeTransfers(boolean flag)
    {
        resumeTransfers = flag;
    }

    public void setLocalMenu(ActionMenu menu)
    {
        this.localMenu = menu;
    }

    public void setRemoteMenu(ActionMenu menu)
    {
        this.remoteMenu = menu;
    }

    public void setButtonPanel(JPanel panel)
    {
        buttonPanel = panel;
    }

    public JPanel getButtonPanel()
    {
        return buttonPanel;
    }

    public void setStrictMode(boolean flag)
    {
        this.strictMode = flag;
    }

    public void setTargetFrame(String frame)
    {
        this.targetFrame = frame;
    }

    public void setSiteUrl(String url)
    {
        this.siteUrl = url;
    }

    public boolean hasSiteUrl()
    {
        return siteUrl != null;
    }

    public boolean isStatusVisible()
    {
        return statusVisible;
    }

    public void markSelectedRows(Vector all_listings, boolean remote)
    {
        JTable table;
        FileTableModel mtm;
        if (remote)
        {
            table = remotePanel.getTable();
            mtm = remotePanel.getModel();
        }
        else
        {
            table = localPanel.getTable();
            mtm = localPanel.getModel();
        }
        int[] selectedRows = table.getSelectedRows();
        if (selectedRows.length <= 0)
        {
            return;
        }

        for (int i = 0; i < selectedRows.length; i++)
        {
            mtm.markRow(selectedRows[i]);
        }
    }

    public void onRenameFile(FileTransferRenameFileEvent event)
    {
        log(STRINGS[76] + event.getOldFile() + STRINGS[77] + event.getNewFile()
                + STRINGS[75] + event.getPath());
    }

    public void renameLocal(String oldName, String newName, FileNode nodeFile)
    {
        boolean isError = false;
        String messageError = null;

        try
        {
            File here = localPanel.getDirectory();
            File localFile = new File(here, oldName);
            File newFile = new File(here, newName);

            if (!localFile.renameTo(newFile))
                throw new Exception(messages.getString(STRINGS[4]));

            localPanel.updateNode(nodeFile);
            if (localPanel.getTable().getSelectedRows().length > 0)
            {
                renameSelectedLocal();
            }
            else
            {
                closeRenameDialog();
                refreshLocal();
            }
        } catch (Exception exc)
        {
            closeRenameDialog();
            isError = true;
            messageError = exc.getMessage();
        }

        if (isError)
        {
            refreshLocal();
            showMessage(messages.getString(STRINGS[5]), messageError);
        }
    }

    public void renameSelectedLocal()
    {
        int index = localPanel.getTable().getSelectedRows()[0];
        FileNode nodeFile = (FileNode) localPanel.getModel().getValueAt(index, 1);
        String originalName = nodeFile.getName();

        if (renameDialog != null)
        {
            renameDialog.setNode(nodeFile);
            renameDialog.setRemote(false);
            renameDialog.setOriginalName(originalName);
            return;
        }
        DialogLabels dialogLabels = new DialogLabels();
        RenameDialog dialog = new RenameDialog(this, nodeFile, originalName, false,
                dialogLabels, messages.getString(STRINGS[20]));
        dialog.setLocationRelativeTo(getFrame());
        dialog.setVisible(true);
        dialog.selectName();
    }

    public void renameRemote(String oldPathName, String newPathName, FileNode node)
    {
        boolean isError = false;

        try
        {
            if (!isS3())
            {
                this.transfer.renameFile(oldPathName, newPathName);
            }
            else if (isLegacyS3Mode())
            {
                ((S3Transfer) transfer).renameBucket(oldPathName, newPathName);
            }
            else if (node.getType() == 0)
            {
                this.transfer.renameFile(oldPathName, newPathName);
            }
            else if (node.getType() == 1)
            {
                ((S3Transfer) transfer).renameDirectory(oldPathName, newPathName);
            }

            remotePanel.updateNode(node);
            int[] selectedRows = remotePanel.getTable().getSelectedRows();
            if (listingCache != null)
            {
                listingCache.remove(remotePathField.getText().trim());
            }
            if (selectedRows.length > 0)
            {
                renameSelectedRemote();
            }
            else
            {
                closeRenameDialog();
                refreshRemote();
            }
        } catch (FileTransferPermissionException nre)
        {
            nre.printStackTrace();
            AccessErrorHandler.handle(this);
        } catch (FileTransferException error)
        {
            error.printStackTrace();
            isError = true;
        }

        if (isError)
        {
            if (renameDialog != null)
            {
                closeRenameDialog();
            }
            refreshRemote();
            showMessage(messages.getString(STRINGS[5]), messages.getString(STRINGS[4]));
        }
    }

    public void renameSelectedRemote()
    {
        int[] selectedRows = remotePanel.getTable().getSelectedRows();
        int count_selectedRows = selectedRows.length;
        if (count_selectedRows <= 0)
        {
            return;
        }

        FileNode nodeFile = (FileNode) remotePanel.getModel().getValueAt(selectedRows[0], 1);
        String originalName = nodeFile.getName();

        if (originalName.equals(STRINGS[3]))
        {
            remotePanel.updateNode(nodeFile);
            if (count_selectedRows > 0)
            {
                renameSelectedRemote();
                return;
            }
            refreshRemote();
            return;
        }

        if (renameDialog != null)
        {
            renameDialog.setOriginalName(originalName);
            renameDialog.setNode(nodeFile);
            renameDialog.setRemote(true);
            return;
        }

        String dialogTitle;
        String dialogText;
        if (isS3() && isLegacyS3Mode())
        {
            dialogTitle = messages.getString(STRINGS[82]);
            dialogText = messages.getString(STRINGS[79]);
        }
        else
        {
            dialogTitle = messages.getString(STRINGS[81]);
            dialogText = messages.getString(STRINGS[80]);
        }
        RenameDialog dialog = new RenameDialog(this, nodeFile, originalName, true,
                new DialogLabels(), dialogTitle, dialogText);
        centerWindow((Window) dialog);
        dialog.setVisible(true);
        dialog.selectName();
    }

    public void resetAbort()
    {
        if (transfer != null)
        {
            transfer.resetAbort();
        }
        setStopRequested(false);
    }

    public void onResponse(FileTransferResponseEvent fileTransferResponseEvent)
    {
    }

    public void downloadWithResume()
    {
        resetAbort();
        Vector files = new Vector();
        int[] selectedFiles = remotePanel.getTable().getSelectedRows();
        FileTableModel model = remotePanel.getModel();
        for (int i = 0; i < selectedFiles.length; i++)
        {
            FileNode node = (FileNode) model.getValueAt(selectedFiles[i], 1);
            String fileName = node.getName();

            if (!fileName.equals(STRINGS[3]))
            {
                int type = node.getType();
                RemoteFileInfo remote = new RemoteFileInfo(fileName,
                        getLocalPath() + File.separator + fileName,
                        type == 1, type == 2);
                remote.setSize(node.getSize().longValue());
                files.addElement(remote);
            }
        }
        if (files.isEmpty() == false)
        {
            File file = new File(localPanel.getDirectory(), ((RemoteFileInfo) files.elementAt(0)).getName());
            long temp_local_file_size = 0L;
            try
            {
                temp_local_file_size = file.length();
            } catch (Exception exc)
            {
                exc.printStackTrace();
            }
            transferSize = ((RemoteFileInfo) files.elementAt(0)).getSize();
            existingSize = temp_local_file_size;
            DownloadThread dthread = new DownloadThread(this.transfer, this, files);
            dthread.setResumeOffset(temp_local_file_size);
            dthread.start();
        }
    }

    public void uploadWithResume()
    {
        resetAbort();
        int[] selectedRows = localPanel.getTable().getSelectedRows();

        Vector files = new Vector(selectedRows.length);
        FileTableModel dtm = localPanel.getModel();
        for (int i = 0; i < selectedRows.length; i++)
        {
            if (stopRequested)
            {
                break;
            }
            FileNode node = (FileNode) dtm.getValueAt(selectedRows[i], 1);

            File file = new File(localPanel.getDirectory(), node.getName());

            if (!file.getName().equals(STRINGS[3]))
            {
                files.addElement(file);
            }
        }
        if (files.isEmpty() == false)
        {
            long temp_remote_file_size = 0L;
            try
            {
                String temp_remote_file_name = ((File) files.elementAt(0)).getName();
                if (isAppendUploadSuffix())
                {
                    if (getUploadSuffix() != null && getUploadSuffix().length() > 0)
                    {
                        temp_remote_file_name = temp_remote_file_name + getUploadSuffix();
                    }
                }
                temp_remote_file_size = transfer.getFileSize(temp_remote_file_name);
            } catch (Exception exc)
            {
                exc.printStackTrace();
            }
            transferSize = ((File) files.elementAt(0)).length();
            existingSize = temp_remote_file_size;
            ListingThread listThread = new ListingThread(this.transfer, this, files);
            listThread.setResumeOffset(temp_remote_file_size);
            listThread.start();
        }
    }

    private void installCertificateVerifier(CertificateInfo certificateInfo)
    {
        attemptCount = 0;
        handshakeDone = false;
        ((FtpsTransfer) transfer).setCertificateVerifier(new CertificateVerifier(this, certificateInfo));
    }

    /*
     * Stores the server certificate with the site and saves the registry.
     */
    private void saveCertificate()
    {
        CertificateInfo selectedCertInfo = new CertificateInfo(certificates[0]);
        siteNode.setCertificate(selectedCertInfo);

        try
        {
            siteRegistry.update(siteNode);
            siteRegistry.save();
        } catch (Exception ex)
        {
            JOptionPane.showMessageDialog(null, STRINGS[45]);
        }
    }

    public void closeRenameDialog()
    {
        if (renameDialog == null)
            return;
        renameDialog.dispose();
        renameDialog = null;
    }

    public void clearLocalSelection()
    {
        clearSelection(localPanel.getTable());
        setRemoteActionsEnabled(false);
        setLocalDeleteButton(false);
        setLocalCreateButton(false);
        setUploadButton(false);
    }

    public void clearRemoteSelection()
    {
        clearSelection(remotePanel.getTable());
        setDownloadToButton(false);
        setRemoteDeleteButton(false);
        setRemoteCreateButton(false);
        setDownloadButton(false);
        setOpenUrlButton(false);
    }

    public void uploadSelected()
    {
        if (uploadEnabled == false)
            return;
        if (connected == false)
            return;
        resetAbort();
        Vector file_list = getSelectedLocalFiles();
        if (file_list.isEmpty() == false)
        {
            transferSize = 0;
            existingSize = 0;
            ListingThread listingThread = new ListingThread(transfer, this, file_list);
            listingThread.start();
        }
    }

    protected void runAutoTransfers()
    {
        if (autoUploadPath != null && uploadEnabled)
        {
            autoUpload();
        }
        if (autoDownloadPath == null)
        {
            return;
        }
        if (!downloadEnabled)
        {
            return;
        }
        autoDownload();
        refreshLocal();
    }

    private void autoUpload()
    {
        try
        {
            resetAbort();
            String remoteDirectory = settings.getRemoteRootDirectory();
            String oldDirectory = transfer.getDir();
            if (remoteDirectory != null && !remoteDirectory.equals(""))
            {
                transfer.setDir(remoteDirectory);
            }
            String localRoot = getSettings().getLocalRootDirectory();

            File localFile = new File(autoUploadPath);

            if (!localFile.exists())
            {
                if (localRoot == null)
                {
                    return;
                }
                if (localRoot.equals(""))
                {
                    return;
                }
                localFile = new File(localRoot, autoUploadPath);
            }
            else if (settings.isLocalDirectoryRestricted())
            {
                if (!autoUploadPath.equals(localRoot) && !autoUploadPath.startsWith(localRoot))
                {
                    return;
                }
            }
            try
            {
                disableLocalControls();
                disableRemoteControls();
                disableLocalTable();
                disableRemoteTable();
                disableDisconnectButton();

                if (localFile.isDirectory())
                {
                    if (isDirectoryTransferEnabled())
                    {
                        transfer.uploadDir(localFile, getTransferMode(), isResumeTransfers(), getUploadSuffix());
                    }
                }
                else if (StringUtil.hasText(getUploadSuffix()))
                {
                    if (localFile.isFile())
                    {
                        transfer.uploadAs(getUploadSuffix(), localFile);
                    }
                }
                else if (localFile.isFile())
                {
                    transfer.upload(localFile);
                }
            } catch (FileTransferException fte)
            {
                fte.printStackTrace();
            } catch (Exception exc)
            {
                exc.printStackTrace();
            } finally
            {
                resetLocalControls();
                enableDisconnectButton();
                enableRemoteTable();
                enableLocalTable();
                setRemoteActionsEnabled(true);
                setLocalDeleteButton(true);
                setLocalCreateButton(true);
                setUploadButton(true);
                transfer.setDir(oldDirectory);
            }
        } catch (Exception exc)
        {
            exc.printStackTrace();
        }
    }

    private void autoDownload()
    {
        String oldDirectory = null;

        try
        {
            oldDirectory = transfer.getDir();
            RemoteFileInfo fileInfo = findAutoDownloadFile();

            if (fileInfo != null)
            {
                resetAbort();
                disableRemoteControls();
                disableLocalTable();
                disableRemoteTable();
                disableDisconnectButton();

                if (fileInfo.isDirectory())
                {
                    transfer.downloadDir(fileInfo.getName(), getTransferMode(), isResumeTransfers());
                }
                else if (fileInfo.isLink())
                {
                    log(STRINGS[16] + fileInfo.getName());
                }
                else
                {
                    transfer.download(fileInfo.getName());
                }
            }
        } catch (Exception exc)
        {
        } finally
        {
            resetRemoteControls();
            enableDisconnectButton();
            enableRemoteTable();
            enableLocalTable();
            setDownloadToButton(true);
            setRemoteDeleteButton(true);
            setRemoteCreateButton(true);
            setUploadButton(true);
            try
            {
                if (oldDirectory != null)
                {
                    transfer.setDir(oldDirectory);
                }
            } catch (Exception ex)
            {
            }
        }
    }

    private boolean isOutsideRemoteRoot(String prefix) throws FileTransferException
    {
        boolean isOutside = false;
        if (settings.isRemoteDirectoryRestricted())
        {
            String restrictedDir = settings.getRemoteRootDirectory();
            if (!prefix.equals(restrictedDir) && !prefix.startsWith(restrictedDir))
            {
                isOutside = true;
            }
        }
        return isOutside;
    }

    private RemoteFileInfo findAutoDownloadFile() throws Exception
    {
        File file = new File(this.autoDownloadPath);
        String path = "";
        RemoteFileEntry found = null;
        if (this.autoDownloadPath.lastIndexOf("") > 0)
        {
            path = this.autoDownloadPath.substring(0, this.autoDownloadPath.lastIndexOf(""));
        }
        String name = file.getName();

        if (path == null || path.equals(""))
        {
            path = "";
        }
        try
        {
            if (isOutsideRemoteRoot(path))
            {
                return null;
            }
            this.transfer.setDir(path);
            Enumeration files = this.transfer.getDirListing();
            while (files.hasMoreElements())
            {
                RemoteFileEntry current = (RemoteFileEntry) files.nextElement();
                if (current.getName().equals(name))
                {
                    found = current;
                    break;
                }
            }
        } catch (Exception excs)
        {
        }

        String workingDirectory = settings.getRemoteRootDirectory();
        if (found == null)
        {
            if (workingDirectory != null && !workingDirectory.equals(""))
            {
                if (!workingDirectory.endsWith(""))
                {
                    workingDirectory = workingDirectory + "";
                }
                if (path == null)
                {
                    path = "";
                }
                else if (path.startsWith("") || path.startsWith(""))
                {
                    if (path.length() > 1)
                    {
                        path = path.substring(1);
                    }
                    else
                    {
                        path = "";
                    }
                }
                this.transfer.setDir(workingDirectory + path);
                Enumeration files = this.transfer.getDirListing();
                while (files.hasMoreElements())
                {
                    RemoteFileEntry current = (RemoteFileEntry) files.nextElement();
                    if (current.getName().equals(name))
                    {
                        found = current;
                        break;
                    }
                }
            }
        }
        if (found != null)
        {
            return new RemoteFileInfo(found.getName(), found.getPath(), found.isDirectory());
        }
        return null;
    }

    public void onUpload(FileTransferUploadEvent fileTransferUploadEvent)
    {
        long time = fileTransferUploadEvent.getTime() / 1000L;
        long filesize = fileTransferUploadEvent.getSize();
        if (filesize > -1)
        {
            log(STRINGS[90] + fileTransferUploadEvent.getFilename()
                    + STRINGS[77] + fileTransferUploadEvent.getPath());
            log(STRINGS[88] + fileTransferUploadEvent.getSize()
                    + STRINGS[58] + time + STRINGS[62]);
        }
        else if (filesize == -1)
        {
            log(STRINGS[89]);
        }
        pendingTransfer = null;
    }

    /**
     * Uploads the selected local files into the selected remote directory.
     */
    public void uploadToSelectedDirectory()
    {
        JTable table = remotePanel.getTable();
        Vector hyperlinks = new Vector();
        int[] selectedRows = table.getSelectedRows();
        if (selectedRows.length > 0)
        {
            resetAbort();

            FileNode lastNode = (FileNode) remotePanel.getModel().getValueAt(selectedRows[0], 1);
            if (lastNode.getType() == 1)
            {
                String linkName = lastNode.getName();
                if (linkName.equals(STRINGS[3]))
                {
                    uploadSelected();
                    return;
                }

                try
                {
                    String lastDirectory = transfer.getDir();
                    String parentDirectory = lastDirectory;
                    String file = lastNode.getName();
                    if (!parentDirectory.endsWith(""))
                    {
                        parentDirectory = parentDirectory + "";
                    }
                    String newDirectory = parentDirectory + file;

                    hyperlinks = getSelectedLocalFiles();
                    if (hyperlinks.isEmpty())
                    {
                        return;
                    }
                    transferSize = 0;
                    existingSize = 0;
                    ListingThread inThread = new ListingThread(transfer, this, hyperlinks);
                    inThread.setTargetDirectory(newDirectory, parentDirectory);
                    inThread.start();
                } catch (FileTransferException fte)
                {
                    fte.printStackTrace();
                }
                return;
            }
        }
        uploadSelected();
    }

    /**
     * Packs the selected local files into one archive and uploads it.
     */
    protected void zipAndUpload()
    {
        Vector files = getSelectedLocalFiles();

        String zip_file_name = null;
        if (files.size() > 1)
        {
            ZipComment dialog = new ZipComment(this);
            if (!dialog.isCancelled())
            {
                zip_file_name = dialog.getFileName();
            }
        }
        else
        {
            File file = (File) files.get(0);
            zip_file_name = JOptionPane.showInputDialog(getMessage(STRINGS[50]),
                    file.getName() + STRINGS[51]);
        }
        if (zip_file_name == null)
        {
            return;
        }
        if (!zip_file_name.equals(""))
        {
            resetAbort();
            File zipFile = null;
            try
            {
                zipFile = File.createTempFile(STRINGS[52], STRINGS[51]);
                File tmpZipFile = new File(zipFile.getParentFile(), zip_file_name);
                if (tmpZipFile.exists())
                {
                    tmpZipFile.delete();
                }
                if (zipFile.renameTo(tmpZipFile))
                {
                    zipFile = tmpZipFile;
                }
            } catch (IOException e)
            {
                e.printStackTrace();
            }
            ZipWriter zipper = new ZipWriter();
            try
            {
                zipper.write(zipFile, files);

                Vector zip_file_vector = new Vector();
                zip_file_vector.add(zipFile);
                TempFiles.add(zipFile);
                transferSize = 0;
                existingSize = 0;
                ListingThread someThread = new ListingThread(transfer, this, zip_file_vector);
                someThread.setRefreshAfter(false);
                someThread.start();
            } catch (Exception exc)
            {
                showMessage(getMessage(STRINGS[5]), getMessage(STRINGS[53]));
            }
        }
    }

    /**
     * Sorts names case-insensitively with quicksort.
     */
    protected void sortNames(Vector file_list, int left, int right)
    {
        try
        {
            int i = left;
            int j = right;

            if (left >= right)
            {
                return;
            }

            String compareElement = ((String) file_list.elementAt((left + right) / 2)).toLowerCase();

            do
            {
                while (((String) file_list.elementAt(i)).toLowerCase().compareTo(compareElement) < 0)
                {
                    i++;
                }
                while (((String) file_list.elementAt(j)).toLowerCase().compareTo(compareElement) > 0)
                {
                    j--;
                }
                if (i <= j)
                {
                    String tmp = (String) file_list.elementAt(i);
                    file_list.setElementAt((String) file_list.elementAt(j), i++);
                    file_list.setElementAt(tmp, j--);
                }
            }
            while (i <= j);

            sortNames(file_list, left, j);
            sortNames(file_list, i, right);
        } catch (Exception error)
        {
            error.printStackTrace(System.out);
        }
    }

    /**
     * Sorts files by name, case-insensitively.
     */
    protected void sortFiles(Vector files, int left, int right)
    {
        try
        {
            int i = left;
            int j = right;

            if (left >= right)
            {
                return;
            }

            String compareElement = ((File) files.elementAt((left + right) / 2)).getName().toLowerCase();

            do
            {
                while (((File) files.elementAt(i)).getName().toLowerCase().compareTo(compareElement) < 0)
                {
                    i++;
                }
                while (((File) files.elementAt(j)).getName().toLowerCase().compareTo(compareElement) > 0)
                {
                    j--;
                }
                if (i <= j)
                {
                    File tmp = (File) files.elementAt(i);
                    files.setElementAt((File) files.elementAt(j), i++);
                    files.setElementAt(tmp, j--);
                }
            }
            while (i <= j);

            sortFiles(files, left, j);
            sortFiles(files, i, right);
        } catch (Exception error)
        {
            error.printStackTrace(System.out);
        }
    }

    /**
     * Sorts remote entries by name, case-insensitively.
     */
    protected void sortEntries(Vector files, int left, int right)
    {
        try
        {
            int i = left;
            int j = right;

            if (left >= right)
            {
                return;
            }

            String compareElement = ((RemoteFileEntry) files.elementAt((left + right) / 2)).getName().toLowerCase();

            do
            {
                while (((RemoteFileEntry) files.elementAt(i)).getName().toLowerCase().compareTo(compareElement) < 0)
                {
                    i++;
                }
                while (((RemoteFileEntry) files.elementAt(j)).getName().toLowerCase().compareTo(compareElement) > 0)
                {
                    j--;
                }
                if (i <= j)
                {
                    RemoteFileEntry entry = (RemoteFileEntry) files.elementAt(i);
                    files.setElementAt((RemoteFileEntry) files.elementAt(j), i++);
                    files.setElementAt(entry, j--);
                }
            }
            while (i <= j);

            sortEntries(files, left, j);
            sortEntries(files, i, right);
        } catch (Exception error)
        {
            error.printStackTrace(System.out);
        }
    }

    private Vector getSelectedLocalFiles()
    {
        JTable table = localPanel.getTable();
        FileTableModel model = localPanel.getModel();
        int[] selectedFiles = table.getSelectedRows();
        Vector files = new Vector(selectedFiles.length);
        for (int i = 0; i < selectedFiles.length; i++)
        {
            if (stopRequested)
            {
                return files;
            }
            FileNode node = (FileNode) model.getValueAt(selectedFiles[i], 1);
            if (node.getName().trim() != STRINGS[3])
            {
                files.addElement(new File(localPanel.getDirectory(), node.getName()));
            }
        }
        return files;
    }

    private Vector getSelectedRemoteFiles()
    {
        JTable table = remotePanel.getTable();
        FileTableModel model = remotePanel.getModel();
        int[] selectedFiles = table.getSelectedRows();
        Vector selected_files = new Vector();
        for (int i = 0; i < selectedFiles.length; i++)
        {
            FileNode node = (FileNode) model.getValueAt(selectedFiles[i], 1);
            String fileName = node.getName();
            if (!fileName.equals(STRINGS[3]))
            {
                int type = node.getType();
                RemoteFileInfo nameNode = new RemoteFileInfo(fileName,
                        getLocalPath() + File.separator + fileName, type == 1,
                        type == 2);
                Long nodeSize = node.getSize();
                if (nodeSize != null)
                {
                    nameNode.setSize(nodeSize.longValue());
                }
                selected_files.addElement(nameNode);
            }
        }
        return selected_files;
    }

    private void openHelpUrl()
    {
        if (helpUrl != null)
        {
            try
            {
                System.out.println(STRINGS[32] + helpUrl);
                applet.getAppletContext().showDocument(new URL(helpUrl));
                return;
            } catch (MalformedURLException mue)
            {
                showMessage(messages.getString(STRINGS[5]), STRINGS[31] + helpUrl);
                return;
            }
        }
        showMessage(messages.getString(STRINGS[5]), messages.getString(STRINGS[30]));
    }

    private void handleTransferError(FileTransferException fte)
    {
        String host = settings.getHost();
        if (host.startsWith(STRINGS[73]))
        {
            openHelpUrl();
            return;
        }
        if (fte.getMessage() != null && !suppressErrorDialog)
        {
            if (fte.getMessage().trim().startsWith(STRINGS[70]))
            {
                openHelpUrl();
            }
            else if (fte.getMessage().trim().indexOf(STRINGS[68]) != -1
                    || fte.getMessage().trim().indexOf(STRINGS[72]) != -1)
            {
                openHelpUrl();
            }
            else if (fte.getMessage().trim().startsWith(STRINGS[65]))
            {
                showMessage(messages.getString(STRINGS[5]), messages.getString(STRINGS[66]));
            }
            else if (fte.getMessage().indexOf(STRINGS[71]) != -1)
            {
                showMessage(messages.getString(STRINGS[5]), messages.getString(STRINGS[67]));
            }
            else if (fte.getMessage().indexOf(STRINGS[69]) != -1)
            {
            }
            else
            {
                showErrorReport();
            }
            return;
        }
        if (suppressErrorDialog)
        {
            suppressErrorDialog = false;
            return;
        }
        showErrorReport();
        log(STRINGS[37]);
    }

    private void clearSelection(JTable table)
    {
        int[] selectedRows = table.getSelectedRows();

        if (selectedRows.length <= 0)
        {
            return;
        }
        selectedRows = table.getSelectedRows();

        ListSelectionModel selModel = table.getSelectionModel();

        for (int i = 0; i < selectedRows.length; i++)
        {
            selModel.removeSelectionInterval(selectedRows[i], 0);
        }
    }

    public void setContainer(Container value)
    {
        container = value;
    }

    public Container getContainer()
    {
        return container;
    }

    public Frame getFrame()
    {
        if (container instanceof JApplet)
        {
            return JOptionPane.getFrameForComponent(container);
        }
        else
            return (Frame) container;
    }

    public void collapse()
    {
        if (getContainer() instanceof JApplet)
            ((FtpApplet) getContainer()).collapse();
        else if (getContainer() instanceof JFrame)
            ((FtpFrame) getContainer()).collapse();

        setExpanded(false);
    }

    public void expand()
    {
        if (getContainer() instanceof JApplet)
            ((FtpApplet) getContainer()).expand();
        else if (getContainer() instanceof JFrame)
            ((FtpFrame) getContainer()).expand();

        setExpanded(true);
    }

    public boolean useFrameMode()
    {
        if (container instanceof JApplet)
        {
            return applet.frameMode;
        }
        return true;
    }

    static boolean isHandshakeDone(AppContext appContext)
    {
        return appContext.handshakeDone;
    }

    static int attemptCountOf(AppContext appContext)
    {
        return appContext.attemptCount;
    }

    static void storeCertificate(AppContext appContext)
    {
        appContext.saveCertificate();
    }

    static boolean setHandshakeDone(AppContext appContext, boolean flag)
    {
        appContext.handshakeDone = flag;
        return flag;
    }

    static X509Certificate[] setCertificates(AppContext appContext,
            X509Certificate certificates[])
    {
        appContext.certificates = certificates;
        return certificates;
    }

    static CertificateHandler setSecureHandler(AppContext appContext, CertificateHandler secureHandler)
    {
        appContext.secureHandler = secureHandler;
        return secureHandler;
    }

    static X509Certificate[] certificatesOf(AppContext appContext)
    {
        return appContext.certificates;
    }

    static CertificateHandler secureHandlerOf(AppContext appContext)
    {
        return appContext.secureHandler;
    }

    static FileTransferApi transferOf(AppContext appContext)
    {
        return appContext.transfer;
    }

    static int updateAttemptCount(AppContext appContext, int count)
    {
        appContext.attemptCount = count;
        return count;
    }

    static FtpApplet appletOf(AppContext appContext)
    {
        return appContext.applet;
    }

    private static char[] prepare(String s)
    {
        char ac[] = s.toCharArray();
        if (ac.length < 2)
            ac[0] ^= 0x52;
        return ac;
    }

    // XOR with a repeating five-character key
    private static String decode(char ac[])
    {
        for (int i = 0, j = ac.length; i < j; i++)
        {
            char c = ac[i];
            char c1;
            switch (i % 5)
            {
            case 0:
                c1 = 'O';
                break;

            case 1:
                c1 = '7';
                break;

            case 2:
                c1 = '5';
                break;

            case 3:
                c1 = '\016';
                break;

            default:
                c1 = 'R';
                break;
            }
            ac[i] = (char) (c ^ c1);
        }

        return (new String(ac)).intern();
    }

}
