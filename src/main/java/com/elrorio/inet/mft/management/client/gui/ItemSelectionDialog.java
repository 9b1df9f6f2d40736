package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public final class ItemSelectionDialog extends StandardDialog {
    private final JList list;
    private static final Dimension dialogSize;
    private static final char[] keys = {52, 63, 115, 90, 34};
    private static final String encodedTexts = decodeString(encodeChars(""));
    private static final String title;

    public ItemSelectionDialog(EventContext context, String[] items) {
        super(null, new StringResource(context, title).toString(), new JPanel(new BorderLayout()), context);
        list = new JList(items);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setSelectedIndex(0);
        list.addMouseListener(new DoubleClickListener(this));

        getContent().add(new JScrollPane(list), encodedTexts);

        packed = false;
        setSize(dialogSize);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    }

    public String getSelectedText() {
        return "" + list.getSelectedValue().toString() + "";
    }

    static void confirm(ItemSelectionDialog dialog) {
        dialog.onOKAction();
    }

    private static char[] encodeChars(String s) {
        char[] b = s.toCharArray();
        if (b.length < 2) b[0] ^= 34;
        return b;
    }

    private static String decodeString(char[] b) {
        int counter, len = b.length;
        for (counter = 0; counter < len; counter++) {
            b[counter] = (char)(b[counter] ^ keys[counter % 5]);
        }
        return new String(b).intern();
    }

    static {
        title = decodeString(encodeChars(""));

        dialogSize = new Dimension(400, 270);
    }

}
