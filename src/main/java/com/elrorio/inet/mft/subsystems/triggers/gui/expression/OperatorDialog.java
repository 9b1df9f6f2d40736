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
    private static final Dimension SIZE = new Dimension(300, 300);

    private final Resources resources = new Resources(strings[17]);

    private final JDialog dialog;

    // components
    private final JList list;
    private final JButton helpButton;
    private final JButton submitButton;
    private final JButton cancelButton;
    private final JLabel panelDescriptionLabel;

    private Listener listener;

    public OperatorDialog(Component aParent) {
        dialog = UITools.createDialog(aParent);

        // components
        panelDescriptionLabel = new JLabel();
        list = new JList();
        helpButton = new JButton();
        submitButton = new JButton();
        cancelButton = new JButton();

        // init
        init();
    }

    public void show(Listener aListener) {
        Assert.notNull(aListener);

        listener = aListener;
        dialog.setVisible(true);
    }

    public void hide() {
        dialog.dispose();
    }

    public void setOperators(final List<String> operators) {
        list.setModel(new AbstractListModel() {
            public int getSize() {
                return operators.size();
            }

            public Object getElementAt(int i) {
                return operators.get(i);
            }
        });

        if (!operators.isEmpty()) {
            list.setSelectedIndex(0);
        }
    }

    public String getSelectedOperator() {
        Object value = list.getSelectedValue();

        return value != null ? value.toString() : "";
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

    public void listMouseClicked(MouseEvent aMouseEvent) {
        if (aMouseEvent.getClickCount() >= 2) {
            submitButtonActionPerformed();
        }
    }

    public Component asJDialog() {
        return dialog;
    }

    private void init() {
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        initListeners();

        // dialog
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(SIZE);
        dialog.setLocationRelativeTo(dialog.getParent());
        setupStrokes();
        initI18n();
    }

    private JComponent createContentPane() {
        JPanel mainPanel = new JPanel(new BorderLayout(0, 0));

        mainPanel.add(createDescriptionPanel(), strings[16]);
        mainPanel.add(createDataPanel(), strings[10]);
        mainPanel.add(createButtonBar(), strings[15]);

        return mainPanel;
    }

    private JPanel createDescriptionPanel() {
        JPanel dialogPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));

        dialogPanel.setBackground(Color.WHITE);
        dialogPanel.add(panelDescriptionLabel);
        dialogPanel.setBorder(new ButtomEtchedBorder());

        return dialogPanel;
    }

    private JPanel createDataPanel() {
        JPanel dataPanel = new JPanel(new BorderLayout(0, 0));

        dataPanel.add(new JScrollPane(list), strings[10]);
        dataPanel.setBorder(UITools.createDataBorder());

        return dataPanel;
    }

    private JPanel createButtonBar() {
        JPanel panel = new JPanel(new MigLayout(strings[14], strings[13], ""));

        panel.add(helpButton, strings[11]);
        panel.add(submitButton, strings[12]);
        panel.add(cancelButton);

        panel.setBorder(UITools.createRecommendedBorder());

        return panel;
    }

    private void initListeners() {

        // window
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                OperatorDialog.this.windowClosing();
            }
        });

        // list
        list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                OperatorDialog.this.listMouseClicked(e);
            }
        });

        // help
        helpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                OperatorDialog.this.helpButtonActionPerformed();
            }
        });

        // submit
        submitButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                OperatorDialog.this.submitButtonActionPerformed();
            }
        });

        // cancel
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                OperatorDialog.this.cancelButtonActionPerformed();
            }
        });
    }

    private void setupStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[1], submitButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[0], cancelButton.getAction());
    }

    private void initI18n() {
        dialog.setTitle(resources.getString(strings[2]));

        // labels
        panelDescriptionLabel.setText(resources.getString(strings[4]));

        // buttons
        helpButton.setText(resources.getString(strings[9]));
        helpButton.setMnemonic(resources.getChar(strings[8]));
        submitButton.setText(resources.getString(strings[3]));
        submitButton.setMnemonic(resources.getChar(strings[7]));
        cancelButton.setText(resources.getString(strings[5]));
        cancelButton.setMnemonic(resources.getChar(strings[6]));

        UITools.makeSameWidth(submitButton, cancelButton);
    }

    public interface Listener {

        void onHelp(OperatorDialog aDialog, String aOperator);

        void onSubmit(OperatorDialog aDialog, String aOperator);

        void onCancel(OperatorDialog aDialog);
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

    // first step of decoding an obfuscated string constant
    private static char[] toXorChars(String aRawString) {
        char[] chars = aRawString.toCharArray();

        if (chars.length < 2)
            chars[0] ^= 0x34;

        return chars;
    }

    // XORs the characters with a repeating five-value key
    private static String decodeString(char[] aChars) {
        for (int i = 0, l = aChars.length; i < l; i++) {
            char xorChar;

            switch (i % 5) {
                case 0:
                    xorChar = 56;
                    break;
                case 1:
                    xorChar = 78;
                    break;
                case 2:
                    xorChar = 32;
                    break;
                case 3:
                    xorChar = 80;
                    break;
                default:
                    xorChar = 52;
                    break;
            }

            aChars[i] ^= xorChar;
        }

        return new String(aChars).intern();
    }
}
