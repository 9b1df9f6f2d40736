package com.elrorio.inet.event;

import com.elrorio.inet.ftp3.FtpClient;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

/**
 * <code>AbstractFieldEvent</code> is the base implementation for events
 * that carry a name, a value, an offset and a length.
 */
public abstract class AbstractFieldEvent extends EventSource {

    private String name;
    private String value;
    private long offset;
    private long length;

    /**
     * Constructs an <code>AbstractFieldEvent</code> object.
     * @param source       event source object
     * @param name         name associated with this event
     * @param value        value associated with this event
     * @param offset       (bytes) offset
     * @param length       (bytes) length
     */
    protected AbstractFieldEvent(FtpClient source, String name, String value,
                                 long offset, long length) {

        super(source);
        int counter = EventSource.counter;
        Assert.notNull(name);

        this.name = name;
        this.value = value;
        this.offset = offset;
        this.length = length;
        if (AbstractEvent.flag) {
            counter++;
            EventSource.counter = counter;
        }
    }

    /**
     * Returns the name associated with this <code>AbstractFieldEvent</code>.
     * @return the name associated with this <code>AbstractFieldEvent</code>.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the value associated with this
     * <code>AbstractFieldEvent</code>.
     * @return the value associated with this
     * 			<code>AbstractFieldEvent</code>.
     */
    public String getValue() {
        return value;
    }

    /**
     * Returns the offset of this
     * <code>AbstractFieldEvent</code>.
     * @return 	the offset of this
     * 			<code>AbstractFieldEvent</code>.
     */
    public long getOffset() {
        return offset;
    }

    /**
     * Returns the length of this
     * <code>AbstractFieldEvent</code>.
     * @return 	the length of this
     * 			<code>AbstractFieldEvent</code>.
     */
    public long getLength() {
        return length;
    }
}
