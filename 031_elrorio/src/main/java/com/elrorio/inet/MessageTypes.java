package com.elrorio.inet;

public class MessageTypes
{
    public static final TypeRegistration[] messageTypes =  {

    		new TypeRegistration(0, com.elrorio.inet.IdMessage.class, new com.elrorio.inet.IntValueSerializer()),
                                     new TypeRegistration(1, com.elrorio.inet.IntPair.class, new com.elrorio.inet.IntPairCodec()),
                                     new TypeRegistration(2, com.elrorio.inet.EmptyMessage.class, new com.elrorio.inet.NullMessageCodec()),
                                     new TypeRegistration(3, com.elrorio.inet.ErrorResponse2.class, new com.elrorio.inet.ErrorCodec()),
                                     new TypeRegistration(4, com.elrorio.inet.VisitableNode.class, new com.elrorio.inet.PlaceholderMessageCodec()),
                                     new TypeRegistration(5, com.elrorio.inet.SimpleRequest.class, new com.elrorio.inet.EmptyMessageCodec()),
                                     new TypeRegistration(6, com.elrorio.inet.MessageDispatcher.class, new com.elrorio.inet.BlankMessageCodec()),
                                     new TypeRegistration(7, com.elrorio.inet.NameValueEvent.class, new com.elrorio.inet.StringPairCodec()),
                                     new TypeRegistration(8, com.elrorio.inet.TextMessage.class, new com.elrorio.inet.StringMessageCodec()),
                                     new TypeRegistration(9, com.elrorio.inet.TransferRequest.class, new com.elrorio.inet.FrameCodec2()),
                                     new TypeRegistration(10, com.elrorio.inet.FilterMessage.class, new com.elrorio.inet.FilterMessageCodec()),
                                     new TypeRegistration(11, com.elrorio.inet.BytesMessage.class, new com.elrorio.inet.BytesCodec()),
                                     new TypeRegistration(12, com.elrorio.inet.TextValue.class, new com.elrorio.inet.TextCodec()),
                                     new TypeRegistration(13, com.elrorio.inet.EntryListReply.class, new com.elrorio.inet.MessageListCodec()),
                                     new TypeRegistration(14, com.elrorio.inet.PathCommand.class, new com.elrorio.inet.PathCommandCodec()),
                                     new TypeRegistration(15, com.elrorio.inet.NamedResource.class, new com.elrorio.inet.ChecksumRequestCodec()),
                                     new TypeRegistration(16, com.elrorio.inet.TextMessage2.class, new com.elrorio.inet.StringValueSerializer()),
                                     new TypeRegistration(17, com.elrorio.inet.Attribute.class, new com.elrorio.inet.StringBooleanCodec()),
                                     new TypeRegistration(18, com.elrorio.inet.KeyValueEntry.class, new com.elrorio.inet.StringPairCodec2()),
                                     new TypeRegistration(19, com.elrorio.inet.SetFileLengthRequest.class, new com.elrorio.inet.TextLongCodec()),
                                     new TypeRegistration(20, com.elrorio.inet.RouteSpec.class, new com.elrorio.inet.ClientStateSerializer()),
                                     new TypeRegistration(21, com.elrorio.inet.CodeMessage.class, new com.elrorio.inet.DownloadResponseCodec()),
                                     new TypeRegistration(22, com.elrorio.inet.FileMetadataMessage2.class, new com.elrorio.inet.ResponseSerializer()),
                                     new TypeRegistration(23, com.elrorio.inet.IntMessage.class, new com.elrorio.inet.IntMessageCodec()),
                                     new TypeRegistration(24, com.elrorio.inet.BinaryPayload2.class, new com.elrorio.inet.BytesMessageCodec()),
                                     new TypeRegistration(25, com.elrorio.inet.BinaryMessage.class, new com.elrorio.inet.RawBytesCodec()),
                                     new TypeRegistration(26, com.elrorio.inet.CommandRequest.class, new com.elrorio.inet.EmptyDataSerializer()),
                                     new TypeRegistration(27, com.elrorio.inet.ErrorCodeMessage.class, new com.elrorio.inet.IntMessageSerializer2()),
                                     new TypeRegistration(28, com.elrorio.inet.CountedPayload.class, new com.elrorio.inet.TypedMessageCodec()),
                                     new TypeRegistration(29, com.elrorio.inet.IntegerMessage.class, new com.elrorio.inet.IntCodec()),
                                     new TypeRegistration(30, com.elrorio.inet.FileTransferEvent.class, new com.elrorio.inet.FileInfoSerializer()),
                                     new TypeRegistration(31, com.elrorio.inet.SpanRequest.class, new com.elrorio.inet.SessionInfoCodec()),
                                     new TypeRegistration(32, com.elrorio.inet.NamedRequest.class, new com.elrorio.inet.NamedRequestCodec()),
                                     new TypeRegistration(33, com.elrorio.inet.SessionRequest.class, new com.elrorio.inet.ChannelSettingsCodec())

                             };

    public static com.elrorio.inet.MessageSerializer configure (com.elrorio.inet.MessageSerializer msgSerializer){
        return msgSerializer.register(messageTypes);
    }

    private MessageTypes(){}

}
