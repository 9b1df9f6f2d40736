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

public class SelectionDialog2 {

    private final Resources resources = new Resources(strings[14].intern());

    private final JDialog dialog;
    private final JLabel messageLabel;
    final SelectableList<String> list;
    private final JButton okButton, cancelButton;
    private SelectionDialogListener listener;

    private static final String[] items = new String[]{
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
    };
    private static final Dimension defaultSize = new Dimension(400, 300);
    
    
    public SelectionDialog2(Component parent) {
        dialog = UITools.createDialog(parent);
        messageLabel = new JLabel();
        list = new SelectableList<String>(items, false);
        okButton = new JButton();
        cancelButton = new JButton();
        initialize();
    }

    public void show(SelectionDialogListener listener) {
        Assert.notNull(listener);
        this.listener = listener;
        dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }
    
    public void setEnabledItems(String... items) {
        list.setEnabledElements(items);
    } 
    
    public String[] getSelectedItems() {
        return list.getSelectedElements();
    }

    public void setSelectedItems(String... items) {
        list.setSelectedElements(items != null ? items : new String[0]);
    }

    protected void toggleItem(int index) {
        if (index != -1)
            list.toggleSelection(index);
    }

    protected void onOk() {
        listener.onOk(this);
    }

    protected void onCancel() {
        listener.onCancel(this);
    }

    private void initialize() {
        setupDialog();
        setupListeners();
        applyTexts();
    }

    private void setupDialog() {
        dialog.setContentPane(buildContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(defaultSize);
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    private void setupListeners() {
        dialog.addWindowListener(new WindowClosingAdapter(this));
        list.asJList().addMouseListener(new ListMouseListener2(this));
        list.asJList().addKeyListener(new TabActivateKeyListener(this));
        okButton.addActionListener(new DialogOkListener(this));
        cancelButton.addActionListener(new DialogCancelListener(this));
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[9].intern(), okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[10].intern(), cancelButton.getAction());
    }

    private void applyTexts() {
        dialog.setTitle(resources.getString(strings[2].intern()));
        messageLabel.setText(resources.getString(strings[4].intern()));
        okButton.setText(resources.getString(strings[3].intern()));
        okButton.setMnemonic(resources.getChar(strings[0].intern()));
        cancelButton.setText(resources.getString(strings[1].intern()));
        cancelButton.setMnemonic(resources.getChar(strings[5].intern()));
        UITools.makeSameWidth(okButton, cancelButton);
    }
    
    private JComponent buildContentPane() {
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        contentPane.add(createHeaderPanel(), strings[8].intern());
        contentPane.add(createListPanel(), strings[7].intern());
        contentPane.add(createButtonPanel(), strings[6].intern());
        return contentPane;
    }

    private JPanel createHeaderPanel() {
        JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        headerPanel.setBackground(Color.WHITE);
        headerPanel.add(messageLabel);
        headerPanel.setBorder(new ButtomEtchedBorder());
        return headerPanel;
    }

    private JPanel createListPanel() {
        JPanel listPanel = new JPanel(new MigLayout(strings[13].intern(), strings[17].intern(), strings[16].intern()));
        listPanel.add(new JScrollPane(list.asJList()), strings[15].intern());
        listPanel.setBorder(UITools.createDataBorder());
        return listPanel;
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new MigLayout(strings[13].intern(), strings[11].intern(), ""));
        buttonPanel.add(okButton, strings[12].intern());
        buttonPanel.add(cancelButton);
        buttonPanel.setBorder(UITools.createRecommendedBorder());
        return buttonPanel;
    }

    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 0x52);
        return chars;
    }

    private static String decodeString(char[] chars) {
        int i = 0;
        for (int length = chars.length; length > i; i++) {
            int m;
            switch (i % 5) {
                case 0:
                    m = 0x2e;
                    break;
                case 1:
                    m = 0x58;
                    break;
                case 2:
                    m = 0x75;
                    break;
                case 3:
                    m = 0x69;
                    break;
                default:
                    m = 0x52;
                    break;
            }
            chars[i] = (char) (chars[i] ^ m);
        }
        return new String(chars).intern();
    }

    private static final String[] strings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
    };
}
