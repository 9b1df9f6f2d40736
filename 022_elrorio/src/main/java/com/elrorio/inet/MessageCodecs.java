package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

public class MessageCodecs {

    public static final DataCodec<Attribute> attributeCodec = AttributeCodecs.withAttributes(new AttributeCodec());

    public static final MessageCodec.Entry[] messageEntries = new MessageCodec.Entry[]{
            new MessageCodec.Entry(0x01, new RequestCodec(attributeCodec), RequestMessage.class),
            new MessageCodec.Entry(0x02, new ResultCodec(attributeCodec), AcceptMessage.class),
            new MessageCodec.Entry(0x03, new ErrorCodec(attributeCodec), RejectMessage.class)};

    public static MessageCodec withMessages(MessageCodec codec) {
        return codec.register(messageEntries);
    }

    private MessageCodecs() {
    }
}
