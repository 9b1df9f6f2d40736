package com.elrorio.inet.codec;

import com.elrorio.inet.message.AbortMessage;
import com.elrorio.inet.message.BareMessage;
import com.elrorio.inet.message.ByteArrayMessage;
import com.elrorio.inet.message.CommandMessage;
import com.elrorio.inet.message.CompleteMessage;
import com.elrorio.inet.message.ConnectMessage;
import com.elrorio.inet.message.ContentMessage;
import com.elrorio.inet.message.DirectoryMessage;
import com.elrorio.inet.message.EmptyMessage;
import com.elrorio.inet.message.ErrorCodeMessage;
import com.elrorio.inet.message.FileDataMessage;
import com.elrorio.inet.message.FileMessage;
import com.elrorio.inet.message.VersionRequest;
import com.elrorio.inet.message.ItemListMessage;
import com.elrorio.inet.message.ListMessage;
import com.elrorio.inet.message.NamedMessage;
import com.elrorio.inet.message.NotificationMessage;
import com.elrorio.inet.message.ProgressMessage;
import com.elrorio.inet.message.Protocol2;
import com.elrorio.inet.message.RawBytesMessage;
import com.elrorio.inet.message.RecordWrapperMessage;
import com.elrorio.inet.message.Registration;
import com.elrorio.inet.message.ResponseMessage;
import com.elrorio.inet.message.SecureMessage;
import com.elrorio.inet.message.SingleStringMessage;
import com.elrorio.inet.message.StatusMessage;
import com.elrorio.inet.message.StringIntBytesMessage;
import com.elrorio.inet.message.StringMessage;
import com.elrorio.inet.message.StringPairMessage;
import com.elrorio.inet.message.TextMessage;

public class ExtendedCodecRegistry {
    public static final CodecEntry[] extendedEntries = {
            new CodecEntry(0, VersionRequest.class, new IntValueCodec2()),
            new CodecEntry(1, AbortMessage.class, new IntOptionalIntCodec()),
            new CodecEntry(2, BareMessage.class, new BareMessageCodec2()),
            new CodecEntry(3, ErrorCodeMessage.class, new ErrorCodeCodec()),
            new CodecEntry(4, StatusMessage.class, new NoPayloadCodec()),
            new CodecEntry(5, CommandMessage.class, new EmptyPayloadCodec()),
            new CodecEntry(6, Registration.class, new BareMessageCodec()),
            new CodecEntry(7, StringPairMessage.class, new StringPairCodec()),
            new CodecEntry(8, SingleStringMessage.class, new SingleStringCodec()),
            new CodecEntry(9, RecordWrapperMessage.class, new RecordWrapperCodec()),
            new CodecEntry(10, StringMessage.class, new StringMessageCodec()),
            new CodecEntry(11, ByteArrayMessage.class, new ShortByteArrayCodec2()),
            new CodecEntry(12, TextMessage.class, new StringValueCodec2()),
            new CodecEntry(13, ItemListMessage.class, new ListCodec()),
            new CodecEntry(14, ContentMessage.class, new StringDataCodec()),
            new CodecEntry(15, NamedMessage.class, new TwoStringDataCodec()),
            new CodecEntry(16, ProgressMessage.class, new StringPayloadCodec()),
            new CodecEntry(17, FileMessage.class, new StringFlagCodec()),
            new CodecEntry(18, FileDataMessage.class, new TwoStringsCodec()),
            new CodecEntry(19, DirectoryMessage.class, new StringLongCodec()),
            new CodecEntry(20, ConnectMessage.class, new StringLongZFlagsCodec()),
            new CodecEntry(21, ResponseMessage.class, new IntValueCodec()),
            new CodecEntry(22, ListMessage.class, new StringLongFlagCodec()),
            new CodecEntry(23, CompleteMessage.class, new CompletionCodec()),
            new CodecEntry(24, StringIntBytesMessage.class, new StringIntBytesCodec()),
            new CodecEntry(25, RawBytesMessage.class, new ByteArrayCodec()),
            new CodecEntry(26, EmptyMessage.class, new EmptyMessageCodec()),
            new CodecEntry(27, SecureMessage.class, new IntMessageCodec()),
            new CodecEntry(28, NotificationMessage.class, new IntCodeByteCodec()),
            new CodecEntry(29, Protocol2.class, new IntDataCodec())
    };

    public static TypeRoutingCodec register(TypeRoutingCodec c) {return c.register(extendedEntries);}

    private ExtendedCodecRegistry(){}
}
