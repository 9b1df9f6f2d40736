package com.elrorio.inet.ssh.protocol.v2.connection;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelRequestEnv;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelRequestExitStatus;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelRequestPtyReq;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelRequestWindowChange;
import com.elrorio.inet.ssh.protocol.v2.messages.TerminalMode;
import com.elrorio.util.net.connection.HandlerContext;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SessionChannel extends Channel implements SshMsgChannelRequestPtyReq.Handler, SshMsgChannelRequestEnv.Handler, SshMsgChannelRequestWindowChange.Handler {

    private final Map<String, String> environment;
    private boolean occupied;
    private String terminalType;
    private int terminalCharactersWidth;
    private int terminalRowsHeight;
    private int terminalPixelsWidth;
    private int terminalPixelsHeight;
    private List<TerminalMode> terminalModes;

    public SessionChannel(HandlerContext<Message> transport, int localId, int remoteId, long localWindow, int localMaxPacketSize, long remoteWindow, int remoteMaxPacketSize) {
        super(transport, localId, remoteId, localWindow, localMaxPacketSize, remoteWindow, remoteMaxPacketSize);
        this.environment = new ConcurrentHashMap();
        this.terminalModes = Collections.emptyList();
    }

    public void handle(SshMsgChannelRequestPtyReq msg, HandlerContext<Message> transport) {
        terminalType = msg.terminalEnvironmentVariable;
        terminalCharactersWidth = msg.terminalCharactersWidth;
        terminalRowsHeight = msg.terminalRowsHeight;
        terminalPixelsWidth = msg.terminalPixelsWidth;
        terminalPixelsHeight = msg.terminalPixelsHeight;
        terminalModes = msg.terminalModes;

        sendRequestSuccess(msg.wantReply);
    }

    public void handle(SshMsgChannelRequestEnv msg, HandlerContext<Message> transport) {
        environment.put(msg.name, msg.value);
        sendRequestSuccess(msg.wantReply);
    }

    public void handle(SshMsgChannelRequestWindowChange msg, HandlerContext<Message> transport) {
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
        return terminalType;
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

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(strings[6]).append(localId).append(strings[2]).append(remoteId).append(strings[0]).append(localWindow).append(strings[1]).append(localWindowMinSize).append(strings[8]).append(localMaxPacketSize).append(strings[5]).append(remoteWindow).append(strings[7]).append(remoteMaxPacketSize).append(strings[9]).append(environment).append(strings[3]).append(occupied).append(strings[4]).append(closed).append('}');
        return builder.toString();
    }

    private static final String[] strings;

    // Decodes the string table used by toString().
    static {
        String[] decoded = new String[10];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\u000e';
        int offset = -1;
        int seed = 54;
        boolean lastBlock = false;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + partLength).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 45;
                        break;
                    case 1:
                        mask = 66;
                        break;
                    case 2:
                        mask = 32;
                        break;
                    case 3:
                        mask = 106;
                        break;
                    case 4:
                        mask = 55;
                        break;
                    case 5:
                        mask = 48;
                        break;
                    default:
                        mask = 111;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (seed ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            offset += partLength;
            if (offset < dataLength) {
                partLength = data.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            partLength = '\u0015';
            offset = -1;
            seed = 80;
            lastBlock = true;
        }
        strings = decoded;
    }
}
