package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class TextRequest implements Request<TextRequestHandler> {

    private final String text;

    public TextRequest(String text) {
        Assert.notNull(text);
        this.text = text;
    }

    public boolean accept(TextRequestHandler handler, EventContext ctx) {
        handler.handleText(this, ctx);

        return false;
    }

    public void onNotHandled() throws RequestException {

    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return string + text + '\'' + '}';
    }
    
    private static final String string = decode(
            decode(
                    ""
            )
    );
    
    // XOR-decodes an obfuscated string constant
    private static String decode(char[] decrypted) {
        for(int i = 0, length = decrypted.length;i<length;i++) {
            int key;
            switch (i%5) {
                case 0:
                    key = 17;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 121;
                    break;
                case 4:
                    key = 63;
                    break;
                default:
                    key = 0;
                    break;
            }
            decrypted[i] = (char) (decrypted[i]^key);
        }
        return new String(decrypted).intern();
    }
    
    private static char[] decode(String encrypted) {
        char[] decrypted = encrypted.toCharArray();
        if(decrypted.length<2) {
            decrypted[0] = (char) (decrypted[0]^63);
        }
        return decrypted;
    }
}
