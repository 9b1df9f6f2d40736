package com.elrorio.inet.mft.subsystems.triggers.gui;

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

public class ExpressionTestDialog implements ExpressionTestView {
    private static final Dimension SIZE = new Dimension(500, 537);
    private final Resources resources = new Resources(decodeToString(stringToChars("")));
    private final JDialog dialog = new JDialog();
    private final JLabel panelDescriptionLabel = new JLabel();
    private final JLabel expressionLabel = new JLabel();
    private final JTextArea expressionArea = new JTextArea(2, 20);
    private final JPanel propertiesPanel = new JPanel();
    private final JButton submitButton = new JButton();
    private final JButton cancelButton = new JButton();
    private final Collection<ValuePanel> elements = CollectionTools.newLinkedList();
    private Listener listener;

    public ExpressionTestDialog() {
        init();
    }

    public void show(Listener listener) {
        this.listener = listener;
        dialog.setVisible(true);
    }

    public void hide() {
        dialog.dispose();
    }

    public void setExpression(String expression) {
        expressionArea.setText(expression);
    }

    public void setProperties(Collection<ObjectProperty> properties) {
        propertiesPanel.removeAll();
        elements.clear();
        for (ObjectProperty property : properties) {
            ValuePanel panel = new ValuePanel(
                    property.getPropertyType(),
                    property.getName()
            );
            panel.addTo(propertiesPanel);
            elements.add(panel);
        }
    }

    public Map<String, Object> getValues() {
        Map<String, Object> values = CollectionTools.newMap();
        for (ValuePanel panel : elements) {
            values.put(
                    panel.getName(),
                    panel.getValue()
            );
        }
        return values;
    }

    public void showTestTrue() {
        MessageDialog.showInformation(
                dialog,
                resources.getString(decodeToString(stringToChars(""))),
                resources.getString(decodeToString(stringToChars(""))));
    }

    public void showTestFalse() {
        MessageDialog.showError(
                dialog,
                resources.getString(decodeToString(stringToChars(""))),
                resources.getString(decodeToString(stringToChars("")))
        );
    }

    private void init() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                ExpressionTestDialog.this.windowClosing();
            }
        });

        dialog.setModal(true);
        dialog.setSize(SIZE);
        dialog.setLocationRelativeTo(null);

        setupStrokes();
        initI18n();
    }

    private void windowClosing() {
        cancelButtonActionPerformed();
    }

    private JComponent createContentPane() {
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        contentPane.add(
                createDescriptionPanel(),
                decodeToString(stringToChars("")));

        contentPane.add(
                createDataPanel(),
                decodeToString(stringToChars("")));
        contentPane.add(
                createButtonBar(),
                decodeToString(stringToChars("")));

        return contentPane;
    }

    private JPanel createDescriptionPanel() {
        JPanel descriptionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        descriptionPanel.setBackground(Color.WHITE);
        descriptionPanel.add(panelDescriptionLabel);
        descriptionPanel.setBorder(new ButtomEtchedBorder());

        return descriptionPanel;
    }

    private JComponent createDataPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(
                createExpressionPanel(),
                decodeToString(stringToChars("")));
        propertiesPanel.setLayout(new MigLayout(
            "",
            decodeToString(stringToChars("")),
            decodeToString(stringToChars(""))));

        panel.add(new JScrollPane(propertiesPanel),
                decodeToString(stringToChars("")));
        panel.setBorder(UITools.createDataBorder());

        return panel;
    }

    private JComponent createExpressionPanel() {
        JPanel expressionPanel = new JPanel(new MigLayout(
            decodeToString(stringToChars("")),
            decodeToString(stringToChars("")),
            decodeToString(stringToChars(""))));
        expressionPanel.add(
                expressionLabel,
                decodeToString(stringToChars("")));
        expressionArea.setEditable(false);
        expressionPanel.add(
                new JScrollPane(expressionArea),
                decodeToString(stringToChars("")));

        return expressionPanel;
    }

    private JPanel createButtonBar() {
        JPanel buttonBar = new JPanel(new MigLayout(
                decodeToString(stringToChars("")),
                decodeToString(stringToChars("")),
                ""));
        submitButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ExpressionTestDialog.this.submitButtonActionPerformed();
            }
        });

        buttonBar.add(
                submitButton,
                decodeToString(stringToChars("")));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ExpressionTestDialog.this.cancelButtonActionPerformed();
            }
        });

        buttonBar.add(cancelButton);
        buttonBar.setBorder(UITools.createRecommendedBorder());

        return buttonBar;
    }

    private void submitButtonActionPerformed() {
        listener.onSubmit(this);
    }

    private void cancelButtonActionPerformed() {
        listener.onCancel(this);
    }

    private void setupStrokes() {
        UITools.setupStroke(
                (JComponent) dialog.getContentPane(),
                KeyEvent.VK_ENTER,
                decodeToString(stringToChars("")), submitButton.getAction());
        UITools.setupStroke(
                (JComponent) dialog.getContentPane(),
                KeyEvent.VK_ESCAPE,
                decodeToString(stringToChars("")), cancelButton.getAction());
    }

    private void initI18n() {
        dialog.setTitle(resources.getString(decodeToString(stringToChars(""))));

        panelDescriptionLabel.setText(resources.getString(decodeToString(stringToChars(""))));

        expressionLabel.setText(resources.getString(decodeToString(stringToChars("")))
        );

        submitButton.setText(resources.getString(decodeToString(stringToChars(""))));
        submitButton.setMnemonic(resources.getChar(decodeToString(stringToChars(""))));

        cancelButton.setText(resources.getString(decodeToString(stringToChars("")))
        );
        cancelButton.setMnemonic(resources.getChar(decodeToString(stringToChars("")))
        );

        UITools.makeSameWidth(submitButton, cancelButton);
    }

    private static char[] stringToChars(String s) {
        char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 'r';
        }
        return charArray;
    }

    // Decodes an obfuscated string constant with a repeating five-character XOR key.
    @SuppressWarnings({"UnusedAssignment"})
    private static String decodeToString(char[] data) {
        int i = 0;
        char[] cArr = data;
        int length = cArr.length;
        while (length > i) {
            cArr[i] = (char) (cArr[i] ^ ("yp+\"r".charAt(i % "yp+\"r".length())));
            i++;
            length = cArr.length;
        }
        return new String(cArr).intern();
    }
}
