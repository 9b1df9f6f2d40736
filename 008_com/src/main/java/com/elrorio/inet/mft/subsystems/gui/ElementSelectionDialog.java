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
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class ElementSelectionDialog {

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
            decode(prepare("")),
            decode(prepare("")),
    };

    private static final Dimension size = new Dimension(400, 350);

    private final JDialog dialog;
    private final JLabel descriptionLabel;
    private final JLabel filterLabel;
    private final JComboBox filterBox;
    final SelectableList<String> elementList;
    private final JButton okButton;
    private final JButton cancelButton;

    private SelectionListener callback;

    final Resources resources = new Resources(strings[15]);

    public ElementSelectionDialog(Component parent) {
        dialog = UITools.createDialog(parent);
        descriptionLabel = new JLabel();
        filterLabel = new JLabel();
        filterBox = new JComboBox(FilterMode.values());
        elementList = new SelectableList<String>();
        okButton = new JButton();
        cancelButton = new JButton();

        initialize();
    }

    public void open(SelectionListener callback) {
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

    public void setElements(String... elements) {
        elementList.setElements(true, elements);
        filterBox.setSelectedItem(FilterMode.ALL);
    }

    public String[] getSelectedElements() {
        return elementList.getSelectedElements();
    }

    public void setSelectedElements(String... elements) {
        elementList.setSelectedElements(elements);
    }

    public String[] getUnselectedElements() {
        return elementList.getUnselectedElements();
    }

    public void setUnselectedElements(String... elements) {
        elementList.setUnselectedElements(elements);
    }

    protected void applyFilter() {
        FilterMode fm = (FilterMode) filterBox.getSelectedItem();
        String[] elements = fm.apply(elementList.getElements());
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
        initRenderer();
        initDialog();
        initListeners();
        initText();
    }

    private void initRenderer() {
        filterBox.setRenderer(new ElementRenderer(this));
    }

    private void initDialog() {
        dialog.setContentPane(buildContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(size);
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    private void initListeners() {
        dialog.addWindowListener(new ElementSelectionWindowListener(this));
        filterBox.addItemListener(new FilterItemListener(this));
        elementList.asJList().addMouseListener(new ElementSelectionMouseListener(this));
        elementList.asJList().addKeyListener(new ElementSelectionKeyListener(this));
        okButton.addActionListener(new ElementSelectionOkListener(this));
        cancelButton.addActionListener(new ElementSelectionCancelListener(this));

        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[19], okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[18], cancelButton.getAction());
    }

    private void initText() {
        dialog.setTitle(resources.getString(strings[11]));
        descriptionLabel.setText(resources.getString(strings[9]));
        filterLabel.setText(resources.getString(strings[8]));
        okButton.setText(resources.getString(strings[5]));
        okButton.setMnemonic(resources.getChar(strings[10]));
        cancelButton.setText(resources.getString(strings[6]));
        cancelButton.setMnemonic(resources.getChar(strings[7]));
        UITools.makeSameWidth(okButton, cancelButton);
    }

    private JComponent buildContentPane() {
        JPanel pane = new JPanel(new BorderLayout(0, 0));
        pane.add(buildHeaderPanel(), strings[13]);
        pane.add(buildListPanel(), strings[14]);
        pane.add(buildButtonPanel(), strings[12]);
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
        JPanel pane = new JPanel(new MigLayout(strings[3], strings[1], strings[0]));
        pane.add(filterLabel);
        pane.add(filterBox, strings[4]);
        pane.add(new JScrollPane(elementList.asJList()), strings[2]);
        pane.setBorder(UITools.createDataBorder());
        return pane;
    }

    private JPanel buildButtonPanel() {
        JPanel pane = new JPanel(new MigLayout(strings[3], strings[16], ""));
        pane.add(okButton, strings[17]);
        pane.add(cancelButton);
        pane.setBorder(UITools.createRecommendedBorder());
        return pane;
    }

    // Single-character strings get an extra XOR with a fixed value.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6a;
        }
        return chars;
    }

    // Strings are XOR-encoded with a five-value key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 92;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 106;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
