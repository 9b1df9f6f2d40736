package com.elrorio.inet;

public class CodedFailure extends ServiceFailure {

    private static final long serialVersionUID = -8934967387907710858L;

    public final int code;
    public final String message;

    public static CodedFailure of(SessionMessage sessionMessage) {
        return new CodedFailure(sessionMessage.code, sessionMessage.message);
    }

    public static CodedFailure of(ErrorResponse response) {
        return new CodedFailure(response.code, response.message);
    }

    public static CodedFailure of(ErrorEvent event) {
        return new CodedFailure(event.code, event.message);
    }

    public CodedFailure(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
