package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TaggedValueCodec implements DataCodec<Message2> {
    @Override
    public Message2 read(InputStream in) throws IOException {
        int code = NumericIo.readAsciiInt(2, in);
        boolean driveFileInfo2 = FlagIo.readFlag(in);
        String driveFileName = PrefixedText.readPrefixedText(3, in);
        return new ErrorResponse(code, driveFileInfo2, driveFileName);
    }

    @Override
    public void write(Message2 message, OutputStream out) throws IOException {
        ErrorResponse r = (ErrorResponse) message;
        NumericIo.writeAsciiInt(r.code, 2, out);
        FlagIo.writeFlag(r.driveFileInfo, out);
        PrefixedText.writePrefixedText(r.driveFileName, 3, out);
    }
}
