package com.pelvonia.asteria.asftp;

import com.pelvonia.asteria.config.Configuration;
import com.pelvonia.asteria.config.ConfigurationBuildException;
import com.pelvonia.asteria.config.ConfigurationException;
import com.pelvonia.asteria.config.ConfigurationParseException;
import com.pelvonia.asteria.iframework.res.ResourceManager;
import com.pelvonia.asteria.util.XmlUtility;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stores and reads configuration for FTP service
 * 
 * 
 */
public class FtpConfiguration extends Configuration {

	/**
	 * These defaults hold until a read succeeds. A read only overwrites fields whose element is
	 * present, so absent elements keep their previous value.
	 */
	private int		idleTimeout					= 300;
	private int		maximumConnections			= 100;
	private boolean allowAnonymousLogin			= false;
	private int		maximumAnonymousLogins		= 0;
	private String	defaultGroup				= null;
	private String	anonymousHome;
	private int		activeSourcePort			= 20;
	private int		passiveListenPortLow		= 0;
	private int		passiveListenPortHigh		= 0;
	private int		notificationRetryCount		= 1;
	/**
	 * 60 * 1000 = 60000. The value is passed unchanged to the HTTP client's timeout.
	 */
	private int		notificationTimeout			= 60 * 1000;
	private String	virtualRoot					= "";

	private String	_confFileName;
	/**
	 * Zero means the first getter call reads the resource whenever its modification time is above
	 * 0.
	 */
	private long	lastRead					= 0;

	private static final String	ROOT_ELEMENT					= "FTPConfiguration";

	private static final String	IDLE_TIMEOUT					= "IdleTimeout";
	private static final String	MAX_CONNECTIONS					= "MaximumConnections";
	private static final String	ALLOW_ANONYMOUS_LOGIN			= "AllowAnonymousLogin";
	private static final String	MAX_ANONYMOUS_CONNECTIONS		= "MaximumAnonymousConnections";
	private static final String	DEFAULT_GROUP					= "DefaultGroup";
	private static final String	ANONYMOUS_HOME					= "AnonymousHome";
	private static final String	ACTIVE_SOURCE_PORT				= "ActiveSourcePort";
	private static final String	PASSIVE_LISTEN_PORT_LOW			= "PassiveListenPortLow";
	private static final String	PASSIVE_LISTEN_PORT_HIGH		= "PassiveListenPortHigh";
	private static final String NOTIFICATION_RETRY_COUNT		= "NotificationRetryCount";
	private static final String NOTIFICATION_TIMEOUT			= "NotificationTimeout";
	private static final String VIRTUAL_ROOT					= "VirtualRootDirectoryName";

	private static final int	DEFAULT_IDLE_TIMEOUT			= 300;
	private static final int	DEFAULT_MAX_CONNECTIONS			= 100;
	private static final int	DEFAULT_ACTIVE_SOURCE_PORT		= 20;
	private static final int	DEFAULT_PASSIVE_LISTEN_PORT_LOW	= 0;
	private static final int	DEFAULT_PASSIVE_LISTEN_PORT_HIGH= 0;
	
	private static final String SERVICE_NAME               = "ftpservice";	
	private static final String CONF_RESOURCE_NAME         = "FLOW_CONF_FTP_SERVICE_XCONF";	
	
	
	public FtpConfiguration() {
		super();

	}

	/* (non-Javadoc)
	 * @see com.pelvonia.asteria.config.Configuration#build(org.w3c.dom.Document)
	 */
	protected void build(Document doc) throws ConfigurationBuildException {
		// Writes the same element names that parse accepts, under a single FTPConfiguration root.
		Element root = doc.createElement(ROOT_ELEMENT);
		doc.appendChild(root);

		buildGlobalConfiguration(root);
	}

/**
 * <p>Заполнить элемент <code>elem</code> значениями настроек, заданных в данном объекте.</p>
 * <p>Для каждого заданного свойства добавляется подэлемент с его значением.</p>
 *
 * @param elem корневой элемент DOM, в который добавляются свойства.
 *
 */
	private void buildGlobalConfiguration(Element elem) {
		// Null fields such as defaultGroup or anonymousHome produce no element. An empty
		// virtualRoot still produces an empty element.
		appendValueTag(IDLE_TIMEOUT, Integer.toString(idleTimeout), elem);
		appendValueTag(MAX_CONNECTIONS, Integer.toString(maximumConnections), elem);
		appendValueTag(ALLOW_ANONYMOUS_LOGIN, new Boolean(allowAnonymousLogin).toString(), elem);
		appendValueTag(MAX_ANONYMOUS_CONNECTIONS, Integer.toString(maximumAnonymousLogins), elem);
		appendValueTag(DEFAULT_GROUP, defaultGroup, elem);
		appendValueTag(ANONYMOUS_HOME, anonymousHome, elem);
		appendValueTag(ACTIVE_SOURCE_PORT, Integer.toString(activeSourcePort), elem);
		appendValueTag(PASSIVE_LISTEN_PORT_LOW, Integer.toString(passiveListenPortLow), elem);
		appendValueTag(PASSIVE_LISTEN_PORT_HIGH, Integer.toString(passiveListenPortHigh), elem);
		appendValueTag(NOTIFICATION_RETRY_COUNT, Integer.toString(notificationRetryCount), elem);
		appendValueTag(NOTIFICATION_TIMEOUT, Integer.toString(notificationTimeout), elem);
		appendValueTag(VIRTUAL_ROOT, virtualRoot, elem);
	}

	private void appendValueTag(String tagName, String value, Element parent) {
		// Skipping nulls means a later parse leaves that field at its current value.
		if (value != null) {
			Element child = XmlUtility.appendChildElement(parent, tagName);
			XmlUtility.setText(child, value);
		}
	}

	/* (non-Javadoc)
	 * @see com.pelvonia.asteria.config.Configuration#parse(org.w3c.dom.Element)
	 */
	protected boolean parse(Element root) throws ConfigurationParseException {
		try {
			// getLocalName is null for nodes built without namespace awareness. The resulting
			// exception is wrapped by the outer catch.
			String name = root.getLocalName();
			// The root name must match exactly, while child names below are matched ignoring case.
			if(!name.equals(ROOT_ELEMENT))
				throw new ConfigurationParseException("Root element [" + name + "] is invalid");
	
			NodeList children = root.getChildNodes();
			if(children == null)
				return true;
	
			for(int i = 0; i < children.getLength(); i++) {
				Node child = children.item(i);
				if(child.getNodeType() != Node.ELEMENT_NODE)
					continue;
	
				String childName = child.getLocalName();
				
				// Integer.parseInt throws NumberFormatException on a null or non-numeric text. The
				// inner catch drops that element, so "abc" leaves the field unchanged and parsing
				// continues.
				String value = XmlUtility.getText((Element)child);
				
				// Element names matching none of the tests are silently ignored. Only the last
				// occurrence of a repeated element takes effect.
				try {
					if(childName.equalsIgnoreCase(IDLE_TIMEOUT)) {
						idleTimeout = Integer.parseInt(value);
						continue;
					}
	
					if(childName.equalsIgnoreCase(MAX_CONNECTIONS)) {
						maximumConnections = Integer.parseInt(value);
						continue;
					}
	
					if(childName.equalsIgnoreCase(ALLOW_ANONYMOUS_LOGIN)) {
						// Only "true", in any case, gives true. Any other text, including a typo,
						// switches anonymous login off.
						allowAnonymousLogin = Boolean.valueOf(value).booleanValue();
						continue;
					}
					
					if(childName.equalsIgnoreCase(MAX_ANONYMOUS_CONNECTIONS)) {
						maximumAnonymousLogins = Integer.parseInt(value);
						continue;
					}
					
					if(childName.equalsIgnoreCase(DEFAULT_GROUP)) {
						defaultGroup = value;
						continue;
					}
					
					if(childName.equalsIgnoreCase(ANONYMOUS_HOME)) {
						anonymousHome = value;
						continue;
					}
					
					if(childName.equalsIgnoreCase(ACTIVE_SOURCE_PORT)) {
						activeSourcePort = Integer.parseInt(value);
						continue;
					}
	
					if(childName.equalsIgnoreCase(PASSIVE_LISTEN_PORT_LOW)) {
						passiveListenPortLow = Integer.parseInt(value);
						continue;
					}
	
					if(childName.equalsIgnoreCase(PASSIVE_LISTEN_PORT_HIGH)) {
						passiveListenPortHigh = Integer.parseInt(value);
						continue;
					}
					
					if(childName.equalsIgnoreCase(NOTIFICATION_RETRY_COUNT)) {
						notificationRetryCount = Integer.parseInt(value);
						continue;
					}
					
					if(childName.equalsIgnoreCase(NOTIFICATION_TIMEOUT)) {
						notificationTimeout = Integer.parseInt(value);
						continue;
					}
					
					if (childName.equalsIgnoreCase(VIRTUAL_ROOT)){
						// Null is stored as an empty name, the same as in the setter, so the
						// getter never returns null.
						if (value == null)
							value = "";
						virtualRoot = value;
						continue;
					}
				} catch(NumberFormatException ex) {}
			} // for (int i = 0; i < children.getLength(); i++)
	
			return true;
		} catch (Exception e) {
			// Only the exception text is kept, and the original stack trace is lost.
			throw new ConfigurationParseException("FtpConfiguration.parse() caught exception : " + e.toString());
		}
	}
	/**
	 * Перечитать настройки, если ресурс конфигурации был изменён
	 */
	private void check() {
		// Reloads only when the resource's modification time is newer than the last recorded read.
		long lastModified = ResourceManager.getInstance().getLastModified(CONF_RESOURCE_NAME);
		if(lastModified > lastRead) {
			read();
			// The time is recorded even when read() failed. A broken resource is therefore not
			// retried until it is modified again.
			lastRead = ResourceManager.getInstance().getLastModified(CONF_RESOURCE_NAME);
		}
	}

	/**
	 * Returns false and logs the error instead of throwing.
	 */
	public boolean read() {
		try {
			read(CONF_RESOURCE_NAME);
			return true;
		} catch(ConfigurationException ex) {
			ex.log();
			return false;
		}
	}

	/** Returns the allowAnonymousLogin.
	 * @return boolean
	 */
	public boolean isAllowAnonymousLogin() {
		// Every getter calls check() first, so each access queries ResourceManager and may reload
		// all fields.
		check();
		return allowAnonymousLogin;
	}

	/** Sets the allowAnonymousLogin.
	 * @param allowAnonymousLogin The allowAnonymousLogin to set
	 */
	public void setAllowAnonymousLogin(boolean allowAnonymousLogin) {
		// Setters skip check(). A value set here is overwritten by the next reload once the
		// resource changes.
		this.allowAnonymousLogin = allowAnonymousLogin;
	}

	/** Returns the idleTimeout.
	 * @return int
	 */
	public int getIdleTimeout() {
		check();
		return idleTimeout;
	}

	/** Sets the idleTimeout.
	 * @param idleTimeout The idleTimeout to set
	 */
	public void setIdleTimeout(int idleTimeout) {
		this.idleTimeout = idleTimeout;
	}

	/** Returns the maximumAnonymousLogins.
	 * @return int
	 */
	public int getMaximumAnonymousLogins() {
		check();
		return maximumAnonymousLogins;
	}

	/** Sets the maximumAnonymousLogins.
	 * @param maximumAnonymousLogins The maximumAnonymousLogins to set
	 */
	public void setMaximumAnonymousLogins(int maximumAnonymousLogins) {
		this.maximumAnonymousLogins = maximumAnonymousLogins;
	}

	/** Returns the maximumConnections.
	 * @return int
	 */
	public int getMaximumConnections() {
		check();
		return maximumConnections;
	}

	/** Sets the maximumConnections.
	 * @param maximumConnections The maximumConnections to set
	 */
	public void setMaximumConnections(int maximumConnections) {
		this.maximumConnections = maximumConnections;
	}

	/** Returns the defaultGroup.
	 * @return String
	 */
	public String getDefaultGroup() {
		check();
		return defaultGroup;
	}

	/** Sets the defaultGroup.
	 * @param defaultGroup The defaultGroup to set
	 */
	public void setDefaultGroup(String defaultGroup) {
		this.defaultGroup = defaultGroup;
	}

	/** Returns the anonymousHome.
	 * @return String
	 */
	public String getAnonymousHome() {
		check();
		return anonymousHome;
	}

	/** Sets the anonymousHome.
	 * @param anonymousHome The anonymousHome to set
	 */
	public void setAnonymousHome(String anonymousHome) {
		this.anonymousHome = anonymousHome;
	}

	/** Returns the activeSourcePort.
	 * @return int
	 */
	public int getActiveSourcePort() {
		check();
		return activeSourcePort;
	}

	/** Sets the activeSourcePort.
	 * @param activeSourcePort The activeSourcePort to set
	 */
	public void setActiveSourcePort(int activeSourcePort) {
		this.activeSourcePort = activeSourcePort;
	}

	/** Returns the passiveListenPortHigh.
	 * @return int
	 */
	public int getPassiveListenPortHigh() {
		check();
		return passiveListenPortHigh;
	}

	/** Sets the passiveListenPortHigh.
	 * @param passiveListenPortHigh The passiveListenPortHigh to set
	 */
	public void setPassiveListenPortHigh(int passiveListenPortHigh) {
		this.passiveListenPortHigh = passiveListenPortHigh;
	}

	/** Returns the passiveListenPortLow.
	 * @return int
	 */
	public int getPassiveListenPortLow() {
		check();
		return passiveListenPortLow;
	}

	/** Sets the passiveListenPortLow.
	 * @param passiveListenPortLow The passiveListenPortLow to set
	 */
	public void setPassiveListenPortLow(int passiveListenPortLow) {
		this.passiveListenPortLow = passiveListenPortLow;
	}

	/** 
	 * @return int
	 */
	public int getNotificationRetryCount() {
		check();
		return notificationRetryCount;
	}

	/** 
	 * @param notificationRetryCount
	 */
	public void setNotificationRetryCount(int notificationRetryCount) {
		this.notificationRetryCount = notificationRetryCount;
	}


	/** 
	 * @return int
	 */
	public int getNotificationTimeout() {
		check();
		return notificationTimeout;
	}

	/** 
	 * @param notificationTimeout
	 */
	public void setNotificationTimeout(int notificationTimeout) {
		this.notificationTimeout = notificationTimeout;
	}


	/**
	 * Returns the name of the Virtual Root Directory for User.
	 * Name is relative to User home directory.
	 * @return
	 */
	public String getVirtualRootDirectoryName() {
		check();
		return virtualRoot;
	}

	/**
	 * Sets the name of the Virtual Root Directory for User.
	 * Null is stored as an empty name.
	 * @param rootDir The virtual root directory name.
	 */
	public void setVirtualRootDirectoryName(String rootDir){
		if (rootDir == null)
			rootDir = "";
		virtualRoot = rootDir;
	}
}
