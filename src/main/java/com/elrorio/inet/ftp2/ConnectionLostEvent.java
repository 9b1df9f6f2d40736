package com.elrorio.inet.ftp2;

public class ConnectionLostEvent extends FtpEvent {
    private String reason;

    /**
     * Constructor
     *
     * @param source source object.
     * @param reason connection lost reason.
     */
    public ConnectionLostEvent(Object source, String reason) {
        super(source);
        this.reason = reason;
    }

    /**
     * Returns connection lost reason.
     *
     * @return connection lost reason.
     */
    public String getReason() { return reason; }

    /**
     * Delivers appropriate event to listeners.
     *
     * @param eventListener listener to dispatch to
     */
    @Override
    public void dispatch(FtpEventListener eventListener) {
        if (eventListener != null) {
            eventListener.connectionLost(this);
        }
    }
}
