package com.elrorio.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface StreamProtectionService {

    InputStream protectInput(InputStream is) throws IOException;

    InputStream unprotectInput(InputStream is) throws IOException;

    OutputStream protectOutput(OutputStream os) throws IOException;

    OutputStream unprotectOutput(OutputStream os) throws IOException;


    public class OperationException
		extends IOException
    {

        public static OperationException propagate(Throwable throwable)
            throws OperationException
        {
            throw throwable instanceof OperationException ? (OperationException)throwable : new OperationException(throwable);
        }

        public OperationException()
        {
        }

        public OperationException(String msg)
        {
            super(msg);
        }

        public OperationException(Throwable cause)
        {
            super.initCause(cause);
        }

        public OperationException(String msg, Throwable cause)
        {
            super(msg);
            super.initCause(cause);
        }
    }


    StreamProtectionService passThrough = new StreamProtectionService() {

            @Override
            public InputStream protectInput(InputStream is) {
                return is;
            }

            @Override
            public InputStream unprotectInput(InputStream is) {
                return is;
            }

            @Override
            public OutputStream protectOutput(OutputStream os) {
                return os;
            }

            @Override
            public OutputStream unprotectOutput(OutputStream os) {
                return os;
            }
    };
}
