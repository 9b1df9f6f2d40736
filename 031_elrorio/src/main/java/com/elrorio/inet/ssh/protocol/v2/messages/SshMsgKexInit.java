package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.ByteFormatter;
import com.elrorio.MessageWriter;
import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.messages.Message;

import java.security.SecureRandom;
import java.util.List;
import java.util.Random;

public class SshMsgKexInit
extends Message<SshMsgKexInit.Handler> {
    public static final int COOKIE_LENGTH = 16;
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

    public static SshMsgKexInit messageFor(List<String> kexAlgorithms, List<String> serverHostKeyAlgorithms, List<String> encryptionAlgorithmsClientToServer, List<String> encryptionAlgorithmsServerToClient, List<String> macAlgorithmsClientToServer, List<String> macAlgorithmsServerToClient, List<String> compressionAlgorithmsClientToServer, List<String> compressionAlgorithmsServerToClient, List<String> languagesClientToServer, List<String> languagesServerToClient) {
        byte[] cookie = SshMsgKexInit.generateCookie();
        return new SshMsgKexInit(cookie, kexAlgorithms, serverHostKeyAlgorithms, encryptionAlgorithmsClientToServer, encryptionAlgorithmsServerToClient, macAlgorithmsClientToServer, macAlgorithmsServerToClient, compressionAlgorithmsClientToServer, compressionAlgorithmsServerToClient, languagesClientToServer, languagesServerToClient, false);
    }

    private static byte[] generateCookie() {
        Random random = new SecureRandom();
        byte[] cookie = new byte[16];
        random.nextBytes(cookie);
        return cookie;
    }

    public SshMsgKexInit(byte[] cookie, List<String> kexAlgorithms, List<String> serverHostKeyAlgorithms, List<String> encryptionAlgorithmsClientToServer, List<String> encryptionAlgorithmsServerToClient, List<String> macAlgorithmsClientToServer, List<String> macAlgorithmsServerToClient, List<String> compressionAlgorithmsClientToServer, List<String> compressionAlgorithmsServerToClient, List<String> languagesClientToServer, List<String> languagesServerToClient, boolean firstKexPacketFollows) {
        super();
        int count = SshMsgChannelRequest.counter;
        Preconditions.checkNotNull(cookie);
        this.cookie = cookie;
        Preconditions.checkNotNull(kexAlgorithms);
        this.kexAlgorithms = kexAlgorithms;
        Preconditions.checkNotNull(serverHostKeyAlgorithms);
        this.serverHostKeyAlgorithms = serverHostKeyAlgorithms;
        Preconditions.checkNotNull(encryptionAlgorithmsClientToServer);
        this.encryptionAlgorithmsClientToServer = encryptionAlgorithmsClientToServer;
        Preconditions.checkNotNull(encryptionAlgorithmsServerToClient);
        this.encryptionAlgorithmsServerToClient = encryptionAlgorithmsServerToClient;
        Preconditions.checkNotNull(macAlgorithmsClientToServer);
        this.macAlgorithmsClientToServer = macAlgorithmsClientToServer;
        Preconditions.checkNotNull(macAlgorithmsServerToClient);
        this.macAlgorithmsServerToClient = macAlgorithmsServerToClient;
        Preconditions.checkNotNull(compressionAlgorithmsClientToServer);
        this.compressionAlgorithmsClientToServer = compressionAlgorithmsClientToServer;
        Preconditions.checkNotNull(compressionAlgorithmsServerToClient);
        this.compressionAlgorithmsServerToClient = compressionAlgorithmsServerToClient;
        Preconditions.checkNotNull(languagesClientToServer);
        this.languagesClientToServer = languagesClientToServer;
        Preconditions.checkNotNull(languagesServerToClient);
        this.languagesServerToClient = languagesServerToClient;
        this.firstKexPacketFollows = firstKexPacketFollows;
        if (com.elrorio.inet.sftp.protocol.messages.Message.flag) {
            count++;
            SshMsgChannelRequest.counter = count;
        }
    }

    @Override
    public Class handlerClass() {
        return Handler.class;
    }

    @Override
    public void accept(Handler handler, MessageWriter<Message> writer) {
        handler.handle(this, writer);
    }

    @Override
    public String toString() {
        int count = SshMsgChannelRequest.counter;
        String text = STRINGS[4] + ByteFormatter.format(this.cookie) + STRINGS[11] + this.kexAlgorithms + STRINGS[2] + this.serverHostKeyAlgorithms + STRINGS[3] + this.encryptionAlgorithmsClientToServer + STRINGS[5] + this.encryptionAlgorithmsServerToClient + STRINGS[1] + this.macAlgorithmsClientToServer + STRINGS[0] + this.macAlgorithmsServerToClient + STRINGS[8] + this.compressionAlgorithmsClientToServer + STRINGS[10] + this.compressionAlgorithmsServerToClient + STRINGS[6] + this.languagesClientToServer + STRINGS[7] + this.languagesServerToClient + STRINGS[9] + this.firstKexPacketFollows + '}';
        if (count != 0) {
            com.elrorio.inet.sftp.protocol.messages.Message.flag = !com.elrorio.inet.sftp.protocol.messages.Message.flag;
        }
        return text;
    }

    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 46);
        }
        return chars;
    }

    // Decodes a string constant by XOR with a repeating five-value key.
    private static String decode(char[] chars) {
        int length = chars.length;
        int index = 0;
        while (index < length) {
            chars[index] = (char)((int)chars[index] ^ (int)(index % 5 != 0 ? (index % 5 != 1 ? (index % 5 != 2 ? (index % 5 != 3 ? 46 : 127) : 28) : 94) : 27));
            ++index;
        }
        return new String(chars).intern();
    }
    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    public static interface Handler
    extends Message.HandlerBase {
        public void handle(SshMsgKexInit message, MessageWriter<Message> writer);
    }

}
