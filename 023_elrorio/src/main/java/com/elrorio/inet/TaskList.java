package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.util.ArrayList;
import java.util.List;

/**
 * A base class for a task that runs a list of {@link TransferTask2} items.
 *
 */

public abstract class TaskList extends ProtocolTask
{
    private static final long VERSION = 0L;
    protected final List items;
    protected long delay;

    private static final String NEGATIVE_DELAY_MESSAGE;
    
    static {
        final char[] NEGATIVE_DELAY_MESSAGE_ = prepareChars("");
        NEGATIVE_DELAY_MESSAGE = xorDecode(NEGATIVE_DELAY_MESSAGE_);
    }

    /**
     * Constructor
     */
    public TaskList()
    {
        this.items = new ArrayList();
        this.delay = 0L;
    }

    /**
     * Copy constructor.
     *
     * @param copy The TaskList to copy
     */
    protected TaskList(TaskList copy)
    {
        super(copy);
        this.items = new ArrayList(copy.items);
        this.delay = copy.delay;
    }


    /**
     * Adds an item to this list.
     *
     * @param item The item
     */
    public void addItem(TransferTask2 item)
    {
        Assert.notNull(item);
        this.items.add(item);
    }


    /**
     * Sets an item to a particular position within this list.
     *
     * @param item The item
     * @param index The position
     */
    public void setItem(TransferTask2 item, int index)
    {
        Assert.notNull(item);
        this.items.set(index, item);
    }


    /**
     * Removes an item from this list.
     *
     * @param item The item
     */
    public void removeItem(TransferTask2 item)
    {
        items.remove(item);
    }


    /**
     * Removes an item at a particular position from this list
     *
     * @param index The position of the item to remove
     */
    public void removeItemAt(int index)
    {
        items.remove(index);
    }

    /**
     * Removes all items from this list.
     */
    public void clearItems()
    {
        items.clear();
    }

    /**
     * Returns the delay (milliseconds) between consecutive {@link TransferTask2} executions.
     *
     * @return The delay
     */
    public long getDelay()
    {
        return this.delay;
    }

    /**
     * Sets the delay (milliseconds) between consecutive {@link TransferTask2} executions.
     *
     * @param delay The delay
     */
    public void setDelay(long delay)
    {
        Assert.greaterOrEqual(delay, 0L, NEGATIVE_DELAY_MESSAGE);
        this.delay = delay;
    }

    protected void runItem(TransferTask2 item)
    {
        configureItem(item);
        item.run();
        if (item.getErrorText() != null && (item.getErrorText().length() > 0))
            errorText = item.getErrorText();
        error = item.getError();
    }


    protected void configureItem(TransferTask2 item)
    {
        item.setConnection(connection);
        item.setAddress(address);
        item.setRegistry(registry);
    }

    protected void sleepForDelay()
    {
        if (delay == 0L)
        {
            return;
        }

        try
        {
            Thread.sleep(delay);
        }
        catch (InterruptedException e) {
        }
    }

    private static char[] prepareChars(String str)
    {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x35;
        return chars;
    }

    private static String xorDecode(char[] chars)
    {
        for (int i = 0, end = chars.length; i < end; i++)
        {
            chars[i] ^= (switch (i % 5) {
                case 0 -> 0x1D;
                case 1 -> 0x05;
                case 2 -> 0x6A;
                case 3 -> 0x17;
                default -> 0x35;
            });
        }
        return new String(chars).intern();
    }
}
