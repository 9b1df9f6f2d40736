package com.elrorio.inet;

public interface ChannelCallback {
    void handle(TaskListener message);

    void reset();

    void replace(int id, PacketVisitor2 marshaller);

    void remove(int id);
}
