/*
 * Encodes a message with no body: read consumes no bytes and returns a fresh ErrorMessage, and
 * write emits nothing, so the encoded body is always empty.
 */
package com.elrorio.inet.codec;

import com.elrorio.inet.AbstractMessageDispatch;
import com.elrorio.inet.messages.ErrorMessage;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ErrorMessageCodec implements DataCodec<AbstractMessageDispatch> {

    @Override
    public AbstractMessageDispatch read(InputStream in) throws IOException {
        return new ErrorMessage();
    }

    @Override
    public void write(AbstractMessageDispatch m, OutputStream out) throws IOException {}
}
