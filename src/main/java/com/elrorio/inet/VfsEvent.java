package com.elrorio.inet;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.FileSystem;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

/**
 * Event dispatched to obtain the account, group and
 * {@link com.elrorio.inet.vfs.FileSystem filesystem} for a request.
 * A handler either sets the result or records a failure.
 *
 * @see com.elrorio.inet.vfs.FileSystem
 */
public class VfsEvent extends AbstractEvent
{

    private final String name;

    private final String path;

    private final String description;

    private final boolean recursive;

    private Account account;

    private Group group;

    private FileSystem entry;

    private BaseInetException failure;


    /**
     * Creates an event with the specified context.
     *
     * @param context     the object upon which the event occurred
     * @param name        event name (must not be <code>null</code>)
     * @param path        path to the VFS entry (must not be <code>null</code>)
     * @param description event description
     * @param recursive   recursive flag
     */
    public VfsEvent(EventContext context, String name, String path, String description, boolean recursive)
    {
        super(context);

        Assert.notNull(name);
        this.name = name;

        Assert.notNull(path);
        this.path = path;

        this.description = description;
        this.recursive = recursive;
    }

    /**
     * Creates a recursive event with the specified context.
     *
     * @param context     the object upon which the event occurred
     * @param name        event name (must not be <code>null</code>)
     * @param path        path to the VFS entry (must not be <code>null</code>)
     * @param description event description
     */
    public VfsEvent(EventContext context, String name, String path, String description)
    {
        this(context, name, path, description, true);
    }


    public String getName()
    {
        return name;
    }

    public String getPath()
    {
        return path;
    }

    public String getDescription()
    {
        return description;
    }

    public boolean isRecursive()
    {
        return recursive;
    }

    /**
     * Returns the account set by a handler.
     *
     * @return the account set by a handler
     *
     * @see com.elrorio.inet.vfs.Account
     */
    public Account getAccount()
    {
        return account;
    }

    /**
     * Returns the group set by a handler.
     *
     * @return the group set by a handler
     *
     * @see com.elrorio.inet.vfs.Group
     */
    public Group getGroup()
    {
        return group;
    }

    /**
     * Returns the filesystem entry set by a handler.
     *
     * @return the filesystem entry set by a handler
     *
     * @see com.elrorio.inet.vfs.FileSystem
     */
    public FileSystem getEntry()
    {
        return entry;
    }


    /**
     * Marks this event as handled, and sets the result.
     *
     * @param account Account information; must not be <code>null</code>
     * @param group   Group information
     * @param entry   filesystem entry; must not be <code>null</code>
     */
    public void setResult(Account account, Group group, FileSystem entry)
    {
        Assert.notNull(account);
        this.account = account;

        this.group = group;

        Assert.notNull(entry);
        this.entry = entry;

        setHandled();
    }

    /**
     * Records a failure. Also marks this event as handled.
     *
     * @param e indicates the failure and its cause; must not be <code>null</code>
     *
     * @see BaseInetException
     */
    public void fail(BaseInetException e)
    {
        Assert.notNull(e);
        failure = e;
        setHandled();
    }


    public VfsEvent await() throws BaseInetException
    {
        iterateHandlers();

        if (failure != null)
        {
            throw failure;
        }

        if (!isHandled())
        {
            throw new BaseInetException(strings[9]);
        }

        return this;
    }

    /**
     * Returns a description of this event suitable for debugging.
     *
     * @return a description of this event suitable for debugging
     */
    public String toString()
    {
        return strings[5] + name + '\'' + strings[0] + path + '\'' + strings[1] + description + '\'' + strings[7] + recursive + strings[3] + account + strings[4] + group + strings[8] + entry + strings[2] + failure + strings[6]
               + super.toString();
    }

    protected void accept(EventHandler handler)
    {
        ((VfsEventListener) handler).handle(this);
    }

    private static final String[] strings = new String[] {
        decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars(""))
    };

    private static char[] toChars(String str)
    {
        char[] chars = str.toCharArray();

        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 94);

        return chars;
    }

    private static String decode(char[] chars)
    {
        for (int i = 0, length = chars.length; i < length; i++)
            chars[i] = (char) (chars[i] ^ ((i % 5) == 3 ? 108 : (i % 5) == 1 ? 98 : (i % 5) == 4 ? 94 : (i % 5) == 2 ? 22 : 51));

        return new String(chars).intern();
    }

}
