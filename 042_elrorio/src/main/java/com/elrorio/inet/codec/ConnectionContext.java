package com.elrorio.inet.codec;

import com.elrorio.inet.Algorithms;
import com.elrorio.inet.AuthMessage;
import com.elrorio.inet.Compression;
import com.elrorio.inet.Encryption;
import com.elrorio.inet.Mac;
import com.elrorio.inet.messages.AlgorithmSuite;
import com.elrorio.util.Preconditions;

public class ConnectionContext {

    public final MessageCodec messageCodec;
    public final PacketCodec packetCodec;
    public final AuthMessage sendParams;
    public final AuthMessage receiveParams;
    public AlgorithmSuite localSettings;
    public AlgorithmSuite remoteSettings;
    public Algorithms algorithms;
    public byte[] sessionId;

    public ConnectionContext(MessageCodec codec, AuthMessage sendParams, AuthMessage receiveParams) {
        Preconditions.requireNonNull(codec);
        this.messageCodec = codec;
        packetCodec = new PacketCodec(this.messageCodec);
        Preconditions.requireNonNull(sendParams);
        this.sendParams = sendParams;
        Preconditions.requireNonNull(receiveParams);
        this.receiveParams = receiveParams;
    }

    public void setSessionId(byte[] sessionId) {
        if (this.sessionId == null) {
            this.sessionId = sessionId;
        }
    }

    public void initAlgorithms() throws Exception {
        algorithms = Algorithms.negotiate(localSettings, remoteSettings);
    }

    public void enable(Encryption encryption, Mac mac, Compression compression) {
        packetCodec.setReadEncryption(encryption);
        packetCodec.setReadMac(mac);
        packetCodec.setReadCompression(compression);
    }

    public void disable(Encryption encryption, Mac mac, Compression compression) {
        packetCodec.setWriteEncryption(encryption);
        packetCodec.setWriteMac(mac);
        packetCodec.setWriteCompression(compression);
    }

}
