package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * SessionCodec reads and writes {@link ParametersEvent} from/to streams.
 */
public class SessionCodec implements EventCodec {

    public int getTypeId() {
        return 2;
    }

    /**
     * @return all classes supported by this encoder
     */
    public Class[] getClasses() {
        return new Class[]{ParametersEvent.class};
    }

    /**
     * retrieves the code from <code>event</code>
     * and writes it to <code>stream</code>
     *
     * @param event  ParametersEvent to take the code from
     * @param stream OutputStream to write payload
     * @throws IOException if an IO error occurs
     */
    public void write(final TimestampedEvent event, final OutputStream stream) throws IOException {
        UnsignedInt.writeUnsignedInt((long) ((ParametersEvent) event).getCode(), stream);
    }

    /**
     * reads the code from <code>inputStream</code> and returns
     * a <code>ParametersEvent</code>
     *
     * @param session     Session
     * @param inputStream InputStream to read the code
     * @return ParametersEvent object that was read
     * @throws IOException if stream reading error
     */
    public TimestampedEvent read(final Session session, final InputStream inputStream) throws IOException {
        int code = (int) UnsignedInt.readUnsignedInt(inputStream);

        return new ParametersEvent(session, code, new HashMap());
    }

}
