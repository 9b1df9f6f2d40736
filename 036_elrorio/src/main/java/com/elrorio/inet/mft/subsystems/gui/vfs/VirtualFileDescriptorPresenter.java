package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.inet.mft.FileKeyProvider;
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

public class VirtualFileDescriptorPresenter implements WizardListener, PermissionsViewListener, EncryptionViewListener, DlpViewListener, VariableAware, ConfirmationListener {
    private static final String[] optionalKeys = ProcessingPatterns.optionalKeys;
    private final RulePanel context;
    private final AccessPermissionsView permissionsView;
    private final EncryptionView encryptionView;
    private final DataLossPreventionEditor dlpView;
    private final VariablePicker variableSelector;
    private final FileChooserDialogs navigator;
    private DescriptorConsumer consumer;
    private ServerConfiguration product;
    private DomainLists domainModel;
    private List<VirtualFileDescriptor> existingDescriptors;
    private AccessPermissions accessPermissions;
    private KeyProvider keyProvider;
    private List<DataLossPrevention.Entry> dlpEntries;
    private static final String licenseFeature;

    // Decodes the obfuscated license feature string.
    static {
        char[] chars = "".toCharArray();
        for (int position = 0; position < chars.length; position++) {
            int mask;
            switch (position % 5) {
                case 0:
                    mask = 42;
                    break;
                case 1:
                    mask = 13;
                    break;
                case 2:
                    mask = 109;
                    break;
                case 3:
                    mask = 91;
                    break;
                default:
                    mask = 76;
                    break;
            }
            chars[position] ^= mask;
        }
        licenseFeature = new String(chars).intern();
    }

    public static VirtualFileDescriptorPresenter create(Component parent, ClipboardFieldSupport clipboardFieldSupport) {
        RulePanel mainView = new RulePanel(parent, clipboardFieldSupport);
        return new VirtualFileDescriptorPresenter(
                mainView,
                new AccessPermissionsView(mainView.getComponent()),
                EncryptionView.create(mainView.getComponent()),
                DataLossPreventionEditor.create(mainView.getComponent()),
                VariablePicker.create(mainView.getComponent()),
                new FileChooserDialogs(mainView.getComponent()));
    }

    public VirtualFileDescriptorPresenter
            (RulePanel context,
             AccessPermissionsView permissionsView, EncryptionView encryptionView,
             DataLossPreventionEditor dlpView,
             VariablePicker variableSelector,
             FileChooserDialogs navigator) {
        Preconditions.checkNotNull(context);
        this.context = context;
        Preconditions.checkNotNull(permissionsView);
        this.permissionsView = permissionsView;
        Preconditions.checkNotNull(encryptionView);
        this.encryptionView = encryptionView;
        Preconditions.checkNotNull(dlpView);
        this.dlpView = dlpView;
        Preconditions.checkNotNull(variableSelector);
        this.variableSelector = variableSelector;
        Preconditions.checkNotNull(navigator);
        this.navigator = navigator;
    }

    public void start(
            DescriptorConsumer consumer,
            ServerConfiguration product,
            DomainLists domainModel,
            List<VirtualFileDescriptor> existingDescriptors) {
        Preconditions.checkNotNull(consumer);
        this.consumer = consumer;
        Preconditions.checkNotNull(product);
        this.product = product;
        Preconditions.checkNotNull(existingDescriptors);
        this.existingDescriptors = existingDescriptors;
        Preconditions.checkNotNull(domainModel);
        this.domainModel = domainModel;
        initPermissions();
        initKeyProvider();
        initDlpEntries();
        initFromDomain();
        context.show(this);
    }

    //region WizardListener implementation
    @Override
    public void onBack(RulePanel view) {
        navigator.chooseDirectory(this);
    }

    @Override
    public void onCancel(RulePanel view) {
        context.close();
        clearState();
        consumer.creationCancelled(this);
    }

    @Override
    public void onOpenPermissions(RulePanel view) {
        copyPermissionsToView();
        permissionsView.show(this);
    }

    @Override
    public void onSubmit(RulePanel view) {
        try {
            validateInput();
            context.close();
            VirtualFileDescriptor descriptor = createDescriptor();
            clearState();
            consumer.descriptorCreated(this, descriptor);
        } catch (EmptyPathException e) {
            navigator.confirmSelection(this);
        } catch (MissingCredentialsException e) {
            navigator.confirmDeletion(this);
        } catch (InvalidDescriptorException e) {
            navigator.confirmCancel(this);
        }
    }

    @Override
    public void onEncryptionEdit(RulePanel view) {
        encryptionView.show(this, product, keyProvider);
    }

    @Override
    public void onDlpEdit(RulePanel view) {
        dlpView.show(this, domainModel, dlpEntries);
    }

    @Override
    public void onVariableEdit(RulePanel view) {
        variableSelector.show(this, optionalKeys);
    }
    //endregion

    //region PermissionsViewListener implementation
    @Override
    public void onPermissionsConfirmed(AccessPermissionsView view) {
        permissionsView.close();
        readPermissionsFromView();
    }

    @Override
    public void onPermissionsCancelled(AccessPermissionsView view) {
        permissionsView.close();
    }
    //endregion

    //region EncryptionViewListener implementation
    @Override
    public void setKeyProvider(EncryptionView view, KeyProvider provider) {
        keyProvider = provider;
    }

    @Override
    public void onEncryptionDismissed(EncryptionView view) {
    }
    //endregion

    //region DlpViewListener implementation
    @Override
    public void setDlpEntries(DataLossPreventionEditor view, List<DataLossPrevention.Entry> entries) {
        dlpEntries = entries;
    }

    @Override
    public void onDlpDismissed(DataLossPreventionEditor view) {
    }
    //endregion

    //region VariableAware implementation
    @Override
    public void onVariableSelected(VariablePicker view, String variable) {
        context.insertVariable(ProcessingPatterns.asString(variable));
    }

    @Override
    public void onVariableDismissed(VariablePicker view) {
    }
    //endregion

    //region ConfirmationListener implementation
    @Override
    public void onDialogClosed() {
    }
    //endregion

    @Override
    public void onPreviewDismissed() {
    }

    @Override
    public void onPathChanged(String newPath) {
        context.setPath(newPath);
    }

    private void initPermissions() {
        accessPermissions = new AccessPermissions(
                true, true, true,
                true, true, true,
                true, true, true, true);
    }

    private void initKeyProvider() {
        keyProvider = new FileKeyProvider();
    }

    private void initDlpEntries() {
        dlpEntries = new LinkedList<DataLossPrevention.Entry>();
    }

    private void initFromDomain() {
        boolean licenseLacksFeature = !product.getServerParameters().getLicense().getType().contains(licenseFeature);

        context.reset();
        context.setResourceNames(domainModel.getResourceNames());
        context.setFeatureRestricted(licenseLacksFeature);
        permissionsView.reset();
    }

    private void copyPermissionsToView() {
        permissionsView.setDirectoriesListingAllowed(accessPermissions.isDirectoriesListingAllowed());
        permissionsView.setDirectoryDeletionAllowed(accessPermissions.isDirectoryDeletionAllowed());
        permissionsView.setDirectoryMakingAllowed(accessPermissions.isDirectoryMakingAllowed());
        permissionsView.setFileAppendingAllowed(accessPermissions.isFileAppendingAllowed());
        permissionsView.setFileDeletionAllowed(accessPermissions.isFileDeletionAllowed());
        permissionsView.setFileDownloadingAllowed(accessPermissions.isFileDownloadingAllowed());
        permissionsView.setFileListingAllowed(accessPermissions.isFileListingAllowed());
        permissionsView.setFileRenamingAllowed(accessPermissions.isFileRenamingAllowed());
        permissionsView.setFileUploadingAllowed(accessPermissions.isFileUploadingAllowed());
        permissionsView.setSubdirectoriesBrowsingAllowed(accessPermissions.isSubdirectoriesBrowsingAllowed());
    }

    private void validateInput() throws EmptyPathException, MissingCredentialsException, InvalidDescriptorException {
        validatePath();
        validateCredentials();
    }

    private void validatePath() throws EmptyPathException {
        String filePath = context.getPath();

        if (filePath.length() == 0 || isExistingPath(filePath)) {
            throw new EmptyPathException();
        }
    }

    private boolean isExistingPath(String filePath) {
        int flag = VfsToolkitPanel.controlFlag;
        for (VirtualFileDescriptor descriptor : existingDescriptors) {
            boolean matches = descriptor.getPath().equals(filePath);
            if (flag != 0) {
                return matches;
            }
            if (matches) {
                return true;
            }
        }

        return false;
    }

    private void validateCredentials() throws MissingCredentialsException {
        if ((context.getClientProfile() == null) && (context.getLocalPath().trim().length() == 0)) {
            throw new MissingCredentialsException();
        }
    }

    private VirtualFileDescriptor createDescriptor() {
        return context.getClientProfile() == null ? createLocalDescriptor() : createRemoteDescriptor();
    }

    private void readPermissionsFromView() {
        accessPermissions = new AccessPermissions(
                permissionsView.isFileDownloadingAllowed(),
                permissionsView.isFileUploadingAllowed(),
                permissionsView.isFileDeletionAllowed(),
                permissionsView.isFileAppendingAllowed(),
                permissionsView.isFileListingAllowed(),
                permissionsView.isFileRenamingAllowed(),
                permissionsView.isDirectoriesListingAllowed(),
                permissionsView.isDirectoryMakingAllowed(),
                permissionsView.isDirectoryDeletionAllowed(),
                permissionsView.isSubdirectoriesBrowsingAllowed());
    }

    private VirtualFileDescriptor createLocalDescriptor() {
        VirtualLocalFileDescriptor descriptor = new VirtualLocalFileDescriptor(
                resolvePath(context.getPath()),
                accessPermissions,
                context.isIncludedInQuota(),
                context.isHidden(),
                context.isLocalOnly(),
                context.getLocalPath(),
                context.getLocalSettings(),
                new PgpEncryption(keyProvider, context.isEncryptionEnabled()),
                new DataLossPrevention(dlpEntries, context.isDlpEnabled()));

        return descriptor;
    }

    private VirtualFileDescriptor createRemoteDescriptor() {
        VirtualRemoteFileDescriptor descriptor = new VirtualRemoteFileDescriptor(
                resolvePath(context.getPath()),
                accessPermissions,
                context.isIncludedInQuota(),
                context.isHidden(),
                false,
                context.getClientProfile());

        return descriptor;
    }

    private String resolvePath(String path) {
        return FileSystemPaths.resolve(FileSystemPaths.root(), path);
    }

    private void clearState() {
        product = null;
        domainModel = null;
        existingDescriptors = null;
        accessPermissions = null;
        keyProvider = null;
        dlpEntries = null;
    }
}
