package com.elrorio.inet.mft.subsystems.triggers.gui;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.windows.MessageDialog;
import com.elrorio.util.reflection.ObjectProperty;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collection;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class ExpressionTestDialog {

    private final Resources resources = new Resources(strings[10]);

    private final JDialog dialog;
    //component declarations
    private final JLabel panelDescriptionLabel;
    private final JLabel expressionLabel;
    private final JTextArea expressionArea;
    private final JPanel propertiesPanel;
    private final JButton submitButton;
    private final JButton cancelButton;

    private final Collection<ValuePanel> elements;

    private Listener listener;

    private final static String[] strings = {decryptString(prepareChars("")),
            decryptString(prepareChars("")), decryptString(prepareChars("")), decryptString(prepareChars("")), decryptString(prepareChars("")),
            decryptString(prepareChars("")), decryptString(prepareChars("")), decryptString(prepareChars("")), decryptString(prepareChars("")), decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")), decryptString(prepareChars("")), decryptString(prepareChars("")),
            decryptString(prepareChars("")), decryptString(prepareChars("")), decryptString(prepareChars("")),
            decryptString(prepareChars("")), decryptString(prepareChars("")), decryptString(prepareChars("")),
            decryptString(prepareChars("")), decryptString(prepareChars("")), decryptString(prepareChars("")), decryptString(prepareChars("")),
            decryptString(prepareChars(""))};

    //constants
    private static final Dimension SIZE = new Dimension(500, 537);

    public static interface Listener {

        void onSubmit(ExpressionTestDialog dialog);

        void onCancel(ExpressionTestDialog dialog);

    }

    public ExpressionTestDialog() {
        this.dialog = UITools.createDialog(Registry.getFrame());
        this.panelDescriptionLabel = new JLabel();
        this.expressionLabel = new JLabel();
        this.expressionArea = new JTextArea(2, 20);
        this.propertiesPanel = new JPanel();
        this.submitButton = new JButton();
        this.cancelButton = new JButton();
        this.elements = CollectionTools.newLinkedList();
        init();
    }

    public void show(Listener listener) {
        this.listener = listener;
        dialog.setVisible(true);
    }

    public void hide() {
        dialog.dispose();
    }

    public void setExpression(String expressionText) {
        expressionArea.setText(expressionText);
    }

    public void setProperties(Collection<ObjectProperty> properties) {
        propertiesPanel.removeAll();
        elements.clear();
        for (ObjectProperty property : properties) {
            ValuePanel element = new ValuePanel(property.getPropertyType(), property.getName());
            element.addTo(propertiesPanel);
            elements.add(element);
        }
    }

    public Map<String, Object> getValues() {
        Map<String, Object> result = CollectionTools.newMap();
        for (ValuePanel element : elements) {
            result.put(element.getName(), element.getValue());
        }
        return result;
    }

    public void showTestTrue() {
        MessageDialog.showInformation(dialog, resources.getString(strings[24]), resources.getString(strings[23]));
    }

    public void showTestFalse() {
        MessageDialog.showError(dialog, resources.getString(strings[9]), resources.getString(strings[8]));
    }


    //action event handler methods

    public void windowClosing() {
        cancelButtonActionPerformed();
    }


    public void submitButtonActionPerformed() {
        listener.onSubmit(this);
    }

    public void cancelButtonActionPerformed() {
        listener.onCancel(this);
    }

    //private methods

    private void init() {
        initDialog();
        initI18n();
        initState();
        initListeners();
    }

    private void initDialog() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(SIZE);
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    private void initState() {
        expressionArea.setEditable(false);
    }

    private void initListeners() {
        dialog.addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent event) {
                ExpressionTestDialog.this.windowClosing();
            }

        });
        submitButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                submitButtonActionPerformed();
            }

        });
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                cancelButtonActionPerformed();
            }

        });
        initStrokes();
    }

    //initiate components
    private JComponent createContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(createDescriptionPanel(), strings[4]);
        panel.add(createDataPanel(), strings[3]);
        panel.add(createButtonBar(), strings[5]);
        return panel;
    }

    private JPanel createDescriptionPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(panelDescriptionLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JComponent createDataPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(createExpressionPanel(), strings[4]);
        propertiesPanel.setLayout(new MigLayout("", strings[11], strings[12]));
        panel.add(new JScrollPane(propertiesPanel), strings[3]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JComponent createExpressionPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[1], strings[21], strings[12]));
        panel.add(expressionLabel, strings[22]);
        panel.add(new JScrollPane(expressionArea), strings[20]);
        return panel;
    }

    private JPanel createButtonBar() {
        JPanel panel = new JPanel(new MigLayout(strings[1], strings[0], ""));
        panel.add(submitButton, strings[2]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private void initStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[7], submitButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[6], cancelButton.getAction());
    }

    private void initI18n() {
        dialog.setTitle(resources.getString(strings[15]));
        panelDescriptionLabel.setText(resources.getString(strings[18]));
        expressionLabel.setText(resources.getString(strings[14]));
        submitButton.setText(resources.getString(strings[13]));
        submitButton.setMnemonic(resources.getChar(strings[17]));
        cancelButton.setText(resources.getString(strings[19]));
        cancelButton.setMnemonic(resources.getChar(strings[16]));
        UITools.makeSameWidth(submitButton, cancelButton);
    }
    private static char[] prepareChars(String str) {
        char[] ch = str.toCharArray();
        if (ch.length < 2) {
            ch[0] = (char) (ch[0] ^ 15);
        }
        return ch;
    }

    private static String decryptString(char[] str) {
        char[] res = str;
        for (int i = 0, len = str.length; i < len; i++) {
            switch (i % 5) {
                case 0: {
                    res[i] = (char) (str[i] ^ 83);
                    break;
                }
                case 1: {
                    res[i] = (char) (str[i] ^ 41);
                    break;
                }
                case 2: {
                    res[i] = (char) (str[i] ^ 7);
                    break;
                }
                case 3: {
                    res[i] = (char) (str[i] ^ 76);
                    break;
                }
                default: {
                    res[i] = (char) (str[i] ^ 15);
                }
            }
        }
        return new String(res).intern();
    }

}
