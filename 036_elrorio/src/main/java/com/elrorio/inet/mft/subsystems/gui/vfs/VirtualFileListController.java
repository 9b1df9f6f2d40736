package com.elrorio.inet.mft.subsystems.gui.vfs;

import static com.elrorio.util.Preconditions.checkNotNull;

import com.elrorio.inet.mft.subsystems.gui.ServerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.ListUtils;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;

import java.awt.Component;
import java.util.List;

/**
 * Controller for generic list of vfs
 */
public class VirtualFileListController implements DescriptorListListener, DescriptorConsumer, EditListener, DeleteListener {

    private final DescriptorListPanel listener;
    private final VirtualFileDescriptorPresenter addAction;
    private final FileDescriptorPresenter editAction;
    private final DeleteConfirmer removeAction;
    private ServerConfiguration context;
    private DomainLists domainObject;
    private List<VirtualFileDescriptor> descriptors;

    public static VirtualFileListController create(Component c, ClipboardFieldSupport clipboard, DescriptorListPanel listener) {
        return new VirtualFileListController(
                listener,
                VirtualFileDescriptorPresenter.create(c, clipboard),
                FileDescriptorPresenter.create(c, clipboard),
                new DeleteConfirmer(c)
        );
    }

    public VirtualFileListController(DescriptorListPanel listener, VirtualFileDescriptorPresenter addAction, FileDescriptorPresenter editAction, DeleteConfirmer removeAction) {
        checkNotNull(listener);
        this.listener = listener;
        checkNotNull(addAction);
        this.addAction = addAction;
        checkNotNull(editAction);
        this.editAction = editAction;
        checkNotNull(removeAction);
        this.removeAction = removeAction;
    }

    public void open(ServerConfiguration context, DomainLists domainObject, VirtualFileDescriptor... descriptors) {
        checkNotNull(context);
        this.context = context;
        checkNotNull(domainObject);
        this.domainObject = domainObject;
        this.descriptors = ListUtils.toList(descriptors);
        listener.setListener(this);
        listener.setDescriptors(this.descriptors);
    }

    public void clear() {
        listener.clear();
        context = null;
        domainObject = null;
        descriptors = null;
    }

    @Override
    public void moveUp(int index) {
        VirtualFileDescriptor current = descriptors.get(index);
        VirtualFileDescriptor prev = descriptors.get(index - 1);
        descriptors.set(index, prev);
        descriptors.set(index - 1, current);
        listener.setDescriptors(descriptors);
    }

    @Override
    public void moveDown(int index) {
        VirtualFileDescriptor current = descriptors.get(index);
        VirtualFileDescriptor next = descriptors.get(index + 1);
        descriptors.set(index, next);
        descriptors.set(index + 1, current);
        listener.setDescriptors(descriptors);
    }

    @Override
    public void add() {
        addAction.start(this, context, domainObject, descriptors);
    }

    @Override
    public void edit(VirtualFileDescriptor item) {
        editAction.load(this, context, domainObject, item);
    }

    @Override
    public void remove(VirtualFileDescriptor item) {
        removeAction.confirmDelete(this, item);
    }

    @Override
    public void onAdd(VirtualFileDescriptorPresenter command, VirtualFileDescriptor descriptor) {
        descriptors.add(descriptor);
        listener.setDescriptors(descriptors);
    }

    @Override
    public void onAddCancelled(VirtualFileDescriptorPresenter command) {
        // nothing to do when adding is cancelled
    }

    @Override
    public void onEdit(FileDescriptorPresenter command, VirtualFileDescriptor oldValue, VirtualFileDescriptor newValue) {
        int index = descriptors.indexOf(oldValue);
        descriptors.set(index, newValue);
        listener.setDescriptors(descriptors);
    }

    @Override
    public void onEditCancelled(FileDescriptorPresenter command) {
        // nothing to do when editing is cancelled
    }

    @Override
    public void onRemove(VirtualFileDescriptor item) {
        descriptors.remove(item);
        listener.setDescriptors(descriptors);
    }

    @Override
    public void onCancel() {
        // nothing to do when removal is cancelled
    }

    public VirtualFileDescriptor[] getDescriptors() {
        return this.descriptors.toArray(new VirtualFileDescriptor[this.descriptors.size()]);
    }
}
