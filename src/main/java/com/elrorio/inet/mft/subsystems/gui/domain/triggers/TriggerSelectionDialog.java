package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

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
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import net.miginfocom.swing.MigLayout;

/**
 * Dialog to obtain user's choice of trigger type.
 *
 */
public class TriggerSelectionDialog {

    /**
     * State variables.
     */
    private final JDialog dialog;
    private final JList itemList;

    /**
     * Controls.
     */
    private final JLabel messageLabel;
    private final JButton editButton;
    private final JButton okButton;
    private final JButton cancelButton;

    /**
     * Listener to dialog actions.
     */
    private TriggerDialogListener listener;

    /**
     * Dialog default size.
     */
    private static final Dimension DEFAULT_SIZE = new Dimension(300, 300);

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
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars(""))
    };

    /**
     * String resources.
     */
    private final Resources resources;

    /**
     * Constructor.
     *
     * @param parent parent component.
     */
    public TriggerSelectionDialog(Component parent) {
        resources = new Resources(strings[6]);
        dialog = UITools.createDialog(parent);
        messageLabel = new JLabel();
        itemList = new JList();
        editButton = new JButton();
        okButton = new JButton();
        cancelButton = new JButton();

        initLayout();
    }

    /**
     * Shows the dialog and sets the trigger selection listener.
     *
     * @param listener the listener to user choice.
     */
    public void show(TriggerDialogListener listener) {

        Assert.notNull(listener);

        this.listener = listener;

        dialog.setVisible(true);
    }

    /**
     * Dispose of the dialog.
     */
    public void dispose() {
        dialog.dispose();
    }

    /**
     * Sets the items to present on a list.
     *
     * @param items The list of trigger types.
     */
    public void setItems(List<String> items) {
        itemList.setModel(
            new TriggerListModel(this,
                items));

        if (!items.isEmpty()) {

            itemList.setSelectedIndex(0);
        }
    }

    /**
     * @return the selected trigger type.
     */
    public String getSelectedItem() {

        Object item = itemList.getSelectedValue();

        return item != null ? item.toString() : "";
    }

    /**
     * Shows trigger information.
     */
    public void editSelected() {

        String selectedItem = getSelectedItem();

        if (selectedItem.length() > 0) {

            listener.showDetails(this, selectedItem);
        }
    }

    /**
     * Confirms current selection.
     */
    public void confirmSelected() {

        String selectedItem = getSelectedItem();

        if (selectedItem.length() > 0) {

            listener.confirmSelection(this, selectedItem);
        }
    }

    /**
     * Cancel the selection.
     */
    public void cancel() {

        listener.cancel(this);
    }

    /**
     * Cancel the selection: causes the same effect than the cancel button.
     */
    public void onWindowClosing() {
        cancel();
    }

    /**
     * Handles mouse clicks on the trigger list.
     *
     * @param event the mouse event
     */
    public void onItemClicked(MouseEvent event) {

        if (event.getClickCount() >= 2) {

            confirmSelected();
        }
    }

    /**
     * @return a reference to the trigger selection dialog.
     */
    public Component getDialog() {
        return dialog;
    }

    /**
     * Constructs the layout, by setting up the header, the selection list and the button bar, along with listeners, key strokes
     * and texts.
     */
    private void initLayout() {

        itemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        addListeners();

        dialog.setContentPane(createContentPanel());

        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

        dialog.setModal(true);

        dialog.setSize(DEFAULT_SIZE);

        dialog.setLocationRelativeTo(dialog.getParent());

        setupKeyStrokes();

        applyResources();
    }

    /**
     * @return the parent content pane.
     */
    private JComponent createContentPanel() {

        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(createHeaderPanel(), strings[8]);
        panel.add(createListPanel(), strings[7]);
        panel.add(createButtonPanel(), strings[9]);
        return panel;
    }

    /**
     * @return the panel to place the header controls.
     */
    private JPanel createHeaderPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(messageLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    /**
     * @return the panel to contain the trigger selection list.
     */
    private JPanel createListPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(new JScrollPane(itemList), strings[7]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    /**
     * @return the dialog buttons.
     */
    private JPanel createButtonPanel() {

        JPanel panel = new JPanel(new MigLayout(strings[3], strings[4], ""));
        panel.add(editButton, strings[5]);
        panel.add(okButton, strings[2]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    /**
     * Adds listeners to the dialog, the list and the buttons.
     */
    private void addListeners() {

        dialog.addWindowListener(new SelectionWindowListener(this));

        itemList.addMouseListener(new ListClickListener(this));

        editButton.addActionListener(new EditActionListener(this));

        okButton.addActionListener(new OkActionListener(this));

        cancelButton.addActionListener(new CancelActionListener(this));
    }

    /**
     * Sets button listeners to key strokes.
     */
    private void setupKeyStrokes() {

        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER,
            strings[1], okButton.getAction());

        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE,
            strings[0], cancelButton.getAction());
    }

    /**
     * Sets controls internationalisation strings.
     */
    private void applyResources() {

        dialog.setTitle(resources.getString(strings[11]));

        messageLabel.setText(resources.getString(strings[15]));

        editButton.setText(resources.getString(strings[14]));
        editButton.setMnemonic(resources.getChar(strings[12]));

        okButton.setText(resources.getString(strings[13]));
        okButton.setMnemonic(resources.getChar(strings[10]));

        cancelButton.setText(resources.getString(strings[17]));
        cancelButton.setMnemonic(resources.getChar(strings[16]));

        UITools.makeSameWidth(okButton, cancelButton);
    }

    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 102;
        }
        return cs;
    }

    private static String fromXorChars(char[] cs) {
        for (int length = cs.length,i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 63;
                    break;
                default:
                    key = 102;
                    break;
            }
            cs[i] ^= key;
        }
        return new String(cs).intern();
    }
}
