package com.elrorio.inet.codec;

import com.elrorio.inet.AbstractMessageHandler;
import com.elrorio.inet.IntStreams;
import com.elrorio.inet.TextStreams;
import com.elrorio.inet.message.Attachment;
import com.elrorio.inet.message.ListRequest;
import com.elrorio.util.io.BooleanStreams;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class EntryListCodec implements DataCodec<AbstractMessageHandler> {

    @Override
    public AbstractMessageHandler read(InputStream is) throws IOException {
        AbstractMessageHandler messageHandler;

        String name = TextStreams.readUtf8String(is);
        String value = TextStreams.readUtf8String(is);
        String text = TextStreams.readAsciiString(is);
        List<Attachment> entries = readEntries(is);
        messageHandler = new ListRequest(name, value, text, entries);
        
        return messageHandler;
    }

    /**
     * List of entries
     *
     * @param is input stream
     * @return list of entries
     * @throws IOException on IO error
     */
    public static List<Attachment> readEntries(InputStream is) throws IOException {
        List<Attachment> attachments;

        int size = IntStreams.readInt(is);
        boolean z = MessageCodec.isEnabled();
        attachments = new ArrayList<Attachment>();
        int i = 0;
        
        while(i < size) {
            Attachment entry = readEntry(is);

            if (!z) {
                return attachments;
            }

            attachments.add(entry);
            i++;
        }

        return attachments;
    }

    private void writeEntries(List<Attachment> entries, OutputStream os) throws IOException {
        IntStreams.writeInt(entries.size(), os);

        boolean z = MessageCodec.isEnabled();

        for (Attachment entry : entries ) {
            writeEntry(entry, os);

            if (!z) {
                break;
            }
        }
    }

    private static Attachment readEntry(InputStream is) throws IOException {
        String name = TextStreams.readUtf8String(is);
        boolean inline = BooleanStreams.readBoolean(is);
        
        return new Attachment(name, inline);
    }

    private void writeEntry(Attachment entry, OutputStream os) throws IOException {
        TextStreams.writeUtf8String(entry.name, os);
        BooleanStreams.writeBoolean(entry.inline, os);
    }
    
    @Override
    public void write(AbstractMessageHandler messageHandler, OutputStream os) throws IOException {
        ListRequest listRequest = (ListRequest)messageHandler;

        TextStreams.writeUtf8String(listRequest.name, os);
        TextStreams.writeUtf8String(listRequest.value, os);
        TextStreams.writeAsciiString(listRequest.text, os);
        writeEntries(listRequest.attachments, os);
    }
}
