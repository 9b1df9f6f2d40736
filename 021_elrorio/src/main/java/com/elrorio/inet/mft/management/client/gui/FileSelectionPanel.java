package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.StandardPanel;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.SimpleFileFilter;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.VerificationException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

class FileSelectionPanel extends ContextPanel2 {

    private static final String infoTitleKey;

    private static final String infoMessageKey;

    private static final String labelKey;

    private static final String buttonKey = decode(toChars(""));

    private static final String emptyMessageKey;

    private static final String errorTitleKey = decode(toChars(""));

    private static final String dialogTitleKey;

    private static final String[] fileFilters;

    private static final String filterDescriptionKey;

    private final JLabel label = new MarkedLabel();

    private final JTextField pathField = new JTextField(20);

    private final JButton browseButton = new JButton(
            new BrowseFileAction(
                    new StringResource(context, buttonKey).toString(),
                    (char) 0, createFileChooser(), pathField
            )
    );

    static {
        infoTitleKey = decode(toChars(""));
        emptyMessageKey = decode(toChars(""));
        labelKey = decode(toChars(""));
        dialogTitleKey = decode(toChars(""));
        filterDescriptionKey = decode(toChars(""));
        infoMessageKey = decode(toChars(""));
        fileFilters = new String[]{decode(toChars(""))};
    }


    public FileSelectionPanel(EventContext context) {
        super(context, new StandardPanel());

        loadLabels();
        layoutFields();
    }

    public String getPath() {
        return pathField.getText();
    }


    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(pathField, emptyMessageKey);
            return true;
        } catch (VerificationException e) {
            new Notification(context, errorTitleKey, e.getMessage()).show();
            e.getComponent().requestFocus();

            return false;
        }
    }


    private JFileChooser createFileChooser() {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(new StringResource(context, dialogTitleKey).toString());
        chooser.setFileFilter(
                new SimpleFileFilter(
                        new StringResource(context, filterDescriptionKey).toString(), fileFilters
                )
        );

        return chooser;
    }


    private void loadLabels() {
        label.setText(new StringResource(context, labelKey).toString());
        header.setHeader(new StringResource(context, infoTitleKey).toString(), new StringResource(context, infoMessageKey).toString());
    }


    private void layoutFields() {
        StandardPanel panel = (StandardPanel) this.contentPanel;
        panel.addTextField(label, pathField, browseButton);
        panel.finish();
    }


    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x18;
        }
        return chars;
    }

    // Reverses the XOR masking of the stored strings.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 71;
                    break;
                case 2:
                    key = 53;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 24;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
