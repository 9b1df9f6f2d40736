package com.elrorio.inet.codec3;

import com.elrorio.inet.message.Mode;
import com.elrorio.inet.message.Request2;
import com.elrorio.util.io.BooleanCodec;
import com.elrorio.util.io.ByteCodec;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.LongCodec;
import com.elrorio.util.io.StringCodec2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class RequestCodec implements DataCodec<Request2> {

    @Override
    public Request2 read(InputStream stream) throws IOException {
        String path = StringCodec2.readString(StandardCharsets.UTF_8, stream);
        Mode mode = Mode.fromByte(ByteCodec.readByte(stream));
        boolean primaryFlag = BooleanCodec.readBoolean(stream);
        boolean secondaryFlag = BooleanCodec.readBoolean(stream);
        long primaryValue = LongCodec.readLong(stream);
        long secondaryValue = LongCodec.readLong(stream);
        return new Request2(path, mode, primaryFlag, secondaryFlag, primaryValue, secondaryValue);
    }

    @Override
    public void write(Request2 request, OutputStream stream) throws IOException {
        StringCodec2.writeString(request.path, StandardCharsets.UTF_8, stream);
        ByteCodec.writeByte((byte) request.mode.ordinal(), stream);
        BooleanCodec.writeBoolean(request.primaryFlag, stream);
        BooleanCodec.writeBoolean(request.secondaryFlag, stream);
        LongCodec.writeLong(request.primaryValue, stream);
        LongCodec.writeLong(request.secondaryValue, stream);
    }

}
