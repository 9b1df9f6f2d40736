package com.elrorio.inet.mft.subsystems.gui.function;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class FunctionDialog {
    private static final Dimension SIZE = new Dimension(300, 300);

    private final Resources resources;
    private final JDialog dialog;
    private final JLabel panelDescriptionLabel;
    private final JList list;
    private final JButton submitButton;
    private final JButton cancelButton;

    private Listener listener;

    public FunctionDialog(Component parent) {
        boolean toggle = FunctionDialog.toggleState;
        resources = new Resources(com.elrorio.inet.mft.subsystems.gui.function.FunctionDialog.strings[14]);

        this.dialog = UITools.createDialog(parent);
        this.panelDescriptionLabel = new JLabel();
        this.list = new JList();
        this.submitButton = new JButton();
        this.cancelButton = new JButton();

        init();
        if (toggle) {
            AbstractEvent.toggleFlag = !AbstractEvent.toggleFlag;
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

    public void setFunctions(final String... strings) {
        final String[] variables = strings;
        list.setModel(new AbstractListModel() {
            public int getSize() {
                return variables.length;
            }

            public Object getElementAt(int i) {
                return variables[i];
            }
        });

        if (strings.length > 0) {
            list.setSelectedIndex(0);
        }
    }

    public String getSelectedFunction() {
        Object selection = list.getSelectedValue();
        return selection != null ? selection.toString() : "";
    }

    public void submitButtonActionPerformed() {
        if (list.getSelectedValue() == null) {
            return;
        }

        listener.onSubmit(this);
    }

    public void cancelButtonActionPerformed() {
        listener.onCancel(this);
    }

    public void windowClosing() {
        cancelButtonActionPerformed();
    }

    public void listMouseClicked(MouseEvent e) {
        if (e.getClickCount() >= 2) {
            submitButtonActionPerformed();
        }
    }

    private void init() {
        this.list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        initListeners();

        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(SIZE);
        dialog.setLocationRelativeTo(null);

        setupStrokes();
        initI18n();
    }

    private JComponent createContentPane() {
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        contentPane.add(createDescriptionPanel(), com.elrorio.inet.mft.subsystems.gui.function.FunctionDialog.strings[2]);
        contentPane.add(createDataPanel(), com.elrorio.inet.mft.subsystems.gui.function.FunctionDialog.strings[0]);
        contentPane.add(createButtonBar(), com.elrorio.inet.mft.subsystems.gui.function.FunctionDialog.strings[1]);
        return contentPane;
    }

    private JPanel createDescriptionPanel() {
        JPanel descriptionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        descriptionPanel.setBackground(Color.white);
        descriptionPanel.add(panelDescriptionLabel);
        descriptionPanel.setBorder(new ButtomEtchedBorder());
        return descriptionPanel;
    }

    private JPanel createDataPanel() {
        JPanel dataPanel = new JPanel(new BorderLayout(0, 0));
        dataPanel.add(new JScrollPane(list), com.elrorio.inet.mft.subsystems.gui.function.FunctionDialog.strings[0]);
        dataPanel.setBorder(UITools.createDataBorder());
        return dataPanel;
    }

    private JPanel createButtonBar() {
        JPanel buttonBar = new JPanel(new MigLayout(com.elrorio.inet.mft.subsystems.gui.function.FunctionDialog.strings[11], com.elrorio.inet.mft.subsystems.gui.function.FunctionDialog.strings[12], ""));
        buttonBar.add(submitButton, com.elrorio.inet.mft.subsystems.gui.function.FunctionDialog.strings[13]);
        buttonBar.add(cancelButton);
        buttonBar.setBorder(UITools.createRecommendedBorder());
        return buttonBar;
    }

    private void initListeners() {
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                FunctionDialog.this.windowClosing();
            }
        });

        list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                listMouseClicked(e);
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
    }

    private void setupStrokes() {
        UITools.setupStroke(
                (JComponent) dialog.getContentPane(),
                10,
                com.elrorio.inet.mft.subsystems.gui.function.FunctionDialog.strings[10],
                submitButton.getAction());
        UITools.setupStroke(
                (JComponent) dialog.getContentPane(),
                27,
                com.elrorio.inet.mft.subsystems.gui.function.FunctionDialog.strings[9],
                cancelButton.getAction());
    }

    private void initI18n() {
        dialog.setTitle(resources.getString(com.elrorio.inet.mft.subsystems.gui.function.FunctionDialog.strings[3]));

        // panel description
        panelDescriptionLabel.setText(resources.getString(com.elrorio.inet.mft.subsystems.gui.function.FunctionDialog.strings[8]));

        // buttons
        submitButton.setText(resources.getString(com.elrorio.inet.mft.subsystems.gui.function.FunctionDialog.strings[5]));
        submitButton.setMnemonic(resources.getChar(com.elrorio.inet.mft.subsystems.gui.function.FunctionDialog.strings[4]));
        cancelButton.setText(resources.getString(com.elrorio.inet.mft.subsystems.gui.function.FunctionDialog.strings[7]));
        cancelButton.setMnemonic(resources.getChar(com.elrorio.inet.mft.subsystems.gui.function.FunctionDialog.strings[6]));
        UITools.makeSameWidth(submitButton, cancelButton);
    }

    public interface Listener {
        public void onSubmit(FunctionDialog dialog);
        public void onCancel(FunctionDialog dialog);
    }

    public static boolean toggleState = false;

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '\035');
        }
        return chars;
    }

    private static String decodeText(char[] cs) {
        for (int i = 0, l = cs.length; l > i; ++i) {
                cs[i] = (char) (cs[i] ^
                        switch (i % 5) {
                            case 0 -> '<';
                            case 1 -> '\002';
                            case 2 -> 'Y';
                            case 3 -> 'e';
                            default -> '\035';
                        });
        }
        return new String(cs).intern();
    }

    private static final String[] strings = {
            decodeText(toXorChars("")),
            decodeText(toXorChars("")),
            decodeText(toXorChars("")),
            decodeText(toXorChars("")),
            decodeText(toXorChars("")),
            decodeText(toXorChars("")),
            decodeText(toXorChars("")),
            decodeText(toXorChars("")),
            decodeText(toXorChars("")),
            decodeText(toXorChars("")),
            decodeText(toXorChars("")),
            decodeText(toXorChars("")),
            decodeText(toXorChars("")),
            decodeText(toXorChars("")),
            decodeText(toXorChars(""))
    };
}
