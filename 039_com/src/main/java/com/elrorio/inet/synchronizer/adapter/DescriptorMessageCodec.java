package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DescriptorMessageCodec implements DataCodec<MessageCodecBase> {
    private final DescriptorCodec descriptorCodec;

    public DescriptorMessageCodec(){
        this.descriptorCodec = new DescriptorCodec();
    }

    @Override
    public MessageCodecBase read(InputStream inputStream) throws IOException {
        Descriptor descriptor = descriptorCodec.read(inputStream);
        return new DescriptorMessage(descriptor);
    }

    @Override
    public void write(MessageCodecBase message, OutputStream outputStream) throws IOException {
        DescriptorMessage descriptorMessage = (DescriptorMessage) message;
        descriptorCodec.write(descriptorMessage.descriptor, outputStream);
    }
}
