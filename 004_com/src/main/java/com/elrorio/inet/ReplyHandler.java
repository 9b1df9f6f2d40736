package com.elrorio.inet;

public interface ReplyHandler extends Tagged2
{
    void onReply(ReplyMessage message, com.elrorio.Writer2<Message2> writer);
}
