package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.GBC;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.FileField;

import java.awt.GridBagConstraints;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

public final class FileFieldEditor extends PropertyEditorPanel {

    private static final int fieldColumns = 20;

    private static final String buttonTextKey = decodeString(toXorChars(""));
    private static final String buttonMnemonicKey = decodeString(toXorChars(""));
    private static final String chooserTitleKey = decodeString(toXorChars(""));

    private final JTextField pathField;

    public FileFieldEditor(EventContext context, PropertyDescriptor propertyDescriptor) {
        super(context, propertyDescriptor);
        pathField = new JTextField(fieldColumns);
        refresh();

        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(new StringResource(eventContext, chooserTitleKey).toString());
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        JButton button = new JButton(new FileBrowseAction(new StringResource(eventContext, buttonTextKey).toString(),
                new StringResource(eventContext, buttonMnemonicKey).toString().charAt(0), chooser, pathField));

        addLabel(label);
        add(pathField, new GBC().setGridX(0).setGridY(1).setWeightX(1.0).setInsets(5, 0, 0, 0).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.WEST));
        add(button, new GBC().setGridX(1).setGridY(1).setInsets(5, 5, 0, 0).setAnchor(GridBagConstraints.WEST));
    }

    @Override
    public String getValue() {
        return pathField.getText();
    }

    @Override
    public void setValue(String value) {
        pathField.setText(value);
    }

    @Override
    public void refresh() {
        FileField field = (FileField) property.getFieldType();
        pathField.setText(field.getDefaultValue());
    }

    private static char[] toXorChars(String str) {
        char[] line = str.toCharArray();
        if (line.length < 2) line[0] ^= 0x71;
        return line;
    }

    private static String decodeString(char[] string) {
        for (int count = (string.length); count > 0; --count)
            string[count-1] ^=
                    (count - 1) % 5 ==  4 ? 0x71  :
                            (count - 1) % 5 ==  3 ? 0x5c  :
                                    (count - 1) % 5 ==  2 ? 0x34  :
                                            (count - 1) % 5 ==  1 ? 0x6f  :
                                                    0x37;
        return new String(string).intern();
    }
}
