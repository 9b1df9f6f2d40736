package com.elrorio.inet.codec;

import com.elrorio.inet.messages.Frame;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface FrameCodec {

    public Frame read(InputStream istream, boolean update) throws IOException;

    public void write(Frame frame, OutputStream ostream) throws IOException;
}
