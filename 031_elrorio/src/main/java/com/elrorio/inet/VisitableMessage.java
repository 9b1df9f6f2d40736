package com.elrorio.inet;

import com.elrorio.Visitor;
import java.io.InputStream;
import java.util.Arrays;

public class VisitableMessage extends AbstractMessage<MessageVisitor4> {
    private static final String[] encodedStrings = new String[]{xorDecode(toChars("")), xorDecode(toChars("")), xorDecode(toChars("")), xorDecode(toChars(""))};

    public VisitableMessage(final String type, final String body, final RadixValue[] parts, final InputStream content) {
        super(body, type, parts, content);
    }

    @Override
    public void accept(final MessageVisitor4 visitor, final Visitor<MessageContext> context) {
        visitor.visit(this, context);
    }

    @Override
    public String toString() {
        return encodedStrings[0] + this.type + '\'' + encodedStrings[1] + this.body + '\'' + encodedStrings[3] + Arrays.toString(this.parts) + encodedStrings[2] + this.content + '}';
    }

    private static char[] toChars(final String plain) {
        final char[] data = plain.toCharArray();

        if (data.length < 2) {
            data[0] ^= 0x77;
        }

        return data;
    }

    // Each character is XORed with a key chosen by its position modulo 5.
    private static String xorDecode(final char[] encoded) {
        char[] b = encoded;

    int a = b.length;
    for (int i = 0; a > i; ++i) {
      b[i] ^=
          (i % 5 == 0
              ? 2
              : i % 5 == 1
                  ? 37
                  : i % 5 == 2 ? 67 : i % 5 == 3 ? 74 : i % 5 == 4 ? 119 : 119);
    }

    return new String(b).intern();
  }
}
