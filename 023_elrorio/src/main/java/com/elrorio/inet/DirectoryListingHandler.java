package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.Notifications.Codec2;
import com.elrorio.util.Assert;
import com.elrorio.util.FileInfo;
import com.elrorio.util.FileInfoFormat;
import com.elrorio.util.NameFormat;
import com.elrorio.util.StringTools;
import com.elrorio.util.UnixFormat;
import com.elrorio.util.Wildcard;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.event.PermissionException;

import java.io.ByteArrayInputStream;

public class DirectoryListingHandler
    extends ContextHandler
    implements EventHandler2, PacketEventHandler, MessageEvent2Handler, MessageEventHandler, StatusEventHandler2
{

    protected static final FileInfoFormat UNIX_FORMAT = new UnixFormat();
    protected static final FileInfoFormat NAME_FORMAT = new NameFormat();
    protected static final FileInfoFormat LIST_FORMAT = new FileInfoFormatter();

    protected static final Codec2[] DEFAULT_MODULES = {
                new StringPairCodec(),
                new ListingCodec(),
                new StringCommandCodec(),
                new TwoStringSerializer()
            };

    public DirectoryListingHandler()
    {
        this(UNIX_FORMAT);
    }

    public DirectoryListingHandler(FileInfoFormat format)
    {
        Assert.notNull(format);
        this.format = format;
    }

    public void handle(ItemEvent2 evt)
    {
        Session connection = evt.getItem();
        registerModules(connection);
        bindCommands(connection);
    }

    public void onPacket(PacketEvent evt)
    {
        Session connection;
        connection = evt.getConnection();
        try
        {
            com.elrorio.inet.vfs.VirtualFileSystem vfs;
            vfs = getDirectory(connection);
            String potentialMask;
            potentialMask = evt.getArgument();
            boolean isMask;
            isMask = Wildcard.isWildcard(potentialMask);
            com.elrorio.inet.vfs.VfsFile directory;
            if(potentialMask.length() > 0 && !isMask)
            {
                directory = vfs.getFile(potentialMask);
            } else
            {
                directory = vfs.getCurrentDirectory();
            }
            authorize(connection, directory);
            checkAccess(connection, directory);
            FileInfo infos[];
            infos = getFileInfos(vfs, directory);
            LineFilter filter;
            if(isMask)
            {
                filter = new WildcardFilter(new Wildcard(potentialMask), new SortedFileListing());
            } else
            {
                filter = new SortedFileListing();
            }
            FileInfo filteredInfos[];
            filteredInfos = filter.filter(infos);
            ByteArrayInputStream stream;
            stream = new ByteArrayInputStream(StringTools.encode(formatInfos(filteredInfos, format), strings[3]));
            StreamTransferTask response;
            response = startTransaction(connection);
            response.startUpload(stream, new ListingTransferListener(connection, getAccount(connection), directory, response));
        }
        catch(AccessDeniedException e)
        {
            sendStatusById(connection, 530);
        }
        catch(HandleException ex)
        {
            return;
        }
        catch(Throwable ex)
        {
            sendStatusById(connection, 450);
        }
        finally
        {
            evt.setHandled();
        }
        return;
    }

    public void handle8(MessageEvent2 evt)
    {
        Session connection;
        connection = evt.getConnection();
        try
        {
            com.elrorio.inet.vfs.VirtualFileSystem vfs;
            vfs = getDirectory(connection);
            String potentialMask;
            potentialMask = evt.getMessage();
            boolean isMask;
            isMask = Wildcard.isWildcard(potentialMask);
            com.elrorio.inet.vfs.VfsFile directory;
            if(potentialMask.length() > 0 && !isMask)
            {
                directory = vfs.getFile(potentialMask);
            } else
            {
                directory = vfs.getCurrentDirectory();
            }
            authorize(connection, directory);
            checkAccess(connection, directory);
            FileInfo infos[];
            infos = getFileInfos(vfs, directory);
            LineFilter filter;
            if(isMask)
            {
                filter = new WildcardFilter(new Wildcard(potentialMask), new SortedFileListing());
            } else
            {
                filter = new SortedFileListing();
            }
            FileInfo filteredInfos[];
            filteredInfos = filter.filter(infos);
            ByteArrayInputStream stream;
            stream = new ByteArrayInputStream(StringTools.encode(formatInfos(filteredInfos, LIST_FORMAT), strings[3]));
            StreamTransferTask response;
            response = startTransaction(connection);
            response.startUpload(stream, new ListingTransferListener(connection, getAccount(connection), directory, response));
        }
        catch(AccessDeniedException e)
        {
            sendStatusById(connection, 530);
        }
        catch(HandleException ex)
        {
            return;
        }
        catch(Throwable ex)
        {
            sendStatusById(connection, 450);
        }
        finally
        {
            evt.setHandled();
        }
        return;
    }

    public void handle7(ValueEvent2 evt)
    {
        Session connection;
        connection = evt.getConnection();
        try
        {
            com.elrorio.inet.vfs.VirtualFileSystem vfs;
            vfs = getDirectory(connection);
            String value;
            value = evt.getValue();
            com.elrorio.inet.vfs.VfsFile directory;
            if(value.length() > 0)
            {
                directory = vfs.getFile(value);
            } else
            {
                directory = vfs.getCurrentDirectory();
            }
            authorize(connection, directory);
            com.elrorio.inet.vfs.VfsFile parent;
            parent = vfs.getFile(com.elrorio.inet.vfs.PathResolver.getParent(directory.getPath()));
            checkDirectoryAccess(parent, directory);
            FileInfo filteredInfos[];
            filteredInfos = vfs.listFiles(directory.getPath());
            String origin;
            origin = strings[2];
            StringBuffer respBuff;
            respBuff = new StringBuffer(origin);
            respBuff.append(filteredInfos[0].getName());
            respBuff.append(strings[0]);
            respBuff.append(LIST_FORMAT.format(filteredInfos[0]));
            respBuff.append(strings[0]);
            respBuff.append(strings[1]);
            sendStatus(connection, 250, respBuff.toString());
        }
        catch(AccessDeniedException e)
        {
            sendStatusById(connection, 530);
        }
        catch(Throwable ex)
        {
            sendStatusById(connection, 450);
        }
        finally
        {
            evt.setHandled();
        }
        return;
    }

    public void handleStatus(PairCommand evt)
    {
        Session connection;
        connection = evt.getConnection();
        try
        {
            com.elrorio.inet.vfs.VirtualFileSystem vfs;
            vfs = getDirectory(connection);
            String potentialMask;
            potentialMask = evt.getSecond();
            boolean isMask;
            isMask = Wildcard.isWildcard(potentialMask);
            com.elrorio.inet.vfs.VfsFile directory;
            if(potentialMask.length() > 0 && !isMask)
            {
                directory = vfs.getFile(potentialMask);
            } else
            {
                directory = vfs.getCurrentDirectory();
            }
            authorize(connection, directory);
            checkAccess(connection, directory);
            FileInfo infos[];
            infos = getFileInfos(vfs, directory);
            LineFilter filter;
            if(isMask)
            {
                filter = new WildcardFilter(new Wildcard(potentialMask), new SortedFileListing());
            } else
            {
                filter = new SortedFileListing();
            }
            FileInfo filteredInfos[];
            filteredInfos = filter.filter(infos);
            ByteArrayInputStream stream;
            stream = new ByteArrayInputStream(StringTools.encode(formatInfos(filteredInfos, NAME_FORMAT), strings[3]));
            StreamTransferTask response;
            response = startTransaction(connection);
            response.startUpload(stream, new ListingTransferListener(connection, getAccount(connection), directory, response));
        }
        catch(AccessDeniedException e)
        {
            sendStatusById(connection, 530);
        }
        catch(HandleException ex)
        {
            return;
        }
        catch(Throwable ex)
        {
            sendStatusById(connection, 450);
        }
        finally
        {
            evt.setHandled();
        }
        return;
    }

    protected void registerModules(Session c)
    {
        addAll(c, DEFAULT_MODULES);
    }

    protected void bindCommands(Session c)
    {
        c.bind(PacketEvent.class, this);
        c.bind(MessageEvent2.class, this);
        c.bind(ValueEvent2.class, this);
        c.bind(PairCommand.class, this);
    }

    protected void authorize(Session connection, com.elrorio.inet.vfs.VfsFile file)
        throws PermissionException, AccessDeniedException
    {
        com.elrorio.inet.vfs.ListingPermissionCheck action;
        action = new com.elrorio.inet.vfs.ListingPermissionCheck(connection, getAccount(connection), file);
        action.check();
    }

    protected void checkDirectoryAccess(com.elrorio.inet.vfs.VfsFile parent, com.elrorio.inet.vfs.VfsFile current)
    {
        if(parent != null && !parent.getPath().equals(current.getPath()))
        {
            if(!parent.getPermissions().isSubdirectoriesBrowsingAllowed())
            {
                throw new SecurityException();
            }
        }
    }

    protected FileInfo[] getFileInfos(com.elrorio.inet.vfs.VirtualFileSystem vfs, com.elrorio.inet.vfs.VfsFile file)
        throws Exception
    {
        com.elrorio.inet.vfs.VfsFile parent;
        parent = vfs.getFile(com.elrorio.inet.vfs.PathResolver.getParent(file.getPath()));
        if(parent != null && !parent.getPath().equals(file.getPath()))
        {
            if(!parent.getPermissions().isSubdirectoriesBrowsingAllowed())
            {
                return new FileInfo[0];
            }
        }
        return vfs.listFiles(file.getPath());
    }

    private String formatInfos(FileInfo fileInfos[], FileInfoFormat unixFormat)
    {
        StringBuffer resultBuffer;
        resultBuffer = new StringBuffer();
        String newLine;
        newLine = System.getProperty(strings[4]);
        if(newLine == null)
        {
            newLine = strings[0];
        }
        int i = 0;
        do
        {
            if(i >= fileInfos.length)
            {
                break;
            }
            String s;
            s = unixFormat.format(fileInfos[i]);
            resultBuffer.append(s);
            resultBuffer.append(newLine);
            i++;
        } while(true);
        return resultBuffer.toString();
    }

    private final FileInfoFormat format;
    private static final String strings[];

    private static char[] encodeChars(String str) {
        char[] chars = str.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 93;
        }
        return chars;
    }

    private static String decodeString(char[] string) {
        for(int i = 0; i < string.length; i++) {
            int key;
            switch(i % 5) {
                case 0: key = 19;
                break;
                case 1: key = 92;
                break;
                case 2: key = 37;
                break;
                case 3: key = 42;
                break;
                default: key = 93;
            }
            string[i] = (char)(string[i] ^ key);
        }
        return (new String(string)).intern();
    }

    static  {
        strings = (new String[] {
            decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars(""))
        });
    }
}
