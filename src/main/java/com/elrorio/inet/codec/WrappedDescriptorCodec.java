package com.elrorio.inet.codec;

import com.elrorio.inet.message.FileInfoResponse;
import com.elrorio.inet.message.Message2;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class WrappedDescriptorCodec implements DataCodec<Message2>
{
    private final DescriptorCodec codec;
    
    public WrappedDescriptorCodec() {
        this.codec = new DescriptorCodec();
    }
    
    @Override
    public Message2 read(final InputStream in) throws IOException {
        return new FileInfoResponse(this.codec.read(in));
    }
    
    @Override
    public void write(final Message2 k, final OutputStream out) throws IOException {
        this.codec.write(((FileInfoResponse)k).entry, out);
    }
}
