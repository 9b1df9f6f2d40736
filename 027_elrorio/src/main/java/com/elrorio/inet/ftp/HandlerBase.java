package com.elrorio.inet.ftp;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ftp.protocol.Codec2;
import com.elrorio.inet.ftp.protocol.EventQueue;
import com.elrorio.inet.ftp.protocol.MessageEvent;
import com.elrorio.inet.util.connection.SocketConnection;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccessRights;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.HandleException;

import java.util.Collection;
import java.util.Locale;
import java.util.ResourceBundle;

public abstract class HandlerBase
{

    public HandlerBase()
    {
    }

    protected void addBatch(EventContext ctx, Codec2 codecs[])
    {
        EventQueue queue = (EventQueue)ctx.getAttribute(queueAttr);
        for(int i = 0; i < codecs.length; i++)
            queue.add(codecs[i]);

    }

    protected String getMessage(EventContext ctx, String key)
    {
        Locale locale = (Locale)ctx.getAttribute(localeAttr);
        ResourceBundle bundle = ResourceBundle.getBundle(bundleName, locale);
        return bundle.getString(key);
    }

    protected String getMessageById(EventContext ctx, int id)
    {
        String key = Integer.toString(id);
        return getMessage(ctx, key);
    }

    protected void sendMessageById(EventContext ctx, int id)
    {
        sendMessage(ctx, id, getMessageById(ctx, id));
    }

    protected void sendMessage(EventContext ctx, int id, String msg)
    {
        FtpSession session = (FtpSession)ctx;
        MessageEvent event = new MessageEvent(session, id, msg);
        event.send();
    }

    protected Account requireAccount(EventContext ctx)
        throws NotLoggedInException
    {
        Account account = (Account)ctx.getAttribute(accountAttr);
        if(account == null)
            throw new NotLoggedInException();
        else
            return account;
    }

    protected Collection<Group> getGroups(EventContext ctx)
    {
        return (Collection)ctx.getAttribute(groupsAttr);
    }

    protected AccessRights requireVfsRoot(EventContext ctx)
        throws NotLoggedInException
    {
        AccessRights vfsRoot = (AccessRights)ctx.getAttribute(rootAttr);
        if(vfsRoot == null)
            throw new NotLoggedInException();
        else
            return vfsRoot;
    }

    protected boolean isAdmin(EventContext ctx)
    {
        Boolean administrator = (Boolean)ctx.getAttribute(adminAttr);
        return administrator != null && administrator.booleanValue();
    }

    protected FtpTransferTask startTask(FtpSession session)
        throws HandleException
    {
        SessionFactory factory = new SessionFactory(session, true);
        return factory.prepare().start();
    }

    protected void runPostProcess(FtpSession session)
    {
        PostProcessor postProc = new PostProcessor(session);
        postProc.run();
    }

    protected void checkAdminAccess(FtpSession session, VirtualFile vFile)
    {
        if(vFile.isRestricted() && !isAdmin(session))
            throw new SecurityException();
        else
            return;
    }

    protected void checkNotSocketConnection(FtpSession session, VirtualFile vFile)
    {
        if(vFile.isRestricted() && session.getConnection() instanceof SocketConnection)
            throw new SecurityException();
        else
            return;
    }

    protected void waitForPending(EventContext ctx)
    {
        FtpTransferTask task = (FtpTransferTask)ctx.getAttribute(pendingAttr);
        if(task != null)
            task.waitUntilDone();
    }

    // XOR key for the masked constant strings, cycling every five characters.
    private static int keyAt(int i) {
        switch(i % 5) {
            case 0  :
                return 70;
            case 1  :
                return 79;
            case 2  :
                return 90;
            case 3  :
                return 40;
            default  :
                return 66;
        }
    }

    private static char[] toChars(String s) {
        char chars[] = s.toCharArray();
        if (chars.length < 2)
            chars[0] = (char)(chars[0] ^ 0x42);
        return chars;
    }

    private static String unmask(char chars[]) {
        for (int i = 0; i < chars.length; i++)
            chars[i] = (char)(chars[i] ^ keyAt(i));

        return (new String(chars)).intern();
    }

    protected static final String accountAttr;
    protected static final String groupsAttr;
    protected static final String rootAttr;
    protected static final String localeAttr;
    protected static final String transferAttr;
    protected static final String queueAttr;
    protected static final String serverAttr;
    protected static final String adminAttr;
    protected static final String pendingAttr;
    protected static final String bundleName;

    static 
    {
        groupsAttr = unmask(toChars(""));
        accountAttr = unmask(toChars(""));
        localeAttr = unmask(toChars(""));
        serverAttr = unmask(toChars(""));
        transferAttr = unmask(toChars(""));
        queueAttr = unmask(toChars(""));
        bundleName = unmask(toChars(""));
        rootAttr = unmask(toChars(""));
        pendingAttr = unmask(toChars(""));
        adminAttr = unmask(toChars(""));
    }
}
