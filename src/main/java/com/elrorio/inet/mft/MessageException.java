package com.elrorio.inet.mft;

import com.elrorio.util.Parameters;

public class MessageException extends Exception {

    public final String message;

    public MessageException(String message) {

        Parameters.assertNotNull(message);

        this.message = message;

    }

}
