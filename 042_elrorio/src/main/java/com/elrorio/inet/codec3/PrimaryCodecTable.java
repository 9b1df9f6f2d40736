package com.elrorio.inet.codec3;

import com.elrorio.inet.i.BytesMessage;
import com.elrorio.inet.i.CheckMessage;
import com.elrorio.inet.i.ConfigMessage;
import com.elrorio.inet.i.CounterMessage;
import com.elrorio.inet.i.EchoMessage;
import com.elrorio.inet.i.EmptyAckMessage;
import com.elrorio.inet.i.EmptyMessage;
import com.elrorio.inet.i.ErrorMessage;
import com.elrorio.inet.i.FlagMessage;
import com.elrorio.inet.i.HeaderMessage;
import com.elrorio.inet.i.IntMessage;
import com.elrorio.inet.i.LabelMessage;
import com.elrorio.inet.i.ListMessage;
import com.elrorio.inet.i.MarkerMessage;
import com.elrorio.inet.i.NotifyMessage;
import com.elrorio.inet.i.PairMessage;
import com.elrorio.inet.i.ProbeMessage;
import com.elrorio.inet.i.RequestMessage;
import com.elrorio.inet.i.ResetMessage;
import com.elrorio.inet.i.RouteMessage;
import com.elrorio.inet.i.SessionMessage;
import com.elrorio.inet.i.SignalMessage;
import com.elrorio.inet.i.StatusMessage;
import com.elrorio.inet.i.StatusReportMessage;
import com.elrorio.inet.i.StringMessage;
import com.elrorio.inet.i.TextMessage;
import com.elrorio.inet.i.TimeMessage;

public class PrimaryCodecTable {

    public static final CodecEntry[] codecs = {
            new CodecEntry(0x00, IntMessage.class, new IntCodec()),
            new CodecEntry(0x01, EchoMessage.class, new IntPairCodec()),
            new CodecEntry(0x02, EmptyAckMessage.class, new BareMessageCodec()),
            new CodecEntry(0x03, ErrorMessage.class, new ErrorCodeNameCodec()),
            new CodecEntry(0x04, StatusMessage.class, new NoPayloadCodec()),
            new CodecEntry(0x05, MarkerMessage.class, new MarkerCodec()),
            new CodecEntry(0x06, HeaderMessage.class, new EmptyMarkerCodec()),
            new CodecEntry(0x07, PairMessage.class, new PairCodec()),
            new CodecEntry(0x08, TextMessage.class, new TextCodec()),
            new CodecEntry(0x09, RequestMessage.class, new WrappedRequestCodec()),
            new CodecEntry(0x0A, StringMessage.class, new TextCodec2()),
            new CodecEntry(0x0B, BytesMessage.class, new RawBytesCodec()),
            new CodecEntry(0x0C, LabelMessage.class, new StringCodec()),
            new CodecEntry(0x0D, ListMessage.class, new ItemListCodec()),
            new CodecEntry(0x0E, FlagMessage.class, new StringHolderCodec()),
            new CodecEntry(0x0F, CheckMessage.class, new TextPairCodec()),
            new CodecEntry(0x10, SignalMessage.class, new StringWrapperCodec()),
            new CodecEntry(0x11, ProbeMessage.class, new StringFlagCodec()),
            new CodecEntry(0x12, ResetMessage.class, new StringPairCodec()),
            new CodecEntry(0x13, StatusReportMessage.class, new NamedLongCodec()),
            new CodecEntry(0x14, CounterMessage.class, new ComplexRecordCodec()),
            new CodecEntry(0x15, ConfigMessage.class, new IntValueCodec()),
            new CodecEntry(0x16, NotifyMessage.class, new NamedFlagCodec()),
            new CodecEntry(0x17, RouteMessage.class, new RouteCodec()),
            new CodecEntry(0x18, TimeMessage.class, new BytesRecordCodec()),
            new CodecEntry(0x19, SessionMessage.class, new BytesHolderCodec()),
            new CodecEntry(0x1A, EmptyMessage.class, new EmptyMessageCodec())
    };

    public static CodecRegistry registerAll(CodecRegistry registry) {
        return registry.register(codecs);
    }

    private PrimaryCodecTable() {
    }
}
