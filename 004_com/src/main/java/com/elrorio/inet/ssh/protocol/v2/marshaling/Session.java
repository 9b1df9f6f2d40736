package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.Preconditions2;
import com.elrorio.inet.ssh.protocol.messages.IdentificationString;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.Algorithms;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.Compression;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.Encryption;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.Mac;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexInit;

public class Session {
    public final MessageCodec messageCodec;
    public final PacketCodec packetCodec;

    public final IdentificationString clientIdentificationString;
    public final IdentificationString serverIdentificationString;

    public SshMsgKexInit clientKexInitMessage;
    public SshMsgKexInit serverKexInitMessage;

    public Algorithms algorithms;
    public byte[] sessionId;

    public Session(MessageCodec messageCodec, IdentificationString clientIdentificationString, IdentificationString serverIdentificationString) {
        Preconditions2.checkNotNull(messageCodec);
        this.messageCodec = messageCodec;
        this.packetCodec = new PacketCodec(this.messageCodec);

        Preconditions2.checkNotNull(clientIdentificationString);
        this.clientIdentificationString = clientIdentificationString;

        Preconditions2.checkNotNull(serverIdentificationString);
        this.serverIdentificationString = serverIdentificationString;
    }

    public void initSessionId(byte[] sessionId) {
        if (this.sessionId == null) {
            this.sessionId = sessionId;
        }
    }

    public void initAlgorithms() throws Exception {
        this.algorithms = Algorithms.algorithmsFor(clientKexInitMessage, serverKexInitMessage);
    }

    public void readingAlgorithms(Encryption encryption, Mac mac, Compression compression) {
        packetCodec.readingEncryption(encryption);
        packetCodec.readingMac(mac);
        packetCodec.readingCompression(compression);
    }

    public void writingAlgorithms(Encryption encryption, Mac mac, Compression compression) {
        packetCodec.writingEncryption(encryption);
        packetCodec.writingMac(mac);
        packetCodec.writingCompression(compression);
    }
}
