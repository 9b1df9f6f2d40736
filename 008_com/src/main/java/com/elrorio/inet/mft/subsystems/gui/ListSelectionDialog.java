package com.elrorio.inet.mft.subsystems.gui;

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
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class ListSelectionDialog {

    private static final String[] strings = {
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
    };

    private static final String[] initialElements = {
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
    };

    private static final Dimension size = new Dimension(400, 300);

    private final JDialog dialog;
    private final JLabel descriptionLabel;
    final SelectableList<String> elementList;
    private final JButton okButton;
    private final JButton cancelButton;

    private ConfigurationPanelContract callback;

    final Resources resources = new Resources(strings[3]);

    public ListSelectionDialog(Component parent) {
        dialog = UITools.createDialog(parent);
        descriptionLabel = new JLabel();
        elementList = new SelectableList<String>(initialElements, false);
        okButton = new JButton();
        cancelButton = new JButton();

        initialize();
    }

    public void open(ConfigurationPanelContract callback) {
        Assert.notNull(callback);
        this.callback = callback;
        dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    public void setEnabledElements(String... elements) {
        elementList.setEnabledElements(elements);
    }

    public String[] getSelectedElements() {
        return elementList.getSelectedElements();
    }

    public void setSelectedElements(String... elements) {
        elementList.setSelectedElements(elements);
    }

    protected void toggleItem(int i) {
        if (i != -1) {
            elementList.toggleSelection(i);
        }
    }

    protected void onOk() {
        callback.onOk(this);
    }

    protected void onCancel() {
        callback.onCancel(this);
    }

    private void initialize() {
        initDialog();
        initListeners();
        initText();
    }

    private void initDialog() {
        dialog.setContentPane(buildContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(size);
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    private void initListeners() {
        dialog.addWindowListener(new ListSelectionWindowListener(this));
        elementList.asJList().addMouseListener(new ListSelectionMouseListener(this));
        elementList.asJList().addKeyListener(new ListSelectionKeyListener(this));
        okButton.addActionListener(new ListSelectionOkListener(this));
        cancelButton.addActionListener(new ListSelectionCancelListener(this));

        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[17], okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[16], cancelButton.getAction());
    }

    private void initText() {
        dialog.setTitle(resources.getString(strings[10]));
        descriptionLabel.setText(resources.getString(strings[14]));
        okButton.setText(resources.getString(strings[11]));
        okButton.setMnemonic(resources.getChar(strings[12]));
        cancelButton.setText(resources.getString(strings[15]));
        cancelButton.setMnemonic(resources.getChar(strings[13]));
        UITools.makeSameWidth(okButton, cancelButton);
    }

    private JComponent buildContentPane() {
        JPanel pane = new JPanel(new BorderLayout(0, 0));
        pane.add(buildHeaderPanel(), strings[6]);
        pane.add(buildListPanel(), strings[4]);
        pane.add(buildButtonPanel(), strings[5]);
        return pane;
    }

    private JPanel buildHeaderPanel() {
        JPanel pane = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        pane.setBackground(Color.WHITE);
        pane.add(descriptionLabel);
        pane.setBorder(new ButtomEtchedBorder());
        return pane;
    }

    private JPanel buildListPanel() {
        JPanel pane = new JPanel(new MigLayout(strings[0], strings[8], strings[9]));
        pane.add(new JScrollPane(elementList.asJList()), strings[7]);
        pane.setBorder(UITools.createDataBorder());
        return pane;
    }

    private JPanel buildButtonPanel() {
        JPanel pane = new JPanel(new MigLayout(strings[0], strings[1], ""));
        pane.add(okButton, strings[2]);
        pane.add(cancelButton);
        pane.setBorder(UITools.createRecommendedBorder());
        return pane;
    }

    // Single-character strings get an extra XOR with a fixed value.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x10;
        }
        return chars;
    }

    // Strings are XOR-encoded with a five-value key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 69;
                    break;
                default:
                    key = 16;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
