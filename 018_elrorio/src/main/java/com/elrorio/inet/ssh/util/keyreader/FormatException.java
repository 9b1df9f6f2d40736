package com.elrorio.inet.ssh.util.keyreader;

import com.elrorio.util.Internal;

import java.io.IOException;

@Internal
public class FormatException extends IOException {

	public FormatException() {

	}

	public FormatException(String message) {
		super(message);
	}
	
	public FormatException(Throwable thrown) {
		super((thrown.getMessage() != null) ? thrown.getMessage() : thrown.toString(), thrown);
	}

	public FormatException(String message, Throwable thrown) {
		super(message, thrown);
	}


    private static int state = 0;

    public static void setState(int state) {
        FormatException.state = state;
    }

    public static int getState() {
        return state;
    }

    public static int getCode() {
        if(getState() == 0) {
            return 79;
        }
        return 0;
    }

    static {
        if(FormatException.getState() != 0) {
            FormatException.setState(112);
        }
    }
}
