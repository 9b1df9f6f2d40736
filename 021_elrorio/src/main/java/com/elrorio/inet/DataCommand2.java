package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

/**
 * The <code>DataCommand2</code> class represents a {@link IdentifiedMessage}
 * that contains binary data given when this instance is constructed.
 *
 * <p>Additionally, this instance can contain a {@link String}
 * representation of the command.</p>
 */
public class DataCommand2 extends IdentifiedMessage {
    private final byte[] data;

    /**
     * Constructs an instance of this class with the <code>id</code>
     * and <code>data</code> specified.
     * @param connection the connection to set
     * @param id the id to set
     * @param data to set for this instance
     */
    public DataCommand2(Session connection, long id, byte[] data) {
        super(connection, id);

        Assert.notNull(data);
        this.data = data;
    }

    /**
     * Constructs an instance of this class with the
     * <code>data</code> specified, converting it to
     * an array of bytes.
     * @param connection the connection to set
     * @param text text of the command
     */
    public DataCommand2(Session connection, String text) {
        this(connection, nextId(connection), StringTools.encode(text, strings[0]));
    }

    /**
     * Retrieves the <code>data</code> associated
     * with this message.
     * @return the <code>data</code> associated
     * with this message
     */
    public byte[] getData() {
        return data;
    }

    /**
     * Retrieves a {@link String} representation of
     * the <code>data</code> of the command.
     * @return a {@link String} representation of
     * the <code>data</code> of the command
     */
    public String getText() {
        return StringTools.decode(data, strings[0]);
    }

    /**
     * Gets the name associated with this message.
     *
     * @return name of the message
     */
    public String getName() {
        return strings[1];
    }

    /**
     * Gets the string representation of the parameters of this message.
     *
     * @return string representation of the parameters of this message
     */
    public String getParametersString() {
        return strings[3] + id + strings[2] + getText();
    }

    /**
     * Accepts the specified {@link EventHandler} that will handle the processing of this
     * event.
     *
     * @param handler  {@link DataCommandHandler}
     * @see DataCommandHandler
     */
    protected void accept(EventHandler handler) {
        ((DataCommandHandler) handler).handle(this);
    }

    private static char[] toCharBuffer(String maybeValue) {
        char[] data = maybeValue.toCharArray();
        
        if (data.length < 2) {
            data[0] ^= '\u0004';
        }
        
        return data;
    }
    
    private static String xorDecode(char[] data) {
        int len = data.length;
        char[] decoded = data;
        
        for (int i = 0; len > i; i++) {
            char c = data[i];
            int mask;
            switch (i % 5) {
                case 0: {
                    mask = 93;
                    break;
                }
                case 1: {
                    mask = 35;
                    break;
                }
                case 2: {
                    mask = 38;
                    break;
                }
                case 3: {
                    mask = 2;
                    break;
                }
                default: {
                    mask = 4;
                }
            }
            decoded[i] = (char) (c ^ mask);
        }
        
        return new String(decoded).intern();
    }
    
    private static final String[] strings = {
        xorDecode(toCharBuffer("")),
        xorDecode(toCharBuffer("")),
        xorDecode(toCharBuffer("")),
        xorDecode(toCharBuffer(""))
    };
}
