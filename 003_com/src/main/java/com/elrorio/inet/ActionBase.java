package com.elrorio.inet;

import com.elrorio.inet.protocol.CodecRegistry;
import com.elrorio.inet.events.CommandCodec;
import com.elrorio.inet.protocol.ReplyMessage;
import com.elrorio.inet.util.connection.SocketConnection;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.HandleException;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Convenience methods for actions.
 */
public abstract class ActionBase
{
    protected void registerCodecs(EventContext context,
                                  CommandCodec[] codecs)
    {
        final CodecRegistry registry;
        registry = (CodecRegistry)context.getAttribute(CODEC_REGISTRY_KEY);

        for (int i = 0; i < codecs.length; i++)
        {
            registry.register(codecs[i]);
        }
    }

    /**
     * Get localized string.
     */
    protected String getLocalizedString(EventContext context, String key)
    {
        final Locale locale;
        locale = (Locale)context.getAttribute(LOCALE_KEY);

        final ResourceBundle bundle;
        bundle = ResourceBundle.getBundle(BUNDLE_NAME, locale);

        return bundle.getString(key);
    }

    protected String getLocalizedString(EventContext context, int code)
    {
        return getLocalizedString(context, Integer.toString(code));
    }

    /**
     * Lookup code in resource file and send localized message.
     */
    protected void sendLocalizedMessage(EventContext context, int code)
    {
        sendMessage(context, code, getLocalizedString(context, code));
    }

    /**
     * Send message.
     */
    protected void sendMessage(EventContext context, int code, String message)
    {
        (new ReplyMessage((Connection2)context,
                  code,
                  message)).send();
    }

    /**
     * Get account.
     */
    protected Account getAccount(EventContext context) throws FileUnavailableException
    {
        final Account account;
        account = (Account)context.getAttribute(ACCOUNT_KEY);

        if (null == account) throw new FileUnavailableException();

        return account;
    }

    /**
     * Get group.
     */
    protected Group getGroup(EventContext context)
    {
        final Group group;
        group = (Group)context.getAttribute(GROUP_KEY);

        return group;
    }

    /**
     * Get file system.
     */
    protected VirtualFileSystem getFileSystem(EventContext context)
        throws FileUnavailableException {
        final VirtualFileSystem fileSystem;
        fileSystem = (VirtualFileSystem)context.getAttribute(FILE_SYSTEM_KEY);

        if (null == fileSystem) throw new FileUnavailableException();

        return fileSystem;
    }

    /**
     * Get flag.
     */
    protected boolean isFlagSet(EventContext context)
    {
        final Boolean flag;
        flag = (Boolean)context.getAttribute(FLAG_KEY);

        return null != flag && flag.booleanValue();
    }

    /*-------------------------------------------------------------------------*/


    /**
     * Create transfer task.
     */
    protected TransferTask createTransfer(Connection2 connection)
        throws HandleException {
        return (new TransferSetup(connection, true)).prepare().getTask();
    }

    /**
     * Run operation task.
     */
    protected void runOperation(Connection2 connection) {
        (new OperationTask(connection)).perform();
    }

    /**
     * Check file access.
     */
    protected void checkFileAccess(Connection2 connection, VirtualFile file)
    {
        if (file.isSpecial())
        {
            Boolean okay = (Boolean)connection.getAttribute(FLAG_KEY);
            if (null == okay || ! okay.booleanValue()) throw new SecurityException();
        }
    }

    /**
     * Reject special files over socket connections.
     */
    protected void checkSocketAccess(Connection2 connection, VirtualFile file)
    {
        if (file.isSpecial())
        {
            if (connection.getConnection() instanceof SocketConnection)
            {
                throw new SecurityException();
            }
        }
    }

    /**
     * Make sure a transfer has completed.
     */
    protected void waitForTransfer(EventContext context) {
        final TransferTask task;
        task = (TransferTask)context.getAttribute(TRANSFER_TASK_KEY);

        if (null != task) {
            task.waitUntilDone();
        }
    }

    /*=========================================================================*/

    /**
     * Codec registry.
     */
    protected static final String CODEC_REGISTRY_KEY = xorDecode(xorChars(""));

    protected static final String UNUSED_KEY_B = xorDecode(xorChars(""));

    /**
     * Account.
     */
    protected static final String ACCOUNT_KEY = xorDecode(xorChars(""));

    /**
     * Group (might be null).
     */
    protected static final String GROUP_KEY = xorDecode(xorChars(""));

    /**
     * File system.
     */
    protected static final String FILE_SYSTEM_KEY = xorDecode(xorChars(""));

    protected static final String UNUSED_KEY_F = xorDecode(xorChars(""));

    /**
     * Locale.
     */
    protected static final String LOCALE_KEY = xorDecode(xorChars(""));

    /**
     * Bundle name.
     */
    protected static final String BUNDLE_NAME = xorDecode(xorChars(""));

    /**
     * Flag that permits access to special files.
     */
    protected static final String FLAG_KEY = xorDecode(xorChars(""));

    /**
     * Transfer task.
     */
    protected static final String TRANSFER_TASK_KEY = xorDecode(xorChars(""));

    /*-------------------------------------------------------------------------*/

    /**
     * Xor.
     */
    private static final char[] xorChars(final String text)
    {
        final char[] chars = text.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x1d;
        return chars;
    }

    /**
     * Xor decode.
     */
    private static final String xorDecode(final char[] cryptic)
    {
        int mask = 0;
        for (int i = 0; cryptic.length > i; i++) {
            switch (i % 5) {
                case 0: mask = 47; break;
                case 1: mask = 85; break;
                case 2: mask = 124; break;
                case 3: mask = 119; break;
                default: mask = 29; break;
            }

            cryptic[i] = (char)(cryptic[i] ^ mask);
        }

        return (new String(cryptic)).intern();
    }
}
