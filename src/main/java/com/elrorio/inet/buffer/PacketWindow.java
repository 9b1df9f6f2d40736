package com.elrorio.inet.buffer;

import com.elrorio.iterators.RingBuffer;

public class PacketWindow {

    private static final int INITIAL_CAPACITY = 16;

    private final RingBuffer<PacketRecord> entries = new RingBuffer<>(INITIAL_CAPACITY);
    private PacketRecord last;

    void add(PacketRecord bytePacketRecord) {
        entries.add(bytePacketRecord);
        last = bytePacketRecord;
    }

    public PacketRecord findBySequence(int sequence) {
        for (PacketRecord record : entries) {
            if (record.sequence == sequence) {
                return record;
            }
        }
        return null;
    }

    public PacketRecord getLast() {
        return last;
    }

    @Override
    public String toString() {
        return "" +
                entries +
                "" + last +
                '}';
    }
}
