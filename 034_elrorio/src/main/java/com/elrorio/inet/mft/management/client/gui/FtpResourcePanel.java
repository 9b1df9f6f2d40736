package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.resources.FtpResourceDescriptor;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.elements.PortSpinner;
import com.elrorio.util.gui.tools.DisablingController;
import com.elrorio.util.gui.tools.EnablingController;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.VerificationException;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

final class FtpResourcePanel extends ContextPanel implements ResourceDescriptorHolder {

    // +--------------------------------------------------------------------------------------------
    // | DEFAULT_PORT -> port number default value.
    // | MILLIS_PER_MINUTE -> number of milliseconds in a minute.
    // +--------------------------------------------------------------------------------------------  
    private static final int DEFAULT_PORT = 21;
    private static final long MILLIS_PER_MINUTE = 1000 * 60;

    // +--------------------------------------------------------------------------------------------
    // | nameLabel -> FTP resource name label.
    // | nameField -> FTP resource name field.
    // | hostLabel -> FTP resource host label.
    // | hostField -> FTP resource host field.
    // | portLabel -> FTP resource port label.
    // | portSpinner -> FTP resource port spinner.
    // | connectionTypeLabel -> connection type
    // | connectionTypeCombo -> connection type combo box
    // | keyCheckBox -> use key checkbox.
    // | keyCombo -> key combo box.
    // | usernameLabel -> username label.
    // | usernameField -> username field.
    // | passwordLabel -> password label.
    // | passwordField -> password field.
    // | credentialsCheckBox -> use credentials checkbox, disables username and password when selected
    // | passiveCheckBox -> passive mode checkbox
    // | timeoutLabel -> timeout label.
    // | timeoutSpinner -> timeout spinner, in minutes.
    // | timeoutUnitLabel -> timeout units label.
    // | okButton -> test connection button.
    // | logDirectoryCheckBox -> use log directory checkbox.
    // | logDirectoryField -> log directory field.
    // | browseButton -> browse button.
    // | ttlCheckBox -> check box indicating whether TTL is enabled
    // | ttlSpinner -> TTL spinner, in minutes.
    // | ttlUnitLabel -> TTL units label.
    // +--------------------------------------------------------------------------------------------     
    private final JLabel nameLabel;
    private final JTextField nameField;
    private final JLabel hostLabel;
    private final JTextField hostField;
    private final JLabel portLabel;
    private final PortSpinner portSpinner;
    private final JLabel connectionTypeLabel;
    private final JComboBox connectionTypeCombo;
    private final JCheckBox keyCheckBox;
    private final JComboBox keyCombo;
    private final JLabel usernameLabel;
    private final JTextField usernameField;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;
    private final JCheckBox credentialsCheckBox;
    private final JCheckBox passiveCheckBox;
    private final JLabel timeoutLabel;
    private final IntegerSpinner timeoutSpinner;
    private final JLabel timeoutUnitLabel;
    private final JButton okButton;
    private final JCheckBox logDirectoryCheckBox;
    private final JTextField logDirectoryField;
    private final JButton browseButton;
    private final JCheckBox ttlCheckBox;
    private final IntegerSpinner ttlSpinner;
    private final JLabel ttlUnitLabel;

    private static final String[] messages = {
        decodeString(toXorChars("")), // 0
        decodeString(toXorChars("")), // 1
        decodeString(toXorChars("")), // 2
        decodeString(toXorChars("")), // 3
        decodeString(toXorChars("")), // 4
        decodeString(toXorChars("")), // 5
        decodeString(toXorChars("")), // 6
        decodeString(toXorChars("")), // 7
        decodeString(toXorChars("")), // 8
        decodeString(toXorChars("")), // 9
        decodeString(toXorChars("")), // 10
        decodeString(toXorChars("")), // 11
        decodeString(toXorChars("")), // 12
        decodeString(toXorChars("")), // 13
        decodeString(toXorChars("")), // 14
        decodeString(toXorChars("")), // 15
        decodeString(toXorChars("")), // 16
        decodeString(toXorChars("")), // 17
        decodeString(toXorChars("")), // 18
        decodeString(toXorChars("")), // 19
        decodeString(toXorChars("")), // 20
        decodeString(toXorChars("")), // 21
        decodeString(toXorChars("")), // 22
        decodeString(toXorChars("")), // 23
        decodeString(toXorChars("")), // 24
        decodeString(toXorChars("")), // 25
        decodeString(toXorChars("")), // 26
        decodeString(toXorChars("")), // 27
        decodeString(toXorChars("")), // 28
        decodeString(toXorChars("")), // 29
        decodeString(toXorChars("")), // 30
        decodeString(toXorChars("")), // 31
    };

    /**
     * Creates new instance of <code>FtpResourcePanel</code>.
     * @param context event context.
     * @param keyAliases key aliases.
     * @param enableEditing true if the name field is editable, false otherwise.
     */
    public FtpResourcePanel(EventContext context, String[] keyAliases, boolean enableEditing) {        
        super(context);
        boolean verbose = AbstractAliasPanel.verbose;
        nameField = new JTextField(20);
        nameField.setEditable(enableEditing);
        nameLabel = new MarkedLabel();
        hostLabel = new MarkedLabel();
        hostField = new JTextField(20);
        portLabel = new JLabel();
        portSpinner = new PortSpinner(1, 65535, DEFAULT_PORT);
        connectionTypeLabel = new JLabel();
        connectionTypeCombo = new JComboBox(FtpResourceDescriptor.ALL_TYPES);
        connectionTypeCombo.setSelectedIndex(0);

        keyCheckBox = new JCheckBox();
        keyCombo = new JComboBox(keyAliases);
        if (keyAliases.length == 0 ) {
            keyCheckBox.setEnabled(false);
            keyCombo.setEnabled(false);
        }
        
        usernameLabel = new MarkedLabel();
        usernameField = new JTextField(20);
        passwordLabel = new JLabel();
        passwordField = new JPasswordField(20);
        credentialsCheckBox = new JCheckBox();
        credentialsCheckBox.setSelected(false);
        timeoutLabel = new JLabel();
        timeoutSpinner = new IntegerSpinner(0, 60, 1, 1);
        timeoutUnitLabel = new JLabel();
        passiveCheckBox = new JCheckBox();
        passiveCheckBox.setSelected(true);
        
        okButton = new JButton(new TestConnectionAction(this.context, this));
        
        logDirectoryCheckBox = new JCheckBox();
        logDirectoryField = new JTextField(10);
        
        JFileChooser logDirChooser = createFileChooser();
        String tooltip = new StringResource(this.context, messages[17]).toString();
        char mnemonic = new StringResource(this.context, messages[16]).toString().charAt(0);
        
        browseButton = new JButton(new FileBrowseAction(tooltip, mnemonic, logDirChooser, logDirectoryField));

        ttlCheckBox = new JCheckBox();
        ttlSpinner = new IntegerSpinner(1,120,1,10);
        ttlUnitLabel = new JLabel();        
        
        new EnablingController(ttlCheckBox, ttlSpinner);
        
        setLabelTexts();  
        linkControls();       
        layoutComponents();        
        if (verbose) {
            AbstractEvent.verbose = !AbstractEvent.verbose;
        }
    }

    /**
     * Creates new instance of <code>FtpResourcePanel</code> whith given
     * context and descriptor.
     * @param context event context.
     * @param keyAliases key aliases.
     * @param descriptor FTP resource descriptor instance.
     */
    public FtpResourcePanel(EventContext context, String[] keyAliases, FtpResourceDescriptor descriptor) {
        this(context, keyAliases, false);
        setResourceDescriptor(descriptor);
    }

    /**
     * Checks if descriptor is supported.
     * @param descriptor resource descriptor to check.
     * @return true if descriptor is supported, false otherwise.
     */
    public boolean isSupported(ResourceDescriptor descriptor) {
        return descriptor instanceof FtpResourceDescriptor;
    }

    /**
     * Retrieves FTP resource descriptor instance.
     * @return retrieved descriptor instance.
     */
    public ResourceDescriptor getResourceDescriptor() {
        return new FtpResourceDescriptor(nameField.getText(),
                                          hostField.getText(),
                                          portSpinner.getIntValue(),
                                          (String) connectionTypeCombo.getSelectedItem().toString(),
                                          credentialsCheckBox.isSelected() ? null : usernameField.getText(),
                                          credentialsCheckBox.isSelected() ? null : new String(passwordField.getPassword()),
                                          passiveCheckBox.isSelected(),
                                          credentialsCheckBox.isSelected(),
                                          timeoutSpinner.getLongValue() * MILLIS_PER_MINUTE,
                                          keyCheckBox.isSelected() ? (String) keyCombo.getSelectedItem().toString() : null,
                                          logDirectoryCheckBox.isSelected() ? logDirectoryField.getText() : null,
                                          ttlCheckBox.isSelected() ? new Long(ttlSpinner.getLongValue() * MILLIS_PER_MINUTE) : null
        );
    }

    /**
     * Sets specified FTP resource descriptor for editing in this panel.
     * @param ftpd descriptor instance
     */
    public void setResourceDescriptor(ResourceDescriptor ftpd) {
        FtpResourceDescriptor descriptor = (FtpResourceDescriptor) ftpd;
        nameField.setText(descriptor.getName());
        hostField.setText(descriptor.getHost());
        portSpinner.setIntValue(descriptor.getPort());
        connectionTypeCombo.setSelectedItem(descriptor.getConnectionType());
        passiveCheckBox.setSelected(descriptor.getPassive());

        if (!descriptor.getUsingCredentials()) {
            usernameField.setText(descriptor.getUsername());
            passwordField.setText(descriptor.getPassword());
            credentialsCheckBox.setSelected(false);
            usernameField.setEnabled(true);
            passwordField.setEnabled(true);
            if (AbstractAliasPanel.verbose){
                credentialsCheckBox.setSelected(true);
            }
        } else {
            credentialsCheckBox.setSelected(true);
        }
        timeoutSpinner.setLongValue(descriptor.getTimeout() / MILLIS_PER_MINUTE);
        if (keyCheckBox.isEnabled() && StringTools.isValidString(descriptor.getKey())) {
            keyCheckBox.setSelected(true);
            keyCombo.setSelectedItem(descriptor.getKey());
       }
        String logDirectory = descriptor.getLogDirectory();
        logDirectoryCheckBox.setSelected(StringTools.isValidString(logDirectory));
        logDirectoryField.setText(logDirectory);
        ttlCheckBox.setSelected(descriptor.getTimeToLive() != null);
        ttlSpinner.setLongValue(descriptor.getTimeToLive() != null ? descriptor.getTimeToLive() / MILLIS_PER_MINUTE : 1);
        revalidate();
    }

    /**
     * Checks whether component values are correct.
     * @return true is values are correct, false otherwise.
     */
    public boolean isCorrect() {
        try {
            com.elrorio.util.gui.tools.ComponentVerifier.notEmpty(nameField, messages[10]);
            com.elrorio.util.gui.tools.ComponentVerifier.notEmpty(hostField, messages[14]);
            if (!credentialsCheckBox.isSelected()) {
                com.elrorio.util.gui.tools.ComponentVerifier.notEmpty(usernameField, messages[12]);
            }
            if (logDirectoryCheckBox.isSelected()) {
                com.elrorio.util.gui.tools.ComponentVerifier.notEmpty(logDirectoryField, messages[11]);
            }
        } catch (VerificationException e) {
            new Notification(context, messages[13], e.getMessage()).show();
            e.getComponent().requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Retrieves panel description.
     * @return retrieved description.
     */
    public String toString() {
        return messages[15];
    }

    private JFileChooser createFileChooser() {
        JFileChooser saveChooser = new JFileChooser();
        saveChooser.setDialogTitle(new StringResource(context,
                messages[9])
                .toString());
        saveChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        return saveChooser;
    }

    private void setLabelTexts() {
        nameLabel.setText(new StringResource(context, messages[21]).toString());
        hostLabel.setText(new StringResource(context, messages[22]).toString());
        portLabel.setText(new StringResource(context, messages[19]).toString());
        connectionTypeLabel.setText(new StringResource(context, messages[26]).toString());
        usernameLabel.setText(new StringResource(context, messages[31]).toString());
        passwordLabel.setText(new StringResource(context, messages[27]).toString());
        timeoutLabel.setText(new StringResource(context, messages[18]).toString());
        timeoutUnitLabel.setText(new StringResource(context, messages[30]).toString());
        credentialsCheckBox.setText(new StringResource(context, messages[28]).toString());
        keyCheckBox.setText(new StringResource(context, messages[24]).toString());
        passiveCheckBox.setText(new StringResource(context, messages[20]).toString());
        logDirectoryCheckBox.setText(new StringResource(context, messages[25]).toString());
        ttlCheckBox.setText(new StringResource(context, messages[23]).toString());
        ttlUnitLabel.setText(new StringResource(context, messages[29]).toString());
    }

    private void linkControls() {
        new DisablingController(credentialsCheckBox, new JComponent[] {usernameField, passwordField});
        new EnablingController(keyCheckBox, keyCombo);
        new EnablingController(logDirectoryCheckBox, logDirectoryField, browseButton);
    }

    private void layoutComponents() {
        setLayout(new BorderLayout());
        add(new JScrollPane(buildFieldsPanel()), messages[1]);
        add(buildButtonPanel(), messages[0]);
    }

    private JPanel buildFieldsPanel() {
        JPanel fieldsPanel = new JPanel(new MigLayout("", messages[4], messages[5]));
        fieldsPanel.add(nameLabel);
        fieldsPanel.add(nameField, messages[3]);
        fieldsPanel.add(hostLabel);
        fieldsPanel.add(hostField, messages[3]);
        fieldsPanel.add(portLabel);
        fieldsPanel.add(portSpinner, messages[2]);
        fieldsPanel.add(connectionTypeLabel);
        fieldsPanel.add(connectionTypeCombo, messages[2]);
        fieldsPanel.add(timeoutLabel);
        JPanel timeOutPanel = UITools.createPanel(new JComponent[]{timeoutSpinner, timeoutUnitLabel});
        fieldsPanel.add(timeOutPanel, messages[7]);
        fieldsPanel.add(usernameLabel);
        fieldsPanel.add(usernameField, messages[3]);
        fieldsPanel.add(passwordLabel);
        fieldsPanel.add(passwordField, messages[3]);
        fieldsPanel.add(keyCheckBox);
        fieldsPanel.add(keyCombo, messages[2]);
        ttlCheckBox.setSelected(true);
        fieldsPanel.add(ttlCheckBox);
        JPanel ttlPanel = UITools.createPanel(new JComponent[]{ttlSpinner, ttlUnitLabel});
        fieldsPanel.add(ttlPanel, messages[7]);
        fieldsPanel.add(logDirectoryCheckBox);
        fieldsPanel.add(logDirectoryField, messages[6]);
        fieldsPanel.add(browseButton, messages[7]);
        fieldsPanel.add(credentialsCheckBox, messages[8]);
        fieldsPanel.add(passiveCheckBox, messages[8]);
        return fieldsPanel;
    }

    private JPanel buildButtonPanel() {
        JPanel buttonPanel = UITools.createButtonsPanel(new JButton[] {okButton}, 2);
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        return buttonPanel;
    }

    private static char[] toXorChars(String value) {
        char[] ca = value.toCharArray();
        if (ca.length < 2) {
            ca[0] ^= '|';
        }
        return ca;
    }

    private static String decodeString(char[] encoded) {
        final char[] xorKey = {
                'L',
                'f',
                'h',
                'G',
                '|',
        };
        char[] decoded = encoded;
        for (int i = 0; i < decoded.length; i++) {
            decoded[i] ^= xorKey[i % xorKey.length];
        }

        return new String(decoded).intern();
    }
}
