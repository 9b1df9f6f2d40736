package com.elrorio.inet.mft.subsystems.gui.vfs;

import static org.junit.Assert.assertEquals;

import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.CancellationException;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class VfsChooserTest {

    /** A remove request takes the selected row out only when the deletion is confirmed. */
    @Test
    public void removeTakesSelectedRowOnlyWhenConfirmed() {
        VfsChooser chooser = new VfsChooser(new String[0], new String[0]);
        ListContext declined = new ListContext(false);
        chooser.removeRequested(declined, null);
        assertEquals(List.of(), declined.removed);

        ListContext confirmed = new ListContext(true);
        chooser.removeRequested(confirmed, null);
        assertEquals(List.of(2), confirmed.removed);
    }

    /** A file list with row 2 selected that answers the delete question as told. */
    private static class ListContext implements ChooserContext {
        final boolean confirm;
        final List<Integer> removed = new ArrayList<>();

        ListContext(boolean confirm) {
            this.confirm = confirm;
        }

        public void confirmDelete(VirtualFileDescriptor descriptor) throws CancellationException {
            if (!confirm) {
                throw new CancellationException();
            }
        }

        public int getSelectedRow() {
            return 2;
        }

        public void removeRow(int row) {
            removed.add(row);
        }

        public int moveRowUp(int row) { return row; }
        public int moveRowDown(int row) { return row; }
        public void selectRow(int row) { }
        public void addDescriptor(VirtualFileDescriptor toAdd) { }
        public void replaceDescriptor(VirtualFileDescriptor newDescriptor, int row) { }
        public VirtualFileDescriptor[] getDescriptors() { return new VirtualFileDescriptor[0]; }
        public void setDescriptors(VirtualFileDescriptor[] descriptors) { }
    }
}
