package com.elrorio.inet.smtp;

/**
 * Basic empty default implementation of the <code>SmtpListener</code> interface.
 */
public class SmtpListenerAdapter implements SmtpListener {
    /**
     * <code>SmtpConnectedEvent</code> handler.
     *
     * @param e SmtpConnectedEvent <code>SmtpConnectedEvent</code> object.
     */
    @Override
    public void onSmtpConnected(SmtpConnectedEvent e) {
    }

    /**
     * <code>SmtpDisconnectedEvent</code> handler.
     *
     * @param e SmtpDisconnectedEvent <code>SmtpDisconnectedEvent</code>
     *            object.
     */
    @Override
    public void onSmtpDisconnected(SmtpDisconnectedEvent e) {
    }

    /**
     * <code>SmtpCommandEvent</code> handler.
     *
     * @param e SmtpCommandEvent <code>SmtpCommandEvent</code> object.
     */
    @Override
    public void onSmtpCommand(SmtpCommandEvent e) {
    }

    /**
     * <code>SmtpResponseEvent</code> handler.
     *
     * @param e SmtpResponseEvent <code>SmtpResponseEvent</code> object.
     */
    @Override
    public void onSmtpResponse(SmtpResponseEvent e) {
    }

}
