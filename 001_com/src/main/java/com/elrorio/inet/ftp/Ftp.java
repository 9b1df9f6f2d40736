package com.elrorio.inet.ftp;
import com.elrorio.util.ValidityCheck;
import com.elrorio.util.matching.DefaultMatcherFactory;
import com.elrorio.util.matching.MatcherFactory;
import com.elrorio.util.matching.NameMatcher;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.Vector;

/**
 * FTP client that delegates the protocol work to an {@link FtpImplementation}.
 */
public class Ftp implements AutoCloseable {


	public static final int AUTO = 0;
	public static final int ASCII = 1;
	public static final int BINARY = 2;

	public static final String CURRENT_DIR = "";
	public static final String UP_DIR;

	private static final MatcherFactory logger;


	private File localDir;
	private FtpFileParser fileParser;
    private FtpImplementation implementation;

    private Vector items = new Vector();
    private HashMap<String,FtpDownloadItem> downloadItemsByPath=new HashMap<String,FtpDownloadItem>();
    private Vector pendingUploads=new Vector();
    private HashMap<String,FtpUploadItem> uploadItemsByPath=new HashMap<String,FtpUploadItem>();

    private static final String[] strings;

    // Decodes the string table: each source holds length-prefixed chunks XOR-ed with a rotating key.
    static
    {
    	String[] table = new String[40];
    	int count = 0;
    	String[] sources = { "", "" };
    	char[] firstLengths = { '\u0019', '\u001e' };
    	int[] seeds = { 127, 35 };
    	int[] mask = { 121, 10, 23, 41, 64, 19, 63 };
    	for (int pass = 0; pass < sources.length; pass++) {
    	    String source = sources[pass];
    	    int length = source.length();
    	    char chunkLength = firstLengths[pass];
    	    int pos = -1;
    	    while (true) {
    	        pos++;
    	        char[] chars = source.substring(pos, pos + chunkLength).toCharArray();
    	        for (int k = 0; k < chars.length; k++) {
    	            chars[k] = (char) (chars[k] ^ (seeds[pass] ^ mask[k % 7]));
    	        }
    	        table[count++] = new String(chars).intern();
    	        if ((pos += chunkLength) < length) {
    	            chunkLength = source.charAt(pos);
    	        } else {
    	            break;
    	        }
    	    }
    	}
    	strings = table;
    	UP_DIR = strings[10];
    	logger = new DefaultMatcherFactory();
    }
    
      
    public Ftp(FtpImplementation implementation)
    {
        ValidityCheck check = new ValidityCheck();
        if(check.checkValidity()) {
            this.implementation =
                implementation;
            this.implementation.setFtp(this);
        } else {
            throw new RuntimeException(check.getFailureMessage());
        }
    }
    public Ftp(){
        this(new FtpBaseImplementation());
    }


    public Ftp(String hostname, String username, String password, FtpImplementation implementation)
    {
        this(implementation);
        this.implementation.setHost(hostname);
        this.implementation.setUser(username);
        this.implementation.setPassword(password);
    }

    public Ftp(String hostname, String username, String password, int port, FtpImplementation implementation)
    {
        this(hostname, username, password, implementation);
        this.implementation.setPort(port);
    }

    public Ftp(String hostname, String username, String password, File localDir, FtpImplementation implementation)
    {
        this(hostname, username, password, implementation);
        this.localDir = localDir;
    }

    public Ftp(String hostname, String username, String password)
    {
        this(hostname, username, password, new FtpBaseImplementation());
    }

    public Ftp(String hostname, String username, String password, String account)
    {
        this(hostname, username, password, new FtpBaseImplementation());
        setAccount(account);
    }

    public Ftp(String hostname, String username, String password, int port)
    {
        this(hostname, username, password, port, new FtpBaseImplementation());
    }

    public Ftp(String hostname, String username, String password, File localDir)
    {
        this(hostname, username, password, localDir, new FtpBaseImplementation());
    }

    public synchronized void setTimezone(TimeZone timezone)
    {
        implementation.setTimezone(timezone);
    }

    public synchronized TimeZone getTimeZone()
    {
        return implementation.getTimeZone();
    }

    public synchronized void setPreserveDownloadTimestamp(boolean preserveDownloadTimestamp)
    {
        implementation.setPreserveDownloadTimestamp(preserveDownloadTimestamp);
    }

    public synchronized boolean getPreserveDownloadTimestamp()
    {
        return implementation.getPreserveDownloadTimestamp();
    }

    public synchronized boolean getPreserveUploadTimestamp()
    {
        return implementation.getPreserveUploadTimestamp();
    }

    public synchronized void setPreserveUploadTimestamp(boolean preserveUploadTimestamp)
    {
        implementation.setPreserveUploadTimestamp(preserveUploadTimestamp);
    }

    public synchronized void setAutoDetectIpv6(boolean autoDetectIpv6)
    {
        implementation.setAutoDetectIpv6(autoDetectIpv6 );
    }

    public synchronized boolean getAutoDetectIpv6()
    {
        return implementation.getAutoDetectIpv6();
    }

    public void setProxyAuthentication(String user, String password)
    {
        implementation.setProxyAuthentication(user, password);
    }

    public void setProxyHost(String host, int port)
    {
        implementation.setProxyHost(host, port);
    }

    public void setProxyType(String type)
    {
        implementation.setProxyType(type);
    }

    public void clearProxySettings()
    {
        implementation.clearProxySettings();
    }

    public synchronized void setAscii() throws FtpException
    {
        implementation.setTransferMode(ASCII);
    }

    public synchronized void setAuto(boolean auto)
    {
        implementation.setAuto(auto);
    }

    public synchronized void setBinary() throws FtpException
    {
        implementation.setTransferMode(BINARY);
    }

    public synchronized void setBlockTransferSize(int blocksize)
    {
        implementation.setBlockTransferSize(blocksize);
    }

    public synchronized int getBlockTransferSize()
    {
        return implementation.getBlockTransferSize();
    }

    public synchronized void setCharacterEncoding(String characterEncoding)
    {
        implementation.setEncoding(characterEncoding);
    }

    public synchronized String getCharacterEncoding()
    {
        return implementation.getEncoding();
    }

    public synchronized void setConnectBeforeCommand(boolean connectBeforeCommand)
    {
        implementation.setConnectBeforeCommand(connectBeforeCommand);
    }

    public synchronized boolean getConnectBeforeCommand()
    {
        return implementation.getConnectBeforeCommand();
    }

    public synchronized boolean isConnected()
    {
        return implementation.isConnected();
    }

    public void setDataPort(int port)
    {
        try {
            implementation.setDataPortStart(port);
            implementation.setDataPortEnd(port);
        } catch(Exception ex) {
            System.err.println(ex.getMessage());
        }
    }

    public int getDataPort()
    {
        return implementation.getDataPort();
    }

    public synchronized int getDataPortEnd()
    {
        return implementation.getDataPortEnd();
    }

    public synchronized void setDataPortRange(int start, int end)
    {
        implementation.setDataPortEnd(end);
        implementation.setDataPortStart(start);
    }

    public synchronized int getDataPortStart()
    {
        return implementation.getDataPortStart();
    }

    public synchronized void setDebug(boolean flag)
    {
        implementation.setDebug(flag);
    }

    public synchronized boolean getDebug()
    {
        return implementation.getDebug();
    }

    public synchronized void setDebugStream(PrintStream stream)
    {
        implementation.setDebugStream(stream);
    }

    public synchronized PrintStream getDebugStream()
    {
        return implementation.getDebugStream();
    }

    public synchronized void setDir(String remoteDir) throws FtpException
    {
        implementation.setDir(remoteDir);
    }

    public synchronized String getDir() throws FtpException
    {
        return implementation.getDir();
    }

    public synchronized Enumeration getDirListing(String remoteDir) throws FtpException
    {
        return implementation.getDirListing(remoteDir).elements();
    }

    public synchronized Enumeration getDirListing() throws FtpException
    {
        return getDirListing(CURRENT_DIR);
    }

    public synchronized String getDirListingAsString(String remoteDir) throws FtpException
    {
        return implementation.getDirListingAsString(remoteDir);
    }

    public synchronized String getDirListingAsString() throws FtpException
    {
        return getDirListingAsString(CURRENT_DIR);
    }

    public synchronized Enumeration getDirListingRegex(String mask) throws FtpException 
    {
    	NameMatcher maskregex = matcherFor(mask);
        Vector dirs = new Vector();
        Vector filtered = this.implementation.getDirListing(CURRENT_DIR);
        Enumeration allEntries = filtered.elements();
        while(allEntries.hasMoreElements())
        {
            FtpFile ftpfile = (FtpFile)allEntries.nextElement();
            if(maskregex.matches(ftpfile.getFilename()))
                dirs.add(ftpfile);
        }

        return dirs.elements();
    }

    public synchronized String getDirListingRegexAsString(String mask) throws FtpException
    {
        StringBuilder b = new StringBuilder();
        Enumeration iter = getDirListingRegex(mask);
        while(iter.hasMoreElements())
            b.append(((FtpFile)iter.nextElement()).toString()).append(strings[6]);
        return b.toString();
    }

    public synchronized void setDirUp() throws FtpException
    {
        implementation.dirUp();
    }

    public void setErrorOnSizeCommand(boolean errorOnSizeCommand)
    {
        implementation.setErrorOnSizeCommand(errorOnSizeCommand);
    }

    public boolean getErrorOnSizeCommand()
    {
        return implementation.getErrorOnSizeCommand();
    }

    public boolean isFeatureSupported(String featureName) throws FtpException
    {
        return implementation.isFeatureSupported(featureName);
    }

    public Enumeration getFeatures() throws FtpException
    {
        return implementation.getFeatures().elements();
    }

    public synchronized void setFileTimestamp(String remoteFilename, Date timestamp) throws FtpException
    {
        implementation.setFileModificationTime(remoteFilename, timestamp);
    }

    public synchronized Date getFileTimestamp(String remoteFilename) throws FtpException
    {
        return implementation.getFileTimeStamp(remoteFilename);
    }

    public synchronized void setFileCreationTime(String remoteFilename, Date timestamp) throws FtpException
    {
        implementation.setFileCreationTime(remoteFilename, timestamp);
    }

    public synchronized void setFileModificationTime(String remoteFilename, Date timestamp) throws FtpException
    {
        implementation.setFileModificationTime(remoteFilename, timestamp);
    }

    public synchronized long getFilesize(String remoteFilename) throws FtpException
    {
        return implementation.getFileSize(remoteFilename);
    }

    public synchronized void setFtpFileParser(FtpFileParser fileParser)
    {
        this.fileParser = fileParser;
    }

    public FtpFileParser getFtpFileParser()
    {
        return this.fileParser;
    }

    public synchronized void setHostname(String hostname)
    {
        implementation.setHost(hostname);
    }

    public synchronized void setAccount(String account)
    {
        implementation.setAccount(account);
    }

    public synchronized String getAccount()
    {
        return implementation.getAccount();
    }

    public synchronized String getHostname()
    {
        return implementation.getHost();
    }

    public synchronized InputStream getInputStream(String remoteFile, long offset) throws FtpException
    {
        return implementation.getInputStream(remoteFile, offset);
    }

    public synchronized void setLinger(int linger)
    {
        implementation.setLinger(linger);
    }

    public synchronized int getLinger()
    {
        return implementation.getLinger();
    }



}
