package com.elrorio.inet;

public class MessageBindings {

    public static final MessageBinding[] BINDINGS =
        {
            new MessageBinding(1, ReadRequest.class, new ReadRequestCodec()),
            new MessageBinding(2, WriteRequest.class, new WriteRequestCodec()),
            new MessageBinding(3, DataPacket.class, new DataPacketCodec()),
            new MessageBinding(4, AckMessage.class, new AckCodec()),
            new MessageBinding(5, ErrorPacket.class, new ErrorPacketCodec()),
            new MessageBinding(6, ListPacket.class, new ListPacketCodec())
        };

    public static MessageRegistry registerAll(MessageRegistry messageRegistry) {
        return messageRegistry.register(BINDINGS);
    }

    private MessageBindings() {}
}
