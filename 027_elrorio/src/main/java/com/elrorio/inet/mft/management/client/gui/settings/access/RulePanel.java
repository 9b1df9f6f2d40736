package com.elrorio.inet.mft.management.client.gui.settings.access;

import com.elrorio.inet.mft.management.client.gui.common.WizardStepPanel;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.GridBagPanel;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.VerificationException;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

final class RulePanel extends WizardStepPanel {

    private static final String panelTitle = decode(toXorChars(""));

    private static final String panelHeading = decode(toXorChars(""));

    private static final String addressLabel = decode(toXorChars(""));

    private static final String reasonLabel = decode(toXorChars(""));

    private static final String allowLabel = decode(toXorChars(""));

    private static final String denyLabel = decode(toXorChars(""));

    private static final String emptyAddressMessage = decode(toXorChars(""));

    private static final String errorTitle = decode(toXorChars(""));

    private final JTextField addressField;

    private final JTextField reasonField;

    private final JRadioButton allowButton;

    private final JRadioButton denyButton;

    private static final int fieldColumns = 15;

    public RulePanel(EventContext context) {
        super(context, new GridBagPanel());
        GridBagPanel contentPanel = (GridBagPanel) this.contentPanel;
        addressField = new JTextField(fieldColumns);
        contentPanel.addLine(new MarkedLabel(new StringResource(this.context, addressLabel).toString()), addressField);
        reasonField = new JTextField(fieldColumns);
        contentPanel.addLine(new JLabel(new StringResource(this.context, reasonLabel).toString()), reasonField);
        ButtonGroup group = new ButtonGroup();
        allowButton = new JRadioButton(new StringResource(this.context, allowLabel).toString());
        contentPanel.addLine(allowButton);
        group.add(allowButton);
        allowButton.setSelected(true);
        denyButton = new JRadioButton(new StringResource(this.context, denyLabel).toString());
        contentPanel.addLine(denyButton);
        group.add(denyButton);
        header.update(toString(), getHeading());
    }


    public String getHeading() {
        return new StringResource(context, panelHeading).toString();
    }

    public IPAccessRule getRule() {
        String address = addressField.getText();
        String reason = reasonField.getText();
        boolean allow = allowButton.isSelected();
        return new IPAccessRule(address, reason, allow);
    }

    public void setRule(IPAccessRule rule) {
        addressField.setText(rule.getAddressMask());
        reasonField.setText(rule.getReason());
            allowButton.setSelected(rule.isAllowed());
            denyButton.setSelected(!rule.isAllowed());
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(addressField, emptyAddressMessage);
            return true;
        } catch (VerificationException e) {
            Notification error = new Notification(context, errorTitle, e.getMessage());
            error.show();
            e.getComponent().requestFocus();
            return false;
        }
    }

        @Override
        public String toString() {
            return new StringResource(context, panelTitle).toString();
        }
        
    private static char[] toXorChars(String value) {
        final char[] array = value.toCharArray();
        if (array.length < 2) {
            array[0] = (char) (array[0] ^ 122);
        }
        return array;
    }

    // Reverses the XOR obfuscation of a string constant.
    private static String decode(char[] array) {
        for (int i = 0, n = array.length; i < n; i++) {
            int xor;
            switch (i % 5) {
                case 0:
                    xor = 64;
                    break;
                case 1:
                    xor = 5;
                    break;
                case 2:
                    xor = 65;
                    break;
                case 3:
                    xor = 34;
                    break;
                default:
                    xor = 122;
            }
            array[i] = (char) (array[i] ^ xor);
        }
        return new String(array).intern();
    }

}
