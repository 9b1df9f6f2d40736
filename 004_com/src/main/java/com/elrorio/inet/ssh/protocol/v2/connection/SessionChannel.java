package com.elrorio.inet.ssh.protocol.v2.connection;

import com.elrorio.Writer2;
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

public class SessionChannel extends Channel implements SshMsgChannelRequestPtyReq.Handler,
        SshMsgChannelRequestEnv.Handler, SshMsgChannelRequestWindowChange.Handler {

    private final Map<String, String> environmentMap;
    private boolean occupied;
    private String terminalEnvironment;
    private int terminalCharsWidth;
    private int terminalRowsHeight;
    private int terminalPixelsWidth;
    private int terminalPixelsHeight;
    private List<TerminalMode> terminalModesList;

    private static final String[] encodedStrings = new String[]{
            xorDecode(toChars("")),
            xorDecode(toChars("")),
            xorDecode(toChars("")),
            xorDecode(toChars("")),
            xorDecode(toChars("")),
            xorDecode(toChars("")),
            xorDecode(toChars("")),
            xorDecode(toChars("")),
            xorDecode(toChars("")),
            xorDecode(toChars(""))
    };

    public SessionChannel(Writer2<Message> writer, int localId, int remoteId, long localWindowSize, int localMaxPacketSize, long remoteWindowSize, int remoteMaxPacketSize) {
        super(writer, localId, remoteId, localWindowSize, localMaxPacketSize, remoteWindowSize, remoteMaxPacketSize);
        environmentMap = new ConcurrentHashMap<>();
        terminalModesList = Collections.emptyList();
    }

    // Masks a single-character constant before it is XOR-decoded
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6d;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string constant with a five-character key
    private static String xorDecode(char[] arr) {
        char c;
        char[] cArr = arr;
        int length = cArr.length;
        for (int i = 0; length > i; i++) {
            switch (i % 5) {
                case 0:
                    c = 6;
                    break;
                case 1:
                    c = 'R';
                    break;
                case 2:
                    c = '&';
                    break;
                case 3:
                    c = '_';
                    break;
                default:
                    c = 'm';
                    break;
            }
            cArr[i] = (char) (c ^ cArr[i]);
        }
        return new String(cArr).intern();
    }

    @Override
    public void handle(SshMsgChannelRequestPtyReq message, Writer2<Message> writer) {
        terminalEnvironment = message.terminalEnvironmentVariable;
        terminalCharsWidth = message.terminalCharactersWidth;
        terminalRowsHeight = message.terminalRowsHeight;
        terminalPixelsWidth = message.terminalPixelsWidth;
        terminalPixelsHeight = message.terminalPixelsHeight;
        terminalModesList = message.terminalModes;
        sendRequestSuccess(message.wantReply);
    }

    @Override
    public void handle(SshMsgChannelRequestEnv message, Writer2<Message> writer) {
        environmentMap.put(message.name, message.value);
        sendRequestSuccess(message.wantReply);
    }

    @Override
    public void handle(SshMsgChannelRequestWindowChange message, Writer2<Message> writer) {
        terminalCharsWidth = message.terminalCharactersWidth;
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
        return environmentMap;
    }

    public String terminalEnvironmentVariable() {
        return terminalEnvironment;
    }

    public int terminalCharactersWidth() {
        return terminalCharsWidth;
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
        return terminalModesList;
    }

    public void exitStatus(int status) {
        send(new SshMsgChannelRequestExitStatus(remoteId, status));
    }

    @Override

    public String toString() {
        return encodedStrings[3] + localId + encodedStrings[8] + remoteId + encodedStrings[6] + localWindow + encodedStrings[1] + localWindowMinSize + encodedStrings[9] + localMaxPacketSize + encodedStrings[2] + remoteWindow + encodedStrings[4] + remoteMaxPacketSize + encodedStrings[7] + environmentMap + encodedStrings[0] + occupied + encodedStrings[5] + closed + '}';
    }
}
