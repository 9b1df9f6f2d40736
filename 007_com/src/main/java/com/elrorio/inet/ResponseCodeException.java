package com.elrorio.inet;

public class ResponseCodeException extends InetException2 {
	
	private static final long serialVersionUID = -8934967387907710858L;

    public final int code;
    public final String message;

    public static ResponseCodeException fromWrapper(ResponseWrapper response) {
        return new ResponseCodeException(response.code, response.message);
    }

    public static ResponseCodeException fromRecord(ResponseRecord response) {
        return new ResponseCodeException(response.code, response.message);
    }

    public static ResponseCodeException fromUpdate(UpdateResponse response) {
        return new ResponseCodeException(response.code, response.message);
    }

    public ResponseCodeException(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
