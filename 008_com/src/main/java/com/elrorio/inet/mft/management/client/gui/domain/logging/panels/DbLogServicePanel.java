package com.elrorio.inet.mft.management.client.gui.domain.logging.panels;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.DescriptorPanel;
import com.elrorio.inet.mft.management.descriptors.DBLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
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

final class DbLogServicePanel extends JPanel implements DescriptorPanel {

    private static final String urlLabel;
    private static final String usernameLabel;
    private static final String passwordLabel;
    private static final String confirmPasswordLabel;
    private static final String dialogTitle;
    private static final String urlError;
    private static final String usernameError;
    private static final String passwordMismatchError;
    private static final long millisPerMinute = 60000L;
    private final EventContext eventContext;
    private final JLabel urlLabel2;
    private final JTextField urlField;
    private final JLabel usernameLabel2;
    private final JTextField usernameField;
    private final JLabel passwordLabel2;
    private final JPasswordField passwordField;
    private final JLabel confirmPasswordLabel2;
    private final JPasswordField confirmPasswordField;
    private final JLabel poolSizeLabel;
    private final IntegerSpinner poolSizeSpinner;
    private final JLabel idleTtlLabel;
    private final IntegerSpinner idleTtlSpinner;
    private final JLabel idleTtlUnitLabel;

    protected final JButton testButton;

    public DbLogServicePanel(EventContext eventContext) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        urlLabel2 = new MarkedLabel();
        urlField = new JTextField();
        usernameLabel2 = new MarkedLabel();
        usernameField = new JTextField(20);
        passwordLabel2 = new JLabel();
        passwordField = new JPasswordField(20);
        confirmPasswordLabel2 = new JLabel();
        confirmPasswordField = new JPasswordField(20);
        poolSizeLabel = new JLabel();
        poolSizeSpinner = new IntegerSpinner(0L, 100L, 1L, 5L);
        idleTtlLabel = new JLabel();
        idleTtlSpinner = new IntegerSpinner(1L, 60L, 1L, 5L);
        idleTtlUnitLabel = new JLabel();
        testButton = new JButton(new TestServiceAction(this.eventContext, this));
        initComponents();
    }

    public DbLogServicePanel(EventContext eventContext, DBLogServiceDescriptor descriptor) {
        this(eventContext);
        populate(descriptor);
    }

    public boolean supports(ServiceDescriptor descriptor) {
        return descriptor instanceof DBLogServiceDescriptor;
    }

    public ServiceDescriptor getDescriptor() {
        return new DBLogServiceDescriptor(urlField.getText(), usernameField.getText(),
                new String(passwordField.getPassword()), poolSizeSpinner.getIntValue(),
                millisPerMinute * idleTtlSpinner.getLongValue());
    }

    public void populate(ServiceDescriptor descriptor) {
        DBLogServiceDescriptor d = (DBLogServiceDescriptor) descriptor;
        urlField.setText(d.getUrl());
        usernameField.setText(d.getUsername());
        passwordField.setText(d.getPassword());
        confirmPasswordField.setText(d.getPassword());
        poolSizeSpinner.setIntValue(d.getPoolSize());
        idleTtlSpinner.setLongValue(d.getIdleConnectionTTL() / millisPerMinute);
    }

    public void onActivate() {
    }

    public void clear() {
        urlField.setText("");
        usernameField.setText("");
        passwordField.setText("");
        confirmPasswordField.setText("");
        poolSizeSpinner.setIntValue(5);
        idleTtlSpinner.setLongValue(5L);
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(urlField, new StringResource(eventContext, urlError).toString());
            ComponentVerifier.notEmpty(usernameField, new StringResource(eventContext, usernameError).toString());
            ComponentVerifier.isTrue(Arrays.equals(passwordField.getPassword(), confirmPasswordField.getPassword()),
                    passwordField, new StringResource(eventContext, passwordMismatchError).toString());
            return true;
        } catch (VerificationException ex) {
            new Notification(eventContext, dialogTitle, ex.getMessage()).show();
            ex.getComponent().requestFocus();
            return false;
        }
    }

    @Override
    public String toString() {
        return strings[14];
    }

    private void setLabelTexts() {
        urlLabel2.setText(new StringResource(eventContext, urlLabel).toString());
        usernameLabel2.setText(new StringResource(eventContext, usernameLabel).toString());
        passwordLabel2.setText(new StringResource(eventContext, passwordLabel).toString());
        confirmPasswordLabel2.setText(new StringResource(eventContext, confirmPasswordLabel).toString());
        poolSizeLabel.setText(new StringResource(eventContext, strings[1]).toString());
        idleTtlLabel.setText(new StringResource(eventContext, strings[2]).toString());
        idleTtlUnitLabel.setText(new StringResource(eventContext, strings[0]).toString());
    }

    private void initComponents() {
        layoutPanel();
        setLabelTexts();
        bindClipboard();
    }

    private void bindClipboard() {
        Registry.getClipboardMenuController().bind(urlField);
        Registry.getClipboardMenuController().bind(usernameField);
        Registry.getClipboardMenuController().bind(passwordField);
        Registry.getClipboardMenuController().bind(confirmPasswordField);
    }

    private void layoutPanel() {
        setLayout(new BorderLayout());
        add(new JScrollPane(createFieldsPanel()), strings[13]);
        add(createButtonPanel(), strings[12]);
    }

    private JPanel createFieldsPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[4], strings[11], strings[7]));
        panel.add(urlLabel2);
        panel.add(urlField, strings[8]);
        panel.add(usernameLabel2);
        panel.add(usernameField, strings[6]);
        panel.add(passwordLabel2);
        panel.add(passwordField, strings[6]);
        panel.add(confirmPasswordLabel2);
        panel.add(confirmPasswordField, strings[6]);
        panel.add(poolSizeLabel);
        panel.add(poolSizeSpinner, strings[10]);
        panel.add(idleTtlLabel);
        panel.add(idleTtlSpinner, strings[9]);
        panel.add(idleTtlUnitLabel, strings[10]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[4], strings[5], ""));
        panel.add(testButton, strings[3]);
        panel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        return panel;
    }

    private static final int xorMasks[] = {42, 86, 105, 99, 44};

    static {
        String[] values = new String[15];
        urlError = xorDecrypt(toXorChars(""));
        usernameError = xorDecrypt(toXorChars(""));
        confirmPasswordLabel = xorDecrypt(toXorChars(""));
        passwordMismatchError = xorDecrypt(toXorChars(""));
        passwordLabel = xorDecrypt(toXorChars(""));
        dialogTitle = xorDecrypt(toXorChars(""));
        urlLabel = xorDecrypt(toXorChars(""));
        usernameLabel = xorDecrypt(toXorChars(""));
        values[0] = xorDecrypt(toXorChars(""));
        values[1] = xorDecrypt(toXorChars(""));
        values[2] = xorDecrypt(toXorChars(""));
        values[3] = xorDecrypt(toXorChars(""));
        values[4] = xorDecrypt(toXorChars(""));
        values[5] = xorDecrypt(toXorChars(""));
        values[6] = xorDecrypt(toXorChars(""));
        values[7] = xorDecrypt(toXorChars(""));
        values[8] = xorDecrypt(toXorChars(""));
        values[9] = xorDecrypt(toXorChars(""));
        values[10] = xorDecrypt(toXorChars(""));
        values[11] = xorDecrypt(toXorChars(""));
        values[12] = xorDecrypt(toXorChars(""));
        values[13] = xorDecrypt(toXorChars(""));
        values[14] = xorDecrypt(toXorChars(""));
        strings = values;
    }

    private static final String[] strings;

    /**
     * Converts an encoded string constant to characters for decoding.
     */
    private static char[] toXorChars(String x) {
        char[] chars = x.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 44;
        }
        return chars;
    }

    /**
     * Decodes characters with a repeating XOR mask and interns the result.
     */
    private static String xorDecrypt(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            chars[i] = ((char) (chars[i] ^ xorMasks[i % xorMasks.length]));
        }
        return new String(chars).intern();
    }
}
