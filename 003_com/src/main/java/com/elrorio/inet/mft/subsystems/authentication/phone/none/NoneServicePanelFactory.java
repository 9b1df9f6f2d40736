package com.elrorio.inet.mft.subsystems.authentication.phone.none;

import com.elrorio.inet.mft.ProviderSetRequest;
import com.elrorio.inet.mft.ProviderSetRequestHandler;
import com.elrorio.util.event.EventContext;

import java.util.logging.Level;
import java.util.logging.Logger;

public class NoneServicePanelFactory implements ProviderSetRequestHandler {

    private static final String[] strings = new String[]{toString(toChars("")), toString(toChars(""))};

    public NoneServicePanelFactory(EventContext context) {
        Logger.getLogger(strings[0]).log(Level.INFO, strings[1]);

        context.bind(ProviderSetRequest.class, this);
    }

    @Override
    public void handle(ProviderSetRequest request) {
        request.addProvider(new NoneServicePanel(new NoneServicePresenter()));
    }

    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3;
        }
        return chars;
    }

    // XOR-decodes a masked string constant
    private static String toString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0 : c ^= 0x41; break;
                case 1 : c ^= 0x52; break;
                case 2 : c ^= 0x2; break;
                default: c ^= 0x3; break;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
