/*
 * Management message that carries a web configuration, default cipher names, login resources and
 * logo bytes together. The constructor checks each part with Assert.notNull and keeps the
 * references it is given, and the getters return those same objects. accept casts the event
 * handler to WebConfigurationMsg$Handler and dispatches to it. The display name and the parameter
 * text come from a names table that is built once in the static initializer.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.event.EventHandler;

public class WebConfigurationMsg extends ManagerMsg {

    private final WebConfiguration configuration;
    private final String[] defaultCiphers;
    private final TaggedProperties[] loginResources;
    private final byte[] logo;

    public WebConfigurationMsg(Session session, long id, WebConfiguration configuration, String[] defaultCiphers, TaggedProperties[] loginResources, byte[] logo) {
        super(session, id);
        Assert.notNull(configuration);
        this.configuration = configuration;
        Assert.notNull(defaultCiphers);
        this.defaultCiphers = defaultCiphers;
        Assert.notNull(loginResources);
        this.loginResources = loginResources;
        Assert.notNull(logo);
        this.logo = logo;
    }

    public WebConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Returns the stored array itself, so a caller that writes into it changes this message as
     * well.
     */
    public String[] getDefaultCiphers() {
        return defaultCiphers;
    }

    public TaggedProperties[] getLoginResources() {
        return loginResources;
    }

    public byte[] getLogo() {
        return logo;
    }

    @Override
    public String getName() {
        // names[1] is the display name and names[0] is the parameter prefix; the slot order is
        // fixed by the array in the static initializer.
        return names[1];
    }

    @Override
    public String getParametersString() {
        // Appends the message id to the prefix, so id 42 yields the prefix text followed by 42.
        return names[0] + id;
    }

    /**
     * If the handler bound for this message does not implement WebConfigurationMsg$Handler, the
     * cast throws ClassCastException.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ((WebConfigurationMsg$Handler) eventHandler).handle(this);
    }

    private static final String[] names;

    /**
     * Copies the text into a char array. A value of one character also gets its first char XORed
     * with 107, on top of the per-position key that decodeString applies.
     */
    private static char[] decodeChars(String s) {
        char[] result = s.toCharArray();
        if (result.length < 2)
            result[0] ^= 107;
        return result;
    }

    // XOR-decodes an obfuscated string constant
    private static String decodeString(char[] keys) {
        // Each char is XORed with a key chosen by its index modulo 5, so index 7 uses the same key
        // as index 2. The array is rewritten in place, and the resulting String is interned.
        int I = keys.length;
        int J = 0;
        while (I > J) {
            char i = keys[J];
            char key;
            switch (J % 5) {
                case 0:
                    key = '=';
                    break;
                case 1:
                    key = '(';
                    break;
                case 2:
                    key = 'r';
                    break;
                case 3:
                    key = '[';
                    break;
                default:
                    key = 'k';
                    break;
            }
            keys[J] = (char) (i ^ key);
            J++;
        }
        return new String(keys).intern();
    }

    static {
        // Each entry passes through decodeChars and then decodeString before the array is
        // published as names, so getName and getParametersString only ever see converted text.
        String[] someText = new String[]{
                "",
                "",
        };
        for (int i = 0; i < someText.length; i++) {
            String target = someText[i];
            someText[i] = decodeString(decodeChars(target));
        }
        names = someText;
    }
}
