package com.elrorio.inet;

public class MessageRegistry2 {

    public static MessageSerializer register(MessageSerializer target) {
        return target.register(entries);
    }

    private MessageRegistry2() {
    }

    public static final MessageType2[] entries =
            new MessageType2[]{
                    new MessageType2(0, InitRequest.class,          new InitRequestCodec()),
                    new MessageType2(1, InitResponse.class,         new InitResponseCodec()),
                    new MessageType2(2, OkResponse.class,           new OkResponseCodec()),
                    new MessageType2(3, ErrorResponse.class,        new ErrorMessageCodec()),
                    new MessageType2(4, CloseRequest.class,         new EmptyMessageCodec2()),
                    new MessageType2(5, EnableProtectionRequest.class,   new EnableProtectionCodec()),
                    new MessageType2(6, DisableProtectionRequest.class,  new DisableProtectionCodec()),
                    new MessageType2(7, LoginRequest.class,         new LoginRequestCodec()),
                    new MessageType2(8, GetFileInfoRequest.class,   new GetFileInfoCodec()),
                    new MessageType2(9, FileInfoResponse.class,     new FileInfoResponseCodec()),
                    new MessageType2(10, ReadFileRequest.class,      new ReadFileCodec()),
                    new MessageType2(11, BinaryPayload.class, new BytesMessageSerializer()),
                    new MessageType2(12, NameRequest.class,       new NameRequestCodec()),
                    new MessageType2(13, ListMessage2.class,         new EntryListCodec()),
                    new MessageType2(14, DeleteRequest.class,     new DeleteRequestCodec()),
                    new MessageType2(15, OpenFileRequest.class,      new OpenFileCodec()),
                    new MessageType2(16, FileHandleResponse.class,   new FileHandleCodec()),
                    new MessageType2(17, RenameRequest.class,     new RenameRequestCodec()),
                    new MessageType2(18, CopyRequest.class,       new CopyRequestCodec()),
                    new MessageType2(19, CreateDirectoryRequest.class,   new CreateDirectoryCodec()),
                    new MessageType2(20, FileRequest.class,          new ResponseCodec()),
                    new MessageType2(21, DownloadStartResponse.class,   new DownloadStartCodec()),
                    new MessageType2(22, UploadRequest.class,     new UploadRequestCodec()),
                    new MessageType2(23, UploadStartResponse.class,     new UploadStartCodec()),
                    new MessageType2(24, SetupProtectionRequest.class,   new SetupProtectionCodec()),
                    new MessageType2(25, KeyExchangeResponse.class,     new KeyExchangeCodec()),
                    new MessageType2(26, DispatchingHandler.class,  new DispatchingCodec()),
                    new MessageType2(27, StatusMessage.class,        new IntMessageCodec()),
                    new MessageType2(28, ShutdownRequest.class,        new ShutdownRequestCodec()),
                    new MessageType2(29, ShutdownResponse.class,        new ShutdownResponseCodec())
            };

}
