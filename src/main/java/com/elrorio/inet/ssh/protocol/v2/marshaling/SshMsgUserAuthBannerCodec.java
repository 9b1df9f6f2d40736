/*
 * Reads and writes a user-auth banner as two SSH strings in fixed order: the banner text decoded
 * as UTF-8, then a language tag decoded as US-ASCII.
 */
package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.ReadableCodec;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthBanner;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgUserAuthBannerCodec implements ReadableCodec<Message> {

    @Override
    public Message read(InputStream in) throws IOException {
        String message = StringCodec.readUtf8Value(in);
        String languageTag = StringCodec.readUsAsciiValue(in);
        return new SshMsgUserAuthBanner(message, languageTag);
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        SshMsgUserAuthBanner userAuthBanner = (SshMsgUserAuthBanner) message;
        // The write order has to mirror read: the text first, then the tag. Swapping them would
        // make the peer decode the tag as the banner.
        StringCodec.writeUtf8Value(userAuthBanner.message, out);
        StringCodec.writeUsAsciiValue(userAuthBanner.languageTag, out);
    }
}
