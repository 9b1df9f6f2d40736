package com.elrorio.inet;

import com.elrorio.inet.file.FileHeader;
import com.elrorio.inet.file.FileProperties;
import com.elrorio.inet.packet.AbstractPacket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerializedRecord extends AbstractRecord {

    public static AbstractPacket readFrom(InputStream is,String encoding) throws IOException {
        long created = LongCodec.readSigned(is);
        String name = StreamIo.readString(is,encoding);
        ExtendedOptions fo = (ExtendedOptions) ExtendedOptions.readOptions(is,encoding);
        MessageAttributes fa = (MessageAttributes) MessageAttributes.readAttributes(is,encoding);
        AbstractPacket record = new SerializedRecord(name,fo.getHeader(),fo.getProperties(),fa);
        record.setCreated(created);
        return record;
    }

    public SerializedRecord(String name, FileHeader fh, FileProperties fp, MessageAttributes ia) {
        super(name,fh,fp,ia);
    }

    @Override
    public void writeTo(OutputStream os,String encoding) throws IOException {
        super.writeTo(os,encoding);
        StreamIo.writeString(name,encoding,os);
        ExtendedOptions.writeOptions(header,properties,os);
        attributes.write(os,encoding);
    }
}
