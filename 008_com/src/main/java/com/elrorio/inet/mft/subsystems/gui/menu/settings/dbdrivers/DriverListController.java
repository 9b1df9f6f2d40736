package com.elrorio.inet.mft.subsystems.gui.menu.settings.dbdrivers;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.SettingsHost;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.SettingsStep;
import com.elrorio.inet.mft.subsystems.gui.operation.DbDriversTask;
import com.elrorio.inet.mft.subsystems.gui.operation.DbDriversTaskListener;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.gui.background.swing.BusyDialog;

import java.awt.Component;
import java.util.List;

public class DriverListController implements SettingsStep, DbDriverListListener, DialogActionListener, DbDriverDialogListener, DbDriverEditCallback, DbDriversTaskListener {

    private final DbDriverListPanel model;
    private final DriverDialog dialog;
    private final DbDriverDialog editDialog;
    private final DbDriverMessages messenger;
    private final DbDriversTask busyRunner;
    private SettingsHost parentView;
    private List<String> drivers;
    private int selectedIndex;

    public static DriverListController create(Component parent, DbDriverListPanel panel) {
        return new DriverListController(
                panel,
                new DriverDialog(parent),
                new DbDriverDialog(parent),
                new DbDriverMessages(parent),
                new DbDriversTask(new BusyDialog(parent), new ManagerErrorDialog(parent))
        );
    }

    public DriverListController(DbDriverListPanel panel, DriverDialog dialog, DbDriverDialog editDialog,
                                DbDriverMessages messenger, DbDriversTask busyRunner) {
        Assert.notNull(panel);
        this.model = panel;
        Assert.notNull(dialog);
        this.dialog = dialog;
        Assert.notNull(editDialog);
        this.editDialog = editDialog;
        Assert.notNull(messenger);
        this.messenger = messenger;
        Assert.notNull(busyRunner);
        this.busyRunner = busyRunner;
    }

    public void accept(SettingsHost host) {
        Assert.notNull(host);

        parentView = host;
        loadDrivers();
        refreshView();

        parentView.stepLoaded(this);
    }

    public void forward() {
        parentView.stepForward(this);
    }

    public void back() {
        busyRunner.startTask(this, drivers);
    }

    public void finish() {
        parentView.stepFinished(this);
    }

    public void beginAdd() {
        dialog.clearName();
        dialog.show(this);
    }

    public void beginEdit(String value, int row) {
        selectedIndex = row;
        editDialog.setValue(value);
        editDialog.open(this);
    }

    public void showMessage(String message) {
        messenger.confirmReplace(this, message);
    }

    public void moveUp(int index) {
        String entry = drivers.get(index);
        String prior = drivers.get(index - 1);
        drivers.set(index, prior);
        drivers.set(index - 1, entry);
        model.setEntries(drivers);
    }

    public void moveDown(int index) {
        String entry = drivers.get(index);
        String next = drivers.get(index + 1);
        drivers.set(index, next);
        drivers.set(index + 1, entry);
        model.setEntries(drivers);
    }

    public void onConfirm(DriverDialog driverDialog) {
        try {
            validateNewName();
            dialog.close();
            drivers.add(dialog.getName());
            model.setEntries(drivers);
        } catch (EmptyNameException e1) {
            messenger.showError(this);
        } catch (DuplicateNameException e1) {
            messenger.showErrorFor(this, dialog.getName());
        }
    }

    public void onCancel(DriverDialog driverDialog) {
        dialog.close();
    }

    public void confirmEdit(DbDriverDialog dbDriverDialog) {
        try {
            validateEditName();
            editDialog.close();
            drivers.set(selectedIndex, editDialog.getValue());
            model.setEntries(drivers);
        } catch (EmptyNameException ex) {
            messenger.showError(this);
        } catch (DuplicateNameException ex) {
            messenger.showErrorFor(this, editDialog.getValue());
        }
    }

    public void cancelEdit(DbDriverDialog dbDriverDialog) {
        editDialog.close();
    }

    public void onOpened() {
    }

    public void removeDriver(String name) {
        drivers.remove(name);
        model.setEntries(drivers);
    }

    public void onClosed() {
    }

    public void onBusyStarted(DbDriversTask task) {
        parentView.busyStarted(this);
    }

    public void onBusyFinished(DbDriversTask task) {
        parentView.busyFinished(this);
    }

    private void loadDrivers() {
        drivers = CollectionTools.list((String[]) Registry.get(registryKey));
    }

    private void refreshView() {
        model.setListener(this);
        model.setEntries(drivers);
    }

    private void validateNewName() throws DuplicateNameException, EmptyNameException {
        String name = dialog.getName();
        if (name.length() == 0) {
            throw new EmptyNameException(null);
        }
        if (drivers.contains(name)) {
            throw new DuplicateNameException(null);
        }
    }

    private void validateEditName() throws DuplicateNameException, EmptyNameException {
        boolean singlePass = DbDriverListPanel.singlePass;
        String value = editDialog.getValue();
        if (value.length() == 0) {
            throw new EmptyNameException(null);
        }
        for (int i = 0, len = drivers.size(); i < len; ++i) {
            if (drivers.get(i).equals(value) && i != selectedIndex) {
                throw new DuplicateNameException(null);
            }
            if (singlePass) {
                break;
            }
        }
    }
    private static final String registryKey = decodeChars(toXorChars(""));

    private static char[] toXorChars(String x) {
        char[] chars = x.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x11;
        }
        return chars;
    }

    private static String decodeChars(char[] chars) {
        char[] chars2 = chars;
        for (int i = 0, len = chars2.length; i < len; ++i) {
            switch (i % 5) {
                case 0:
                    chars2[i] ^= 0x4D;
                    break;
                case 1:
                    chars2[i] ^= 0x55;
                    break;
                case 2:
                    chars2[i] ^= 0x5A;
                    break;
                case 3:
                    chars2[i] ^= 0x7F;
                    break;
                default:
                    chars2[i] ^= 0x11;
                    break;
            }
        }
        return new String(chars2).intern();
    }
}
