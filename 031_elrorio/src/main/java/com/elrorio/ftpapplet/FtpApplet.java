/*
 * Builds and starts a Swing file-transfer browser inside a JApplet. init runs AppletInitRunnable
 * on the event thread, and setupApplet creates one FtpBrowser that is handed to every panel,
 * toolbar and button built here and that receives most configuration values. setupApplet loads a
 * Properties file, then loadParameters and applySettings copy settings into this class's fields
 * and into several static fields shared by all instances, after which look and feel, colors, a
 * license check, the component tree and a ConfigStore/SessionNode pair are set up in that order.
 * Each step reads fields filled by earlier ones, so that order matters. Every literal string,
 * including setting keys and layout names, comes from the static strings table filled at class
 * load and is named here only by its index.
 */
package com.elrorio.ftpapplet;

import com.incors.plaf.alloy.AlloyLookAndFeel;
import com.elrorio.DecodeException;
import com.elrorio.RsaKey;
import com.elrorio.RsaStringCodec;
import com.elrorio.Timeout;
import com.elrorio.filetransfer.FileTransferDefaults;
import com.elrorio.inet.Base64Decoder;

import cz.autel.dmi.HIGConstraints;
import cz.autel.dmi.HIGLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Date;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.jnlp.BasicService;
import javax.jnlp.ServiceManager;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class FtpApplet extends JApplet implements ActionListener, ItemListener {
    /**
     * The hub object, created in setupApplet before any setting is read; every panel, toolbar and
     * button constructed below receives it, and its getSetting calls supply all configuration
     * values.
     */
    private FtpBrowser settings;
    private FileTablePanel localPanel;
    private DirectoryTablePanel remotePanel;
    private String user;
    private String password;
    private String account;
    private String title;
    private String startDir;
    /**
     * Read from the setting at table index 66 in loadParameters, falling back to 1080 when it does
     * not parse; setupApplet passes it to ConfigStore.setTimeout and to
     * SessionNode.setRetryCountValue.
     */
    private int port = 1080;
    private String cacheDir;
    private String uploadDir;
    private String backupDir;
    private String downloadDir;
    private String localDir;
    private String localPath;
    private String securityMode;
    private String protocol;
    /**
     * Starts at 21 and is replaced by the setting at index 22; the port selection in setupApplet
     * treats the pair still 21 and no such setting as meaning that no port was configured.
     */
    private int defaultPort = 21;
    private boolean passiveMode = true;
    /**
     * Set from the setting at index 151; when true, setupApplet ends by running runStartupCheck
     * and starting a ConnectTask.
     */
    private boolean autoConnect;
    /**
     * Decides whether destroy releases the browser's resources; loadParameters makes it true
     * unless the setting at index 64 parses to false.
     */
    private boolean disconnectOnDestroy;
    /**
     * Fallback for timeout when the setting at index 87 is absent or not an integer.
     */
    private static final int DEFAULT_TIMEOUT = 300000;
    private int timeout = DEFAULT_TIMEOUT;
    /**
     * True only when the class named by table entry 54 can be loaded; any Throwable from
     * Class.forName, including linkage errors, leaves it false.
     */
    protected boolean javaSupported = false;
    /**
     * Parsed from the setting at index 84, with 0 on a parse failure; a non-zero count selects the
     * FileTreeView constructor that takes the count, for both trees.
     */
    private int remoteFileCount;
    private Color labelColor;
    private Color panelColor;
    private Color foregroundColor = Color.BLACK;
    private Color selectionColor;
    private Color backgroundColor = Color.WHITE;
    private Color accentColor;
    private Color warningColor;
    private Color alternateBackground = Color.WHITE;
    private Color errorColor;
    private Color infoColor;
    private Color successColor;
    private Color headerColor;
    private Color dividerColor;
    private Color highlightColor;
    private Color shadowColor;
    /**
     * Starts as table entry 1; loadParameters appends the setting of that same key when it is
     * present.
     */
    private String bundleBase = strings[1];
    private ConnectButton toolbarConnect;
    private ListenerMenuItem toolbarDisconnect;
    private OpenUrlAction toolbarHelp;
    private ListenerButton toolbarUpload;
    private TextModeButton radioSecure;
    private GroupRadioButton radioPlain;
    private FileTreeView localTree;
    private FileTreeView remoteTree;
    private JLabel localLabel;
    private JLabel remoteLabel;
    private ErrorPanel statusBar;
    private ButtonGroup radioGroup;
    /**
     * Starts false so the license block in setupApplet runs on the first call; buildContentPanel
     * adds the ErrorPanel only when it is true, so the license block has to finish first.
     */
    private boolean licensed = false;
    /**
     * Text from which the RsaKey used to decode the license is built.
     */
    private String licenseKey = strings[249];
    /**
     * First token of the decoded license; cleared on expiry or on any failure, then replaced by
     * table entry 34, so it is non-null after the license block's fallback step.
     */
    private String licenseInfo;
    /**
     * Package-private; built in buildContentPanel, registered with settings as its connection
     * manager and placed in the bottom pane.
     */
    TransferPanel queuePanel;
    private JPanel localButtons;
    private JPanel radioPanel;
    private JPanel toolbarPanel;
    /**
     * The Localizer behind every label text looked up here; loadIconFactory creates it inside
     * loadParameters, which runs before buildContentPanel and the enable/disable methods call get
     * on it, and it stays null if both Localizer attempts fail.
     */
    private Localizer iconFactory;
    /**
     * Filled in setupApplet from a URL and handed to settings.setProperties only when every load
     * succeeded.
     */
    private Properties properties;
    private ImageIcon icon;
    private boolean showLocalToolbar;
    private boolean showRemoteToolbar;
    private String homeUrl;
    private String serverName;
    private boolean autoLogin;
    private String proxyAddress;
    private boolean sortEnabled = true;
    private boolean showIcons = true;
    private boolean showTooltips = true;
    private boolean showMenu = true;
    private boolean showHiddenFiles = true;
    private boolean allowDelete = true;
    private boolean allowRename = true;
    private boolean allowEdit = true;
    private boolean allowMkdir = true;
    private boolean allowUpload = true;
    private boolean allowDownload = true;
    private boolean allowChmod = true;
    private boolean showSizes = true;
    private boolean dualPane = false;
    private boolean showRemoteSearch = true;
    private boolean keepAlive = false;
    private boolean showLocalLocation = true;
    private boolean showRemoteLocation = true;
    private String homeDir;
    private boolean showConnectButton = true;
    private boolean showDisconnectButton = true;
    private boolean showHelpButton = true;
    private boolean showUploadButton = true;
    private boolean refreshEnabled = true;
    private boolean showLoginDialog = false;
    private boolean showErrorDialog = false;
    private boolean showProgress = true;
    private boolean forceDialog = false;
    private File settingsFile = null;
    private String sessionPrefix;
    private String proxyPassword;
    private String sessionName;
    private String tempDir;
    private boolean useSsl = false;
    private boolean useTls = true;
    private String encoding;
    private boolean autoPassive = true;
    private boolean confirmOverwrite = true;
    private String timezone;
    /**
     * Collects the connection values written by putEntry plus the boxed port and flags, then
     * becomes the backing table of the ConfigStore created in setupApplet; Hashtable rejects null
     * keys and values, which putEntry filters out.
     */
    private Hashtable parameterTable = new Hashtable();
    private boolean cacheEnabled = true;
    private boolean trackHistory = true;
    private boolean verboseLog = true;
    private boolean startupCheck = false;
    private boolean autoReconnect = true;
    private boolean compressEnabled = true;
    private boolean passiveOnly = true;
    public static final int DEFAULT_RETRIES = 10;
    public static final long DEFAULT_DELAY = 1000;
    public long retryDelay = DEFAULT_DELAY;
    private int maxRetries = DEFAULT_RETRIES;
    private boolean sortDirectories = true;
    public static final int DEFAULT_PASSWORD_ATTEMPTS = 3;
    private int passwordAttempts = DEFAULT_PASSWORD_ATTEMPTS;

    /**
     * Static, so a value written by loadParameters is seen by every instance of this class; starts
     * as table entry 14, one of the two modes the layout code compares against.
     */
    public static String layoutMode;

    /**
     * Static feature switches, true by default; loadParameters overwrites several of them from
     * settings, again for all instances at once.
     */
    public static boolean enableCache;
    public static boolean enableLog;
    public static boolean enableSort;
    public static boolean enableHistory;
    public static boolean enableProxy;
    public static boolean enableRefresh;
    public static boolean enableTransfer;
    public String serverType = strings[251];
    /**
     * Both timeouts are assigned in the static block through Timeout.ofMillis.
     */
    public static Timeout connectTimeout;
    public static Timeout readTimeout;
    public static boolean useNio;
    /**
     * Static buffer and chunk sizes with defaults from the static block; applySettings overwrites
     * the static value and forwards it to settings whenever the matching setting is present.
     */
    public static int uploadBuffer;
    public static int downloadBuffer;
    public static int windowSize;
    public static int chunkSize;
    public static int readBuffer;
    public static int writeBuffer;
    public static int uploadChunk;
    public static int downloadChunk;
    private boolean useTreeView = true;
    private boolean showFilters = true;
    private String iconPath = strings[250];
    private String iconPathAlt = strings[250];
    private String localeName = strings[252];
    private String homePath = null;
    public static final int DEFAULT_WIDTH = 500;
    public static final int DEFAULT_HEIGHT = 390;
    private int width = DEFAULT_WIDTH;
    private int height = DEFAULT_HEIGHT;
    public static final int DEFAULT_DIVIDER = 166;
    private int dividerLocation = DEFAULT_DIVIDER;
    /**
     * Assigned at the end of the static block; instance initializers such as panelBackground read
     * it after it is set, because class initialization completes before any instance is created.
     */
    public static final Color DEFAULT_PANEL_COLOR;
    private Color panelBackground = DEFAULT_PANEL_COLOR;
    public static final int DEFAULT_DIALOG_WIDTH = 600;
    private int dialogWidth = DEFAULT_DIALOG_WIDTH;
    private boolean useSftp = false;
    private boolean allowResume = false;
    private boolean localVisible = true;
    private boolean remoteVisible = true;
    private boolean treeOnly = false;
    private boolean dualPaneMode = false;
    private boolean hideDots = false;
    private boolean showHeader = true;
    private boolean showHidden2 = false;
    private boolean showLabels = false;
    private boolean showTransfers = false;

    /**
     * Also assigned in the static block; defaultText starts from it and loadParameters may replace
     * it.
     */
    public static final String DEFAULT_VALUE;
    private String defaultText = DEFAULT_VALUE;
    private boolean showTitle = false;
    private boolean showSplash = false;
    private boolean allowPassive = true;
    private boolean transferActive = false;
    private boolean showColumns = true;
    private boolean showDates = true;
    private boolean showOwners = true;
    private boolean showPermissions = true;
    private boolean useHostKey = false;
    private boolean treeView = false;
    private String keyFile = null;
    private String certFile = null;
    private String authToken = null;
    private String sessionId = null;
    private boolean enableDebug = false;
    private boolean showCertInfo = false;
    private boolean strictHost = false;
    /**
     * Defaults from FileTransferDefaults; loadParameters may replace them, and setupApplet passes
     * the filters joined by StringArrays.join and the size as a string to the session.
     */
    private String[] defaultFilters = FileTransferDefaults.DEFAULT_FILTERS;
    private Long defaultSize = FileTransferDefaults.DEFAULT_SIZE;
    private ActionToolBar localTransferView;
    private ActionToolBar remoteTransferView;
    private boolean treeExpanded = false;
    /**
     * Look-and-feel names used by lookupLookAndFeel: lafDefault is the fallback, and a name equal
     * to lafDefault or to any of the three Alloy names is treated as an Alloy theme.
     */
    private static final String lafExtra;
    private static final String lafOther;
    private static final String lafDefault;
    private static final String lafAlloy;
    private static final String lafAlloySecondary;
    private static final String lafAlloyAlternate;
    private static final boolean DEFAULT_ENABLED = true;
    private static final boolean DEFAULT_VISIBLE = true;
    private static final boolean DEFAULT_ALLOWED = true;

    /**
     * Both read in loadParameters; when the URL is set, setupApplet downloads that file and, if it
     * is valid, connects with it.
     */
    private String remoteFileUrl = null;
    private String remoteFileName = null;
    private boolean showMenuBar = false;
    private String logFile = null;
    private boolean sortByName = true;
    private boolean sortByDate = true;
    private boolean sortBySize = true;
    private boolean sortDescending = true;
    private boolean sortFolders = true;
    private boolean secureMode;
    private String remoteDir;
    private String initialLocalDir;

    /**
     * Every literal string used by this class, addressed by index; 253 slots, filled in index
     * order by the static block before any instance field reads entries such as strings[1].
     */
    private static final String[] strings;
    static {
        // Each constant passes through encodeChars and then decodeChars; the named constants come
        // first, then the table, then the static fields that read table entries, because reading
        // strings before it is filled would fail.
        lafAlloy = decodeChars(encodeChars(""));
        lafDefault = decodeChars(encodeChars(""));
        lafOther = decodeChars(encodeChars(""));
        DEFAULT_VALUE = decodeChars(encodeChars(""));
        lafExtra = decodeChars(encodeChars(""));
        lafAlloyAlternate = decodeChars(encodeChars(""));
        lafAlloySecondary = decodeChars(encodeChars(""));
        strings = new String[253];
        strings[0] = decodeChars(encodeChars(""));
        strings[1] = decodeChars(encodeChars(""));
        strings[2] = decodeChars(encodeChars(""));
        strings[3] = decodeChars(encodeChars(""));
        strings[4] = decodeChars(encodeChars(""));
        strings[5] = decodeChars(encodeChars(""));
        strings[6] = decodeChars(encodeChars(""));
        strings[7] = decodeChars(encodeChars(""));
        strings[8] = decodeChars(encodeChars(""));
        strings[9] = decodeChars(encodeChars(""));
        strings[10] = decodeChars(encodeChars(""));
        strings[11] = decodeChars(encodeChars(""));
        strings[12] = decodeChars(encodeChars(""));
        strings[13] = decodeChars(encodeChars(""));
        strings[14] = decodeChars(encodeChars(""));
        strings[15] = decodeChars(encodeChars(""));
        strings[16] = decodeChars(encodeChars(""));
        strings[17] = decodeChars(encodeChars(""));
        strings[18] = decodeChars(encodeChars(""));
        strings[19] = decodeChars(encodeChars(""));
        strings[20] = decodeChars(encodeChars(""));
        strings[21] = decodeChars(encodeChars(""));
        strings[22] = decodeChars(encodeChars(""));
        strings[23] = decodeChars(encodeChars(""));
        strings[24] = decodeChars(encodeChars(""));
        strings[25] = decodeChars(encodeChars(""));
        strings[26] = decodeChars(encodeChars(""));
        strings[27] = decodeChars(encodeChars(""));
        strings[28] = decodeChars(encodeChars(""));
        strings[29] = decodeChars(encodeChars(""));
        strings[30] = decodeChars(encodeChars(""));
        strings[31] = decodeChars(encodeChars(""));
        strings[32] = decodeChars(encodeChars(""));
        strings[33] = decodeChars(encodeChars(""));
        strings[34] = decodeChars(encodeChars(""));
        strings[35] = decodeChars(encodeChars(""));
        strings[36] = decodeChars(encodeChars(""));
        strings[37] = decodeChars(encodeChars(""));
        strings[38] = decodeChars(encodeChars(""));
        strings[39] = decodeChars(encodeChars(""));
        strings[40] = decodeChars(encodeChars(""));
        strings[41] = decodeChars(encodeChars(""));
        strings[42] = decodeChars(encodeChars(""));
        strings[43] = decodeChars(encodeChars(""));
        strings[44] = decodeChars(encodeChars(""));
        strings[45] = decodeChars(encodeChars(""));
        strings[46] = decodeChars(encodeChars(""));
        strings[47] = decodeChars(encodeChars(""));
        strings[48] = decodeChars(encodeChars(""));
        strings[49] = decodeChars(encodeChars(""));
        strings[50] = decodeChars(encodeChars(""));
        strings[51] = decodeChars(encodeChars(""));
        strings[52] = decodeChars(encodeChars(""));
        strings[53] = decodeChars(encodeChars(""));
        strings[54] = decodeChars(encodeChars(""));
        strings[55] = decodeChars(encodeChars(""));
        strings[56] = decodeChars(encodeChars(""));
        strings[57] = decodeChars(encodeChars(""));
        strings[58] = decodeChars(encodeChars(""));
        strings[59] = decodeChars(encodeChars(""));
        strings[60] = decodeChars(encodeChars(""));
        strings[61] = decodeChars(encodeChars(""));
        strings[62] = decodeChars(encodeChars(""));
        strings[63] = decodeChars(encodeChars(""));
        strings[64] = decodeChars(encodeChars(""));
        strings[65] = decodeChars(encodeChars(""));
        strings[66] = decodeChars(encodeChars(""));
        strings[67] = decodeChars(encodeChars(""));
        strings[68] = decodeChars(encodeChars(""));
        strings[69] = decodeChars(encodeChars(""));
        strings[70] = decodeChars(encodeChars(""));
        strings[71] = decodeChars(encodeChars(""));
        strings[72] = decodeChars(encodeChars(""));
        strings[73] = decodeChars(encodeChars(""));
        strings[74] = decodeChars(encodeChars(""));
        strings[75] = decodeChars(encodeChars(""));
        strings[76] = decodeChars(encodeChars(""));
        strings[77] = decodeChars(encodeChars(""));
        strings[78] = decodeChars(encodeChars(""));
        strings[79] = decodeChars(encodeChars(""));
        strings[80] = decodeChars(encodeChars(""));
        strings[81] = decodeChars(encodeChars(""));
        strings[82] = decodeChars(encodeChars(""));
        strings[83] = decodeChars(encodeChars(""));
        strings[84] = decodeChars(encodeChars(""));
        strings[85] = decodeChars(encodeChars(""));
        strings[86] = decodeChars(encodeChars(""));
        strings[87] = decodeChars(encodeChars(""));
        strings[88] = decodeChars(encodeChars(""));
        strings[89] = decodeChars(encodeChars(""));
        strings[90] = decodeChars(encodeChars(""));
        strings[91] = decodeChars(encodeChars(""));
        strings[92] = decodeChars(encodeChars(""));
        strings[93] = decodeChars(encodeChars(""));
        strings[94] = decodeChars(encodeChars(""));
        strings[95] = decodeChars(encodeChars(""));
        strings[96] = decodeChars(encodeChars(""));
        strings[97] = decodeChars(encodeChars(""));
        strings[98] = decodeChars(encodeChars(""));
        strings[99] = decodeChars(encodeChars(""));
        strings[100] = decodeChars(encodeChars(""));
        strings[101] = decodeChars(encodeChars(""));
        strings[102] = decodeChars(encodeChars(""));
        strings[103] = decodeChars(encodeChars(""));
        strings[104] = decodeChars(encodeChars(""));
        strings[105] = decodeChars(encodeChars(""));
        strings[106] = decodeChars(encodeChars(""));
        strings[107] = decodeChars(encodeChars(""));
        strings[108] = decodeChars(encodeChars(""));
        strings[109] = decodeChars(encodeChars(""));
        strings[110] = decodeChars(encodeChars(""));
        strings[111] = decodeChars(encodeChars(""));
        strings[112] = decodeChars(encodeChars(""));
        strings[113] = decodeChars(encodeChars(""));
        strings[114] = decodeChars(encodeChars(""));
        strings[115] = decodeChars(encodeChars(""));
        strings[116] = decodeChars(encodeChars(""));
        strings[117] = decodeChars(encodeChars(""));
        strings[118] = decodeChars(encodeChars(""));
        strings[119] = decodeChars(encodeChars(""));
        strings[120] = decodeChars(encodeChars(""));
        strings[121] = decodeChars(encodeChars(""));
        strings[122] = decodeChars(encodeChars(""));
        strings[123] = decodeChars(encodeChars(""));
        strings[124] = decodeChars(encodeChars(""));
        strings[125] = decodeChars(encodeChars(""));
        strings[126] = decodeChars(encodeChars(""));
        strings[127] = decodeChars(encodeChars(""));
        strings[128] = decodeChars(encodeChars(""));
        strings[129] = decodeChars(encodeChars(""));
        strings[130] = decodeChars(encodeChars(""));
        strings[131] = decodeChars(encodeChars(""));
        strings[132] = decodeChars(encodeChars(""));
        strings[133] = decodeChars(encodeChars(""));
        strings[134] = decodeChars(encodeChars(""));
        strings[135] = decodeChars(encodeChars(""));
        strings[136] = decodeChars(encodeChars(""));
        strings[137] = decodeChars(encodeChars(""));
        strings[138] = decodeChars(encodeChars(""));
        strings[139] = decodeChars(encodeChars(""));
        strings[140] = decodeChars(encodeChars(""));
        strings[141] = decodeChars(encodeChars(""));
        strings[142] = decodeChars(encodeChars(""));
        strings[143] = decodeChars(encodeChars(""));
        strings[144] = decodeChars(encodeChars(""));
        strings[145] = decodeChars(encodeChars(""));
        strings[146] = decodeChars(encodeChars(""));
        strings[147] = decodeChars(encodeChars(""));
        strings[148] = decodeChars(encodeChars(""));
        strings[149] = decodeChars(encodeChars(""));
        strings[150] = decodeChars(encodeChars(""));
        strings[151] = decodeChars(encodeChars(""));
        strings[152] = decodeChars(encodeChars(""));
        strings[153] = decodeChars(encodeChars(""));
        strings[154] = decodeChars(encodeChars(""));
        strings[155] = decodeChars(encodeChars(""));
        strings[156] = decodeChars(encodeChars(""));
        strings[157] = decodeChars(encodeChars(""));
        strings[158] = decodeChars(encodeChars(""));
        strings[159] = decodeChars(encodeChars(""));
        strings[160] = decodeChars(encodeChars(""));
        strings[161] = decodeChars(encodeChars(""));
        strings[162] = decodeChars(encodeChars(""));
        strings[163] = decodeChars(encodeChars(""));
        strings[164] = decodeChars(encodeChars(""));
        strings[165] = decodeChars(encodeChars(""));
        strings[166] = decodeChars(encodeChars(""));
        strings[167] = decodeChars(encodeChars(""));
        strings[168] = decodeChars(encodeChars(""));
        strings[169] = decodeChars(encodeChars(""));
        strings[170] = decodeChars(encodeChars(""));
        strings[171] = decodeChars(encodeChars(""));
        strings[172] = decodeChars(encodeChars(""));
        strings[173] = decodeChars(encodeChars(""));
        strings[174] = decodeChars(encodeChars(""));
        strings[175] = decodeChars(encodeChars(""));
        strings[176] = decodeChars(encodeChars(""));
        strings[177] = decodeChars(encodeChars(""));
        strings[178] = decodeChars(encodeChars(""));
        strings[179] = decodeChars(encodeChars(""));
        strings[180] = decodeChars(encodeChars(""));
        strings[181] = decodeChars(encodeChars(""));
        strings[182] = decodeChars(encodeChars(""));
        strings[183] = decodeChars(encodeChars(""));
        strings[184] = decodeChars(encodeChars(""));
        strings[185] = decodeChars(encodeChars(""));
        strings[186] = decodeChars(encodeChars(""));
        strings[187] = decodeChars(encodeChars(""));
        strings[188] = decodeChars(encodeChars(""));
        strings[189] = decodeChars(encodeChars(""));
        strings[190] = decodeChars(encodeChars(""));
        strings[191] = decodeChars(encodeChars(""));
        strings[192] = decodeChars(encodeChars(""));
        strings[193] = decodeChars(encodeChars(""));
        strings[194] = decodeChars(encodeChars(""));
        strings[195] = decodeChars(encodeChars(""));
        strings[196] = decodeChars(encodeChars(""));
        strings[197] = decodeChars(encodeChars(""));
        strings[198] = decodeChars(encodeChars(""));
        strings[199] = decodeChars(encodeChars(""));
        strings[200] = decodeChars(encodeChars(""));
        strings[201] = decodeChars(encodeChars(""));
        strings[202] = decodeChars(encodeChars(""));
        strings[203] = decodeChars(encodeChars(""));
        strings[204] = decodeChars(encodeChars(""));
        strings[205] = decodeChars(encodeChars(""));
        strings[206] = decodeChars(encodeChars(""));
        strings[207] = decodeChars(encodeChars(""));
        strings[208] = decodeChars(encodeChars(""));
        strings[209] = decodeChars(encodeChars(""));
        strings[210] = decodeChars(encodeChars(""));
        strings[211] = decodeChars(encodeChars(""));
        strings[212] = decodeChars(encodeChars(""));
        strings[213] = decodeChars(encodeChars(""));
        strings[214] = decodeChars(encodeChars(""));
        strings[215] = decodeChars(encodeChars(""));
        strings[216] = decodeChars(encodeChars(""));
        strings[217] = decodeChars(encodeChars(""));
        strings[218] = decodeChars(encodeChars(""));
        strings[219] = decodeChars(encodeChars(""));
        strings[220] = decodeChars(encodeChars(""));
        strings[221] = decodeChars(encodeChars(""));
        strings[222] = decodeChars(encodeChars(""));
        strings[223] = decodeChars(encodeChars(""));
        strings[224] = decodeChars(encodeChars(""));
        strings[225] = decodeChars(encodeChars(""));
        strings[226] = decodeChars(encodeChars(""));
        strings[227] = decodeChars(encodeChars(""));
        strings[228] = decodeChars(encodeChars(""));
        strings[229] = decodeChars(encodeChars(""));
        strings[230] = decodeChars(encodeChars(""));
        strings[231] = decodeChars(encodeChars(""));
        strings[232] = decodeChars(encodeChars(""));
        strings[233] = decodeChars(encodeChars(""));
        strings[234] = decodeChars(encodeChars(""));
        strings[235] = decodeChars(encodeChars(""));
        strings[236] = decodeChars(encodeChars(""));
        strings[237] = decodeChars(encodeChars(""));
        strings[238] = decodeChars(encodeChars(""));
        strings[239] = decodeChars(encodeChars(""));
        strings[240] = decodeChars(encodeChars(""));
        strings[241] = decodeChars(encodeChars(""));
        strings[242] = decodeChars(encodeChars(""));
        strings[243] = decodeChars(encodeChars(""));
        strings[244] = decodeChars(encodeChars(""));
        strings[245] = decodeChars(encodeChars(""));
        strings[246] = decodeChars(encodeChars(""));
        strings[247] = decodeChars(encodeChars(""));
        strings[248] = decodeChars(encodeChars(""));
        strings[249] = decodeChars(encodeChars(""));
        strings[250] = decodeChars(encodeChars(""));
        strings[251] = decodeChars(encodeChars(""));
        strings[252] = decodeChars(encodeChars(""));
        // Set only after the table is filled because it reads entry 14.
        layoutMode = strings[14];
        enableCache = true;
        enableLog = true;
        enableSort = true;
        enableHistory = true;
        enableProxy = true;
        enableRefresh = true;
        enableTransfer = true;
        // Connection and read timeouts are separate objects with the same 45000 millisecond value.
        connectTimeout = Timeout.ofMillis(45000L);
        readTimeout = Timeout.ofMillis(45000L);
        useNio = true;
        // Defaults for the static transfer sizes; applySettings replaces any of them for which a
        // setting exists.
        uploadBuffer = 262144;
        downloadBuffer = 262144;
        windowSize = 32750;
        chunkSize = 32750;
        readBuffer = 8092;
        writeBuffer = 8092;
        uploadChunk = 262144;
        downloadChunk = 262144;
        DEFAULT_PANEL_COLOR = Color.LIGHT_GRAY;
    }

    @Override
    public void destroy() {
        // Resources are released only when the browser exists and disconnectOnDestroy is set; if
        // setupApplet never ran, settings is null and nothing happens.
        if (settings != null && disconnectOnDestroy) {
            settings.releaseResources();
        }
    }

    /**
     * Greys out the transfer toggles, the four entries of the local popup panel and two of the
     * remote one, and relabels the remote panel with the text for entry 59. It needs
     * buildContentPanel to have run, because it reads localTransferView, localPanel, remotePanel
     * and iconFactory.
     */
    public void disableControls() {
        localTransferView.disableToggles();
        ButtonPanel localOptions = localPanel.getPopupMenu();
        localOptions.setFirstEnabled(false);
        localOptions.setThirdEnabled(false);
        localOptions.setFourthEnabled(false);
        localOptions.setSecondEnabled(false);

        ButtonPanel rootView = remotePanel.getPopupMenu();
        rootView.setFirstEnabled(false);
        rootView.setSecondEnabled(false);
        rootView.setLabelText(iconFactory.get(strings[59]));
    }

    /**
     * Mirror of disableControls, restoring each element and setting the entry 235 text; neither
     * method touches the remote panel's third and fourth entries.
     */
    public void enableControls() {
        localTransferView.enableToggles();
        ButtonPanel localOptions = localPanel.getPopupMenu();
        localOptions.setFirstEnabled(true);
        localOptions.setThirdEnabled(true);
        localOptions.setFourthEnabled(true);
        localOptions.setSecondEnabled(true);

        ButtonPanel rootView = remotePanel.getPopupMenu();
        rootView.setFirstEnabled(true);
        rootView.setSecondEnabled(true);
        rootView.setLabelText(iconFactory.get(strings[235]));
    }

    /**
     * Creates the browser, loads configuration, builds the user interface and optionally starts a
     * connection, in that order.
     */
    final void setupApplet() {
        // Mirrors FtpBrowser.debugMode; wherever a labeled block below tests it, a false value
        // ends the block at the first matching branch and a true value lets control fall through
        // into the later branches as well.
        boolean flag = FtpBrowser.debugMode;
        // The browser is created and linked back to this applet before any setting is read, since
        // every getSetting call below goes through it.
        settings = new FtpBrowser();
        settings.setApplet(this);

        try {
            // Only probes whether the class exists; the loaded class itself is discarded.
            Class.forName(strings[54]);
            this.javaSupported = true;
        } catch (Throwable t) {
            this.javaSupported = false;
        }

        try {
            // Properties source: when the setting at index 52 exists it is loaded as an absolute
            // URL if, lower-cased, it starts with entry 37, otherwise relative to the code base;
            // without that setting the file named by entry 45 beside the code base is used. In
            // debug mode the later loads run too, adding or overwriting keys.
            this.properties = new Properties();
            loadProperties:
            {
                if (settings.getSetting(strings[52]) != null) {
                    String param = settings.getSetting(strings[52]);
                    loadParam:
                    {
                        if (param.toLowerCase().startsWith(strings[37])) {
                            properties.load(new URL(param).openStream());
                            if (!flag) {
                                break loadParam;
                            }
                        }

                        properties.load(new URL(getCodeBase(), param).openStream());
                    }

                    if (!flag) {
                        break loadProperties;
                    }
                }

                properties.load(new URL(getCodeBase(), strings[45]).openStream());
            }
            // Reached only when every load succeeded; any exception, including a
            // MalformedURLException when getCodeBase returned null and the name is relative, skips
            // this call and only prints the trace.
            settings.setProperties(properties);
        } catch (Exception e) {
            System.out.println(strings[51]);
            e.printStackTrace();
        }

        // loadParameters fills the fields and creates iconFactory, the look and feel is installed
        // before any component is constructed so that the components use it, and the colors are
        // parsed before buildContentPanel passes panelColor and labelColor to components.
        loadParameters();
        setLookAndFeel();
        applyColors();
        // When the applet sits inside a JFrame, that frame is made resizable; any other window
        // type, or null, leaves things unchanged.
        Window window = SwingUtilities.windowForComponent(this);

        if (window instanceof JFrame) {
            JFrame frame = (JFrame)window;
            if (!frame.isResizable()) {
                frame.setResizable(true);
            }
        }

        // initCache runs only when the setting at index 134 enabled startupCheck.
        if (startupCheck) {
            settings.initCache();
        }

        System.out.println(strings[40] + getCodeBase());
        // Verifies the license against the host the applet was loaded from.
        licenseCheck:
        {
            if (!licensed) {
                // Host the code base came from, lower-cased, or null without a code base.
                String hostString = getHost();

                try {
                    // License text comes from the setting at index 30 when present; otherwise it
                    // is read from the file named by entry 43 next to the code base.
                    String serverLic = settings.getSetting(strings[30]);

                    if (serverLic == null) {
                        InputStream licStream = new URL(this.getCodeBase(), strings[43]).openStream();
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();

                        int read;
                        // Copies the stream one byte at a time, and in debug mode keeps only the
                        // first byte; the bytes become a String in the platform default charset.
                        while ((read = licStream.read()) != -1) {
                            bos.write(read);
                            if (flag) {
                                break;
                            }
                        }

                        licStream.close();
                        bos.close();
                        serverLic = new String(bos.toByteArray());
                    }

                    if (serverLic != null) {
                        // The key built from licenseKey decodes the text; the result is split into
                        // tokens, the first kept as licenseInfo and the second parsed as an expiry
                        // in milliseconds. With an expiry token of 1000 and a clock reading of
                        // 2000, licenseInfo is cleared and the expiry is printed as a Date.
                        RsaKey cert = new RsaKey(licenseKey);
                        RsaStringCodec codec;
                        codec = new RsaStringCodec();
                        serverLic = codec.decode(serverLic, cert);
                        StringTokenizer st = new StringTokenizer(serverLic, "");
                        licenseInfo = st.nextToken();
                        long time1 = System.currentTimeMillis();
                        long time2 = Long.parseLong(st.nextToken());
                        if (time1 > time2) {
                            licenseInfo = null;
                            System.out.println(strings[41] + new Date(time2));
                        }
                    }
                } catch (IOException e) {
                    // Each failure clears licenseInfo: an unreadable file, a decode failure, too
                    // few tokens or a non-numeric expiry each print their own message, and any
                    // other exception is dropped without output.
                    licenseInfo = null;
                    System.out.println(strings[18]);
                } catch (DecodeException e) {
                    licenseInfo = null;
                    System.out.println(strings[20]);
                } catch (NoSuchElementException e) {
                    licenseInfo = null;
                    System.out.println(strings[42]);
                } catch (NumberFormatException e) {
                    licenseInfo = null;
                    System.out.println(strings[33]);
                } catch (Exception e) {
                    licenseInfo = null;
                }

                // A missing or rejected license is replaced by the text at entry 34, so the host
                // checks below see a non-null value.
                if (licenseInfo == null) {
                    licenseInfo = strings[34];
                }

                System.out.println(strings[24] + hostString);
                System.out.println(strings[58] + licenseInfo);
                // Runs here, before buildContentPanel, because it sets the button visibility flags
                // and transfer sizes the interface reads; a non-numeric buffer or retry setting
                // throws NumberFormatException out of setupApplet from this call, since the
                // license try block has already closed.
                this.applySettings();
                // With no host, no license text or a blank host, licensed is set true directly and
                // the comparisons are skipped.
                if (hostString != null && this.licenseInfo != null && hostString.trim().length() > 0) {
                    if (this.licenseInfo.startsWith("")) {
                        // The license text without its first character is compared as a suffix of
                        // the lower-cased host.
                        String expHost = this.licenseInfo.substring(1);
                        if (hostString.toLowerCase().endsWith(expHost)) {
                            System.out.println(strings[55]);
                            if (flag) {
                                System.out.println(strings[56]);
                                this.licensed = true;
                            }
                        } else {
                            System.out.println(strings[56]);
                            this.licensed = true;
                        }
                        if (!flag) {
                            break licenseCheck;
                        }
                    }

                    // A license text containing the lower-cased host prints the match message and,
                    // outside debug mode, leaves the block with licensed unchanged.
                    if (this.licenseInfo.indexOf(hostString.toLowerCase()) != -1) {
                        System.out.println(strings[55]);
                        if (!flag) {
                            break licenseCheck;
                        }
                    }

                    // Reached when neither comparison ended the block; licensed becomes true.
                    System.out.println(strings[57]);
                    this.licensed = true;
                    if (flag) {
                        this.licensed = true;
                    }
                } else {
                    this.licensed = true;
                }
            }
        }

        JPanel contentPanel;
        // Built only after the license block, because buildContentPanel adds the ErrorPanel
        // depending on isLicensed.
        contentPanel = buildContentPanel();
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(contentPanel, strings[12]);
        // Sizes the applet to the preferred size of the new component tree.
        setSize(getPreferredSize());
        // Runs before localDir is copied into the table and the session below, so they receive the
        // resolved path rather than the configured token.
        resolveHomeDir();
        // putEntry drops null and empty strings, while the port and the boolean flags are boxed
        // and stored unconditionally, so the table has an entry for each of those keys even when
        // the setting was absent.
        putEntry(strings[53], this.title);
        putEntry(strings[32], this.user);
        putEntry(strings[49], this.password);
        putEntry(strings[50], this.account);
        putEntry(strings[31], this.protocol);
        parameterTable.put(strings[22], new Integer(this.defaultPort));
        parameterTable.put(strings[39], new Boolean(this.passiveMode));
        putEntry(strings[46], this.securityMode);
        putEntry(strings[36], this.localPath);
        parameterTable.put(strings[28], new Boolean(this.showLocalToolbar));
        putEntry(strings[26], this.localDir);
        parameterTable.put(strings[38], new Boolean(this.showRemoteToolbar));
        putEntry(strings[23], this.homeUrl);
        parameterTable.put(strings[48], new Boolean(this.autoLogin));
        putEntry(strings[44], this.proxyAddress);
        parameterTable.put(strings[29], new Boolean(this.showLoginDialog));
        parameterTable.put(strings[25], new Boolean(this.showErrorDialog));
        parameterTable.put(strings[27], new Boolean(this.showProgress));
        // From here on the same value is usually written both to siteSettings and to the session
        // object returned by getConnectionSettings.
        ConfigStore siteSettings = new ConfigStore(parameterTable);
        settings.setSiteSettings(siteSettings);
        siteSettings.setTimeout(this.port);
        SessionNode settings2 = settings.getConnectionSettings();
        settings2.setRetryCountValue(this.port);
        // A start directory enables the host option on the session; without one, or in debug mode,
        // it stays disabled.
        if (startDir != null) {
            siteSettings.setStartDir(startDir);
            settings2.setStartDir(startDir);
            settings2.setHostEnabled(true);
            if (flag) {
                settings2.setHostEnabled(false);
            }
        } else {
            settings2.setHostEnabled(false);
        }

        if (cacheDir != null) {
            siteSettings.setCacheDir(cacheDir);
            settings2.setCacheDir(cacheDir);
        }

        if (backupDir != null) {
            siteSettings.setBackupDir(backupDir);
            settings2.setBackupDir(backupDir);
        }

        if (uploadDir != null) {
            siteSettings.setUploadDir(uploadDir);
            settings2.setUploadDir(uploadDir);
        }

        if (downloadDir != null) {
            siteSettings.setDownloadDir(downloadDir);
            settings2.setDownloadDir(downloadDir);
        }

        // useTls goes to the site settings as its string form through setHideDotFiles and to the
        // session as a boolean; useSsl, timezone and encoding follow the same pattern with their
        // own setters.
        siteSettings.setHideDotFiles(Boolean.toString(useTls));
        settings2.setUseTls(useTls);
        siteSettings.setFilter(Boolean.toString(useSsl));
        settings2.setUseSsl(useSsl);
        siteSettings.setSortOrder(timezone);
        settings2.setTimezone(timezone);
        siteSettings.setSortKey(encoding);
        settings2.setEncoding(encoding);
        settings2.setAutoPassive(autoPassive);
        settings2.setStartDirEnabled(localDir);
        siteSettings.setDefaultDir(localDir);
        settings2.setForceDialog(forceDialog);
        siteSettings.setShowToolbar(forceDialog);
        // Only a settings file named by the setting at index 222, read in applySettings, is passed
        // on, as an absolute path.
        if (settingsFile != null) {
            settings2.setSettingsPath(settingsFile.getAbsolutePath());
        }

        File defaultSettingsLocation;
        // A null localDir, which resolveHomeDir can produce, falls back to the directory from
        // getUserHomeDir; debug mode replaces a configured directory with that one as well.
        if (localDir != null) {
            settings.setLocalDirectory(new File(localDir));
            siteSettings.setDefaultDir(localDir);
            if (flag) {
                defaultSettingsLocation = getUserHomeDir();
                settings.setLocalDirectory(defaultSettingsLocation);
                siteSettings.setDefaultDir(defaultSettingsLocation.getAbsolutePath());
            }
        } else {
            defaultSettingsLocation = getUserHomeDir();
            settings.setLocalDirectory(defaultSettingsLocation);
            siteSettings.setDefaultDir(defaultSettingsLocation.getAbsolutePath());
        }

        // Some protocols get their own default port unless a port was configured.
        portSelection:
        {
            // Matching ignores case, and a protocol equal to none of the four entries leaves the
            // site port untouched. Worked case: protocol equal to entry 35, defaultPort 21 and no
            // setting at index 22 gives port 990; with that setting set to 2121, defaultPort is
            // 2121 and that is used.
            if (this.protocol != null) {
                if (this.protocol.equalsIgnoreCase(strings[47])) {
                    if (this.defaultPort == 21 && settings.getSetting(strings[22]) == null) {
                        siteSettings.setPort(22);
                        if (!flag) {
                            break portSelection;
                        }
                    }
                    siteSettings.setPort(this.defaultPort);
                    if (!flag) {
                        break portSelection;
                    }
                }

                if (this.protocol.equalsIgnoreCase(strings[35])) {
                    if (this.defaultPort == 21 && settings.getSetting(strings[22]) == null) {
                        siteSettings.setPort(990);
                        if (!flag) {
                            break portSelection;
                        }
                    }
                    siteSettings.setPort(this.defaultPort);
                    if (!flag) {
                        break portSelection;
                    }
                }

                if (this.protocol.equalsIgnoreCase(strings[19])) {
                    if (this.defaultPort == 21 && settings.getSetting(strings[22]) == null) {
                        siteSettings.setPort(80);
                        if (!flag) {
                            break portSelection;
                        }
                    }
                    siteSettings.setPort(this.defaultPort);
                    if (!flag) {
                        break portSelection;
                    }
                }

                if (this.protocol.equalsIgnoreCase(strings[21])) {
                    if (this.defaultPort == 21 && settings.getSetting(strings[22]) == null) {
                        siteSettings.setPort(443);
                        if (flag) {
                            siteSettings.setPort(this.defaultPort);
                        }
                    } else {
                        siteSettings.setPort(this.defaultPort);
                    }
                }
            }
        }

        settings2.setConnectionMode(siteSettings.getTimeoutValue());
        settings.resetViews();
        settings2.setSessionId(sessionId);
        settings2.setStrictHost(strictHost);
        settings2.setTreeView(treeView);
        settings2.setAuthToken(authToken);
        // The auth token, like the key file below, is enabled only when it is non-empty, and debug
        // mode turns it off again.
        if (authToken != null && authToken.length() > 0) {
            settings2.setAuthTokenEnabled(true);
            if (flag) {
                settings2.setAuthTokenEnabled(false);
            }
        } else {
            settings2.setAuthTokenEnabled(false);
        }

        settings2.setCertFile(certFile);
        settings2.setKeyFile(keyFile);
        if (keyFile != null && keyFile.length() > 0) {
            settings2.setKeyFileEnabled(true);
            if (flag) {
                settings2.setKeyFileEnabled(false);
            }
        } else {
            settings2.setKeyFileEnabled(false);
        }

        settings2.setUseHostKey(useHostKey);
        // Filters are joined by StringArrays.join and the size is converted with toString before
        // they reach the session.
        settings2.setFileFilters(StringArrays.join(defaultFilters));
        settings2.setDefaultSize(defaultSize.toString());
        settings2.setServerType(serverType);
        settings2.setSecureMode(secureMode);
        settings2.setRemoteDir(remoteDir);
        settings2.setInitialLocalDir(initialLocalDir);
        // RemoteFile.app is assigned before download is called; an invalid download is skipped,
        // and a failure in connectWithFile is printed without stopping setup.
        if (remoteFileUrl != null) {
            RemoteFile.app = settings;
            RemoteFile remoteFile = RemoteFile.download(remoteFileUrl, remoteFileName);
            if (remoteFile.isValid()) {
                try {
                    settings.connectWithFile(remoteFile.getFile(), false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // A new ShutdownHook tied to this applet is registered on each call.
        Runtime.getRuntime().addShutdownHook(new ShutdownHook(this));
        // Runs runStartupCheck first; with neither user nor account set, the login dialog is shown
        // and, outside debug mode, setup ends without starting a connection. Otherwise a
        // ConnectTask is started, after the session's auto command is set to an empty string for a
        // secure protocol.
        if (autoConnect) {
            runStartupCheck();
            if (user == null && account == null) {
                settings.showLoginDialog();
                if (!flag) {
                    return;
                }
            }

            if (settings.isSecureProtocol()) {
                settings2.setAutoCommand("");
            }

            ConnectTask connectThread = new ConnectTask(settings);
            connectThread.start();
        }

    }

    /**
     * Private and used only by the license check; returns null when getCodeBase returns null.
     */
    private String getHost() {
        URL url = getCodeBase();
        String hostString = url != null ? url.getHost() : null;
        if (hostString != null) {
            hostString = hostString.toLowerCase();
        }

        return hostString;
    }

    /**
     * Replaces the applet's code base with the one from the JNLP BasicService; when the service
     * cannot be found or the call fails, null is returned, which getHost handles and which makes
     * new URL(null, name) accept only absolute names.
     */
    @Override
    public URL getCodeBase() {
        try {
            return this.getBasicService().getCodeBase();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Only when the boolean setting at index 2 is true, with false as the default, is a
     * LoginDialog created and given to a KeyStoreLoader whose reset is then called.
     */
    private void runStartupCheck() {
        if (settings.getBooleanSetting(strings[2], false)) {
            LoginDialog loginDialog = new LoginDialog(iconFactory);
            KeyStoreLoader loader = new KeyStoreLoader(loginDialog);
            loader.reset();
        }
    }

    /**
     * Both helpers wrap a tree in a ListScrollPanel with panelColor and the list mode the browser
     * reports for that side; the grid layout methods use them, while buildContentPanel uses the
     * three-argument constructor.
     */
    private ListScrollPanel createRemoteTreePanel() {
        ListScrollPanel scrollPanel = new ListScrollPanel(remoteTree, panelColor, settings, settings.getRemoteListMode());
        return scrollPanel;
    }

    private ListScrollPanel createLocalTreePanel() {
        ListScrollPanel scrollPanel = new ListScrollPanel(localTree, panelColor, settings, settings.getLocalListMode());
        return scrollPanel;
    }

    /**
     * Places the panels in a HIGLayout grid. The setting at index 5 decides whether both sides are
     * shown, true when absent. Layout mode entry 14 gives the horizontal arrangement, and entry 6
     * swaps the toolbar icons and gives the vertical one; in debug mode the second check also runs
     * after the first.
     */
    private void layoutPanels(JPanel contentPanel, HIGConstraints constraints) {
        boolean flag2 = true;
        if (settings.getSetting(strings[5]) != null) {
            flag2 = Boolean.valueOf(settings.getSetting(strings[5]));
        }

        if (settings.getLayoutMode().equals(strings[14])) {
            layoutHorizontal(flag2, contentPanel, constraints);
            if (!FtpBrowser.debugMode) {
                return;
            }
        }

        if (settings.getLayoutMode().equals(strings[6])) {
            ActionToolBar.swapIcons(remoteTransferView, localTransferView);
            layoutVertical(flag2, contentPanel, constraints);
        }

    }

    /**
     * With both sides, the remote column is grid column 2 and the local column 6, with labels in
     * row 2, trees in row 3, tables in row 5, toolbars in row 7, and localButtons in column 4
     * between them. With one side, the local components span five columns from column 2, that is
     * columns 2 to 6.
     */
    private void layoutVertical(boolean flag2, JPanel contentPanel, HIGConstraints constraints) {
        ListScrollPanel scrollPanel = createLocalTreePanel();
        ListScrollPanel scrollPanel2 = createRemoteTreePanel();
        if (flag2) {
            contentPanel.add(remoteLabel, constraints.rc(2, 2));
            contentPanel.add(scrollPanel2, constraints.rc(3, 2));
            contentPanel.add(remotePanel, constraints.rc(5, 2));
            if (settings.isMenuEnabled()) {
                contentPanel.add(remoteTransferView, constraints.rc(7, 2));
            }

            contentPanel.add(localLabel, constraints.rc(2, 6));
            contentPanel.add(scrollPanel, constraints.rc(3, 6));
            scrollPanel2.setVisible(showRemoteSearch);
            contentPanel.add(localPanel, constraints.rc(5, 6));
            if (settings.isMenuEnabled()) {
                contentPanel.add(localTransferView, constraints.rc(7, 6));
            }

            contentPanel.add(localButtons, constraints.rc(5, 4, ""));
            // Outside debug mode the two-sided layout ends here; in debug mode the single-sided
            // placement also runs and re-adds the local components, which moves them to the new
            // cells.
            if (!FtpBrowser.debugMode) {
                return;
            }
        }

        contentPanel.add(localLabel, constraints.rcwh(2, 2, 5, 1));
        contentPanel.add(scrollPanel, constraints.rcwh(3, 2, 5, 1));
        contentPanel.add(localPanel, constraints.rcwh(5, 2, 5, 1));
        if (settings.isMenuEnabled()) {
            contentPanel.add(localTransferView, constraints.rc(7, 2));
        }

    }

    /**
     * Same grid as layoutVertical with the sides exchanged: local components in column 2 and
     * remote ones in column 6.
     */
    private void layoutHorizontal(boolean flag2, JPanel contentPanel, HIGConstraints constraints) {
        ListScrollPanel scrollPanel = createLocalTreePanel();
        ListScrollPanel scrollPanel2 = createRemoteTreePanel();
        if (flag2) {
            contentPanel.add(localLabel, constraints.rc(2, 2));
            contentPanel.add(scrollPanel, constraints.rc(3, 2));
            contentPanel.add(localPanel, constraints.rc(5, 2));
            if (settings.isMenuEnabled()) {
                contentPanel.add(localTransferView, constraints.rc(7, 2));
            }

            contentPanel.add(remoteLabel, constraints.rc(2, 6));
            contentPanel.add(scrollPanel2, constraints.rc(3, 6));
            scrollPanel2.setVisible(showRemoteSearch);
            contentPanel.add(remotePanel, constraints.rc(5, 6));
            if (settings.isMenuEnabled()) {
                contentPanel.add(remoteTransferView, constraints.rc(7, 6));
            }

            contentPanel.add(localButtons, constraints.rc(5, 4, ""));
            if (!FtpBrowser.debugMode) {
                return;
            }
        }

        contentPanel.add(localLabel, constraints.rcwh(2, 2, 5, 1));
        contentPanel.add(scrollPanel, constraints.rcwh(3, 2, 5, 1));
        contentPanel.add(localPanel, constraints.rcwh(5, 2, 5, 1));
        if (settings.isMenuEnabled()) {
            contentPanel.add(localTransferView, constraints.rc(7, 2));
        }

    }

    /**
     * Builds the whole component tree: local and remote tables and trees, both toolbars, the
     * transfer panel, the button row, a horizontal split between the two sides and a vertical
     * split above the bottom pane. Several of these are registered with settings here, so settings
     * does not know them until this method has run.
     */
    private JPanel buildContentPanel() {
        boolean flag = FtpBrowser.debugMode;
        JPanel contentPanel = new JPanel();
        contentPanel.setBackground(settings.getStatusColor());
        localPanel = new FileTablePanel(settings, iconFactory);
        localTreeSetup:
        {
            // A non-zero remoteFileCount selects the constructor that takes it; the last argument
            // is false for the local tree and true for the remote one.
            if (remoteFileCount != 0) {
                this.localTree = new FileTreeView(settings, this, this.remoteFileCount, false);
                if (!flag) {
                    break localTreeSetup;
                }
            }

            this.localTree = new FileTreeView(settings, this, false);
        }
        this.remotePanel = new DirectoryTablePanel(settings, iconFactory);
        remoteTreeSetup:
        {
            if (remoteFileCount != 0) {
                this.remoteTree = new FileTreeView(settings, this, this.remoteFileCount, true);
                if (!flag) {
                    break remoteTreeSetup;
                }
            }

            this.remoteTree = new FileTreeView(settings, this, true);
        }
        // Toolbars and the transfer panel are registered with settings right after construction.
        localTransferView = new ActionToolBar(true, settings);
        settings.setLocalToolBar(localTransferView);
        remoteTransferView = new ActionToolBar(false, settings);
        settings.setRemoteToolBar(remoteTransferView);
        queuePanel = new TransferPanel(settings);
        settings.setConnectionManager(queuePanel);
        // The connect button label depends on isAlternateConnect: entry 9 when true, otherwise
        // entry 15.
        toolbarConnect = new ConnectButton(this, settings, (settings.isAlternateConnect()) ? iconFactory.get(strings[9]) : iconFactory.get(strings[15]));
        toolbarConnect.setVisible(showConnectButton);
        toolbarDisconnect = new ListenerMenuItem(this, settings, iconFactory.get(strings[11]));
        // Disconnect starts disabled because no connection exists yet.
        toolbarDisconnect.setEnabled(false);
        toolbarDisconnect.setVisible(showDisconnectButton);
        toolbarPanel = new JPanel();
        toolbarPanel.setBackground(settings.getStatusColor());
        toolbarPanel.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        // Fill value 2 is GridBagConstraints.HORIZONTAL; the four buttons sit in one row at
        // columns 0 to 3, each with weight 0.25, so spare width is shared equally.
        gbc.fill = 2;
        toolbarPanel.setLayout(gbl);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.25;
        toolbarPanel.add(toolbarConnect, gbc);
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 0.25;
        toolbarPanel.add(toolbarDisconnect, gbc);
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.weightx = 0.25;
        toolbarUpload = new ListenerButton(this, settings, settings.localize(strings[7]));
        toolbarPanel.add(toolbarUpload, gbc);
        toolbarUpload.setVisible(showUploadButton);
        gbc.gridx = 3;
        gbc.gridy = 0;
        gbc.weightx = 0.25;
        toolbarHelp = new OpenUrlAction(this, settings, settings.localize(strings[8]));
        toolbarPanel.add(toolbarHelp, gbc);
        toolbarHelp.setVisible(showHelpButton);
        // Same rule as layoutPanels: the setting at index 5 decides whether the remote side is
        // visible, true when absent.
        boolean flag2 = true;
        if (settings.getSetting(strings[5]) != null) {
            flag2 = Boolean.valueOf(settings.getSetting(strings[5]));
        }

        // Each side is a BorderLayout pane: the tree panel under constraint entry 3, the table
        // under entry 12 and, when the menu is enabled, the toolbar under entry 4.
        JPanel localPane = new JPanel(new BorderLayout());
        localPane.setBackground(settings.getStatusColor());
        localPane.add(buildLocalPanel(), strings[3]);
        localPane.add(localPanel, strings[12]);
        if (settings.isMenuEnabled()) {
            localPane.add(localTransferView, strings[4]);
        }

        // Minimum width 200 and half the preferred height, which the split pane respects when its
        // divider moves; for a preferred height of 300 the minimum is 200 by 150.
        localPane.setMinimumSize(new Dimension(200, localPane.getPreferredSize().height / 2));
        JPanel remotePane = new JPanel(new BorderLayout());
        remotePane.setBackground(settings.getStatusColor());
        remotePane.add(buildRemotePanel(), strings[3]);
        remotePane.add(remotePanel, strings[12]);
        if (settings.isMenuEnabled()) {
            remotePane.add(remoteTransferView, strings[4]);
        }

        remotePane.setMinimumSize(new Dimension(200, remotePane.getPreferredSize().height / 2));

        remotePane.setVisible(flag2);
        JSplitPane splitPane = null;
        // Orientation 1 is JSplitPane.HORIZONTAL_SPLIT, so the sides are left and right: local
        // first for entry 14, remote first with toolbar icons swapped for entry 6. splitPane is
        // used right after without a null check, so the layout mode has to be one of these two.
        if (settings.getLayoutMode().equals(strings[14])) {
            splitPane = new JSplitPane(1, localPane, remotePane);
        } else if (settings.getLayoutMode().equals(strings[6])) {
            ActionToolBar.swapIcons(remoteTransferView, localTransferView);
            splitPane = new JSplitPane(1, remotePane, localPane);
        }

        splitPane.setBackground(settings.getStatusColor());
        // Resize weight 0.5 gives each side half of any extra space.
        splitPane.setResizeWeight(0.5);
        JPanel bottomPane = new JPanel(new BorderLayout());
        bottomPane.setBackground(settings.getStatusColor());
        radioPanel = new JPanel();
        radioPanel.setBackground(settings.getStatusColor());
        radioPanel.setLayout(new FlowLayout());
        // Both radio buttons share one ButtonGroup, so selecting one clears the other; the panel
        // is shown only when sorting is enabled in settings.
        radioGroup = new ButtonGroup();
        radioSecure = new TextModeButton(this, settings, radioGroup);
        radioPlain = new GroupRadioButton(this, settings, radioGroup);
        radioGroup.add(radioSecure);
        radioGroup.add(radioPlain);
        radioPanel.add(radioPlain);
        radioPanel.add(radioSecure);
        radioPanel.setVisible(settings.isSortEnabled());
        // securityMode equal to entry 13 selects the plain button, entry 10 the secure one and
        // null the plain one, comparing without case; any other value selects neither.
        radioSelection:
        {
            if (securityMode != null && securityMode.equalsIgnoreCase(strings[13])) {
                this.radioGroup.setSelected(this.radioPlain.getModel(), true);
                if (!flag) {
                    break radioSelection;
                }
            }

            if (securityMode != null && securityMode.equalsIgnoreCase(strings[10])) {
                this.radioGroup.setSelected(this.radioSecure.getModel(), true);
                if (!flag) {
                    break radioSelection;
                }
            }

            if (securityMode == null) {
                this.radioGroup.setSelected(this.radioPlain.getModel(), true);
            }
        }

        settings.setButtonGroup(radioPanel);
        bottomPane.add(radioPanel, strings[3]);
        bottomPane.add(queuePanel, strings[12]);
        bottomPane.add(toolbarPanel, strings[4]);
        // Orientation 0 is JSplitPane.VERTICAL_SPLIT: the side-by-side split on top and the radio
        // buttons, transfer queue and button row below; a PreferredHeightListener receives its
        // property changes.
        JSplitPane verticalSplit = new JSplitPane(0, splitPane, bottomPane);
        verticalSplit.addPropertyChangeListener(new PreferredHeightListener(this, null));
        verticalSplit.setBackground(settings.getStatusColor());
        verticalSplit.setResizeWeight(0.5);
        contentPanel.setLayout(new BorderLayout());
        contentPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        // The ErrorPanel is added only for a licensed applet, which is why setupApplet finishes
        // the license check before calling this method.
        if (this.isLicensed()) {
            this.statusBar = new ErrorPanel(settings);
            contentPanel.add(this.statusBar, strings[3]);
        }

        contentPanel.add(verticalSplit, strings[12]);
        // showMenuBar comes from the setting at index 146.
        if (showMenuBar) {
            setJMenuBar(new MainMenuBar(settings, iconFactory));
        }

        return contentPanel;
    }

    /**
     * The local variable hides the field of the same name, and this.localPanel is the file table.
     * The label goes into the localLabel field, which the grid layout methods also use; axis 1 is
     * BoxLayout.Y_AXIS, stacking label, tree scroller and table vertically.
     */
    private JPanel buildLocalPanel() {
        JPanel localPanel = new JPanel(new BorderLayout());
        localPanel.setBackground(settings.getStatusColor());
        ListScrollPanel localScroll = new ListScrollPanel(localTree, panelColor, settings);
        JPanel labelPanel = new JPanel();
        labelPanel.setBackground(settings.getStatusColor());
        labelPanel.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        labelPanel.setLayout(new BoxLayout(labelPanel, 1));
        localLabel = new JLabel(iconFactory.get(strings[17]));
        localLabel.setForeground(labelColor);
        labelPanel.add(localLabel);
        labelPanel.add(localScroll);
        labelPanel.add(this.localPanel);
        localPanel.add(labelPanel, strings[12]);
        return localPanel;
    }

    /**
     * Same structure as buildLocalPanel for the remote side; the remote label is also handed to
     * settings.
     */
    private JPanel buildRemotePanel() {
        JPanel remotePanel = new JPanel(new BorderLayout());
        remotePanel.setBackground(settings.getStatusColor());
        ListScrollPanel remoteScroll = new ListScrollPanel(remoteTree, panelColor, settings);
        JPanel labelPanel = new JPanel();
        labelPanel.setBackground(settings.getStatusColor());
        labelPanel.setLayout(new BoxLayout(labelPanel, 1));
        remoteLabel = new JLabel(iconFactory.get(strings[16]));
        remoteLabel.setForeground(labelColor);
        settings.setRemoteLabel(remoteLabel);
        labelPanel.add(remoteLabel);
        labelPanel.add(remoteScroll);
        labelPanel.add(this.remotePanel);
        remotePanel.add(labelPanel, strings[12]);
        return remotePanel;
    }

    /**
     * invokeAndWait runs AppletInitRunnable on the event dispatch thread and blocks init until it
     * returns; an exception from it, or an interrupt, is printed and init returns normally.
     */
    @Override
    public void init() {
        System.out.println(strings[241]);

        try {
            SwingUtilities.invokeAndWait(new AppletInitRunnable(this));
        } catch (Exception e) {
            System.out.println(strings[240]);
            e.printStackTrace();
        }

    }

    /**
     * Both helpers build HIGLayouts with no row definitions; the two-column variant puts a column
     * of 5 on each side of a column of 0 and gives that middle column weight 1, so it takes any
     * extra width.
     */
    private HIGLayout createDefaultLayout() {
        int[] columns = new int[]{0};
        int[] rows = new int[0];
        HIGLayout higLayout = new HIGLayout(columns, rows);
        return higLayout;
    }

    private HIGLayout createTwoColumnLayout() {
        int[] columns = new int[]{5, 0, 5};
        int[] rows = new int[0];
        HIGLayout higLayout = new HIGLayout(columns, rows);
        higLayout.setColumnWeight(2, 1);
        return higLayout;
    }

    /**
     * Builds one grid row for the visible toolbar buttons: n visible buttons give 2n-1 columns, at
     * least 1. For three visible buttons, count is 5 and the columns are -5, 0, -1, 0, -3. Since n
     * is between 0 and 4, count is 1, 3, 5 or 7, each of which has a branch; the buttons must
     * already exist, so buildContentPanel has to run first.
     */
    private HIGLayout createToolbarLayout() {
        boolean flag = FtpBrowser.debugMode;
        int length = 0;
        if (toolbarConnect.isVisible()) {
            length++;
        }

        if (toolbarDisconnect.isVisible()) {
            length++;
        }

        if (toolbarHelp.isVisible()) {
            length++;
        }

        if (toolbarUpload.isVisible()) {
            length++;
        }

        int count = length * 2 - 1;
        if (count <= 0) {
            count = 1;
        }

        int[] columns = new int[count];
        columnSetup:
        {
            if (columns != null) {
                if (columns.length == 1) {
                    columns[0] = 0;
                    if (!flag) {
                        break columnSetup;
                    }
                }

                if (columns.length == 3) {
                    columns[0] = -3;
                    columns[1] = 0;
                    columns[2] = -1;
                    if (!flag) {
                        break columnSetup;
                    }
                }

                if (columns.length == 5) {
                    columns[0] = -5;
                    columns[1] = 0;
                    columns[2] = -1;
                    columns[3] = 0;
                    columns[4] = -3;
                    if (!flag) {
                        break columnSetup;
                    }
                }

                if (columns.length == 7) {
                    columns[0] = -7;
                    columns[1] = 0;
                    columns[2] = -1;
                    columns[3] = 0;
                    columns[4] = -3;
                    columns[5] = 0;
                    columns[6] = -5;
                }
            }
        }

        int[] rows = new int[]{0};
        HIGLayout higLayout = new HIGLayout(columns, rows);

        // Visits the odd 1-based column indices, for example 1, 3 and 5 for five columns; in debug
        // mode only column 1 gets a weight.
        for(int i = 1; i <= columns.length; i += 2) {
            higLayout.setColumnWeight(i, 1);
            if (flag) {
                break;
            }
        }

        return higLayout;
    }

    /**
     * Copies second-stage settings into fields and into settings. Boolean.valueOf yields true only
     * for a case-insensitive true, so other text gives false; Integer.valueOf and Long.valueOf
     * throw NumberFormatException on non-numeric text, which nothing here catches. Most blocks act
     * only when their setting exists.
     */
    private void applySettings() {
        if (localPath != null) {
            try {
                showLocalToolbar = Boolean.valueOf(settings.getSetting(strings[28]));
            } catch (Exception e) {
                showLocalToolbar = false;
            }
        }

        // loadParameters has already replaced a missing localDir with entry 149, so this block
        // runs on every call made after it.
        if (localDir != null) {
            try {
                showRemoteToolbar = Boolean.valueOf(settings.getSetting(strings[38]));
            } catch (Exception e) {
                showRemoteToolbar = false;
            }
        }

        // homeUrl, serverName and proxyAddress are overwritten even when their setting is missing,
        // taking whatever getSetting returns.
        homeUrl = settings.getSetting(strings[23]);
        serverName = settings.getSetting(strings[190]);
        settings.setServerName(serverName);

        try {
            autoLogin = Boolean.valueOf(settings.getSetting(strings[48]));
        } catch (Exception e) {
            autoLogin = false;
        }

        proxyAddress = settings.getSetting(strings[188]);
        if (settings.getSetting(strings[225]) != null) {
            // These assignments write static fields, so a value read for one applet is shared by
            // all instances of this class.
            readBuffer = Integer.valueOf(settings.getSetting(strings[225]));
            settings.setReadBuffer(readBuffer);
        }

        if (settings.getSetting(strings[220]) != null) {
            writeBuffer = Integer.valueOf(settings.getSetting(strings[220]));
            settings.setWriteBuffer(writeBuffer);
        }

        if (settings.getSetting(strings[223]) != null) {
            downloadChunk = Integer.valueOf(settings.getSetting(strings[223]));
            settings.setDownloadChunk(downloadChunk);
        }

        if (settings.getSetting(strings[224]) != null) {
            uploadChunk = Integer.valueOf(settings.getSetting(strings[224]));
            settings.setUploadChunk(uploadChunk);
        }

        if (settings.getSetting(strings[230]) != null) {
            chunkSize = Integer.valueOf(settings.getSetting(strings[230]));
            settings.setChunkSize(chunkSize);
        }

        if (settings.getSetting(strings[208]) != null) {
            windowSize = Integer.valueOf(settings.getSetting(strings[208]));
            settings.setWindowSize(windowSize);
        }

        if (settings.getSetting(strings[219]) != null) {
            uploadBuffer = Integer.valueOf(settings.getSetting(strings[219]));
            settings.setUploadBuffer(uploadBuffer);
        }

        if (settings.getSetting(strings[209]) != null) {
            downloadBuffer = Integer.valueOf(settings.getSetting(strings[209]));
            settings.setDownloadBuffer(downloadBuffer);
        }

        // serverType is forwarded to settings through setCharset.
        if (settings.getSetting(strings[194]) != null) {
            serverType = settings.getSetting(strings[194]).toString();
            settings.setCharset(serverType);
        }

        if (settings.getSetting(strings[195]) != null) {
            retryDelay = Long.valueOf(settings.getSetting(strings[195]));
            settings.setRetryDelay(retryDelay);
        }

        if (settings.getSetting(strings[183]) != null) {
            maxRetries = Integer.valueOf(settings.getSetting(strings[183]));
            settings.setMaxRetriesCount(maxRetries);
        }

        if (settings.getSetting(strings[191]) != null) {
            passiveOnly = Boolean.valueOf(settings.getSetting(strings[191]));
            settings.setPassiveOnly(passiveOnly);
        }

        if (settings.getSetting(strings[207]) != null) {
            sortDirectories = Boolean.valueOf(settings.getSetting(strings[207]));
            settings.setSortDirectories(sortDirectories);
        }

        if (settings.getSetting(strings[206]) != null) {
            autoReconnect = Boolean.valueOf(settings.getSetting(strings[206]));
            settings.setAutoReconnect(autoReconnect);
        }

        if (settings.getSetting(strings[197]) != null) {
            compressEnabled = Boolean.valueOf(settings.getSetting(strings[197]));
            settings.setCompressEnabled(compressEnabled);
        }

        if (settings.getSetting(strings[196]) != null) {
            showIcons = Boolean.valueOf(settings.getSetting(strings[196]));
            settings.setShowIcons(showIcons);
        }

        if (settings.getSetting(strings[202]) != null) {
            sortEnabled = Boolean.valueOf(settings.getSetting(strings[202]));
            settings.setSortEnabled(sortEnabled);
        }

        if (settings.getSetting(strings[204]) != null) {
            showTooltips = Boolean.valueOf(settings.getSetting(strings[204]));
            settings.setShowTooltips(showTooltips);
        }

        if (settings.getSetting(strings[221]) != null) {
            showMenu = Boolean.valueOf(settings.getSetting(strings[221]));
            settings.setShowMenu(showMenu);
        }

        if (settings.getSetting(strings[231]) != null) {
            allowDelete = Boolean.valueOf(settings.getSetting(strings[231]));
            settings.setAllowDelete(allowDelete);
        }

        if (settings.getSetting(strings[192]) != null) {
            showHiddenFiles = Boolean.valueOf(settings.getSetting(strings[192]));
            settings.setShowHiddenFiles(showHiddenFiles);
        }

        if (settings.getSetting(strings[185]) != null) {
            allowRename = Boolean.valueOf(settings.getSetting(strings[185]));
            settings.setAllowRename(allowRename);
        }

        if (settings.getSetting(strings[205]) != null) {
            allowEdit = Boolean.valueOf(settings.getSetting(strings[205]));
            settings.setAllowEdit(allowEdit);
        }

        if (settings.getSetting(strings[212]) != null) {
            allowMkdir = Boolean.valueOf(settings.getSetting(strings[212]));
            settings.setAllowMkdir(allowMkdir);
        }

        if (settings.getSetting(strings[216]) != null) {
            allowUpload = Boolean.valueOf(settings.getSetting(strings[216]));
            settings.setAllowUpload(allowUpload);
        }

        if (settings.getSetting(strings[232]) != null) {
            allowDownload = Boolean.valueOf(settings.getSetting(strings[232]));
            settings.setAllowDownload(allowDownload);
        }

        if (settings.getSetting(strings[193]) != null) {
            allowChmod = Boolean.valueOf(settings.getSetting(strings[193]));
            settings.setAllowChmod(allowChmod);
        }

        if (settings.getSetting(strings[77]) != null) {
            showSizes = Boolean.valueOf(settings.getSetting(strings[77]));
            settings.setShowSizes(showSizes);
        }

        if (settings.getSetting(strings[215]) != null) {
            dualPane = Boolean.valueOf(settings.getSetting(strings[215]));
            settings.setDualPane(dualPane);
        }

        // showRemoteSearch is only stored here; the grid layout methods read it.
        if (settings.getSetting(strings[226]) != null) {
            showRemoteSearch = Boolean.valueOf(settings.getSetting(strings[226]));
        }

        homeDir = settings.getSetting(strings[228]);
        settings.setHomeDirectory(homeDir);
        if (settings.getSetting(strings[199]) != null) {
            showLocalLocation = Boolean.valueOf(settings.getSetting(strings[199]));
            settings.setShowLocalLocation(showLocalLocation);
        }

        if (settings.getSetting(strings[200]) != null) {
            showRemoteLocation = Boolean.valueOf(settings.getSetting(strings[200]));
            settings.setShowRemoteLocation(showRemoteLocation);
        }

        // The four button visibility flags are only stored; buildContentPanel applies them when it
        // creates the buttons, after this method.
        if (settings.getSetting(strings[217]) != null) {
            showConnectButton = Boolean.valueOf(settings.getSetting(strings[217]));
        }

        if (settings.getSetting(strings[184]) != null) {
            showDisconnectButton = Boolean.valueOf(settings.getSetting(strings[184]));
        }

        if (settings.getSetting(strings[148]) != null) {
            showHelpButton = Boolean.valueOf(settings.getSetting(strings[148]));
        }

        if (settings.getSetting(strings[140]) != null) {
            showUploadButton = Boolean.valueOf(settings.getSetting(strings[140]));
        }

        if (settings.getSetting(strings[186]) != null) {
            refreshEnabled = Boolean.valueOf(settings.getSetting(strings[186]));
            settings.setRefreshEnabled(refreshEnabled);
        }

        // new Boolean(String) parses like Boolean.valueOf; the three catch blocks fall back to
        // false, false and true respectively.
        if (settings.getSetting(strings[29]) != null) {
            try {
                showLoginDialog = new Boolean(settings.getSetting(strings[29]));
            } catch (Exception e) {
                showLoginDialog = false;
            }
        }

        if (settings.getSetting(strings[25]) != null) {
            try {
                showErrorDialog = new Boolean(settings.getSetting(strings[25]));
            } catch (Exception e) {
                showErrorDialog = false;
            }
        }

        if (settings.getSetting(strings[27]) != null) {
            try {
                showProgress = new Boolean(settings.getSetting(strings[27]));
            } catch (Exception e) {
                showProgress = true;
            }
        }

        if (settings.getSetting(strings[214]) != null) {
            boolean value = new Boolean(settings.getSetting(strings[214]));
            settings.setConfirmDelete(value);
        }

        if (settings.getSetting(strings[227]) != null) {
            boolean value = new Boolean(settings.getSetting(strings[227]));
            settings.setConfirmRename(value);
        }

        if (settings.getSetting(strings[213]) != null) {
            String value = settings.getSetting(strings[213]);
            settings.setLoginMessage(value);
        }

        if (settings.getSetting(strings[198]) != null) {
            String value = settings.getSetting(strings[198]);
            settings.setSessionKey(value);
        }

        // These three values are written even when their setting is absent.
        this.sessionPrefix = settings.getSetting(strings[210]);
        settings.setSessionPrefix(this.sessionPrefix);
        this.proxyPassword = settings.getSetting(strings[233]);
        settings.setProxyPassword(this.proxyPassword);
        this.sessionName = settings.getSetting(strings[203]);
        settings.setSessionName(this.sessionName);
        if (settings.getSetting(strings[211]) != null) {
            boolean value = Boolean.valueOf(settings.getSetting(strings[211]));
            settings.setDetailedListing(value);
        }

        if (settings.getSetting(strings[229]) != null) {
            boolean value = Boolean.valueOf(settings.getSetting(strings[229]));
            settings.setShowQueueOnStart(value);
        }

        if (settings.getSetting(strings[218]) != null) {
            boolean value = Boolean.valueOf(settings.getSetting(strings[218]));
            settings.setShowSummary(value);
        }

        if (settings.getSetting(strings[201]) != null) {
            settings.setListFormat(settings.getSetting(strings[201]));
        }

        // An auto-login browser forces the dialog flag, which setupApplet later passes to both the
        // session and the site settings.
        if (settings.isAutoLogin()) {
            this.forceDialog = true;
        }

        // Stored as a File; setupApplet passes its absolute path to the session.
        if (settings.getSetting(strings[222]) != null) {
            this.settingsFile = new File(settings.getSetting(strings[222]));
        }

        settings.setLaunchCommand(settings.getSetting(strings[189]));
        settings.setLaunchDirectory(settings.getSetting(strings[187]));
    }

    /**
     * Each event source handled by this listener has to implement Action, otherwise the cast
     * throws ClassCastException; itemStateChanged follows the same rule.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        ((Action)e.getSource()).dispatch();
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        ((Action)e.getSource()).dispatch();
    }

    public boolean isLicensed() {
        return this.licensed;
    }

    /**
     * The frame argument is ignored; the URL is opened through the JNLP service as in openUrl.
     */
    public void showDocument2(URL url, String frame) {
        openUrl(url);
    }

    /**
     * Any failure, including a missing JNLP service, is swallowed, so the call may open nothing.
     */
    public void openUrl(URL url) {
        try {
            this.getBasicService().showDocument(url);
        } catch (Exception e) {
        }

    }

    /**
     * Looks up the JNLP service named by entry 163; ServiceManager.lookup throws outside a JNLP
     * launcher, and each caller here catches that.
     */
    private BasicService getBasicService() throws Exception {
        return (BasicService)ServiceManager.lookup(strings[163]);
    }

    /**
     * Starts from the system property named by entry 162 and walks up one parent at a time until
     * getParent returns null, so outside debug mode the result is the root of that path:
     * /home/user goes to /home, then /, and / is returned. In debug mode it stops after one step
     * and returns the parent. A missing property makes new File throw NullPointerException.
     */
    public static File getUserHomeDir() {
        boolean flag = FtpBrowser.debugMode;
        String userHome = System.getProperty(strings[162]);
        File userHomeDir = new File(userHome);

        String parentDir;
        do {
            parentDir = userHomeDir.getParent();
            if (parentDir == null) {
                return userHomeDir;
            }

            userHomeDir = new File(parentDir);
        } while(!flag);

        return userHomeDir;
    }

    /**
     * Double-buffers the repaint: the clip area is painted into an off-screen image of the clip
     * size, filled with the background first, then copied back in one drawImage. For a clip at
     * (10, 20) of size 100 by 50, the translate puts component point (10, 20) at image point (0,
     * 0), and the image is drawn back at (10, 20).
     */
    @Override
    public void update(Graphics g) {
        Object img1 = null;
        Rectangle clip = g.getClipBounds();
        ImageIcon icon = new ImageIcon(this.createImage(clip.width, clip.height));
        Graphics graphics = icon.getImage().getGraphics();
        graphics.setColor(this.getBackground());
        graphics.fillRect(0, 0, clip.width, clip.height);
        graphics.setColor(this.getForeground());
        graphics.translate(-clip.x, -clip.y);
        this.paint(graphics);
        g.drawImage(icon.getImage(), clip.x, clip.y, this);
    }

    /**
     * Encodes the string's bytes in the platform default charset with Base64Decoder.encode and
     * returns the result as a String.
     */
    public static String getBase64Encoded(String data) {
        Base64Decoder encoder = new Base64Decoder();
        String result = new String(encoder.encode(data.getBytes()));
        return result;
    }

    /**
     * Stores only non-empty values under non-null keys, so absent settings leave no entry and the
     * Hashtable is never given a null.
     */
    private void putEntry(String key, String value) {
        if (key != null && value != null && value.length() > 0) {
            this.parameterTable.put(key, value);
        }

    }

    /**
     * Applies the look and feel chosen by the setting at index 236: an Alloy choice sets two Alloy
     * properties, the second being the chosen theme name, and installs AlloyLookAndFeel, while any
     * other choice installs the class found by lookupLookAndFeel. In debug mode the Alloy case
     * also falls through to the by-name call. Failures are printed and the current look and feel
     * stays.
     */
    private void setLookAndFeel() {
        try {
            NamedFlag laf = this.lookupLookAndFeel(this.settings.getSetting(strings[236]));
            if (laf.isFlag()) {
                AlloyLookAndFeel.setProperty(strings[239], strings[238]);
                AlloyLookAndFeel.setProperty(strings[237], laf.getName());
                UIManager.setLookAndFeel(new AlloyLookAndFeel());
                if (!FtpBrowser.debugMode) {
                    return;
                }
            }

            UIManager.setLookAndFeel(laf.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * null gives lafDefault as an Alloy theme, and a name equal to lafDefault or one of the three
     * Alloy names is kept as an Alloy theme. Any other name is matched against the display names
     * of the installed look and feels and, when found, its class name is returned with the flag
     * false; an unknown name also falls back to lafDefault.
     */
    private NamedFlag lookupLookAndFeel(String lafName) {
        boolean flag = FtpBrowser.debugMode;
        if (lafName == null) {
            return new NamedFlag(lafDefault, true);
        } else if (!lafName.equals(lafAlloySecondary) && !lafName.equals(lafAlloy) && !lafName.equals(lafAlloyAlternate) && !lafName.equals(lafDefault)) {
            UIManager.LookAndFeelInfo[] lookAndFeels = UIManager.getInstalledLookAndFeels();

            for(int i = 0; i < lookAndFeels.length; ++i) {
                if (lafName.equals(lookAndFeels[i].getName())) {
                    return new NamedFlag(lookAndFeels[i].getClassName(), false);
                }

                if (flag) {
                    break;
                }
            }

            return new NamedFlag(lafDefault, true);
        } else {
            return new NamedFlag(lafName, true);
        }
    }

    /**
     * Parses configured colors with HexColors.parseColor and hands each to settings. Label, panel,
     * foreground, selection, background and alternate background keep their field values when
     * their setting is absent; the rest are parsed even without a setting, so their value then
     * depends on what parseColor returns for null. The applet background is set last.
     */
    private void applyColors() {
        if (this.settings.getSetting(strings[165]) != null) {
            this.labelColor = HexColors.parseColor(this.settings.getSetting(strings[165]));
            this.settings.setLabelColor(this.labelColor);
        }

        if (this.settings.getSetting(strings[173]) != null) {
            this.panelColor = HexColors.parseColor(this.settings.getSetting(strings[173]));
            this.settings.setPanelColor(this.panelColor);
        }

        if (this.settings.getSetting(strings[164]) != null) {
            this.foregroundColor = HexColors.parseColor(this.settings.getSetting(strings[164]));
            this.settings.setForegroundColor(this.foregroundColor);
        }

        if (this.settings.getSetting(strings[176]) != null) {
            this.selectionColor = HexColors.parseColor(this.settings.getSetting(strings[176]));
            this.settings.setSelectionColor(this.selectionColor);
        }

        Color disabledFgColor = HexColors.parseColor(this.settings.getSetting(strings[169]));
        this.settings.setDisabledForeground(disabledFgColor);
        Color disabledBgColor = HexColors.parseColor(this.settings.getSetting(strings[174]));
        this.settings.setDisabledBackground(disabledBgColor);
        Color borderColor = HexColors.parseColor(this.settings.getSetting(strings[171]));
        this.settings.setBorderColor(borderColor);
        if (this.settings.getSetting(strings[168]) != null) {
            this.backgroundColor = HexColors.parseColor(this.settings.getSetting(strings[168]));
        }

        this.settings.setBackgroundColor(this.backgroundColor);
        this.accentColor = HexColors.parseColor(this.settings.getSetting(strings[178]));
        this.settings.setAccentColor(this.accentColor);
        this.warningColor = HexColors.parseColor(this.settings.getSetting(strings[170]));
        this.settings.setWarningColor(this.warningColor);
        if (this.settings.getSetting(strings[179]) != null) {
            this.alternateBackground = HexColors.parseColor(this.settings.getSetting(strings[179]));
            this.settings.setAlternateBackground(this.alternateBackground);
        }

        this.errorColor = HexColors.parseColor(this.settings.getSetting(strings[181]));
        this.settings.setErrorColor(this.errorColor);
        this.infoColor = HexColors.parseColor(this.settings.getSetting(strings[172]));
        this.settings.setInfoColor(this.infoColor);
        this.successColor = HexColors.parseColor(this.settings.getSetting(strings[167]));
        this.settings.setSuccessColor(this.successColor);
        this.headerColor = HexColors.parseColor(this.settings.getSetting(strings[180]));
        this.settings.setHeaderColor(this.headerColor);
        this.dividerColor = HexColors.parseColor(this.settings.getSetting(strings[177]));
        this.settings.setDividerColor(this.dividerColor);
        this.highlightColor = HexColors.parseColor(this.settings.getSetting(strings[175]));
        this.settings.setHighlightColor(this.highlightColor);
        this.shadowColor = HexColors.parseColor(this.settings.getSetting(strings[166]));
        this.settings.setShadowColor(this.shadowColor);
        this.setBackground(this.backgroundColor);
    }

    /**
     * Reads first-stage settings such as credentials, flags, sizes, directories and ports,
     * forwarding many of them to settings at once, and creates iconFactory partway through. It
     * runs before setLookAndFeel and applySettings. Integer and Long conversions throw on
     * non-numeric text except where a catch supplies a fallback, as for port, defaultPort,
     * remoteFileCount and timeout.
     */
    private void loadParameters() {
        boolean flag = FtpBrowser.debugMode;
        // Credentials and title are kept only in fields here; setupApplet copies them into the
        // parameter table.
        this.protocol = this.settings.getSetting(strings[31]);
        this.title = this.settings.getSetting(strings[53]);
        this.user = this.settings.getSetting(strings[32]);
        this.password = this.settings.getSetting(strings[49]);
        this.account = this.settings.getSetting(strings[50]);
        this.tempDir = this.settings.getSetting(strings[73]);
        this.settings.setTempDir(this.tempDir);
        if (this.settings.getSetting(strings[145]) != null) {
            this.showCertInfo = new Boolean(this.settings.getSetting(strings[145]).toString());
            this.settings.setShowCertInfo(this.showCertInfo);
        }

        if (this.settings.getSetting(strings[148]) != null) {
            this.showHelpButton = new Boolean(this.settings.getSetting(strings[148]).toString());
        }

        if (this.settings.getSetting(strings[140]) != null) {
            this.showUploadButton = new Boolean(this.settings.getSetting(strings[140]).toString());
        }

        if (this.settings.getSetting(strings[83]) != null) {
            this.sortByName = new Boolean(this.settings.getSetting(strings[83]).toString());
            this.settings.setSortByName(this.sortByName);
        }

        if (this.settings.getSetting(strings[97]) != null) {
            this.sortByDate = new Boolean(this.settings.getSetting(strings[97]).toString());
            this.settings.setSortByDate(this.sortByDate);
        }

        if (this.settings.getSetting(strings[120]) != null) {
            this.sortBySize = new Boolean(this.settings.getSetting(strings[120]).toString());
            this.settings.setSortBySize(this.sortBySize);
        }

        if (this.settings.getSetting(strings[117]) != null) {
            this.sortDescending = new Boolean(this.settings.getSetting(strings[117]).toString());
            this.settings.setSortDescending(this.sortDescending);
        }

        if (this.settings.getSetting(strings[135]) != null) {
            this.sortFolders = new Boolean(this.settings.getSetting(strings[135]).toString());
            this.settings.setSortDescending(this.sortFolders);
        }

        if (this.settings.getSetting(strings[60]) != null) {
            this.secureMode = new Boolean(this.settings.getSetting(strings[60]).toString());
            this.settings.setSecureMode(this.secureMode);
        }

        if (this.settings.getSetting(strings[79]) != null) {
            this.remoteDir = this.settings.getSetting(strings[79]).toString();
            this.settings.setRemoteDir(this.remoteDir);
        }

        if (this.settings.getSetting(strings[71]) != null) {
            this.initialLocalDir = this.settings.getSetting(strings[71]).toString();
            this.settings.setInitialLocalDir(this.initialLocalDir);
        }

        if (this.settings.getSetting(strings[141]) != null) {
            this.logFile = this.settings.getSetting(strings[141]).toString();
            this.settings.setLogFile(this.logFile);
        }

        if (this.settings.getSetting(strings[146]) != null) {
            this.showMenuBar = new Boolean(this.settings.getSetting(strings[146]).toString());
        }

        if (this.settings.getSetting(strings[74]) != null) {
            this.remoteFileUrl = this.settings.getSetting(strings[74]).toString();
        }

        if (this.settings.getSetting(strings[150]) != null) {
            this.remoteFileName = this.settings.getSetting(strings[150]).toString();
        }

        if (this.settings.getSetting(strings[95]) != null) {
            this.sessionId = this.settings.getSetting(strings[95]).toString();
            this.settings.setSessionId(this.sessionId);
        }

        if (this.settings.getSetting(strings[116]) != null) {
            this.defaultSize = new Long(this.settings.getSetting(strings[116]).toString());
            this.settings.setDefaultSize(this.defaultSize);
        }

        if (this.settings.getSetting(strings[103]) != null) {
            this.defaultFilters = this.settings.getSetting(strings[103]).toString().split("");
            this.settings.setFileFilters(this.defaultFilters);
        }

        if (this.settings.getSetting(strings[75]) != null) {
            this.strictHost = new Boolean(this.settings.getSetting(strings[75]));
            this.settings.setStrictHost(this.strictHost);
        }

        if (this.settings.getSetting(strings[133]) != null) {
            this.enableDebug = new Boolean(this.settings.getSetting(strings[133]));
            this.settings.setEnableDebug(this.enableDebug);
        }

        if (this.settings.getSetting(strings[100]) != null) {
            this.treeView = new Boolean(this.settings.getSetting(strings[100]));
            this.settings.setTreeView(this.treeView);
        }

        if (this.settings.getSetting(strings[156]) != null) {
            this.authToken = this.settings.getSetting(strings[156]).toString();
            this.settings.setAuthToken(this.authToken);
        }

        if (this.settings.getSetting(strings[65]) != null) {
            this.certFile = this.settings.getSetting(strings[65]).toString();
            this.settings.setCertFile(this.certFile);
        }

        if (this.settings.getSetting(strings[152]) != null) {
            this.keyFile = this.settings.getSetting(strings[152]).toString();
            this.settings.setKeyFile(this.keyFile);
        }

        if (this.settings.getSetting(strings[139]) != null) {
            this.useHostKey = new Boolean(this.settings.getSetting(strings[139]));
            this.settings.setUseHostKey(this.useHostKey);
        }

        if (this.settings.getSetting(strings[82]) != null) {
            this.showPermissions = new Boolean(this.settings.getSetting(strings[82]));
            this.settings.setShowPermissions(this.showPermissions);
        }

        if (this.settings.getSetting(strings[126]) != null) {
            this.showDates = new Boolean(this.settings.getSetting(strings[126]));
            this.settings.setShowDates(this.showDates);
        }

        if (this.settings.getSetting(strings[136]) != null) {
            this.showOwners = new Boolean(this.settings.getSetting(strings[136]));
            this.settings.setShowOwners(this.showOwners);
        }

        if (this.settings.getSetting(strings[77]) != null) {
            this.showSizes = Boolean.valueOf(this.settings.getSetting(strings[77]));
            this.settings.setShowSizes(this.showSizes);
        }

        if (this.settings.getSetting(strings[131]) != null) {
            this.showColumns = new Boolean(this.settings.getSetting(strings[131]));
            this.settings.setShowColumns(this.showColumns);
        }

        if (this.settings.getSetting(strings[121]) != null) {
            this.transferActive = new Boolean(this.settings.getSetting(strings[121]));
            this.settings.setTransferActive(this.transferActive);
        }

        if (this.settings.getSetting(strings[147]) != null) {
            this.allowPassive = new Boolean(this.settings.getSetting(strings[147]));
            this.settings.setAllowPassive(this.allowPassive);
        }

        if (this.settings.getSetting(strings[128]) != null) {
            this.showSplash = new Boolean(this.settings.getSetting(strings[128]));
            this.settings.setShowSplash(this.showSplash);
        }

        if (this.settings.getSetting(strings[102]) != null) {
            this.showTitle = new Boolean(this.settings.getSetting(strings[102]));
            this.settings.setShowTitle(this.showTitle);
        }

        if (this.settings.getSetting(strings[94]) != null) {
            this.defaultText = this.settings.getSetting(strings[94]).toString();
            this.settings.setDefaultText(this.defaultText);
        }

        if (this.settings.getSetting(strings[119]) != null) {
            this.showHidden2 = new Boolean(this.settings.getSetting(strings[119]));
            this.settings.setShowHidden2(this.showHidden2);
        }

        if (this.settings.getSetting(strings[143]) != null) {
            this.showLabels = new Boolean(this.settings.getSetting(strings[143]));
            this.settings.setShowLabels(this.showLabels);
        }

        if (this.settings.getSetting(strings[85]) != null) {
            this.showTransfers = new Boolean(this.settings.getSetting(strings[85]));
            this.settings.setShowTransfers(this.showTransfers);
        }

        if (this.settings.getSetting(strings[81]) != null) {
            this.showHeader = new Boolean(this.settings.getSetting(strings[81]));
            this.settings.setShowHeader(this.showHeader);
        }

        if (this.settings.getSetting(strings[109]) != null) {
            // Height, width, dialog width and divider location have no fallback, so a non-numeric
            // setting throws NumberFormatException out of this method.
            this.height = (new Integer(this.settings.getSetting(strings[109]))).intValue();
            this.settings.setHeight(this.height);
        }

        if (this.settings.getSetting(strings[115]) != null) {
            this.width = (new Integer(this.settings.getSetting(strings[115]))).intValue();
            this.settings.setWidth(this.width);
        }

        this.startDir = this.settings.getSetting(strings[90]);
        // A non-integer value restores 1080.
        if (this.settings.getSetting(strings[66]) != null) {
            try {
                this.port = Integer.parseInt(this.settings.getSetting(strings[66]));
            } catch (Exception e) {
                this.port = 1080;
            }
        }

        this.backupDir = this.settings.getSetting(strings[107]);
        this.cacheDir = this.settings.getSetting(strings[159]);
        this.uploadDir = this.settings.getSetting(strings[111]);
        this.downloadDir = this.settings.getSetting(strings[113]);
        if (this.settings.getSetting(strings[123]) != null) {
            this.hideDots = new Boolean(this.settings.getSetting(strings[123]));
            this.settings.setHideDots(this.hideDots);
        }

        if (this.settings.getSetting(strings[105]) != null) {
            this.dualPaneMode = new Boolean(this.settings.getSetting(strings[105]));
            this.settings.setDualPaneMode(this.dualPaneMode);
        }

        if (this.settings.getSetting(strings[153]) != null) {
            this.treeOnly = new Boolean(this.settings.getSetting(strings[153]));
            this.settings.setTreeOnly(this.treeOnly);
        }

        if (this.settings.getSetting(strings[130]) != null) {
            this.remoteVisible = new Boolean(this.settings.getSetting(strings[130]));
            this.settings.setRemoteVisible(this.remoteVisible);
        }

        if (this.settings.getSetting(strings[110]) != null) {
            this.localVisible = new Boolean(this.settings.getSetting(strings[110]));
            this.settings.setLocalVisible(this.localVisible);
        }

        if (this.settings.getSetting(strings[112]) != null) {
            this.useSftp = new Boolean(this.settings.getSetting(strings[112]));
            this.settings.setUseSftp(this.useSftp);
        }

        if (this.settings.getSetting(strings[137]) != null) {
            this.allowResume = new Boolean(this.settings.getSetting(strings[137]));
            this.settings.setAllowResume(this.allowResume);
        }

        // autoSize is false when the setting is absent, and debug mode resets it to false after
        // parsing.
        if (this.settings.getSetting(strings[68]) != null) {
            this.settings.setAutoSize((new Boolean(this.settings.getSetting(strings[68]))).booleanValue());
            if (flag) {
                this.settings.setAutoSize(false);
            }
        } else {
            this.settings.setAutoSize(false);
        }

        if (this.settings.getSetting(strings[69]) != null) {
            this.dialogWidth = new Integer(this.settings.getSetting(strings[69]));
            this.settings.setDialogWidth(this.dialogWidth);
        }

        if (this.settings.getSetting(strings[127]) != null) {
            try {
                // Color.decode accepts decimal, hexadecimal with a # or 0x prefix, and octal; a
                // bad value is printed and panelBackground keeps LIGHT_GRAY.
                this.panelBackground = Color.decode(this.settings.getSetting(strings[127]));
                this.settings.setPanelBackground(this.panelBackground);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (this.settings.getSetting(strings[161]) != null) {
            this.dividerLocation = new Integer(this.settings.getSetting(strings[161]));
            this.settings.setDividerLocation(this.dividerLocation);
        }

        if (this.settings.getSetting(strings[98]) != null) {
            this.homePath = this.settings.getSetting(strings[98]);
            this.settings.setHomePath(this.homePath);
        }

        if (this.settings.getSetting(strings[114]) != null) {
            this.localeName = this.settings.getSetting(strings[114]);
            this.settings.setLocaleName(this.localeName);
        }

        if (this.settings.getSetting(strings[124]) != null) {
            this.iconPathAlt = this.settings.getSetting(strings[124]);
            this.settings.setIconPathAlt(this.iconPathAlt);
        }

        if (this.settings.getSetting(strings[89]) != null) {
            this.iconPath = this.settings.getSetting(strings[89]);
            this.settings.setIconPath(this.iconPath);
        }

        if (this.settings.getSetting(strings[70]) != null) {
            this.showFilters = new Boolean(this.settings.getSetting(strings[70]));
            this.settings.setShowFilters(this.showFilters);
        }

        if (this.settings.getSetting(strings[154]) != null) {
            this.useTreeView = new Boolean(this.settings.getSetting(strings[154]));
            this.settings.setUseTreeView(this.useTreeView);
        }

        if (this.settings.getSetting(strings[63]) != null) {
            // These write static switches, so the result applies to every instance of the class.
            enableRefresh = new Boolean(this.settings.getSetting(strings[63]));
            this.settings.setEnableRefresh(enableRefresh);
        }

        if (this.settings.getSetting(strings[106]) != null) {
            enableTransfer = new Boolean(this.settings.getSetting(strings[106]));
            this.settings.setEnableTransfer(enableTransfer);
        }

        if (this.settings.getSetting(strings[144]) != null) {
            enableProxy = new Boolean(this.settings.getSetting(strings[144]));
            this.settings.setEnableProxy(enableProxy);
        }

        if (this.settings.getSetting(strings[125]) != null) {
            enableHistory = new Boolean(this.settings.getSetting(strings[125]));
            this.settings.setEnableHistory(enableHistory);
        }

        if (this.settings.getSetting(strings[72]) != null) {
            enableCache = new Boolean(this.settings.getSetting(strings[72]));
            this.settings.setEnableCache(enableCache);
        }

        if (this.settings.getSetting(strings[86]) != null) {
            enableSort = new Boolean(this.settings.getSetting(strings[86]));
            this.settings.setEnableSort(enableSort);
        }

        if (this.settings.getSetting(strings[155]) != null) {
            enableLog = new Boolean(this.settings.getSetting(strings[155]));
            this.settings.setEnableLog(enableLog);
        }

        // Overwrites the static layoutMode and hands it to settings, whose getLayoutMode is what
        // the layout code compares against entries 14 and 6.
        if (this.settings.getSetting(strings[62]) != null) {
            layoutMode = this.settings.getSetting(strings[62]);
            this.settings.setLayoutMode(layoutMode);
        }

        if (this.settings.getSetting(strings[80]) != null) {
            this.passwordAttempts = Integer.valueOf(this.settings.getSetting(strings[80]));
            this.settings.setPasswordAttempts(this.passwordAttempts);
        }

        if (this.settings.getSetting(strings[61]) != null) {
            this.treeExpanded = new Boolean(this.settings.getSetting(strings[61]));
            this.settings.setTreeExpanded(this.treeExpanded);
        }

        if (settings.getSetting(strings[151]) != null) {
            try {
                autoConnect = Boolean.parseBoolean(settings.getSetting(strings[151]));
            } catch (Exception e) {
                autoConnect = false;
            }
        }

        disconnectSetting:
        {
            // An absent setting gives true; a present one goes through Boolean.parseBoolean, which
            // does not throw, so the result is true only for a case-insensitive true.
            if (settings.getSetting(strings[64]) != null) {
                try {
                    disconnectOnDestroy = Boolean.parseBoolean(settings.getSetting(strings[64]));
                    break disconnectSetting;
                } catch (Exception e) {
                    disconnectOnDestroy = true;
                    if (!flag) {
                        break disconnectSetting;
                    }
                }
            }
            disconnectOnDestroy = true;
        }

        // An absent or empty value becomes entry 149, the same text that resolveHomeDir recognises
        // and replaces with the system property of that name.
        localDir = settings.getSetting(strings[26]);
        if (localDir == null || localDir.equals(""))
            localDir = strings[149];
        localPath = settings.getSetting(strings[36]);
        if (localPath != null && localPath.endsWith("") && !localPath.equals(""))
            localPath = localPath.substring(0, localPath.length() - 1);
        settings.setLocalPath(localPath);
        // A parse error restores 21, but the setting is present, so the port selection in
        // setupApplet uses 21 instead of a protocol default.
        if (settings.getSetting(strings[22]) != null)
            try {
                defaultPort = Integer.parseInt(settings.getSetting(strings[22]));
            } catch (Exception e) {
                defaultPort = 21;
            }
        if (settings.getSetting(strings[39]) != null)
            try {
                passiveMode = (new Boolean(settings.getSetting(strings[39]))).booleanValue();
            } catch (Exception e) {
                passiveMode = true;
            }
        if (settings.getSetting(strings[132]) != null)
            settings.setCurrentPath(settings.getSetting(strings[132]));
        securityMode = settings.getSetting(strings[46]);
        // A bad count becomes 0, selecting the tree constructors without a count.
        if (settings.getSetting(strings[84]) != null)
            try {
                remoteFileCount = Integer.parseInt(settings.getSetting(strings[84]));
            } catch (Exception e) {
                remoteFileCount = 0;
            }
        if (settings.getSetting(strings[67]) != null) {
            cacheEnabled = Boolean.valueOf(settings.getSetting(strings[67]));
            settings.setCacheEnabled(cacheEnabled);
        }
        if (settings.getSetting(strings[134]) != null) {
            startupCheck = Boolean.valueOf(settings.getSetting(strings[134]));
            settings.setStartupCheck(startupCheck);
        }
        if (settings.getSetting(strings[88]) != null) {
            trackHistory = Boolean.valueOf(settings.getSetting(strings[88]));
            settings.setTrackHistory(trackHistory);
        }
        if (settings.getSetting(strings[118]) != null) {
            verboseLog = Boolean.valueOf(settings.getSetting(strings[118]));
            settings.setVerboseLog(verboseLog);
        }
        if (settings.getSetting(strings[1]) != null)
            bundleBase = bundleBase + "" + settings.getSetting(strings[1]);
        // Creates iconFactory, which has to exist before buildContentPanel and disableControls
        // call iconFactory.get.
        loadIconFactory();
        if (settings.getSetting(strings[87]) != null)
            try {
                // A non-integer value restores 300000, the same as DEFAULT_TIMEOUT; settings
                // receives timeout either way.
                timeout = Integer.parseInt(settings.getSetting(strings[87]));
            } catch (Exception e) {
                timeout = 300000;
            }
        settings.setTimeout(timeout);
        if (settings.getSetting(strings[142]) != null)
            try {
                keepAlive = (new Boolean(settings.getSetting(strings[142]))).booleanValue();
            } catch (Exception e) {
                keepAlive = false;
            }
        settings.setKeepAlive(keepAlive);
        // The three prompt flags default to true through getBooleanSetting when unset.
        settings.setShowUploadPrompt(settings.getBooleanSetting(strings[104], true));
        settings.setShowDownloadPrompt(settings.getBooleanSetting(strings[129], true));
        settings.setShowExitPrompt(settings.getBooleanSetting(strings[101], true));
        if (settings.getSetting(strings[108]) != null) {
            confirmOverwrite = Boolean.valueOf(settings.getSetting(strings[108]));
            settings.setConfirmOverwrite(confirmOverwrite);
        }
        if (settings.getSetting(strings[122]) != null) {
            autoPassive = Boolean.valueOf(settings.getSetting(strings[122]));
            settings.setAutoPassive(autoPassive);
        }
        if (settings.getSetting(strings[160]) != null)
            settings.setRemoteCharset(settings.getSetting(strings[160]));
        if (settings.getSetting(strings[93]) != null) {
            // The local timeout hides the field; the socket and transfer timeouts have no fallback
            // and throw on non-numeric text.
            int timeout = Integer.parseInt(settings.getSetting(strings[93]));
            settings.setSocketTimeout(timeout);
        }
        if (settings.getSetting(strings[96]) != null) {
            boolean useCache = Boolean.valueOf(settings.getSetting(strings[96]));
            settings.setUseCache(useCache);
        }
        if (settings.getSetting(strings[158]) != null) {
            String startupPath = settings.getSetting(strings[158]);
            settings.setStartupPath(startupPath);
        }
        if (settings.getSetting(strings[76]) != null) {
            boolean useLog = Boolean.valueOf(settings.getSetting(strings[76]));
            settings.setUseLog(useLog);
        }
        if (settings.getSetting(strings[99]) != null) {
            int timeout = Integer.parseInt(settings.getSetting(strings[99]));
            settings.setTransferTimeout(timeout);
        }
        if (settings.getSetting(strings[157]) != null) {
            boolean verifyCert = Boolean.valueOf(settings.getSetting(strings[157]));
            settings.setVerifyCertificate(verifyCert);
        }
        // useTls, useSsl, encoding and timezone are only stored; setupApplet forwards them to both
        // the site settings and the session.
        if (settings.getSetting(strings[92]) != null)
            useTls = Boolean.valueOf(settings.getSetting(strings[92]));
        if (settings.getSetting(strings[138]) != null)
            useSsl = Boolean.valueOf(settings.getSetting(strings[138]));
        if (settings.getSetting(strings[78]) != null)
            encoding = settings.getSetting(strings[78]);
        if (settings.getSetting(strings[91]) != null)
            timezone = settings.getSetting(strings[91]);
    }

    /**
     * Creates the Localizer with base name entry 1 and the applet parameter of that key; if
     * construction throws, it retries with base name entry 0. A second failure is printed, leaves
     * iconFactory null, and settings receives no messages object.
     */
    private void loadIconFactory() {
        try {
            this.iconFactory = new Localizer(this, strings[1], this.getParameter(strings[1]));
            this.settings.setMessages(iconFactory);
        } catch (Exception e) {
            try {
                this.iconFactory = new Localizer(this, strings[0], this.getParameter(strings[1]));
                this.settings.setMessages(iconFactory);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

    }

    /**
     * Returns size + 1 bytes with slot 0 left zero and the stream's next size bytes in slots 1 to
     * size; an end-of-stream -1 is stored as the byte 0xFF. In debug mode only slot 1 is filled.
     * For size 1 the result is {0, b}.
     */
    public static byte[] readBytes(int size, InputStream inputStream) throws IOException {
        boolean flag = FtpBrowser.debugMode;
        byte[] data = new byte[size + 1];

        for(int i = 0; i < size; ++i) {
            data[i + 1] = (byte)inputStream.read();
            if (flag) {
                break;
            }
        }

        return data;
    }

    /**
     * When the unsigned first byte of data lies in 161 to 254 or in 33 to 126, one more byte is
     * read and the pair is decoded with the charset named by entry 234; otherwise all of data is
     * decoded with it. For data[0] = 0xB0 and a next byte 0xA1, the two bytes 0xB0, 0xA1 are
     * decoded. Any exception, including an empty data array, falls back to the platform default
     * charset.
     */
    public static String readEncodedString(byte[] data, InputStream inputStream) {
        byte[] secondPart = null;
        Object result = null;

        try {
            int i = data[0] & 255;
            if (i >= 161 && i <= 254) {
                secondPart = readBytes(1, inputStream);
            } else if (i >= 33 && i <= 126) {
                secondPart = readBytes(1, inputStream);
            }

            if (secondPart != null) {
                secondPart[0] = data[0];
                result = new String(secondPart, strings[234]);
            } else {
                result = new String(data, strings[234]);
            }
        } catch (Exception e) {
            result = new String(data);
        }

        return (String)result;
    }

    /**
     * Turns a configured localDir token into a path, then trims it with fixDirectory. The OS name
     * picks the entry 182 branch, the entry 248 branch or the generic one. In the first two,
     * tokens 242 and 247 become the property named by entry 149, then the separator property at
     * entry 243, then a folder name, falling back to the entry 149 property alone when that folder
     * does not exist; token 149 becomes that property itself.
     */
    private void resolveHomeDir() {
        boolean flag = FtpBrowser.debugMode;
        if (localDir != null) {
            String os = System.getProperty(strings[244]).toLowerCase();
            resolve:
            {
                if (os != null && os.startsWith(strings[182])) {
                    if (localDir.equals(strings[242])) {
                        try {
                            localDir = System.getProperty(strings[149]) + System.getProperty(strings[243]) + settings.localize(strings[246]);
                            File file = new File(localDir);
                            // Only this branch prints the candidate path before checking whether
                            // it exists.
                            System.out.println(file.getAbsolutePath() + " " + settings.localize(strings[246]));
                            if (!file.exists()) {
                                localDir = System.getProperty(strings[149]);
                            }
                            break resolve;
                        } catch (Exception e) {
                            localDir = System.getProperty(strings[149]);
                            if (!flag) {
                                break resolve;
                            }
                        }
                    }

                    if (localDir.equals(strings[149])) {
                        localDir = System.getProperty(strings[149]);
                        if (!flag) {
                            break resolve;
                        }
                    }

                    // In the entry 182 branch, a value that is none of tokens 242, 149 and 247
                    // ends resolution here, unchanged, without reaching later branches.
                    if (!localDir.equals(strings[247])) {
                        break resolve;
                    }

                    try {
                        localDir = System.getProperty(strings[149]) + System.getProperty(strings[243]) + settings.localize(strings[245]);
                        if (!new File(localDir).exists()) {
                            localDir = System.getProperty(strings[149]);
                        }
                        break resolve;
                    } catch (Exception e) {
                        localDir = System.getProperty(strings[149]);
                        if (!flag) {
                            break resolve;
                        }
                    }
                }

                if (os != null && os.startsWith(strings[248])) {
                    if (localDir.equals(strings[242])) {
                        try {
                            // Unlike the other branches, this one appends entry 246 without
                            // passing it through settings.localize.
                            localDir = System.getProperty(strings[149]) + System.getProperty(strings[243]) + strings[246];
                            if (!new File(localDir).exists()) {
                                localDir = System.getProperty(strings[149]);
                            }
                            break resolve;
                        } catch (Exception e) {
                            localDir = System.getProperty(strings[149]);
                            if (!flag) {
                                break resolve;
                            }
                        }
                    }

                    if (localDir.equals(strings[149])) {
                        localDir = System.getProperty(strings[149]);
                        if (!flag) {
                            break resolve;
                        }
                    }

                    if (!localDir.equals(strings[247])) {
                        break resolve;
                    }

                    try {
                        localDir = System.getProperty(strings[149]) + System.getProperty(strings[243]) + settings.localize(strings[245]);
                        if (!new File(localDir).exists()) {
                            localDir = System.getProperty(strings[149]);
                        }
                        break resolve;
                    } catch (Exception e) {
                        localDir = System.getProperty(strings[149]);
                        if (!flag) {
                            break resolve;
                        }
                    }
                }

                if (localDir.equals(strings[242])) {
                    // In the generic branch token 242 clears localDir, which later makes
                    // setupApplet fall back to getUserHomeDir.
                    localDir = null;
                    if (!flag) {
                        break resolve;
                    }
                }

                if (localDir.equals(strings[149])) {
                    localDir = System.getProperty(strings[149]);
                    if (!flag) {
                        break resolve;
                    }
                }

                if (localDir.equals(strings[247])) {
                    try {
                        localDir = System.getProperty(strings[149]) + System.getProperty(strings[243]) + settings.localize(strings[245]);
                        if (!new File(localDir).exists()) {
                            localDir = System.getProperty(strings[149]);
                        }
                    } catch (Exception e) {
                        localDir = System.getProperty(strings[149]);
                    }
                }
            }

            // Trimming runs for every non-null starting value, after resolution.
            fixDirectory(os);
        }

    }

    /**
     * Drops a trailing character from localDir when the first condition holds; for an OS name
     * starting with entry 182, trimDriveSuffix decides instead, so a two-character value can be
     * extended rather than shortened. A null localDir is left as is.
     */
    private void fixDirectory(String os) {
        if (localDir != null && localDir.length() > 1 && (localDir.endsWith("") || localDir.endsWith("")) || os != null && os.startsWith(strings[182]) && localDir != null && localDir.length() == 2 && localDir.endsWith("")) {
            if (os != null && os.startsWith(strings[182])) {
                trimDriveSuffix();
                if (!FtpBrowser.debugMode) {
                    return;
                }
            }

            localDir = localDir.substring(0, localDir.length() - 1);
        }

    }

    /**
     * A two-character value gets a suffix appended; a value longer than three characters whose
     * second-to-last character is not a colon loses its last character. For a:/bc/ (length 6,
     * charAt(4) is c) the result is a:/bc, and a three-character value is left alone.
     */
    private void trimDriveSuffix() {
        if (localDir.length() == 2 && localDir.endsWith("")) {
            localDir = localDir + "";
            if (!FtpBrowser.debugMode) {
                return;
            }
        }

        if (localDir.length() > 3 && localDir.charAt(localDir.length() - 2) != ':') {
            localDir = localDir.substring(0, localDir.length() - 1);
        }

    }

    /**
     * For input shorter than two characters the single character is XORed with 115; longer input
     * is returned unchanged as its char array.
     */
    private static char[] encodeChars(String text) {
        char[] result = text.toCharArray();
        if (result.length < 2) {
            result[0] = (char)(result[0] ^ 115);
        }

        return result;
    }

    // Reverses the rotating XOR applied to the entries of the string table.
    private static String decodeChars(char[] encoded) {
        int i = 0;
        int len = encoded.length;
        char[] data = encoded;

        // The key repeats every five positions, chosen by i % 5, so position 7 uses the case-2 key
        // 48. The array passed in is changed in place, and the result is interned, so equal table
        // entries share one String instance.
        for(int end = len; i < end; ++i) {
            int key;
            switch(i % 5) {
                case 0:
                    key = 7;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 80;
                    break;
                default:
                    key = 115;
            }

            data[i] ^= key;
        }

        return (new String(data)).intern();
    }
}
