package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.io.IOException;

/**
 * {@link MessageWriter} that sends a {@link MessageRequest} built from 2 {@link String}s
 */
public class StringPairWriter implements MessageWriter {
    public final String first;
    public final String second;

    public StringPairWriter(String first, String second) {
        Assert.notNull(first);
        this.first = first;

        Assert.notNull(second);
        this.second = second;
    }

    public void writeTo(SyncMessageChannel channel) throws IOException {
        channel.request(new MessageRequest(first, second));
    }

    /**
     * Returns a string representation of the object.
     *
     * @return  a string representation of the object.
     */

    @Override
    public String toString() {
        return _strings[1] + this.first + '\'' +
            _strings[0] + '}';
    }

    private static char[] _toCharArray(final String dat) {
        char[] ret = dat.toCharArray();
        if (ret.length < 2) {
            ret[0] ^= 66;
        }
        return ret;
    }

    private static String _toString(final char[] dat) {
        for (int i = 0, len = dat.length; len > i; i++) {
            dat[i] ^= (i % 5 == 0) ? (char) 19
                    : (i % 5 == 1) ? (char) 38
                    : (i % 5 == 2) ? (char) 43
                    : (i % 5 == 3) ? (char) 71
                    : (char) 66;
        }
        return new String(dat).intern();
    }

    private static final String[] _strings = {
            _toString(_toCharArray("")),
            _toString(_toCharArray("")),
    };
}
