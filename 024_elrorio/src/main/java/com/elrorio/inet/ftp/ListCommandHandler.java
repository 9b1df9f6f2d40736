package com.elrorio.inet.ftp;

import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.SessionContext;
import com.elrorio.inet.ftp.protocol.MessageCodec;
import com.elrorio.inet.ftp.command.TransferDirection;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.util.Assert;
import com.elrorio.util.FileInfo;
import com.elrorio.util.FileInfoFormat;
import com.elrorio.util.NameFormat;
import com.elrorio.util.UnixFormat;
import com.elrorio.util.Wildcard;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.io.LineInputStream;

/**
 * Provides support for commands relevant to directory listings.
 */
public class ListCommandHandler extends CommandBase implements SessionCreatedEvent.Handler,
    StringPairHandler, LabelHandler, KeyHandler, TwoStringHandler
{

    /**
     * Unix format, used by default for full listings
     */
    protected static final FileInfoFormat unixFormat = new UnixFormat();

    /**
     * Format to use for name-only listings
     */
    protected static final FileInfoFormat nameFormat = new NameFormat();

    /**
     * Format to use for label listings and single-file facts
     */
    protected static final FileInfoFormat mlstFormat = new MlstFormat();

    /**
     * Codecs to register by default
     */
    protected static final MessageCodec[] defaultHandlers =
        new MessageCodec[]{
            new OptionalPairCommandCodec(),
            new LabelCommandCodec(),
            new NullSafeStringCodec(),
            new TwoStringCommandCodec()
        };

    private final FileInfoFormat format;

    /**
     * Creates new <code>ListCommandHandler<code/>
     *
     * @param format format to use
     */
    public ListCommandHandler(FileInfoFormat format)
    {
        Assert.notNull(format);
        this.format = format;
    }

    public ListCommandHandler()
    {
        this(unixFormat);
    }

    public void handle(SessionCreatedEvent bindingContext)
    {
        final SessionContext connection = (SessionContext) bindingContext.getSession();
        applyDefaultHandlers(connection);
        bindEvents(connection);
    }

    /**
     * Generates list of files by the given path and starts transfer.
     */
    public void listFiles(StringPairEvent e)
    {
        final SessionContext connection = e.getContext();
        try
        {
            final VirtualFileSystem vfs = requireFileSystem((EventContext) connection);
            String filePath = e.getSecond();
            boolean wildcard = Wildcard.isWildcard(filePath);
            VirtualFile file = filePath.length() > 0 && !wildcard ? vfs.getFile(filePath) : vfs.getCurrentDirectory();
            requireSecureAccess(connection, file);

            FileInfo[] infos = listFileInfos(vfs, file);
            infos = (wildcard ?
                new WildcardFileFilter(new Wildcard(filePath), new DefaultFileFilter()) :
                new DefaultFileFilter()).filter(infos);
            FileInfoOutputStream out =
                new FileInfoOutputStream(infos, format);
            LineInputStream in = new LineInputStream(out,
                strings[1], System.getProperty(strings[0]));
            ConnectionTransferTask job =
                startJob(connection, TransferDirection.SERVER_CLIENT, file.getPath());
            job.start(in, new TransferCompletionListener(
                connection, requireAccount((EventContext) connection),
                file, job));
        }
        catch (MissingAttributeException ex)
        {
            sendMessageById(connection, 530);
        }
        catch (HandleException ex)
        {
            //self handled
        }
        catch (Throwable th)
        {
            sendMessageById(connection, 450);
        }
        finally
        {
            e.setHandled();
        }
    }

    public void listMlsd(final LabelCommand command)
    {
        final SessionContext context = command.getContext();
        try
        {
            final VirtualFileSystem vfs = requireFileSystem((EventContext) context);
            String filePath = command.getLabel();
            boolean wildcard = Wildcard.isWildcard(filePath);
            VirtualFile file = filePath.length() > 0 && !wildcard ? vfs.getFile(filePath) : vfs.getCurrentDirectory();
            requireSecureAccess(context, file);

            FileInfo[] infos = listFileInfos(vfs, file);
            infos = (wildcard ?
                new WildcardFileFilter(new Wildcard(filePath), new DefaultFileFilter()) :
                new DefaultFileFilter()).filter(infos);
            FileInfoOutputStream out =
                new FileInfoOutputStream(infos, mlstFormat);
            LineInputStream in = new LineInputStream(out,
                strings[1], System.getProperty(strings[0]));
            ConnectionTransferTask job =
                startJob(context, TransferDirection.SERVER_CLIENT, file.getPath());
            job.start(in, new TransferCompletionListener(
                context, requireAccount((EventContext) context),
                file, job));
        }
        catch (MissingAttributeException ex)
        {
            sendMessageById(context, 530);
        }
        catch (HandleException ex)
        {
            //self handled
        }
        catch (Throwable th)
        {
            sendMessageById(context, 450);
        }
        finally
        {
            command.setHandled();
        }
    }

    public void getFileFacts(KeyCommand command)
    {
        final SessionContext context = command.getContext();
        try
        {
            final VirtualFileSystem vfs = requireFileSystem((EventContext) context);
            String filePath = command.getKey();
            VirtualFile file = filePath.length() > 0 ? vfs.getFile(filePath) : vfs.getCurrentDirectory();
            checkAccess(vfs.getFile(VfsPaths.parent(file.getPath())), file);
            FileInfo info = vfs.listFiles(file.getPath())[0];
            StringBuffer buffer = new StringBuffer(strings[3])
                .append(info.getName());
            buffer.append(strings[4]).append(mlstFormat.format(info));
            buffer.append(strings[4]).append(strings[2]);
            sendMessage(context, 250, buffer.toString());
        }
        catch (MissingAttributeException e)
        {
            sendMessageById(context, 530);
        }
        catch (Throwable th)
        {
            sendMessageById(context, 450);
        }
        finally
        {
            command.setHandled();
        }
    }

    /**
     * Generates list of file names by the given path and starts transfer.
     */
    public void listNames(TwoStringCommand command)
    {
        final SessionContext connection = command.getContext();
        try
        {
            final VirtualFileSystem vfs = requireFileSystem((EventContext) connection);
            String filePath = command.getSecond();
            boolean wildcard = Wildcard.isWildcard(filePath);
            VirtualFile file = filePath.length() > 0 && !wildcard ? vfs.getFile(filePath) : vfs.getCurrentDirectory();
            requireSecureAccess(connection, file);

            FileInfo[] infos = listFileInfos(vfs, file);
            infos = (wildcard ?
                new WildcardFileFilter(new Wildcard(filePath), new DefaultFileFilter()) :
                new DefaultFileFilter()).filter(infos);
            FileInfoOutputStream out =
                new FileInfoOutputStream(infos, nameFormat);
            LineInputStream in = new LineInputStream(out,
                strings[1], System.getProperty(strings[0]));
            ConnectionTransferTask job =
                startJob(connection, TransferDirection.SERVER_CLIENT, file.getPath());
            job.start(in, new TransferCompletionListener(
                connection, requireAccount((EventContext) connection),
                file, job));
        }
        catch (MissingAttributeException ex)
        {
            sendMessageById(connection, 530);
        }
        catch (HandleException ex)
        {
            //self handled
        }
        catch (Throwable th)
        {
            sendMessageById(connection, 450);
        }
        finally
        {
            command.setHandled();
        }
    }

    protected void applyDefaultHandlers(SessionContext connection)
    {
        registerListeners(connection, defaultHandlers);
    }

    /**
     * Binds this handler to the command events it processes
     *
     * @param connection session context
     */
    protected void bindEvents(SessionContext connection)
    {
        connection.bind(StringPairEvent.class, this);
        connection.bind(LabelCommand.class, this);
        connection.bind(KeyCommand.class, this);
        connection.bind(TwoStringCommand.class, this);
    }

    /**
     * Checks access privileges for given link to file
     *
     * @param parent parent directory
     * @param file   file to check access for
     * @throws java.lang.SecurityException if access requirements are not met
     */
    protected void checkAccess(VirtualFile parent, VirtualFile file)
    {
        if ((parent != null) && !parent.getPath().equals(file.getPath()) && !parent.getPermissions().isSubdirectoriesBrowsingAllowed())
        {
            throw new SecurityException();
        }
    }


    /**
     * Lists file infos for given virtual file system and file link.
     *
     * @param vfs  virtual file system
     * @param file link to file
     * @return array of file infos
     * @throws Exception if any problem appears
     */
    protected FileInfo[] listFileInfos(VirtualFileSystem vfs, VirtualFile file)
        throws Exception
    {
        VirtualFile parent = vfs.getFile(
          VfsPaths.parent(file.getPath()));
        if ((parent != null) && !parent.getPath().equals(file.getPath()) && !parent.getPermissions().isSubdirectoriesBrowsingAllowed())
        {
            return new FileInfo[0];
        }
        else
        {
            return vfs.listFiles(file.getPath());
        }
    }
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 55;
        }
        return chars;
    }
    
    private static String decodeString(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i ++) {
            chars[i] ^= (i % 5) == 0 ? 84 : ((i % 5) == 1 ? 115 : ((i % 5) == 2 ? 92 : ((i % 5) == 3 ? 63 : 55)));
        }
        return new String(chars).intern();
    }
    private static final String [] strings = new String [] {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };
}
