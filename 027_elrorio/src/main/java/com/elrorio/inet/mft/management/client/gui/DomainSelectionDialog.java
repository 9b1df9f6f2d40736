package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.DomainListWorker;
import com.elrorio.inet.mft.management.client.gui.common.ManagementTask;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

public final class DomainSelectionDialog extends ManagementTask {

    private static final String dialogTitle = decodeXor(toXorChars(""));

    public DomainSelectionDialog(EventContext eventContext) {
        super(eventContext, new StringResource(eventContext, dialogTitle).toString(), true, new DomainListWorker(eventContext));
    }

    public DomainDescriptor[] getSelectedDomains(){
        return ((DomainListWorker)worker).getDomains();
    }

    public DomainSelectionDialog showAndWait() throws Throwable {
        start();
        assertSuccess();
        return this;
    }


    private static String decodeXor(char[] chars) {
        for (int i1 = 0, charsLength = chars.length; i1 < charsLength; i1++) {
            char aChar = chars[i1];
            int mask;
            switch (i1 % 5) {
                case 0 : mask = 84; break;
                case 1 : mask = 66; break;
                case 2 : mask = 40; break;
                case 3 : mask = 118; break;
                default : mask = 53; break;
            }
            chars[i1] = (char) (aChar ^ mask);
        }
        return new String(chars).intern();
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] ^= 53;
        return chars;
    }
}
