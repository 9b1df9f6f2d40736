package com.elrorio;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Provides functionality to encrypt/decrypt to/from {@link InputStream}/{@link OutputStream}
 */
public interface StreamTransform {

    StreamTransform IDENTITY = new IdentityStreamTransform();

    /**
     * Encrypts {@link InputStream}
     */
    InputStream encrypt(InputStream inputStream) throws IOException;

    /**
     * Decrypts {@link InputStream}
     */
    InputStream decrypt(InputStream inputStream) throws IOException;

    /**
     * Encrypts {@link OutputStream}
     */
    OutputStream encrypt(OutputStream outputStream) throws IOException;

    /**
     * Decrypts {@link OutputStream}
     */
    OutputStream decrypt(OutputStream outputStream) throws IOException;

}
