package com.elrorio.inet.mft.subsystems.gui.domain.users;

import com.elrorio.inet.mft.subsystems.gui.domain.users.domainadministration.DomainAdministrationPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.users.info.UserInfoPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.users.ipaccess.IpAccessPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.users.quotas.QuotaPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.users.web.WebSettingsPanel;
import com.elrorio.inet.mft.subsystems.gui.vfs.DescriptorListPanel;
import com.elrorio.util.Localizer;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.elements.TextComponentTarget;
import com.elrorio.util.gui.elements.TextTarget;
import com.elrorio.util.gui.tools.GuiTools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

public class UserDialog
{
//---------------------------------------------------------------------------------------------------------------------
// Fields
//---------------------------------------------------------------------------------------------------------------------

    private static final Dimension DIALOG_SIZE = new Dimension(700, 600);

    private static final String[] STRINGS;

    static
    {
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};

        STRINGS = new String[encoded.length];

        for (int i = 0; i < encoded.length; i++)
        {
            STRINGS[i] = decode(encoded[i]);
        }
    }
    
    private final Localizer decoder = new Localizer(STRINGS[3]);
    private final JDialog dialog;
    private final JLabel headerLabel;
    private final JTabbedPane tabbedPane;

    private final UserInfoPanel infoPanel;
    private final DescriptorListPanel vfsPanel;
    private final QuotaPanel quotasPanel;
    private final IpAccessPanel ipAccessPanel;
    private final DomainAdministrationPanel domainAdminPanel;
    private final WebSettingsPanel webPanel;
    
    private final JButton applyButton;
    private final JButton okButton;
    private final JButton cancelButton;

    private TextTarget focusHandler;

    private UserDialogListener listener;

//---------------------------------------------------------------------------------------------------------------------
// Constructors
//---------------------------------------------------------------------------------------------------------------------

    public UserDialog(Component owner, UserInfoPanel infoPanel, DescriptorListPanel vfsPanel, QuotaPanel quotasPanel,
        IpAccessPanel ipAccessPanel, DomainAdministrationPanel domainAdminPanel, WebSettingsPanel webPanel)
    {
        dialog = GuiTools.createDialog(owner);
        headerLabel = new JLabel();
        tabbedPane = new JTabbedPane();

        Preconditions.checkNotNull(infoPanel);

        this.infoPanel = infoPanel;

        Preconditions.checkNotNull(vfsPanel);

        this.vfsPanel = vfsPanel;

        Preconditions.checkNotNull(quotasPanel);

        this.quotasPanel = quotasPanel;

        Preconditions.checkNotNull(ipAccessPanel);

        this.ipAccessPanel = ipAccessPanel;

        Preconditions.checkNotNull(domainAdminPanel);

        this.domainAdminPanel = domainAdminPanel;

        Preconditions.checkNotNull(webPanel);

        this.webPanel = webPanel;
        this.applyButton = new JButton();
        this.okButton = new JButton();
        this.cancelButton = new JButton();

        focusHandler = TextTarget.NONE;

        init();
    }

//---------------------------------------------------------------------------------------------------------------------
// Public Methods
//---------------------------------------------------------------------------------------------------------------------

    public void show(UserDialogListener listener)
    {
        Preconditions.checkNotNull(listener);

        this.listener = listener;

        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    public void close()
    {
        dialog.dispose();
    }

    public JDialog getDialog()
    {
        return dialog;
    }

    public void setStatus(String status)
    {
        focusHandler.insert(status);
    }

    public void selectFirstTab()
    {
        tabbedPane.setSelectedIndex(0);
    }

//---------------------------------------------------------------------------------------------------------------------
// Package Event Handler Methods
//---------------------------------------------------------------------------------------------------------------------

    protected void onOk()
    {
        listener.okRequested(this);
    }

    protected void onCancel()
    {
        listener.cancelRequested(this);
    }

    protected void onApply()
    {
        listener.applyRequested(this);
    }

    protected void onFocusChanged(FocusEvent e)
    {
        Component oppositeComponent = e.getOppositeComponent();

        focusHandler = oppositeComponent instanceof JTextComponent ? //
            new TextComponentTarget((JTextComponent) oppositeComponent) : //
            TextTarget.NONE;
    }

//---------------------------------------------------------------------------------------------------------------------
// Non-Public Methods
//---------------------------------------------------------------------------------------------------------------------

    // Strings are stored XOR-encoded with a repeating five-value key.
    private static String decode(String value)
    {
        char[] chars = value.toCharArray();

        for (int i = 0; i < chars.length; i++)
        {
            int key;

            switch (i % 5)
            {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 26;
                    break;
                case 2:
                    key = 127;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 64;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }

    private void init()
    {
        buildTabs();
        configureDialog();
        setLabels();
        addListeners();
    }

    private void buildTabs()
    {
        addTabs();
    }

    private void configureDialog()
    {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DIALOG_SIZE);
    }

    private void setLabels()
    {
        dialog.setTitle(decoder.getText(STRINGS[7]));
    
        headerLabel.setText(decoder.getText(STRINGS[11]));

        tabbedPane.setTitleAt(0, infoPanel.getTitle());
        tabbedPane.setTitleAt(1, decoder.getText(STRINGS[9]));
        tabbedPane.setTitleAt(2, quotasPanel.getDisplayName());
        tabbedPane.setTitleAt(3, ipAccessPanel.getDisplayName());
        tabbedPane.setTitleAt(4, domainAdminPanel.getTitle());
        tabbedPane.setTitleAt(5, webPanel.getTitle());
    
        applyButton.setText(decoder.getText(STRINGS[4]));
        applyButton.setMnemonic(decoder.getMnemonic(STRINGS[10]));
    
        okButton.setText(decoder.getText(STRINGS[12]));
        okButton.setMnemonic(decoder.getMnemonic(STRINGS[6]));
    
        cancelButton.setText(decoder.getText(STRINGS[5]));
        cancelButton.setMnemonic(decoder.getMnemonic(STRINGS[8]));
    
        GuiTools.equalizeButtonSizes(okButton, cancelButton);
    }

    private void addListeners()
    {
        dialog.addWindowListener(new UserDialogWindowListener(this));

        applyButton.addActionListener(new ApplyActionListener(this));
        applyButton.addFocusListener(new UserDialogFocusListener(this));

        okButton.addActionListener(new OkActionListener(this));

        cancelButton.addActionListener(new CancelActionListener(this));

        GuiTools.bindKey((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, STRINGS[17], okButton.getAction());
        GuiTools.bindKey((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, STRINGS[16],
            cancelButton.getAction());
    }

    private JComponent createContentPane()
    {
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));

        contentPane.add(createHeaderPanel(), STRINGS[2]);
        contentPane.add(createTabPanel(), STRINGS[1]);
        contentPane.add(createButtonPanel(), STRINGS[0]);

        return contentPane;
    }

    private JPanel createHeaderPanel()
    {
        JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));

        headerPanel.setBackground(Color.WHITE);
        headerPanel.add(headerLabel);
        headerPanel.setBorder(new com.elrorio.util.gui.elements.BottomEtchedBorder());

        return headerPanel;
    }

    private JPanel createTabPanel()
    {
        JPanel tabPanel = new JPanel(new BorderLayout(0, 0));

        tabPanel.add(tabbedPane, STRINGS[1]);
        tabPanel.setBorder(GuiTools.createContentBorder());

        return tabPanel;
    }

    private JPanel createButtonPanel()
    {
        JPanel buttonPanel;

        buttonPanel = new JPanel(new MigLayout(STRINGS[14], STRINGS[15], ""));
        buttonPanel.add(applyButton);
        buttonPanel.add(okButton, STRINGS[13]);
        buttonPanel.add(cancelButton);
        buttonPanel.setBorder(GuiTools.createButtonBarBorder());

        return buttonPanel;
    }

    private void addTabs()
    {
        tabbedPane.addTab("", infoPanel.getView());
        tabbedPane.addTab("", vfsPanel.getView());
        tabbedPane.addTab("", quotasPanel.getView());
        tabbedPane.addTab("", ipAccessPanel.getView());
        tabbedPane.addTab("", domainAdminPanel.getView());
        tabbedPane.addTab("", webPanel.getView());
    }
}
