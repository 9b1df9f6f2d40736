package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.messages.SshCommonDispatcher;
import com.elrorio.inet.ssh.messages.SshMessageDebug;
import com.elrorio.inet.ssh.messages.SshMessageDisconnect;
import com.elrorio.inet.ssh.messages.SshMessageIgnore;
import com.elrorio.inet.ssh.messages.SshMessageUnimplemented;
import com.elrorio.inet.ssh.messages.SshMessageUnknown;
import com.elrorio.inet.ssh.util.SshArgumentChecker;

import java.util.Observable;

/**
 * A class that processes SSH protocol messages and events
 * and performs a basic set of common actions: a disconnect
 * message stops the transport, an unknown message is answered
 * with an unimplemented message, and ignore, debug and
 * unimplemented messages are discarded.
 */
public class SshCommonListener implements SshTransportEventListener, SshCommonDispatcher {

    private SshTransportProtocol protocol;

    /**
     * Sets the ssh transport protocol instance that this SshCommonListener will listen to.
     * This must be set before startup of the transport protocol.
     * @param protocol protocol transport instance to listen to.
     */
    public void setProtocol(SshTransportProtocol protocol) {
        SshArgumentChecker.assertNotNull(protocol);
        this.protocol = protocol;
        this.protocol.addObserver(this);
    }

    public void update(Observable observable, Object object) {
        ((SshTransportEvent) object).acceptListener(this);
    }

    public void onMessageEvent(SshMessageEvent event) {
        event.getMessage().acceptDispatcher(this);
    }

    /**
     * Nothing is done when the transport is closed.
     */
    public void onCloseEvent() {

    }

    /**
     * Terminates the protocol and reports the disconnection details.
     * @param disconnect message containing reason for disconnection.
     */
    public void onMessageDisconnect(SshMessageDisconnect disconnect) {
        protocol.reportException(new SshTransportException(xorString("") + disconnect.getReasonCode() + xorString("") + disconnect.getDescription()));
        protocol.stop(11, "", "");
    }

    /**
     * Discards the ignore message since this is a NOP operation and no response is required.
     * @param ignore the ignore message.
     */
    public void onMessageIgnore(SshMessageIgnore ignore) {
    }

    /**
     * Discards the unimplemented message since this is a NOP operation.
     * @param unimplemented message.
     */
    public void onMessageUnimplemented(SshMessageUnimplemented unimplemented) {
    }

    /**
     * Discards the debug message since no response is required.
     * @param debug debug message.
     */
    public void onMessageDebug(SshMessageDebug debug) {
    }

    /**
     * Responds to the unknown message with a <code>SSH_MSG_UNIMPLEMENTED</code> message.
     * @param unknown unknown message instance.
     */
    public void onMessageUnknown(SshMessageUnknown unknown) {
        SshMessageUnimplemented message = new SshMessageUnimplemented(unknown.getPacketNo());
        protocol.sendMessage(message);
    }

    // XORs each character with a repeating five-value key.
    private static String xorString(String str) {
        char[] chars = str.toCharArray();
        for (int i = 0, max = chars.length; i < max; i++) {
            int index = i;
            int c = chars[index];
            int k = 0;
            switch (i % 5) {

                case 0:
                    k = 0x12;
                    break;

                case 1:
                    k = 0x57;
                    break;

                case 2:
                    k = 0x56;
                    break;

                case 3:
                    k = 0x3d;
                    break;

                default:
                    k = 0x48;
                    break;
            }
            chars[index] = (char) (c ^ k);
        }
        return new String(chars);
    }
}
