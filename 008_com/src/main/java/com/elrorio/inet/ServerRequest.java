package com.elrorio.inet;

import com.elrorio.util.Assert;

/**
 * Message that wraps a {@link FileEntry}
 */
public class ServerRequest extends Value {
    public final FileEntry request;

    public ServerRequest(FileEntry request) {
        Assert.notNull(request);

        this.request = request;
    }

    public ServerRequest(String name, ConnectionType type, boolean readOnly, boolean isDir, long size, long modTime) {
        this(new FileEntry(name, type, readOnly, isDir, size, modTime));
    }



    /**
     * Returns a string representation of the object.
     *
     * @return  a string representation of the object.
     */

    @Override
    public String toString() {
        return _strings[0] + this.request + '}';
    }

    private static char[] _toCharArray(final String dat) {
        char[] ret = dat.toCharArray();
        if (ret.length < 2) {
            ret[0] ^= 33;
        }
        return ret;
    }

    private static String _toString(final char[] dat) {
        for (int i = 0, len = dat.length; len > i; i++) {
            dat[i] ^= (i % 5 == 0) ? (char) 88
                    : (i % 5 == 1) ? (char) 98
                    : (i % 5 == 2) ? (char) 31
                    : (i % 5 == 3) ? (char) 100
                    : (char) 33;
        }
        return new String(dat).intern();
    }

    private static final String[] _strings = {
            _toString(_toCharArray("")),
    };
}
