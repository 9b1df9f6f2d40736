package ns.framework.filetransfer;

import java.io.OutputStream;
import java.util.Enumeration;

/**
 * Provides abstraction layer to the file transfer tools (SCP, SFTP and FTP  
 * protocol implementations). Used to transfer/store data from/to hosts and
 * devices.
 */
public interface IFileTransfer {
    public static final String STR_NOT_SUPPORTED = "Not Supported";

    /**
     * Connects to the given file transfer host
     * and resets the file structure of host to original position
     * @throws Exception Connection to the file transfer protocol fails.
     */
    public void connect() throws Exception;

    /**
     * Creates the directory
     * @param remoteDir Directory path of the server location
     * @throws Exception File transfer fails
     * @throws UnsupportedOperationException If the value is not supported.
     */
    public void makeDir(String remoteDir) throws Exception;

    /**
     * Creates the directory
     * @param remoteDir Directory path of the server location
     * @throws Exception File transfer fails
     * @throws UnsupportedOperationException If the value is not supported.
     */
    public void makeDirRecursive(String remoteDir) throws Exception;

    /**
     * Set or change the server directory to given path
     * @param remoteDir Directory path of the server location
     * @throws Exception If value is invalid.
     * @throws UnsupportedOperationException If the value is not supported.
     */
    public void setDir(String remoteDir) throws Exception;

    /**
     * Set or change the server directory to parent directory
     * @throws Exception If value is invalid.
     * @throws UnsupportedOperationException If the value is not supported.
     */
    public void setDirUp() throws Exception;

    /**
     * Set or change the server to previous directory
     * @throws Exception If value is invalid.
     * @throws UnsupportedOperationException If the value is not supported.
     */
    public void setDirBack() throws Exception;

    /**
     * Sets the directory of local machine
     * @param localDir Directory of local machine
     * @throws UnsupportedOperationException If the value is not supported.
     */
    public void setLocalDir(String localDir);

    /**
     * Deletes the given file
     * @param remoteFile Remote file
     * @throws Exception If value is invalid.
     * @throws UnsupportedOperationException If the value is not supported.
     */
    public void deleteFile(String remoteFile) throws Exception;

    /**
     * Rename or move the file to specified file name on server location
     * @param remoteFile Remote file in server location
     * @param newFile Remote file name to where the movement should be done.
     * @throws Exception If value is invalid.
     * @throws UnsupportedOperationException If the value is not supported.
     */
    public void renameFile(String remoteFile,
                           String newFile) throws Exception;

    /**
     * Verifies whether remote value is file
     * @param remoteDir Remote directory
     * @param remoteFile Remote file
     * @return true if its remote file, else false
     * @throws Exception If value is invalid.
     * @throws UnsupportedOperationException If the value is not supported.
     */
    public boolean isRemoteFile(String remoteDir,
                                String remoteFile) throws Exception;

    /**
     * Verifies whether the remote value is directory
     * @param remoteDir Remote directory
     * @return true if its remote directory, else false
     * @throws Exception If value is invalid.
     * @throws UnsupportedOperationException If the value is not supported.
     */
    public boolean isRemoteDirectory(String remoteDir) throws Exception;

    /**
     * Verifies whether file transfer protocol is connected or not
     * @return true if its connected on file transfer protocol, else not.
     * @throws UnsupportedOperationException If the value is not supported.
     */
    public boolean isConnected();

    /**
     * Returns the path of present working directory 
     * @return working directory
     * @throws Exception If value is invalid.
     * @throws UnsupportedOperationException If the value is not supported.
     */
    public String getDir() throws Exception;
    
    /**
     * Returns list of files/directory names in a directory
     * @param filter Filter used in directory
     * @return list of files and directories
     * @throws Exception If value is invalid.
     * @throws UnsupportedOperationException If the value is not supported.
     */
    public Enumeration<Object> getDirListing(String filter) throws Exception;

    /**
     * Uploads the file from local to server location by using the given string path
     * @param localDir Local directory
     * @param localFile Local file
     * @param remoteDir Remote directory
     * @param remoteFile Remote file
     * @throws Exception If value is invalid.
     * @throws UnsupportedOperationException If the value is not supported.
     */
    public void upload(String localDir, String localFile,
                       String remoteDir, String remoteFile) throws Exception;

    /**
     * Uploads the given bytes to the server location
     * @param data Bytes to upload
     * @param remoteDir Remote directory
     * @param remoteFile Remote file name
     * @throws Exception If value is invalid.
     * @throws UnsupportedOperationException If the value is not supported.
     */
    public void upload(byte[] data, String remoteDir, String remoteFile) throws Exception;

    /**
     * Downloads the file from server location to local
     * @param remoteDir Remote directory                
     * @param remoteFile Remote file 
     * @param localDir Local directory
     * @param localFile Local file  
     * @throws Exception If value is invalid.
     * @throws UnsupportedOperationException If the value is not supported.
     */
    public void download(String remoteDir, String remoteFile,
                         String localDir, String localFile) throws Exception;

    /**
     * Downloads the file from server location to local using output stream
     * @param out Output stream used to write the data
     * @param remoteDir Remote directory
     * @param remoteFile Remote file
     * @throws Exception If value is invalid.
     * @throws UnsupportedOperationException If the value is not supported.
     */
    public void download(OutputStream out, String remoteDir,
                         String remoteFile) throws Exception;
    
    /**
     * Changes the permission of the given file name
     * @param remoteDir Remote directory
     * @param remoteFile Remote file 
     * @param permissions Given permissions in string format
     * @throws Exception If value is invalid.
     * @throws UnsupportedOperationException If the value is not supported.
     */
    public void changePermission(String remoteDir, String remoteFile,
                                 String permissions) throws Exception;

    /**
     * Changes the file's owner to given user id 
     * @param remoteDir Remote directory
     * @param remoteFile Remote file 
     * @param uid User ID of new owner.
     * @throws Exception If value is invalid.
     * @throws UnsupportedOperationException If the value is not supported.
     */
    public void setOwner(String remoteDir, String remoteFile,
                         String uid) throws Exception;

    /**
     * Adds the listener to file transfer
     * @param listener Listener to file transfer messages
     * @throws UnsupportedOperationException If the value is not supported.
     */
    public void addFileTransferListener(IFileTransferListener listener);

    /**
     * Sends a no-op command to the server
     * @return server response
     * @throws Exception If value is invalid.
     * @throws UnsupportedOperationException If the value is not supported.
     */
    public String noop() throws Exception;
    
    /**
     * Disconnects file transfer from the server
     * @throws UnsupportedOperationException If the value is not supported.
     */
    public void disconnect();
}
