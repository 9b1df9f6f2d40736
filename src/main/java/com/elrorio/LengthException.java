/*
 * IOException whose message is the given length as a decimal string.
 */
package com.elrorio;

import java.io.IOException;

public class LengthException extends IOException {

    public LengthException(long length) {
        super(Long.toString(length));
    }

}
