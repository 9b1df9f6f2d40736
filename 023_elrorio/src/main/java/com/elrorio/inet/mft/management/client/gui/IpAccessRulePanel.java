package com.elrorio.inet.mft.management.client.gui;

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

final class IpAccessRulePanel extends ExpressionPanelBase {
    private static final String titleKey          = xorDecode(toXorChars(""));
    private static final String displayText       = xorDecode(toXorChars(""));
    private static final String addressLabelKey   = xorDecode(toXorChars(""));
    private static final String emptyFieldMessage = xorDecode(toXorChars(""));
    private static final String reasonLabelKey    = xorDecode(toXorChars(""));
    private static final String allowLabelKey     = xorDecode(toXorChars(""));
    private static final String denyLabelKey      = xorDecode(toXorChars(""));
    private static final String validationTitle   = xorDecode(toXorChars(""));

    private static final int columns = 15;

    private final JTextField addressField;
    private final JTextField reasonField;
    private final JRadioButton allowRadio;
    private final JRadioButton denyRadio;

    public IpAccessRulePanel(EventContext context) {
        super(context, new GridBagPanel());
        GridBagPanel panel = (GridBagPanel)contentPanel;
        addressField = new JTextField(columns);
        panel.addLine(new MarkedLabel(new StringResource(this.context, addressLabelKey).toString()), addressField);
        reasonField = new JTextField(columns);
        panel.addLine(new JLabel(new StringResource(this.context, reasonLabelKey).toString()), reasonField);
        ButtonGroup buttonGroup = new ButtonGroup();
        allowRadio = new JRadioButton(new StringResource(this.context, allowLabelKey).toString());
        panel.addLine(allowRadio);
        buttonGroup.add(allowRadio);
        allowRadio.setSelected(true);
        denyRadio = new JRadioButton(new StringResource(this.context, denyLabelKey).toString());
        panel.addLine(denyRadio);
        buttonGroup.add(denyRadio);
        infoPanel.setHeader(toString(), getTitle());
    }

    public String getTitle() {
        return new StringResource(this.context, titleKey).toString();
    }

    public IPAccessRule getRule() {
        String address = addressField.getText();
        String reason  = reasonField.getText();
        boolean allow  = allowRadio.isSelected();
        return new IPAccessRule(address, reason, allow);
    }

    public void setRule(IPAccessRule rule) {
        addressField.setText(rule.getAddressMask());
        reasonField.setText(rule.getReason());
        allowRadio.setSelected(rule.isAllowed());
        denyRadio.setSelected(!rule.isAllowed());
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(addressField, emptyFieldMessage);
        } catch (VerificationException e) {
            new Notification(context, validationTitle, e.getMessage()).show();
            e.getComponent().requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return new StringResource(this.context, displayText).toString();
    }

    private static char[] toXorChars(String input) {
        char[] array = input.toCharArray();
        if (array.length < 2) {
            array[0] = (char)(array[0] ^ 'S');
        }
        return array;
    }

    private static String xorDecode(char[] xorChars) {
        char[] array = xorChars;
        int len = xorChars.length;
        for (int i = 0; i < len; ++i) {
            char c = array[i];
            array[i] = (char)(c ^ (i % 5 == 0 ? 'F' : (i % 5 == 1 ? '=' :
                (i % 5 == 2 ? '!' : (i % 5 == 3 ? 'n' : 'S'))))) ;
        }
        return new String(array).intern();
    }
}
