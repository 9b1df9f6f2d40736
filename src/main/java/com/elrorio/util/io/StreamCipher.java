/*
 * Four stream transforms, for encrypting or decrypting while either reading or writing, plus
 * IDENTITY, which hands each stream back unchanged.
 */
package com.elrorio.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface StreamCipher {

    InputStream encryptInput(InputStream plaintext) throws IOException;

    InputStream decryptInput(InputStream ciphertext) throws IOException;

    OutputStream encryptOutput(OutputStream ciphertext) throws IOException;

    OutputStream decryptOutput(OutputStream plaintext) throws IOException;

    StreamCipher IDENTITY = new PassThroughStreamCipher();

}
