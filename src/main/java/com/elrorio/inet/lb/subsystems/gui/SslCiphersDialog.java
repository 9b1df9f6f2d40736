package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.elements.SelectableList;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class SslCiphersDialog {

    private static final Dimension SIZE = new Dimension(400, 350);

    private final Resources resources;
    private final JDialog dialog;
    private final JLabel panelDescriptionLabel;
    private final JLabel cipherStrengthLabel;
    private final JComboBox cipherStrengthBox;
    private final SelectableList<String> cipherList;
    private final JButton submitButton;
    private final JButton cancelButton;

    private SslCiphersDialog$Listener listener;

    public SslCiphersDialog(Component parent) {
        this.resources = new Resources(decodeString(toXorChars("")));
        this.dialog = UITools.createDialog(parent);
        this.panelDescriptionLabel = new JLabel();
        this.cipherStrengthLabel = new JLabel();
        this.cipherStrengthBox = new JComboBox<SslCiphersDialog$Strength>(SslCiphersDialog$Strength.values());
        this.cipherList = new SelectableList<String>();
        this.submitButton = new JButton();
        this.cancelButton = new JButton();
        init();
    }

    public void show(SslCiphersDialog$Listener listener) {
        Assert.notNull(listener);
        this.listener = listener;
        dialog.setVisible(true);
    }

    public void hide() {
        dialog.dispose();
    }

    public JDialog asJDialog() {
        return dialog;
    }


    public void setCiphers(String... ciphers) {
        cipherList.setElements(true, ciphers);
        cipherStrengthBox.setSelectedItem(SslCiphersDialog$Strength.ALL);
    }

    public String[] getEnabledCiphers() {
        return cipherList.getSelectedElements();
    }

    public void setEnabledCiphers(String... ciphers) {
        cipherList.setSelectedElements(ciphers);
    }

    public String[] getDisabledCiphers() {
        return cipherList.getUnselectedElements();
    }

    public void setDisabledCiphers(String... ciphers) {
        cipherList.setUnselectedElements(ciphers);
    }

    protected void cipherStrengthBoxItemSelected() {
        String[] ciphers = ((SslCiphersDialog$Strength) cipherStrengthBox.getSelectedItem()).apply(cipherList.getElements());
        cipherList.setSelectedElements(ciphers);
    }

    protected void protocolActionPerformed(int index) {
        if (index != -1) cipherList.toggleSelection(index);
    }

    protected void submitButtonActionPerformed() {
        listener.onSubmit(this);
    }

    protected void cancelButtonActionPerformed() {
        listener.onCancel(this);
    }

    private void init() {
        initComponents();
        initDialog();
        initListeners();
        initI18n();
    }

    private void initComponents() {
        cipherStrengthBox.setRenderer(new SslCiphersDialog$StrengthRenderer(this));
    }

    private void initDialog() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(SIZE);
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    private void initListeners() {
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                cancelButtonActionPerformed();
            }
        });
        cipherStrengthBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                cipherStrengthBoxItemSelected();
            }
        });
        cipherList.asJList().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
                    int index = cipherList.asJList().locationToIndex(e.getPoint());
                    protocolActionPerformed(index);
                }
            }
        });
        cipherList.asJList().addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_SPACE) {
                    int index = cipherList.getCurrentElementIndex();
                    protocolActionPerformed(index);
                }
            }
        });
        submitButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                submitButtonActionPerformed();
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                cancelButtonActionPerformed();
            }
        });

        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, decodeString(toXorChars("")), submitButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, decodeString(toXorChars("")), cancelButton.getAction());
    }

    private void initI18n() {
        dialog.setTitle(resources.getString(decodeString(toXorChars(""))));
        panelDescriptionLabel.setText(resources.getString(decodeString(toXorChars(""))));
        cipherStrengthLabel.setText(resources.getString(decodeString(toXorChars(""))));
        submitButton.setText(resources.getString(decodeString(toXorChars(""))));
        submitButton.setMnemonic(resources.getChar(decodeString(toXorChars(""))));
        cancelButton.setText(resources.getString(decodeString(toXorChars(""))));
        cancelButton.setMnemonic(resources.getChar(decodeString(toXorChars(""))));

        UITools.makeSameWidth(submitButton, cancelButton);
    }

    private JComponent createContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(createDescriptionPanel(), decodeString(toXorChars("")));
        panel.add(createDataPanel(), decodeString(toXorChars("")));
        panel.add(createButtonBar(), decodeString(toXorChars("")));
        return panel;
    }

    private JPanel createDescriptionPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(panelDescriptionLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel createDataPanel() {
        JPanel panel = new JPanel(new MigLayout(decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))));
        panel.add(cipherStrengthLabel);
        panel.add(cipherStrengthBox, decodeString(toXorChars("")));
        panel.add(new JScrollPane(cipherList.asJList()), decodeString(toXorChars("")));
        panel.setBorder(UITools.createDataBorder());

        return panel;
    }

    private JPanel createButtonBar() {
        JPanel panel = new JPanel(new MigLayout(decodeString(toXorChars("")), decodeString(toXorChars("")), ""));
        panel.add(submitButton, decodeString(toXorChars("")));
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());

        return panel;
    }

    static Resources resourcesOf(SslCiphersDialog dialog) {
        return dialog.resources;
    }

    private static char[] toXorChars(String value) {
        char[] xorChars = value.toCharArray();
        if (xorChars.length < 2) xorChars[0] ^= 48;
        return xorChars;
    }

    // Reverses the XOR encoding of the string constants.
    private static String decodeString(char[] xorChars) {
        char[] decodedChars = new char[xorChars.length];
        for (int i = 0; i < xorChars.length; ++i) {
            int key;
            switch (i % 5) {
                case 0: key = 114; break;
                case 1: key = 17; break;
                case 2: key = 127; break;
                case 3: key = 124; break;
                default: key = 48; break;
            }
            decodedChars[i] = (char) (xorChars[i] ^ key);
        }
        return new String(decodedChars).intern();
    }
}
