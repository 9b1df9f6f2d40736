package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.GBC;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.PathField;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

public final class PathFieldPanel extends PropertyEditorPanel {

    private static final String chooserTitle = decodeString(toXorChars(""));
    private static final String browseText = decodeString(toXorChars(""));
    private static final String browseMnemonic = decodeString(toXorChars(""));
    private static final int COLUMNS = 20;

    private final JTextField pathField;

    public PathFieldPanel(EventContext context, PropertyDescriptor property) {
        super(context, property);
        this.pathField = new JTextField(20);
        int count = AbstractContextHandler.counter;
        this.refresh();
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle((new StringResource(context, chooserTitle)).toString());
        fileChooser.setFileSelectionMode(2);
        JButton browseButton = new JButton(new FileBrowseAction((new StringResource(context, browseText)).toString(), (new StringResource(context, browseMnemonic)).toString().charAt(0), fileChooser, this.pathField));
        this.addLabel(this.label);
        this.add(this.pathField, (new GBC()).setGridX(0).setGridY(1).setWeightX(1.0D).setInsets(5, 0, 0, 0).setFill(2).setAnchor(17));
        this.add(browseButton, (new GBC()).setGridX(1).setGridY(1).setInsets(5, 5, 0, 0).setAnchor(17));
        if(AbstractEvent.swapPending) {
            ++count;
            AbstractContextHandler.counter = count;
        }

    }

    @Override
    public String getValue() {
        return this.pathField.getText();
    }

    @Override
    public void setValue(String value) {
        this.pathField.setText(value);
    }

    @Override
    public void refresh() {
        PathField pathField = (PathField)this.property.getFieldType();
        this.pathField.setText(pathField.getDefaultValue());
    }

    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if(chars.length < 2) {
            int first = 0;
            chars[first] = (char)(chars[first] ^ 23);
        }

        return chars;
    }

    // XORs each character with a five-byte repeating key to restore the string constant.
    private static String decodeString(char[] chars) {
        int j = chars.length;
        char[] buffer = chars;
        int index = 0;

        int slot;
        while((slot = j) > index) {
            char[] target = buffer;
            slot = index;
            char current = chars[index];
            byte key;
            switch(index % 5) {
                case 0:
                    key = 98;
                    break;
                case 1:
                    key = 62;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 102;
                    break;
                default:
                    key = 23;
            }

            target[slot] = (char)(current ^ key);
            ++index;
        }

        return (new String(buffer)).intern();
    }
}
