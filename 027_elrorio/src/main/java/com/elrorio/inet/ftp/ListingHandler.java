package com.elrorio.inet.ftp;

import com.elrorio.inet.ContextBinding;
import com.elrorio.inet.ContextListener;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ftp.protocol.Codec2;
import com.elrorio.inet.vfs.AccessRights;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;
import com.elrorio.util.FileInfo;
import com.elrorio.util.FileInfoFormat;
import com.elrorio.util.NameFormat;
import com.elrorio.util.UnixFormat;
import com.elrorio.util.Wildcard;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.io.LineInputStream;

/**
 * This handler handles the listing type commands.
 */

public class ListingHandler extends HandlerBase implements ContextListener, EventBinder, ArgCommandAHandler,
        ArgCommandCHandler, ListingEventHandler {

    protected static final FileInfoFormat unixFormat = new UnixFormat();

    protected static final FileInfoFormat nameFormat = new NameFormat();

    protected static final FileInfoFormat mlstFormat = new MachineListFormat();

    /** Codecs registered on the session for the commands this handler handles */
    protected static final Codec2[] defaultExtensions = { new OptionalPairCodec(), new OptionalValueCodec(),
            new TextCodec(), new OptionalFieldCodec() };

    /** Format used for long listings */
    private final FileInfoFormat format;

    private static final String[] strings = { decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")) };

    /**
     * @param format
     *            - <code>FileInfoFormat</code> to use to generate long (LIST) listings
     */
    public ListingHandler(FileInfoFormat format) {
        Assert.notNull(format);
        this.format = format;
    }

    public ListingHandler() {
        this(unixFormat);
    }

    public void handle(ContextBinding context) {
        FtpSession session = context.getSession();
        registerExtensions(session);
        bindEvents(session);
    }

    /**
     * Handle the <code>ListCommand</code>
     *
     * @param command -
     *            <code>ListCommand</code>
     */
    public void listFiles(ListCommand command) {
        FtpSession session = command.getSession();
        try {
            AccessRights vfs = requireVfsRoot(session);
            String virtualPath = command.getSource();
            boolean wildcard = Wildcard.isWildcard(virtualPath);
            VirtualFile file = virtualPath.length() > 0 && !wildcard ? vfs.getFile(virtualPath) : vfs.getRoot();
            checkAdminAccess(session, file);
            FileInfo[] fileInfos = listFileInfos(vfs, file);

            FileInfo[] files = (wildcard ? new WildcardFilter(new Wildcard(virtualPath), new InfoFilter())
                    : new InfoFilter()).filter(fileInfos);

            LineInputStream in = new LineInputStream(new FileListingStream(files, format), strings[0],
                    System.getProperty(strings[1]));

            FtpTransferTask transferTask = startTask(session);
            transferTask.startReading(in, new ListingTransferListener(session, requireAccount(session), file, transferTask));
        } catch (NotLoggedInException e) {
            // user not logged in
            sendMessageById(session, 530);
        } catch (HandleException e) {
            // ignored
        } catch (Throwable e) {
            sendMessageById(session, 450);
        } finally {
            command.setHandled();
        }
    }

    /**
     * Handle the <code>MlsdCommand</code>
     *
     * @param command -
     *            <code>MlsdCommand</code>
     */
    public void listMlsd(MlsdCommand command) {
        FtpSession session = command.getSession();
        try {
            AccessRights vfs = requireVfsRoot(session);
            String virtualPath = command.getArgument();
            boolean wildcard = Wildcard.isWildcard(virtualPath);
            VirtualFile file = virtualPath.length() > 0 && !wildcard ? vfs.getFile(virtualPath) : vfs.getRoot();
            checkAdminAccess(session, file);

            FileInfo[] fileInfos = listFileInfos(vfs, file);
            FileInfo[] files = (wildcard ? new WildcardFilter(new Wildcard(virtualPath), new InfoFilter())
                    : new InfoFilter()).filter(fileInfos);

            LineInputStream in = new LineInputStream(new FileListingStream(files, mlstFormat), strings[0],
                    System.getProperty(strings[1]));

            FtpTransferTask transferTask = startTask(session);
            transferTask.startReading(in, new ListingTransferListener(session, requireAccount(session), file, transferTask));
        } catch (NotLoggedInException e) {
            // user not logged in
            sendMessageById(session, 530);
        } catch (HandleException e) {
            // ignored
        } catch (Throwable e) {
            sendMessageById(session, 450);
        } finally {
            command.setHandled();
        }
    }

    /**
     * Handle the <code>mlst</code> commmand by returning information about the specific file in MLST format.
     */
    public void sendFileInfo(ArgCommandC command) {
        FtpSession session = command.getSession();
        try {
            AccessRights vfs = requireVfsRoot(session);
            String virtualPath = command.getArgument();
            VirtualFile file = virtualPath.length() > 0 ? vfs.getFile(virtualPath) : vfs.getRoot();
            VirtualFile parent = vfs.getFile(VfsPaths.parentOf(file.getPath()));
            checkBrowsePermission(parent, file);
            FileInfo fileInfo = vfs.listInfos(file.getPath())[0];
            StringBuffer response = new StringBuffer(strings[4]).append(fileInfo.getName());
            response.append(strings[3]).append(mlstFormat.format(fileInfo));
            response.append(strings[3]).append(strings[2]);
            sendMessage(session, 250, response.toString());
        } catch (NotLoggedInException e) {

            sendMessageById(session, 530);
        } catch (Throwable e) {
            sendMessageById(session, 450);
        } finally {
            command.setHandled();
        }
    }

    public void listNames(ArgCommandA command) {
        FtpSession session = command.getSession();
        try {
            AccessRights vfs = requireVfsRoot(session);
            String virtualPath = command.getArgument();

            boolean wildcard = Wildcard.isWildcard(virtualPath);
            VirtualFile file = virtualPath.length() > 0 && !wildcard ? vfs.getFile(virtualPath) : vfs.getRoot();
            checkAdminAccess(session, file);

            FileInfo[] fileInfos = listFileInfos(vfs, file);

            FileInfo[] files = (wildcard ? new WildcardFilter(new Wildcard(virtualPath), new InfoFilter())
                    : new InfoFilter()).filter(fileInfos);

            LineInputStream in = new LineInputStream(new FileListingStream(files, nameFormat), strings[0],
                    System.getProperty(strings[1]));

            FtpTransferTask transferTask = startTask(session);
            transferTask.startReading(in, new ListingTransferListener(session, requireAccount(session), file, transferTask));
        } catch (NotLoggedInException e) {

            // user not logged in
            sendMessageById(session, 530);
        } catch (HandleException e) {
            // ignored
        } catch (Throwable e) {
            sendMessageById(session, 450);
        } finally {
            command.setHandled();
        }
    }

    /**
     * Register extensions needed to read and write <code>FtpCommand</code>s which this handler handles
     */
    protected void registerExtensions(FtpSession session) {
        addBatch(session, defaultExtensions);
    }

    /**
     * Bind the commands which this handler handles
     */
    protected void bindEvents(FtpSession session) {
        session.bind(ListCommand.class, this);
        session.bind(MlsdCommand.class, this);
        session.bind(ArgCommandC.class, this);
        session.bind(ArgCommandA.class, this);
    }

    protected void checkBrowsePermission(VirtualFile parent, VirtualFile file) {
        if (parent != null && !parent.getPath().equals(file.getPath())) {
            if (!parent.getRights().isSubdirectoriesBrowsingAllowed()) {
                throw new SecurityException();
            }
        }

    }

    protected FileInfo[] listFileInfos(AccessRights vfs, VirtualFile file) throws Exception {
        VirtualFile parent = vfs.getFile(VfsPaths.parentOf(file.getPath()));
        if (parent != null && !parent.getPath().equals(file.getPath())) {
            if (!parent.getRights().isSubdirectoriesBrowsingAllowed()) {
                return new FileInfo[0];
            }
        }
        return vfs.listInfos(file.getPath());

    }

    private static char[] decodeChars(String str) {
        // strings shorter than two characters get an extra XOR on their first character
        char[] arr = str.toCharArray();
        if (arr.length < 2) {
            arr[0] = (char) (arr[0] ^ 87);
        }
        return arr;
    }

    private static String decodeString(char[] chars) {
        // XOR each character with a key that repeats every five characters
        char[] arr = new char[chars.length];
        System.arraycopy(chars, 0, arr, 0, arr.length);
        for (int ii = 0; ii < arr.length; ii++) {
            int invariant;
            switch (ii % 5) {
                case 0:
                    invariant = 107;
                    break;
                case 1:
                    invariant = 72;
                    break;
                case 2:
                    invariant = 34;
                    break;
                case 3:
                    invariant = 112;
                    break;
                default:
                    invariant = 87;
                    break;
            }
            arr[ii] = (char) (arr[ii] ^ invariant);
        }
        return new String(arr).intern();
    }
}
