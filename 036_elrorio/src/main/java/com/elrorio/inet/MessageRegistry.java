package com.elrorio.inet;

/**
 * Message type ids with their message classes and codecs.
 */
public class MessageRegistry {

    public static final MessageType2[] descriptors = {
            new MessageType2(0, InitRequest.class, new InitRequestCodec()),
            new MessageType2(1, InitResponse.class, new InitResponseCodec()),
            new MessageType2(2, OkResponse.class, new OkResponseCodec()),
            new MessageType2(3, ErrorResponse.class, new ErrorResponseCodec()),
            new MessageType2(4, CloseRequest.class, new CloseRequestCodec()),
            new MessageType2(5, EnableProtectionRequest.class, new EnableProtectionRequestCodec()),
            new MessageType2(6, DisableProtectionRequest.class, new DisableProtectionRequestCodec()),
            new MessageType2(7, LoginRequest.class, new LoginRequestCodec()),
            new MessageType2(8, GetFileInfoRequest.class, new GetFileInfoRequestCodec()),
            new MessageType2(9, FileInfoResponse.class, new FileInfoResponseCodec()),
            new MessageType2(10, ReadFileRequest.class, new ReadFileRequestCodec()),
            new MessageType2(11, BinaryPayload.class, new BinaryPayloadCodec()),
            new MessageType2(12, NameRequest.class, new NameRequestCodec()),
            new MessageType2(13, ListMessage2.class, new ListMessage2Codec()),
            new MessageType2(14, DeleteRequest.class, new DeleteRequestCodec()),
            new MessageType2(15, OpenFileRequest.class, new OpenFileRequestCodec()),
            new MessageType2(16, FileHandleResponse.class, new FileHandleResponseCodec()),
            new MessageType2(17, RenameRequest.class, new RenameRequestCodec()),
            new MessageType2(18, CopyRequest.class, new CopyRequestCodec()),
            new MessageType2(19, CreateDirectoryRequest.class, new CreateDirectoryRequestCodec()),
            new MessageType2(20, FileRequest.class, new FileRequestCodec()),
            new MessageType2(21, DownloadStartResponse.class, new DownloadStartResponseCodec()),
            new MessageType2(22, UploadRequest.class, new UploadRequestCodec()),
            new MessageType2(23, UploadStartResponse.class, new UploadStartResponseCodec()),
            new MessageType2(24, SetupProtectionRequest.class, new SetupProtectionRequestCodec()),
            new MessageType2(25, KeyExchangeResponse.class, new KeyExchangeResponseCodec()),
            new MessageType2(26, DispatchingHandler.class, new DispatchingHandlerCodec()),
    };

    public static MessageSerializer register(MessageSerializer registry) {
        return registry.register(descriptors);
    }

    private MessageRegistry() {
    }
}
