package com.pelvonia.asteria.asftp;

import com.pelvonia.asteria.asftp.ftpserver.server.ftp.FtpConfig;
import com.pelvonia.asteria.asftp.ftpserver.server.ftp.FtpUser;
import com.pelvonia.asteria.asftp.ftpserver.server.ftp.usermanager.UserManager;
import com.pelvonia.asteria.security.aac.AACClient;
import com.pelvonia.asteria.security.aac.Password;
import com.pelvonia.asteria.security.aac.User;

import java.io.File;
import java.io.IOException;

/**
 * User manager.
 * 
 * Provides means of authentication and authorization of FTP user via 
 * Application Access Control component and information about user's privileges
 * and home directory.
 * 
 *
 */
class UserManagerAdapter extends UserManager {
    
    private AACClient client = new AACClient();
    
    // If user has this role then he is granted write permission.
    private static final String WRITE_ROLE = "asteria.FtpService.write";
    private static final String LOGIN_ROLE = "asteria.FtpService.login";
    private static final String URL_ATTR   = "notificationUrl";
        
    /**
     * Constructor.
     */
    public UserManagerAdapter(FtpConfig cfg) { 
        super(cfg);
    }
    
    /**
     * Authenticate a user using user name and password.
     * 
     * Two user modules are supported: AAC - основной
     * and anonymous.
     * 
     * For AAC module, authentication is performed via client-server 
     * connection to AAC server. Then is retrieved user's home directory
     * path. Finally user privileges are determined: user has login privilege
     * if it has asteria.FtpService.login role assigned.
     *  
     * For anonymous module, home directory path is returned
     * from configuration data and login privilege is assumed true.
     *  
     * Case INSENSITIVE.
     * 
     * @param login User name
     * @param password Password
     * @param ftpUser Instance of FtpUser where user's home directory is stored.
     * 
     * @return true if the user was authenticated successfully
     */
    public boolean authenticate(String login, String password, FtpUser ftpUser) {
        User user = null;
        // "anonymous" in any case skips AAC, leaving user null.
        boolean isAnonymous = login.equalsIgnoreCase("anonymous");
        String canonicalUserName = getCanonicalUserName(login);
        try {
            if(!isAnonymous)
            {
            	Password pw = new Password(password.toCharArray()); 
                // A rejected login or an unreachable AAC server throws, which the catch below
                // turns into false.
                user = client.getUser(canonicalUserName, pw);
                // The encoded password is stored before the role check, so it is set even when
                // login is refused for a missing role.
                ftpUser.setEncodedPassword(pw.getPassword());
            }
            
            FtpLogger.instance.info("User " + canonicalUserName + " authenticated.");
            // Anonymous users have no AAC user, so they skip the login-role check.
            if (user != null && !user.hasRole(LOGIN_ROLE)) {
                FtpLogger.instance.error("User " + canonicalUserName + " is not allowed "
                    + "to login to ftp service");
                return false;
            }            
        } catch (Exception ex) {
            FtpLogger.instance.error("User " + canonicalUserName + " failed to authenticate", ex);
            return false;
        }
        
        // Get the user's home directory and notification URL
        String dir = null;
        // write permission will be granted for users with WRITE_ROLE role assigned.
        boolean writePermission = false;
        String url = null;
        
        if (isAnonymous) {
            // A null anonymous home rejects the login below. setHomeDirectory is called only for
            // AAC users.
            dir = this.getConfig().getAnonymousHome();
        }
        else {
	        try {
	            // An IOException leaves dir null, so the login is rejected below.
	            dir = user.getCanonicalHomeDirectory();
	            ftpUser.setHomeDirectory(dir);
	        } catch (IOException ex) {}

            // set NotificationURL
            url = (String)user.getAttribute(URL_ATTR);
            // grants user's privilege to write to the server
            if (user.hasRole(WRITE_ROLE))
            	writePermission = true;
        }
        
        if (dir == null) {
            FtpLogger.instance.error("Could not get home directory for user " + canonicalUserName);
            return false;
        }
        
		try {
			String virtualRoot = ((FtpConfigAdapter)getConfig()).getFtpConfiguration().getVirtualRootDirectoryName();
			// Example: home "/home/u" with virtual root "ftp" gives "/home/u/ftp", created if
			// missing. The mkdirs result is not checked.
			if (virtualRoot != null && virtualRoot.length() > 0) {
				File root = new File(dir, virtualRoot);
				if (!root.exists())
					root.mkdirs();
				dir = root.getAbsolutePath();
			}
			// An IOException in this block is ignored and login still succeeds.
			ftpUser.getVirtualDirectory().setRootDirectory(dir);
		} catch (IOException e) {}
		
        FtpLogger.instance.info("User " + canonicalUserName + " has home directory=" +
            dir + ", url=" + url + ", write permission=" + writePermission);
        // Write permission is always false for anonymous users.
        ftpUser.getVirtualDirectory().setWritePermission(writePermission);
        ftpUser.setNotificationURL(url);        
        return true;
    }
        

    /**
     * Free user manager resources.
     */
    public void dispose() {
    	if(client != null)
    	{
    		client.terminate();
    		// Nulling the client makes a second dispose do nothing.
    		client = null;
    	}
    }
}
