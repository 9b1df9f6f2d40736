package com.elrorio.inet;

import com.elrorio.inet.codec.ChannelCloseCodec;
import com.elrorio.inet.codec.ChannelDataCodec;
import com.elrorio.inet.codec.ChannelEofCodec;
import com.elrorio.inet.codec.ChannelExtendedDataCodec;
import com.elrorio.inet.codec.ChannelFailureCodec;
import com.elrorio.inet.codec.ChannelOpenFailureCodec;
import com.elrorio.inet.codec.ChannelSuccessCodec;
import com.elrorio.inet.codec.DebugCodec;
import com.elrorio.inet.codec.DisconnectCodec;
import com.elrorio.inet.codec.GlobalRequestCodec;
import com.elrorio.inet.codec.IgnoreCodec;
import com.elrorio.inet.codec.KexInitCodec;
import com.elrorio.inet.codec.MessageCodec;
import com.elrorio.inet.codec.NewKeysCodec;
import com.elrorio.inet.codec.RequestFailureCodec;
import com.elrorio.inet.codec.ServiceAcceptCodec;
import com.elrorio.inet.codec.ServiceRequestCodec;
import com.elrorio.inet.codec.UnimplementedCodec;
import com.elrorio.inet.codec.UserAuthBannerCodec;
import com.elrorio.inet.codec.UserAuthFailureCodec;
import com.elrorio.inet.codec.UserAuthSuccessCodec;
import com.elrorio.inet.codec.WindowAdjustCodec;
import com.elrorio.inet.protocol.ChannelCloseMessage;
import com.elrorio.inet.protocol.ChannelDataMessage;
import com.elrorio.inet.protocol.ChannelEofMessage;
import com.elrorio.inet.protocol.ChannelRequestMessage;
import com.elrorio.inet.protocol.ChannelSignalMessage;
import com.elrorio.inet.protocol.ChannelSuccessMessage;
import com.elrorio.inet.protocol.DebugMessage;
import com.elrorio.inet.protocol.DisconnectMessage;
import com.elrorio.inet.protocol.ExtendedChannelDataMessage;
import com.elrorio.inet.protocol.IgnoreMessage;
import com.elrorio.inet.protocol.KexInitMessage;
import com.elrorio.inet.protocol.NewKeysMessage;
import com.elrorio.inet.protocol.OpenFailureMessage;
import com.elrorio.inet.protocol.ServiceAcceptMessage;
import com.elrorio.inet.protocol.ServiceRequestMessage;
import com.elrorio.inet.protocol.UnimplementedMessage;
import com.elrorio.inet.protocol.UserAuthBannerMessage;
import com.elrorio.inet.protocol.UserAuthFailureMessage;
import com.elrorio.inet.protocol.UserAuthSuccessMessage;
import com.elrorio.inet.protocol.WindowAdjustMessage;

public class SshMessageCodecs {

    public static final MessageCodec.Entry[] CODECS = {
            new MessageCodec.Entry(1, new DisconnectCodec(), DisconnectMessage.class),
            new MessageCodec.Entry(2, new IgnoreCodec(), IgnoreMessage.class),
            new MessageCodec.Entry(3, new UnimplementedCodec(), UnimplementedMessage.class),
            new MessageCodec.Entry(4, new DebugCodec(), DebugMessage.class),
            new MessageCodec.Entry(5, new ServiceRequestCodec(), ServiceRequestMessage.class),
            new MessageCodec.Entry(6, new ServiceAcceptCodec(), ServiceAcceptMessage.class),
            new MessageCodec.Entry(20, new KexInitCodec(), KexInitMessage.class),
            new MessageCodec.Entry(21, new NewKeysCodec(), NewKeysMessage.class),
            new MessageCodec.Entry(51, new UserAuthFailureCodec(), UserAuthFailureMessage.class),
            new MessageCodec.Entry(52, new UserAuthSuccessCodec(), UserAuthSuccessMessage.class),
            new MessageCodec.Entry(53, new UserAuthBannerCodec(), UserAuthBannerMessage.class),
            new MessageCodec.Entry(80, new GlobalRequestCodec()),
            new MessageCodec.Entry(82, new RequestFailureCodec(), ChannelSuccessMessage.class),
            new MessageCodec.Entry(92, new ChannelOpenFailureCodec(), OpenFailureMessage.class),
            new MessageCodec.Entry(93, new WindowAdjustCodec(), WindowAdjustMessage.class),
            new MessageCodec.Entry(94, new ChannelDataCodec(), ChannelDataMessage.class),
            new MessageCodec.Entry(95, new ChannelExtendedDataCodec(), ExtendedChannelDataMessage.class),
            new MessageCodec.Entry(96, new ChannelEofCodec(), ChannelEofMessage.class),
            new MessageCodec.Entry(97, new ChannelCloseCodec(), ChannelCloseMessage.class),
            new MessageCodec.Entry(99, new ChannelSuccessCodec(), ChannelRequestMessage.class),
            new MessageCodec.Entry(100, new ChannelFailureCodec(), ChannelSignalMessage.class)
    };

    public static MessageCodec applyTo(MessageCodec messageCodec) {
        return messageCodec.set(CODECS);
    }

    private SshMessageCodecs() {}
}
