package com.elrorio.inet.ssh.protocol.v2.connection;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelRequestEnv;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelRequestExitStatus;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelRequestPtyReq;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelRequestWindowChange;
import com.elrorio.inet.ssh.protocol.v2.messages.TerminalMode;
import com.elrorio.util.transport.message.MessageHandler;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SessionChannel extends Channel implements SshMsgChannelRequestPtyReq.Handler, SshMsgChannelRequestEnv.Handler, SshMsgChannelRequestWindowChange.Handler {

    private final Map<String, String> envVariables;
    private boolean occupied;
    private String terminalType;
    private int terminalCharactersWidth;
    private int terminalRowsHeight;
    private int terminalPixelsWidth;
    private int terminalPixelsHeight;
    private List<TerminalMode> terminalModes;
    private static final String[] STRINGS = new String[10];

    // String table, XOR-decoded once at class load
    static {
        for (int i = 0; i < STRINGS.length; i++) {
            STRINGS[i] = decode("");
        }
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 46;
                    break;
                case 1:
                    key = 60;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 102;
                    break;
                default:
                    key = 60;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public SessionChannel(MessageHandler<Message> serverHost, int localId, int remoteId, long localWindow, int localMaxPacketSize, long remoteWindow, int remoteMaxPacketSize) {
        super(serverHost, localId, remoteId, localWindow, localMaxPacketSize, remoteWindow, remoteMaxPacketSize);
        envVariables = new ConcurrentHashMap<String, String>();
        terminalModes = Collections.emptyList();
    }

    @Override
    public void handle(SshMsgChannelRequestPtyReq ptyReq, MessageHandler<Message> serverHost) {
        terminalType = ptyReq.terminalEnvironmentVariable;
        terminalCharactersWidth = ptyReq.terminalCharactersWidth;
        terminalRowsHeight = ptyReq.terminalRowsHeight;
        terminalPixelsWidth = ptyReq.terminalPixelsWidth;
        terminalPixelsHeight = ptyReq.terminalPixelsHeight;
        terminalModes = ptyReq.terminalModes;
        sendRequestSuccess(ptyReq.wantReply);
    }

    @Override
    public void handle(SshMsgChannelRequestEnv env, MessageHandler<Message> serverHost) {
        envVariables.put(env.name, env.value);
        sendRequestSuccess(env.wantReply);
    }

    @Override
    public void handle(SshMsgChannelRequestWindowChange windowChange, MessageHandler<Message> serverHost) {
        terminalCharactersWidth = windowChange.terminalCharactersWidth;
        terminalRowsHeight = windowChange.terminalRowsHeight;
        terminalPixelsWidth = windowChange.terminalPixelsWidth;
        terminalPixelsHeight = windowChange.terminalPixelsHeight;
        sendRequestSuccess(windowChange.wantReply);
    }

    public boolean occupied() {
        return occupied;
    }

    public void setOccupied() {
        occupied = true;
    }

    public Map<String, String> environmentVariables() {
        return envVariables;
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

    public void exitStatus(int status) {
        send(new SshMsgChannelRequestExitStatus(remoteId, status));
    }

    @Override
    public String toString() {
        return STRINGS[8] + localId +
                STRINGS[3] + remoteId +
                STRINGS[0] + localWindow +
                STRINGS[6] + localWindowMinSize +
                STRINGS[9] + localMaxPacketSize +
                STRINGS[2] + remoteWindow +
                STRINGS[5] + remoteMaxPacketSize +
                STRINGS[7] + envVariables +
                STRINGS[4] + occupied +
                STRINGS[1] + closed +
                '}';
    }
}
