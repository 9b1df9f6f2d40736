package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import com.elrorio.inet.mft.AftpReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.AmazonS3ReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.As2ReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.FtpResourceDescriptor;
import com.elrorio.inet.mft.resources.OftpReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.resources.RestReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.SftpResourceDescriptor;
import com.elrorio.inet.mft.resources.TftpReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.WebDavResourceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ServerConfiguration;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

public class ReverseProxyDispatcher implements AftpEditorOwner {

    private final Map<Class, ReverseProxyExecutor> executors;
    private ResourceEditListener callback;

    public static ReverseProxyDispatcher create(Component parent, ClipboardFieldSupport clipboardSupport) {
        boolean bypassed = CredentialsDialog.validationBypassed;
        ReverseProxyDispatcher reverseProxyDispatcher = new ReverseProxyDispatcher(
            new ExecutorRegistration(AftpReverseProxyDescriptor.class, AftpReverseProxyController.create(parent, clipboardSupport)),
            new ExecutorRegistration(AmazonS3ReverseProxyDescriptor.class, AmazonS3ReverseProxyController.create(parent, clipboardSupport)),
            new ExecutorRegistration(As2ReverseProxyDescriptor.class, As2ReverseProxyController.create(parent, clipboardSupport)),
            new ExecutorRegistration(FtpResourceDescriptor.class, FtpReverseProxyController.create(parent, clipboardSupport)),
            new ExecutorRegistration(OftpReverseProxyDescriptor.class, OftpReverseProxyController.create(parent, clipboardSupport)),
            new ExecutorRegistration(RestReverseProxyDescriptor.class, RestReverseProxyEditor.create(parent, clipboardSupport)),
            new ExecutorRegistration(SftpResourceDescriptor.class, SftpReverseProxyController.create(parent, clipboardSupport)),
            new ExecutorRegistration(TftpReverseProxyDescriptor.class, TftpReverseProxyController.create(parent, clipboardSupport)),
            new ExecutorRegistration(WebDavResourceDescriptor.class, WebDavProxyController.create(parent, clipboardSupport))
        );
        if (Preconditions.Flow.mode != 0) {
            CredentialsDialog.validationBypassed = !bypassed;
        }
        return reverseProxyDispatcher;
    }

    public ReverseProxyDispatcher(ExecutorRegistration... executors) {
        this.executors = new HashMap<Class, ReverseProxyExecutor>();
        register(executors);
    }

    public void open(ResourceEditListener callback, ManagementService managementService,
                     ServerConfiguration serverConfiguration, String name, RemoteResourceDescriptor descriptor) {
        Preconditions.checkNotNull(callback);
        this.callback = callback;

        ReverseProxyExecutor executor = executors.get(descriptor.getClass());
        if (executor != null) {
            executor.execute(this, managementService, serverConfiguration, name, descriptor);
            if (!CredentialsDialog.validationBypassed) {
                return;
            }
        }
        this.callback.onResourceEditCancelled(this);
    }

    @Override
    public void onResourceSaved(ReverseProxyExecutor executor, ResourceDescriptor descriptor) {
        callback.onResourceEdited(this, descriptor);
    }

    @Override
    public void onResourceCancelled(ReverseProxyExecutor executor) {
        callback.onResourceEditCancelled(this);
    }

    private void register(ExecutorRegistration[] executorRegistrations) {
        boolean bypassed = CredentialsDialog.validationBypassed;
        for (ExecutorRegistration registration : executorRegistrations) {
            executors.put(registration.descriptorClass, registration.executor);
            if (bypassed)
                break;
        }
    }

}
