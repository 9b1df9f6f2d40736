package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ProfileCodec implements DataCodec<HashValue> {

    @Override
    public HashValue read(InputStream input) throws IOException {
        String localHostname = FixedStringIo.readFixed(26, input);
        FixedStringIo.readFixed(3, input);
        String username = FixedStringIo.readFixed(18, input);
        String password = FixedStringIo.readFixed(8, input);
        String remoteHostname = FixedStringIo.readFixed(25, input);
        String remoteDirectory = FixedStringIo.readFixed(25, input);
        int port = ByteCodec.readValue(input) & 255;
        int profileType = NumberIo.readInt(5, input);
        long byteCount = NumberIo.readLong(13, input);
        long pointerOra = NumberIo.readLong(13, input);
        long pointerOrs = NumberIo.readLong(17, input);
        int compression = NumberIo.readInt(2, input);
        boolean bln = DateParser.primaryFlag();
        int encryption = NumberIo.readInt(2, input);
        int trace = NumberIo.readInt(1, input);
        int codePage = NumberIo.readInt(1, input);
        boolean psrEnabled = BooleanIo.read(input);
        String psrPgm = StringIo.read(3, input);
        ProfileMessage profileMessage = new ProfileMessage(localHostname, username, password, remoteHostname, remoteDirectory, port,
                profileType, byteCount, pointerOra, pointerOrs, compression, encryption, trace, codePage, psrEnabled, psrPgm);

        if (bln) {
            Parameters.setMarker(new int[4]);
        }
        return profileMessage;
    }

    @Override
    public void write(HashValue value, OutputStream output) throws IOException {
        ProfileMessage profileMessage = (ProfileMessage) value;
        FixedStringIo.writeFixed(profileMessage.localHostname, 26, output);
        boolean bln = DateParser.secondaryFlag();
        FixedStringIo.writeFixed("", 3, output);
        FixedStringIo.writeFixed(profileMessage.username, 18, output);
        FixedStringIo.writeFixed(profileMessage.password, 8, output);
        FixedStringIo.writeFixed(profileMessage.remoteHostname, 25, output);
        FixedStringIo.writeFixed(profileMessage.remoteDirectory, 25, output);
        ByteCodec.writeValue((byte) profileMessage.port, output);
        try {
            NumberIo.writeNumber(profileMessage.profileType, 5, output);
            NumberIo.writeNumber(profileMessage.byteCount, 13, output);
            NumberIo.writeNumber(profileMessage.pointerOra, 13, output);
            NumberIo.writeNumber(profileMessage.pointerOrs, 17, output);
            NumberIo.writeNumber(profileMessage.compression, 2, output);
            NumberIo.writeNumber(profileMessage.encryption, 2, output);
            NumberIo.writeNumber(profileMessage.trace, 1, output);
            NumberIo.writeNumber(profileMessage.codePage, 1, output);
            BooleanIo.write(profileMessage.psrEnabled, output);
            StringIo.write(profileMessage.psrPgm, 3, output);
            if (Parameters.getMarker() != null) {
                return;
            }

        } catch (IOException ioe) {
            throw rethrow(ioe);
        }
        DateParser.setPrimaryFlag(!bln);
    }

    private static IOException rethrow(IOException cause)
    {
        return cause;
    }
}
