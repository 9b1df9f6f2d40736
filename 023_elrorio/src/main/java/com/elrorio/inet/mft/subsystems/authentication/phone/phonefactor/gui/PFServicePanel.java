package com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor.gui;

import com.elrorio.inet.mft.ServicePanelException;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.phone.gui.PhoneAuthenticationPanel.JComponentSubview;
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import javax.swing.event.HyperlinkListener;

import net.miginfocom.swing.MigLayout;

public class PFServicePanel extends JPanel implements PFServiceView, JComponentSubview {

    private static final Icon ICON;

    private final PFServiceView.Listener listener;
    private final Resources resources;
    private final JLabel licenseDirectoryLabel;
    private final JTextField licenseDirectoryField;
    private final JButton selectLicenseDirectoryButton;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;
    private final JLabel passwordConfirmationLabel;
    private final JPasswordField passwordConfirmationField;
    private final JCheckBox internationalCallsAllowedBox;
    private final JLabel advertisementLabel;
    private final JTextPane advertisementPane;
    private final LongTaskView applyingView;

    public PFServicePanel(PFServiceView.Listener listener) {
        boolean flag = PFServicePresenter.checkFlag;
        Assert.notNull(listener);
        this.listener = listener;
        this.resources = new Resources(strings[14]);
        this.licenseDirectoryLabel = new JLabel();
        this.licenseDirectoryField = new JTextField();
        this.selectLicenseDirectoryButton = new JButton();
        this.passwordLabel = new JLabel();
        this.passwordField = new JPasswordField();
        this.passwordConfirmationLabel = new JLabel();
        this.passwordConfirmationField = new JPasswordField();
        this.internationalCallsAllowedBox = new JCheckBox();
        this.advertisementLabel = new JLabel(ICON, SwingConstants.TRAILING);
        this.advertisementPane = new JTextPane();
        this.applyingView = new ProgressBarDialog(this, resources, strings[15]);
        setName(strings[13]);
        initComponents();
        if (flag) {
            AbstractEvent.checkCounter++;
        }
    }

    public String getLicenseDirectory() {
        return licenseDirectoryField.getText();
    }

    public void setLicenseDirectory(String licenseDirectory) {
        licenseDirectoryField.setText(licenseDirectory);
    }

    public String getPassword() {
        return new String(passwordField.getPassword());
    }

    public void setPassword(String password) {
        passwordField.setText(password);
    }

    public String getPasswordConfirmation() {
        return new String(passwordConfirmationField.getPassword());
    }

    public void setPasswordConfirmation(String password) {
        passwordConfirmationField.setText(password);
    }

    public boolean isInternationalCallsAllowed() {
        return internationalCallsAllowedBox.isSelected();
    }

    public void setInternationalCallsAllowed(boolean allow) {
        internationalCallsAllowedBox.setSelected(allow);
    }

    public String getSubmitTaskTitle() {
        return resources.getString(strings[7]);
    }

    public void showBadLicenseDirectoryError() {
        MessageDialog.showError(this, resources.getString(strings[9]),
                resources.getString(strings[16]));
        licenseDirectoryField.requestFocus();
    }

    public void showBadPasswordError() {
        MessageDialog.showError(this, resources.getString(strings[9]),
                resources.getString(strings[8]));
        passwordField.requestFocus();
    }

    public void showPasswordsNotEqualError() {
        MessageDialog.showError(this, resources.getString(strings[9]),
                resources.getString(strings[12]));
        passwordConfirmationField.requestFocus();
    }

    public String selectLicenseDirectory() throws CancellationException {
        return FileSelectionDialog.getDirectory(this,
                resources.getString(strings[11]),
                resources.getString(strings[10]))
                .getAbsolutePath();
    }

    public LongTaskView applyingView() {
        return applyingView;
    }

    public boolean init(ServiceDescriptor descriptor) {
        return listener.onInit(this, descriptor);
    }

    public ServiceDescriptor submit(EventContext context, String oldServiceName, ServiceDescriptor newService)
            throws ServicePanelException {
        try {
            return listener.onSubmit(this, context, oldServiceName, newService);
        } catch (Exception e) {
            throw new ServicePanelException(e);
        }
    }

    public JComponent asJComponent() {
        return this;
    }

    private void initComponents() {
        selectLicenseDirectoryButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                selectLicenseDirectoryButtonActionPerformed();
            }
        });
        setLayout(new BorderLayout(0, 0));

        JPanel mainPanel = new JPanel(new MigLayout("", strings[0],
                strings[3]));

        mainPanel.add(licenseDirectoryLabel);
        mainPanel.add(licenseDirectoryField);
        mainPanel.add(selectLicenseDirectoryButton, strings[6]);

        mainPanel.add(passwordLabel);
        mainPanel.add(passwordField, strings[5]);

        mainPanel.add(passwordConfirmationLabel);
        mainPanel.add(passwordConfirmationField, strings[5]);

        mainPanel.add(internationalCallsAllowedBox, strings[4]);

        advertisementPane.setEditable(false);
        advertisementPane.setOpaque(false);
        advertisementPane.addHyperlinkListener(new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent e) {
                advertisementPaneHyperlinkUpdate(e);
            }
        });
        mainPanel.add(advertisementPane, strings[1]);

        add(mainPanel, strings[2]);

        setBorder(UITools.createRecommendedBorder());

        initComponentsI18n();
    }

    private void advertisementPaneHyperlinkUpdate(HyperlinkEvent e) {
        if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED) return;
        try {
            CompoundBrowserFactory.defaultFactory().create().display(e.getURL());
        } catch (Exception t) {
            MessageDialog
                    .showError(this, resources.getString(strings[25]),
                            resources.getString(strings[26], e.getURL(), t.toString()));
        }
    }

    private void initComponentsI18n() {
        licenseDirectoryLabel.setText(resources.getString(strings[23]));
        selectLicenseDirectoryButton.setText(resources.getString(strings[19]));
        selectLicenseDirectoryButton.setMnemonic(resources.getChar(strings[21]));
        passwordLabel.setText(resources.getString(strings[20]));
        passwordConfirmationLabel.setText(resources.getString(strings[17]));
        internationalCallsAllowedBox.setText(resources.getString(strings[18]));
        advertisementLabel.setText(resources.getString(strings[22]));
        setAdvertisement();
    }

    private void setAdvertisement() {
        try {
            advertisementPane.setPage(getClass().getResource(strings[24]));
        } catch (IOException e) {
            advertisementPane.setText(resources.getString(strings[22]));
        }
    }

    private void selectLicenseDirectoryButtonActionPerformed() {
        listener.onSelectLicenseDirectory(this);
    }

    private static String decodeStrings(char[] t) {
        int l = t.length;
        for (int i = 0; l > i; i++) {
            int k;
            switch ((i % 5)) {
                case 0:
                    k = 3;
                    break;
                case 1:
                    k = 17;
                    break;
                case 2:
                    k = 78;
                    break;
                case 3:
                    k = 3;
                    break;
                default:
                    k = 69;
            }
            t[i] = (char) (t[i] ^ k);
        }
        return new String(t).intern();
    }

    private static char[] toCharArray(String s) {
        char[] t = s.toCharArray();
        if (t.length < 2) t[0] ^= 69;
        return t;
    }

    //Encoded strings follow
    private static final String[] strings = new String[]{
            decodeStrings(toCharArray("")),
            decodeStrings(toCharArray("")),
            decodeStrings(toCharArray("")),
            decodeStrings(toCharArray("")),
            decodeStrings(toCharArray("")),
            decodeStrings(toCharArray("")),
            decodeStrings(toCharArray("")),
            decodeStrings(toCharArray("")),
            decodeStrings(toCharArray("")),
            decodeStrings(toCharArray("")),
            decodeStrings(toCharArray("")),
            decodeStrings(toCharArray("")),
            decodeStrings(toCharArray("")),
            decodeStrings(toCharArray("")),
            decodeStrings(toCharArray("")),
            decodeStrings(toCharArray("")),
            decodeStrings(toCharArray("")),
            decodeStrings(toCharArray("")),
            decodeStrings(toCharArray("")),
            decodeStrings(toCharArray("")),
            decodeStrings(toCharArray("")),
            decodeStrings(toCharArray("")),
            decodeStrings(toCharArray("")),
            decodeStrings(toCharArray("")),
            decodeStrings(toCharArray("")),
            decodeStrings(toCharArray("")),
            decodeStrings(toCharArray("")),
    };

    static {
        ICON = new ImageIcon(PFServicePanel.class.getClassLoader()
                .getResource(decodeStrings(toCharArray(""))), "");
    }
}
