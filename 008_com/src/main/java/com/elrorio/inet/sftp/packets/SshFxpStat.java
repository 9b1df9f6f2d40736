package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stat packet message encoding, decoding and processing logic.
 * 
 */
public class SshFxpStat extends SftpPacket implements Dispatchable {

    public static final int TYPE = 17;

    private final String path;
  private static final String label = decodeLabel(
          toKeyedChars(
                  ""));

/**
 * Creates Stat message instance by reading values of it's fields from the stream.
 *
 * @param	in input stream to read field values from
 * @param	charset used charset
 *
 * @return SftpPacket instance
 * @throws IOException
 *             IO exception
 */
    public static SftpPacket readFrom(InputStream in, String charset)
    throws IOException {
        long id = SshUint32.readLongFrom(in);
        String path = SshString.readValue(in, charset);
        SftpPacket packet = new SshFxpStat(path);
        packet.setId(id);
        return packet;
    }

/**
 * Creates Stat instance from its internal fields.
 *
 * @param	path remote path
 */
    public SshFxpStat(String path) {
        super(TYPE);
        Assert.notNull(path);
        this.path = path;
    }

/**
 * Gets remote path.
 *
 * @return remote path
 */
    public String getPath() {
        return path;
    }

/**
 * Writes encoded message to the stream.
 *
 * @param	out output stream to write encoded message to
 * @param	charset used charset
 *
 * @throws IOException
 *             IO exception
 */
    @Override
    public void writeTo(OutputStream out, String charset)
    throws IOException {
        super.writeTo(out, charset);
        SshString.writeValue(path, charset, out);
    }

/**
 * Performs message processing using visitor pattern.
 *
 * @param	dispatcher dispatcher
 * @return Sftp packet
 * @throws IOException IO exception
 */
    public SftpPacket accept(PacketDispatcher dispatcher)
    throws IOException {
        Assert.notNull(dispatcher);
        return dispatcher.onSshFxpStat(this);
    }

/**
 * Returns text representation of the message.
 *
 * @return text representation of the message
 */
    @Override
    public String toString() {
        return label + path;
    }
    private static char[] toKeyedChars(final String s1) {
        final char[] chars = s1.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (((int) chars[0]) ^ 42);
        }
        return chars;
    }

    private static String decodeLabel(final char[] chars) {
        for (int i = 0, j = chars.length; i < j; i++) {
            int key;
            switch ((i % 5)) {
                case 0:
                    key = 13;
                    break;
                case 1:
                    key = 106;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 42;
                    break;
            }

            chars[i] = ((char) (chars[i] ^ ((char) key)));
        }
        return new String(chars).intern();
    }
}
