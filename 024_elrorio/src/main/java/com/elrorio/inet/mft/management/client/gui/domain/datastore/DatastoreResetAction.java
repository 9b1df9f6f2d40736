package com.elrorio.inet.mft.management.client.gui.domain.datastore;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

class DatastoreResetAction extends ContextAction {

    private final DatastorePanel panel;

    private static final String[] strings = {
            decode(decodeChars("")), //0
            decode(decodeChars(""))}; //1

    public DatastoreResetAction(EventContext context, DatastorePanel panel) {
        super(context, strings[1], strings[0]);
        Assert.notNull(panel);
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        panel.restoreDescriptor();
    }

    private static char[] decodeChars(String data) {
        char[] value = data.toCharArray();
        if (value.length < 2) value[0] ^= 3;
        return value;
    }

    private static String decode(char[] value) {
        for (int i = 0, length = value.length; length > i; i++) value[i] ^= i % 5 == 0 ? 0x5a : i % 5 == 1 ? 0x4b : i % 5 == 2 ? 0x25 : i % 5 == 3 ? 0x4a : 0x3;
        return new String(value).intern();
    }
}
