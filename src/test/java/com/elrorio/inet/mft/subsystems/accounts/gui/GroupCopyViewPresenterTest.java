package com.elrorio.inet.mft.subsystems.accounts.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elrorio.inet.vfs.Group;
import com.elrorio.util.CancellationException;

import org.junit.Test;

public class GroupCopyViewPresenterTest {

    /** Submitting a blank name shows the bad-name error and keeps the form open. */
    @Test
    public void submitRefusesABlankName() {
        View view = new View();
        GroupCopyViewPresenter presenter = new GroupCopyViewPresenter(view);
        view.visible = true;
        view.cancelled = true;

        view.name = "   ";
        presenter.onSubmit(view);
        assertEquals("bad name", view.shown);
        assertTrue(view.visible);
        assertTrue(view.cancelled);
    }

    /** Cancelling the form closes it and makes the copy request fail with a cancellation. */
    @Test
    public void cancelledFormYieldsNoCopy() {
        View view = new View();
        GroupCopyViewPresenter presenter = new GroupCopyViewPresenter(view);
        try {
            presenter.copy(null, new Group[0]);
            fail("a cancelled copy must throw");
        } catch (CancellationException expected) {
        }
        assertFalse(view.visible);
        assertEquals("", view.name);
    }

    /** A test view whose setVisible cancels at once. */
    private static final class View implements GroupCopyView {
        String name;
        String shown;
        boolean visible;
        boolean cancelled;
        Group[] groups = new Group[0];

        public void setVisible(Listener listener) {
            visible = true;
            listener.onCancel(this);
        }
        public void setUnvisible() { visible = false; }
        public String getName() { return name; }
        public void setName(String groupName) { name = groupName; }
        public boolean isCancelled() { return cancelled; }
        public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
        public Group[] getGroups() { return groups; }
        public void setGroups(Group[] groups) { this.groups = groups; }
        public void showBadNameError() { shown = "bad name"; }
        public void showNameExistsError(String groupName) { shown = "exists " + groupName; }
    }
}
