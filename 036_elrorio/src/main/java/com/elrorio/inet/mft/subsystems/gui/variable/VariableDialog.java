package com.elrorio.inet.mft.subsystems.gui.variable;

import static com.elrorio.util.Preconditions.checkNotNull;

import com.elrorio.util.Localizer;
import com.elrorio.util.gui.elements.BottomEtchedBorder;
import com.elrorio.util.gui.tools.DialogLayoutTools;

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
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

/**
 * Dialog window for choosing a variable from a list.
 */
public class VariableDialog {

    private static final Dimension DIALOG_SIZE = new Dimension(400, 300);

    private final Localizer bundle;
    private final JDialog dialogWindow;
    private final JLabel descriptionLabel;
    private final JList variableList;
    private final JButton okButton;
    private final JButton cancelButton;
    private VariableListener listener;

    // encoded texts, decoded when the class is loaded
    private static final String[] TEXTS = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode("")
    };

    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 69;
                    break;
                case 1:
                    mask = 74;
                    break;
                case 2:
                    mask = 43;
                    break;
                case 3:
                    mask = 43;
                    break;
                default:
                    mask = 58;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public VariableDialog(Component parent) {
        bundle = new Localizer(TEXTS[6]);
        dialogWindow = DialogLayoutTools.createDialog(parent);
        descriptionLabel = new JLabel();
        variableList = new JList();
        okButton = new JButton();
        cancelButton = new JButton();
        initComponents();
    }

    public void show(VariableListener listener) {
        checkNotNull(listener);
        this.listener = listener;
        dialogWindow.setLocationRelativeTo(dialogWindow.getParent());
        dialogWindow.setVisible(true); // blocks
    }

    public void close() {
        dialogWindow.dispose();
    }

    public void setVariables(String... items) {
        variableList.setModel(new VariableListModel(items));
        if (items.length > 0) {
            variableList.setSelectedIndex(0);
        }
    }

    protected void submit() {
        Object value = variableList.getSelectedValue();
        if (value != null) {
            listener.onValueChosen(this, (String) value);
        }
    }

    protected void cancel() {
        listener.onCancel(this);
    }

    private void initComponents() {
        configureSelection();
        configureDialog();
        configureText();
        attachListeners();
    }

    private void configureSelection() {
        variableList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    private void configureDialog() {
        dialogWindow.setContentPane(buildContentPane());
        dialogWindow.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialogWindow.setModal(true);
        dialogWindow.setSize(DIALOG_SIZE);
    }

    private void configureText() {
        dialogWindow.setTitle(bundle.getString(TEXTS[10]));
        descriptionLabel.setText(bundle.getString(TEXTS[7]));
        okButton.setText(bundle.getString(TEXTS[9]));
        okButton.setMnemonic(bundle.getMnemonic(TEXTS[8]));
        cancelButton.setText(bundle.getString(TEXTS[12]));
        cancelButton.setMnemonic(bundle.getMnemonic(TEXTS[11]));
        DialogLayoutTools.setSameSize(okButton, cancelButton);
    }

    private void attachListeners() {
        dialogWindow.addWindowListener(new DialogWindowListener(this));
        variableList.addMouseListener(new VariableListMouseListener(this));
        okButton.addActionListener(new OkListener(this));
        cancelButton.addActionListener(new CancelListener(this));
        DialogLayoutTools.bindKey((JComponent)dialogWindow.getContentPane(), KeyEvent.VK_ENTER, TEXTS[13], okButton.getAction());
        DialogLayoutTools.bindKey((JComponent)dialogWindow.getContentPane(), KeyEvent.VK_ESCAPE, TEXTS[14], cancelButton.getAction());
    }

    private JComponent buildContentPane() {
        JPanel pane = new JPanel(new BorderLayout(0, 0));
        pane.add(buildHeaderPanel(), TEXTS[3]);
        pane.add(buildListPanel(), TEXTS[4]);
        pane.add(buildButtonPanel(), TEXTS[5]);
        return pane;
    }

    private JPanel buildHeaderPanel() {
        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        p.setBackground(Color.WHITE);
        p.add(descriptionLabel);
        p.setBorder(new BottomEtchedBorder());
        return p;
    }

    private JPanel buildListPanel() {
        JPanel p = new JPanel(new BorderLayout(0, 0));
        p.add(new JScrollPane(variableList), TEXTS[4]);
        p.setBorder(DialogLayoutTools.createContentBorder());
        return p;
    }

    private JPanel buildButtonPanel() {
        JPanel p = new JPanel(new MigLayout(TEXTS[1], TEXTS[2], ""));
        p.add(okButton, TEXTS[0]);
        p.add(cancelButton);
        p.setBorder(DialogLayoutTools.createButtonPanelBorder());
        return p;
    }

}
