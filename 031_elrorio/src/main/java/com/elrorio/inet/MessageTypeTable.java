package com.elrorio.inet;

public class MessageTypeTable {

    public static MessageSerializer applyTo(MessageSerializer protocol) {
        return protocol.register(entries);
    }

    private MessageTypeTable() {
    }

    public final static TypeRegistration[] entries = {
            new TypeRegistration(0, IdMessage.class, new IntValueSerializer()),
            new TypeRegistration(1, IntPair.class, new IntPairCodec()),
            new TypeRegistration(2, EmptyMessage.class, new NullMessageCodec()),
            new TypeRegistration(3, ErrorResponse2.class, new ErrorCodec()),
            new TypeRegistration(4, VisitableNode.class, new PlaceholderMessageCodec()),
            new TypeRegistration(5, SimpleRequest.class, new EmptyMessageCodec()),
            new TypeRegistration(6, MessageDispatcher.class, new BlankMessageCodec()),
            new TypeRegistration(7, NameValueEvent.class, new StringPairCodec()),
            new TypeRegistration(8, TextMessage.class, new StringMessageCodec()),
            new TypeRegistration(9, TransferRequest.class, new FrameCodec2()),
            new TypeRegistration(10, NamedRequest2.class, new TextMessageCodec()),
            new TypeRegistration(11, BytesMessage.class, new ByteArrayMessageSerializer()),
            new TypeRegistration(12, TextValue.class, new TextCodec()),
            new TypeRegistration(13, EntryListReply.class, new MessageListCodec()),
            new TypeRegistration(14, PathCommand.class, new PathCommandCodec()),
            new TypeRegistration(15, NamedResource.class, new ChecksumRequestCodec()),
            new TypeRegistration(16, TextMessage2.class, new StringValueSerializer()),
            new TypeRegistration(17, Attribute.class, new AttributeCodec()),
            new TypeRegistration(18, KeyValueEntry.class, new StringPairCodec2()),
            new TypeRegistration(19, SetFileLengthRequest.class, new TextLongCodec()),
            new TypeRegistration(20, RouteSpec.class, new ClientStateSerializer()),
            new TypeRegistration(21, CodeMessage.class, new DownloadResponseCodec()),
            new TypeRegistration(22, FileMetadataMessage.class, new MessageCodec2()),
            new TypeRegistration(23, IntMessage.class, new IntMessageCodec()),
            new TypeRegistration(24, BinaryPayload2.class, new BytesMessageCodec()),
            new TypeRegistration(25, BinaryMessage.class, new RawBytesCodec()),
            new TypeRegistration(26, CommandRequest.class, new EmptyDataSerializer()),
            new TypeRegistration(27, ErrorCodeMessage.class, new IntMessageSerializer2()),
            new TypeRegistration(28, CountedPayload.class, new TypedMessageCodec()),
            new TypeRegistration(29, IntegerMessage.class, new IntCodec())
    };
}
