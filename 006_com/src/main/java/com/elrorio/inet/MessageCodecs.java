package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

public class MessageCodecs {

    public static final DataCodec<Attribute2> attributeCodec = AttributeCodecRegistry.withEntries(
            new AttributeCodec());

    public static final MessageCodec.Entry[] entries = {
            new MessageCodec.Entry(1, new FullMessageCodec(attributeCodec), RequestMessage.class),
            new MessageCodec.Entry(2, new ResponseMessageCodec(attributeCodec), ResponseMessage.class),
            new MessageCodec.Entry(3, new ErrorMessageCodec(attributeCodec), ErrorMessage.class)
    };

    public static MessageCodec register(MessageCodec codec) {
        return codec.addEntries(entries);
    }

    private MessageCodecs() {
        // cannot instantiate
    }
}
