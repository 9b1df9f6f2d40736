package ns.framework.filetransfer;

/**
 * Abstraction layer for a remote file. Generic implementation of file from  
 * various transfer tool implementations.
 */
public interface IRemoteFile {
    /**
     * Message text for unsupported operations. NsFtpFile throws a plain Exception carrying this
     * text from getModificationTime and getAccessTime, so callers must catch Exception rather than
     * UnsupportedOperationException for FTP files. In NsFtpFile, getPath returns just the file
     * name, and getModificationDate joins date and time with one space. getLinkTarget returns null
     * for entries that are not links.
     */
    public static final String STR_NOT_SUPPORTED = "Not Supported";

    /**
     * Returns the name of file.
     * @return name of the remote file
     */
    public String getFileName();

    /**
     * Returns the modification date of file
     * @return date of modification
     * @throws Exception If value is invalid.
     * @throws UnsupportedOperationException If the value is not supported.
     */
    public String getModificationDate() throws Exception;

    /**
     * Returns the modification time of file
     * @return time of modification in string format
     * @throws Exception If value is invalid.
     * @throws UnsupportedOperationException If the value is not supported.
     */
    public String getTime() throws Exception;

    /**
     * Returns the relative path name of the file
     * @return relative path name
     */
    public String getPath();

    /**
     * Returns the modification time of file
     * @return time of modification in long format
     * @throws Exception If value is invalid.
     * @throws UnsupportedOperationException If the value is not supported.
     * FTP and its variants dont have implementation to this API
     */
    public long getModificationTime() throws Exception;

    /**
     * Returns the last accessed time of file
     * @return time of access in long format
     * @throws Exception If value is invalid.
     * @throws UnsupportedOperationException If the value is not supported.
     * FTP and its variants dont have implementation to this API
     */
    public long getAccessTime() throws Exception;

    /**
     * Returns the size of the file.
     * @return total size of the file
     * @throws Exception If value is invalid.
     * @throws UnsupportedOperationException If the value is not supported.
     */
    public long getFileSize() throws Exception;

    /**
     * Verifies whether file is directory
     * @return true if its directory, else false.
     * @throws UnsupportedOperationException If the value is not supported.
     */
    public boolean isDirectory() throws Exception;

    /**
     * Returns the link name of the corresponding file
     * @return link target if its a link
     * @throws UnsupportedOperationException If the value is not supported.
     */
    public String getLinkTarget() throws Exception;

    /**
     * Changes the permission of the given file name
     * @param permissions given permissions in string format
     * @throws Exception
     * @throws UnsupportedOperationException If the value is not supported.
     */
    public void setPermission(String permissions) throws Exception;
}
