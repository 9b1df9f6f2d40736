/*
 * Mac backed by a NullMacSpi, initialized with a null key in the constructor; an
 * InvalidKeyException from init is ignored.
 */
package com.elrorio.inet;

import java.security.InvalidKeyException;

import javax.crypto.Mac;

public class JabMac extends Mac {

    public static int count = 0;

    public JabMac() {
        super(new NullMacSpi(), null, null);
        try {
            init(null);
        }catch(InvalidKeyException ex) {

        }
    }
}
