/*
 * Maps a ChangeMessage to a body holding one big integer in BigIntegerIo's encoding, and back
 * again.
 */
package com.elrorio.inet.codec;

import com.elrorio.inet.AbstractMessageDispatch;
import com.elrorio.inet.BigIntegerIo;
import com.elrorio.inet.messages.ChangeMessage;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

public class BigIntegerCodec implements DataCodec<AbstractMessageDispatch> {

    @Override
    public AbstractMessageDispatch read(InputStream in) throws IOException {
        BigInteger i = BigIntegerIo.read(in);
        return new ChangeMessage(i);
    }

    @Override
    public void write(AbstractMessageDispatch m, OutputStream out) throws IOException {
        // The cast throws ClassCastException for any other message type; the value field alone
        // forms the whole body.
        ChangeMessage tm = (ChangeMessage)m;
        BigIntegerIo.write(tm.value, out);
    }
}
