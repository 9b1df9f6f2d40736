package com.elrorio.inet.mft.subsystems.triggers.gui.items;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.DirectoryField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * {@link PropertyPanel} for a {@link DirectoryField}
 */
public class DirectoryPanel implements PropertyPanel {

    private final PropertyDescriptor descriptor;
    private final Resources resources;
    private final JPanel panel;
    private final JLabel nameLabel;
    private final JTextField valueField;
    private final JButton browseButton;
    private final JFileChooser chooser;


    public DirectoryPanel(PropertyDescriptor descriptor) {
        Assert.notNull(descriptor);

        this.descriptor  = descriptor;
        this.resources   = new Resources(strings[7]);

        this.panel       = new JPanel();
        this.nameLabel   = new JLabel();
        this.valueField  = new JTextField();
        this.browseButton = new JButton();
        this.chooser     = new JFileChooser();

        init();
    }

    public JComponent asComponent() {
        return panel;
    }

    public String getValue() {
        return valueField.getText();
    }

    public void setValue(String value) {
        valueField.setText(value);
    }

    public void reset() {
        DirectoryField field = (DirectoryField) descriptor.getFieldType();
        valueField.setText(field.getDefaultValue());
    }

    public String getName() {
        return descriptor.getPropertyName();
    }

    public boolean validate() {
        return !descriptor.isRequired() || (getValue().length() > 0);
    }

    public void browseButtonActionPerformed() {
        if (chooser.showOpenDialog(panel) == JFileChooser.APPROVE_OPTION) {
            valueField.setText(chooser.getSelectedFile().getAbsolutePath());
        }
    }

    private void init() {
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        initListeners();

        panel.setLayout(new MigLayout(strings[0], strings[3], strings[2]));
        panel.add(nameLabel,    strings[1]);
        panel.add(valueField,   strings[4]);
        panel.add(browseButton);

        initI18n();
    }

    private void initListeners() {
        browseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                browseButtonActionPerformed();
            }
        });
    }

    private void initI18n() {
        nameLabel.setText(resources.getString(getNameKey(), descriptor.getReadablePropertyName()));
        browseButton.setText(resources.getString(strings[8]));
        chooser.setDialogTitle(resources.getString(strings[10]));
        chooser.setApproveButtonText(resources.getString(strings[9]));
    }

    private String getNameKey() {
        return descriptor.isRequired() ? strings[6] : strings[5];
    }
    private static final String[] strings = new String[]{   decode(prepare("")),
decode(prepare("")),
decode(prepare("")),
decode(prepare("")),
decode(prepare("")),
decode(prepare("")),
decode(prepare("")),
decode(prepare("")),
decode(prepare("")),
decode(prepare("")),
decode(prepare(""))};

    private static char[] prepare(String string) {
        char[] chars = string.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 9;
        }
        return chars;
    }

    private static String decode(char[] array) {
        for (int index = 0, length; index < (length = array.length); ++index) {
            char c = array[index];

            switch (index % 5) {
                case 0:
                    c ^= 33;
                    break;
                case 1:
                    c ^= 20;
                    break;
                case 2:
                    c ^= 123;
                    break;
                case 3:
                    c ^= 65;
                    break;
                default:
                    c ^= 9;
                    break;
            }

            array[index] = c;
        }
        return new String(array).intern();
    }
}
