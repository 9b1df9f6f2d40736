package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.windows.StandardDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.IOException;
import java.net.URL;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

final class HtmlPageDialog extends StandardDialog {

    private static int width = 720;
    private static int height = 590;

    private final Action closeAction;

    private static final String title = decodeString(stringToChars(""));

    public HtmlPageDialog(EventContext context, URL page) throws IOException {
        super(null,
                new StringResource(context, title).toString(),
                new JPanel(new BorderLayout()),
                context);

        final JEditorPane editorPane = new JEditorPane();
        editorPane.setEditable(false);
        editorPane.setPage(page);

        closeAction = new PrintAction(this.context, editorPane);
        JScrollPane pane = new JScrollPane(editorPane);
        pane.setPreferredSize(new Dimension(width, height));
        content.add(pane);
        setResizable(true);
    }

    @Override
    protected JPanel createButtonBar() {
        JPanel buttonBar = UITools.createButtonsPanel(
                new JButton[]{new JButton(okAction),
                new JButton(closeAction)}, 2);
        buttonBar.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        return buttonBar;
    }

    private static char[] stringToChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2)
            ac[0] ^= 0x21;
        return ac;
    }

    private static String decodeString(char ac[]) {
        for (int i = 0, j = ac.length; i < j; i++)
            switch (i % 5) {
                case 0:
                    ac[i] ^= 0x28;
                    break;

                case 1:
                    ac[i] ^= 0x43;
                    break;

                case 2:
                    ac[i] ^= 0x75;
                    break;

                case 3:
                    ac[i] ^= 0x66;
                    break;

                default:
                    ac[i] ^= 0x21;
                    break;
            }

        return (new String(ac)).intern();
    }

}
