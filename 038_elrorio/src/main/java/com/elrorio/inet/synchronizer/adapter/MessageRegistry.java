package com.elrorio.inet.synchronizer.adapter;

public class MessageRegistry {

    public static final MessageType2[] types;

    static {
        types = new MessageType2[] {
                new MessageType2(1, Type1Message.class, new Type1Codec()),
                new MessageType2(2, Type2Message.class, new Type2Codec()),
                new MessageType2(3, Type3Message.class, new Type3Codec()),
                new MessageType2(4, Type4Message.class, new Type4Codec()),
                new MessageType2(5, NoPayloadMessage.class, new NoPayloadCodec()),
                new MessageType2(6, TypedNameMessage.class, new TypedNameCodec()),
                new MessageType2(7, Type7Message.class, new Type7Codec()),
                new MessageType2(8, Type8Message.class, new Type8Codec()),
                new MessageType2(9, Type9Message.class, new Type9Codec()),
                new MessageType2(10, Type10Message.class, new Type10Codec()),
                new MessageType2(11, Type11Message.class, new Type11Codec()),
                new MessageType2(12, StringValueMessage.class, new StringValueCodec()),
                new MessageType2(13, FileEntryListMessage.class, new FileEntryListCodec()),
                new MessageType2(14, NamedCodeMessage.class, new NamedCodeCodec()),
                new MessageType2(15, Type15Message.class, new Type15Codec()),
                new MessageType2(16, Type16Message.class, new Type16Codec()),
                new MessageType2(17, ByteArrayMessage.class, new ByteArrayCodec()),
                new MessageType2(18, Type18Message.class, new Type18Codec()),
                new MessageType2(19, Type19Message.class, new Type19Codec()),
                new MessageType2(20, StringMessage.class, new StringMessageCodec()),
                new MessageType2(21, Type21Message.class, new Type21Codec()),
                new MessageType2(22, Type22Message.class, new Type22Codec()),
                new MessageType2(23, Type23Message.class, new Type23Codec()),
                new MessageType2(24, Type24Message.class, new Type24Codec()),
                new MessageType2(25, Type25Message.class, new Type25Codec()),
                new MessageType2(26, Type26Message.class, new Type26Codec()),
                new MessageType2(27, Type27Message.class, new Type27Codec()),
                new MessageType2(28, OptionalIntMessage.class, new OptionalIntCodec()),
                new MessageType2(29, StringResponseMessage.class, new StringResponseCodec()),
                new MessageType2(30, Type30Message.class, new Type30Codec()),
                new MessageType2(31, EmptyMessage.class, new EmptyMessageCodec()),
                new MessageType2(32, TransferRequest.class, new TransferRequestCodec()),
                new MessageType2(33, Type33Message.class, new Type33Codec())
        };
    }

    private MessageRegistry() {
    }

    public static MessageCodec registerCodecs(MessageCodec codec) {
        return codec.set(types);
    }

}
