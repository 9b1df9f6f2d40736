package com.elrorio.inet;

import com.elrorio.inet.codec.AuthSuccessCodec;
import com.elrorio.inet.codec.BoolCodec;
import com.elrorio.inet.codec.ChannelDataCodec;
import com.elrorio.inet.codec.ChannelSuccessCodec;
import com.elrorio.inet.codec.CodeMessageCodec;
import com.elrorio.inet.codec.DebugCodec;
import com.elrorio.inet.codec.EmptyHeaderCodec;
import com.elrorio.inet.codec.EmptyMessageCodec;
import com.elrorio.inet.codec.IdLengthDataMessageCodec;
import com.elrorio.inet.codec.IdMessageCodec;
import com.elrorio.inet.codec.LabelCodec;
import com.elrorio.inet.codec.ListFlagCodec;
import com.elrorio.inet.codec.MessageCodec;
import com.elrorio.inet.codec.NamedMessageCodec;
import com.elrorio.inet.codec.RawBytesCodec;
import com.elrorio.inet.codec.SessionCodec;
import com.elrorio.inet.codec.SettingsCodec;
import com.elrorio.inet.codec.StatusMessageCodec;
import com.elrorio.inet.codec.StringPairCodec;
import com.elrorio.inet.codec.TextCodec;
import com.elrorio.inet.codec.UnimplementedCodec;
import com.elrorio.inet.codec.WindowAdjustCodec;
import com.elrorio.inet.messages.AlgorithmSuite;
import com.elrorio.inet.messages.AuthSuccess;
import com.elrorio.inet.messages.ChannelClose;
import com.elrorio.inet.messages.ChannelData;
import com.elrorio.inet.messages.ChannelEof;
import com.elrorio.inet.messages.ChannelFailure;
import com.elrorio.inet.messages.ChannelOpenFailure;
import com.elrorio.inet.messages.ChannelSuccess;
import com.elrorio.inet.messages.CodeMessage;
import com.elrorio.inet.messages.DebugMessage;
import com.elrorio.inet.messages.DisconnectMessage;
import com.elrorio.inet.messages.ExtendedData;
import com.elrorio.inet.messages.FileMessage;
import com.elrorio.inet.messages.IgnoreMessage;
import com.elrorio.inet.messages.ListMessage;
import com.elrorio.inet.messages.NewKeysMessage;
import com.elrorio.inet.messages.PairMessage;
import com.elrorio.inet.messages.RequestFailure;
import com.elrorio.inet.messages.ResourceMessage;
import com.elrorio.inet.messages.WindowAdjust;

public class MessageCodecs {

    public static final MessageCodec.Entry[] entries =
            new MessageCodec.Entry[] {
                    new MessageCodec.Entry(1, new BoolCodec(), DisconnectMessage.class),
                    new MessageCodec.Entry(2, new RawBytesCodec(), IgnoreMessage.class),
                    new MessageCodec.Entry(3, new UnimplementedCodec(), CodeMessage.class),
                    new MessageCodec.Entry(4, new DebugCodec(), DebugMessage.class),
                    new MessageCodec.Entry(5, new LabelCodec(), FileMessage.class),
                    new MessageCodec.Entry(6, new TextCodec(), ResourceMessage.class),
                    new MessageCodec.Entry(20, new SettingsCodec(), AlgorithmSuite.class),
                    new MessageCodec.Entry(21, new EmptyMessageCodec(), NewKeysMessage.class),
                    new MessageCodec.Entry(51, new ListFlagCodec(), ListMessage.class),
                    new MessageCodec.Entry(52, new AuthSuccessCodec(), AuthSuccess.class),
                    new MessageCodec.Entry(53, new StringPairCodec(), PairMessage.class),
                    new MessageCodec.Entry(80, new SessionCodec()),
                    new MessageCodec.Entry(82, new EmptyHeaderCodec(), RequestFailure.class),
                    new MessageCodec.Entry(92, new NamedMessageCodec(), ChannelOpenFailure.class),
                    new MessageCodec.Entry(93, new WindowAdjustCodec(), WindowAdjust.class),
                    new MessageCodec.Entry(94, new ChannelDataCodec(), ChannelData.class),
                    new MessageCodec.Entry(95, new IdLengthDataMessageCodec(), ExtendedData.class),
                    new MessageCodec.Entry(96, new CodeMessageCodec(), ChannelEof.class),
                    new MessageCodec.Entry(97, new IdMessageCodec(), ChannelClose.class),
                    new MessageCodec.Entry(99, new ChannelSuccessCodec(), ChannelSuccess.class),
                    new MessageCodec.Entry(100, new StatusMessageCodec(), ChannelFailure.class)
            };

    public static MessageCodec registerAll(MessageCodec codec) {
        return codec.set(entries);
    }

    private MessageCodecs() {
    }

}
