package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.util.Localizer;
import com.elrorio.util.gui.elements.ItemList;
import com.elrorio.util.gui.tools.DialogLayoutTools;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

class StringListPanel {

    private final Localizer labels = new Localizer( strings[0] );

    private final JPanel panel = new JPanel();

    private final ItemList<String> list = new ItemList<String>();

    /**
     * Constructs <code>StringListPanel</code> instance.
     */
    public StringListPanel() {
        init();
    }

    /**
     * Returns component for the panel.
     *
     * @return component for the panel.
     */
    public JComponent getComponent() {
        return panel;
    }

    /**
     * Sets list contents to the passed strings.
     *
     * @param items items to add to the list.
     */
    public void setItems( String... items ) {
        list.setItems( items, true );
    }

    /**
     * Returns list contents.
     *
     * @return list contents.
     */
    public String[] getItems() {
        return list.getItems();
    }

    /**
     * Removes the strings from the list.
     *
     * @param items items to remove from the list.
     */
    public void removeItems( String... items ) {
        list.removeItems( items );
    }

    private void init() {
        buildLayout();
        bindHandlers();
    }

    private void buildLayout() {
        panel.setLayout( new BorderLayout( 12, 12 ) );
        panel.add( createScrollPanel(), strings[1] );
        panel.setBorder( DialogLayoutTools.createBorder() );
    }

    private void bindHandlers() {
        new ItemListHandler( list, null );
    }

    private JPanel createScrollPanel() {
        JPanel result = new JPanel( new BorderLayout() );
        result.add( new JScrollPane( list.getComponent() ) );
        return result;
    }

    private static final String[] strings;

    // Decodes the XOR-encoded string table.
    static {
        String[] decoded = new String[2];
        String[] target = decoded;
        int slot = 0;
        String encoded = "";
        int next = -1;
        outer:
        while (true) {
            int current = next;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            int remaining = length;
            char[] buffer = chars;
            int phase;
            if (length <= 1) {
                phase = 0;
            } else {
                phase = 1;
            }
            while (true) {
                if (phase == 0) {
                    char[] work = buffer;
                    int index = position;
                    while (true) {
                        char value = work[index];
                        int key;
                        switch (position % 5) {
                            case 0:
                                key = 84;
                                break;
                            case 1:
                                key = 78;
                                break;
                            case 2:
                                key = 124;
                                break;
                            case 3:
                                key = 50;
                                break;
                            default:
                                key = 88;
                                break;
                        }
                        work[index] = (char) (value ^ key);
                        position++;
                        if (remaining != 0) {
                            break;
                        }
                        work = buffer;
                        index = remaining;
                    }
                    phase = 1;
                    continue;
                }
                if (remaining <= position) {
                    String text = new String(buffer).intern();
                    switch (current) {
                        case 0:
                            target[slot] = text;
                            strings = decoded;
                            break outer;
                        default:
                            target[slot] = text;
                            target = decoded;
                            slot = 1;
                            encoded = "";
                            next = 0;
                            continue outer;
                    }
                }
                phase = 0;
            }
        }
    }
}
