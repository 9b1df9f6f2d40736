package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.util.io.ByteArrayInput;
import com.elrorio.util.io.ByteArrayBuilder;
import com.elrorio.util.ByteArrays;
import com.elrorio.util.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PacketCodec$ReadingBuffer {

    private byte[] data;
    private int position;
    private final ByteArrayInput inputView;
    private final ByteArrayBuilder outputView;

    public PacketCodec$ReadingBuffer(int initialSize) {
        data = new byte[initialSize];
        position = 0;
        inputView = new ByteArrayInput(data);
        outputView = new ByteArrayBuilder(data);
    }

    public void reset() {
        position = 0;
    }

    public void fill(InputStream inputStream, int length) throws IOException {
        ensureCapacity(length);
        IoUtils.readFully(data, position, length, inputStream);
        position += length;
    }

    public byte[] buffer() {
        return data;
    }

    public int position() {
        return position;
    }

    public int at(int index) {
        return data[index] & 0xff;
    }

    public InputStream asInputStream(int off, int len) {
        inputView.wrap(data, off, len);
        return inputView;
    }

    public OutputStream asOutputStream(int off) {
        outputView.wrap(data, off);
        return outputView;
    }

    private int remaining() {
        return data.length - position;
    }

    private void ensureCapacity(int requiredCapacity) {
        int remaining = remaining();
        int desiredCapacity = requiredCapacity;
        if (!MessageCodec.checksDisabled) {
            if (remaining >= desiredCapacity) {
                return;
            }
            remaining = data.length * 2;
            desiredCapacity = position + requiredCapacity;
        }
        int newSize = Math.max(remaining, desiredCapacity);
        data = ByteArrays.copy(data, 0, new byte[newSize], 0, position);
    }
}
