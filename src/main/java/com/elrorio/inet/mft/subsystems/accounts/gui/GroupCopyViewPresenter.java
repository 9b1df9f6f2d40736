package com.elrorio.inet.mft.subsystems.accounts.gui;

import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.CancellationException;
import com.elrorio.util.collections.Algorithms;

public class GroupCopyViewPresenter implements GroupCopyPresenter, GroupCopyView.Listener {

	private final GroupCopyView view;
    public static boolean copyEnabled = false;

    public GroupCopyViewPresenter(GroupCopyView view) {
        Assert.notNull(view);
        this.view = view;
    }

    public Group copy(Group group, Group[] sibling) throws CancellationException {
        view.setGroups(sibling);
        view.setName("");
        view.setVisible(this);
        if(view.isCancelled()) {
            throw new CancellationException();
        }
        return copy(group, view.getName());
    }

    public void onSubmit(GroupCopyView v) {
        try {
            validate(v);
            v.setCancelled(false);
            v.setUnvisible();
        } catch(BadLoginException e) {
            v.showBadNameError();
        } catch(NameExistsException e) {
            v.showNameExistsError(v.getName());
        }
    }

    public void onCancel(GroupCopyView v) {
        v.setCancelled(true);
        v.setUnvisible();
    }

    private Group copy(Group group, String name) {
        Group result = new Group(group);
        result.setName(name);
        return result;
    }

    private void validate(GroupCopyView v) throws BadLoginException,
            NameExistsException {
        if(v.getName().trim().length() == 0) {
            throw new BadLoginException();
        }
        if(Algorithms.find(v.getGroups(), new NameExists(v.getName())) != null) {
            throw new NameExistsException();
        }
    }
}
