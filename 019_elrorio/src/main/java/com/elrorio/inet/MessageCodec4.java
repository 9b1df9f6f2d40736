package com.elrorio.inet;

import com.elrorio.inet.signature.SignatureMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface MessageCodec4 {

    public void write(SignatureMessage message, OutputStream stream) throws IOException;

    public SignatureMessage read(String channel, InputStream stream) throws IOException;
}
