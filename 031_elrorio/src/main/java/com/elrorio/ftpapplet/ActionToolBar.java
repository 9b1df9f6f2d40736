/*
 * Builds a non-floating Swing toolbar of ToolButtons whose set, order and icon variant depend on
 * the advanced flag, AppContext.devMode, the owner's server type and owner.hasHb(). The
 * constructor runs layoutButtons, which creates the buttons through createPrimaryButtons or
 * createAlternateButtons and then adds them in order. Clicks come back to actionPerformed, which
 * hands them to the clicked Action. Callers switch buttons on and off through the setXxxEnabled
 * methods, and edit and settings are also gated by the toggle flags. Icon paths and tooltip keys
 * are masked constants that xorDecodeToString restores once, when the class loads.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JToolBar;

public class ActionToolBar extends JToolBar implements ActionListener {

    /**
     * Chooses the advanced button set (edit and settings) instead of the extra/stop set; it is
     * fixed at construction.
     */
    boolean advanced;
    AppContext owner;

    private static final String editIconPath = xorDecodeToString(toCharArrayMasked(""));
    private static final String editIconPathAlt = xorDecodeToString(toCharArrayMasked(""));
    private static final String saveIconPath = xorDecodeToString(toCharArrayMasked(""));
    private static final String saveIconPathAlt = xorDecodeToString(toCharArrayMasked(""));
    private static final String stopIconPath = xorDecodeToString(toCharArrayMasked(""));
    private static final String stopIconPathAlt = xorDecodeToString(toCharArrayMasked(""));
    private static final String openIconPath = xorDecodeToString(toCharArrayMasked(""));
    private static final String openIconPathAlt = xorDecodeToString(toCharArrayMasked(""));
    private static final String deleteIconPath = xorDecodeToString(toCharArrayMasked(""));
    private static final String deleteIconPathAlt = xorDecodeToString(toCharArrayMasked(""));
    private static final String closeIconPath = xorDecodeToString(toCharArrayMasked(""));
    private static final String closeIconPathAlt = xorDecodeToString(toCharArrayMasked(""));
    private static final String refreshIconPath = xorDecodeToString(toCharArrayMasked(""));
    private static final String refreshIconPathAlt = xorDecodeToString(toCharArrayMasked(""));
    private static final String settingsIconPath = xorDecodeToString(toCharArrayMasked(""));
    private static final String settingsIconPathAlt = xorDecodeToString(toCharArrayMasked(""));
    private static final String extraIconPath = xorDecodeToString(toCharArrayMasked(""));
    private static final String extraIconPathAlt = xorDecodeToString(toCharArrayMasked(""));

    /**
     * Type codes passed to the ToolButton constructor; they are independent of the tooltipKeys
     * positions used for the same buttons.
     */
    private static final int OPEN_INDEX = 0;
    private static final int CLOSE_INDEX = 1;
    private static final int SAVE_INDEX = 2;
    private static final int DELETE_INDEX = 3;
    private static final int REFRESH_INDEX = 4;
    private static final int EDIT_INDEX = 5;
    private static final int STOP_INDEX = 6;
    private static final int SETTINGS_INDEX = 7;
    private static final int EXTRA_INDEX = 8;

    private ToolButton openButton;
    private ToolButton closeButton;
    private ToolButton saveButton;
    private ToolButton deleteButton;
    private ToolButton refreshButton;
    private ToolButton editButton;
    /**
     * Gate for setEditEnabled: it starts false, so that setter keeps edit disabled until
     * enableToggles runs.
     */
    private boolean editAllowed;
    private ToolButton stopButton;
    private ToolButton settingsButton;
    /**
     * Same gate for setSettingsEnabled.
     */
    private boolean settingsAllowed;
    private ToolButton extraButton;

    /**
     * Positions 0 to 8 are tooltip localization keys: save 0, edit 1, refresh 2, extra 3, stop 4,
     * delete 5, open 6, settings 7 and close 8. Positions 9 and 10 are compared with the owner's
     * server type in layoutButtons. Button creation and refreshToolTips must use the same position
     * for each button.
     */
    private static final String[] tooltipKeys = {
            xorDecodeToString(toCharArrayMasked("")), xorDecodeToString(toCharArrayMasked("")),
            xorDecodeToString(toCharArrayMasked("")), xorDecodeToString(toCharArrayMasked("")),
            xorDecodeToString(toCharArrayMasked("")), xorDecodeToString(toCharArrayMasked("")),
            xorDecodeToString(toCharArrayMasked("")), xorDecodeToString(toCharArrayMasked("")),
            xorDecodeToString(toCharArrayMasked("")), xorDecodeToString(toCharArrayMasked("")),
            xorDecodeToString(toCharArrayMasked(""))
    };

    public ActionToolBar(boolean pAdvanced, AppContext pOwner) {
        advanced = pAdvanced;
        owner = pOwner;
        // The owner and its server type must be ready before construction, because layoutButtons
        // reads them at once.
        setBackground(owner.getStatusColor());
        layoutButtons();
        setFloatable(false);
    }

    /**
     * Exchanges the icons of one toolbar's stop button and another toolbar's edit button. Outside
     * dev mode, stopButton is built only without the advanced flag and editButton only with it, so
     * the arguments are normally a basic and an advanced toolbar. Calling this twice puts the
     * original icons back.
     */
    public static void swapIcons(ActionToolBar moveToolbar, ActionToolBar editToolbar) {
        ToolButton tmpSource = moveToolbar.stopButton;
        ToolButton tmpDestination = editToolbar.editButton;

        Icon oldLeft = tmpDestination.getIcon();
        Icon oldRight = tmpSource.getIcon();

        tmpDestination.setIcon(oldRight);
        tmpSource.setIcon(oldLeft);
    }

    /**
     * Sets the buttons directly and bypasses the editAllowed and settingsAllowed gates that
     * setEditEnabled and setSettingsEnabled apply.
     */
    public void disableEditButtons() {
        editButton.setEnabled(false);
        settingsButton.setEnabled(false);
    }

    public void enableEditButtons() {
        editButton.setEnabled(true);
        settingsButton.setEnabled(true);
    }

    /**
     * Only flips the gates; the buttons keep their current state until the next setEditEnabled or
     * setSettingsEnabled call.
     */
    public void disableToggles() {
        editAllowed = false;
        settingsAllowed = false;
    }

    public void enableToggles() {
        editAllowed = true;
        settingsAllowed = true;
    }


    /**
     * In advanced mode, only the five common buttons plus edit and settings are built, unless dev
     * mode lets the method go on. The remaining path builds extra only when owner.hasHb() is true,
     * and always builds stop.
     */
    private void createPrimaryButtons() {

        openButton = createButton(OPEN_INDEX, openIconPath, tooltipKeys[6]);
        closeButton = createButton(CLOSE_INDEX, closeIconPath, tooltipKeys[8]);
        saveButton = createButton(SAVE_INDEX, saveIconPath, tooltipKeys[0]);
        deleteButton = createButton(DELETE_INDEX, deleteIconPath, tooltipKeys[5]);
        refreshButton = createButton(REFRESH_INDEX, refreshIconPath, tooltipKeys[2]);

        if (advanced) {
            editButton = createButton(EDIT_INDEX, editIconPath, tooltipKeys[1]);
            settingsButton = createButton(SETTINGS_INDEX, settingsIconPath, tooltipKeys[7]);
            if (!AppContext.devMode) {
                return;
            }
        }

        if (owner.hasHb()) {
            extraButton = createButton(EXTRA_INDEX, extraIconPath, tooltipKeys[3]);
        }

        stopButton = createButton(STOP_INDEX, stopIconPath, tooltipKeys[4]);
    }


    /**
     * Mirrors createPrimaryButtons with the alternate icon paths, using the same type codes and
     * tooltip keys, so only the images differ.
     */
    private void createAlternateButtons() {

        openButton = createButton(OPEN_INDEX, openIconPathAlt, tooltipKeys[6]);
        closeButton = createButton(CLOSE_INDEX, closeIconPathAlt, tooltipKeys[8]);
        saveButton = createButton(SAVE_INDEX, saveIconPathAlt, tooltipKeys[0]);
        deleteButton = createButton(DELETE_INDEX, deleteIconPathAlt, tooltipKeys[5]);
        refreshButton = createButton(REFRESH_INDEX, refreshIconPathAlt, tooltipKeys[2]);
        if (advanced) {
            editButton = createButton(EDIT_INDEX, editIconPathAlt, tooltipKeys[1]);
            settingsButton = createButton(SETTINGS_INDEX, settingsIconPathAlt, tooltipKeys[7]);
            if (!AppContext.devMode) {
                return;
            }
        }

        if (owner.hasHb()) {
            extraButton = createButton(EXTRA_INDEX, extraIconPathAlt, tooltipKeys[3]);
        }

        stopButton = createButton(STOP_INDEX, stopIconPathAlt, tooltipKeys[4]);
    }

    private void layoutButtons() {

        // A server type equal to tooltipKeys[10] picks the primary icons, and the labelled break
        // skips the alternate check. In dev mode that check still runs, and a match with
        // tooltipKeys[9] rebuilds every button with the alternate icons.
        boolean dev = AppContext.devMode;

        serverType:
        {
            if (owner.getServerType().equals(tooltipKeys[10])) {
                createPrimaryButtons();
                if (!dev) {
                    break serverType;
                }
            }
            if (owner.getServerType().equals(tooltipKeys[9])) {
                createAlternateButtons();
            }
        }

        // Advanced order is open, close, save, delete, refresh, edit, settings; outside dev mode
        // nothing else is added.
        if (advanced) {
            add(openButton);
            add(closeButton);
            add(saveButton);
            add(deleteButton);
            add(refreshButton);
            add(editButton);
            add(settingsButton);
            if (!dev) {
                return;
            }
        }

        boolean hasHb = false;

        if (owner.hasHb()) {
            add(extraButton);
            hasHb = true;
        }

        add(openButton);
        add(closeButton);
        add(saveButton);
        add(deleteButton);
        add(refreshButton);
        add(stopButton);
        // With no extra button, an empty area the size of the stop button's preferred size is
        // appended to fill the space extra would take.
        if (!hasHb) {
            add(Box.createRigidArea(stopButton.getPreferredSize()));
        }

    }

    /**
     * The icon is loaded as a class-path resource resolved against ActionToolBar, and the owner
     * localizes the tooltip. This toolbar is passed as both of ToolButton's first two arguments.
     */
    private ToolButton createButton(int pType, String iconName, String resourceTip) {
        return new ToolButton(this, this, pType, new ImageIcon(ActionToolBar.class.getResource(iconName)),
                              owner.getLocalizedText(resourceTip));
    }

    /**
     * Looks up each tooltip again, using the same key positions and the same advanced, dev and
     * hasHb branches as button creation, so it only touches buttons that were built.
     */
    protected void refreshToolTips() {
        openButton.setToolTipText(owner.getLocalizedText(tooltipKeys[6]));
        closeButton.setToolTipText(owner.getLocalizedText(tooltipKeys[8]));
        saveButton.setToolTipText(owner.getLocalizedText(tooltipKeys[0]));
        deleteButton.setToolTipText(owner.getLocalizedText(tooltipKeys[5]));
        refreshButton.setToolTipText(owner.getLocalizedText(tooltipKeys[2]));
        if (advanced) {
            editButton.setToolTipText(owner.getLocalizedText(tooltipKeys[1]));
            settingsButton.setToolTipText(owner.getLocalizedText(tooltipKeys[7]));
            if (!AppContext.devMode) {
                return;
            }
        }

        if (owner.hasHb()) {
            extraButton.setToolTipText(owner.getLocalizedText(tooltipKeys[3]));
        }

        stopButton.setToolTipText(owner.getLocalizedText(tooltipKeys[4]));
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // The event source is cast to Action, so every component that reports to this toolbar must
        // implement it; onSelect then does the button's work.
        Action action = ((Action) event.getSource());
        action.onSelect();
    }

    public void setOpenEnabled(boolean pFlag) {
        openButton.setEnabled(pFlag);
    }

    public void setCloseEnabled(boolean pFlag) {
        closeButton.setEnabled(pFlag);
    }

    public void setSaveEnabled(boolean pFlag) {
        saveButton.setEnabled(pFlag);
    }

    public void setDeleteEnabled(boolean pFlag) {
        deleteButton.setEnabled(pFlag);
    }

    public void setRefreshEnabled(boolean pFlag) {
        refreshButton.setEnabled(pFlag);
    }

    /**
     * The button is enabled only when both the gate and the caller agree; for example, editAllowed
     * false with pFlag true leaves it disabled.
     */
    public void setEditEnabled(boolean pFlag) {
        editButton.setEnabled(editAllowed && pFlag);
    }

    public void setSettingsEnabled(boolean pFlag) {
        settingsButton.setEnabled(settingsAllowed && pFlag);
    }

    public void setStopEnabled(boolean pFlag) {
        stopButton.setEnabled(pFlag);
    }

    /**
     * extraButton exists only if owner.hasHb() was true when the buttons were built.
     */
    public void setExtraEnabled(boolean pFlag) {
        extraButton.setEnabled(pFlag);
    }

    /**
     * For input shorter than two characters, the first char is XORed with 0x3A here, and
     * xorDecodeToString then XORs position 0 again with its own key.
     */
    private static char[] toCharArrayMasked(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            char mask = 0x3A;
            chars[0] ^= mask;
        }
        return chars;
    }

    // Reverses the XOR masking of a string constant.
    private static String xorDecodeToString(char[] chars) {
        int len;
        int i = 0;

        char[] toDecode = chars;
        len = toDecode.length;
        // XORs each char in place with a key chosen by its position modulo 5, so the five keys
        // repeat; for example, index 7 gives 7 % 5 = 2 and key 0x1F. The caller's array is
        // overwritten, and intern() returns the pooled instance for equal text.
        for (; i < len; i++) {
            int k = i % 5;
            int key;
            switch (k) {
                case 0: key = 0x52; break;
                case 1: key = 0x02; break;
                case 2: key = 0x1F; break;
                case 3: key = 0x77; break;
                default: key = 0x3A; break;
            }
            toDecode[i] = (char) (toDecode[i] ^ key);
        }
        return new String(toDecode).intern();
    }
}
