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

public final class BooleanFieldPanel extends PropertyPanel {

    private final JRadioButton trueRadio;
    private final JRadioButton falseRadio;

    private static final String trueKey = fromXorChars(toXorChars(""));
    private static final String falseKey = fromXorChars(toXorChars(""));

    public BooleanFieldPanel(EventContext context, PropertyDescriptor property) {
        super(context, property);

        trueRadio = new JRadioButton(new StringResource(context, trueKey).toString());
        falseRadio = new JRadioButton(new StringResource(context, falseKey).toString());

        ButtonGroup group = new ButtonGroup();
        group.add(trueRadio);
        group.add(falseRadio);

        refresh();

        add(label, new GBC().setGridX(0).setGridY(0).setGridWidth(2).setAnchor(GridBagConstraints.WEST).setInsets(0, 0, 0, 0).setFill(GridBagConstraints.HORIZONTAL).setWeightX(1));
        rowIndex++;

        add(trueRadio, new GBC().setGridX(0).setGridY(1).setInsets(5, 0, 0, 0).setAnchor(GridBagConstraints.WEST));
        add(falseRadio, new GBC().setGridX(1).setGridY(1).setInsets(5, 5, 0, 0).setAnchor(GridBagConstraints.WEST));

        if (EventBoundComponent.instanceCount != 0) {
            ++AbstractEvent.instanceCount;
        }
    }

    @Override
    public String getValue() {
        return (trueRadio.isSelected() ? Boolean.TRUE : Boolean.FALSE).toString();
    }

    @Override
    public void setValue(String value) {
        Boolean isTrue = Boolean.valueOf(value);
        trueRadio.setSelected(isTrue);
        falseRadio.setSelected(!isTrue);
    }

    @Override
    public void refresh() {
        BooleanField field = (BooleanField) property.getFieldType();
        trueRadio.setSelected(field.getDefaultValue());
        falseRadio.setSelected(!field.getDefaultValue());
    }

    @Override
    public void setEnabled(boolean enabled) {
        trueRadio.setEnabled(enabled);
        falseRadio.setEnabled(enabled);
    }

    private static char[] toXorChars(String string) {
      char[] buf = string.toCharArray();
      if (buf.length < 2) buf[0] ^= 0x4d;
      return buf;
    }

    private static String fromXorChars(char[] buf) {
      for (int i = 0, len = buf.length; i < len; i++) {
        int key = 0x4d;
        switch (i % 5) {
          case 0: key = 5; break;
          case 1: key = 47; break;
          case 2: key = 124; break;
          case 3: key = 121; break;
          case 4: key = 77; break;
        }
        buf[i] = (char) (buf[i] ^ key);
      }
      return new String(buf).intern();
    }

}
