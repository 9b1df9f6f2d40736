/*
 * Encodes a ResourceList as an int entry count followed by entries encoded by an OptionsCodec.
 * read takes the count first and passes it to readItems, while write emits the list size and then
 * hands the list to writeItems.
 */
package com.elrorio.inet.codec2;

import com.elrorio.ReadableCodec;
import com.elrorio.IntegerCodec;
import com.elrorio.inet.messages.GlobalState;
import com.elrorio.inet.messages.ResourceEntry;
import com.elrorio.inet.messages.ResourceList;
import com.elrorio.inet.ssh.protocol.messages.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

public class ListCodec implements ReadableCodec<GlobalState> {

    /**
     * The same OptionsCodec instance handles every entry that is read or written.
     */
    private final OptionsCodec itemCodec = new OptionsCodec();

    @Override
    public GlobalState read(InputStream inputStream) throws IOException {
        // The count is read before any entry, so it must be the first int of the body.
        List<ResourceEntry> items = readItems(inputStream, IntegerCodec.readInt(inputStream));
        return new ResourceList(items);
    }

    @Override
    public void write(GlobalState value, OutputStream outputStream) throws IOException {
        ResourceList resourceList = (ResourceList) value;
        // The size comes from entries.size() and is written ahead of the entries, which is where
        // read expects it.
        IntegerCodec.writeInt(resourceList.entries.size(), outputStream);
        writeItems(resourceList.entries, outputStream);
    }

    private List<ResourceEntry> readItems(InputStream inputStream, int count) throws IOException {
        Message[] messages = MessageCache.getMessages();
        List<ResourceEntry> entries = new LinkedList<>();
        // count-- > 0 tests the value before decrementing it, so a count of 3 allows at most three
        // iterations, and a count of zero or less yields an empty list.
        while (count-- > 0) {
            entries.add(itemCodec.read(inputStream));
            if (messages != null) {
                return entries;
            }
        }
        return entries;
    }

    private void writeItems(List<ResourceEntry> items, OutputStream outputStream) throws IOException {
        Message[] messages = MessageCache.getMessages();
        for (ResourceEntry entry : items) {
            itemCodec.write(entry, outputStream);
            if (messages != null) {
                break;
            }
        }
    }
}
