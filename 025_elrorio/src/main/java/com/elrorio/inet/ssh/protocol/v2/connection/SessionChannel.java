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

    private final Map<String, String> environment;
    private boolean occupiedFlag;
    private String terminalEnv;
    private int charactersWidth;
    private int rowsHeight;
    private int pixelsWidth;
    private int pixelsHeight;
    private List<TerminalMode> modes;
    private static final String[] STRINGS;

    static {
        // Decodes the packed string table used by toString(); it is stored in two parts.
        String[] decoded = new String[10];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\u000b';
        int position = -1;
        int key = 37;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 92;
                        break;
                    case 1:
                        mask = 32;
                        break;
                    case 2:
                        mask = 106;
                        break;
                    case 3:
                        mask = 114;
                        break;
                    case 4:
                        mask = 118;
                        break;
                    case 5:
                        mask = 29;
                        break;
                    default:
                        mask = 90;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            segmentLength = '\t';
            position = -1;
            key = 80;
            secondPart = true;
        }
        STRINGS = decoded;
    }

    public SessionChannel(MessageConnection<Message> base, int localId, int localWindow, long localWindowMinSize, int localMaxPacketSize, long remoteWindow,
                          int remoteMaxPacketSize) {
        super(base, localId, localWindow, localWindowMinSize, localMaxPacketSize, remoteWindow, remoteMaxPacketSize);
        this.environment = new ConcurrentHashMap();
        this.modes = Collections.emptyList();
    }

    @Override
    public void handle(SshMsgChannelRequestPtyReq message, MessageConnection<Message> transport) {
        this.terminalEnv = message.terminalEnvironmentVariable;
        this.charactersWidth = message.terminalCharactersWidth;
        this.rowsHeight = message.terminalRowsHeight;
        this.pixelsWidth = message.terminalPixelsWidth;
        this.pixelsHeight = message.terminalPixelsHeight;
        this.modes = message.terminalModes;
        sendRequestSuccess(message.wantReply);
    }

    @Override
    public void handle(SshMsgChannelRequestEnv message, MessageConnection<Message> transport) {
        environment.put(message.name, message.value);
        sendRequestSuccess(message.wantReply);
    }

    @Override
    public void handle(SshMsgChannelRequestWindowChange message, MessageConnection<Message> transport) {
        this.charactersWidth = message.terminalCharactersWidth;
        this.rowsHeight = message.terminalRowsHeight;
        this.pixelsWidth = message.terminalPixelsWidth;
        this.pixelsHeight = message.terminalPixelsHeight;
        sendRequestSuccess(message.wantReply);
    }

    public boolean occupied() {
        return occupiedFlag;
    }

    public void setOccupied() {
        occupiedFlag = true;
    }

    public Map<String, String> environmentVariables() {
        return environment;
    }

    public String terminalEnvironmentVariable() {
        return terminalEnv;
    }

    public int terminalCharactersWidth() {
        return charactersWidth;
    }

    public int terminalRowsHeight() {
        return rowsHeight;
    }

    public int terminalPixelsWidth() {
        return pixelsWidth;
    }

    public int terminalPixelsHeight() {
        return pixelsHeight;
    }

    public List<TerminalMode> terminalModes() {
        return modes;
    }

    public void exitStatus(int status) {
        send(new SshMsgChannelRequestExitStatus(remoteId, status));
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append(STRINGS[7]).append(localId);
        builder.append(STRINGS[1]).append(remoteId);
        builder.append(STRINGS[9]).append(localWindow);
        builder.append(STRINGS[2]).append(localWindowMinSize);
        builder.append(STRINGS[3]).append(localMaxPacketSize);
        builder.append(STRINGS[4]).append(remoteWindow);
        builder.append(STRINGS[6]).append(remoteMaxPacketSize);
        builder.append(STRINGS[5]).append(environment);
        builder.append(STRINGS[0]).append(occupiedFlag);
        builder.append(STRINGS[8]).append(closed);
        builder.append('}');

        return builder.toString();
    }
}
