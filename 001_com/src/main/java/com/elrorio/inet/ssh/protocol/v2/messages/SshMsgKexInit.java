package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.util.ByteFormat;
import com.elrorio.util.Guard;
import com.elrorio.util.flow.output.Sink;

import java.security.SecureRandom;
import java.util.List;

public class SshMsgKexInit extends Message<SshMsgKexInit$Handler> {
    static public final int COOKIE_LENGTH = 16;

    public final byte[] cookie;
    public final List<String> kexAlgorithms;
    public final List<String> serverHostKeyAlgorithms;
    public final List<String> encryptionAlgorithmsClientToServer;
    public final List<String> encryptionAlgorithmsServerToClient;
    public final List<String> macAlgorithmsClientToServer;
    public final List<String> macAlgorithmsServerToClient;
    public final List<String> compressionAlgorithmsClientToServer;
    public final List<String> compressionAlgorithmsServerToClient;
    public final List<String> languagesClientToServer;
    public final List<String> languagesServerToClient;
    public final boolean firstKexPacketFollows;
    public byte[] rawData;
    static private final String[] TO_STRING_PARTS;

    static {
        // Decodes the obfuscated toString fragments; each packed string holds
        // length-prefixed chunks, the first chunk's length is given separately.
        String[] strings = new String[12];
        int count = 0;
        String[] packed = {"", ""};
        int[] firstLengths = {26, 30};
        int[] keys = {123, 32};
        int[] mask = {3, 53, 127, 120, 95, 35, 70};
        for (int part = 0; part < packed.length; part++) {
            String data = packed[part];
            int length = firstLengths[part];
            int position = 0;
            while (true) {
                char[] chars = data.substring(position, position + length).toCharArray();
                for (int index = 0; index < chars.length; index++) {
                    chars[index] = (char) (chars[index] ^ (keys[part] ^ mask[index % 7]));
                }
                strings[count++] = new String(chars).intern();
                position += length;
                if (position >= data.length()) {
                    break;
                }
                length = data.charAt(position);
                position++;
            }
        }
        TO_STRING_PARTS = strings;
    }

    static public SshMsgKexInit messageFor(List<String> kexAlgorithms, List<String> serverKeyAlgorithms, List<String> encryptionC2S, List<String> encryptionS2C,
                                            List<String> macC2S, List<String> macS2C, List<String> compressionC2S,
                                            List<String> compressionS2C, List<String> languagesC2S, List<String> languagesS2C) {
        byte[] cookie = generateCookie();
        return new SshMsgKexInit(cookie, kexAlgorithms, serverKeyAlgorithms, encryptionC2S, encryptionS2C, macC2S, macS2C,
                                    compressionC2S, compressionS2C, languagesC2S, languagesS2C, false);
    }

    static private byte[] generateCookie() {
        SecureRandom random = new SecureRandom();
        byte[] cookie = new byte[COOKIE_LENGTH];
        random.nextBytes(cookie);
        return cookie;
    }

    public SshMsgKexInit(byte[] cookie, List<String> kexAlgorithms, List<String> serverHostKeyAlgorithms, List<String> encryptionAlgorithmsClientToServer,
                            List<String> encryptionAlgorithmsServerToClient, List<String> macAlgorithmsClientToServer,
                            List<String> macAlgorithmsServerToClient, List<String> compressionAlgorithmsClientToServer,
                            List<String> compressionAlgorithmsServerToClient, List<String> languagesClientToServer,
                            List<String> languagesServerToClient, boolean firstKexPacketFollows) {
        Guard.notNull(cookie);
        this.cookie = cookie;

        Guard.notNull(kexAlgorithms);
        this.kexAlgorithms = kexAlgorithms;

        Guard.notNull(serverHostKeyAlgorithms);
        this.serverHostKeyAlgorithms = serverHostKeyAlgorithms;

        Guard.notNull(encryptionAlgorithmsClientToServer);
        this.encryptionAlgorithmsClientToServer = encryptionAlgorithmsClientToServer;

        Guard.notNull(encryptionAlgorithmsServerToClient);
        this.encryptionAlgorithmsServerToClient = encryptionAlgorithmsServerToClient;

        Guard.notNull(macAlgorithmsClientToServer);
        this.macAlgorithmsClientToServer = macAlgorithmsClientToServer;

        Guard.notNull(macAlgorithmsServerToClient);
        this.macAlgorithmsServerToClient = macAlgorithmsServerToClient;
        int mode = SshMsgChannelRequest.currentMode();

        Guard.notNull(compressionAlgorithmsClientToServer);
        this.compressionAlgorithmsClientToServer = compressionAlgorithmsClientToServer;

        Guard.notNull(compressionAlgorithmsServerToClient);
        this.compressionAlgorithmsServerToClient = compressionAlgorithmsServerToClient;

        Guard.notNull(languagesClientToServer);
        this.languagesClientToServer = languagesClientToServer;

        Guard.notNull(languagesServerToClient);
        this.languagesServerToClient = languagesServerToClient;
        this.firstKexPacketFollows = firstKexPacketFollows;

        // advances the shared mode counter while the guard state is zero
        if (Guard.currentState() == 0) {
            SshMsgChannelRequest.setMode(mode + 1);
        }
    }

    @Override
    public Class handlerClass() {
        return SshMsgKexInit$Handler.class;
    }

    @Override
    public void accept(SshMsgKexInit$Handler handler, Sink<Message> sink) {
        handler.handle(this, sink);
    }

    @Override
    public String toString() {
        int mode = SshMsgChannelRequest.currentMode();
        String[] parts = TO_STRING_PARTS;
        String text = parts[4] + ByteFormat.format(cookie) +
                parts[6] + kexAlgorithms +
                parts[11] + serverHostKeyAlgorithms +
                parts[5] + encryptionAlgorithmsClientToServer +
                parts[9] + encryptionAlgorithmsServerToClient +
                parts[10] + macAlgorithmsClientToServer +
                parts[3] + macAlgorithmsServerToClient +
                parts[1] + compressionAlgorithmsClientToServer +
                parts[7] + compressionAlgorithmsServerToClient +
                parts[2] + languagesClientToServer +
                parts[0] + languagesServerToClient +
                parts[8] + firstKexPacketFollows +
                '}';
        // advances the shared guard counter while the mode is zero
        if (mode == 0) {
            Guard.setCounter(Guard.counter() + 1);
        }
        return text;
    }
}
