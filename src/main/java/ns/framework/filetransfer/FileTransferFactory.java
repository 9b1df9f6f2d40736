package ns.framework.filetransfer;

public class FileTransferFactory {

    /**
     * Type codes for getFileTransferTool; the factory does not read them.
     */
    public static final int SCP = 1;
    public static final int SFTP = 2;
    public static final int FTP = 3;

    private FileTransferFactory() {
    }

    /**
     * Creates the file transfer object. Only FTP is implemented, so the
     * file transfer type is ignored.
     *
     * @param fileTransferType
     *            Type of the file transfer protocol (ignored).
     * @param hostName
     *            Host name of the machine to connect to.
     * @param userId
     *            User name to login to the host machine.
     * @param password
     *            Password associated with the user id.
     *
     * @return FTP file transfer object, not yet connected.
     *
     * @throws Exception
     *             Creation of the file transfer object fails.
     */
    public static IFileTransfer getFileTransferTool(final int fileTransferType,
                                            final String hostName,
                                            final String userId,
                                            final String password)
        throws Exception {

         // Every code, including values outside 1 to 3, yields an FTP transfer that is not
         // connected. Call connect() before any other operation.
         return new FtpFileTransfer(hostName, userId, password);
    }
}
