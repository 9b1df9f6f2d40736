package com.elrorio.inet;

import com.elrorio.inet.packet.AbstractPacket;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CompositeResult
        extends NameListMessage {

    /**
     * <p>
     * Creates an instance of this message
     * from the contents of the InputStream <code>is</code>.
     *
     * @param is the InputStream from which to read.
     * @param charset the charset of the entries.
     * @throws IOException if an I/O error occurs.
     */
    public static AbstractPacket readFrom(InputStream is, String charset)
            throws IOException {
        int stopFlag = MessageAttributes.flag;
        long requestID = UInt32.readUInt32(is);
        List text = new ArrayList();
        int lines = UInt32.readInt(is);
        for (int n = 0; n < lines; n++) {
            text.add(NameEntry.read(is, charset));
            if (stopFlag != 0) {
                break;
            }
        }
        AbstractPacket result = new CompositeResult(text);
        result.setRequestId(requestID);
        return result;
    }

    public CompositeResult(List text) {
        super(text);
    }
}
