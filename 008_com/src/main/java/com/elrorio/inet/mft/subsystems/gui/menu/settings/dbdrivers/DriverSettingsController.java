package com.elrorio.inet.mft.subsystems.gui.menu.settings.dbdrivers;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.subsystems.gui.DetailedManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.gui.IndeterminateProgressDialog;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.SettingsPageHandler;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.SettingsPageHost;
import com.elrorio.inet.mft.subsystems.gui.operation.SetDbDriversListener;
import com.elrorio.inet.mft.subsystems.gui.operation.SetDbDriversTask;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;

import java.awt.Component;
import java.util.List;

public class DriverSettingsController implements SettingsPageHandler, DriverListListener, DriverEditDialogListener,
        DriverInputDialogListener, DriverDialogsListener, SetDbDriversListener {

    private final DbDriversPanel listener;
    private final DriverEditDialog inputDialog;
    private final DbDriverInputDialog editDialog;
    private final DriverDialogs messages;
    private final SetDbDriversTask operation;
    private SettingsPageHost callback;
    private List<String> driverNames;
    private int selectedIndex;

    // construction
    // ----------------------------------------------------------------------------------------------------------------

    public static DriverSettingsController create(Component component, DbDriversPanel panel) {
        return new DriverSettingsController(panel, new DriverEditDialog(component),
                new DbDriverInputDialog(component), new DriverDialogs(component),
                new SetDbDriversTask(new IndeterminateProgressDialog(component, true),
                        new DetailedManagerErrorDialog(component)));
    }

    public DriverSettingsController(DbDriversPanel listener, DriverEditDialog inputDialog,
                                    DbDriverInputDialog editDialog, DriverDialogs messages, SetDbDriversTask operation) {
        Assert.notNull(listener);
        this.listener = listener;
        Assert.notNull(inputDialog);
        this.inputDialog = inputDialog;
        Assert.notNull(editDialog);
        this.editDialog = editDialog;
        Assert.notNull(messages);
        this.messages = messages;
        Assert.notNull(operation);
        this.operation = operation;
    }

    // interface SettingsPageHandler impl
    // ----------------------------------------------------------------------------------------------------------------

    public void setCallback(SettingsPageHost host) {
        Assert.notNull(host);
        this.callback = host;
        loadDrivers();
        initSelection();
        callback.attachPage(this);
    }

    public void onApply() {
        callback.applyPage(this);
    }

    public void onAddDriver() {
        operation.execute(this, driverNames);
    }

    public void onClose() {
        callback.closePage(this);
    }

    // interface DriverListListener impl
    // ----------------------------------------------------------------------------------------------------------------

    public void showAddDialog() {
        inputDialog.clearInput();
        inputDialog.show(this);
    }

    public void startEdit(String name, int index) {
        selectedIndex = index;
        editDialog.setText(name);
        editDialog.setListener(this);
    }

    public void confirmRemove(String name) {
        messages.confirmRemoval(this, name);
    }

    public void moveUp(int i) {
        String current = driverNames.get(i);
        String prev = driverNames.get(i - 1);
        driverNames.set(i, prev);
        driverNames.set(i - 1, current);
        listener.setDrivers(driverNames);
    }

    public void moveDown(int i) {
        String current = driverNames.get(i);
        String next = driverNames.get(i + 1);
        driverNames.set(i, next);
        driverNames.set(i + 1, current);
        listener.setDrivers(driverNames);
    }

    // interface DriverEditDialogListener impl
    // ----------------------------------------------------------------------------------------------------------------

    public void addDriver(DriverEditDialog dialog) {
        try {
            validateNew();
            inputDialog.close();
            driverNames.add(inputDialog.getInput());
            listener.setDrivers(driverNames);
        } catch (EmptyDriverNameException e) {
            messages.showError(this);
        } catch (DuplicateDriverNameException e) {
            messages.showErrorFor(this, inputDialog.getInput());
        }
    }

    public void cancelAdd(DriverEditDialog dialog) {
        inputDialog.close();
    }

    // interface DriverInputDialogListener impl
    // ----------------------------------------------------------------------------------------------------------------

    public void editDriver(DbDriverInputDialog dialog) {
        try {
            validateEdit();
            editDialog.dispose();
            driverNames.set(selectedIndex, editDialog.getText());
            listener.setDrivers(driverNames);
        } catch (EmptyDriverNameException e) {
            messages.showError(this);
        } catch (DuplicateDriverNameException e) {
            messages.showErrorFor(this, editDialog.getText());
        }
    }

    public void cancelEdit(DbDriverInputDialog dialog) {
        editDialog.dispose();
    }

    // interface DriverDialogsListener impl
    // ----------------------------------------------------------------------------------------------------------------

    public void onDialogClosed() {
    }

    public void removeDriver(String name) {
        driverNames.remove(name);
        listener.setDrivers(driverNames);
    }

    public void onDialogCancel() {
    }

    // interface SetDbDriversListener impl
    // ----------------------------------------------------------------------------------------------------------------

    public void onCompleted(SetDbDriversTask task) {
        callback.pageSaved(this);
    }

    public void onCancelled(SetDbDriversTask task) {
        callback.pageSaveCancelled(this);
    }

    // helper methods
    // ----------------------------------------------------------------------------------------------------------------

    private void loadDrivers() {
        driverNames = CollectionTools.list((String[]) Registry.get(registryKey));
    }

    private void initSelection() {
        listener.setListener(this);
        listener.setDrivers(driverNames);
    }

    private void validateNew() throws DuplicateDriverNameException, EmptyDriverNameException {
        String input = inputDialog.getInput();
        if (input.length() == 0) {
            throw new EmptyDriverNameException(null);
        }
        if (driverNames.contains(input)) {
            throw new DuplicateDriverNameException(null);
        }
    }

    private void validateEdit() throws DuplicateDriverNameException, EmptyDriverNameException {
        boolean sf = DbDriversPanel.sharedFlag;
        String input = editDialog.getText();
        if (input.length() == 0) {
            throw new EmptyDriverNameException(null);
        }
        int i = 0, size = driverNames.size();
        while (i < size) {
            String name = driverNames.get(i);
            if (name.equals(input) && i != selectedIndex) {
                throw new DuplicateDriverNameException(null);
            }
            ++i;
            if (sf) break;
        }
    }

    // Strings
    // -----------------------------------------------------------------------------------------------------------------

    private static final String registryKey = decodeStrings(toKeyedChars(""));

    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x38;
        }
        return chars;
    }

    // XORs each character with a key cycling over five values
    private static String decodeStrings(char[] chars) {
        int length = chars.length;
        char[] buffer = chars;
        for (int index = 0; (length = length) > index; index++) {
            char[] target = buffer;
            int position = index;
            char value = target[position];
            int key;
            switch (index % 5) {
                case 0:
                    key = 115;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 49;
                    break;
                default:
                    key = 56;
                    break;
            }
            target[position] = (char) (value ^ key);
        }
        return new String(buffer).intern();
    }

}
