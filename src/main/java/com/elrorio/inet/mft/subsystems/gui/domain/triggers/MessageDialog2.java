package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

import net.miginfocom.swing.MigLayout;

/**
 * Dialog to display contextual information about a trigger type.
 *
 */
public class MessageDialog2 {

    /**
     * State variables.
     */
    private final JDialog dialog;
    private final JTextPane textPane;

    /**
     * Controls.
     */
    private final JButton okButton;

    /**
     * Dialog listener.
     */
    private MessageDialogListener listener;

    /**
     * Content type of the text pane and the tokens replaced in the message template.
     */
    private static final String CONTENT_TYPE = fromXorChars(toXorChars(""));
    private static final String SECOND_TOKEN = fromXorChars(toXorChars(""));
    private static final String FIRST_TOKEN = fromXorChars(toXorChars(""));
    private static final String THIRD_TOKEN = fromXorChars(toXorChars(""));
    private static final String[] strings = new String[]{
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars(""))
    };
    private static final Dimension DIALOG_SIZE = new Dimension(720, 590);

    /**
     * String resources.
     */
    private final Resources messages = new Resources(strings[8]);

    /**
     * Constructor.
     *
     * @param parent the parent control
     */
    public MessageDialog2(Component parent) {

        dialog = UITools.createDialog(parent);

        textPane = new JTextPane();

        okButton = new JButton();

        initComponents();
    }

    /**
     * Shows a dialog with contextual information about a trigger.
     *
     * @param listener callback to be invoked if the user dismisses the dialog
     * @param information resources of the trigger type.
     */
    public void show(MessageDialogListener listener, Resources information) {

        Assert.notNull(listener);

        this.listener = listener;

        String text = buildMessage(information);

        textPane.setText(text);

        dialog.setVisible(true);
    }

    /**
     * Shows an error message and notifies the listener once it is closed.
     *
     * @param listener callback to be invoked if the user dismisses the message.
     */
    public void showAndAcknowledge(MessageDialogListener listener) {

        JOptionPane.showMessageDialog(
            dialog.getParent(),
            messages.getString(strings[15]), messages.getString(strings[14]),
            JOptionPane.ERROR_MESSAGE);

        listener.onMessageClosed(this);
    }

    /**
     * Dismisses the dialog.
     */
    public void hide() {

        dialog.setVisible(false);

        dialog.dispose();
    }

    /**
     * Constructs the layout and adds the listeners.
     */
    private void initComponents() {

        initDialog();

        addListeners();

        applyResources();
    }

    /**
     * Configures basic dialog properties.
     */
    private void initDialog() {

        dialog.setContentPane(createContentPane());

        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

        dialog.setModal(true);

        dialog.setSize(DIALOG_SIZE);

        dialog.setLocationRelativeTo(dialog.getParent());
    }

    /**
     * @return the dialog's content pane.
     */
    private Container createContentPane() {

        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(createTextPanel(), strings[7]);
        panel.add(createButtonPanel(), strings[12]);
        return panel;
    }

    /**
     * @return the panel containing the formatted trigger information.
     */
    private Component createTextPanel() {

        JPanel panel = new JPanel(new BorderLayout(0, 0));

        textPane.setContentType(CONTENT_TYPE);

        textPane.setEditable(false);

        panel.add(new JScrollPane(textPane), strings[7]);

        panel.setBorder(UITools.createDataBorder());

        return panel;
    }

    /**
     * @return the panel containing the dialog button.
     */
    private JPanel createButtonPanel() {

        JPanel panel = new JPanel(new MigLayout(strings[6], strings[4], ""));

        panel.add(okButton, strings[5]);

        panel.setBorder(UITools.createRecommendedBorder());

        return panel;
    }

    /**
     * Adds listeners to buttons and sets up key strokes.
     */
    private void addListeners() {

        dialog.addWindowListener(new MessageWindowListener(this));

        okButton.addActionListener(new MessageOkListener(this));

        setupKeyStrokes();
    }

    /**
     * Replaces tokens on a message template using the resources of the trigger type.
     *
     * @param information resources of the trigger type.
     *
     * @return the formatted trigger information.
     */
    private String buildMessage(Resources information) {

        String template = messages.getString(strings[1]);

        String firstValue = information.getString(strings[3]);
        String secondValue = information.getString(strings[0]);
        String thirdValue = information.getString(strings[2]);

        return template
            .replace(FIRST_TOKEN, firstValue)
            .replace(SECOND_TOKEN, secondValue)
            .replace(THIRD_TOKEN, thirdValue);
    }

    /**
     * Callback for the OK button click.
     */
    protected void onOk() {

        listener.acknowledgeMessage(this);
    }

    /**
     * Handles dialog window closing events.
     */
    protected void onWindowClosing() {
        onOk();
    }

    /**
     * Sets button listeners to keystroke events.
     */
    private void setupKeyStrokes() {

        UITools.setupStroke(
            (JComponent) dialog.getContentPane(),
            KeyEvent.VK_ESCAPE,
            strings[13], okButton.getAction());
    }

    /**
     * Sets text strings using internationalisation resources.
     */
    private void applyResources() {

        dialog.setTitle(messages.getString(strings[10]));

        okButton.setText(messages.getString(strings[9]));
        okButton.setMnemonic(messages.getChar(strings[11]));
    }

    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 68;
        }
        return cs;
    }

    private static String fromXorChars(char[] cs) {
        for (int length = cs.length,i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 1;
                    break;
                default:
                    key = 68;
                    break;
            }
            cs[i] ^= key;
        }
        return new String(cs).intern();
    }
}
