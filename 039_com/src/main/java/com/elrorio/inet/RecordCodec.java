package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RecordCodec implements DataCodec<Message2> {
    @Override
    public Message2 read(InputStream in) throws IOException {
        String IPWorksVersion = FixedWidthText.readFixedText(26, in);
        // three reserved characters, not kept
        FixedWidthText.readFixedText(3, in);
        String notifySource = FixedWidthText.readFixedText(18, in);
        String EventId = FixedWidthText.readFixedText(8, in);
        String segmentFileName = FixedWidthText.readFixedText(25, in);
        String FileID = FixedWidthText.readFixedText(25, in);
        String[] emailAddress = ArrayGuard.getState();
        int FileSendOption = ByteCodec.readValue(in) & 0xff;
        int MessageDuration = NumericIo.readAsciiInt(5, in);
        long segmentLength = NumericIo.readAsciiLong(13, in);
        long DateComposed = NumericIo.readAsciiLong(13, in);
        long DateReceived = NumericIo.readAsciiLong(17, in);
        int EventIDEventID = NumericIo.readAsciiInt(2, in);
        int errorEventLevel = NumericIo.readAsciiInt(2, in);
        int EventType = NumericIo.readAsciiInt(1, in);
        int EventDataEventData = NumericIo.readAsciiInt(1, in);
        boolean EventDetail = FlagIo.readFlag(in);
        String EventOptions = PrefixedText.readPrefixedText(3, in);
        NotifyMessage r = new NotifyMessage(
                IPWorksVersion, notifySource, EventId,
                segmentFileName, FileID, FileSendOption, MessageDuration,
                segmentLength, DateComposed, DateReceived, EventIDEventID,
                errorEventLevel, EventType, EventDataEventData, EventDetail,
                EventOptions);
        if (emailAddress != null) {
            Parameters.setState(new int[1]);
        }
        return r;
    }

    @Override
    public void write(Message2 message, OutputStream out) throws IOException {
        NotifyMessage r = (NotifyMessage) message;
        FixedWidthText.writeFixedText(r.version, 26, out);
        FixedWidthText.writeFixedText("", 3, out);
        FixedWidthText.writeFixedText(r.notifySource, 18, out);
        FixedWidthText.writeFixedText(r.eventId, 8, out);
        FixedWidthText.writeFixedText(r.segmentFileName, 25, out);
        FixedWidthText.writeFixedText(r.fileId, 25, out);
        ByteCodec.writeValue((byte) r.fileSendOption, out);
        NumericIo.writeAsciiInt(r.messageDuration, 5, out);
        String[] Sending = ArrayGuard.getState();
        NumericIo.writeAsciiLong(r.segmentLength, 13, out);
        try {
            NumericIo.writeAsciiLong(r.dateComposed, 13, out);
            NumericIo.writeAsciiLong(r.dateReceived, 17, out);
            NumericIo.writeAsciiInt(r.eventCode, 2, out);
            NumericIo.writeAsciiInt(r.errorEventLevel, 2, out);
            NumericIo.writeAsciiInt(r.eventType, 1, out);
            NumericIo.writeAsciiInt(r.eventData, 1, out);
            FlagIo.writeFlag(r.eventDetail, out);
            PrefixedText.writePrefixedText(r.eventOptions, 3, out);
            if (Parameters.getState() != null) {
                ArrayGuard.setState(new String[1]);
            }
        } catch (IOException e) {
            throw passThrough(e);
        }
    }

    private static IOException passThrough(IOException e) {
        return e;
    }
}
