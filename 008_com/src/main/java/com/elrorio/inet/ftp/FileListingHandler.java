package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.SourceEventHandler;
import com.elrorio.inet.SourceEvent;
import com.elrorio.inet.ftp.protocol.CommandCodec;
import com.elrorio.inet.ftp.command.TransferDirection;
import com.elrorio.inet.vfs.RemoteFileSystem;
import com.elrorio.inet.vfs.TransferSession;
import com.elrorio.inet.vfs.VirtualFile;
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

public class FileListingHandler extends AbstractFtpHandler implements SourceEventHandler, ListingEventHandler, ModuleRegistrar, CommandBinder, ListingBinder
{
    protected static final FileInfoFormat unixFormat = new UnixFormat();
    protected static final FileInfoFormat nameFormat = new NameFormat();
    protected static final FileInfoFormat listFormat = new ListFormat();

    protected static final CommandCodec[] handlers = new CommandCodec[] {
        new PairCommandCodec(),
        new ListModule(),
        new OptionalArgCodec(),
        new NullableStringLongCodec()
    };

    private static final String separator = xorToString(toXorChars(""));
    private final FileInfoFormat fileInfoFormat;

    private static final String[] strings = new String[]{
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars(""))
    };

    public FileListingHandler(RemoteFileSystem fileSystem, FileInfoFormat fileInfoFormat)
    {
        super(fileSystem);
        Assert.notNull(fileInfoFormat);
        this.fileInfoFormat = fileInfoFormat;
    }

    public FileListingHandler(RemoteFileSystem fileSystem)
    {
        this(fileSystem, unixFormat);
    }

    public void handle(SourceEvent payloadEvent)
    {
        ConnectionContext connection = payloadEvent.getSource();
        registerCodecs(connection);
        bindEvents(connection);
    }

    public void handleRetr(PairMessage pairMessage)
    {
        ConnectionContext connection = pairMessage.getConnection();
        try
        {
            TransferSession operation = getOperation((EventContext) connection);
            checkOperationActive(operation);

            WildcardPath path = WildcardPath.parse(pairMessage.getArgument());

            VirtualFile pathInfo = fileSystem.resolveFile(operation, path.directory);
            requireReadable(pathInfo);
            Collection<FileInfo> files = fileSystem.listEntries(operation, pathInfo);
            List<FileInfo> listing = path.createFilter().apply(new LinkedList<FileInfo>(files));

            String attributeValue = (String) connection.getAttribute(strings[3]);
            LineInputStream source = new LineInputStream(new FileInfoLineSource(listing, fileInfoFormat), separator, attributeValue);
            TransferTask transfer = execute(connection, TransferDirection.SERVER_CLIENT, path.directory);
            transfer.startReceiving(source, new TransferCompletionHandler(fileSystem, connection, transfer));
        }
        catch(NotLoggedInException e)
        {
            sendMessage(connection, 530);
        }
        catch (Throwable exception)
        {
            sendMessage(connection, 450);
        }
        finally
        {
            pairMessage.setHandled();
        }
    }

    public void handleList(RemoveDirectoryCommand removeDirectoryCommand)
    {
        ConnectionContext connection = removeDirectoryCommand.getConnection();
        try
        {
            TransferSession operation = getOperation((EventContext) connection);
            checkOperationActive(operation);

            WildcardPath path = WildcardPath.parse(removeDirectoryCommand.getPath());

            VirtualFile pathInfo = fileSystem.resolveFile(operation, path.directory);
            requireReadable(pathInfo);
            Collection<FileInfo> files = fileSystem.listEntries(operation, pathInfo);
            List<FileInfo> listing = path.createFilter().apply(new LinkedList<FileInfo>(files));

            String attributeValue = (String) connection.getAttribute(strings[3]);
            LineInputStream source = new LineInputStream(new FileInfoLineSource(listing, listFormat), separator, attributeValue);
            TransferTask transfer = execute(connection, TransferDirection.SERVER_CLIENT, pathInfo.getPath());
            transfer.startReceiving(source, new TransferCompletionHandler(fileSystem, connection, transfer));
        }
        catch(NotLoggedInException e)
        {
            sendMessage(connection, 530);
        }
        catch (HandleException e)
        {
        }
        catch (Throwable exception)
        {
            sendMessage(connection, 450);
        }
        finally
        {
            removeDirectoryCommand.setHandled();
        }
    }

    public void handleStat(StringParamCommand stringParamCommand)
    {
        ConnectionContext connection = stringParamCommand.getConnection();
        try
        {
            TransferSession operation = getOperation((EventContext) connection);
            checkOperationActive(operation);

            String pathValue = stringParamCommand.getTarget();
            VirtualFile pathInfo;
            if (pathValue.length() > 0)
            {
                pathInfo = fileSystem.resolveFile(operation, pathValue);
            }
            else
            {
                pathInfo = operation.status.getCurrentDirectory();
            }
            requireReadable(pathInfo);
            Collection<FileInfo> files = fileSystem.listFiles(operation, pathInfo);
            FileInfo fileInfo =  files.iterator().next();

            StringBuffer response = new StringBuffer(strings[2]).append(fileInfo.getName());
            response.append(strings[1]).append(listFormat.format(fileInfo));
            response.append(strings[1]).append(strings[0]);
            sendReply(connection, 250, response.toString());
        }
        catch(NotLoggedInException e)
        {
            sendMessage(connection, 530);
        }
        catch (Throwable exception)
        {
            sendMessage(connection, 450);
        }
        finally
        {
            stringParamCommand.setHandled();
        }
    }

    public void handle(ValuedArgCommand valuedArgCommand)
    {
        ConnectionContext connection = valuedArgCommand.getConnection();
        try
        {
            TransferSession operation = getOperation((EventContext) connection);
            checkOperationActive(operation);

            WildcardPath path = WildcardPath.parse(valuedArgCommand.getValue());
            VirtualFile pathInfo = fileSystem.resolveFile(operation, path.directory);
            requireReadable(pathInfo);
            Collection<FileInfo> files = fileSystem.listEntries(operation, pathInfo);
            List<FileInfo> listing = path.createFilter().apply(new LinkedList<FileInfo>(files));

            String attributeValue = (String) connection.getAttribute(strings[3]);
            LineInputStream source = new LineInputStream(new FileInfoLineSource(listing, nameFormat), separator, attributeValue);
            TransferTask transfer = execute(connection, TransferDirection.SERVER_CLIENT, pathInfo.getPath());
            transfer.startReceiving(source, new TransferCompletionHandler(fileSystem, connection, transfer));
        }
        catch(NotLoggedInException e)
        {
            sendMessage(connection, 530);
        }
        catch (HandleException e)
        {
        }
        catch (Throwable exception)
        {
            sendMessage(connection, 450);
        }
        finally
        {
            valuedArgCommand.setHandled();
        }
    }

    protected void registerCodecs(ConnectionContext connection)
    {
        enqueueReplies(connection, handlers);
    }

    protected void bindEvents(ConnectionContext connection)
    {
        connection.bind(PairMessage.class, this);
        connection.bind(RemoveDirectoryCommand.class, this);
        connection.bind(StringParamCommand.class, this);
        connection.bind(ValuedArgCommand.class, this);
    }

    private void requireReadable(VirtualFile pathInfo) throws Exception
    {
        if(!pathInfo.isReadable())
        {
            throw new Exception(String.format(strings[4], pathInfo.getPath()));
        }
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
        {
            chars[0] = ((char) (chars[0] ^ 77));
        }
        return chars;
    }


    private static String xorToString(char[] xored) {
        char[] result = xored;
        int position = 0;

        for (int length = result.length; (position = position) < length; ++position)
        {
            char[] chars = result;
            int index = position;
            int key = (char) chars[index];
            switch (position % 5)
            {
                case 0:
                    key = ((char) (key ^ 88));
                    break;
                case 1:
                    key = ((char) (key ^ 20));
                    break;
                case 2:
                    key = ((char) (key ^ 57));
                    break;
                case 3:
                    key = ((char) (key ^ 22));
                    break;
                default:
                    key = ((char) (key ^ 77));
            }
            chars[index] = (char) key;
        }
        String pooled = new String(result);
        return pooled.intern();
    }
}
