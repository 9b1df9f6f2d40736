package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.GBC;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;

import java.awt.GridBagConstraints;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public final class BooleanFieldPanel extends PropertyEditorPanel {

    private static final String TRUE_LABEL;
    private static final String FALSE_LABEL = decodeString(toXorChars(""));

    private final JRadioButton trueButton = new JRadioButton(new StringResource(context, TRUE_LABEL).toString());
    private final JRadioButton falseButton = new JRadioButton(new StringResource(context, FALSE_LABEL).toString());

    public BooleanFieldPanel(EventContext context, PropertyDescriptor property) {
        super(context, property);

        int swap = AbstractContextHandler.counter;

        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(trueButton);
        buttonGroup.add(falseButton);

        refresh();

        add(label, new GBC().setGridX(0).setGridY(0).setGridWidth(2).setAnchor(GridBagConstraints.WEST).setInsets(0, 0, 0, 0).setFill(GridBagConstraints.HORIZONTAL).setWeightX(1));
        rowIndex++;
        add(trueButton, new GBC().setGridX(0).setGridY(1).setInsets(5, 0, 0, 0).setAnchor(GridBagConstraints.WEST));
        add(falseButton, new GBC().setGridX(1).setGridY(1).setInsets(5, 5, 0, 0).setAnchor(GridBagConstraints.WEST));

        if (swap != 0) {
            AbstractEvent.swapPending = !AbstractEvent.swapPending;
        }
    }

    @Override
    public String getValue() {
        return (trueButton.isSelected() ? Boolean.TRUE : Boolean.FALSE).toString();
    }

    @Override
    public void setValue(String value) {
        Boolean boolValue = Boolean.valueOf(value);
        trueButton.setSelected(boolValue);
        falseButton.setSelected(!boolValue);
    }

    @Override
    public void refresh() {
        BooleanField field = (BooleanField) property.getFieldType();
        trueButton.setSelected(field.getDefaultValue());
        falseButton.setSelected(!field.getDefaultValue());
    }

    @Override
    public void setEnabled(boolean enabled) {
        trueButton.setEnabled(enabled);
        falseButton.setEnabled(enabled);
    }

    /**
     * Converts the source to characters, xoring the first one when the source is shorter than two characters.
     *
     * @param source the encoded string.
     * @return the characters.
     */
    private static char[] toXorChars(String source) {
        char[] chars = source.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 25) ;
        }
        return chars;
    }

    /**
     * Decodes the buffer in place with a five-value xor key.
     *
     * @param buffer the encoded characters.
     * @return the decoded, interned string.
     */
    private static String decodeString(char[] buffer) {
        for (int i = 0, len = buffer.length; i < len; ++i) {
            buffer[i] = (char) (buffer[i] ^ (i % 5 == 0 ? 87 : (
                    i % 5 == 1 ? 11 : (
                    i % 5 == 2 ? 35 : (
                    i % 5 == 3 ? 121 : 25)))));
        }
        return new String(buffer).intern();
    }

    static {
        TRUE_LABEL =  decodeString(toXorChars(""));
    }
}
