package com.elrorio.inet.ssh.protocol.v2.connection;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelRequestEnv;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelRequestExitStatus;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelRequestPtyReq;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelRequestWindowChange;
import com.elrorio.inet.ssh.protocol.v2.messages.TerminalMode;
import com.elrorio.util.net.connection.MessageConnection;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SessionChannel extends Channel implements SshMsgChannelRequestPtyReq.Handler, SshMsgChannelRequestEnv.Handler, SshMsgChannelRequestWindowChange.Handler {

    private final Map<String, String> environmentVariables;

    private boolean occupied;
    private String terminalEnvironmentVariable;
    private int terminalCharactersWidth;
    private int terminalRowsHeight;
    private int terminalPixelsWidth;
    private int terminalPixelsHeight;
    private List<TerminalMode> terminalModes;
    private static final String[] STRINGS;

    // Decodes the class's encoded string constants.
    static {
        String[] decoded = new String[10];
        int count = 0;
        String[] encodedParts = {"", ""};
        int[] firstChunkLengths = {21, 11};
        int[] keys = {84, 61};
        int[] mask = {81, 103, 96, 125, 13, 95, 81};
        for (int part = 0; part < encodedParts.length; part++) {
            String encoded = encodedParts[part];
            int encodedLength = encoded.length();
            int chunkLength = firstChunkLengths[part];
            int key = keys[part];
            int position = -1;
            while (true) {
                position++;
                char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
                for (int index = 0; index < chars.length; index++) {
                    chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
                }
                decoded[count++] = new String(chars).intern();
                position += chunkLength;
                if (position >= encodedLength) break;
                chunkLength = encoded.charAt(position);
            }
        }
        STRINGS = decoded;
    }

    {
        environmentVariables = new ConcurrentHashMap<String, String>();
        terminalModes = Collections.emptyList();
    }

    public SessionChannel(MessageConnection<Message> messageWriter,
                          int localChannelNumber,
                          int remoteChannelNumber,
                          long localWindowSize,
                          int localMaxPacketSize,
                          long remoteWindowSize,
                          int remoteMaxPacketSize) {
        super(messageWriter, localChannelNumber, remoteChannelNumber, localWindowSize,
            localMaxPacketSize, remoteWindowSize, remoteMaxPacketSize);
    }

    @Override
    public void handle(SshMsgChannelRequestPtyReq message, MessageConnection<Message> out) {
        terminalEnvironmentVariable = message.terminalEnvironmentVariable;
        terminalCharactersWidth = message.terminalCharactersWidth;
        terminalRowsHeight = message.terminalRowsHeight;
        terminalPixelsWidth = message.terminalPixelsWidth;
        terminalPixelsHeight = message.terminalPixelsHeight;
        terminalModes = message.terminalModes;
        sendRequestSuccess(message.wantReply);
    }

    @Override
    public void handle(SshMsgChannelRequestEnv message, MessageConnection<Message> out) {
        environmentVariables.put(message.name, message.value);
        sendRequestSuccess(message.wantReply);
    }

    @Override
    public void handle(SshMsgChannelRequestWindowChange message, MessageConnection<Message> out) {
        terminalCharactersWidth = message.terminalCharactersWidth;
        terminalRowsHeight = message.terminalRowsHeight;
        terminalPixelsWidth = message.terminalPixelsWidth;
        terminalPixelsHeight = message.terminalPixelsHeight;
        sendRequestSuccess(message.wantReply);
    }

    public boolean occupied() {
        return occupied;
    }

    public void setOccupied() {
        occupied = true;
    }

    public Map<String, String> environmentVariables() {
        return environmentVariables;
    }

    public String terminalEnvironmentVariable() {
        return terminalEnvironmentVariable;
    }

    public int terminalCharactersWidth() {
        return terminalCharactersWidth;
    }

    public int terminalRowsHeight() {
        return terminalRowsHeight;
    }

    public int terminalPixelsWidth() {
        return terminalPixelsWidth;
    }

    public int terminalPixelsHeight() {
        return terminalPixelsHeight;
    }

    public List<TerminalMode> terminalModes() {
        return terminalModes;
    }

    public void exitStatus(int statusCode) {
        send(new SshMsgChannelRequestExitStatus(remoteId, statusCode));
    }

    @Override
    public String toString() {
        return STRINGS[1] + localId
            + STRINGS[2] + remoteId
            + STRINGS[6] + localWindow
            + STRINGS[0] + localWindowMinSize
            + STRINGS[7] + localMaxPacketSize
            + STRINGS[5] + remoteWindow
            + STRINGS[3] + remoteMaxPacketSize
            + STRINGS[9] + environmentVariables
            + STRINGS[8] + occupied
            + STRINGS[4] + closed
            + '}';
    }

}
