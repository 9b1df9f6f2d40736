package com.pelvonia.asteria.asftp;

import com.pelvonia.asteria.asftp.ftpserver.io.Logger;
import com.pelvonia.asteria.asftp.ftpserver.server.IpRestrictor;
import com.pelvonia.asteria.asftp.ftpserver.server.ftp.ConnectionService;
import com.pelvonia.asteria.asftp.ftpserver.server.ftp.FtpConfig;
import com.pelvonia.asteria.asftp.ftpserver.server.ftp.FtpStatistics;
import com.pelvonia.asteria.asftp.ftpserver.server.ftp.FtpStatus;
import com.pelvonia.asteria.asftp.ftpserver.server.ftp.usermanager.UserManager;
import com.pelvonia.asteria.asftp.ftpserver.util.AsyncMessageQueue;

import java.net.InetAddress;

/**
 * Provides configuration data to FTP service and FTP user manager
 * 
 *
 */
public class FtpConfigAdapter implements FtpConfig {
	
	private ConnectionService connectionService;
	private LogAdapter       logAdapter;
	private IpRestrictor     ipRestrictor;
	private AsyncMessageQueue messageQueue;
	private InetAddress       localhost;
	private FtpStatistics     statistics;
	private FtpStatus         status;
	/**
	 * Field initializers run before the constructor body, so the user manager receives this
	 * adapter while every other field is still null.
	 */
	private UserManagerAdapter userManager = new UserManagerAdapter(this);
	private FtpConfiguration	ftpConfig;
	
	
	public FtpConfigAdapter() throws Exception {
		
		// instantiate the objects required by config interface
		logAdapter        =  new LogAdapter();
		// The log adapter is assigned first. Objects built below that are handed this adapter find
		// ftpConfig still null until the last line of the constructor.
		connectionService = new ConnectionService(this);
		ipRestrictor      = new IpRestrictor();
		messageQueue      = new AsyncMessageQueue();
		messageQueue.setMaxSize(4096);
		
		// A null host name yields the loopback address, not an address of a network interface.
		localhost  = InetAddress.getByName(null); // get localhost address
		statistics = new FtpStatistics(this); 
		status     = new FtpStatus();
		ftpConfig   = new FtpConfiguration();
	}
	
	
	/**
	 * Closes all connections by disposing the connection service.
	 */
	void closeAllConnections() {
		if(connectionService != null) {
			this.logAdapter.info("Closing connection service.");
			connectionService.dispose();
			// Nulling the field makes getConnectionService return null afterwards, and a later
			// dispose skips the service instead of disposing it twice.
			connectionService = null;
		}
	}
	
	
	/**
	 * Closes all open resources. 
	 */
	public void dispose() {
		if(connectionService != null) {
			this.logAdapter.info("Closing connection service.");
			connectionService.dispose();
		}
		
		if(userManager != null) {
			this.logAdapter.info("Closing user manager.");
			userManager.dispose();
		}
		
        if(messageQueue != null) {
			this.logAdapter.info("Closing message queue.");
			messageQueue.dispose();
		}
		
        // The log adapter is closed last so the steps above can still log.
        if(logAdapter != null) {
	        this.logAdapter.info("Closing log file.");
	        this.logAdapter.dispose();
        }
	}

	
    /**
	 * Get the connection service.
	 */
	public ConnectionService getConnectionService() {
		return connectionService;
	}
	
	
	/**
	 * Get default idle time in seconds.
	 */
	public int getDefaultIdleTime() {
		// Values come from FtpConfiguration getters, which reload the resource when it has
		// changed, so they can differ between calls.
		return ftpConfig.getIdleTimeout();
	}
	
	
	/**
	 * Get inet address based ip restrictor.
	 */
	public IpRestrictor getIpRestrictor() {
		return ipRestrictor;
	}

	/**
	 * Get the logger. Each module can use this logger to log messages.
	 */
	public Logger getLogger() {
		return logAdapter;
	}

	/**
	 * Get maximum number of anonymous logins.
	 */
	public int getMaxAnonymousLogins() {
		return ftpConfig.getMaximumAnonymousLogins();
	}
	
	/**
	 * Get maximum simultaneous connections.
	 */
	public int getMaxConnections() {
		return ftpConfig.getMaximumConnections();
	}

    /**
     * Get the message queue.
     */
    public AsyncMessageQueue getMessageQueue() {
        return messageQueue;
    }
    
	/**
	 * Get scheduler interval in seconds.
	 * Indicates how often scheduler wakes up, checks connection lists and closes
	 * idle connections, removes rejected connections and statistics objects, etc. 
	 */
	public int getSchedulerInterval() {
		return 60;               // Check once every minute
	}

	/**
	 * Get self inet address.
	 */
	public InetAddress getSelfAddress() {
		return localhost;
	}
	
	/**
	 * Get the server address.
	 * Should return null if server listens on all addresses. 
	 */
	public InetAddress getServerAddress() {
		return null; // null implies listen on all addresses
	}

	/**
	 * Get server listen port.
	 */
	public int getServerPort() {
		return 21; // default FTP port
	}

	/**
	 * Get statistics object.
	 */
	public FtpStatistics getStatistics() {
		return statistics;
	}

    /**
     * Get FtpStatus object.
     */
    public FtpStatus getStatus() {
        return status;
    }
    
	/**
	 * Get the system name.
	 */
	public String getSystemName() {
		// Example: "Mac OS X" becomes "MAC-OS-X". A missing property becomes "UNKNOWN".
		// Upper-casing uses the default locale.
		String systemName = System.getProperty("os.name");
		if (systemName == null) {
			systemName = "UNKNOWN";
		} else {
			systemName = systemName.toUpperCase();
			systemName = systemName.replace(' ', '-');
		}
		return systemName;		
	}
	
	/**
	 * Get thread count.
	 */
	public int getThreadCount() {
		return 5;
	}

	/**
	 * Get the user manager.
	 */
	public UserManager getUserManager() {
		return userManager;
	}
	
	/**
	 * If anonymous connections allowed?
	 */
	public boolean isAnonymousLoginAllowed() {
		return ftpConfig.isAllowAnonymousLogin();
	}
	
	public FtpConfiguration getFtpConfiguration() {
		return ftpConfig;
	}
	
	public String getAnonymousHome() {
		return ftpConfig.getAnonymousHome();
	}
	
	public int getActiveSourcePort() {
		return ftpConfig.getActiveSourcePort();
	}
	
	public int getPassiveListenPortHigh() {
		return ftpConfig.getPassiveListenPortHigh();
	}
	
	public int getPassiveListenPortLow() {
		return ftpConfig.getPassiveListenPortLow();
	}
	
	public String getDefaultGroup() {
		return ftpConfig.getDefaultGroup();
	}
}
