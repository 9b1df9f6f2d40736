package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.util.BranchFlags;
import com.elrorio.util.ByteArrays;
import com.elrorio.util.serial.ArrayInputStream;
import com.elrorio.util.serial.Settings;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Performs as a backing data buffer for read sequence.
 */
public class PacketCodec$ReadingBuffer {
    private byte[] data;
    private int filled;

    private final ArrayInputStream inputView;
    private final Settings outputView;

    public PacketCodec$ReadingBuffer(int initialSize) {
        data = new byte[initialSize];
        filled = 0;
        inputView = new ArrayInputStream(data);
        outputView = new Settings(data);
    }

    public void reset() {
        filled = 0;
    }

    public void fill(InputStream in, int length) throws IOException {
        ensureCapacity(length);
        BranchFlags.readFully(data, filled, length, in);
        filled += length;
    }

    public byte[] buffer() {
        return data;
    }

    public int position() {
        return filled;
    }

    public int at(int index) {
        return data[index] & 0xff;
    }

    public InputStream asInputStream(int offset, int maxBytesToRead) {
        inputView.wrap(data, offset, maxBytesToRead);
        return inputView;
    }

    public OutputStream asOutputStream(int offset) {
        outputView.wrap(data, offset);
        return outputView;
    }

    private int remaining() {
        return data.length - filled;
    }

    private void ensureCapacity(int requiredSize) {
        String[] flags = MessageCodec.getStringTable();
        if (flags == null) {
            if (remaining() < requiredSize) {
                byte[] newData = new byte[Math.max(data.length * 2, filled + requiredSize)];
                data = ByteArrays.copy(data, 0, newData, 0, filled);
            }
        } else {
            byte[] newData = new byte[Math.max(remaining(), requiredSize)];
            data = ByteArrays.copy(data, 0, newData, 0, filled);
        }
    }
}
