package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for composite/sequence tasks which are made up of multiple tasks executed in succession. Provides
 * a delay setting between task executions.
 */
public abstract class AbstractTaskSequence extends BaseCommand {
    private static final long DEFAULT_DELAY = 0L;
    protected final List items;
    protected long delayMillis;
    private static final String strings = xorDecodeToString(toXorChars(""));

    public AbstractTaskSequence() {
        super();
        items = new ArrayList();
        delayMillis = 0L;
    }

    /**
     * Copies <code>from</code> into this sequence.
     * @param from sequence to copy
     */
    protected AbstractTaskSequence(AbstractTaskSequence from) {
        super(from);

        items = new ArrayList(from.items);
        delayMillis = from.delayMillis;
    }

    /**
     * Adds a task to the sequence.
     *
     * @param item item to be added
     */
    public void addItem(Task3 item) {
        Assert.notNull(item);
        items.add(item);
    }

    /**
     * Sets a task in the sequence.
     *
     * @param item  item to be added
     * @param index the index to update
     */
    public void setItem(Task3 item, int index) {
        Assert.notNull(item);
        items.set(index, item);
    }

    /**
     * Removes a task from the sequence.
     *
     * @param item item to remove
     */
    public void removeItem(Task3 item) {
        items.remove(item);
    }

    /**
     * Removes a task from the sequence.
     *
     * @param index the index to remove from
     */
    public void removeItemAt(int index) {
        items.remove(index);
    }

    /**
     * Removes all items in the sequence.
     */
    public void clearItems() {
        items.clear();
    }

    /**
     * Returns the delay milliseconds between every sub-task.
     *
     * @return delay, in milliseconds
     */
    public long getDelay() {
        return delayMillis;
    }

    /**
     * Sets the delay milliseconds between every sub-task.
     *
     * @param delay delay, in milliseconds.
     */
    public void setDelay(long delay) {
        Assert.greaterOrEqual(delay, 0L, strings);
        this.delayMillis = delay;
    }

    /**
     * Utility method to execute a sub-task item, with settings copied from this task sequence.
     *
     * @param item task item to execute
     * @see #copySettingsTo(Task3)
     */
    protected void executeItem(Task3 item) {
        copySettingsTo(item);
        item.run();

        if (item.getMessage() != null && item.getMessage().length() > 0)
            message = item.getMessage();
        status = item.getStatus();
    }

    /**
     * Copies this task sequence's settings to <code>item</code>
     *
     * @param item task to copy settings to
     */
    protected void copySettingsTo(Task3 item) {
        item.configure(context);
        item.configure(options);
        item.configure(handler);
    }

    /**
     * Delays execution by use of thread-sleep mechanism.
     */
    protected void sleepDelay() {
        if (delayMillis == 0)
            return;
        try {
            Thread.sleep(delayMillis);
        } catch (InterruptedException e) {
        }
    }

    // Decodes the XOR-obfuscated string constants.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2b;
        }
        return chars;
    }

    private static String xorDecodeToString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 25;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 27;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 43;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
