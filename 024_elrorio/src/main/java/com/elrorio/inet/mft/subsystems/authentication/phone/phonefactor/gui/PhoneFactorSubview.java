package com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor.gui;

import com.elrorio.inet.filetransfer.PhoneAuthenticationSubview;
import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.phone.gui.AuthViewComponent;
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

import net.miginfocom.swing.MigLayout;

public class PhoneFactorSubview extends JPanel implements ServiceView, AuthViewComponent {

    private static final Icon icon = new ImageIcon(
            PhoneFactorSubview.class.getClassLoader().getResource(xorDecode(xorChars(""))),
            ""
    );

    private final ServiceController controller;

    private final Resources resources;

    private final JLabel titleLabel;
    private final JTextField licenseDirField;
    private final JButton browseButton;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;
    private final JLabel confirmLabel;
    private final JPasswordField confirmField;
    private final JCheckBox internationalCallsBox;
    private final JLabel noticeLabel;
    private final JTextPane infoPane;

    private final LongTaskView progressView;

    private static final String[] strings = {xorDecode(xorChars("")),
            xorDecode(xorChars("")), xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")), xorDecode(xorChars("")),
            xorDecode(xorChars("")), xorDecode(xorChars("")),
            xorDecode(xorChars("")), xorDecode(xorChars("")), xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars(""))};

    public PhoneFactorSubview(ServiceController controller) {
        super();

        int i = PhoneFactorServiceController.counter;

        Assert.notNull(controller);
        this.controller = controller;
        resources = new Resources(strings[4]);

        titleLabel = new JLabel();
        licenseDirField = new JTextField();
        browseButton = new JButton();
        passwordLabel = new JLabel();
        passwordField = new JPasswordField();
        confirmLabel = new JLabel();
        confirmField = new JPasswordField();
        internationalCallsBox = new JCheckBox();
        noticeLabel = new JLabel(icon, SwingConstants.TRAILING);
        infoPane = new JTextPane();

        progressView = new ProgressBarDialog(this, resources, strings[3]);

        setName(strings[2]);

        initComponents();

        if (i != 0) {
            AbstractEvent.toggleState = !AbstractEvent.toggleState;
        }
    }

    public String getLicenseDirectory() {
        return licenseDirField.getText();
    }

    public void setLicenseDirectory(String licenseDirectory) {
        licenseDirField.setText(licenseDirectory);
    }

    public String getPassword() {
        return new String(passwordField.getPassword());
    }

    public void setPassword(String password) {
        passwordField.setText(password);
    }

    public String getConfirmPassword() {
        return new String(confirmField.getPassword());
    }

    public void setConfirmPassword(String confirmPassword) {
        confirmField.setText(confirmPassword);
    }

    public boolean isInternationalCallsAllowed() {
        return internationalCallsBox.isSelected();
    }

    public void setInternationalCallsAllowed(boolean allowed) {
        internationalCallsBox.setSelected(allowed);
    }

    public String getTitle() {
        return resources.getString(strings[25]);
    }

    public void showLicenseDirectoryError() {
        MessageDialog.showError(this, resources.getString(strings[1]),
                resources.getString(strings[16]));
        licenseDirField.requestFocus();
    }

    public void showPasswordError() {
        MessageDialog.showError(this, resources.getString(strings[1]),
                resources.getString(strings[15]));
        passwordField.requestFocus();
    }

    public void showConfirmPasswordError() {
        MessageDialog.showError(this, resources.getString(strings[1]),
                resources.getString(strings[0]));
        confirmField.requestFocus();
    }

    public String chooseLicenseDirectory()
            throws CancellationException {
        return FileSelectionDialog.getDirectory(this, resources.getString(strings[24]),
                resources.getString(strings[23])
        ).getAbsolutePath();
    }

    public LongTaskView getProgressView() {
        return progressView;
    }

    public boolean init(ServiceDescriptor descriptor) {
        return controller.fillView(this, descriptor);
    }

    public ServiceDescriptor submit(EventContext context, String id, ServiceDescriptor old)
            throws PhoneAuthenticationSubview.SubviewException {
        try {
            return controller.submit(this, context, id, old);
        } catch (Exception e) {
            throw new PhoneAuthenticationSubview.SubviewException(e);
        }
    }

    public JComponent asComponent() {
        return this;
    }


    private void initComponents() {
        layoutComponents();
        setLabelTexts();
        addListeners();
    }

    private void addListeners() {
        browseButton.addActionListener(new BrowseButtonListener(this));
        infoPane.addHyperlinkListener(new InfoLinkListener(this));

        Registry.getClipboardMenuController().bind(licenseDirField);
        Registry.getClipboardMenuController().bind(passwordField);
        Registry.getClipboardMenuController().bind(confirmField);
    }

    private void layoutComponents() {
        setLayout(new BorderLayout(0, 0));

        JPanel form = new JPanel(new MigLayout(
                strings[7],
                strings[12],
                strings[10]
        ));
        form.add(titleLabel);
        form.add(licenseDirField);
        form.add(browseButton, strings[6]);
        form.add(passwordLabel);
        form.add(passwordField, strings[8]);
        form.add(confirmLabel);
        form.add(confirmField, strings[8]);
        form.add(internationalCallsBox, strings[9]);
        infoPane.setEditable(false);
        infoPane.setOpaque(false);
        form.add(infoPane, strings[5]);
        add(form, strings[11]);

        setBorder(UITools.createRecommendedBorder());
    }

    private void openLink(HyperlinkEvent evt) {
        if (evt.getEventType() != HyperlinkEvent.EventType.ACTIVATED) {
            return;
        }

        try {
            CompoundBrowserFactory.defaultFactory().create().display(evt.getURL());
        } catch (Exception e) {
            MessageDialog.showError(this, resources.getString(strings[27]),
                    resources.getString(strings[26], evt.getURL(), e.toString())
            );
        }
    }

    private void setLabelTexts() {
        titleLabel.setText(resources.getString(strings[19]));
        browseButton.setText(resources.getString(strings[20]));
        browseButton.setMnemonic(resources.getChar(strings[22]));
        passwordLabel.setText(resources.getString(strings[21]));
        confirmLabel.setText(resources.getString(strings[18]));
        internationalCallsBox.setText(resources.getString(strings[17]));

        noticeLabel.setText(resources.getString(strings[13]));
        loadNotice();
    }

    private void loadNotice() {
        try {
            infoPane.setPage(getClass().getResource(strings[14]));
        } catch (IOException e) {
            infoPane.setText(resources.getString(strings[13]));
        }
    }

    final void selectDirectory() {
        controller.selectLicenseDirectory(this);
    }

    private static char[] xorChars(String input) {
        char[] chars = input.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 'a');
        }

        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int ix = 0, length = chars.length; length > ix; ix++) {
            char c = chars[ix];
            char mask;
            switch (ix % 5) {
                case 0:
                    mask = '{';
                    break;
                case 1:
                    mask = 'N';
                    break;
                case 2:
                    mask = '\n';
                    break;
                case 3:
                    mask = 'D';
                    break;
                default:
                    mask = 'a';
                    break;
            }

            chars[ix] = (char) (c ^ mask);
        }

        return new String(chars).intern();
    }
}
