package com.elrorio.inet.gateway.adapter;

public class MessageTypeRegistry {

    private MessageTypeRegistry() { }

    public static MessageCodec install( MessageCodec codec ) {
        return codec.set(types);
    }

    public static final MessageType types[] = {
            new MessageType(0x01, TypedMessage.class,          new TypedStringPairCodec()),
            new MessageType(0x02, ControlMessage.class,        new ControlMessageCodec()),
            new MessageType(0x03, NamedMessage.class,          new StringPairCodec()),
            new MessageType(0x04, ReplyMessage.class,          new ReplyMessageCodec()),
            new MessageType(0x05, TextOnlyMessage.class,       new TextOnlyMessageCodec()),
            new MessageType(0x06, CodedTextMessage.class,     new CodedTextMessageCodec()),
            new MessageType(0x07, AddressCodeMessage.class,    new AddressCodeMessageCodec()),
            new MessageType(0x08, AdapterMessage.class,          new AddressMessageCodec()),
            new MessageType(0x09, DualAddressMessage.class,    new DualAddressMessageCodec()),
            new MessageType(0x0a, ServiceMessage.class,        new ServiceMessageCodec()),
            new MessageType(0x0b, TextMessage.class,           new TextMessageCodec()),
            new MessageType(0x0c, DataMessage.class,           new DataMessageCodec()),
            new MessageType(0x0d, ErrorMessage.class,          new ErrorMessageCodec()),
            new MessageType(0x0e, TextPairMessage2.class,      new TextPairMessageCodec()),
            new MessageType(0x0f, CloseRequest.class, new StringPairMessageCodec()),
            new MessageType(0x10, CredentialsMessage.class,    new CredentialsMessageCodec()),
            new MessageType(0x11, EmptyMessage.class,          new EmptyMessageCodec()),
        };

}
