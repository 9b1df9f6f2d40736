package com.elrorio.inet;

import com.elrorio.inet.codec.DebugCodec;
import com.elrorio.inet.codec.DisconnectCodec;
import com.elrorio.inet.codec.IgnoreCodec;
import com.elrorio.inet.codec.KexInitCodec;
import com.elrorio.inet.codec.MessageCodec;
import com.elrorio.inet.codec.NewKeysCodec;
import com.elrorio.inet.codec.ServiceAcceptCodec;
import com.elrorio.inet.codec.ServiceRequestCodec;
import com.elrorio.inet.codec.UnimplementedCodec;
import com.elrorio.inet.messages.Debug;
import com.elrorio.inet.messages.Disconnect;
import com.elrorio.inet.messages.Ignore;
import com.elrorio.inet.messages.KexInit;
import com.elrorio.inet.messages.NewKeys;
import com.elrorio.inet.messages.ServiceAccept;
import com.elrorio.inet.messages.ServiceRequest;
import com.elrorio.inet.messages.Unimplemented;

/**
 * Registry for message codecs
 */
public class MessageCodecRegistry {
    public static final MessageCodec.Entry[] CODECS = new MessageCodec.Entry[]{
            new MessageCodec.Entry(1, new DisconnectCodec(), Disconnect.class),
            new MessageCodec.Entry(2, new IgnoreCodec(), Ignore.class),
            new MessageCodec.Entry(3, new UnimplementedCodec(), Unimplemented.class),
            new MessageCodec.Entry(4, new DebugCodec(), Debug.class),
            new MessageCodec.Entry(5, new ServiceRequestCodec(), ServiceRequest.class),
            new MessageCodec.Entry(6, new ServiceAcceptCodec(), ServiceAccept.class),
            new MessageCodec.Entry(20, new KexInitCodec(), KexInit.class),
            new MessageCodec.Entry(21, new NewKeysCodec(), NewKeys.class),
    };

    public static MessageCodec register(MessageCodec codec) {
        return codec.set(CODECS);
    }

    private MessageCodecRegistry() {
    }
}
