package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.io.DataCodec;

/**
 * Describes a message type: its id, message class and codec
 */
public class MessageType {
    public final int typeId;

    /**
     * class of the messages of this type
     */
    public final Class messageClass;

    /**
     * {@link DataCodec} used for encoding and decoding messages of this type
     */
    public final DataCodec<AbstractEndpoint> codec;

    public MessageType(int typeId, Class messageClass, DataCodec<AbstractEndpoint> codec) {
        this.typeId = typeId;

        Assert.notNull(messageClass);
        this.messageClass = messageClass;

        Assert.notNull(codec);
        this.codec = codec;
    }

    /**
     * returns a string representation of the message type.
     *
     * @return  a string representation of the message type.
     */

    @Override
    public String toString() {
        return _strings[2] + this.typeId + _strings[0] +
            this.messageClass + _strings[1] + this.codec + '}';
    }



    private static char[] _toCharArray(final String dat) {
        char[] ret = dat.toCharArray();
        if (ret.length < 2) {
            ret[0] ^= 113;
        }
        return ret;
    }
    private static String _toString(final char[] dat) {
        for (int i = 0, len = dat.length; len > i; i++) {
            dat[i] ^= (i % 5 == 0) ? (char) 39
                    : (i % 5 == 1) ? (char) 41
                    : (i % 5 == 2) ? (char) 55
                    : (i % 5 == 3) ? (char) 52
                    : (char) 113;
        }
        return new String(dat).intern();
    }

    private static final String[] _strings = {
            _toString(_toCharArray("")),
            _toString(_toCharArray("")),
            _toString(_toCharArray("")),
    };
}
