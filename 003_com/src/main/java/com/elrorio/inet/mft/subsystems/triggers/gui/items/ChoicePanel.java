package com.elrorio.inet.mft.subsystems.triggers.gui.items;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.ChoiceField;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ChoicePanel implements PropertyPanel {

    private final PropertyDescriptor descriptor;
    private final ChoiceField field;
    private final String registryKey;
    private final Resources resources;
    private final JPanel panel;
    private final JLabel nameLabel;
    private final JCheckBox optionBox;
    private final JComboBox valueBox;

    public ChoicePanel(PropertyDescriptor descriptor, String registryKey) {
        boolean assertionsEnabled = PropertyPanelFactory.CreationException.flag;

        Assert.notNull(descriptor);

        this.descriptor = descriptor;
        this.field = (ChoiceField) descriptor.getFieldType();
        this.registryKey = registryKey;
        this.resources = new Resources(strings[5]);

        this.panel = new JPanel();
        this.nameLabel = new JLabel();
        this.optionBox = new JCheckBox();
        this.valueBox = new JComboBox(field.getVariants());

        init();
        if (AbstractEvent.eventFlag) {
            PropertyPanelFactory.CreationException.flag = !assertionsEnabled;
        }
    }

    public JComponent asComponent() {
        return panel;
    }

    public String getValue() {
        Object selected = (!field.isOptional() || optionBox.isSelected())
                ? valueBox.getSelectedItem()
                : null;

        return (selected != null) ? selected.toString() : "";
    }

    public void setValue(String value) {
        if (StringTools.isValidString(value)) {
            valueBox.setSelectedItem(value);
            optionBox.setSelected(true);
            if (!PropertyPanelFactory.CreationException.flag) {
                return;
            }
        }

        reset();
    }

    public void reset() {
        optionBox.setSelected(false);

        initValues();
        initEnabled();

        if (valueBox.getItemCount() > 0) {
            valueBox.setSelectedIndex(0);
        }
    }

    private void initValues() {
        boolean assertionsEnabled = PropertyPanelFactory.CreationException.flag;

        if (registryKey == null) {
            return;
        }

        String[] resources = (String[]) Registry.get(registryKey);
        if (resources == null) {
            return;
        }

        valueBox.removeAllItems();
        for (String resource : resources) {
            valueBox.addItem(resource);
            if (assertionsEnabled) {
                break;
            }
        }
    }

    public String getName() {
        return descriptor.getPropertyName();
    }

    public boolean validate() {
        return true;
    }

    private void init() {
        initEnabled();
        if (field.isOptional()) {
            Enabler.bind(optionBox, valueBox);
        }

        panel.setLayout(new MigLayout(strings[0], strings[2], strings[4]));
        panel.add(field.isOptional() ? optionBox : nameLabel, strings[1]);
        panel.add(valueBox,  strings[3]);

        initI18n();
    }

    private void initEnabled() {
        boolean available = valueBox.getItemCount() > 0;
        nameLabel.setEnabled(available);
        optionBox.setEnabled(available);
        valueBox.setEnabled(available && (!field.isOptional() || optionBox.isSelected()));
    }

    private void initI18n() {
        nameLabel.setText(resources.getString(strings[6], descriptor.getReadablePropertyName()));
        optionBox.setText(resources.getString(strings[6], descriptor.getReadablePropertyName()));
    }
    private static final String[] strings = new String[]{   decode(prepare("")),
decode(prepare("")),
decode(prepare("")),
decode(prepare("")),
decode(prepare("")),
decode(prepare("")),
decode(prepare(""))};

    private static char[] prepare(String string) {
        char[] chars = string.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 5;
        }
        return chars;
    }

    private static String decode(char[] array) {
        for (int index = 0, length; index < (length = array.length); ++index) {
            char c = array[index];

            switch (index % 5) {
                case 0:
                    c ^= 45;
                    break;
                case 1:
                    c ^= 57;
                    break;
                case 2:
                    c ^= 24;
                    break;
                case 3:
                    c ^= 11;
                    break;
                default:
                    c ^= 5;
                    break;
            }

            array[index] = c;
        }
        return new String(array).intern();
    }
}
