package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.vfs.RemoteFileSystem;
import com.elrorio.inet.vfs.TransferSession;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;

import java.util.logging.Level;
import java.util.logging.Logger;

public class TransferListener extends AbstractFtpHandler implements com.elrorio.inet.ftp.TransferListener
{
    private final TransferSession op;
    private final ConnectionContext session;
    private final VirtualFile pathInfo;
    private final TransferTask transfer;
    private final Logger log;

    private static final String[] strings = new String[]{
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars(""))
    };

    public TransferListener(RemoteFileSystem fileSystem, TransferSession op, ConnectionContext session, VirtualFile pathInfo,
            TransferTask transfer)
    {
        super(fileSystem);
        Assert.notNull(op);
        this.op = op;
        Assert.notNull(session);
        this.session = session;
        Assert.notNull(pathInfo);
        this.pathInfo = pathInfo;
        Assert.notNull(transfer);
        this.transfer = transfer;
        this.log = Logger.getLogger(strings[2]);
    }

    public void dataTransferred(TransferMode2 streamCopier, long count, long timeout) throws TransferException
    {
        try
        {
            fileSystem.setIdleTimeout(op, timeout);
        }
        catch (Exception e)
        {
            throw new TransferException();
        }
    }

    public void transferCompleted(TransferMode2 streamCopier, long count, Throwable error)
    {
        if (transfer.isCanceled())
        {
            sendMessage(session, 426);
            session.removeAttribute(strings[0]);
            fileSystem.preallocateFile(op, pathInfo, count);
        }
        else if (error != null)
        {
            log.log(Level.WARNING, strings[1], error);
            sendMessage(session, (error instanceof TransferException) ? 552 : 451);
            session.removeAttribute(strings[0]);
            fileSystem.preallocateFile(op, pathInfo, count);
        }
        else
        {
            int code = transfer.isCommandFlagSet() ? 226 : 250;
            sendMessage(session, code);
            if (transfer.isCommandFlagSet())
            {
                session.removeAttribute(strings[0]);
            }
            fileSystem.truncateFile(op, pathInfo, count);
        }
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
        {
            chars[0] = ((char) (chars[0] ^ 53));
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
                    key = ((char) (key ^ 112));
                    break;
                case 1:
                    key = ((char) (key ^ 43));
                    break;
                case 2:
                    key = ((char) (key ^ 40));
                    break;
                case 3:
                    key = ((char) (key ^ 124));
                    break;
                default:
                    key = ((char) (key ^ 53));
            }
            chars[index] = (char) key;
        }
        String pooled = new String(result);
        return pooled.intern();
    }
}
