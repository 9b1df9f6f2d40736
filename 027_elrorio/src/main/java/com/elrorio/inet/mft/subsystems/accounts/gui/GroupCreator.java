package com.elrorio.inet.mft.subsystems.accounts.gui;

import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.CancellationException;
import com.elrorio.util.collections.Algorithms;

public class GroupCreator implements GroupCreation, GroupDialogListener {

    private final GroupDialog view;

    public static int counter;

    public GroupCreator(GroupDialog dialog) {
        Assert.notNull(dialog);

        view = dialog;
    }

    public Group create(Group group, Group[] groups) throws CancellationException {
        view.setGroups(groups);
        view.setGroupName("");
        view.open(this);
        if (view.isCancelled()) throw new CancellationException();
        return copyWithName(group, view.getGroupName());
    }

    public void submit(GroupDialog dialog) {
        try {
            validate(dialog);
            dialog.setCancelled(false);
            dialog.close();
        } catch (EmptyGroupNameException emptyName) {
            dialog.showEmptyNameError();
        } catch (DuplicateGroupNameException duplicateName) {
            dialog.showDuplicateNameError(dialog.getGroupName());
        }
    }

    public void cancel(GroupDialog dialog) {
        dialog.setCancelled(true);
        dialog.close();
    }

    private Group copyWithName(Group group, String name) {
        Group copy = new Group(group);
        copy.setName(name);
        return copy;
    }

    private void validate(GroupDialog dialog) throws
            EmptyGroupNameException,
            DuplicateGroupNameException {
        if (dialog.getGroupName().trim().length() == 0) {
            throw new EmptyGroupNameException();
        }
        if (Algorithms.find(dialog.getGroups(), new GroupNameMatcher(dialog.getGroupName())) != null) {
            throw new DuplicateGroupNameException();
        }
    }

}
