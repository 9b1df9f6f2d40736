package com.elrorio.inet;

import com.elrorio.inet.packets.Packet;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FlaggedMessage extends PathMessage2 {
    private final OptionFlags flags;
    private static final String label = xorDecode(toKeyChars(""));

    public static Packet readFrom(InputStream in) throws IOException {
        long offset = UnsignedInt.readUnsignedIntChecked(in);
        Packet request = new FlaggedMessage(SshString.readStringFrom(in), (OptionFlags) OptionFlags.readFrom(in));
        request.setOffset(offset);
        return request;
    }

    public FlaggedMessage(String path, OptionFlags flags) {
        super(path);
        Assert.notNull(flags);
        this.flags = flags;
    }

    public OptionFlags getFlags() {
        return flags;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        flags.writeTo(out);
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer(super.toString());
        return buf.append(label).append(flags).toString();
    }

    private static char[] toKeyChars(String label) {
        char[] chars = label.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 48;
        }
        return chars;
    }

    // Reverses the position-dependent XOR applied to the string constants.
    private static String xorDecode(char[] chars) {
        int len = chars.length;
        for (int pos = 0; pos < len; ++pos) {
            chars[pos] = (char) (chars[pos] ^ (pos % 5 == 0 ? 62 :
                    (pos % 5 == 1 ? 66 :
                            (pos % 5 == 2 ? 29 :
                                    (pos % 5 == 3 ? 93 : 48)))));
        }
        return new String(chars).intern();
    }
}
