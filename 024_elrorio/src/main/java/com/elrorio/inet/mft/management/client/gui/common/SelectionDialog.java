package com.elrorio.inet.mft.management.client.gui.common;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

public final class SelectionDialog extends StandardDialog {
    private final JList list;
    private static final Dimension size;
    private static final String titleKey;
    private static final String constraint;

    static {
        titleKey = decode(toChars(""));
        size = new Dimension(400, 270);
        constraint = decode(toChars(""));
    }

    public SelectionDialog(EventContext evtCtx, String[] values) {
        super(Registry.getFrame(), new StringResource(evtCtx, titleKey).toString(), new JPanel(new BorderLayout()), evtCtx);
        list = new JList(values);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setSelectedIndex(0);
        list.addMouseListener(new SelectionMouseListener(this));
        getContent().add(new JScrollPane(list), constraint);
        packed = false;
        setSize(size);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    }

    public String getSelection() {
        return "" + list.getSelectedValue().toString() + "";
    }

    // Single-character strings get an extra XOR before decoding.
    private static char[] toChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'x';
        }
        return chars;
    }

    // XOR-decodes an obfuscated string constant.
    private static String decode(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            chars[i] ^= "+.\n%x".charAt(i % 5);
        }
        return new String(chars).intern();
    }
}
