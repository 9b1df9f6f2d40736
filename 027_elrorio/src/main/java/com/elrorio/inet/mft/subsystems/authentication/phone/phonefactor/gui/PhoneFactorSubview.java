package com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor.gui;

import com.elrorio.inet.mft.PhoneAuthenticationSubview;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.CancellationException;
import com.elrorio.util.Resources;
import com.elrorio.util.browser.CompoundBrowserFactory;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.longtask.LongTaskView;
import com.elrorio.util.gui.tools.longtask.ProgressBarDialog;
import com.elrorio.util.gui.windows.FileSelectionDialog;
import com.elrorio.util.gui.windows.MessageDialog;

import java.awt.BorderLayout;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.event.HyperlinkEvent;

import com.elrorio.inet.mft.subsystems.authentication.phone.gui.AuthenticationPanel;

import net.miginfocom.swing.MigLayout;

public class PhoneFactorSubview extends JPanel implements PhoneFactorView, AuthenticationPanel {

    private static final Icon icon;
    private final PhoneFactorPresenter presenter;
    private final Resources resources;
    private final JLabel usernameLabel;
    private final JTextField usernameField;
    private final JButton submitButton;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;
    private final JLabel confirmLabel;
    private final JPasswordField confirmPasswordField;
    private final JCheckBox checkBox;
    private final JLabel noteLabel;
    private final JTextPane helpPane;
    private final LongTaskView progressView;

    private static final String[] strings = {
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")) };

    static {
        icon = new ImageIcon(PhoneFactorSubview.class.getClassLoader().getResource(decodeString(decodeChars(""))), "");
    }

    public PhoneFactorSubview(PhoneFactorPresenter presenter) {
        super();
        int flag = DefaultPhoneFactorPresenter.flag;
        Assert.notNull(presenter);
        this.presenter = presenter;
        resources = new Resources(strings[16]);
        usernameLabel = new JLabel();
        usernameField = new JTextField();
        submitButton = new JButton();
        passwordLabel = new JLabel();
        passwordField = new JPasswordField();
        confirmLabel = new JLabel();
        confirmPasswordField = new JPasswordField();
        checkBox = new JCheckBox();

        noteLabel = new JLabel(icon, SwingConstants.TRAILING);
        helpPane = new JTextPane();
        progressView = new ProgressBarDialog(this, resources, strings[15]);
        setName(strings[17]);
        initLayout();
        // flips the shared event flag when the presenter flag is set
        if (flag != 0) {
            AbstractEvent.toggled = !AbstractEvent.toggled;
        }
    }

    public String getUsername() {
        return usernameField.getText();
    }

    public void setUsername(String username) {
        usernameField.setText(username);
    }

    public String getPassword() {
        return new String(passwordField.getPassword());
    }

    public void setPassword(String password) {
        passwordField.setText(password);
    }

    public String getConfirmPassword() {
        return new String(confirmPasswordField.getPassword());
    }

    @Override
    public void setConfirmPassword(String password) {
        confirmPasswordField.setText(password);
    }

    public boolean isChecked() {
        return checkBox.isSelected();
    }

    public void setChecked(boolean checked) {
        checkBox.setSelected(checked);
    }

    public String getTitle() {
        return resources.getString(strings[18]);
    }

    public void showUsernameError() {
        MessageDialog.showError(this, resources.getString(strings[3]), resources.getString(strings[11]));
        usernameField.requestFocus();
    }

    public void showPasswordError() {
        MessageDialog.showError(this, resources.getString(strings[3]), resources.getString(strings[2]));
        passwordField.requestFocus();
    }

    public void showConfirmError() {
        MessageDialog.showError(this, resources.getString(strings[3]), resources.getString(strings[27]));
        confirmPasswordField.requestFocus();
    }

    public String chooseDirectory() throws CancellationException {
        return FileSelectionDialog.getDirectory(
              this, resources.getString(strings[13]), resources.getString(strings[12])).getAbsolutePath();
    }

    public LongTaskView getProgressView() {
        return progressView;
    }

    @Override
    public boolean init(ServiceDescriptor serviceDescriptor) {
        return presenter.init(this, serviceDescriptor);
    }

    @Override
    public ServiceDescriptor submit(EventContext eventContext, String s, ServiceDescriptor serviceDescriptor)
          throws PhoneAuthenticationSubview.SubviewException {
        try {
            return presenter.submit(this, eventContext, s, serviceDescriptor);
        } catch (Exception e) {
            throw new PhoneAuthenticationSubview.SubviewException(e);
        }
    }

    @Override
    public JComponent asComponent() {
        return this;
    }

    private void initLayout() {
        submitButton.addActionListener(new SubmitButtonListener(this));
        setLayout(new BorderLayout(0, 0));
        JPanel panel = new JPanel(new MigLayout(strings[22], strings[19], strings[21]));
        panel.add(usernameLabel);
        panel.add(usernameField);
        panel.add(submitButton, strings[24]);
        panel.add(passwordLabel);
        panel.add(passwordField, strings[23]);
        panel.add(confirmLabel);
        panel.add(confirmPasswordField, strings[23]);
        panel.add(checkBox, strings[26]);
        helpPane.setEditable(false);
        helpPane.setOpaque(false);
        helpPane.addHyperlinkListener(new HelpLinkListener(this));
        panel.add(helpPane, strings[25]);
        add(panel, strings[20]);
        setBorder(UITools.createRecommendedBorder());
        applyTexts();
    }

    private void openLink(HyperlinkEvent e) {
        if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED) {
            return;
        }
        try {
            CompoundBrowserFactory.defaultFactory().create().display(e.getURL());
        } catch (Exception exc) {
            MessageDialog.showError(this, resources.getString(strings[1]),
                  resources.getString(strings[0], e.getURL(), exc.toString()));
        }
    }

    private void applyTexts() {
        usernameLabel.setText(resources.getString(strings[10]));
        submitButton.setText(resources.getString(strings[8]));
        submitButton.setMnemonic(resources.getChar(strings[9]));
        passwordLabel.setText(resources.getString(strings[5]));
        confirmLabel.setText(resources.getString(strings[7]));
        checkBox.setText(resources.getString(strings[4]));
        noteLabel.setText(resources.getString(strings[6]));
        loadHelpPage();
    }

    private void loadHelpPage() {
        try {
            helpPane.setPage(getClass().getResource(strings[14]));
        } catch (IOException ignore) {
            helpPane.setText(resources.getString(strings[6]));
        }
    }

    private void submitForm() {
        presenter.performAction(this);
    }

    static void fireSubmit(PhoneFactorSubview phoneFactorSubview) {
        phoneFactorSubview.submitForm();
    }

    static void dispatchLink(PhoneFactorSubview phoneFactorSubview, HyperlinkEvent hyperlinkEvent) {
        phoneFactorSubview.openLink(hyperlinkEvent);
    }

    // XOR-decodes a string constant
    private static char[] decodeChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 88;
        }
        return chars;
    }

    private static String decodeString(char[] encoded) {
        for (int i = 0, slen = encoded.length; i < slen; i++) {
            char c = encoded[i];
            switch (i % 5) {
                case 0:
                    c ^= 0x31;
                    break;
                case 1:
                    c ^= 0x4D;
                    break;
                case 2:
                    c ^= 0x6C;
                    break;
                case 3:
                    c ^= 0x64;
                    break;
                default:
                    c ^= 0x58;
            }
            encoded[i] = c;
        }
        return new String(encoded).intern();
    }

}
