/*
 * A StreamCipher that returns each given stream unchanged, so data passes through untransformed;
 * StreamCipher.IDENTITY holds one instance.
 */
package com.elrorio.util.io;

import java.io.InputStream;
import java.io.OutputStream;

final class PassThroughStreamCipher implements StreamCipher {

    @Override
    public InputStream encryptInput(InputStream plaintext) {
        return plaintext;
    }

    @Override
    public InputStream decryptInput(InputStream ciphertext) {
        return ciphertext;
    }

    @Override
    public OutputStream encryptOutput(OutputStream ciphertext) {
        return ciphertext;
    }

    @Override
    public OutputStream decryptOutput(OutputStream plaintext) {
        return plaintext;
    }

}
