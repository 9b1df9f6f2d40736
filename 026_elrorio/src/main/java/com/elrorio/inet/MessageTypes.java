package com.elrorio.inet;

/**
 * Default message type mappings.
 */
public class MessageTypes {

    private MessageTypes() {
        // hidden
    }

    public static MessageCodec3 registerDefaults(MessageCodec3 codec) {
        return codec.register(types);
    }

    public static final MessageType3[] types = {
            new MessageType3(1, StringsAndListMessage.class, new StringsAndListCodec()),
            new MessageType3(2, Type2Message.class, new Type2MessageCodec()),
            new MessageType3(3, Type3Message.class, new Type3MessageCodec()),
            new MessageType3(4, Type4Message.class, new Type4MessageCodec()),
            new MessageType3(5, Type5Message.class, new Type5MessageCodec()),
            new MessageType3(6, ListMessage.class, new ListMessageCodec())};
}
