package com.elrorio.inet.sftp.protocol.v3.marshaling;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v3.messages.NameEntry;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpName;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.util.io.Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The message <tt>SSH_FXP_NAME</tt> is defined to carry an array of filename
 * messages (<tt>NameEntry</tt>). Each filename message contains the name of a file,
 * along with its attributes.
 * <p/>
 * <pre>
 *      uint32      id
 *      uint32      count
 *      repeats count times:
 *              string      filename
 *              string      longname
 *              ATTRS       attrs
 * </pre>
 * <p/>
 *
 * @see com.elrorio.inet.sftp.protocol.v3.messages.NameEntry
 */
public class SshFxpNameCodec implements Codec<Message>
{
    /**
     * Reads a <tt>SSH_FXP_NAME</tt> message from an underlying input stream.
     *
     * @param in input stream
     * @return <tt>SSH_FXP_NAME</tt> message
     * @throws IOException if an I/O error occurs
     */
    @Override
    public Message read(InputStream in) throws IOException
    {
        int id = Uint32Codec.readValue(in);
        NameEntry[] entries = readEntries(in);

        return new SshFxpName(id, entries);
    }

    private NameEntry[] readEntries(InputStream in) throws IOException
    {
        int count = Uint32Codec.readValue(in);
        if (count < 0) {
            throw new IOException("Invalid entry count: " + (count & 0xFFFFFFFFL));
        }
        List<NameEntry> entries = new ArrayList<NameEntry>();

        int i = 0;
        while (i < count) {
            entries.add(new NameEntry(StringCodec.readUtf8Value(in), StringCodec.readUtf8Value(in),
                    FileAttributesCodec.readValue(in)));
            i++;
        }
        return entries.toArray(new NameEntry[entries.size()]);
    }

    /**
     * Writes the <tt>SSH_FXP_NAME</tt> message to an underlying output stream.
     *
     * @param message message
     * @param out     output stream
     * @throws IOException if an I/O error occurs
     */
    @Override
    public void write(Message message, OutputStream out) throws IOException
    {
        SshFxpName uri = (SshFxpName) message;

        Uint32Codec.writeValue(uri.id, out);
        writeEntries(uri.entries, out);
    }

    private void writeEntries(NameEntry[] entries, OutputStream out) throws IOException
    {
        Uint32Codec.writeValue(entries.length, out);

        NameEntry[] nes = entries;
        int length = nes.length;
        int i = 0;
        while (i < length) {
            NameEntry entry = nes[i];
            StringCodec.writeUtf8Value(entry.filename, out);
            StringCodec.writeUtf8Value(entry.longName, out);
            FileAttributesCodec.writeValue(entry.attributes, out);
            i++;
        }
    }
}
