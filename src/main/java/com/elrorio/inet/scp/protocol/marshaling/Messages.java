package com.elrorio.inet.scp.protocol.marshaling;

import com.elrorio.inet.scp.protocol.messages.DirectoryMessage;
import com.elrorio.inet.scp.protocol.messages.EndDirectoryMessage;
import com.elrorio.inet.scp.protocol.messages.FatalErrorMessage;
import com.elrorio.inet.scp.protocol.messages.FileMessage;
import com.elrorio.inet.scp.protocol.messages.OkMessage;
import com.elrorio.inet.scp.protocol.messages.TimeMessage;
import com.elrorio.inet.scp.protocol.messages.WarningMessage;

public class Messages {

    private static final MessageCodec.Entry[] entries = {
            new MessageCodec.Entry(0, OkMessage.class, new OkMessageCodec()),
            new MessageCodec.Entry(1, WarningMessage.class, new WarningMessageCodec()),
            new MessageCodec.Entry(2, FatalErrorMessage.class, new FatalErrorMessageCodec()),
            new MessageCodec.Entry(67, FileMessage.class, new FileMessageCodec()),
            new MessageCodec.Entry(68, DirectoryMessage.class, new DirectoryMessageCodec()),
            new MessageCodec.Entry(69, EndDirectoryMessage.class, new EndDirectoryMessageCodec()),
            new MessageCodec.Entry(84, TimeMessage.class, new TimeMessageCodec())
    };

    public static MessageCodec init(MessageCodec codec) {
        return codec.set(entries);
    }

    private Messages() {
    }
}
