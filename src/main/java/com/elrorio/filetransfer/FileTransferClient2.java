package com.elrorio.filetransfer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.TimeZone;
import java.util.Vector;

/**
 * File transfer client operations.
 */
public interface FileTransferClient2 {

    String CURRENT_DIRECTORY = ".";
    String DECODED_TEXT = decodeText();

    int MODE_ASCII = 0;
    int MODE_BINARY = 1;

    int MODE_AUTO = 2;

    void connect()
            throws FileTransferException;

    void setPassiveMode(boolean passive);

    void setBinary(boolean binary);

    void setTimeZone(TimeZone timeZone);

    void login(String user)
            throws FileTransferException;

    void login(String user, boolean SSL)
            throws FileTransferException;

    void changeDirectory(String path)
            throws FileTransferException;

    void disconnect()
            throws FileTransferException;

    void abort();

    void reset();

    long getFileSize(String filename)
            throws FileTransferException;

    int getMode(String filePath)
            throws FileTransferException;

    Vector listFiles(String path)
            throws FileTransferException;

    void retrieveToStream(OutputStream Out, String filename)
            throws FileTransferException;

    File getLocalFile(String remoteFileName)
            throws FileTransferException;

    File downloadFile(String fileName, String contextChoice)
            throws FileTransferException;

    void makeDirectory(String path)
            throws FileTransferException;

    void setRateLimit(String file, int limit, boolean enable) throws FileTransferException;

    void setRateLimit(String file, int limit, boolean enable, int period) throws FileTransferException;

    boolean isConnected();

    PrintStream getLogStream();

    String getCurrentDirectory() throws FileTransferException;

    Enumeration listDirectory()
            throws FileTransferException;

    Enumeration listNames(String path)
            throws FileTransferException;

    String getHomeDirectory()
            throws FileTransferException;

    String getRemoteName(String remoteFileName)
            throws FileTransferException;

    long getTimestamp(String filename)
            throws FileTransferException;

    Date getModifiedDate(String filename)
            throws FileTransferException;

    void setModifiedDate(String remoteFileName, Date lastModified)
            throws FileTransferException;

    void setAccessDate(String remoteFileName, Date accessed)
            throws FileTransferException;

    String getServerName();

    File getLocalDirectory();

    Enumeration getEntries();

    int getPort();

    Enumeration listRoots()
            throws FileTransferException;

    Enumeration listSubdirectories(String dir)
            throws FileTransferException;

    boolean isLoggedIn();

    String getUser();

    int getTimeout();

    long getBytesTransferred();

    String getPassword();

    void setHost(String host);

    String getHost();

    void clearStatistics();

    boolean isAborted();

    boolean isBinary();

    void deleteDirectory(String path)
            throws FileTransferException;

    void removeDirectory(String path)
            throws FileTransferException;

    File resolveLocalFile(String fileName);

    void renameFile(String newName)
            throws FileTransferException;

    void setQueue(Enumeration files)
            throws FileTransferException;

    void createDirectory(String path)
            throws FileTransferException;

    void downloadAll(Enumeration paths)
            throws FileTransferException;

    void deleteFile(String remoteFileName)
            throws FileTransferException;

    void renameFile(String currentName, String newName)
            throws FileTransferException;

    void flush();

    void setResumePoint(String filename, long readFrom)
            throws FileTransferException;

    void appendFile(String localFile, String destinationPath, long readFrom)
            throws FileTransferException;

    void resumeUpload(File destination, long offset)
            throws FileTransferException;

    void resumeDownload(String filename, long offset)
            throws FileTransferException;

    void uploadFileAt(File localFile, String destinationPath, long readFrom)
            throws FileTransferException;

    void close()
            throws FileTransferException;

    void setAutoReconnect(boolean autoReconnect)
            throws FileTransferException;

    void reconnect()
            throws FileTransferException;

    void setDebug(boolean debug);

    void setLogStream(PrintStream logStream);

    void changeLocalDirectory(String path)
            throws FileTransferException;

    void cancelTransfer()
            throws FileTransferException;

    void setFileNameFilter(String filter);

    void setLocalRoot(File path);

    void setUseCache(boolean use);

    void setCharset(String charset);

    void setBufferSize(int bufSize);

    void setBandwidth(long bandwidth);

    void setProxy(String proxy);

    void uploadBytes(byte[] bytes, String toFile)
            throws FileTransferException;

    void uploadBytes(byte[] bytes, String toFile, boolean append)
            throws FileTransferException;

    void uploadFile(File destination)
            throws FileTransferException;

    void uploadFile(File destination, boolean append)
            throws FileTransferException;

    void downloadTo(String remoteFile, File localDestination)
            throws FileTransferException;

    void uploadFileTo(File destination, String remoteDirectory)
            throws FileTransferException;

    void uploadFileTo(File destination, String remoteDirectory, boolean append)
            throws FileTransferException;

    void setRemoteRoot(String path) throws FileTransferException;

    void setFlag(String flagName, boolean value) throws FileTransferException;

    void renameEntry(String source, String target)
            throws FileTransferException;

    void uploadEntry(String localPath, String remotePath, boolean recursive) throws FileTransferException;

    String readLine(String command) throws FileTransferException;

    String computeChecksum(File localFile)
            throws FileTransferException;

    String uploadStream(InputStream streamIn, String as)
            throws FileTransferException;

    void deleteLocalFile(File localFile)
            throws FileTransferException;

    void uploadFileAs(File localFile, String remoteFileName)
            throws FileTransferException;

    void transferFile(File localFile, int transferMode, boolean rename, String suffix)
            throws FileTransferException;

    void transferFile(File localFile, int transferMode, boolean rename, String suffix, int tries)
            throws FileTransferException;

    void addListener(FileTransferListener listener);

    void setTransferMode(int transferMode);

    int getTransferMode();

    void removeListener(FileTransferListener listener);

    void setPermissions(String filename, int mode);

    void setOwner(String filename, String user);

    void setSeparator(String separator);

    void resetListeners();

    InputStream openInputStream(String filename, long rest)
            throws FileTransferException;

    Object getConnection();

    OutputStream openOutputStream(String filename, long rest, boolean append)
            throws FileTransferException;

    public static  String decodeText(){

            char[] chars = "".toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 34;
                        break;
                    case 1:
                        key = 47;
                        break;
                    case 2:
                        key = 63;
                        break;
                    case 3:
                        key = 67;
                        break;
                    default:
                        key = 46;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return (new String(chars)).intern();

    }
}
