package com.elrorio.inet.ssh.connection.channels;

import com.elrorio.inet.ssh.connection.Connection;
import com.elrorio.inet.ssh.connection.ConnectionException;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelOpen;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelOpenConfirmation;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelRequest;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class SessionClient extends Channel {

    
    public static final String TYPE = xorDecode(toXorChars(""));

    private static final String[] strings = {
            /*  0 */ xorDecode(toXorChars("")),
            /*  1 */ xorDecode(toXorChars("")),
            /*  2 */ xorDecode(toXorChars("")),
            /*  3 */ xorDecode(toXorChars("")),
            /*  4 */ xorDecode(toXorChars("")),
            /*  5 */ xorDecode(toXorChars("")),
            /*  6 */ xorDecode(toXorChars("")),
            /*  7 */ xorDecode(toXorChars("")),
            /*  8 */ xorDecode(toXorChars("")),
            /*  9 */ xorDecode(toXorChars(""))
    };



    private SessionClient(Parameters parameters, Connection connection) {
        super(parameters, connection);
    }

    public static SessionClient create(long maxWindow, long maxPacket, Connection conn) throws IOException, ConnectionException {
        Assert.notNull(conn);

        long channelNo = conn.getNextChannelId();
        SshMsgChannelOpenConfirmation confirm = conn.requestChannel(new SshMsgChannelOpen(TYPE, channelNo, maxWindow, maxPacket, new byte[0]));

        Parameters parameters = new Parameters(TYPE, channelNo, maxWindow, maxPacket, confirm.getSenderChannel(), confirm.getInitialWindowSize(), confirm.getMaxPacketSize());
        return new SessionClient(parameters, conn);
    }


    public void requestPty(String target, TerminalWindow win, byte[] terminal) throws ConnectionException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        try {
            SshString.writeValue(target.getBytes(strings[0]), out);
            win.writeTo(out);
            SshString.writeValue(terminal, out);

            sendRequest(new SshMsgChannelRequest(getRemoteNo(), strings[1], false, out.toByteArray()));
        } catch(IOException e) {
            throw new ConnectionException(e);
        }
    }

    public void requestX11Forwarding() {
        throw new UnsupportedOperationException();
    }

    public X11Client openX11Channel() {
        throw new UnsupportedOperationException();
    }

    public synchronized void sendEnvironmentVariable(String name, String value) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        SshString.writeValue(name.getBytes(strings[3]), out);
        SshString.writeValue(value.getBytes(strings[3]), out);
        sendRequest(new SshMsgChannelRequest(getRemoteNo(), strings[2], false, out.toByteArray()));
    }

    public synchronized void startShell() throws IOException {
        sendRequest(new SshMsgChannelRequest(getRemoteNo(), strings[6], false));
    }

    public synchronized void execCommand(String command) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        SshString.writeValue(command.getBytes(strings[0]), out);
        sendRequest(new SshMsgChannelRequest(getRemoteNo(), strings[8], false, out.toByteArray()));
    }

    public synchronized void startSubsystem(String name, boolean wantReply) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        SshString.writeValue(name.getBytes(strings[0]), out);
        sendRequest(new SshMsgChannelRequest(getRemoteNo(), strings[5], wantReply, out.toByteArray()));
    }

    public synchronized void changeTerminalWindow(TerminalWindow win) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        win.writeTo(out);
        sendRequest(new SshMsgChannelRequest(getRemoteNo(), strings[4], false, out.toByteArray()));
    }

    public synchronized void switchLocalFlowControl(boolean onOff) throws IOException {
        sendRequest(new SshMsgChannelRequest(getRemoteNo(), strings[9], false));

    }

    public synchronized void signal(String name) throws IOException {
        Assert.notNull(name);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        SshString.writeValue(name.getBytes(strings[0]), out);

        sendRequest(new SshMsgChannelRequest(getRemoteNo(), strings[7], false, out.toByteArray()));

    }

    private static char[] toXorChars(String s) {
        char[] result = s.toCharArray();
        if(result.length < 2) {
            result[0] ^= 40;
        }
        return result;
    }

    private static String xorDecode(char[] cipherText) {
        for(int j=0; j < cipherText.length; j++) {
            switch(j % 5) {
                case 0: cipherText[j] = (char)(cipherText[j] ^ 26); break;
                case 1: cipherText[j] = (char)(cipherText[j] ^ 95); break;
                case 2: cipherText[j] = (char)(cipherText[j] ^ 26); break;
                case 3: cipherText[j] = (char)(cipherText[j] ^ 59); break;
                default: cipherText[j] = (char)(cipherText[j] ^ 40); break;
            }
        }
        return new String(cipherText).intern();
    }
}
