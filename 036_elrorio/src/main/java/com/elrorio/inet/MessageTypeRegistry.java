package com.elrorio.inet;

public class MessageTypeRegistry {

    public static final HandlerEntry[] messageTypes = {
            new HandlerEntry('I', ListRequestMessage.class, new ListRequestCodec()),
            new HandlerEntry('X', SessionPacket.class, new RecordCodec()),
            new HandlerEntry('H', PathMessage.class, new PathCodec()),
            new HandlerEntry('2', ResponseMessage.class, new ResponseCodec()),
            new HandlerEntry('3', CompositeMessage.class, new CompositeCodec()),
            new HandlerEntry('D', DataChunkMessage.class, new DataChunkCodec()),
            new HandlerEntry('C', ChecksumMessage.class, new ChecksumCodec()),
            new HandlerEntry('T', FileRangeMessage.class, new FilePairCodec()),
            new HandlerEntry('4', FlagMessage.class, new BooleanCodec()),
            new HandlerEntry('5', MessageType3.class, new MessageType3Codec()),
            new HandlerEntry('F', VersionMessage.class, new VersionCodec()),
            new HandlerEntry('R', ListMessage.class, new ListCodec()),
            new HandlerEntry('E', SessionRequest.class, new SessionRequestCodec()),
            new HandlerEntry('N', ServerCertChain.class, new ServerCertChainCodec()),
            new HandlerEntry('P', VisitableMessage2.class, new EmptyMessageCodec()),
            new HandlerEntry('J', TransferMessage.class, new TransferCodec()),
            new HandlerEntry('A', BytesMessage.class, new BytesCodec()),
            new HandlerEntry('S', BinaryMessage.class, new HashCodec()),
    };

    public static MessageRegistryTarget register(MessageRegistryTarget target) {
        return target.register(messageTypes);
    }

    private MessageTypeRegistry() {
    }
}
