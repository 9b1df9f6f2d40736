package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.ManagementClient;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;

import java.awt.event.ActionEvent;

final class DeleteItemAction extends
        ContextAction {

    private final String itemName;
    private final ManagementClient listener;
    private static final String nameKey;
    private static final String descriptionKey = decode(decodeChars(""));
    private static final String confirmTitleKey;
    private static final String confirmMessageKey;

    public DeleteItemAction(EventContext eventcontext, String s,
                            ManagementClient iclientlistener) {
        super(eventcontext, nameKey, descriptionKey);
        Assert.notNull(s);
        itemName = s;
        Assert.notNull(iclientlistener);
        listener = iclientlistener;
    }

    public void actionPerformed(ActionEvent actionevent) {
        if (!confirmDelete())
            return;
        try {
            (new StringResourceTask(context, itemName)).execute();
            listener.itemRemoved(itemName);
        } catch (Throwable throwable) {
            (new ErrorEvent(context, throwable, true)).fire();
        }
    }

    private boolean confirmDelete() {
        return (new Confirmation(context, confirmTitleKey, confirmMessageKey)).show(itemName);
    }

    static {
        nameKey = decode(decodeChars(""));
        confirmTitleKey = decode(decodeChars(""));
        confirmMessageKey = decode(decodeChars(""));
    }

    private static char[] decodeChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2)
            ac[0] ^= 74;
        return ac;
    }

    private static String decode(char ac[]) {
        int i = ac.length;
        for (int j = 0; j < i; j++) {
            char c = (char) (ac[j] ^ rotate(j));
            ac[j] = c;
        }

        String s = new String(ac);
        return s.intern();
    }

    private static char rotate(int i) {
        switch (i % 5) {
            case 0: // '\0'
                return '\030';

            case 1: // '\001'
                return 'U';

            case 2: // '\002'
                return 'K';

            case 3: // '\003'
                return '\022';

            case 4: // '\004'
                return 'J';
        }
        return '\0';
    }
}
