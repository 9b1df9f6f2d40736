package com.elrorio.inet.codec;

import com.elrorio.inet.message.KeyExchangeRequest;
import com.elrorio.inet.message.CodedIntMessage;
import com.elrorio.inet.message.CreateFileRequest;
import com.elrorio.inet.message.CreateFileResponse;
import com.elrorio.inet.message.DeleteRequest;
import com.elrorio.inet.message.DisconnectRequest;
import com.elrorio.inet.message.DoubleFlagMessage;
import com.elrorio.inet.message.DownloadRequest;
import com.elrorio.inet.message.DownloadResponse;
import com.elrorio.inet.message.EmptyAckMessage;
import com.elrorio.inet.message.EmptyNotice;
import com.elrorio.inet.message.EnumLongRecord;
import com.elrorio.inet.message.EnumTimeRecord;
import com.elrorio.inet.message.ExtendedStatusRecord;
import com.elrorio.inet.message.FileInfoRequest;
import com.elrorio.inet.message.FileInfoResponse;
import com.elrorio.inet.message.CancelTransferRequest;
import com.elrorio.inet.message.IntIdMessage;
import com.elrorio.inet.message.UploadResponse;
import com.elrorio.inet.message.VersionResponse;
import com.elrorio.inet.message.KeepAliveRequest;
import com.elrorio.inet.message.KeyExchangeResponse;
import com.elrorio.inet.message.ListFilesRequest;
import com.elrorio.inet.message.ListFilesResponse;
import com.elrorio.inet.message.LoginRequest;
import com.elrorio.inet.message.RenameRequest;
import com.elrorio.inet.message.NamedFlagRecord;
import com.elrorio.inet.message.OkResponse;
import com.elrorio.inet.message.ReadFileRequest;
import com.elrorio.inet.message.ReadFileResponse;
import com.elrorio.inet.message.SetSessionRequest;
import com.elrorio.inet.message.StatusRequest;
import com.elrorio.inet.message.TextMessage;
import com.elrorio.inet.message.VersionRequest;

public class MessageCodecs
{
    public static final MessageDescriptor[] registry;
    
    public static SigningIdentity register(final SigningIdentity signingIdentity) {
        return signingIdentity.register(MessageCodecs.registry);
    }
    
    private MessageCodecs() {
    }
    
    static {
        registry = new MessageDescriptor[] {
            new MessageDescriptor(0, VersionRequest.class, new VersionRequestCodec()),
            new MessageDescriptor(1, VersionResponse.class, new IntPairMessageCodec()),
            new MessageDescriptor(2, OkResponse.class, new MarkerMessageCodec()),
            new MessageDescriptor(3, StatusRequest.class, new StatusRequestCodec()),
            new MessageDescriptor(4, DisconnectRequest.class, new EmptyMessageCodec()),
            new MessageDescriptor(5, EmptyNotice.class, new EmptyNoticeCodec()),
            new MessageDescriptor(6, EmptyAckMessage.class, new EmptyAckMessageCodec()),
            new MessageDescriptor(7, LoginRequest.class, new TwoStringMessageCodec2()),
            new MessageDescriptor(8, FileInfoRequest.class, new StringMessageCodec2()),
            new MessageDescriptor(9, FileInfoResponse.class, new WrappedDescriptorCodec()),
            new MessageDescriptor(10, ReadFileRequest.class, new ReadFileRequestCodec()),
            new MessageDescriptor(11, ReadFileResponse.class, new ReadFileResponseCodec()),
            new MessageDescriptor(12, ListFilesRequest.class, new ListFilesRequestCodec()),
            new MessageDescriptor(13, ListFilesResponse.class, new ListFilesResponseCodec()),
            new MessageDescriptor(14, SetSessionRequest.class, new TokenMessageCodec()),
            new MessageDescriptor(15, CreateFileRequest.class, new TwoStringMessageCodec()),
            new MessageDescriptor(16, CreateFileResponse.class, new StringMessageCodec()),
            new MessageDescriptor(17, NamedFlagRecord.class, new NamedFlagRecordCodec()),
            new MessageDescriptor(18, RenameRequest.class, new StringPairRecordCodec()),
            new MessageDescriptor(19, DeleteRequest.class, new StringLongMessageCodec()),
            new MessageDescriptor(20, DownloadRequest.class, new StatusRecordCodec()),
            new MessageDescriptor(21, DownloadResponse.class, new IntValueCodec()),
            new MessageDescriptor(22, DoubleFlagMessage.class, new DoubleFlagMessageCodec()),
            new MessageDescriptor(23, UploadResponse.class, new IntNoticeMessageCodec()),
            new MessageDescriptor(24, KeyExchangeRequest.class, new BlobMessageCodec()),
            new MessageDescriptor(25, KeyExchangeResponse.class, new KeyExchangeResponseCodec()),
            new MessageDescriptor(26, KeepAliveRequest.class, new BlankMessageCodec()),
            new MessageDescriptor(27, IntIdMessage.class, new IntIdMessageCodec()),
            new MessageDescriptor(28, CodedIntMessage.class, new CodedIntMessageCodec()),
            new MessageDescriptor(29, CancelTransferRequest.class, new IntCountMessageCodec()),
            new MessageDescriptor(30, EnumTimeRecord.class, new EnumTimeRecordCodec()),
            new MessageDescriptor(31, EnumLongRecord.class, new EnumLongRecordCodec()),
            new MessageDescriptor(32, TextMessage.class, new TextMessageCodec()),
            new MessageDescriptor(33, ExtendedStatusRecord.class, new ExtendedStatusRecordCodec())
        };
    }
}
