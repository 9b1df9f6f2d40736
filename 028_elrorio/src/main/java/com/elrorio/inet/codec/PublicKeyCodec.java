/*
 * Encodes a ProgressMessage as a single public key handled by PublicKeyIo. Reading needs the
 * algorithm name and parameter given at construction to rebuild the key, while writing uses only
 * the key itself.
 */
package com.elrorio.inet.codec;

import com.elrorio.inet.AbstractMessageDispatch;
import com.elrorio.inet.PublicKeyIo;
import com.elrorio.inet.messages.ProgressMessage;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.PublicKey;

public class PublicKeyCodec implements DataCodec<AbstractMessageDispatch> {

    private final String algorithmName;
    /**
     * May be null; only algorithmName is checked in the constructor.
     */
    private final Object algorithmParam;

    public PublicKeyCodec(String algorithmName, Object algorithmParam) {
        Preconditions.checkNotNull((Object) algorithmName);
        this.algorithmName = algorithmName;
        this.algorithmParam = algorithmParam;
    }

    @Override
    public AbstractMessageDispatch read(InputStream in) throws IOException {
        PublicKey key = PublicKeyIo.read(algorithmName, algorithmParam, in);
        return new ProgressMessage(key);
    }

    @Override
    public void write(AbstractMessageDispatch m, OutputStream out) throws IOException {
        ProgressMessage hm = (ProgressMessage)m;
        PublicKeyIo.write(hm.key, out);
    }
}
