/*
 * Gathers the constants the management console shares: XML namespaces, element and attribute names
 * of the framework xconf files, parameter keys, process and service identifiers, configuration
 * file names, and default values. Every member is a field of an interface, so each is implicitly
 * public, static and final, and code can read it as ConfigurationConst.NAME or unqualified from
 * any implementing class. The literal String, int and boolean members are compile-time constants
 * that the Java compiler copies into the classes that use them. A changed value therefore takes
 * effect there only after those classes are recompiled. LOG_LEVEL_LIST is the only member that is
 * not such a constant.
 */
package com.pelvonia.asteria.mc.webapi;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Asteria Management Console Configuration File 상수 모음.
 */
public interface ConfigurationConst {

	/**
	 * The two namespace values differ only in their last path segment; they are plain strings, not
	 * java.net.URI objects, so nothing checks their syntax.
	 */
	public static final String NS_URI = "http://www.pelvonia.com/asteria/framework";
	public static final String NS_FLOW_ENGINE = "http://www.pelvonia.com/asteria/flowengine";

	/**
	 * Declared without static, yet as an interface field it is still static and final like its
	 * neighbours; the same holds for the LOG_LEVEL_ strings below.
	 */
	public final int DEFAULT_PORT_RANGE = 20000;

	public final String LOG_LEVEL_FATAL = "fatal";

	public final String LOG_LEVEL_ERROR = "error";

	public final String LOG_LEVEL_WARN = "warn";

	public final String LOG_LEVEL_INFO = "info";

	public final String LOG_LEVEL_DEBUG = "debug";

	/**
	 * Holds the five level strings in order from fatal to debug, so indexOf gives a level's
	 * position, e.g. indexOf(LOG_LEVEL_WARN) is 2. The wrapper is unmodifiable, so add, remove or
	 * set throws UnsupportedOperationException. contains is case-sensitive, so "WARN" is not
	 * found.
	 */
	public static final List<String> LOG_LEVEL_LIST = Collections.unmodifiableList(Arrays.asList(LOG_LEVEL_FATAL, LOG_LEVEL_ERROR, LOG_LEVEL_WARN, LOG_LEVEL_INFO, LOG_LEVEL_DEBUG));

	/** FlowExecByURL 연동 flowexec */
	public static final String PATH_FLOWEXEC = "/flowexec";

	/** ASFRAMEWORK XCONF */
	public static final String ELEMENT_PROCESSES = "processes";
	public static final String ELEMENT_PROCESS = "process";
	public static final String ELEMENT_FRAMEWORK = "framework";
	public static final String ELEMENT_ACCEPTER = "accepter";
	public static final String ELEMENT_WORKER = "worker";
	public static final String ELEMENT_PARAM = "param";
	public static final String ELEMENT_HOSTS = "hosts";
	public static final String ELEMENT_HOST = "host";
	public static final String ELEMENT_CONTEXT = "context";
	public static final String ELEMENT_NOTIFY = "notify";
	public static final String ELEMENT_MAIL = "mail";
	public static final String ELEMENT_CATEGORY = "category";
	/**
	 * Unlike the lower-case element names around them, the proxy element names keep mixed case,
	 * and XML names are case-sensitive, so they must be written exactly as here.
	 */
	public static final String ELEMENT_PROXY = "ASProxies";
	public static final String ELEMENT_HTTP_PROXY = "HTTPProxy";
	public static final String ELEMENT_HTTPS_PROXY = "HTTPSProxy";
	public static final String ELEMENT_APPENDER = "appender";
	public static final String ELEMENT_GROUP = "group";
	public static final String ELEMENT_CONTROL = "control";
	public static final String ELEMENT_LOG_SERVER = "logserver";
	public static final String ATTRIBUTE_ADMIN_PORT = "adminport";
	public static final String ELEMENT_STANDALONE = "standalone";
	public static final String ELEMENT_STRUCT = "Struct";
	public static final String ATTRIBUTE_URL = "url";
	public static final String ATTR_SERVICEID = "serviceid";
	/**
	 * ATTR_ID and ATTR_ENABLE hold the same text as ATTRIBUTE_ID and ATTRIBUTE_ENABLE further
	 * down, so either constant matches the same attribute and equals cannot tell them apart.
	 */
	public static final String ATTR_ID = "id";
	public static final String ATTR_ENABLE = "enable";
	public static final String ATTR_CONF = "conf";
	public static final String ATTR_EXTERNAL = "external";
	public static final String ATTR_OPTIONS = "options";

	/**
	 * The enable attribute uses these two words rather than true and false; Boolean.parseBoolean
	 * would read both "on" and "off" as false.
	 */
	public static final String ENABLE_ON = "on";
	public static final String ENABLE_OFF = "off";

	/**
	 * Prefixes are digit strings, not numbers, so leading zeros are kept: "01" stored as an int
	 * would become 1. They run from two to four characters, and each PREFIX_ constant has a
	 * SERVICE_NAME_ constant with the same suffix.
	 */
	public static final String PREFIX_AAC = "01";
	public static final String PREFIX_MC = "0201";
	public static final String PREFIX_MCAPI = "0202";
	public static final String PREFIX_INTERNAL_DATA_STORAGE = "03";
	public static final String PREFIX_FLOW_SERVICE = "05";
	public static final String PREFIX_SCHEDULER = "06";
	public static final String PREFIX_FTP_SERVICE = "07";
	public static final String PREFIX_TOMCAT = "08";

	/**
	 * The dot is part of the suffix, so a base name is joined directly, e.g. "main" + SUFFIX_AMX
	 * gives "main.amx".
	 */
	public static final String SUFFIX_AMX = ".amx";

	/**
	 * There are nine service names but eight prefixes; SERVICE_NAME_MC2 is the one without a
	 * PREFIX_ partner.
	 */
	public static final String SERVICE_NAME_AAC = "AccessControl";
	public static final String SERVICE_NAME_MC = "ManagementConsoleLegacy";
	public static final String SERVICE_NAME_MC2 = "ManagementConsole";
	public static final String SERVICE_NAME_MCAPI = "ManagementConsoleAPI";
	public static final String SERVICE_NAME_INTERNAL_DATA_STORAGE = "InternalDataStorage";
	public static final String SERVICE_NAME_FLOW_SERVICE = "FlowService";
	public static final String SERVICE_NAME_SCHEDULER = "Scheduler";
	public static final String SERVICE_NAME_FTP_SERVICE = "FtpService";
	public static final String SERVICE_NAME_TOMCAT = "Tomcat";

	/**
	 * Keys in this block are upper-case words, except the first, which is a dotted lower-case name
	 * like the socket keys below; String.equals is case-sensitive, so a lookup must use the exact
	 * spelling.
	 */
	public final static String IFX_PARAM_SOCKET_OPTION = "processor.socket.option.disabled";
	public final static String IFX_PARAM_ENGINE_CACHE_SIZE = "PROJECT_CACHE_SIZE";
	public final static String IFX_PARAM_ENGINE_SESSION_TIME_OUT = "SESSION_TIMEOUT";
	public final static String IFX_PARAM_ENGINE_CONNECTION_POOL_SIZE = "CONNECTION_POOL_SIZE";
	public final static String IFX_PARAM_ENGINE_CONNECTION_POOL_TIME = "CONNECTION_POOL_TIME";
	public final static String IFX_PARAM_ENGINE_CONNECTION_REUSE_COUNT = "CONNECTION_REUSE_COUNT";
	public final static String IFX_PARAM_ENGINE_AAC_CACHE_TIME = "AAC_CACHE_TIME";
	public final static String IFX_PARAM_ENGINE_DTD_FILE_PATH = "DTD_FILE_PATH";
	public final static String IFX_PARAM_ENGINE_JDBC_DRIVER = "JDBC_FORWARD_ONLY";
	public final static String IFX_PARAM_ENGINE_RECOVERY_INTERVAL = "RECOVERY_INTERVAL";
	public final static String IFX_PARAM_ENGINE_RECOVERY_RETRY_COUNT = "RECOVERY_RETRY_COUNT";
	public final static String IFX_PARAM_ENGINE_RECOVERY_MAIL_NOTIFY = "RECOVERY_MAIL_NOTIFY";
	public final static String IFX_PARAM_ENGINE_USER_NAME = "USERNAME";
	public final static String IFX_PARAM_ENGINE_PASSWORD = "PASSWORD";
	public final static String IFX_PARAM_ENGINE_SOAP_URL = "SOAP_URL";
	
	/**
	 * The dotted names (processor.socket.timeout) and single words (backlog, dump) are all
	 * distinct keys; dump and dump.directory in particular are two separate entries, not one
	 * nested value.
	 */
	public final static String IFX_PARAM_SOCKET_TIME_OUT = "processor.socket.timeout";
	public final static String IFX_PARAM_REQUEST_LINE_MAX_SIZE = "requestline.maxsize";
	public final static String IFX_PARAM_HEADERS_MAX_SIZE = "headers.maxsize";
	public final static String IFX_PARAM_BACKLOG = "backlog";
	public final static String IFX_PARAM_RECEIVER_BUFFER_SIZE = "processor.socket.receivebuffersize";
	public final static String IFX_PARAM_DUMP_ENABLE = "dump";
	public final static String IFX_PARAM_DUMP_DIRECTORY = "dump.directory";

	public final static String IFX_PARAM_CLIENT_AUTH = "clientauth";
	public final static String IFX_PARAM_NOT_VALID_YET_CLIENT = "acceptnotvalidyetclient";
	public final static String IFX_PARAM_EXPIRED_CLIENT = "acceptexpiredclient";
	
	public final static String IFX_PARAM_DEBUG_LOG = "ssl.debuglog";
	
	public final static String PARAM_CONFIG = "config";
	public final static String IFX_PARAM_PORT = "port";
	
	public final static String PARAM_SUPPORT_USERS = "SUPPORT_USERS";

	
	/**
	 * Process identifiers. The three FlowService-Engine ids share a prefix, so
	 * startsWith(FLOW_SERVICE_ENGINE) also matches FLOW_SERVICE_ENGINE_PARALLEL and
	 * FLOW_SERVICE_ENGINE_HIGH_PRIORITY, while equals keeps them apart.
	 */
	public final static String MC_HTTPD = "MC-HTTPD";
	public final static String FLOW_SERVICE_HTTPD = "FlowService-HTTPD";
	public final static String FLOW_SERVICE_HTTPS = "FlowService-SSL";
	public final static String FLOW_SERVICE_AJP = "FlowService-AJP";
	public final static String FLOW_SERVICE_ADMIN = "Admin-HTTPD";
	public final static String FLOW_SERVICE_ENGINE = "FlowService-Engine";
	public final static String FLOW_SERVICE_ENGINE_PARALLEL = "FlowService-Engine-Parallel";
	public final static String FLOW_SERVICE_ENGINE_HIGH_PRIORITY = "FlowService-Engine-HighPriority";
	
	public final static String FTP_SERVICE_PROCESS_ID = "FTPService-FTPD";
	
	/**
	 * These hold bare file names with no directory part, so they must be combined with a folder
	 * before use; note that FILE_NAME_XCONF_API holds mclog.xconf.
	 */
	public final static String FILE_NAME_XCONF_FTP = "ftpconfig.xconf";
	public final static String FILE_NAME_XCONF_ASMON = "asmon.xconf";
	
	public final static String FILE_NAME_PROPERTIES_SYSTEM_MAIL = "sysmail.properties";
	
	public final static String FILE_NAME_XCONF_ASFLOG = "asflog.xconf";
	public final static String FILE_NAME_XCONF_ASMONLOG = "asmonlog.xconf";
	public final static String FILE_NAME_XCONF_FLOWSERVICE_LOG_SETTING = "flowservicelogsetting.xconf";
	public final static String FILE_NAME_XCONF_FTP_LOG_SETTING = "ftpservicelogsetting.xconf";
	public final static String FILE_NAME_XCONF_PROXY = "asproxies.xconf";
	public final static String FILE_NAME_XCONF_MAINTENANCE = "maintenance.xconf";
	public final static String FILE_NAME_XCONF_API = "mclog.xconf";
	
	public static final String FILE_NAME_MCSETTINGS_XCONF = "mcsettings.xconf";
	
	public static final String FILE_NAME_ASCONNECTIONS_XCONF = "asconnections.xconf";

	// FTP, FLOW SERVICE 내/외부 식별자
	public static final String XCONF_SERVICE_ID_FLOW = "flowservice";
	/**
	 * These ids are lower-case single words. Compare them with equals: flowservice differs from
	 * the FlowService spelling in SERVICE_NAME_FLOW_SERVICE, so a case-sensitive match between the
	 * two fails.
	 */
	public static final String XCONF_SERVICE_ID_FTP = "ftpservice";

	//	ftpconfig.xconf
	public static final String XCONF_FTP_ROOT_ELEMENT = "FTPConfiguration";
	/**
	 * Element names of ftpconfig.xconf use upper camel case, unlike the lower-case names of the
	 * framework xconf above.
	 */
	public static final String XCONF_FTP_IDLE_TIME_OUT = "IdleTimeout";
	public static final String XCONF_FTP_MAX_CONNECTIONS = "MaximumConnections";
	public static final String XCONF_FTP_ALLOW_ANONYMOUS_LOGIN = "AllowAnonymousLogin";
	public static final String XCONF_FTP_MAX_ANONYMOUS_CONNECTIONS = "MaximumAnonymousConnections";
	public static final String XCONF_FTP_DEFAULT_GROUP = "DefaultGroup";
	public static final String XCONF_FTP_ANONYMOUS_HOME = "AnonymousHome";
	public static final String XCONF_FTP_ACTIVE_SOURCE_PORT = "ActiveSourcePort";
	public static final String XCONF_FTP_PASSIVE_LISTEN_PORT_LOW = "PassiveListenPortLow";
	public static final String XCONF_FTP_PASSIVE_LISTEN_PORT_HIGH = "PassiveListenPortHigh";
	public static final String XCONF_FTP_NOTIFICATION_RETRY_COUNT = "NotificationRetryCount";
	public static final String XCONF_FTP_NOTIFICATION_TIMEOUT = "NotificationTimeout";
	public static final String XCONF_FTP_VIRTUAL_ROOT = "VirtualRootDirectoryName";

	//  asmon.xconf
	public static final String XCONF_NOTIFICATION_ENABLED = "mailNotificationEnabled";
	/**
	 * Several asmon.xconf keys share text with other groups. host equals ELEMENT_HOST, and port
	 * equals IFX_PARAM_PORT and ATTRIBUTE_PORT, so the strings are interchangeable and the choice
	 * of constant only shows intent.
	 */
	public static final String XCONF_NOTIFICATION_HOST = "host";
	public static final String XCONF_NOTIFICATION_SSL_TYPE = "sslType";
	public static final String XCONF_NOTIFICATION_PORT = "port";
	public static final String XCONF_NOTIFICATION_FROM = "from";
	public static final String XCONF_NOTIFICATION_TO = "to";
	public static final String XCONF_NOTIFICATION_SUBJECT = "subject";
	public static final String XCONF_NOTIFICATION_ENCODING = "encoding";
	public static final String XCONF_NOTIFICATION_TIMEOUT = "timeout";
	public static final String XCONF_NOTIFICATION_AUTH = "auth";
	public static final String XCONF_NOTIFICATION_POPHOST = "pophost";
	public static final String XCONF_NOTIFICATION_POP_SSL_TYPE = "popSslType";
	public static final String XCONF_NOTIFICATION_APOP = "apop";
	public static final String XCONF_NOTIFICATION_USER = "user";
	public static final String XCONF_NOTIFICATION_PASSWORD = "password";
	public static final String XCONF_NOTIFICATION_POPPORT = "popport";
	public static final String XCONF_NOTIFICATION_INTERVAL = "interval";	
	public static final String XCONF_NOTIFICATION_SMTP_AUTH_TYPE = "smtpauthtype";
	/**
	 * ServerId and ServerName use upper camel case, while the notification keys around them are
	 * lower case.
	 */
	public static final String XCONF_SERVER_SERVER_ID = "ServerId";
	public static final String XCONF_SERVER_SERVER_NAME = "ServerName";
	public static final String XCONF_NOTIFICATION_PROTOCOL = "protocol";
	public static final String XCONF_NOTIFICATION_POPPROTOCOL = "popprotocol";	
	/**
	 * These are text values, while the DEFAULT_NOTIFICATION_SMTP_OVER_SSL and
	 * DEFAULT_NOTIFICATION_START_TLS flags below are booleans, so the two kinds cannot be compared
	 * directly.
	 */
	public static final String VALUE_NOTIFICATION_SMTP_OVER_SSL = "default";
	public static final String VALUE_NOTIFICATION_START_TLS = "starttls";
	/**
	 * The POP value contains spaces and mixed case, so it must be stored and compared as the whole
	 * string.
	 */
	public static final String VALUE_NOTIFICATION_TYPE_POP3 = "POP before SMTP";
	public static final String VALUE_NOTIFICATION_TYPE_SMTP = "SMTP";
	public static final String VALUE_NOTIFICATION_TYPE_NONE = "NONE";	
	public static final String VALUE_NOTIFICATION_SMTP_TYPE_PLAIN = "plain";
	public static final String VALUE_NOTIFICATION_SMTP_MD5 = "cram-md5";
	public static final String VALUE_NOTIFICATION_PROTOCOL_SMTP = "smtp";
	public static final String VALUE_NOTIFICATION_PROTOCOL_SMTPS = "smtps";
	public static final String VALUE_NOTIFICATION_POPPROTOCOL = "pops";	
	
	//	asproxies.xconf	
	public static final String ATTRIBUTE_MAX = "max";
	public static final String ATTRIBUTE_POOL = "pool";
	public static final String ATTRIBUTE_WARN_QUEUE_SIZE = "warnqueuesize";
	public static final String ATTRIBUTE_QUEUE_SIZE = "queuesize";
	/**
	 * ATTRIBUTE_ID and ATTRIBUTE_ENABLE repeat ATTR_ID and ATTR_ENABLE. ATTRIBUTE_TIMEOUT,
	 * ATTRIBUTE_PORT, ATTRIBUTE_FROM, ATTRIBUTE_TO, ATTRIBUTE_SUBJECT and ATTRIBUTE_ENCODING
	 * repeat the asmon.xconf notification keys of the same words.
	 */
	public static final String ATTRIBUTE_ID = "id";
	public static final String ATTRIBUTE_TIMEOUT = "timeout";
	public static final String ATTRIBUTE_NAME = "name";
	public static final String ATTRIBUTE_ENABLE = "enable";
	public static final String ATTRIBUTE_DENY = "deny";
	public static final String ATTRIBUTE_ALLOW = "allow";
	public static final String ATTRIBUTE_PATH = "path";
	public static final String ATTRIBUTE_CLASS = "class";
	public static final String ATTRIBUTE_DOC_ROOT = "docRoot";
	public static final String ATTRIBUTE_BODY_SIZE = "bodysize";
	public static final String ATTRIBUTE_SERVER = "server";
	public static final String ATTRIBUTE_PORT = "port";
	public static final String ATTRIBUTE_FROM = "from";	
	public static final String ATTRIBUTE_ENCODING = "encoding";
	public static final String ATTRIBUTE_TO = "to";
	public static final String ATTRIBUTE_SUBJECT = "subject";
	public static final String ATTRIBUTE_PROPERTIES = "properties";
	public static final String ATTRIBUTE_PRIORITY = "priority";
	public static final String ATTRIBUTE_HOST_NAME = "hostname";
	public static final String ATTRIBUTE_AUTH_REALM = "authRealm";
	public static final String ATTRIBUTE_AUTH_USER_NAME = "authUsername";
	public static final String ATTRIBUTE_AUTH_PASSWORD = "authPassword";

	// FLOW EXEC
	public static final String CLASS_FLOWEXEC = "com.pelvonia.asteria.flowengine2.ashttpd.FlowExecByURLForOld";
	/**
	 * A relative path with no leading slash, unlike PATH_FLOWEXEC, so its meaning depends on the
	 * base directory it is resolved against.
	 */
	public static final String DOC_ROOT_FLOWEXEC = "services/flowservice/htdocs/FlowService";
	/**
	 * Kept as a String rather than an int, so it must be parsed before arithmetic, e.g.
	 * Integer.parseInt(BODY_SIZE) gives 1048576, which is 1024 × 1024.
	 */
	public static final String BODY_SIZE = "1048576";
	
	public final static int DEFAULT_QUEUE_SIZE = 64;
	public final static int DEFAULT_ENGINE_RECOVERY_INTERVAL = 300;
	public final static int DEFAULT_ENGINE_RECOVERY_RETRY_COUNT = 3;

	/**
	 * 20 is the standard FTP active-mode data port.
	 */
	public final static int DEFAULT_FTP_ACTIVE_SOURCE_PORT = 20;
	public final static int DEFAULT_FTP_PASSIVE_LISTEN_PORT_LOW = 0;
	public final static int DEFAULT_FTP_PASSIVE_LISTEN_PORT_HIGH = 0;
	public final static int DEFAULT_FTP_IDLE_TIMEOUT = 300;
	public final static int DEFAULT_FTP_MAX_CONNECTIONS = 100;
	public final static String DEFAULT_FTP_DOMAIN_NAME = "/";
	public final static boolean DEFAULT_FTP_ALLOW_ANONYMOUS = false;
	public final static String DEFAULT_FTP_ANONYMOUS_HOME = "home/anonftp";
	public final static int DEFAULT_FTP_ANONYMOUS_CONNECTION_COUNT = 10;
	public final static String DEFAULT_FTP_VIRTUAL_ROOT = "";
	
	/**
	 * A single slash used to join parts, e.g. "a" + SEPERATOR_LOG + "b" gives "a/b".
	 */
	public static final String SEPERATOR_LOG = "/";
	
	public static final boolean DEFAULT_NOTIFICATION_SMTP_OVER_SSL = false;
	public static final boolean DEFAULT_NOTIFICATION_START_TLS = false;
	/**
	 * 25 here and 110 below are the standard SMTP and POP3 ports.
	 */
	public static final int DEFAULT_NOTIFICATION_PORT = 25;
	public static final String DEFAULT_NOTIFICATION_SUBJECT = "!!!Flow Service Notification !!!";
	public static final String DEFAULT_NOTIFICATION_ENCODING = "utf-8";
	public static final int DEFAULT_NOTIFICATION_TIME_OUT = 60;
	/**
	 * Equal in text to VALUE_NOTIFICATION_TYPE_NONE, so this default compares equal to that value.
	 */
	public static final String DEFAULT_NOTIFICATION_AUTHENTICATION_TYPE = "NONE";
	public static final boolean DEFAULT_NOTIFICATION_POP_OVER_SSL = false;
	public static final boolean DEFAULT_NOTIFICATION_START_TLS_FOR_POP = false;
	public static final int DEFAULT_NOTIFICATION_POP3_PORT = 110;
	public static final boolean DEFAULT_NOTIFICATION_APOP = true;
	public static final int DEFAULT_NOTIFICATION_POP3_INTERVAL = 5;
	/**
	 * Equal in text to VALUE_NOTIFICATION_SMTP_TYPE_PLAIN, so this default compares equal to that
	 * value.
	 */
	public static final String DEFAULT_NOTIFICATION_SMTP_AUTHENTICATION = "plain";
	public static final String DEFAULT_NOTIFICATION_COMMENT = "System mail settings";	
}
