package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class ManageAccountMsg extends AccountMsg {

    private static final String NAME;

    static {
        NAME = decodeString(toXorChars(""));
    }

    public ManageAccountMsg(RequestContext request, ResponseContext response) {
        super(request, response);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getParametersString() {
        return "";
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    private static char[] toXorChars(String input) {
        char[] output;
        output = input.toCharArray();
        if (output.length < 2) {
            output[0] ^= 0x1f;
        }
        return output;
    }

    // XORs every character with a repeating five-value key
    private static String decodeString(char[] input) {
        char[] output = input;
        for (int i = 0, length = output.length; i < length; i++) {
            switch (i % 5) {
                case 0:
                    output[i] ^= 18;
                    break;
                case 1:
                    output[i] ^= 49;
                    break;
                case 2:
                    output[i] ^= 98;
                    break;
                case 3:
                    output[i] ^= 106;
                    break;
                default:
                    output[i] ^= 31;
            }
        }
        return new String(output)
                .intern();
    }

    public interface Handler extends EventHandler {
        void handle(ManageAccountMsg event);
    }
}
