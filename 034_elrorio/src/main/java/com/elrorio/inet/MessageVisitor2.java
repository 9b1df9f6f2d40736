package com.elrorio.inet;


import com.elrorio.inet.ssh.transport.Message;
public interface MessageVisitor2
{
    void visit(Message msg);

    void visit(ChannelOpenMessage msg);

    void visit(ChannelEofMessage msg);

    void visit(WindowAdjustMessage msg);

    void visit(ChannelCloseMessage msg);

    void visit(ChannelRequest msg);

    void visit(ChannelDataMessage msg);

    void visit(OutgoingDataMessage msg);

    void visit(ChannelFailureMessage msg);
}
