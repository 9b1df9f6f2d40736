package com.elrorio.inet.mft.subsystems.gui.variable;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import net.miginfocom.swing.MigLayout;

public class VariableDialog implements VariableView {

    private static final Dimension SIZE = new Dimension(300, 300);

    private final Resources resources;

    private final JLabel panelDescriptionLabel;
    private final JList list;
    private final JDialog dialog;
    private final JButton submitButton;
    private final JButton cancelButton;

    private Listener listener;

    public VariableDialog() {
        boolean flag = initFlag;
        resources = new Resources(strings[0]);

        panelDescriptionLabel = new JLabel();;
        list = new JList();
        dialog = new JDialog();
        submitButton = new JButton();
        cancelButton = new JButton();

        initComponents();
        // bump the shared counter when the static flag is set
        if (flag) {
            int count = AbstractEvent.counter;
            count++;
            AbstractEvent.counter = count;
        }
    }

    public void show(Listener listener) {
        Assert.notNull(listener);
        this.listener = listener;
        dialog.setVisible(true);
    }

    public void hide() {
        dialog.dispose();
    }

    public void setVariables(String... variables) {
        list.setModel(new AbstractListModel() {
            public int getSize() {
                return variables.length;
            }

            public Object getElementAt(int index) {
                return variables[index];
            }
        });
        if (variables.length > 0) {
            list.setSelectedIndex(0);
        }
    }

    private void submitButtonActionPerformed() {
        if (list.getSelectedValue() == null) {
            return;
        }
        listener.onSubmit(this, list.getSelectedValue().toString());
    }

    private void cancelButtonActionPerformed() {
        listener.onCancel(this);
    }

    private void windowClosing() {
        cancelButtonActionPerformed();
    }

    private void listMouseClicked(MouseEvent e) {
        if (e.getClickCount() >= 2) {
            submitButtonActionPerformed();
        }
    }

    private void initComponents() {
//      <editor-fold desc="==UICode ">
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                VariableDialog.this.windowClosing();
            }
        });

        dialog.setModal(true);
        dialog.setSize(SIZE);
        dialog.setLocationRelativeTo(null);

        setupStrokes();
        initComponentsI18n();
//      </editor-fold>
    }

//  <editor-fold desc="==UICode ">
    private JComponent createContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(createDescriptionPanel(), strings[11]);
        panel.add(createDataPanel(), strings[1]);
        panel.add(createButtonBar(), strings[12]);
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
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                listMouseClicked(e);
            }
        });

        panel.add(new JScrollPane(list), strings[1]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonBar() {
        JPanel panel = new JPanel(new MigLayout(strings[4], strings[3], ""));
        submitButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                submitButtonActionPerformed();
            }
        });
        panel.add(submitButton, strings[2]);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelButtonActionPerformed();
            }
        });
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private void setupStrokes() {
//      <editor-fold desc="==UICode ">
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[14], submitButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[13], cancelButton.getAction());;
//      </editor-fold>
    }

    private void initComponentsI18n() {
//      <editor-fold desc="==UICode ">
        dialog.setTitle(resources.getString(strings[6]));
        panelDescriptionLabel.setText(resources.getString(strings[8]));
        submitButton.setText(resources.getString(strings[5]));
        submitButton.setMnemonic(resources.getChar(strings[10]));
        cancelButton.setText(resources.getString(strings[7]));
        cancelButton.setMnemonic(resources.getChar(strings[9]));
        UITools.makeSameWidth(submitButton,
                cancelButton);
//      </editor-fold>
    }

//    </editor-fold>

//     <editor-fold defaultstate="collapsed" desc="==Obfuscated strings">
    public static boolean initFlag = false;
    private static final String[] strings = new String[] {
        decodeString(toXoredChars("")), 
        decodeString(toXoredChars("")), 
        decodeString(toXoredChars("")), 
        decodeString(toXoredChars("")), 
        decodeString(toXoredChars("")), 
        decodeString(toXoredChars("")), 
        decodeString(toXoredChars("")), 
        decodeString(toXoredChars("")), 
        decodeString(toXoredChars("")), 
        decodeString(toXoredChars("")), 
        decodeString(toXoredChars("")), 
        decodeString(toXoredChars("")), 
        decodeString(toXoredChars("")), 
        decodeString(toXoredChars("")), 
        decodeString(toXoredChars("")) 
    };

    // first pass: single-character strings get an extra xor
    private static char[] toXoredChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4e;
        }
        return chars;
    }

    // second pass: xor each character with a five-value rotating key
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 98;
                    break;
                default:
                    key = 78;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
//    </editor-fold>
}
