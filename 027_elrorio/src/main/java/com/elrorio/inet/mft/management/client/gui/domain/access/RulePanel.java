package com.elrorio.inet.mft.management.client.gui.domain.access;

import com.elrorio.inet.mft.management.client.gui.common.WizardStepPanel;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.event.AbstractEvent;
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

/**
 * Rule panel implementation which provides defining an appropriate IP access rule
 */
final class RulePanel extends WizardStepPanel {

    private static final String addressErrorMessage;

    private static final String addressErrorTitle;

    private static final String addressLabel;

    private static final int columns = 15;

    private static final String deniedLabel;

    private static final String dialogTitle;

    private final JTextField addressField;

    private final JRadioButton allowedButton;

    private static final String allowedLabel;

    private final JRadioButton deniedButton;

    private final JTextField reasonField;

    private static final String reasonLabel;

    private static final String windowTitle;

    /**
     * Creates rule panel with no initial IP access rule.
     *
     * @param context event context.
     */
    public RulePanel(EventContext context) {
        super(context, new GridBagPanel());
        final int v = AccessRulesController.updateFlag;
        GridBagPanel gbagPanel = (GridBagPanel) contentPanel;
        addressField = new JTextField(columns);
        gbagPanel.addLine(new MarkedLabel(new StringResource(this.context, addressLabel).toString()), addressField);
        reasonField = new JTextField(columns);
        gbagPanel.addLine(new JLabel(new StringResource(this.context, reasonLabel).toString()), reasonField);
        ButtonGroup g = new ButtonGroup();
        allowedButton = new JRadioButton(new StringResource(this.context, allowedLabel).toString());
        gbagPanel.addLine(allowedButton);
        g.add(allowedButton);
        allowedButton.setSelected(true);
        deniedButton = new JRadioButton(new StringResource(this.context, deniedLabel).toString());
        gbagPanel.addLine(deniedButton);
        g.add(deniedButton);
        infoPanel.setInfo(toString(), getDialogTitle());
        if (v != 0) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
    }

    /**
     * @inheritDoc
     */
    public String getDialogTitle() {
        return new StringResource(context, dialogTitle).toString();
    }

    /**
     * Builds an IP access rule pointed by panel fields.
     *
     * @return IP access rule.
     */
    public IPAccessRule buildRule() {
        String a = addressField.getText();
        String r = reasonField.getText();
        boolean d = allowedButton.isSelected();
        return new IPAccessRule(a, r, d);
    }

    /**
     * Sets the specified rule by panel field defaults.
     *
     * @param rule IP access rule.
     */
    public void setRule(IPAccessRule rule) {
        addressField.setText(rule.getAddressMask());
        reasonField.setText(rule.getReason());
        allowedButton.setSelected(rule.isAllowed());
        deniedButton.setSelected(!rule.isAllowed());
    }

    /**
     * @inheritDoc
     */
    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(addressField, addressErrorMessage);
            return true;
        } catch (VerificationException e) {
            new Notification(context, addressErrorTitle, e.getMessage()).show();
            e.getComponent().requestFocus();
            return false;
        }
    }

    /**
     * Returns string representation of this panel.
     *
     * @return string representation of this panel.
     */
    @Override
    public String toString() {
        return new StringResource(context, windowTitle).toString();
    }

    // Decodes obfuscated string constants.
    private static char[] toXorChars(String str) {
        char[] ca = str.toCharArray();
        for (int i = 0; i < 1; ++i) {
            if (ca.length < 2) {
                ca[i] = (char) (ca[i] ^ 33);
            }
        }
        return ca;
    }

    private static String xorDecode(char[] ca) {
        for (int i = 0, length = ca.length; i < length; ++i) {
            ca[i] = (char) (ca[i] ^ ((i % 5) == 0 ?
                    25 : (i % 5) == 1 ?
                    81 : (i % 5) == 2 ? 9 : (i % 5) == 3 ? 101 : 33));
        }
        return new String(ca).intern();
    }

    static {
        addressErrorMessage = xorDecode(toXorChars(""));
        addressErrorTitle = xorDecode(toXorChars(""));
        addressLabel = xorDecode(toXorChars(""));
        dialogTitle = xorDecode(toXorChars(""));
        reasonLabel = xorDecode(toXorChars(""));
        allowedLabel = xorDecode(toXorChars(""));
        deniedLabel = xorDecode(toXorChars(""));
        windowTitle = xorDecode(toXorChars(""));
    }

}
