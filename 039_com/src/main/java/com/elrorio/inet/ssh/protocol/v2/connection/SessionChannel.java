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

/**
 * Represents a session channel.
 */
public class SessionChannel extends Channel implements SshMsgChannelRequestPtyReq.Handler, SshMsgChannelRequestEnv.Handler,
                                                SshMsgChannelRequestWindowChange.Handler {

    private final Map<String, String> environment;
    private boolean occupied;
    private String terminalEnvironmentVariable;
    private int terminalCharactersWidth;
    private int terminalRowsHeight;
    private int terminalPixelsWidth;
    private int terminalPixelsHeight;
    private List<TerminalMode> terminalModes;
    private static final String[] strings;

    // decodes the string table used by toString()
    static {
        String[] decoded = new String[10];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char partLength = '\u0015';
        int position = -1;
        int key = 100;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 41;
                        break;
                    case 1:
                        mask = 41;
                        break;
                    case 2:
                        mask = 57;
                        break;
                    case 3:
                        mask = 70;
                        break;
                    case 4:
                        mask = 70;
                        break;
                    case 5:
                        mask = 124;
                        break;
                    default:
                        mask = 2;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < encodedLength) {
                partLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = ""
                    .length();
            partLength = '\u000f';
            position = -1;
            key = 91;
            lastPart = true;
        }
        strings = decoded;
    }

    public SessionChannel(MessageConnection<Message> transport, int localId, int remoteId, long localWindow, int localMaxPacketSize,
                          long remoteWindow, int remoteMaxPacketSize) {
        super(transport, localId, remoteId, localWindow, localMaxPacketSize, remoteWindow, remoteMaxPacketSize);
        environment = new ConcurrentHashMap<String, String>();
        terminalModes = Collections.emptyList();
    }

    @Override
    public void handle(SshMsgChannelRequestPtyReq m, MessageConnection<Message> c) {
        terminalEnvironmentVariable = m.terminalEnvironmentVariable;
        terminalCharactersWidth = m.terminalCharactersWidth;
        terminalRowsHeight = m.terminalRowsHeight;
        terminalPixelsWidth = m.terminalPixelsWidth;
        terminalPixelsHeight = m.terminalPixelsHeight;
        terminalModes = m.terminalModes;
        sendRequestSuccess(m.wantReply);
    }

    @Override
    public void handle(SshMsgChannelRequestEnv m, MessageConnection<Message> c) {
        environment.put(m.name, m.value);
        sendRequestSuccess(m.wantReply);
    }

    @Override
    public void handle(SshMsgChannelRequestWindowChange m, MessageConnection<Message> c) {
        terminalCharactersWidth = m.terminalCharactersWidth;
        terminalRowsHeight = m.terminalRowsHeight;
        terminalPixelsWidth = m.terminalPixelsWidth;
        terminalPixelsHeight = m.terminalPixelsHeight;
        sendRequestSuccess(m.wantReply);
    }

    public boolean occupied() {
        return occupied;
    }

    public void setOccupied() {
        occupied = true;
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

    public void exitStatus(int status) {
        send(new SshMsgChannelRequestExitStatus(remoteId, status));
    }

    @Override
    public String toString() {
        return (new StringBuilder())
            .append(strings[9]).append(localId)
            .append(strings[6]).append(remoteId)
            .append(strings[3]).append(localWindow)
            .append(strings[4]).append(localWindowMinSize)
            .append(strings[0]).append(localMaxPacketSize)
            .append(strings[8]).append(remoteWindow)
            .append(strings[2]).append(remoteMaxPacketSize)
            .append(strings[1]).append(environment)
            .append(strings[7]).append(occupied)
            .append(strings[5]).append(closed)
            .append('}')
            .toString();
    }
}
