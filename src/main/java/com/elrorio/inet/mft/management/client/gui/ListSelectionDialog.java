package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

public final class ListSelectionDialog extends StandardDialog
{

    private static final String title;
    private static final Dimension size;
    private final JList list;
    private static final String listLabel = decodeString(stringToChars(""));


    public ListSelectionDialog(EventContext context, String[] data)
    {
        super(null, new StringResource(context, title).toString(), new JPanel(new BorderLayout()), context);
        list = new JList(data);
        list.setSelectionMode(0);
        list.setSelectedIndex(0);
        list.addMouseListener(new DoubleClickAdapter(this));
        JScrollPane scrollPane = new JScrollPane(list);
        getContent().add(scrollPane, listLabel);
        packed = false;
        setSize(size);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    }

    public String getSelectedItem()
    {
        return "" + list.getSelectedValue().toString() + "";
    }

    static void okAction( ListSelectionDialog owner )
    {
        owner.onOKAction();
    }

    // Decodes an obfuscated string constant.
    private static char[] stringToChars(String o)
    {
        char[] string = o.toCharArray();
        if( string.length < 2 ) string[0] ^= 68;
        return string;
    }

    private static String decodeString(char[] string)
    {
        char[] chars = string;
        int l = string.length;
        for(int i = 0; i < l; i++)
        {
            char _char = chars[i];
            int key;
            switch( i % 5 )
            {
                case 0:
                    key = 30;
                    break;
                case 1:
                    key = 116;
                    break;
                case 2:
                    key = 112;
                    break;
                case 3:
                    key = 69;
                    break;
                case 4:
                    key = 68;
                    break;
                default:
                    key = 68;
            }
            chars[i] = (char) (_char ^ key);
        }
        return new String(chars).intern();
    }

    static
    {
        title = decodeString(stringToChars(""));
        size = new Dimension(400, 270);
    }
}
