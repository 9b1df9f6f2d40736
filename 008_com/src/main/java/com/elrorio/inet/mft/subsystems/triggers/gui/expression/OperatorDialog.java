package com.elrorio.inet.mft.subsystems.triggers.gui.expression;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.AbstractListModel;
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

public class OperatorDialog {

    private static final String[] strings = new String[] {
        decodeToString(scrambleToChars("")),
        decodeToString(scrambleToChars("")),
        decodeToString(scrambleToChars("")),
        decodeToString(scrambleToChars("")),
        decodeToString(scrambleToChars("")),
        decodeToString(scrambleToChars("")),
        decodeToString(scrambleToChars("")),
        decodeToString(scrambleToChars("")),
        decodeToString(scrambleToChars("")),
        decodeToString(scrambleToChars("")),
        decodeToString(scrambleToChars("")),
        decodeToString(scrambleToChars("")),
        decodeToString(scrambleToChars("")),
        decodeToString(scrambleToChars("")),
        decodeToString(scrambleToChars("")),
        decodeToString(scrambleToChars("")),
        decodeToString(scrambleToChars("")),
        decodeToString(scrambleToChars("")),
    };

    private static final Dimension SIZE = new Dimension(300, 300);

    private final Resources resources = new Resources(strings[3]);
    private final JDialog dialog;
    private final JLabel panelDescriptionLabel;
    private final JList list;
    private final JButton helpButton;
    private final JButton submitButton;
    private final JButton cancelButton;
    private Listener listener;

    public OperatorDialog(Component parent) {
        dialog = UITools.createDialog(parent);
        panelDescriptionLabel = new JLabel();
        list = new JList();
        helpButton = new JButton();
        submitButton = new JButton();
        cancelButton = new JButton();

        init();
    }

    public void show(Listener listener) {
        Assert.notNull(listener);

        this.listener = listener;
        dialog.setVisible(true);
    }

    public void hide() {
        dialog.dispose();
    }

    public void setOperators(final List<String> operators) {
        list.setModel(new AbstractListModel() {
            public int getSize() { return operators.size(); }
            public Object getElementAt(int i) { return operators.get(i); }
        });
        if (!operators.isEmpty()) {
            list.setSelectedIndex(0);
        }
    }

    public String getSelectedOperator() {
        Object selected = list.getSelectedValue();
        return selected != null ? selected.toString() : "";
    }

    public void helpButtonActionPerformed() {
        String operator = getSelectedOperator();
        if (operator.length() > 0) {
            listener.onHelp(this, operator);
        }
    }

    public void submitButtonActionPerformed() {
        String operator = getSelectedOperator();
        if (operator.length() > 0) {
            listener.onSubmit(this, operator);
        }
    }

    public void cancelButtonActionPerformed() {
        listener.onCancel(this);
    }

    public void windowClosing() {
        cancelButtonActionPerformed();
    }

    public void listMouseClicked(MouseEvent event) {
        if (event.getClickCount() >= 2) {
            submitButtonActionPerformed();
        }
    }

    public Component asJDialog() {
        return dialog;
    }

    private void init() {
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        initListeners();

        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(SIZE);
        dialog.setLocationRelativeTo(dialog.getParent());

        setupStrokes();
        initI18n();
    }

    private JComponent createContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(createDescriptionPanel(), strings[0]);
        panel.add(createDataPanel(), strings[1]);
        panel.add(createButtonBar(), strings[2]);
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
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(new JScrollPane(list), strings[1]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonBar() {
        JPanel buttonBar = new JPanel(new MigLayout(strings[14], strings[15], ""));
        buttonBar.add(helpButton, strings[16]);
        buttonBar.add(submitButton, strings[17]);
        buttonBar.add(cancelButton);
        buttonBar.setBorder(UITools.createRecommendedBorder());
        return buttonBar;
    }

    private void initListeners() {
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                OperatorDialog.this.windowClosing();
            }
        });
        list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent event) {
                OperatorDialog.this.listMouseClicked(event);
            }
        });
        helpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                OperatorDialog.this.helpButtonActionPerformed();
            }
        });
        submitButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                OperatorDialog.this.submitButtonActionPerformed();
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                OperatorDialog.this.cancelButtonActionPerformed();
            }
        });
    }

    private void setupStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[4], submitButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[5], cancelButton.getAction());
    }

    private void initI18n() {
        dialog.setTitle(resources.getString(strings[8]));
        panelDescriptionLabel.setText(resources.getString(strings[11]));
        helpButton.setText(resources.getString(strings[9]));
        helpButton.setMnemonic(resources.getChar(strings[13]));
        submitButton.setText(resources.getString(strings[12]));
        submitButton.setMnemonic(resources.getChar(strings[6]));
        cancelButton.setText(resources.getString(strings[10]));
        cancelButton.setMnemonic(resources.getChar(strings[7]));
        UITools.makeSameWidth(submitButton, cancelButton);
    }

    public static interface Listener {
        void onHelp(OperatorDialog dialog, String operator);
        void onSubmit(OperatorDialog dialog, String operator);
        void onCancel(OperatorDialog dialog);
    }

    /*
        Decoding of the obfuscated string constants.
     */
    private static char[] scrambleToChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) { chars[0] ^= 'a' ^ 'S'; }
        return chars;
    }

    private static String decodeToString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0: chars[i] = (char) (c ^ '.'); break;
                case 1: chars[i] = (char) (c ^ 'r'); break;
                case 2: chars[i] = (char) (c ^ 'w'); break;
                case 3: chars[i] = (char) (c ^ 'K'); break;
                default: chars[i] = (char) (c ^ '2');
            }
        }

        return new String(chars).intern();
    }
}
