package com.elrorio.inet.codec;

import com.elrorio.inet.message.BareMessage;
import com.elrorio.inet.message.ByteArrayMessage;
import com.elrorio.inet.message.EmptyMessage;
import com.elrorio.inet.message.EmptyPayloadMessage;
import com.elrorio.inet.message.ErrorCodeMessage;
import com.elrorio.inet.message.IntCodeByteMessage;
import com.elrorio.inet.message.VersionRequest;
import com.elrorio.inet.message.IntOptionalIntMessage;
import com.elrorio.inet.message.IntValueMessage;
import com.elrorio.inet.message.ItemListMessage;
import com.elrorio.inet.message.NoPayloadMessage;
import com.elrorio.inet.message.ParametersLongsFlagsMessage;
import com.elrorio.inet.message.Protocol2;
import com.elrorio.inet.message.RawBytesMessage;
import com.elrorio.inet.message.RecordWrapperMessage;
import com.elrorio.inet.message.Registration;
import com.elrorio.inet.message.SingleIntMessage;
import com.elrorio.inet.message.SingleStringMessage;
import com.elrorio.inet.message.StringCodeLongMessage;
import com.elrorio.inet.message.StringCodeMessage;
import com.elrorio.inet.message.StringDataMessage;
import com.elrorio.inet.message.StringFlagMessage;
import com.elrorio.inet.message.StringIntBytesMessage;
import com.elrorio.inet.message.StringLongFlagsMessage;
import com.elrorio.inet.message.StringLongMessage;
import com.elrorio.inet.message.StringLongTwoFlagsMessage;
import com.elrorio.inet.message.StringLongsCodeMessage;
import com.elrorio.inet.message.StringPairMessage;
import com.elrorio.inet.message.StringPayloadMessage;
import com.elrorio.inet.message.StringValueMessage;
import com.elrorio.inet.message.TextMessage;
import com.elrorio.inet.message.TwoStringDataMessage;
import com.elrorio.inet.message.TwoStringsMessage;
import com.elrorio.inet.message.Type23Message;

public class MessageTypes {

    public static final CodecEntry[] types = {
        new CodecEntry(0, VersionRequest.class, new IntValueCodec2()),
        new CodecEntry(1, IntOptionalIntMessage.class, new IntOptionalIntCodec()),
        new CodecEntry(2, BareMessage.class, new BareMessageCodec2()),
        new CodecEntry(3, ErrorCodeMessage.class, new ErrorCodeCodec()),
        new CodecEntry(4, NoPayloadMessage.class, new NoPayloadCodec()),
        new CodecEntry(5, EmptyPayloadMessage.class, new EmptyPayloadCodec()),
        new CodecEntry(6, Registration.class, new BareMessageCodec()),
        new CodecEntry(7, StringPairMessage.class, new StringPairCodec()),
        new CodecEntry(8, SingleStringMessage.class, new SingleStringCodec()),
        new CodecEntry(9, RecordWrapperMessage.class, new RecordWrapperCodec()),
        new CodecEntry(10, StringCodeMessage.class, new StringCodeCodec()),
        new CodecEntry(11, ByteArrayMessage.class, new IntByteArrayCodec2()),
        new CodecEntry(12, TextMessage.class, new StringValueCodec2()),
        new CodecEntry(13, ItemListMessage.class, new ListCodec()),
        new CodecEntry(14, StringDataMessage.class, new StringDataCodec()),
        new CodecEntry(15, TwoStringDataMessage.class, new TwoStringDataCodec()),
        new CodecEntry(16, StringPayloadMessage.class, new StringPayloadCodec()),
        new CodecEntry(17, StringFlagMessage.class, new StringFlagCodec()),
        new CodecEntry(18, TwoStringsMessage.class, new TwoStringsCodec()),
        new CodecEntry(19, StringLongMessage.class, new StringLongCodec()),
        new CodecEntry(20, StringLongFlagsMessage.class, new StringLongZFlagsCodec()),
        new CodecEntry(21, IntValueMessage.class, new IntValueCodec()),
        new CodecEntry(22, StringLongTwoFlagsMessage.class, new StringLongTwoFlagsCodec()),
        new CodecEntry(23, Type23Message.class, new Type23Codec()),
        new CodecEntry(24, StringIntBytesMessage.class, new StringIntBytesCodec()),
        new CodecEntry(25, RawBytesMessage.class, new ByteArrayCodec()),
        new CodecEntry(26, EmptyMessage.class, new EmptyMessageCodec()),
        new CodecEntry(27, SingleIntMessage.class, new IntMessageCodec()),
        new CodecEntry(28, IntCodeByteMessage.class, new IntCodeByteCodec()),
        new CodecEntry(29, Protocol2.class, new IntDataCodec()),
        new CodecEntry(30, StringCodeLongMessage.class, new StringCodeLongCodec()),
        new CodecEntry(31, StringLongsCodeMessage.class, new StringLongsCodeCodec()),
        new CodecEntry(32, StringValueMessage.class, new StringValueCodec()),
        new CodecEntry(33, ParametersLongsFlagsMessage.class, new ParametersLongsZFlagsCodec())
    };

    public static TypeRoutingCodec register(TypeRoutingCodec codec) {
        return codec.register(types);
    }


    private MessageTypes() {
    }
}
