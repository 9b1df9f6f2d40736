package com.elrorio.inet.ssh.protocol.v2.connection;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelRequestEnv;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelRequestExitStatus;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelRequestPtyReq;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelRequestWindowChange;
import com.elrorio.inet.ssh.protocol.v2.messages.TerminalMode;
import com.elrorio.util.net.transport.Transport;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SessionChannel extends Channel implements
        SshMsgChannelRequestPtyReq.Handler,
        SshMsgChannelRequestEnv.Handler,
        SshMsgChannelRequestWindowChange.Handler {

    private final Map<String, String> environment = new ConcurrentHashMap<>();
    private boolean occupied;
    private String terminalEnvironmentVariable;
    private int terminalCharactersWidth;
    private int terminalRowsHeight;
    private int terminalPixelsWidth;
    private int terminalPixelsHeight;
    private List<TerminalMode> terminalModes = Collections.emptyList();

    public SessionChannel(Transport<Message> transport, int localId, int remoteId, long localWindow, int localMaxPacketSize, long remoteWindow, int remoteMaxPacketSize) {
        super(transport, localId, remoteId, localWindow, localMaxPacketSize, remoteWindow, remoteMaxPacketSize);
    }

    @Override
    public void handle(SshMsgChannelRequestPtyReq msg, Transport<Message> transport) {
        terminalEnvironmentVariable = msg.terminalEnvironmentVariable;
        terminalCharactersWidth = msg.terminalCharactersWidth;
        terminalRowsHeight = msg.terminalRowsHeight;
        terminalPixelsWidth = msg.terminalPixelsWidth;
        terminalPixelsHeight = msg.terminalPixelsHeight;
        terminalModes = msg.terminalModes;
        sendRequestSuccess(msg.wantReply);
    }

    @Override
    public void handle(SshMsgChannelRequestEnv msg, Transport<Message> transport) {
        environment.put(msg.name, msg.value);
        sendRequestSuccess(msg.wantReply);
    }

    @Override
    public void handle(SshMsgChannelRequestWindowChange msg, Transport<Message> transport) {
        terminalCharactersWidth = msg.terminalCharactersWidth;
        terminalRowsHeight = msg.terminalRowsHeight;
        terminalPixelsWidth = msg.terminalPixelsWidth;
        terminalPixelsHeight = msg.terminalPixelsHeight;
        sendRequestSuccess(msg.wantReply);
    }

    public boolean occupied() {
        return occupied;
    }

    public void setOccupied() {
        this.occupied = true;
    }

    public Map<String, String> environmentVariables() {
        return environment;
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

    public void exitStatus(int exitStatus) {
        send(new SshMsgChannelRequestExitStatus(remoteId, exitStatus));
    }

    @Override
    public String toString() {
        final StringBuilder buf = new StringBuilder();
        buf.append(strings2[5]).append(localId).append(strings2[2]).append(remoteId).append(strings2[4]).append(localWindow).append(strings2[7]).append(localWindowMinSize).append(strings2[3]).append(localMaxPacketSize).append(strings2[0]).append(remoteWindow).append(strings2[1]).append(remoteMaxPacketSize).append(strings2[9]).append(environment).append(strings2[8]).append(occupied).append(strings2[6]).append(closed).append('}');
        return buf.toString();
    }

    private static final String[] strings2;

    // Decodes the string constants used by toString(); the second encoded part uses another key
    static {
        String[] result = new String[10];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u000f';
        int index = -1;
        int key = 39;
        boolean secondPart = false;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 44;
                        break;
                    case 1:
                        mask = 124;
                        break;
                    case 2:
                        mask = 31;
                        break;
                    case 3:
                        mask = 47;
                        break;
                    case 4:
                        mask = 92;
                        break;
                    case 5:
                        mask = 83;
                        break;
                    default:
                        mask = 50;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
            }
            result[count++] = new String(chars).intern();
            if ((index += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(index);
            } else if (secondPart) {
                break;
            } else {
                encoded = "";
                encodedLength = encoded.length();
                chunkLength = '\u000b';
                index = -1;
                key = 97;
                secondPart = true;
            }
        }
        strings2 = result;
    }
}
