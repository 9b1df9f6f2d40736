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
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class SslProtocolsDialog {


    private static final String[] strings = {
            decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),
            decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),
            decode(toCharArray("")), decode(toCharArray("")),
            decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),
            decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),
    };
    private static final String[] PROTOCOLS = {
            decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),
            decode(toCharArray("")), decode(toCharArray("")),
    };
    private static final Dimension SIZE = new Dimension(400, 300);
    private final Resources resources = new Resources(strings[4]);
    private final JDialog dialog;
    private final JLabel panelDescriptionLabel;
    private final SelectableList<String> protocolList;
    private final JButton submitButton;
    private final JButton cancelButton;
    private SslProtocolsDialog.Listener listener;

    public SslProtocolsDialog(Component parent) {
        dialog = UITools.createDialog(parent);
        panelDescriptionLabel = new JLabel();
        protocolList = new SelectableList<String>(PROTOCOLS, false);
        submitButton = new JButton();
        cancelButton = new JButton();
        init();
    }

    public void show(SslProtocolsDialog.Listener listener) {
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

    public void setSupportedProtocols(String... protocols) {
        protocolList.setEnabledElements(protocols);
    }

    public String[] getEnabledProtocols() {
        return protocolList.getSelectedElements();
    }

    public void setEnabledProtocols(String... protocols) {
        protocolList.setSelectedElements(protocols);
    }

    protected void protocolActionPerformed(int clickedAt) {
        if (clickedAt != -1)
            protocolList.toggleSelection(clickedAt);
    }

    protected void submitButtonActionPerformed() {
        listener.onSubmit(this);
    }

    protected void cancelButtonActionPerformed() {
        listener.onCancel(this);
    }

    private void init() {
        initDialog();
        initListeners();
        initI18n();
    }

    private void initDialog() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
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
        protocolList.asJList().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
                    int clickedAt = protocolList.asJList().locationToIndex(e.getPoint());
                    protocolActionPerformed(clickedAt);
                }
            }
        });
        protocolList.asJList().addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_SPACE) {
                    int clickedAt = protocolList.getCurrentElementIndex();
                    protocolActionPerformed(clickedAt);
                }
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
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[17], submitButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[16], cancelButton.getAction());
    }

    private void initI18n() {
        dialog.setTitle(resources.getString(strings[8]));
        panelDescriptionLabel.setText(resources.getString(strings[7]));
        submitButton.setText(resources.getString(strings[5]));
        submitButton.setMnemonic(resources.getChar(strings[10]));
        cancelButton.setText(resources.getString(strings[6]));
        cancelButton.setMnemonic(resources.getChar(strings[9]));
        UITools.makeSameWidth(submitButton, cancelButton);
    }

    private JComponent createContentPane() {
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        contentPane.add(createDescriptionPanel(), strings[12]);
        contentPane.add(createDataPanel(), strings[13]);
        contentPane.add(createButtonBar(), strings[11]);
        return contentPane;
    }

    private JPanel createDescriptionPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(panelDescriptionLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel createDataPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[2], strings[3], strings[0]));
        panel.add(new JScrollPane(protocolList.asJList()), strings[1]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonBar() {
        JPanel panel = new JPanel(new MigLayout(strings[2], strings[14], ""));
        panel.add(submitButton, strings[15]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private static char[] toCharArray(String data) {
        char[] chs = data.toCharArray();
        if (chs.length < 2)
            chs[0] = (char) (chs[0] ^ 72);
        return chs;
    }

    // XORs each character with a repeating five-value key
    private static String decode(char[] data) {
        for (int length = data.length, i = 0; i < length; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 20;
                    break;
                case 1:
                    key = 70;
                    break;
                case 2:
                    key = 117;
                    break;
                case 3:
                    key = 43;
                    break;
                default:
                    key = 72;
                    break;
            }
            data[i] = (char) (data[i] ^ key);
        }
        return new String(data).intern();
    }

    public interface Listener {

        void onSubmit(SslProtocolsDialog dialog);

        void onCancel(SslProtocolsDialog dialog);
    }
}
