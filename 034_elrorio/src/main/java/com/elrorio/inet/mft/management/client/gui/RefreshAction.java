package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RefreshAction extends AbstractAction {

    public RefreshAction(EventContext context, DataLoadPanel dataLoadPanel) {
        super(new StringResource(context, label).toString());
        Assert.notNull(dataLoadPanel);
        owner = dataLoadPanel;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        DataLoadPanel.loadData(owner, DataLoadPanel.getData(owner));
    }

    private final DataLoadPanel owner;
    private static final String label = decode("");

    private static String decode(String s) {
        char[] chars = s.toCharArray();
        if (2 > chars.length) {
            chars[0] = (char) (chars[0] ^ 94);
        }
        char[] chars1 = chars;
        int length = chars1.length;
        for (int length2 = length, i = 0; length2 > i; i++) {
            chars1[i] ^= ((i % 5 == 0)
                    ? 123 : ((i % 5 == 1)
                    ? 114 : ((i % 5 == 2)
                    ? 81 : ((i % 5 == 3)
                    ? 19 : 94))));
        }
        return (new String(chars1)).intern();
    }
}
