package com.elrorio.inet.mft.management.client.gui.keymanager.server;

import com.elrorio.inet.mft.management.client.gui.common.WizardStepPanel;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.GridBagPanel;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.VerificationException;
import com.elrorio.util.gui.tools.WizardPanel;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

final class KeyGenerationPanel extends WizardStepPanel implements WizardPanel {
    public static final String panelTitle = decode(toChars(""));
    public static final String panelDescription = decode(toChars(""));
    private static final String nameLabelText = decode(toChars(""));
    private static final String algorithmLabelText = decode(toChars(""));
    private static final String keySizeLabelText = decode(toChars(""));
    private static final String errorTitle = decode(toChars(""));
    private static final String nameRequiredMessage = decode(toChars(""));

    private static final String[] algorithms = new String[] {
        decode(toChars("")),
        decode(toChars(""))
    };

    private static final Integer[] keySizes = new Integer[] {
        new Integer(1024),
        new Integer(2048)
    };

    private static final int nameColumns = 15;

    private final JTextField nameField;
    private final JComboBox algorithmCombo;
    private final JComboBox keySizeCombo;


    public KeyGenerationPanel(EventContext context) {
        super(context, new GridBagPanel());
        GridBagPanel contentPanel = (GridBagPanel)this.contentPanel;

        nameField = new JTextField(nameColumns);
        contentPanel.addLine(
            new MarkedLabel((new StringResource(this.context, nameLabelText)).toString()),
            nameField);

        algorithmCombo = new JComboBox(algorithms);
        contentPanel.addLine(
            new JLabel((new StringResource(this.context, algorithmLabelText)).toString()),
            algorithmCombo);

        keySizeCombo = new JComboBox(keySizes);
        contentPanel.addLine(
            new JLabel((new StringResource(this.context, keySizeLabelText)).toString()),
            keySizeCombo);

        headerPanel.setHeader(
            toString(),
            (new StringResource(this.context, panelDescription)).toString());
    }

    public String getKeyName() {
        return nameField.getText();
    }

    public String getAlgorithm() {
        return (String)algorithmCombo.getSelectedItem();
    }

    public int getKeySize() {
        return ((Integer)keySizeCombo.getSelectedItem()).intValue();
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(nameField, nameRequiredMessage);
            return true;
        }
        catch (VerificationException ex) {
            (new Notification(context, errorTitle, ex.getMessage())).show();
            ex.getComponent().requestFocus();
        }
        return false;
    }

    @Override
    public String toString() {
        return (new StringResource(context, panelTitle)).toString();
    }

    // Masks a single-character string before it is passed to decode.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x32;
        }
        return chars;
    }

    // XORs every character with a five-character repeating key.
    private static String decode(char[] chars) {
        for (int i = 0, l = chars.length; i < l; ++i) chars[i] ^= "9m,\u001E2".charAt(i % 5);
        return new String(chars).intern();
    }
}
