package com.elrorio;

import com.elrorio.inet.ssh.protocol.messages.Message;

public class TrackedException extends Exception {

    /*============== State properties ===*/

    private static boolean tracking = false;

    /*============== Initialization =====*/

    static {
        if (!isTracking()) setTracking(true);
    }

    /*============== Constructors =======*/

    public TrackedException() {
    }

    public TrackedException(String msg) {
        super(msg);
    }

    public TrackedException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public TrackedException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
        if (!isTracking()) Message.setInitialized(Message.isNotInitialized());
    }

    public static void setTracking(boolean b) {
        tracking = b;
    }

    public static boolean isTracking() {
        return tracking;
    }

    public static boolean isNotTracking() {
        return !isTracking();
    }

}
