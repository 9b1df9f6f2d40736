package com.elrorio.inet.mft.subsystems.gui.domain.groups;

import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ActionRegistry;
import com.elrorio.inet.mft.subsystems.gui.ServerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainCallback;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainComponent;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.operation.ActionCallback;
import com.elrorio.inet.mft.subsystems.gui.operation.GroupDeleteCallback;
import com.elrorio.inet.mft.subsystems.gui.operation.GroupCreatePresenter;
import com.elrorio.inet.mft.subsystems.gui.operation.GroupDeletePresenter;
import com.elrorio.inet.mft.subsystems.gui.operation.GroupLoadPresenter;
import com.elrorio.inet.mft.subsystems.gui.operation.LoadCallback;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.ListUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;

import java.awt.Component;
import java.util.Collection;
import java.util.List;

public class GroupsController implements DomainComponent, GroupsListener, ReceiptTypeDescComparator, GroupsCallback, GroupCreationListener, CancelCallback, ActionCallback, LoadCallback, GroupDeleteCallback {

    private final GroupsPanel view;
    private final GroupDialogs dialogs;
    private final RenameGroupPresenter renameHandler;
    private final AddGroupPresenter addHandler;
    private final GroupCreationPresenter copyHandler;
    private final EditGroupPresenter editHandler;
    private final GroupLoadPresenter loadHandler;
    private final GroupCreatePresenter createHandler;
    private final GroupDeletePresenter deleteHandler;
    private DomainCallback parent2;
    private ManagementService managementService;
    private ServerConfiguration context;
    private DomainLists domainView;
    private String domainName;
    private List<Group> groups2;
    private Group source;
    private int selectedRow;

    public static GroupsController create(Component component, ClipboardFieldSupport clipboard, GroupsPanel view, GroupLoadPresenter loadPresenter) {
        return new GroupsController(view, new GroupDialogs(component), RenameGroupPresenter.create(component), new AddGroupPresenter(component, clipboard), GroupCreationPresenter.create(component, clipboard), EditGroupPresenter.create(component, clipboard), loadPresenter, GroupCreatePresenter.create(component), GroupDeletePresenter.create(component));
    }

    public GroupsController(GroupsPanel view, GroupDialogs dialogs, RenameGroupPresenter renameHandler, AddGroupPresenter addHandler, GroupCreationPresenter copyHandler, EditGroupPresenter editHandler, GroupLoadPresenter loadHandler, GroupCreatePresenter createHandler, GroupDeletePresenter deleteHandler) {
        Preconditions.checkNotNull(view);
        this.view = view;
        Preconditions.checkNotNull(dialogs);
        this.dialogs = dialogs;
        Preconditions.checkNotNull(renameHandler);
        this.renameHandler = renameHandler;
        Preconditions.checkNotNull(addHandler);
        this.addHandler = addHandler;
        Preconditions.checkNotNull(copyHandler);
        this.copyHandler = copyHandler;
        Preconditions.checkNotNull(editHandler);
        this.editHandler = editHandler;
        Preconditions.checkNotNull(loadHandler);
        this.loadHandler = loadHandler;
        Preconditions.checkNotNull(createHandler);
        this.createHandler = createHandler;
        Preconditions.checkNotNull(deleteHandler);
        this.deleteHandler = deleteHandler;
    }

    @Override
    public void initialize(DomainCallback parent, ManagementService managementService, ActionRegistry actionRegistry, ServerConfiguration context, DomainDescriptor descriptor, DomainStatistics statistics, DomainLists domainView) {
        Preconditions.checkNotNull(parent);
        parent2 = parent;
        Preconditions.checkNotNull(managementService);
        this.managementService = managementService;
        Preconditions.checkNotNull(context);
        this.context = context;
        Preconditions.checkNotNull(domainView);
        this.domainView = domainView;
        domainName = descriptor.getName();
        view.setController(this);
        loadHandler.load(this, this.managementService, domainName);
    }

    @Override
    public void dispose() {
        view.resetGroups();
        parent2 = null;
        managementService = null;
        context = null;
        domainView = null;
        domainName = null;
        groups2 = null;
        source = null;
    }

    @Override
    public void updateStatistics(DomainStatistics statistics) {
    }

    @Override
    public void refresh() {

    }

    @Override
    public void renameGroup(GroupsPanel source, Group group) {
        renameHandler.show(managementService, domainName, domainView, group.getName());
    }

    @Override
    public void onAdd(GroupsPanel source) {
        copyHandler.show(this, managementService, domainName, domainView, groups2);
    }

    @Override
    public void onEdit(GroupsPanel source, Group group, int selectedRow) {
        this.selectedRow = selectedRow;
        editHandler.show(this, managementService, context, domainName, domainView, group);
    }

    @Override
    public void onCopy(GroupsPanel source, Group group) {
        this.source = group;
        addHandler.clear();
        addHandler.setName(group.getName());
        addHandler.show(this);
    }

    @Override
    public void onDelete(GroupsPanel source, Group group) {
        dialogs.confirmDelete(this, group);
    }

    @Override
    public void getParent() {
        // no-op
    }

    @Override
    public void onConfirm(AddGroupPresenter presenter) {
        try {
            getAdminLogins();
            addHandler.close();

            Group group = new Group(source);
            group.setName(addHandler.getName());
            createHandler.createGroup(this, managementService, domainName, group);
        } catch (EmptyNameException e) {
            dialogs.showError(this);
        } catch (DuplicateNameException e) {
            dialogs.showErrorMessage(this, addHandler.getName());
        }
    }

    @Override
    public void onCancelCopy(AddGroupPresenter presenter) {
        addHandler.close();
    }

    @Override
    public void onAdded(GroupCreationPresenter presenter, Group group) {
        groups2.add(group);
        getTemplateNames();
        getLogins();
    }

    @Override
    public void onAddCancelled(GroupCreationPresenter presenter) {
        // no-op
    }

    @Override
    public void onEdited(EditGroupPresenter presenter, Group group) {
        groups2.set(selectedRow, group);
        getTemplateNames();
    }

    @Override
    public void onEditCancelled(EditGroupPresenter presenter) {
        // no-op
    }

    @Override
    public void onDeleteGroup(Group group) {
        deleteHandler.deleteGroup(this, managementService, domainName, group);
    }

    @Override
    public void onDeleteCancelled() {
        // no-op
    }

    @Override
    public void onGroupsLoaded(GroupLoadPresenter presenter, Group[] groups) {
        groups2 = ListUtils.toList(groups);

        getTemplateNames();
        getLogins();

        parent2.componentLoaded(GroupsController.this);
    }

    @Override
    public void onLoadCancelled(GroupLoadPresenter presenter) {
        // no-op
    }

    @Override
    public void onGroupCreated(GroupCreatePresenter presenter, Group group) {
        groups2.add(group);

        getTemplateNames();
        getLogins();
    }

    @Override
    public void onCreateCancelled(GroupCreatePresenter presenter) {
        // no-op
    }

    @Override
    public void onGroupDeleted(GroupDeletePresenter presenter, Group group) {
        groups2.remove(group);

        getTemplateNames();
        getLogins();
    }

    @Override
    public void onDeleteFailed(GroupDeletePresenter presenter) {
        // no-op
    }

    private void getTemplateNames() {
        view.setGroups(groups2);
    }

    private void getLogins() {
        domainView.setGroups((Collection) groups2);
        parent2.componentChanged(GroupsController.this);
    }

    private void getAdminLogins() throws EmptyNameException, DuplicateNameException {
        boolean flag = GroupsPanel.instanceCount != 0;
        String name = addHandler.getName();
        if (name.length() == 0) {
            throw new EmptyNameException(null);
        }
        for (Group group : groups2) {
            if (group.getName().equals(name)) {
                throw new DuplicateNameException(null);
            }
            if (flag)
                return;
        }
    }
}
