package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.DomainConfigurationOperation;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

public final class DomainConfigurationTask extends BackgroundTask2 {

    private static final String titleKey = decode(toXorChars(""));

    public DomainConfigurationTask(EventContext context,
                                   DomainDescriptor descriptor) {
        super(context, new StringResource(context, titleKey).toString(),
                new DomainConfigurationOperation(context, descriptor));
    }

    public void execute() throws Throwable {
        start();
        assertSuccess();
    }

    private static char[] toXorChars(String masked) {
        char[] chars = masked.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x42;
        }
        return chars;
    }

    private static String decode(char[] maskedChars) {
        char[] raw = maskedChars;
        int _len = raw.length;
        for (int _i = 0; _len > _i; _i++) {
            char mask = 0;
            switch (_i % 5) {
                case 0:
                    mask = 0x46;
                    break;
                case 1:
                    mask = 0x61;
                    break;
                case 2:
                    mask = (char) 0x11;
                    break;
                case 3:
                    mask = (char) 0x7;
                    break;
                default:
                    mask = 0x42;
            }
            raw[_i] = (char) (raw[_i] ^ mask);
        }
        return new String(raw).intern();
    }
}
