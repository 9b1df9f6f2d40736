package com.elrorio.inet.mft.management.client.gui.domain.logging.panels;

import com.elrorio.inet.mft.management.client.gui.common.ServiceDescriptorEditor;
import com.elrorio.inet.mft.management.descriptors.DBLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.VerificationException;

import java.awt.BorderLayout;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

final class DBLogPanel extends JPanel implements ServiceDescriptorEditor {

    private static final String urlLabelText = decodeString(decodeChars(""));
    private static final String usernameLabelText = decodeString(decodeChars(""));
    private static final String passwordLabelText = decodeString(decodeChars(""));
    private static final String confirmLabelText = decodeString(decodeChars(""));
    private static final String errorTitle = decodeString(decodeChars(""));
    private static final String urlRequiredMessage = decodeString(decodeChars(""));
    private static final String usernameRequiredMessage = decodeString(decodeChars(""));
    private static final String passwordMismatchMessage = decodeString(decodeChars(""));

    private static final long MILLIS_PER_MINUTE = 60000L;

    private final EventContext context;
    private final JLabel urlLabel;
    private final JTextField urlField;
    private final JLabel usernameLabel;
    private final JTextField usernameField;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;
    private final JLabel confirmLabel;
    private final JPasswordField confirmField;
    private final JLabel poolSizeLabel;
    private final IntegerSpinner poolSizeSpinner;
    private final JLabel idleTimeLabel;
    private final IntegerSpinner idleTimeSpinner;
    private final JLabel idleUnitLabel;

    protected final JButton testButton;


    public DBLogPanel(EventContext context) {
        super();
        boolean debug = ApplyServiceAction.debugEnabled;

        Assert.notNull(context);
        this.context = context;

        urlLabel = new MarkedLabel();
        urlField = new JTextField();
        usernameLabel = new MarkedLabel();
        usernameField = new JTextField(20);
        passwordLabel = new JLabel();
        passwordField = new JPasswordField(20);
        confirmLabel = new JLabel();
        confirmField = new JPasswordField(20);

        poolSizeLabel = new JLabel();
        poolSizeSpinner = new IntegerSpinner(0L, 100L, 1L, 5L);

        idleTimeLabel = new JLabel();
        idleTimeSpinner = new IntegerSpinner(1L, 60L, 1L, 5L);
        idleUnitLabel = new JLabel();

        testButton = new JButton(new ApplyServiceAction(this.context, this));

        initLabels();
        layoutComponents();
        if (debug) {
            AbstractEvent.counter++;
        }
    }

    public DBLogPanel(EventContext context, DBLogServiceDescriptor descriptor) {
        this(context);
        setDescriptor(descriptor);
    }

    public boolean supports(ServiceDescriptor descriptor) {
        return descriptor instanceof DBLogServiceDescriptor;
    }

    public ServiceDescriptor getDescriptor() {
        return new DBLogServiceDescriptor(urlField.getText(),
                                          usernameField.getText(),
                                          new String(passwordField.getPassword()),
                                          poolSizeSpinner.getIntValue(),
                                          idleTimeSpinner.getLongValue() * MILLIS_PER_MINUTE);
    }

    public void setDescriptor(ServiceDescriptor descriptor) {
        DBLogServiceDescriptor dbDescriptor = (DBLogServiceDescriptor) descriptor;
        urlField.setText(dbDescriptor.getUrl());
        usernameField.setText(dbDescriptor.getUsername());
        passwordField.setText(dbDescriptor.getPassword());
        confirmField.setText(dbDescriptor.getPassword());
        poolSizeSpinner.setIntValue(dbDescriptor.getPoolSize());
        idleTimeSpinner.setLongValue(dbDescriptor.getIdleConnectionTTL() / MILLIS_PER_MINUTE);
    }

    public void reset() {
        // nothing to do here
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(urlField, new StringResource(context, urlRequiredMessage).toString());
            ComponentVerifier.notEmpty(usernameField, new StringResource(context, usernameRequiredMessage).toString());
            ComponentVerifier.isTrue(Arrays.equals(passwordField.getPassword(), confirmField.getPassword()),
                                     passwordField,
                                     new StringResource(context, passwordMismatchMessage).toString());
        } catch (VerificationException e) {
            new Notification(context, errorTitle, e.getMessage()).show();
            e.getComponent().requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return strings[8];
    }

    private void initLabels() {
        urlLabel.setText(new StringResource(context, urlLabelText).toString());
        usernameLabel.setText(new StringResource(context, usernameLabelText).toString());
        passwordLabel.setText(new StringResource(context, passwordLabelText).toString());
        confirmLabel.setText(new StringResource(context, confirmLabelText).toString());
        poolSizeLabel.setText(new StringResource(context, strings[6]).toString());

        idleTimeLabel.setText(new StringResource(context, strings[5]).toString());
        idleUnitLabel.setText(new StringResource(context, strings[7]).toString());
    }

    private void layoutComponents() {
        setLayout(new BorderLayout());
        add(new JScrollPane(createFieldsPanel()), strings[4]);
        add(createButtonPanel(), strings[3]);
    }

    private JPanel createFieldsPanel() {
        JPanel result = new JPanel(new MigLayout(strings[1], strings[11], strings[14]));
        result.add(urlLabel);
        result.add(urlField, strings[12]);
        result.add(usernameLabel);
        result.add(usernameField, strings[10]);
        result.add(passwordLabel);
        result.add(passwordField, strings[10]);
        result.add(confirmLabel);
        result.add(confirmField, strings[10]);
        result.add(poolSizeLabel);
        result.add(poolSizeSpinner, strings[13]);
        result.add(idleTimeLabel);
        result.add(idleTimeSpinner, strings[9]);
        result.add(idleUnitLabel, strings[13]);
        result.setBorder(UITools.createRecommendedBorder());

        return result;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[1], strings[0], ""));
        panel.add(testButton, strings[2]);
        panel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));

        return panel;
    }

    // Decodes a string constant stored in obfuscated form.
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x33;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 4;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 106;
                    break;
                default:
                    key = 51;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String[] strings;
    static {
        String[] s = new String[15];
        s[0] = decodeString(decodeChars(""));
        s[1] = decodeString(decodeChars(""));
        s[2] = decodeString(decodeChars(""));
        s[3] = decodeString(decodeChars(""));
        s[4] = decodeString(decodeChars(""));
        s[5] = decodeString(decodeChars(""));
        s[6] = decodeString(decodeChars(""));
        s[7] = decodeString(decodeChars(""));
        s[8] = decodeString(decodeChars(""));
        s[9] = decodeString(decodeChars(""));
        s[10] = decodeString(decodeChars(""));
        s[11] = decodeString(decodeChars(""));
        s[12] = decodeString(decodeChars(""));
        s[13] = decodeString(decodeChars(""));
        s[14] = decodeString(decodeChars(""));
        strings = s;
    }
}
