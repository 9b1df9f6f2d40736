/*
 * Pairs one Protocol2 value with the ProtocolFactory that creates transfers for it;
 * TransferDispatcher keys its lookup map on the protocol field and calls the factory. Both fields
 * are final and public, so a binding never changes after it is built.
 */
package com.elrorio.filetransfer;

import com.elrorio.Preconditions2;

public class ProtocolBinding {

    public final Protocol2 protocol;
    public final ProtocolFactory factory;

    private static final String[] messages = new String[]{decodeString(decodeChars("")), decodeString(decodeChars(""))};

    /**
     * Each argument goes through Preconditions2.checkNotNull before it is stored.
     */
    public ProtocolBinding(Protocol2 protocol, ProtocolFactory factory) {
        Preconditions2.checkNotNull(protocol);
        this.protocol = protocol;
        Preconditions2.checkNotNull(factory);
        this.factory = factory;
    }

    @Override
    public String toString() {
        // The output is a label, the protocol, a second label, the factory and a closing brace.
        return messages[1] +
                protocol +
                messages[0] +
                factory +
                '}';
    }

    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 123;
        }
        return chars;
    }

    // XORs each character with a key that cycles over five values.
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 106;
                    break;
                case 1:
                    key = 104;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 123;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
