package com.elrorio.inet.client.http.message;

public abstract class Guard {

    // Static Initializer
    static {
        if (checkMarker() == 0) {
            setState(13);
        }
    }

    // Static Methods
    public static void setState(int v) {
        state = v;
    }

    public static int getState() {
        return state;
    }

    public static int checkMarker() {
        return (getState() != 0) ? 0 : 0x0066;
    }

    // Fields
    private static int state;

}
