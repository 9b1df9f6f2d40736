package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.inet.loadbalancer.RuntimeRegistry;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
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
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

/**
 * Represents a dialog which displays a simple message.
 */
public class MessageDialog2 {

    private final Resources resources = new Resources(strings[0]);

    private final JDialog dialog;
    private final JLabel messageLabel = new JLabel();
    private final JTextArea textArea = new JTextArea();
    private final JButton closeButton = new JButton();

    private ResultCallback callback;

    private static final Dimension defaultSize = new Dimension(400, 400);

    public MessageDialog2(Component parent) {
        dialog = UITools.createDialog(parent);
        initialize();
    }

    public void show(ResultCallback callback) {
        Assert.notNull(callback);
        this.callback = callback;
        dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
    }

    public void setMessage(String message) {
        textArea.setText(message);
    }

    protected void onClose() {
        callback.onResult(this);
    }

    private void initialize() {
        configureText();
        configureDialog();
        bindListeners();
        applyLabels();
    }

    private void configureText() {
        textArea.setEditable(false);
    }

    private void configureDialog() {
        dialog.setContentPane(createContentPanel());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(defaultSize);
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    private void bindListeners() {
        dialog.addWindowListener(new MessageDialogCloseListener(this));
        closeButton.addActionListener(new MessageDialogActionListener(this));
        RuntimeRegistry.getClipboardMenuController().bind(textArea);

        setupKeyStroke();
    }

    private void applyLabels() {
        dialog.setTitle(resources.getString(strings[8]));
        messageLabel.setText(resources.getString(strings[7]));
        closeButton.setText(resources.getString(strings[6]));
        closeButton.setMnemonic(resources.getChar(strings[5]));
    }

    private JComponent createContentPanel() {
        JPanel contentPanel = new JPanel(new BorderLayout(0, 0));

        contentPanel.add(createHeaderPanel(), strings[9]);
        contentPanel.add(createTextPanel(), strings[11]);
        contentPanel.add(createButtonPanel(), strings[10]);

        return contentPanel;
    }

    private JPanel createHeaderPanel() {
        JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        headerPanel.setBackground(Color.WHITE);
        headerPanel.add(messageLabel);
        headerPanel.setBorder(new ButtomEtchedBorder());
        return headerPanel;
    }

    private JPanel createTextPanel() {
        JPanel textPanel = new JPanel(new BorderLayout(0, 0));
        JScrollPane textScroller = new JScrollPane(textArea);
        textPanel.add(textScroller, strings[11]);
        textPanel.setBorder(UITools.createDataBorder());
        return textPanel;
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new MigLayout(strings[2], strings[1], ""));

        buttonPanel.add(closeButton, strings[3]);

        buttonPanel.setBorder(UITools.createRecommendedBorder());
        return buttonPanel;
    }

    private void setupKeyStroke() {
        UITools.setupStroke((JComponent) dialog.getContentPane(),
                KeyEvent.VK_ESCAPE,
                strings[4],
                closeButton.getAction());
    }
    
    // Two-step decoding of the obfuscated string constants.
    private static char[] encode(String text) {char[] chars = text.toCharArray();if(chars.length < 2)chars[0] ^= '9';return chars;}
private static String decode(char[] chars){for(int index = 0,length=chars.length;index < length;index++)chars[index] ^= index%5 == 0?'&':index%5 == 1?'\r':index%5 == 2?'E':index%5 == 3?'k':'9';return new String(chars).intern();}


    private static final String[] strings={decode(encode("")),decode(encode("")),decode(encode("")),decode(encode("")),decode(encode("")),decode(encode("")),decode(encode("")),decode(encode("")),decode(encode("")),decode(encode("")),decode(encode("")),decode(encode(""))};
}
