package com.elrorio.inet.ssh.protocol.v2.connection;

import com.elrorio.MessageWriter;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelRequestEnv;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelRequestExitStatus;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelRequestPtyReq;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelRequestWindowChange;
import com.elrorio.inet.ssh.protocol.v2.messages.TerminalMode;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SessionChannel extends Channel
    implements
        SshMsgChannelRequestPtyReq.Handler,
        SshMsgChannelRequestEnv.Handler,
        SshMsgChannelRequestWindowChange.Handler {

    private final Map<String, String> environment;
    private boolean occupiedFlag;
    private String terminalType;
    private int terminalWidth;
    private int terminalHeight;
    private int terminalPixelWidth;
    private int terminalPixelHeight;
    private List<TerminalMode> modes;

    private static final String[] strings = decodeStrings(
        encodeChars(""),
        encodeChars(""),
        encodeChars(""),
        encodeChars(""),
        encodeChars(""),
        encodeChars(""),
        encodeChars(""),
        encodeChars(""),
        encodeChars(""),
        encodeChars("")
    );

    {
        environment = new ConcurrentHashMap<String, String>();
        modes = Collections.emptyList();
    }

    public SessionChannel(MessageWriter<Message> base, int localId, int remoteId,
                          long localWindowSize, int localMaxPacketSize,
                          long remoteWindowSize, int remoteMaxPacketSize) {
        super(base, localId, remoteId, localWindowSize, localMaxPacketSize,
            remoteWindowSize, remoteMaxPacketSize);
    }

    @Override
    public void handle(SshMsgChannelRequestPtyReq msg, MessageWriter<Message> writer) {
        terminalType = msg.terminalEnvironmentVariable;
        terminalWidth = msg.terminalCharactersWidth;
        terminalHeight = msg.terminalRowsHeight;
        terminalPixelWidth = msg.terminalPixelsWidth;
        terminalPixelHeight = msg.terminalPixelsHeight;
        modes = msg.terminalModes;
        sendRequestSuccess(msg.wantReply);
    }

    @Override
    public void handle(SshMsgChannelRequestEnv msg, MessageWriter<Message> writer) {
        environment.put(msg.name, msg.value);
        sendRequestSuccess(msg.wantReply);
    }

    @Override
    public void handle(SshMsgChannelRequestWindowChange msg, MessageWriter<Message> writer) {
        terminalWidth = msg.terminalCharactersWidth;
        terminalHeight = msg.terminalRowsHeight;
        terminalPixelWidth = msg.terminalPixelsWidth;
        terminalPixelHeight = msg.terminalPixelsHeight;
        sendRequestSuccess(msg.wantReply);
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
        return terminalType;
    }

    public int terminalCharactersWidth() {
        return terminalWidth;
    }

    public int terminalRowsHeight() {
        return terminalHeight;
    }

    public int terminalPixelsWidth() {
        return terminalPixelWidth;
    }

    public int terminalPixelsHeight() {
        return terminalPixelHeight;
    }

    public List<TerminalMode> terminalModes() {
        return modes;
    }

    public void exitStatus(int status) {
        send(new SshMsgChannelRequestExitStatus(remoteId, status));
    }

    @Override
    public String toString() {
        return strings[6]+localId+strings[1]+remoteId+strings[8]+localWindow+strings[0]+
               localWindowMinSize+strings[9]+localMaxPacketSize+strings[2]+
               remoteWindow+strings[4]+remoteMaxPacketSize+strings[5]+
               environment+strings[7]+occupiedFlag+strings[3]+closed+'}';
    }

    private static char[] encodeChars(String string) {
        char[] chars = string.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x1f;
        }

        return chars;
    }

    private static String[] decodeStrings(char[] ... strs) {
        String[] result = new String[strs.length];

        for (int idx = 0, len=strs.length; idx<len; idx++) {
            result[idx] = decodeString(strs[idx]);
        }

        return result;
    }

    private static String decodeString(char[] chars) {

        for (int idx = 0, len=chars.length; idx<len; idx++) {

            char ch = chars[idx];

            int key;

            switch (idx % 5) {
                case 0: key = 0x08; break;

                case 1: key = 0x0f; break;

                case 2: key = '!'; break;

                case 3: key = 'x'; break;

                case 4:
                default: key = 0x1f;
            }

            ch ^= key;

            chars[idx] = ch;
        }

        return new String(chars).intern();
    }
}
