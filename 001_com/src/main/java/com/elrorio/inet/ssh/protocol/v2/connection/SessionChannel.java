package com.elrorio.inet.ssh.protocol.v2.connection;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelRequestEnv;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelRequestExitStatus;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelRequestPtyReq;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelRequestWindowChange;
import com.elrorio.inet.ssh.protocol.v2.messages.TerminalMode;
import com.elrorio.util.transport.messaging.Sender;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SessionChannel extends Channel
        implements SshMsgChannelRequestPtyReq.Handler, SshMsgChannelRequestEnv.Handler, SshMsgChannelRequestWindowChange.Handler {

    private final Map<String, String> environment = new ConcurrentHashMap<>();

    private boolean occupied;
    private String terminalEnvironmentVariable;
    private int terminalCharactersWidth;
    private int terminalRowsHeight;
    private int terminalPixelsWidth;
    private int terminalPixelsHeight;
    private List<TerminalMode> terminalModes = Collections.emptyList();

    private static final String[] strings;

    // Decodes the string table used by toString(); it is stored in two parts
    static {
        String[] decoded = new String[10];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\u000f';
        int position = -1;
        int key = 37;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + partLength).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 33;
                        break;
                    case 1:
                        mask = 70;
                        break;
                    case 2:
                        mask = 27;
                        break;
                    case 3:
                        mask = 70;
                        break;
                    case 4:
                        mask = 6;
                        break;
                    case 5:
                        mask = 2;
                        break;
                    default:
                        mask = 8;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
            }
            decoded[index++] = new String(chars).intern();
            if ((position += partLength) < encodedLength) {
                partLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                strings = decoded;
                break;
            }
            encoded = "";
            encodedLength = "".length();
            partLength = '\u000e';
            position = -1;
            key = 24;
            secondPart = true;
        }
    }

    public SessionChannel(Sender<Message> sender, int localId, int remoteId, long localWindow, int localMaxPacketSize, long remoteWindow, int remoteMaxPacketSize) {
        super(sender, localId, remoteId, localWindow, localMaxPacketSize, remoteWindow, remoteMaxPacketSize);
    }

    @Override
    public void handle(SshMsgChannelRequestPtyReq message, Sender<Message> sender) {
        terminalEnvironmentVariable = message.terminalEnvironmentVariable;
        terminalCharactersWidth = message.terminalCharactersWidth;
        terminalRowsHeight = message.terminalRowsHeight;
        terminalPixelsWidth = message.terminalPixelsWidth;
        terminalPixelsHeight = message.terminalPixelsHeight;
        terminalModes = message.terminalModes;
        sendRequestSuccess(message.wantReply);
    }

    @Override
    public void handle(SshMsgChannelRequestEnv message, Sender<Message> sender) {
        environment.put(message.name, message.value);
        sendRequestSuccess(message.wantReply);
    }

    @Override
    public void handle(SshMsgChannelRequestWindowChange message, Sender<Message> sender) {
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
        return strings[7] + localId + strings[6] + remoteId
                + strings[8] + localWindow + strings[5] + localWindowMinSize
                + strings[9] + localMaxPacketSize + strings[0] + remoteWindow
                + strings[4] + remoteMaxPacketSize + strings[1] + environment
                + strings[2] + occupied + strings[3] + closed + '}';
    }
}
