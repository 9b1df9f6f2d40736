package com.elrorio.inet.synchronizer.adapter;

public class MessageRegistry {

    public static final MessageEntry[] entries = {
            new MessageEntry(1, DirectoryResponse.class, new DirectoryResponseCodec()),
            new MessageEntry(2, ByteValue.class, new ByteValueCodec()),
            new MessageEntry(3, DirectoryRequest.class, new DirectoryRequestCodec()),
            new MessageEntry(4, CodedTextMessage.class, new CodedTextMessageCodec()),
            new MessageEntry(5, BareMessage.class, new BareMessageCodec()),
            new MessageEntry(6, DeleteRequest.class, new DeleteRequestCodec()),
            new MessageEntry(7, NameTextMessage.class, new NameMessageCodec()),
            new MessageEntry(8, DescriptorMessage.class, new DescriptorMessageCodec()),
            new MessageEntry(9, FileResponse.class, new FileResponseCodec()),
            new MessageEntry(10, NamedFlag.class, new NamedFlagCodec()),
            new MessageEntry(11, NameLongMessage.class, new NameLongMessageCodec()),
            new MessageEntry(12, DownloadRequest.class, new TextMessageCodec()),
            new MessageEntry(13, ChecksumResponse.class, new ChecksumResponseCodec()),
            new MessageEntry(14, RenameRequest.class, new RenameRequestCodec()),
            new MessageEntry(15, TypedEntry.class, new TypedEntryCodec()),
            new MessageEntry(16, EntryInfo.class, new EntryInfoCodec()),
            new MessageEntry(17, RenameResponse.class, new BytesMessageCodec()),
            new MessageEntry(18, NamedValue.class, new NamedLongCodec()),
            new MessageEntry(19, NameLongFlagMessage.class, new NameLongFlagMessageCodec()),
            new MessageEntry(20, DeleteResponse.class, new DeleteResponseCodec()),
            new MessageEntry(21, FileRequest.class, new FileRequestCodec()),
            new MessageEntry(22, TimedMessage.class, new TimedMessageCodec()),
            new MessageEntry(23, ChecksumRequest.class, new ChecksumRequestCodec()),
            new MessageEntry(24, BlobMessage.class, new BlobMessageCodec()),
            new MessageEntry(25, StringMessage.class, new StringMessageCodec()),
            new MessageEntry(26, ListMessage.class, new ListMessageCodec()),
            new MessageEntry(27, NameMessage.class, new NameMessageCodec2()),
            new MessageEntry(28, OptionalIntMessage.class, new OptionalIntMessageCodec()),
            new MessageEntry(29, TextPayload.class, new TextPayloadCodec()),
            new MessageEntry(30, NameOnly.class, new NameOnlyCodec()),
            new MessageEntry(31, UploadRequest.class, new EmptyMessageCodec()),
            new MessageEntry(32, NamePair.class, new NamePairCodec())
    };

    private MessageRegistry() {
    }

    public static MessageCodec registerAll(MessageCodec codec) {
        return codec.set(entries);
    }
}
