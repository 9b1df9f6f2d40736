package com.elrorio.inet.ftp;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.TransferLimits;
import com.elrorio.inet.ftp.handler.SessionAttributes;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.TransferCanceledEvent;
import com.elrorio.inet.vfs.TransferCompletedEvent;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;

import java.util.logging.Level;
import java.util.logging.Logger;

public class TransferCompletionHandler extends HandlerBase
    implements TransferListener
{

    public TransferCompletionHandler(FtpSession ftpsession, Account account1, VirtualFile virtualfile, FtpTransferTask ftptransfertask, boolean flag)
    {
        Assert.notNull(ftpsession);
        connection = ftpsession;
        statistics = SessionAttributes.getSession(connection);
        Assert.notNull(account1);
        account = account1;
        Assert.notNull(virtualfile);
        fileSystem = virtualfile;
        Assert.notNull(ftptransfertask);
        transferControl = ftptransfertask;
        sendReply = flag;
        logger = Logger.getLogger(strings[0]);
    }

    public void dataTransferred(TransferMode2 transfer, long bytesTransferred, long totalBytes)
        throws TransferException
    {
        try
        {
            statistics.checkUploadBytes(totalBytes);
        }
        catch(Exception e)
        {
            throw new TransferException();
        }
    }

    public void transferCompleted(TransferMode2 transfer, long bytesTransferred, Throwable throwable)
    {
        SessionAttributes.incrementCounter(connection);
        if(transferControl.isCanceled())
        {
            (new TransferCanceledEvent(connection, account, fileSystem)).fire();
            sendMessageById(connection, 426);
            connection.removeAttribute(strings[1]);
        } else
        if(throwable != null)
        {
            logger.log(Level.WARNING, strings[2], throwable);
            sendMessageById(connection, throwable instanceof TransferException ? 552 : 451);
            connection.removeAttribute(strings[1]);
        } else
        {
            int i = transferControl.isActive() ? 226 : 250;
            if(sendReply)
                sendMessage(connection, i, fileSystem.getName());
            else
                sendMessageById(connection, i);
            if(transferControl.isActive())
                connection.removeAttribute(strings[1]);
        }
        (new TransferCompletedEvent(connection, account, fileSystem, bytesTransferred, throwable == null)).fire();
    }

    private static char[] prepare(String s)
    {
        char chars[] = s.toCharArray();
        if(chars.length < 2)
            chars[0] ^= '+';
        return chars;
    }

    // Restores a masked string constant with a repeating five-character key.
    private static String decode(char chars[])
    {
        int length = chars.length;
        for(int index = 0; length > index; index++)
            chars[index] ^= "YgZ6+".toCharArray()[index % 5];

        return (new String(chars)).intern();
    }

    private final FtpSession connection;
    private final TransferLimits statistics;
    private final Account account;
    private final VirtualFile fileSystem;
    private final FtpTransferTask transferControl;
    private final boolean sendReply;
    private final Logger logger;
    private static final String strings[];

    static 
    {
        String values[] = new String[3];
        values[0] = decode(prepare(""));
        values[1] = decode(prepare(""));
        values[2] = decode(prepare(""));
        strings = values;
    }
}
