package com.elrorio.inet.mft.subsystems.gui.template;

import com.elrorio.inet.mft.subsystems.Variables;
import com.elrorio.inet.mft.subsystems.gui.JTextComponentElement;
import com.elrorio.inet.mft.subsystems.gui.TextElement;
import com.elrorio.inet.mft.subsystems.gui.TextElement.NullElement;
import com.elrorio.inet.mft.subsystems.gui.vfs.VirtualFilesPanel;
import com.elrorio.inet.mft.subsystems.gui.vfs.VirtualFilesViewPresenter;
import com.elrorio.inet.vfs.Quota;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.elements.SelectableList;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.windows.MessageDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

/**
 * Template dialog view.
 */
public class TemplateDialog {

    private static final Dimension SIZE = new Dimension(600, 500);
    private static final String DATE_FORMAT_PATTERN = decryptString(stringToChars(""));
    public static int errorCount = 0;
    private static final int BYTES_PER_MB = 1048576;

    //region Variables

    private final JLabel panelDescriptionLabel;
    private final JLabel nameLabel;
    private final JTextField nameField;
    private final JLabel usernameLabel;
    private final JTextField usernameField;
    private final JCheckBox ownerBox;
    private final JComboBox ownerComboBox;
    private final JLabel keysLabel;
    private final SelectableList<String> keyList;
    private final JLabel emailLabel;
    private final JTextField emailField;
    private final JLabel phoneLabel;
    private final JTextField phoneCodeField;
    private final JTextField phoneNumberField;
    private final VirtualFilesPanel filesPanel;
    private final JTabbedPane tabbedPane;
    private final JButton addVariableButton;
    private final JButton submitButton;
    private final JButton cancelButton;
    private final JDialog dialog;
    private final Resources resources = new Resources(strings[3]);
    private Listener listener;
    private TextElement variableField;

    //endregion

    //region Constructor

    public TemplateDialog() {
        int count = errorCount;
        this.panelDescriptionLabel = new JLabel();
        this.nameLabel = new JLabel();
        this.nameField = new JTextField();
        this.usernameLabel = new JLabel();
        this.usernameField = new JTextField();
        this.ownerBox = new JCheckBox();
        this.ownerComboBox = new JComboBox();
        this.keysLabel = new JLabel();
        this.keyList = new SelectableList(new String[0], false);
        this.emailLabel = new JLabel();
        this.emailField = new JTextField();
        this.phoneLabel = new JLabel();
        this.phoneCodeField = new JTextField(5);
        this.phoneNumberField = new JTextField(15);
        this.filesPanel = new VirtualFilesPanel(new VirtualFilesViewPresenter(new String[0], Variables.PATH_VARIABLES));
        this.tabbedPane = new JTabbedPane();
        this.addVariableButton = new JButton();
        this.submitButton = new JButton();
        this.cancelButton = new JButton();
        this.dialog = new JDialog();
        this.variableField = new NullElement();
        init();
        if (count != 0) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
    }

    //endregion

    //region Public methods

    public JDialog getDialog() {
        return dialog;
    }

    /**
     * Show dialog.
     *
     * @param listener dialog listener
     */
    public void show(Listener listener) {
        Assert.notNull(listener);
        this.listener = listener;
        dialog.setVisible(true);
    }

    /**
     * Close dialog.
     */
    public void hide() {
        dialog.setVisible(false);
        dialog.dispose();
    }

    /**
     * @return template name
     */
    public String getName() {
        return nameField.getText();
    }

    /**
     * Set template name.
     *
     * @param name template name
     */
    public void setName(String name) {
        nameField.setText(name);
    }

    /**
     * Show error message box about bad name.
     */
    public void showBadNameError() {
        int errcnt = errorCount;
        MessageDialog.showError(dialog,
                resources.getString(strings[0]),
                resources.getString(strings[1])
        );
        nameField.requestFocus();
        if (AbstractEvent.flag) {
            ++errcnt;
            errorCount = errcnt;
        }
    }

    /**
     * @return user name
     */
    public String getUsername() {
        return usernameField.getText();
    }

    /**
     * Set user name.
     *
     * @param username user name
     */
    public void setUsername(String username) {
        usernameField.setText(username);
    }

    /**
     * @return {@code true} if template owner selected; {@code false} otherwise
     */
    public boolean isOwnerSelected() {
        return ownerBox.isSelected();
    }

    /**
     * Set owner selected flag.
     *
     * @param selected selected {@code true}, not selected {@code false}
     */
    public void setOwnerSelected(boolean selected) {
        ownerBox.setSelected(selected);
    }

    /**
     * @return template owner
     */
    public String getOwner() {
        return ownerComboBox.getSelectedItem().toString();
    }

    /**
     * Set template owner.
     *
     * @param owner template owner
     */
    public void setOwner(String owner) {
        ownerComboBox.setSelectedItem(owner);
    }

    /**
     * Set owner section enabled flag.
     *
     * @param enabled enabled {@code true}, disabled {@code false}
     */
    public void setOwnerEnabled(boolean enabled) {
        ownerComboBox.setEnabled(enabled);
    }

    /**
     * Set owner available flag.
     *
     * @param available available {@code true}, not available {@code false}
     */
    public void setOwnerAvailable(boolean available) {
        ownerBox.setEnabled(available);
    }

    /**
     * @return email address
     */
    public String getEmailAddress() {
        return emailField.getText();
    }

    @SuppressWarnings("ParameterHidesMemberVariable")
    public void setEmailAddress(String emailAddress) {
        emailField.setText(emailAddress);
    }

    /**
     * @return phone code
     */
    public String getPhoneCode() {
        return phoneCodeField.getText();
    }

    /**
     * Set phone code.
     *
     * @param phoneCode phone code
     */
    public void setPhoneCode(String phoneCode) {
        phoneCodeField.setText(phoneCode);
    }

    /**
     * @return phone number
     */
    public String getPhoneNumber() {
        return phoneNumberField.getText();
    }

    /**
     * Set phone number.
     *
     * @param phoneNumber phone number
     */
    public void setPhoneNumber(String phoneNumber) {
        phoneNumberField.setText(phoneNumber);
    }

    /**
     * Get group name.
     *
     * @return group name.
     */
    public String getGroupName() {
        return null;
    }

    /**
     * Set group name.
     *
     * @param groupName group name.
     */
    public void setGroupName(String groupName) {
    }

    /**
     * @return binded keys array
     */
    public String[] getBindedKeys() {
        String[] selected = keyList.getSelected();
        return ArrayTools.copy(selected, new String[selected.length]);
    }

    /**
     * Set binded keys array.
     *
     * @param bindedKeys binded keys array
     */
    public void setBindedKeys(String[] bindedKeys) {
        keyList.setSelected(bindedKeys);
    }

    /**
     * Get expiration date.
     *
     * @return expiration date.
     */
    public long getExpirationDate() {
        //TODO add real expiration date
        return 0L;
    }

    /**
     * Set expiration date.
     *
     * @param time expiration date.
     */
    public void setExpirationDate(long time) {
    }

    /**
     * Get uploads quota.
     *
     * @return uploads quota.
     */
    public Quota getUploadsQuota() {
        return null;
    }

    /**
     * Set uploads quota.
     *
     * @param uploads uploads quota.
     */
    public void setUploadsQuota(Quota uploads) {
    }

    /**
     * Get downloads quota.
     *
     * @return downloads quota.
     */
    public Quota getDownloadsQuota() {
        return null;
    }

    /**
     * Set downloads quota.
     *
     * @param downloads downloads quota.
     */
    public void setDownloadsQuota(Quota downloads) {
    }

    /**
     * Get transfers quota.
     *
     * @return transfers quota.
     */
    public Quota getTransfersQuota() {
        return null;
    }

    /**
     * Set transfers quota.
     *
     * @param transfers transfers quota.
     */
    public void setTransfersQuota(Quota transfers) {
    }

    /**
     * @return {@code true} if account is secured; {@code false} otherwise
     */
    public boolean isSecured() {
        //TODO add real secured flag
        return false;
    }

    /**
     * Set secured flag.
     *
     * @param secured secured {@code true}, non-secured {@code false}
     */
    public void setSecured(boolean secured) {
    }

    /**
     * @return {@code true} if account is enabled; {@code false} otherwise
     */
    public boolean isEnabled() {
        //TODO add real enabled flag
        return false;
    }

    /**
     * Set enabled flag.
     *
     * @param enabled enabled {@code true}, disabled {@code false}
     */
    public void setEnabled(boolean enabled) {
    }

    /**
     * Get password change allowing flag.
     *
     * @return password change allowed {@code true}, not allowed {@code false}
     */
    public boolean getPasswordChangingAllowed() {
        //TODO add real password change flag
        return false;
    }

    /**
     * Set password change allowing flag.
     *
     * @param passwordChangingAllowed password change allowed {@code true}, not allowed {@code false}
     */
    public void setPasswordChangingAllowed(boolean passwordChangingAllowed) {
    }

    /**
     * @return {@code true} if allow e-mail virtual file transfer; {@code false} otherwise
     */
    public boolean isEmailFileTransferAllowed() {
        //TODO add real e-mail virtual file transferring flag
        return false;
    }

    /**
     * Allow e-mail virtual file transfer.
     *
     * @param emailFileTransferAllowed enf file transfer allowed {@code true}, not allowed {@code false}
     */
    public void setEmailFileTransferAllowed(boolean emailFileTransferAllowed) {
    }

    /**
     * @return {@code true} if use phone authentication;  {@code false} otherwise
     */
    public boolean isUsePhoneAuthentication() {
        //TODO add real use phone authentication flag
        return false;
    }

    /**
     * Use phone authentication.
     *
     * @param usePhoneAuthentication use phone authentication {@code true}, not use {@code false}
     */
    public void setUsePhoneAuthentication(boolean usePhoneAuthentication) {
    }

    /**
     * Get paths array file descriptors array.
     *
     * @return paths array
     */
    public VirtualFileDescriptor[] getPaths() {
        //TODO get real paths
        return new VirtualFileDescriptor[0];
    }

    /**
     * Set paths array binded to the account template.
     *
     * @param paths paths array
     */
    public void setPaths(VirtualFileDescriptor[] paths) {
    }

    /**
     * Returns maximum number of files that this account can own.
     *
     * @return maximum number of files owned by this account.
     */
    public Integer getMaxOwnedCount() {
        //TODO get real max owned count
        return null;
    }

    /**
     * Set maximum number of files that this account can own.
     *
     * @param maxOwnedCount maximum number of files owned by this account.
     */
    public void setMaxOwnedCount(Integer maxOwnedCount) {
        //TODO set real max owned count
    }

    /**
     * Returns current value of this flag.
     *
     * @return {@code true} if this account can modify non-owned resources.
     */
    public boolean isManageNonOwned() {
        //TODO get real manage non owned status
        return false;
    }

    /**
     * Set new value of this flag.
     *
     * @param manageNonOwned manage non owned status.
     */
    public void setManageNonOwned(boolean manageNonOwned) {
        //TODO set real manage non owned status.
    }

    /**
     * Returns value of this flag.
     *
     * @return {@code true} if this account can be included in groups setup.
     */
    public boolean isAllowGroupAssignment() {
        //TODO get real allow group assignment.
        return false;
    }

    /**
     * Set new value of this flag.
     *
     * @param allowGroupAssignment allow group assignment status.
     */
    public void setAllowGroupAssignment(boolean allowGroupAssignment) {
        //TODO set real allow group assignment status.
    }

    /**
     * Get resource mapping permission.
     *
     * @return resource mapping permission status.
     */
    public boolean isAllowResourceMapping() {
        //TODO get real resource mapping permission status.
        return false;
    }

    /**
     * Set resource mapping permission.
     *
     * @param allowResourceMapping new resource mapping permission status.
     */
    public void setAllowResourceMapping(boolean allowResourceMapping) {
        //TODO set real resource mapping permission status.
    }

    /**
     * Get restrict directory.
     *
     * @return restrict directory.
     */
    public String getRestrictDir() {
        //TODO get real restrict directory.
        return null;
    }

    /**
     * Set restrict directory.
     *
     * @param restrictDir restrict directory.
     */
    public void setRestrictDir(String restrictDir) {
        //TODO set real restrict directory.
    }

    /**
     * Get share disk quotas flag.
     *
     * @return share disk quota.
     */
    public boolean isShareQuotas() {
        //TODO get real share quota.
        return false;
    }

    /**
     * Set share disk quotas flag.
     *
     * @param shareQuotas share quotas flag.
     */
    public void setShareQuotas(boolean shareQuotas) {
        //TODO set real share quota.
    }

    /**
     * Get status for allow set phone authentication.
     *
     * @return allow set phone auth status.
     */
    public boolean isAllowSetPhoneAuth() {
        //TODO get real allow set phone auth.
        return false;
    }

    /**
     * Set status for allow set phone authentication.
     *
     * @param allowSetPhoneAuth allow set phone auth status.
     */
    public void setAllowSetPhoneAuth(boolean allowSetPhoneAuth) {
        //TODO set real allow set phone auth.
    }

    /**
     * Add variable.
     *
     * @param variable variable
     */
    public void addVariable(String variable) {
        variableField.insertText(variable);
    }

    //endregion

    //region Listeners

    public void windowClosing() {
        cancelButtonActionPerformed();
    }

    public void addVariableButtonActionPerformed() {
        listener.onAddVariable(this);
    }

    public void addVariableButtonFocusGained(FocusEvent fe) {
        Component opposite = fe.getOppositeComponent();
        variableField = (opposite instanceof JTextComponent) ? new JTextComponentElement((JTextComponent) opposite) : new NullElement();
    }

    public void submitButtonActionPerformed() {
        listener.onSubmit(this);
    }

    public void cancelButtonActionPerformed() {
        listener.onCancel(this);
    }

    public void keyListElementChanged(int index) {
        keyList.onSelect(index);
    }

    public void ownerBoxItemStateChanged(boolean selected) {
        setOwnerEnabled(selected);
    }

    //endregion

    //region Private Methods

    //region Initialization

    /**
     * Init components.
     */
    private void init() {
        keyList.setSelectionMode(0);
        keyList.setLayoutOrientation(0);
        initListeners();
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(0);
        dialog.setModal(true);
        dialog.setSize(SIZE);
        dialog.setLocationRelativeTo(null);
        setupStrokes();
        initI18n();
    }

    /**
     * Init listeners.
     */
    private void initListeners() {
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                TemplateDialog.this.windowClosing();
            }
        });
        ownerBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                ownerBoxItemStateChanged(e.getStateChange() == 1);
            }
        });
        keyList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
                    int index = keyList.locationToIndex(e.getPoint());
                    keyListElementChanged(index);
                }
            }
        });
        keyList.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == 10 || e.getKeyCode() == 32) {
                    int selectedIndex = keyList.getSelectedIndex();
                    keyListElementChanged(selectedIndex);
                }
            }
        });
        addVariableButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addVariableButtonActionPerformed();
            }
        });
        addVariableButton.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                addVariableButtonFocusGained(e);
            }
        });
        submitButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                submitButtonActionPerformed();
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelButtonActionPerformed();
            }
        });
    }

    /**
     * @return content pane
     */
    private JPanel createContentPane() {
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        contentPane.add(createDescriptionPanel(), strings[9]);
        contentPane.add(createDataPanel(), strings[2]);
        contentPane.add(createButtonBar(), strings[8]);

        return contentPane;
    }

    /**
     * @return description panel
     */
    private JPanel createDescriptionPanel() {
        JPanel panel = new JPanel(new FlowLayout(0, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(panelDescriptionLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    /**
     * @return data panel
     */
    private JComponent createDataPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        tabbedPane.addTab("", createTemplatePanel());
        tabbedPane.addTab("", createInfoPanel());
        tabbedPane.addTab("", filesPanel);
        panel.add(tabbedPane, strings[2]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    /**
     * @return template panel
     */
    private JComponent createTemplatePanel() {
        JPanel panel = new JPanel(new MigLayout(strings[5], strings[6], strings[7]));
        panel.add(nameLabel);
        panel.add(nameField, strings[4]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    /**
     * @return information panel
     */
    private JComponent createInfoPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[5], strings[6], strings[7]));
        panel.add(usernameLabel);
        panel.add(usernameField, strings[4]);
        panel.add(ownerBox);
        panel.add(ownerComboBox, strings[30]);
        panel.add(keysLabel);
        panel.add(new JScrollPane(keyList), strings[29]);
        panel.add(new JLabel(), strings[30]);
        panel.add(emailLabel);
        panel.add(emailField, strings[4]);
        panel.add(phoneLabel);
        panel.add(phoneCodeField, strings[32]);
        panel.add(phoneNumberField, strings[31]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    /**
     * @return button bar
     */
    private JPanel createButtonBar() {
        JPanel buttonBar = new JPanel(new MigLayout(strings[5], strings[10], ""));
        buttonBar.add(addVariableButton);
        buttonBar.add(submitButton, strings[11]);
        buttonBar.add(cancelButton);
        buttonBar.setBorder(UITools.createButtonsBorder());
        return buttonBar;
    }

    /**
     * Setup accelerator keys.
     */
    private void setupStrokes() {
        UITools.setupStroke(tabbedPane, 10, strings[33], submitButton.getAction());
        UITools.setupStroke(tabbedPane, 27, strings[34], cancelButton.getAction());
    }

    /**
     * Initialize internationalized strings.
     */
    private void initI18n() {
        panelDescriptionLabel.setText(resources.getString(strings[19]));
        tabbedPane.setTitleAt(0, resources.getString(strings[14]));
        tabbedPane.setTitleAt(1, resources.getString(strings[26]));
        tabbedPane.setTitleAt(2, resources.getString(strings[12]));
        nameLabel.setText(resources.getString(strings[24]));
        usernameLabel.setText(resources.getString(strings[21]));
        ownerBox.setText(resources.getString(strings[16]));
        keysLabel.setText(resources.getString(strings[22]));
        emailLabel.setText(resources.getString(strings[28]));
        phoneLabel.setText(resources.getString(strings[23]));
        dialog.setTitle(resources.getString(strings[15]));
        addVariableButton.setText(resources.getString(strings[17]));
        addVariableButton.setMnemonic(resources.getChar(strings[20]));
        submitButton.setText(resources.getString(strings[13]));
        submitButton.setMnemonic(resources.getChar(strings[18]));
        cancelButton.setText(resources.getString(strings[27]));
        cancelButton.setMnemonic(resources.getChar(strings[25]));
        UITools.makeSameWidth(submitButton, cancelButton);
    }

    //endregion

    //endregion

    //region Inner classes

    /**
     * Template dialog listener.
     */
    public interface Listener {

        /**
         * Template dialog add variable handler.
         *
         * @param dialog template dialog
         */
        void onAddVariable(TemplateDialog dialog);

        /**
         * Template dialog submit handler.
         *
         * @param dialog template dialog
         */
        void onSubmit(TemplateDialog dialog);

        /**
         * Template dialog cancel handler.
         *
         * @param dialog template dialog
         */
        void onCancel(TemplateDialog dialog);

    }

    //endregion

    //region Static Stuff

    /**
     * Decrypt string.
     *
     * @param encrypted encrypted string
     * @return decrypted string
     */
    private static String decryptString(char[] encrypted) {
        for (int i = 0, length = encrypted.length; i < length; ++i) {
            // the XOR key cycles through five values by position
            int key;
            switch (i % 5) {
                case 0:
                    key = 84;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 93;
                    break;
                default:
                    key = 49;
                    break;
            }
            encrypted[i] = (char) (encrypted[i] ^ key);
        }
        return new String(encrypted).intern();
    }

    /**
     * Convert string to character array.
     *
     * @param string string.
     * @return character array.
     */
    private static char[] stringToChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) chars[0] = (char) (chars[0] ^ 0x31);
        return chars;
    }

    private static final String[] strings;

    static {
        String[] s = new String[35];
        s[0] = decryptString(stringToChars(""));
        s[1] = decryptString(stringToChars(""));
        s[2] = decryptString(stringToChars(""));
        s[3] = decryptString(stringToChars(""));
        s[4] = decryptString(stringToChars(""));
        s[5] = decryptString(stringToChars(""));
        s[6] = decryptString(stringToChars(""));
        s[7] = decryptString(stringToChars(""));
        s[8] = decryptString(stringToChars(""));
        s[9] = decryptString(stringToChars(""));
        s[10] = decryptString(stringToChars(""));
        s[11] = decryptString(stringToChars(""));
        s[12] = decryptString(stringToChars(""));
        s[13] = decryptString(stringToChars(""));
        s[14] = decryptString(stringToChars(""));
        s[15] = decryptString(stringToChars(""));
        s[16] = decryptString(stringToChars(""));
        s[17] = decryptString(stringToChars(""));
        s[18] = decryptString(stringToChars(""));
        s[19] = decryptString(stringToChars(""));
        s[20] = decryptString(stringToChars(""));
        s[21] = decryptString(stringToChars(""));
        s[22] = decryptString(stringToChars(""));
        s[23] = decryptString(stringToChars(""));
        s[24] = decryptString(stringToChars(""));
        s[25] = decryptString(stringToChars(""));
        s[26] = decryptString(stringToChars(""));
        s[27] = decryptString(stringToChars(""));
        s[28] = decryptString(stringToChars(""));
        s[29] = decryptString(stringToChars(""));
        s[30] = decryptString(stringToChars(""));
        s[31] = decryptString(stringToChars(""));
        s[32] = decryptString(stringToChars(""));
        s[33] = decryptString(stringToChars(""));
        s[34] = decryptString(stringToChars(""));
        strings = s;
    }

    //endregion
}
