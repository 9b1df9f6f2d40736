package com.elrorio.inet.mft.management.client.gui.domain.resources.panels;

import com.elrorio.inet.mft.AftpReverseProxyDescriptor;
import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.domain.resources.ResourceCreationHost;
import com.elrorio.inet.mft.management.client.gui.domain.resources.ResourceEditHost;
import com.elrorio.inet.mft.management.client.gui.domain.resources.ResourceValidationHost;
import com.elrorio.inet.mft.subsystems.gui.IndeterminateProgressDialog;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.gui.MessagePrompt;
import com.elrorio.inet.mft.subsystems.gui.operation.ReverseProxyTestTask;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.resources.ResourceDescriptor;

public class AftpReverseProxyHandler extends ControlFlags {
    
    public AftpReverseProxyHandler(EventContext context) {
        super(context);
    }

    @Override
    public void attachNewProxyPanel(ResourceCreationHost host) {
        ResourceDescriptor descriptor = host.getDescriptor();
        if (descriptor instanceof AftpReverseProxyDescriptor) {
            AftpReverseProxyEditPanel editor = new AftpReverseProxyEditPanel(context, false);
            AftpReverseProxyController controller = createController(editor);
            controller.edit((AftpReverseProxyDescriptor) descriptor);
            host.setPanel(editor);
        }
    }

    private AftpReverseProxyController createController(AftpReverseProxyEditPanel editor) {
        return new AftpReverseProxyController(
                editor,
                new CredentialsDialog(Registry.getFrame()),
                new ReverseProxyTestTask(new IndeterminateProgressDialog(Registry.getFrame(), false),
                        new ManagerErrorDialog(Registry.getFrame())),
                new MessagePrompt(Registry.getFrame()));
    }

    @Override
    public void attachEditProxyPanel(ResourceEditHost host) {
        ResourceDescriptor descriptor = host.getDescriptor();
        if (descriptor instanceof AftpReverseProxyDescriptor) {
            host.setPanel(new AftpReverseProxyDescriptorView((AftpReverseProxyDescriptor) descriptor));
        }
    }

    @Override
    public void attachTestPanel(ResourceValidationHost host) {
        AftpReverseProxyEditPanel editor = new AftpReverseProxyEditPanel(context, true);
        AftpReverseProxyController controller = createController(editor);
        controller.refresh();
        host.setPanel(editor);
    }
}
