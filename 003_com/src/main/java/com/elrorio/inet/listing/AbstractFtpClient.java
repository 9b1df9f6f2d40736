package com.elrorio.inet.listing;

import com.elrorio.inet.ftp.FtpException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

public abstract class AbstractFtpClient
{
    protected FtpSession session = null;
    //~ Static fields/initializers -------------------------------------------------------------------------------------

    protected static final int DEFAULT_PORT = 21;
    protected static final int DEFAULT_TIMEOUT = 30000;

    private static final int DEFAULT_BUFFER_SIZE = 8192;
    private static final int UNSET = -1;

    protected static final int SFTP_PORT = 22;

    protected int timeout = DEFAULT_TIMEOUT;
    protected int connectionLimit = UNSET;
    protected int bufferSize = DEFAULT_BUFFER_SIZE;
    protected String username = null;
    protected String localDir = null;
    protected int transferType = 0;
    protected String remoteDir = null;
    protected String systemName = null;
    protected String password = null;
    protected String host = null;
    protected volatile boolean connected = false;
    private Vector listeners = new Vector();
    protected String proxyUsername = null;
    protected String proxyPassword = null;

    protected boolean verbose = false;
    protected PrintStream logStream = System.out;
    protected boolean passiveMode = false;
    protected String encoding = null;
    protected String lastResponse = null;



    //~ Methods --------------------------------------------------------------------------------------------------------

    /**
     * Sets the session used by this client.
     *
     * @param session the session
     * @throws NullPointerException if <code>session</code> is <code>null</code>
     */
    public synchronized void setSession(FtpSession session)
    {
        if(session == null)
            throw new NullPointerException();

        this.session = session;
    }

    public synchronized String getUsername()
    {
        return this.username;
    }



    /**
     * Returns the password used to connect to the host.  This is the password that is specified to connect the client to
     * the host.
     *
     * @return password used to connect to the host.
     */
    public synchronized String getPassword()
    {
        return this.password;
    }



    /**
     * Sets whether or not the FTP client should use passive mode.
     *
     * @param flag <b>true</b> to use passive mode
     */
    public synchronized void setPassiveMode(boolean flag)
    {
        this.passiveMode = flag;
    }



    /**
     * Sets the username used to connect to the host.  This is not the proxy username.
     *
     * @param u the host username.
     */
    public synchronized void setUsername(String u)
    {
        this.username = u;
    }



    /**
     * Sets the password used to connect to the host.  This is not the proxy password.
     *
     * @param p the host password.
     */
    public synchronized void setPassword(String p)
    {
        this.password = p;
    }



    /**
     * Returns type of transfer (ASCII, Binary)
     *
     * @return type of transfer
     */
    public synchronized int getTransferType()
    {
        return this.transferType;
    }



    /**
     * Sets the transfer type.
     *
     * @param type Type of transfer
     */
    public synchronized void setTransferType(int type)
    {
        this.transferType = type;
    }



    /**
     * Return remote working directory
     *
     * @return remote working directory
     */
    public synchronized String getRemoteDir()
    {
        return this.remoteDir;
    }



    /**
     * Sets the destination directory in the remote host.
     *
     * @param dir Destination directory.
     */
    public synchronized void setRemoteDir(String dir)
    {
        this.remoteDir = dir;
    }

    /**
     * To be overridden by implementing classes. Sets the transfer mode (binary or ASCII).
     *
     * @param isBinary <b>true</b> means binary, <b>false</b> means ASCII.
     */
    public abstract void setBinaryMode(boolean isBinary);

    /**
     * To be overridden by implementing classes. Retrieves the transfer mode setting.
     *
     * @return boolean value: <b>true</b> for binary, <b>false</b> for ASCII.
     */
    public abstract boolean isBinaryMode();

    /**
     * To be overriden by implementing classes. Sets whether to use keep-alive pings
     *
     * @param keepAlive should keep-alive pings be sent
     */
    public abstract void setKeepAlive(boolean keepAlive);

    /**
     * To be overridden by implementing classes. Retrieves the setting for use of keep-alive pings.
     *
     * @return boolean value: <b>true</b> for using keep-alive pings, <b>false</b> otherwise
     */
    public abstract boolean isKeepAlive();

    /**
     * Returns the system name.
     *
     * @return system name
     */
    public synchronized String getSystemName()
    {
        return this.systemName;
    }



    /**
     * Sets the system name.
     *
     * @param system system name
     */
    public synchronized void setSystemName(String system)
    {
        this.systemName = system;
    }



    /**
     * Returns how long the client will wait for a response message from the host.
     *
     * @return timeout value
     */
    public synchronized int getTimeout()
    {
        return this.timeout;
    }



    /**
     * Specifies how long the client will wait for a response message from the host. Values that are not positive are
     * stored as 0.
     *
     * @param numSecs Timeout value.
     */
    public synchronized void setTimeout(int numSecs)
    {
        this.timeout = (numSecs > 0 ? numSecs : 0);
    }



    /**
     * Sets the limit on the number of connections to the same remote host from the same client. No limit by default.
     *
     * @param limit positive integer value for max number of downloading threads or -1 for no limit.
     */
    public synchronized void setConnectionLimit(int limit)
    {
        this.connectionLimit = limit;
    }



    /**
     * Returns the limit on the number of connections to the same remote host from the same client.
     *
     * @return the connection limit, -1 for no limit
     */
    public synchronized int getConnectionLimit()
    {
        return connectionLimit;
    }



    /**
     * Returns the last response message received from the host.
     *
     * @return last response message received from the host
     */
    public synchronized String getResponse()
    {
        return getLastResponse();
    }



    /**
     * Sets the last response message received from the host.
     *
     * @param resp last response message received from the host.
     */
    public synchronized void setResponse(String resp)
    {
        setLastResponse(resp);
    }



    /**
     * To be overridden by implementing classes. Sets whether an automatic resume of downloads/uploads should be made.
     *
     * @param value <b>true</b> marks that an automatic download/upload resume will be used; </b>false</b> will prevent the
     *              resume of downloads/uploads
     */
    public abstract void setAutoResume(boolean value);

    /**
     * To be overridden by implementing classes. Retrieves the <code>boolean</code> value of whether an automatic download
     * resume will be used.
     *
     * @return <b>true</b> if an automatic download/upload resume is in use, or <b>false</b> if it is not
     */
    public abstract boolean isAutoResume();

    /**
     * Returns whether a connection has been established for this FtpClient object.
     *
     * @return boolean <false> means connection has not been established, or has been dropped.
     */
    public boolean isConnected()
    {
        return connected;
    }



    public void markConnected()
    {
        connected = true;
    }



    public void markDisconnected()
    {
        connected = false;
    }



    //-- Connectivity ----------------------------------------------------------------------------
    public abstract void connect() throws FtpException;



    /**
     * Sets the timeout in milliseconds for receiving responses from the host.
     *
     * @param numMilSecs Timeout value in milliseconds.
     */
    public abstract void setSoTimeout(int numMilSecs);



    /**
     * Returns the port currently being used.
     *
     * @return the port being used by the client.
     */
    public abstract int getPort();



    /**
     * Sets if the client will use FTP protocol pipelining.
     *
     * @param pipelined.
     */
    public abstract void setPipelined(boolean pipelined);



    /**
     * Returns if the client uses FTP protocol pipelining.
     *
     * @return boolean.
     */
    public abstract boolean isPipelined();



    /**
     * Returns the 3 digit return code from the server for the most recent command.
     *
     * @return the return code
     */
    public abstract int getReplyCode();



    /**
     * Returns the 3 digit status code from the server.
     *
     * @return the status code
     */
    public abstract int getStatusCode();



    /**
     * Specifies the port on the remote host used for the connection.
     *
     * @param p the port number on the remote host.
     */
    public abstract void setPort(int p);



    /**
     * Limits the buffering capacity from the server.
     *
     * @param size the buffering capacity from the server
     */
    public abstract void setBufferLimit(int size);



    public abstract void setAnonymous(boolean anonymous) throws FtpException;



    /**
     * Attempts to disconnect from the host.
     */
    public abstract void disconnect() throws FtpException;



    /**
     * Renames <code>from</code> to <code>to</code>.
     *
     * @throws FtpException on exception
     */
    public abstract void renameFile(String from, String to) throws FtpException;



    /**
     * Aborts the continuous requests.
     */
    public abstract void abort();



    /**
     * Returns the <code>boolean</code> value indicating whether the operation was aborted.
     *
     * @return <code>true</code> indicates that the operation was aborted, if <code>false</code> it was not.
     */
    public abstract boolean isAborted();


    /**
     * Reads the file and returns its content.
     *
     * @param file file to read
     */
    public abstract String readText(String file) throws FtpException;

    /**
     * Return actual filepath referenced by <code>path</code> if the latter is symbolic link.
     *
     * @param path FTP file path
     * @return actual filepath referenced by <code>path</code> if the latter is symbolic link
     * @throws FtpException on exception
     */
    public abstract String getLinkTarget(String path) throws FtpException;

    //-- File retrieval --------------------------------------------------------------------------
    public abstract boolean fileExists(String fileSpec);



    /**
     * Uploads the data read from the specified stream to the host.
     *
     * @param in       the input stream object from which data is read
     * @param fileSpec the path name of file being uploaded
     * @throws com.elrorio.inet.listing.FtpException if host didn't receive data
     * @see #openWrite
     */
    public abstract String uploadStream(InputStream in, String fileSpec, boolean append, long fileLengthB,
                                  long startPos, boolean updateRawLength) throws FtpException;



    public abstract void downloadStream(OutputStream out, String fileSpec, long timeIgnored) throws FtpException;



    public abstract InputStream openRead(String fileSpec, long startPos) throws FtpException;



    public abstract OutputStream openWrite(String fileSpec, boolean append, long startPos) throws FtpException;



    /**
     * Uploads the data read from the specified stream to the host.
     *
     * @param in       the input stream object from which data is read
     * @param fileSpec the path name of file being uploaded
     * @throws com.elrorio.inet.listing.FtpException if host didn't receive data
     * @see #openWrite
     */
    public abstract String uploadFromStream(InputStream in, String fileSpec) throws FtpException;



    /**
     * Returns the size of a file in bytes.
     *
     * @param file file name
     */
    public abstract long getFileSize(String file) throws FtpException;



    public abstract Date getFileDate(String fileSpec) throws FtpException;



    public abstract void setFileDate(String path, Date date) throws FtpException;



    /**
     * Sets the last-modified time stamp for the file. The path name can be relative with respect to to the current working
     * directory of the remote host.
     *
     * @param path file name
     * @param d    the last-modified date-time
     * @throws com.elrorio.inet.listing.FtpException on error
     */
    public abstract void setFileModifiedDate(String path, Date d) throws FtpException;



    /**
     * Sets the created time stamp for the file. The path name can be relative with respect to to the current working
     * directory of the remote host.
     *
     * @param file file name
     * @param d    the created date-time
     * @throws FtpException on error
     */
    public abstract void setFileCreatedDate(String file, Date d) throws FtpException;



    /**
     * Deletes the file.
     *
     * @param path name of file to delete
     * @throws FtpException on error
     */
    public abstract void deleteFile(String path) throws FtpException;



    /**
     * Copies the remote file from <tt>srcPath</tt> to <tt>dstPath</tt> on the same remote system.
     *
     * @param srcPath file or directory to be copied
     * @param dstPath to copy to
     * @throws FtpException on error
     */
    public abstract void copyFile(String srcPath, String dstPath) throws FtpException;



    /**
     * Returns a list of the entries in the specified directory.
     *
     * @return a list of FileEntry2s
     * @throws FtpException on error
     */
    public abstract Vector listFiles(String dirSpec) throws FtpException;



    /**
     * Returns a vector of directories in the specified directory.
     *
     * @return a list of directories
     * @throws FtpException on error
     */
    public abstract Vector listDirectories(String dirSpec) throws FtpException;



    /**
     * Returns the current working directory as a string.
     *
     * @return current working directory
     * @throws com.elrorio.inet.listing.FtpException on error
     */
    public abstract String getCurrentDirectory() throws FtpException;



    public abstract void changeDirectory(String s) throws FtpException;



    public abstract void goToParent() throws FtpException;



    /**
     * Creates a directory in the current working directory.
     *
     * @param s remote directory name
     * @throws com.elrorio.inet.listing.FtpException on error
     */
    public abstract void makeDirectory(String s) throws FtpException;



    public abstract void setPermissions(String file, boolean canWrite) throws FtpException;



    /**
     * Returns a string that represents the contents of the listing.
     *
     * @return A string that reprsents the contents of the directory listing.
     */
    public synchronized String listAsString(String dirSpec) throws FtpException
    {
        StringBuffer sb = new StringBuffer();
        Vector vs = listFiles(dirSpec);
        for(int i = 0; i < vs.size(); i++)
        {
            sb.append(vs.elementAt(i).toString()).append(messages[4]);
        }
        return sb.toString();
    }



    public abstract FileEntry2 getFileEntry(String s) throws FtpException;



    public abstract Vector listEntries(final String s) throws FtpException;



    public abstract Vector listMatching(String s0, String s1) throws FtpException;



    public abstract Vector getPendingCommands() throws FtpException;



    // misc
    public abstract String getSystemType() throws FtpException;



    public abstract String getServerBanner() throws FtpException;


    /**
     * Retrieves the return code of the latest executed command.
     *
     * @return return code of latest executed command
     */
    public abstract int getLastReplyCode();


    public abstract void setWindowSize(final int n) throws FtpException;



    //-- Accessors -------------------------------------------------------------------------------
    public abstract boolean isSslEnabled();



    public abstract void setSslEnabled(boolean sslEnabled);



    public abstract void setHomeDirectory(String s) throws FtpException;



    public abstract void setDebugMode(boolean debugMode);



    public abstract boolean isLoggedIn();



    public abstract int getRetryCount();


    /**
     * Retrieves the size of the data buffer used while transferring files.
     *
     * @return the size of the buffer
     */
    public synchronized int getBufferSize()
    {
        return this.bufferSize;
    }


    /**
     * Sets the size for data buffers used while transferring files.
     *
     * @param size the size of the data buffer in bytes.
     * @throws IllegalArgumentException if <code>size</code> is not positive.
     */
    public synchronized void setBufferSize(int size)
    {
        if(size <= 0)
        {
            throw new IllegalArgumentException(messages[3] + size);
        }
        this.bufferSize = size;
    }



    /**
     * Returns whether console status messages will be displayed.
     *
     * @return boolean <true> means status messages will be displayed, <false> not.
     */
    public synchronized boolean isVerbose()
    {
        return this.verbose;
    }



    /**
     * Sets whether to display console status messages.
     *
     * @param verbose boolean value. If <b>true</b> then status messages will be displayed.
     */
    public synchronized void setVerbose(boolean verbose)
    {
        this.verbose = verbose;
    }



    /**
     * Gets the log output stream.
     *
     * @return log output stream
     */
    public synchronized PrintStream getLogStream()
    {
        return logStream;
    }



    /**
     * Sets the log output stream. By default this is standard output stream <code>System.out</code>.
     *
     * @param logStream log output stream
     */
    public synchronized void setLogStream(PrintStream logStream)
    {
        this.logStream = logStream;
    }



    /**
     * Adds the specified <code>EventVisitor</code> as a listener for <code>ClientEvent</code>s.
     */
    public void addListener(EventVisitor visitor)
    {
        Vector clone = (Vector) listeners.clone();
        clone.addElement(visitor);

        synchronized (this)
        {
            listeners = clone;
        }
    }



    /**
     * Removes the specified <code>EventVisitor</code> as a listener for <code>ClientEvent</code>s.
     */
    public void removeListener(EventVisitor visitor)
    {
        Vector clone = (Vector) listeners.clone();
        clone.removeElement(visitor);

        synchronized (this)
        {
            listeners = clone;
        }
    }



    /**
     * Sets the username to be used when connecting through a proxy server.
     */
    public synchronized void setProxyUsername(String proxyUsername)
    {
        this.proxyUsername = proxyUsername;
    }



    /**
     * Sets the password to be used when connecting through a proxy server.
     *
     * @param proxyPassword the proxy password
     */
    public synchronized void setProxyPassword(String proxyPassword)
    {
        this.proxyPassword = proxyPassword;
    }



    // -- Client Events ------------------------------------------------------
    protected synchronized void fireEvent(ClientEvent event)
    {
        for(Iterator i = listeners.iterator(); i.hasNext();)
        {
            EventVisitor visitor = (EventVisitor) i.next();
            event.accept(visitor);
        }
    }

    protected synchronized boolean hasListeners()
    {
        return listeners.size() > 0;
    }
    //~ Static fields/initializers -------------------------------------------------------------------------------------

    private static final String[] messages =
            {
                    decodeString(toXorChars("")), //$NON-NLS-1$
                    decodeString(toXorChars("")), //$NON-NLS-1$
                    decodeString(toXorChars("")), //$NON-NLS-1$
                    decodeString(toXorChars("")), //$NON-NLS-1$
                    decodeString(toXorChars("")) //$NON-NLS-1$
            };



    //-- Miscellaneous helpers ---------------
    protected synchronized InputStreamReader createReader(InputStream in) throws FtpException
    {
        try
        {
            InputStreamReader reader = this.encoding != null && this.encoding.length() > 0 ? new InputStreamReader(in, this.encoding)
                    : new InputStreamReader(in);
            return reader;
        } catch(Exception e)
        {
            throw new FtpException(e.getMessage(), e);
        }
    }



    protected synchronized OutputStreamWriter createWriter(OutputStream out) throws FtpException
    {
        try
        {
            OutputStreamWriter writer = (this.encoding != null && this.encoding.length() > 0) ? new OutputStreamWriter(out,
                    this.encoding) : new OutputStreamWriter(out);
            return writer;
        } catch(UnsupportedEncodingException uee)
        {
            throw new FtpException(uee.getMessage(), uee);
        }
    }



    protected synchronized void log(String message)
    {
        if(verbose && message != null && message.trim().length() != 0)
        {
            if(message.startsWith(messages[1]))
            {
                logStream.println(messages[0]);
            } else
            {
                logStream.println(message);
            }
        }
    }



    protected void skipBytes(InputStream localInputStream, long startSize) throws FtpException
    {
        try
        {
            localInputStream.skip(startSize);
        } catch(IOException ex)
        {
            throw new FtpException(ex.getMessage(), ex);
        }
    }



    protected synchronized void clearDirectory(String remoteDir) throws FtpException
    {
        String oldWorkingDir = getCurrentDirectory();
        changeDirectory(remoteDir);
        Vector files = listFiles(""); //$NON-NLS-1$
        for(int i = 0; i < files.size(); i++)
        {
            FileEntry2 fe = (FileEntry2) files.elementAt(i);
            String name = fe.getName();
            if(!fe.isDirectory())
            {
                deleteFile(name);
            } else
            {
                if(!(name.equals("")) && !(name.equals(messages[2]))) //$NON-NLS-1$
                {
                    setPermissions(name, true);
                }
            }
        }
        changeDirectory(oldWorkingDir);
        if(!(remoteDir.equals("")) && !(remoteDir.equals(messages[2]))) //$NON-NLS-1$
        {
            setPermissions(remoteDir, false);
        }
    }

    private static final int DEFAULT_SOCKS_PORT = 1080; //$NON-NLS-1$
    private static final String DEFAULT_SOCKS_USER = decodeString(toXorChars("")); //$NON-NLS-1$

    //~ Instance fields ------------------------------------------------------------------------------------------------
    protected String proxyHost = null;
    protected String proxyRealm = null;

    //-- Socks 5 Proxy settings --------------
    protected String socksHost = null;
    protected int socksPort = DEFAULT_SOCKS_PORT;
    protected String socksUser = DEFAULT_SOCKS_USER;

    public String getLastResponse()
    {
        return lastResponse;
    }



    public void setLastResponse(String lastResponse)
    {
        this.lastResponse = lastResponse;
    }



    public String getEncoding()
    {
        return encoding;
    }



    public void setEncoding(String encoding)
    {
        this.encoding = encoding;
    }



    public String getLocalDir()
    {
        return localDir;
    }



    public void setLocalDir(String localDir)
    {
        this.localDir = localDir;
    }



    public void setProxy(String proxyHost, String authScheme)
    {
        this.proxyHost = proxyHost;
        this.proxyRealm = authScheme;
    }



    public void setSocks(String socksHost, int socksPort)
    {
        this.socksHost = socksHost;
        this.socksPort = socksPort;
    }



    public void setSocksUser(String socksUser)
    {
        this.socksUser = socksUser;
    }



    public void reset()
    {
        setProxy(null, null);
        setSocks((String) null, DEFAULT_SOCKS_PORT);
        setSocksUser(DEFAULT_SOCKS_USER);
    }

    public abstract void reconnect()throws FtpException;

    public abstract void setIdleTimeout(int n);

    public abstract void setBlockSize(int n);

    private static char[] toXorChars(String v){
        char[] array = v.toCharArray();
        if(array.length < 2){
            array[0] = (char)(0x0031 ^ array[0]);
        }
        return array;
    }



    private static String decodeString(char[] v){
        int l = v.length;
        for(int i = 0; i < l; i++){
            switch(i%5){
                case 0: v[i] = (char)(v[i] ^ (char)0x0023); break;
                case 1: v[i] = (char)(v[i] ^ (char)0x0066); break;
                case 2: v[i] = (char)(v[i] ^ (char)0x0004); break;
                case 3: v[i] = (char)(v[i] ^ (char)0x001a); break;
                default: v[i] = (char)(v[i] ^ (char)0x0031); break;
            }
        }
        return (new String(v)).intern();
    }

}
