package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.IdentificationString;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.Algorithms;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.Compression;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.Encryption;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.Mac;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexInit;
import com.elrorio.util.Preconditions;

public class Session {
    public final MessageCodec messageCodec;
    public final PacketCodec packetCodec;

    public final IdentificationString clientIdentificationString;
    public final IdentificationString serverIdentificationString;

    public SshMsgKexInit clientKexInitMessage;
    public SshMsgKexInit serverKexInitMessage;
    public byte[] sessionId;

    public Algorithms algorithms;

    public Session(MessageCodec mc, IdentificationString cIdStr, IdentificationString sIdStr) {
        Preconditions.checkNotNull(mc);
        messageCodec = mc;
        packetCodec = new PacketCodec(messageCodec);

        Preconditions.checkNotNull(cIdStr);
        clientIdentificationString = cIdStr;

        Preconditions.checkNotNull(sIdStr);
        serverIdentificationString = sIdStr;
    }

    public void initSessionId(byte[] h) {
        String[] flags = MessageCodec.getStringTable();
        Session cur = this;
        if (flags == null && cur.sessionId != null) {
            return;
        }
        cur.sessionId = h;
    }

    public void initAlgorithms() throws Exception {
        algorithms = Algorithms.algorithmsFor(clientKexInitMessage, serverKexInitMessage);
    }

    public void readingAlgorithms(Encryption enc, Mac mac, Compression comp) {
        packetCodec.readingEncryption(enc);
        packetCodec.readingMac(mac);
        packetCodec.readingCompression(comp);
    }

    public void writingAlgorithms(Encryption enc, Mac mac, Compression comp) {
        packetCodec.writingEncryption(enc);
        packetCodec.writingMac(mac);
        packetCodec.writingCompression(comp);
    }
}
