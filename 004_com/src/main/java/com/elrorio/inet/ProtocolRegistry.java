package com.elrorio.inet;

public class ProtocolRegistry {

    public static final ProtocolEntry[] registry = {
            new ProtocolEntry(0, IntValue.class, new IntCodec3()),
            new ProtocolEntry(1, ResponseMessage.class, new ResponseMessageCodec()),
            new ProtocolEntry(2, StatusMessage2.class, new CeSerializer2()),
            new ProtocolEntry(3, ErrorCodeMessage.class, new ErrorCodeCodec()),
            new ProtocolEntry(4, StatusRequest.class, new StatusRequestCodec()),
            new ProtocolEntry(5, EventVisitor.class, new EmptyMessageCodec()),
            new ProtocolEntry(6, RequestHandler3.class, new RequestHandlerCodec()),
            new ProtocolEntry(7, PairMessage.class, new PairSerializer()),
            new ProtocolEntry(8, TextItem.class, new TextCodec()),
            new ProtocolEntry(9, TransferRequest.class, new ObjectCodec()),
            new ProtocolEntry(10, NameMessage.class, new StringCodec2()),
            new ProtocolEntry(11, BinaryMessage.class, new ByteArrayCodec()),
            new ProtocolEntry(12, NamedMessage.class, new StringCodec4()),
            new ProtocolEntry(13, ListMessage.class, new ListMessageCodec()),
            new ProtocolEntry(14, NamedOperation.class, new NamedOperationCodec()),
            new ProtocolEntry(15, NamedValueMessage.class, new NamedValueMessageCodec()),
            new ProtocolEntry(16, NamedValue4.class, new StringCodec3()),
            new ProtocolEntry(17, NamedRequest.class, new TextMessageCodec2()),
            new ProtocolEntry(18, NamedValue5.class, new StringPairCodec()),
            new ProtocolEntry(19, NamedTimestamp.class, new StringLongCodec()),
            new ProtocolEntry(20, ChannelDescriptor.class, new RecordCodec()),
            new ProtocolEntry(21, IntMessage.class, new IntMessageCodec()),
            new ProtocolEntry(22, EntryMessage.class, new EntryCodec()),
            new ProtocolEntry(23, IntItem.class, new IntCodec4()),
            new ProtocolEntry(24, DataMessage3.class, new RequestCodec()),
            new ProtocolEntry(25, DataMessage2.class, new BytesMessageCodec()),
            new ProtocolEntry(26, PingSignal.class, new CeSerializer()),
            new ProtocolEntry(27, IndexedItem.class, new IntCodec2()),
            new ProtocolEntry(28, ValueMessage.class, new TypedMessageCodec()),
            new ProtocolEntry(29, CloseRequest.class, new IntCodec5())
    };

    public static Task applyRegistry(Task task) {
        return task.apply(registry);
    }

    private ProtocolRegistry() {
    }

}
