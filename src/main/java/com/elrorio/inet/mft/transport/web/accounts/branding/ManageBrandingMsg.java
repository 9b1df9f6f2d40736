package com.elrorio.inet.mft.transport.web.accounts.branding;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class ManageBrandingMsg extends WebMsg
{
    private static final String messageName = unscramble(toScrambledChars(""));
    
    public ManageBrandingMsg(final RequestContext requestContext, final ResponseContext responseContext) {
        super(requestContext, responseContext);
    }
    
    @Override
    public String getName() {
        return ManageBrandingMsg.messageName;
    }
    
    @Override
    public String getParametersString() {
        return null;
    }
    
    public EventContext getDomain() {
        return null;
    }
    
    @Override
    protected void accept(final EventHandler eventHandler) {
        ((ManageBrandingMsg$Handler)eventHandler).handle(this);
    }
    
    private static char[] toScrambledChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            final int n = 0;
            charArray[n] ^= '\27';
        }
        return charArray;
    }
    
    // Decodes a scrambled string literal in place with a rotating XOR key.
    private static String unscramble(final char[] array) {
        final int length = array.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 7;
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 23;
                    break;
            }
            array[i] = (char)(array[i] ^ key);
        }
        return new String(array).intern();
    }
}
