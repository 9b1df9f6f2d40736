/*
 * Models the channel-open failure message (number 92): a recipient channel, a reason code and two
 * UTF-8 strings. readFrom and writeTo use the same field order, so a written message parses back
 * to equal values. The four SSH_OPEN_ constants are reason codes that callers can compare against
 * getReasonCode, though readFrom accepts any 32-bit value. accept passes the message to the
 * connection dispatcher's failure handler without routing it by channel.
 */
package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgChannelOpenFailure extends Message implements ConnectionDispatchable {

    public static final int TYPE = 92;

    /**
     * Reason codes are stored as a long in reasonCode, and these int constants widen when
     * compared; for example, getReasonCode() == SSH_OPEN_CONNECT_FAILED tests against 2.
     */
    public static final int SSH_OPEN_ADMINISTRATIVELY_PROHIBITED = 0x01;
    public static final int SSH_OPEN_CONNECT_FAILED = 0x02;
    public static final int SSH_OPEN_UNKNOWN_CHANNEL_TYPE = 0x03;
    public static final int SSH_OPEN_RESOURCE_SHORTAGE = 0x04;

    private final long recipientChannel;
    private final long reasonCode;
    private final String additionalInfo;
    private final String languageTag;

    public static SshMsgChannelOpenFailure readFrom(InputStream inputStream) throws IOException {
        Assert.notNull(inputStream);
        long recipientChannel = SshUint32.readLongFrom(inputStream);
        long reasonCode = SshUint32.readLongFrom(inputStream);
        // Both strings are decoded as UTF-8 here and encoded as UTF-8 in writeTo, so non-ASCII
        // text in the description and tag survives a round trip.
        String additionalInfo = new String(SshString.readByteArrayFrom(inputStream), "UTF-8");
        String languageTag = new String(SshString.readByteArrayFrom(inputStream), "UTF-8");
        return new SshMsgChannelOpenFailure(recipientChannel, reasonCode, additionalInfo, languageTag);
    }

    public SshMsgChannelOpenFailure(long recipientChannel, long reasonCode, String additionalInfo, String languageTag) {
        super(TYPE);
        this.recipientChannel = recipientChannel;
        this.reasonCode = reasonCode;
        this.additionalInfo = additionalInfo;
        this.languageTag = languageTag;
    }

    public void writeTo(OutputStream outputStream) throws IOException {
        super.writeTo(outputStream);
        SshUint32.writeLongTo(recipientChannel, outputStream);
        SshUint32.writeLongTo(reasonCode, outputStream);
        // Both strings must be non-null when writing, since getBytes is called on them; pass an
        // empty string for an absent description or language tag.
        SshString.writeByteArrayTo(additionalInfo.getBytes("UTF-8"), outputStream);
        SshString.writeByteArrayTo(languageTag.getBytes("UTF-8"), outputStream);
    }

    public long getRecipientChannel() {
        return recipientChannel;
    }

    public long getReasonCode() {
        return reasonCode;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public String getLanguageTag() {
        return languageTag;
    }

    public void accept(ConnectionMessageDispatcher dispatcher) {
        Assert.notNull(dispatcher);
        dispatcher.onSshMsgChannelOpenFailure(this);
    }

    public String toString() {
        StringBuffer toString = new StringBuffer();
        toString.append("SSH_MSG_CHANNEL_OPEN_FAILURE");
        toString.append(", recepient channel: " + recipientChannel);
        toString.append(", reason code: " + reasonCode);
        toString.append(", additional information: " + additionalInfo);
        toString.append("(" + languageTag + ")");
        return toString.toString();
    }

}
