package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.inet.mft.resources.VirtualRemoteFileDescriptor;
import com.elrorio.inet.mft.subsystems.ProcessingPatterns;
import com.elrorio.inet.mft.subsystems.gui.ServerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.variable.VariableAware;
import com.elrorio.inet.mft.subsystems.gui.variable.VariablePicker;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.DataLossPrevention;
import com.elrorio.inet.vfs.FileSystemPaths;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.inet.vfs.PgpEncryption;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;

import java.awt.Component;
import java.util.LinkedList;
import java.util.List;

public class FileDescriptorPresenter implements CancelButtonListener, PermissionsViewListener, EncryptionViewListener, DlpViewListener, VariableAware, DialogStateManager {

    private static final String licenseKey;
    private static final String[] messages;

    static {
        licenseKey = decode("");
        messages = ProcessingPatterns.optionalKeys;
    }

    private final AccessPermissionsView permissionsPanel;
    private final EncryptionView encryptionPanel;
    private final DataLossPreventionEditor dlpPanel;
    private final MessageDialogListener dialogButtons;
    private final EntryListPanel context;
    private final VariablePicker variableSource;

    private FileDescriptorListener listener;
    private ServerConfiguration session;
    private DomainLists domainObject;
    private VirtualFileDescriptor descriptor;
    private AccessPermissions permissions;
    private KeyProvider keyProvider;
    private List<DataLossPrevention.Entry> dlpEntries;

    public static FileDescriptorPresenter create(Component parent, ClipboardFieldSupport support) {
        EntryListPanel context = new EntryListPanel(parent, support);
        return new FileDescriptorPresenter(
            context,
            new AccessPermissionsView(context.getComponent()),
            EncryptionView.create(context.getComponent()),
            DataLossPreventionEditor.create(context.getComponent()),
            VariablePicker.create(context.getComponent()),
            new MessageDialogListener(context.getComponent())
        );
    }

    public FileDescriptorPresenter(EntryListPanel context, AccessPermissionsView permissionsPanel, EncryptionView encryptionPanel, DataLossPreventionEditor dlpPanel, VariablePicker variableSource, MessageDialogListener dialogButtons) {
        Preconditions.checkNotNull(context);
        this.context = context;
        Preconditions.checkNotNull(variableSource);
        this.variableSource = variableSource;
        Preconditions.checkNotNull(permissionsPanel);
        this.permissionsPanel = permissionsPanel;
        Preconditions.checkNotNull(encryptionPanel);
        this.encryptionPanel = encryptionPanel;
        Preconditions.checkNotNull(dlpPanel);
        this.dlpPanel = dlpPanel;
        Preconditions.checkNotNull(dialogButtons);
        this.dialogButtons = dialogButtons;
    }

    public void load(FileDescriptorListener listener, ServerConfiguration session, DomainLists domainObject, VirtualFileDescriptor selectedDescriptor) {
        Preconditions.checkNotNull(listener);
        this.listener = listener;
        Preconditions.checkNotNull(session);
        this.session = session;
        Preconditions.checkNotNull(domainObject);
        this.domainObject = domainObject;
        Preconditions.checkNotNull(selectedDescriptor);
        this.descriptor = selectedDescriptor;

        loadPermissions();
        loadKeyProvider();
        loadEntries();
        populateView();
        context.setListener(this);
    }

    @Override
    public void onBrowse(EntryListPanel source) {
        dialogButtons.showPathChooser(this);
    }

    @Override
    public void onEncryption(EntryListPanel source) {
        encryptionPanel.show(this, session, keyProvider);
    }

    @Override
    public void onDataLossPrevention(EntryListPanel source) {
        dlpPanel.show(this, domainObject, dlpEntries);
    }

    @Override
    public void onPermissions(EntryListPanel source) {
        applyDirectoryPermissions();
        permissionsPanel.show(this);
    }

    @Override
    public void onVariables(EntryListPanel source) {
        variableSource.show(this, messages);
    }

    @Override
    public void onOk(EntryListPanel source) {
        try {
            validate();
            context.close();
            VirtualFileDescriptor newDescriptor = buildDescriptor();
            clearState();
            listener.descriptorEdited(this, descriptor, newDescriptor);
        } catch (EmptyNameException e) {
            dialogButtons.showEmptyNameError(this);
        } catch (MissingPasswordException e) {
            dialogButtons.showMissingPasswordError(this);
        }
    }

    @Override
    public void onCancel(EntryListPanel source) {
        context.close();
        clearState();
        listener.editCancelled(this);
    }

    @Override
    public void onPermissionsAccepted(AccessPermissionsView view) {
        permissionsPanel.close();
        buildPermissions();
    }

    @Override
    public void onPermissionsCancelled(AccessPermissionsView view) {
        permissionsPanel.close();
    }

    @Override
    public void onKeyProviderSelected(EncryptionView encryptionPanel, KeyProvider keyProvider) {
        this.keyProvider = keyProvider;
    }

    @Override
    public void onEncryptionCancelled(EncryptionView encryptionPanel) {
    }

    @Override
    public void onEntriesSelected(DataLossPreventionEditor editor, List<DataLossPrevention.Entry> dlpEntries) {
        this.dlpEntries = dlpEntries;
    }

    @Override
    public void onEntriesCancelled(DataLossPreventionEditor editor) {
    }

    @Override
    public void onVariableSelected(VariablePicker initiator, String variable) {
        context.insertVariable(ProcessingPatterns.asString(variable));
    }

    @Override
    public void onVariableDismissed(VariablePicker initiator) {
    }

    @Override
    public void onDialogClosed() {
    }

    @Override
    public void onPathSelected(String value) {
        context.setRealPath(value);
    }

    @Override
    public void onDialogCancelled() {
    }

    private void loadPermissions() {
        this.permissions = descriptor.getAccessPermissions();
    }

    private void loadKeyProvider() {
        this.keyProvider = (descriptor instanceof VirtualLocalFileDescriptor) ?
            ((VirtualLocalFileDescriptor)descriptor).getPgpEncryption().getKeyProvider() : null;
    }

    private void loadEntries() {
        this.dlpEntries = (descriptor instanceof VirtualLocalFileDescriptor) ?
            ((VirtualLocalFileDescriptor)descriptor).getDataLossPrevention().getEntries() : new LinkedList<DataLossPrevention.Entry>();
    }

    private void populateView() {
        boolean licenseIsInvalid = !session.getServerParameters().getLicense().getType().contains(licenseKey);
        context.reset();
        context.setResourceNames(domainObject.getResourceNames());
        context.setPath(descriptor.getPath());

        if(descriptor instanceof VirtualLocalFileDescriptor) {
            context.setRealPath(((VirtualLocalFileDescriptor)descriptor).getRealPath());
            context.setLocalSelected(true);
            context.setCreateIfNotExists(((VirtualLocalFileDescriptor)descriptor).getCreateIfNotExists());
            context.setPgpEncryptionEnabled(((VirtualLocalFileDescriptor)descriptor).getPgpEncryption().isEnabled());
            context.setDataLossPreventionEnabled(((VirtualLocalFileDescriptor)descriptor).getDataLossPrevention().isEnabled());
            context.setLicenseRestricted(licenseIsInvalid);
        }

        if(descriptor instanceof VirtualRemoteFileDescriptor) {
            context.setRemoteName(((VirtualRemoteFileDescriptor)descriptor).getName());
            context.setRemoteSelected(true);
            context.setCreateIfNotExists(false);
            context.setPgpEncryptionEnabled(false);
            context.setDataLossPreventionEnabled(false);
        }

        context.setDenied(descriptor.isDenied());
        context.setSecured(descriptor.isSecured());
        context.setIndexable(descriptor.isIndexable());

        permissionsPanel.setFileDownloadingAllowed(permissions.isFileDownloadingAllowed());
        permissionsPanel.setFileUploadingAllowed(permissions.isFileUploadingAllowed());
        permissionsPanel.setFileAppendingAllowed(permissions.isFileAppendingAllowed());
        permissionsPanel.setFileDeletionAllowed(permissions.isFileDeletionAllowed());
        permissionsPanel.setFileListingAllowed(permissions.isFileListingAllowed());
        permissionsPanel.setFileRenamingAllowed(permissions.isFileRenamingAllowed());

        permissionsPanel.setDirectoryMakingAllowed(permissions.isDirectoryMakingAllowed());
        permissionsPanel.setDirectoriesListingAllowed(permissions.isDirectoriesListingAllowed());
        permissionsPanel.setDirectoryDeletionAllowed(permissions.isDirectoryDeletionAllowed());
        permissionsPanel.setSubdirectoriesBrowsingAllowed(permissions.isSubdirectoriesBrowsingAllowed());
    }

    private void applyDirectoryPermissions() {
        permissionsPanel.setDirectoriesListingAllowed(permissions.isDirectoriesListingAllowed());
        permissionsPanel.setDirectoryDeletionAllowed(permissions.isDirectoryDeletionAllowed());
        permissionsPanel.setDirectoryMakingAllowed(permissions.isDirectoryMakingAllowed());

        permissionsPanel.setFileAppendingAllowed(permissions.isFileAppendingAllowed());
        permissionsPanel.setFileDeletionAllowed(permissions.isFileDeletionAllowed());
        permissionsPanel.setFileDownloadingAllowed(permissions.isFileDownloadingAllowed());
        permissionsPanel.setFileListingAllowed(permissions.isFileListingAllowed());
        permissionsPanel.setFileRenamingAllowed(permissions.isFileRenamingAllowed());
        permissionsPanel.setFileUploadingAllowed(permissions.isFileUploadingAllowed());

        permissionsPanel.setSubdirectoriesBrowsingAllowed(permissions.isSubdirectoriesBrowsingAllowed());
    }

    private void validate() throws EmptyNameException, MissingPasswordException {
        validateName();
        validateCredentials();
    }

    private void validateCredentials() throws MissingPasswordException {
        if(context.isRemoteSelected())
            if(context.getRemoteName() == null)
                throw new MissingPasswordException();
    }

    private void validateName() throws EmptyNameException {
        if(context.isLocalSelected())
            if(context.getRealPath().trim().length() == 0)
                throw new EmptyNameException();
    }

    private VirtualFileDescriptor buildDescriptor() {
        return context.isLocalSelected() ? createLocalDescriptor() : createRemoteDescriptor();
    }

    private void buildPermissions() {
        permissions = new AccessPermissions(
            permissionsPanel.isFileDownloadingAllowed(),
            permissionsPanel.isFileUploadingAllowed(),
            permissionsPanel.isFileDeletionAllowed(),
            permissionsPanel.isFileAppendingAllowed(),
            permissionsPanel.isFileListingAllowed(),
            permissionsPanel.isFileRenamingAllowed(),
            permissionsPanel.isDirectoriesListingAllowed(),
            permissionsPanel.isDirectoryMakingAllowed(),
            permissionsPanel.isDirectoryDeletionAllowed(),
            permissionsPanel.isSubdirectoriesBrowsingAllowed()
        );
    }

    private VirtualFileDescriptor createLocalDescriptor() {
        String realPath = context.getPath();
        return new VirtualLocalFileDescriptor(
            decryptPath(realPath),
            permissions,
            context.isDenied(),
            context.isSecured(),
            context.isIndexable(),
            context.getRealPath(),
            context.isCreateIfNotExists(),
            new PgpEncryption(keyProvider, context.isPgpEncryptionEnabled()),
            new DataLossPrevention(dlpEntries, context.isDataLossPreventionEnabled())
        );
    }

    private VirtualFileDescriptor createRemoteDescriptor() {
        String realPath = context.getPath();
        return new VirtualRemoteFileDescriptor(
            decryptPath(realPath),
            permissions,
            context.isDenied(),
            context.isSecured(),
            false,
            context.getRemoteName()
        );
    }
    
    private String decryptPath(String realPath) {
        return FileSystemPaths.normalize(FileSystemPaths.defaultSeparator(), realPath);
    }

    private void clearState() {
        session = null;
        domainObject = null;
        permissions = null;
        keyProvider = null;
        dlpEntries = null;
    }

    // Reverses the XOR masking of the stored string literals.
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 34;
                    break;
                case 1:
                    mask = 126;
                    break;
                case 2:
                    mask = 32;
                    break;
                case 3:
                    mask = 77;
                    break;
                default:
                    mask = 95;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }
}
