package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.MessageConnection;

import java.util.List;

public class StringListMessage implements Message<StringListMessageVisitor> {
    // Fields -------------------------------------------------------------------------------------

    /***
     * The strings.
     */
    private List<String> strings;

    private static final String TO_STRING_PREFIX;

    // Decodes the obfuscated toString prefix when the class is loaded.
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 66;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 102;
                    break;
                case 3:
                    key = 65;
                    break;
                case 4:
                    key = 43;
                    break;
                case 5:
                    key = 111;
                    break;
                default:
                    key = 120;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (71 ^ key));
        }
        TO_STRING_PREFIX = new String(chars).intern();
    }

    // Constructors -------------------------------------------------------------------------------

    /***
     * Constructs a <code>StringListMessage</code> with the specified strings.
     *
     * @param strings the strings
     */
    public StringListMessage(List<String> strings) {
        Parameters.assertNotNull(strings);

        this.strings = strings;
    }

    /***
     * Constructs an empty <code>StringListMessage</code>.
     */
    public StringListMessage() {
    }

    // Visitor support ----------------------------------------------------------------------------

    @Override
    public void accept(StringListMessageVisitor visitor, MessageConnection<Message> connection) {
        visitor.visit(this, connection);
    }

    // StringListMessage Methods --------------------------------------------------------------

    /***
     * Returns the strings.
     *
     * @return the strings.
     */
    public List<String> getStrings() {
        return strings;
    }


    /***
     * Sets the strings.
     *
     * @param strings the strings
     */
    public void setStrings(List<String> strings) {
        Parameters.assertNotNull(strings);

        this.strings = strings;
    }

    @Override
    public String toString() {
        return TO_STRING_PREFIX + strings + '}';
    }
}
