package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountRequestEvent;
import com.elrorio.inet.vfs.AccountStoreEvent;
import com.elrorio.inet.vfs.AccountStoreListener;
import com.elrorio.inet.vfs.CreateEventListener;
import com.elrorio.inet.vfs.FileSystemRequestEvent;
import com.elrorio.inet.vfs.FileSystemStoreEvent;
import com.elrorio.inet.vfs.FileSystemStoreListener;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.GroupRequestEvent;
import com.elrorio.inet.vfs.GroupStoreEvent;
import com.elrorio.inet.vfs.GroupStoreListener;
import com.elrorio.inet.vfs.RenameEventListener;
import com.elrorio.inet.vfs.TruncateEventListener;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.HandleException;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * VFS session attribute holder.
 *
 */
public class VfsAttributeHandler extends CommonEventContext implements AccessFilter, ChainedEventHandler, RenameEventListener, AccountStoreListener, CreateEventListener, GroupStoreListener, TruncateEventListener, FileSystemStoreListener
{
    protected static final LongValueCodec2 sessions = new LongValueCodec2();
    protected final CommandResolver dispatcher = new CommandResolver();
    protected final Logger logger = Logger.getLogger(strings[0]);

    private static final String groupKey;
    private static final String accountKey;
    private static final String permissionKey;

    /**
     * @see com.elrorio.inet.AccessFilter#isAllowed(com.elrorio.inet.Session)
     */
    public boolean isAllowed(Session item)
    {
        bindEvents(item);
        return true;
    }

    /**
     * @see RequestEventHandler#handle(com.elrorio.inet.ChainedEvent)
     */
    public void handle(ChainedEvent event)
    {
        Session connection = event.getConnection();
        new ItemEvent2(this, connection).dispatch();
        connection.setAttribute(new Integer(sessions.getCode()), sessions);

        try
        {
            CountedEvent command = (CountedEvent) dispatcher.lookup(connection);
            new ObjectEvent(connection, command).dispatch();
            dispatchWithRetry(connection, command);
            event.setHandled();
        }
        catch(Exception e)
        {
            logger.log(Level.WARNING, strings[2], e);
            connection.close();
        }
    }

    /**
     * Supplies the stored account, if any, to the event.
     */
    public void handleEvent(AccountRequestEvent event)
    {
        Account account = (Account) event.getContext().getAttribute(accountKey);
        if(account != null)
        {
            event.setAccount(account);
        }
    }

    /**
     * Stores the account of the event in its context.
     */
    public void storeAccount(AccountStoreEvent event)
    {
        event.getContext().setAttribute(accountKey, event.getAccount());
        event.setHandled();
    }

    /**
     * Supplies the stored group, if any, to the event.
     */
    public void handleEvent(GroupRequestEvent event)
    {
        Group group = (Group) event.getContext().getAttribute(groupKey);
        if(group != null)
        {
            event.setGroup(group);
        }
    }

    /**
     * Stores the group of the event in its context.
     */
    public void storeGroup(GroupStoreEvent event)
    {
        event.getContext().setAttribute(groupKey, event.getGroup());
        event.setHandled();
    }

    /**
     * Supplies the stored file system, if any, to the event.
     */
    public void handleEvent(FileSystemRequestEvent event)
    {
        VirtualFileSystem fileSystem = (VirtualFileSystem) event.getContext().getAttribute(permissionKey);
        if(fileSystem != null)
        {
            event.setFileSystem(fileSystem);
        }
    }

    /**
     * Stores the file system of the event in its context.
     */
    public void storePermission(FileSystemStoreEvent event)
    {
        event.getContext().setAttribute(permissionKey, event.getFileSystem());
        event.setHandled();
    }

    protected void bindEvents(Session item)
    {
        item.bind(ChainedEvent.class, this);
        item.bind(AccountRequestEvent.class, this);
        item.bind(AccountStoreEvent.class, this);
        item.bind(GroupRequestEvent.class, this);
        item.bind(GroupStoreEvent.class, this);
        item.bind(FileSystemRequestEvent.class, this);
        item.bind(FileSystemStoreEvent.class, this);
    }

    protected void dispatchWithRetry(Session connection, CountedEvent command) throws Exception
    {
        int count = command.getCount();
        while(count > 0)
        {
            try
            {
                new ResultEvent4(this, connection, count).fire();
                return;
            }
            catch(HandleException e) { /* ignore */}
            count--;
        }

        throw new Exception(strings[1]);
    }
    
    private static char[] decodeChars(String s) {
    	char[] ac = s.toCharArray();
    	if(ac.length < 2) ac[0]^=101;
    	return ac;
    }
    // XOR-decodes the string constants
    private static String decodeString(char[] cca) {
    	int i = 0;
    	int length = cca.length;
    	while(length>i) {
    		char[] chars = cca;
    		int pos = i;
    		char c = chars[pos];
    		char key;
    		switch (i%5) {
    		case 0:
    			key = 127;
    			break;
    		case 1:
    			key = 104;
    			break;
    		case 2:
    			key = 30;
    			break;
    		case 3:
    			key = 34;
    			break;
    		default:
    			key = 101;
    		}
    		chars[pos] = (char) (c^key);
    		i++;
    		length = cca.length;
    	}
    	return new String(cca).intern();
    }
    
    private static final String[] strings = { decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")) };
    static {
    	groupKey = decodeString(decodeChars(""));
    	accountKey = decodeString(decodeChars(""));
    	permissionKey = decodeString(decodeChars(""));
    }
}
