/*
 * Turns a numeric code and text taken from protocol data into an exception. Each of the three
 * factories copies the code and text from a RequestRecord, FlagTextRecord or ProbeMessage into the
 * public constructor.
 */
package com.elrorio.inet;

public class ProtocolErrorException extends ServiceException {

    private static final long serialVersionUID = -8934967387907710858L;

    /**
     * These are public and final, so a catcher reads code and text directly; the constructor
     * passes neither to the superclass.
     */
    public final int code;
    public final String text;

    public static ProtocolErrorException fromRecord(RequestRecord record) {
        return new ProtocolErrorException(record.code, record.text);
    }

    public static ProtocolErrorException fromResponse(FlagTextRecord response) {
        return new ProtocolErrorException(response.code, response.text);
    }

    public static ProtocolErrorException fromEvent(ProbeMessage event) {
        return new ProtocolErrorException(event.code, event.text);
    }


    public ProtocolErrorException(int code, String text) {
        this.code = code;
        this.text = text;
    }
}
