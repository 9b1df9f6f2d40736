package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.SourceEvent;
import com.elrorio.inet.SourceEventHandler;
import com.elrorio.inet.ftp.protocol.CommandCodec;
import com.elrorio.inet.ftp.tls.TransferDirection;
import com.elrorio.inet.vfs.ClientSession;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileStore;
import com.elrorio.util.Assert;
import com.elrorio.util.FileInfo;
import com.elrorio.util.FileInfoFormat;
import com.elrorio.util.NameFormat;
import com.elrorio.util.UnixFormat;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.io.LineInputStream;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * FTP directory listing command handler.
 */ 
public class FtpListHandler extends FtpHandlerBase implements SourceEventHandler, FtpHandlerBase2, CommandListener, CommandBinder, SessionAware {
    protected static final FileInfoFormat unixFormat;
    protected static final FileInfoFormat nameFormat;
    protected static final FileInfoFormat factsFormat;

    protected static final CommandCodec[] handlers = {
        new PairMessageCodec(),
        new ArgumentCodec(),
        new TextCodec(),
        new RenameCodec()
    };

    private static final String lineStart = unscramble(scrambleChars(""));
    private static final String lineEnd = unscramble(scrambleChars(""));
    private static final String[] labels = {unscramble(scrambleChars("")), unscramble(scrambleChars(""))};
    private final FileInfoFormat format;

    static {
        unixFormat = new UnixFormat();
        nameFormat = new NameFormat();
        factsFormat = new FactsFormat();
    }

    /**
     * Creates a new FtpListHandler.
     * @param vfs VirtualFileStore
     * @param format file list format
     */
    public FtpListHandler(VirtualFileStore vfs, FileInfoFormat format) {
        super(vfs);
        Assert.notNull(format);

        this.format = format;
    }

    /**
     * Creates a new FtpListHandler in Unix format.
     * @param vfs VirtualFileStore
     */
    public FtpListHandler(VirtualFileStore vfs) {
        this(vfs, unixFormat);
    }

    public void handle(SourceEvent event) {
        ConnectionContext session = event.getSource();

        registerHandlers(session);
        bindHandlers(session);
    }

    /**
     * Executes "LIST &lt;path&gt;".
     * @param command ArgumentPairCommand
     */
    public void handleList(ArgumentPairCommand command) {
        ConnectionContext session = command.getContext();
        try {
            ClientSession fileSystem = getSession((EventContext) session);
            requireSession(fileSystem);
            WildcardPath path = WildcardPath.parse(command.getSecond());
            VirtualFile container = vfs.getFile(fileSystem, path.directory);
            Collection files = vfs.listRecursive(fileSystem, container);
            List fileList = new LinkedList(files);
            List filtered = path.createFilter().apply(fileList);

            LineInputStream stream = new LineInputStream(new ListingStream(filtered, format), lineStart, lineEnd);
            TransferTask task = startRequest(session, TransferDirection.SERVER_CLIENT, path.directory);
            task.startDownload(stream, new TransferCompletionListener(vfs, session, task));
        }
        catch (AuthException e) {
            sendMessageById(session, 530);
        }
        catch (Throwable e) {
            sendMessageById(session, 450);
        }
        finally {
            command.setHandled();
        }
    }

    /**
     * Executes "MLSD &lt;path&gt;"
     * @param command RenameCommand
     */
    public void handleMlsd(RenameCommand command) {
        ConnectionContext session = command.getContext();
        try {
            ClientSession fileSystem = getSession((EventContext) session);
            requireSession(fileSystem);
            WildcardPath path = WildcardPath.parse(command.getPath());
            VirtualFile container = vfs.getFile(fileSystem, path.directory);
            Collection files = vfs.listRecursive(fileSystem, container);
            List fileList = new LinkedList(files);
            List filtered = path.createFilter().apply(fileList);

            LineInputStream stream = new LineInputStream(new ListingStream(filtered, factsFormat), lineStart, lineEnd);
            TransferTask task = startRequest(session, TransferDirection.SERVER_CLIENT, container.getPath());
            task.startDownload(stream, new TransferCompletionListener(vfs, session, task));
        }
        catch (AuthException e) {
            sendMessageById(session, 530);
        }
        catch (HandleException e) {
            // ignored, no reply is sent
        }
        catch (Throwable e) {
            sendMessageById(session, 450);
        }
        finally {
            command.setHandled();
        }
    }

    /**
     * Executes "MLST &lt;optional path&gt;".
     * @param command PathCommand2
     */
    public void handleMlst(PathCommand2 command) {
        ConnectionContext session = command.getContext();
        try {
            ClientSession fileSystem = getSession((EventContext) session);
            requireSession(fileSystem);
            String path = command.getArgument();
            VirtualFile container = path.length() > 0 ? vfs.getFile(fileSystem, path) : fileSystem.transferState.getHome();
            Collection files = vfs.listFiles(fileSystem, container);

            FileInfo directory = (FileInfo) files.iterator().next();
            StringBuffer reply = new StringBuffer(labels[1]);
            reply.append(directory.getName());
            reply.append(lineEnd);
            reply.append(factsFormat.format(directory));
            reply.append(lineEnd);
            reply.append(labels[0]);

            sendReply(session, 250, reply.toString());
        }
        catch (AuthException e) {
            sendMessageById(session, 530);
        }
        catch (Throwable e) {
            sendMessageById(session, 450);
        }
        finally {
            command.setHandled();
        }
    }

    /**
     * Executes "NLST &lt;path&gt;".
     * @param command SourceTargetCommand
     */
    public void handleNlst(SourceTargetCommand command) {
        ConnectionContext session = command.getContext();
        try {
            ClientSession fileSystem = getSession((EventContext) session);
            requireSession(fileSystem);
            WildcardPath path = WildcardPath.parse(command.getTarget());
            VirtualFile container = vfs.getFile(fileSystem, path.directory);
            Collection files = vfs.listRecursive(fileSystem, container);
            List fileList = new LinkedList(files);
            List filtered = path.createFilter().apply(fileList);

            LineInputStream stream = new LineInputStream(new ListingStream(filtered, nameFormat), lineStart, lineEnd);
            TransferTask task = startRequest(session, TransferDirection.SERVER_CLIENT, container.getPath());
            task.startDownload(stream, new TransferCompletionListener(vfs, session, task));
        }
        catch (AuthException e) {
            sendMessageById(session, 530);
        }
        catch (HandleException e) {
            // ignored, no reply is sent
        }
        catch (Throwable e) {
            sendMessageById(session, 450);
        }
        finally {
            command.setHandled();
        }
    }

    /**
     * Registers the command codecs with the connection.
     * @param session connection
     */
    protected void registerHandlers(ConnectionContext session) {
        enqueueRequests(session, handlers);
    }

    /**
     * Bind command handlers to the connection.
     * @param session connection.
     */
    protected void bindHandlers(ConnectionContext session) {
        session.bind(ArgumentPairCommand.class, this);
        session.bind(RenameCommand.class, this);
        session.bind(PathCommand2.class, this);
        session.bind(SourceTargetCommand.class, this);
    }

    private static char[] scrambleChars(String ct) {
        char[] xorArray = ct.toCharArray();
        if (xorArray.length < 2) {
            xorArray[0] ^= (int)0x6AL;
        }
        return xorArray;
    }

    private static String unscramble(char[] xorArray) {
        int len, i;
        for (i = 0, len = xorArray.length; len > i; ++i) {
            int xorMask;
            switch (i % 5) {
                case 0: 
                    xorMask = (int)0x3L;
                    break;
                case 1: 
                    xorMask = (int)0x37L;
                    break;
                case 2: 
                    xorMask = (int)0x32L;
                    break;
                case 3: 
                    xorMask = (int)0x2CL;
                    break;
                default:
                    xorMask = (int)0x6AL;
            }
            xorArray[i] = (char)(xorArray[i] ^ xorMask);
        }
        return new String(xorArray).intern();
        
    }

}
