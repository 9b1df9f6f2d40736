package com.elrorio.inet.lb.subsystems.management;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntByteArrayCodec;
import com.elrorio.util.io.xml.XMLDataReader;
import com.elrorio.util.io.xml.XMLDataWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MessageCodec implements DataCodec<ManagementMessage> {

    public void write(ManagementMessage message, OutputStream out) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(50);
        new XMLDataWriter<ManagementMessage>().write(message, buffer);
        IntByteArrayCodec.writeBigEndianValue(buffer.toByteArray(), out);
    }

    public ManagementMessage read(InputStream in) throws IOException {
        byte[] payload = IntByteArrayCodec.readBigEndianValue(in);
        return new XMLDataReader<ManagementMessage>().read(new ByteArrayInputStream(payload));
    }
}
