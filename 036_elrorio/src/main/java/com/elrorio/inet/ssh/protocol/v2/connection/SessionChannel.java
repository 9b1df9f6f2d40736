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

public class SessionChannel extends Channel implements SshMsgChannelRequestPtyReq.Handler,
                                                       SshMsgChannelRequestEnv.Handler,
                                                       SshMsgChannelRequestWindowChange.Handler {

    private final Map<String, String> environment = new ConcurrentHashMap<>();
    private boolean occupied;

    private String terminalType;
    private int terminalCharactersWidth;
    private int terminalRowsHeight;
    private int terminalPixelsWidth;
    private int terminalPixelsHeight;
    private List<TerminalMode> terminalModes = Collections.emptyList();
    private static final String[] strings;

    // Decodes the XOR-masked string table.
    static {
        String[] table = new String[10];
        String[] target = table;
        int index = 0;
        String encoded = "";
        int nextStep = -1;
        decode: while (true) {
            int step = nextStep;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int end = length;
            char[] buffer = chars;
            int state;
            if (length <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        char ch = work[at];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 15;
                                break;
                            case 1:
                                key = 8;
                                break;
                            case 2:
                                key = 109;
                                break;
                            case 3:
                                key = 76;
                                break;
                            default:
                                key = 36;
                                break;
                        }
                        work[at] = (char) (ch ^ key);
                        pos++;
                        if ((end = end) != 0) {
                            break;
                        }
                        work = buffer;
                        at = end;
                    }
                    state = 1;
                    continue;
                }
                if ((end = end) <= pos) {
                    String decoded = new String(buffer).intern();
                    int limit = end;
                    switch (step) {
                        case 0:
                            target[index] = decoded;
                            target = table;
                            index = 2;
                            encoded = "";
                            nextStep = 1;
                            continue decode;
                        case 1:
                            target[index] = decoded;
                            target = table;
                            index = 3;
                            encoded = "";
                            nextStep = 2;
                            continue decode;
                        case 2:
                            target[index] = decoded;
                            target = table;
                            index = 4;
                            encoded = "";
                            nextStep = 3;
                            continue decode;
                        case 3:
                            target[index] = decoded;
                            target = table;
                            index = 5;
                            encoded = "";
                            nextStep = 4;
                            continue decode;
                        case 4:
                            target[index] = decoded;
                            target = table;
                            index = 6;
                            encoded = "";
                            nextStep = 5;
                            continue decode;
                        case 5:
                            target[index] = decoded;
                            target = table;
                            index = 7;
                            encoded = "";
                            nextStep = 6;
                            continue decode;
                        case 6:
                            target[index] = decoded;
                            target = table;
                            index = 8;
                            encoded = "";
                            nextStep = 7;
                            continue decode;
                        case 7:
                            target[index] = decoded;
                            target = table;
                            index = 9;
                            encoded = "";
                            nextStep = 8;
                            continue decode;
                        case 8:
                            target[index] = decoded;
                            strings = table;
                            break decode;
                        default:
                            target[index] = decoded;
                            target = table;
                            index = 1;
                            encoded = "";
                            nextStep = 0;
                            continue decode;
                    }
                }
                state = 0;
            }
        }
    }

    
    public SessionChannel(MessageConnection<Message> transport,
                          int localId,
                          int remoteId,
                          long localWindowSize,
                          int localMaxPacketSize,
                          long remoteWindowSize,
                          int remoteMaxPacketSize) {
        super(transport, localId, remoteId, localWindowSize, localMaxPacketSize, remoteWindowSize, remoteMaxPacketSize);
    }

    @Override
    public void handle(SshMsgChannelRequestPtyReq message, MessageConnection<Message> transport) {
        terminalType = message.terminalEnvironmentVariable;
        terminalCharactersWidth = message.terminalCharactersWidth;
        terminalRowsHeight = message.terminalRowsHeight;
        terminalPixelsWidth = message.terminalPixelsWidth;
        terminalPixelsHeight = message.terminalPixelsHeight;
        terminalModes = message.terminalModes;

        sendRequestSuccess(message.wantReply);
    }

    @Override
    public void handle(SshMsgChannelRequestEnv message, MessageConnection<Message> transport) {
        environment.put(message.name, message.value);
        sendRequestSuccess(message.wantReply);
    }

    @Override
    public void handle(SshMsgChannelRequestWindowChange message, MessageConnection<Message> transport) {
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

    @Override
    public String toString() {
        return strings[3] + localId +
               strings[8] + remoteId +
               strings[4] + localWindow +
               strings[0] + localWindowMinSize +
               strings[9] + localMaxPacketSize +
               strings[2] + remoteWindow +
               strings[5] + remoteMaxPacketSize +
               strings[7] + environment +
               strings[6] + occupied +
               strings[1] + closed +
               '}';
    }
}
