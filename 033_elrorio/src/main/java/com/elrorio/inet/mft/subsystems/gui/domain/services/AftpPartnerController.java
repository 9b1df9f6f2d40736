package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.util.HeaderLabel;
import com.elrorio.util.gui.elements.SelectionList;
import com.elrorio.util.gui.tools.DialogFactory;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

class AftpPartnerController {

    // strings are kept encoded and decoded once when the class is loaded
    private static final String[] STRINGS = {decode(""), decode("")};

    private final HeaderLabel header = new HeaderLabel(STRINGS[0]);
    private final JPanel panel = new JPanel();
    private final SelectionList<String> list = new SelectionList<>();

    public AftpPartnerController() {
        init();
    }

    public JComponent getComponent() {
        return panel;
    }

    public void addItems(String... items) {
        list.add(items, true);
    }

    public String[] getItems() {
        return list.getItems();
    }

    public void removeItems(String... items) {
        list.remove(items);
    }

    private void init() {
        layoutComponents();
        installSpaceKeyAdapter();
    }

    private void layoutComponents() {
        panel.setLayout(new BorderLayout(12, 12));
        panel.add(createListPanel(), STRINGS[1]);
        panel.setBorder(DialogFactory.createBorder());
    }

    private void installSpaceKeyAdapter() {
        new SpaceKeyAdapter(list, null);
    }

    private JPanel createListPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JScrollPane(list.getList()));
        return panel;
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 49;
                    break;
                default:
                    key = 98;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
