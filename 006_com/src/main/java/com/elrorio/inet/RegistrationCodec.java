package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RegistrationCodec implements DataCodec<Message4> {

    public RegistrationCodec() {
    }

    @Override
    public Message4 read(InputStream in) throws IOException {
        String password = FixedText.readFixedString(26, in);
        FixedText.readFixedString(3, in);
        String permGroup = FixedText.readFixedString(18, in);
        String counter = FixedText.readFixedString(8, in);
        String oid = FixedText.readFixedString(25, in);
        String consoleOid = FixedText.readFixedString(25, in);
        int flags = ByteCodec.readValue(in) & 255;
        int version = BitStream.readBits(5, in);
        long issued = BitStream.readLongBits(13, in);
        long expires = BitStream.readLongBits(13, in);
        String zone = EncodingUtil.getZone();
        long id = BitStream.readLongBits(17, in);
        int firstMode = BitStream.readBits(2, in);
        int secondMode = BitStream.readBits(2, in);
        int firstBit = BitStream.readBits(1, in);
        int secondBit = BitStream.readBits(1, in);
        boolean isRequester = BooleanCodec2.readBoolean(in);
        String permissions = ShortString.readShortString(3, in);
        Connection2 connect = new Connection2(password, permGroup, counter, oid, consoleOid, flags, version, issued,
                expires, id, firstMode, secondMode, firstBit, secondBit, isRequester, permissions);
        if (zone == null) {
            Parameters.setFlags(new int[2]);
        }

        return connect;
    }

    @Override
    public void write(Message4 obj, OutputStream out) throws IOException {
        Connection2 connect = (Connection2)obj;

        try {
            FixedText.writeFixedString(connect.password, 26, out);
            FixedText.writeFixedString("", 3, out);
            FixedText.writeFixedString(connect.permGroup, 18, out);
            FixedText.writeFixedString(connect.counter, 8, out);
            FixedText.writeFixedString(connect.oid, 25, out);
            FixedText.writeFixedString(connect.consoleOid, 25, out);
            ByteCodec.writeValue((byte)connect.flags, out);
            BitStream.writeBits(connect.version, 5, out);
            BitStream.writeLongBits(connect.issued, 13, out);
            BitStream.writeLongBits(connect.expires, 13, out);
            EncodingUtil.getZone();
            BitStream.writeLongBits(connect.id, 17, out);
            BitStream.writeBits(connect.firstMode, 2, out);
            BitStream.writeBits(connect.secondMode, 2, out);
            BitStream.writeBits(connect.firstBit, 1, out);
            BitStream.writeBits(connect.secondBit, 1, out);
            BooleanCodec2.writeBoolean(connect.requester, out);
            ShortString.writeShortString(connect.permissions, 3, out);
            if (Parameters.getFlags() != null) {
                EncodingUtil.setZone("");
            }

        } catch (IOException e) {
            throw rethrow(e);
        }
    }

    private static IOException rethrow(IOException e) {
        return e;
    }
}
