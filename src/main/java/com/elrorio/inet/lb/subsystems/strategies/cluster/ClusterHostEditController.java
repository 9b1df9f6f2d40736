package com.elrorio.inet.lb.subsystems.strategies.cluster;

import com.elrorio.inet.loadbalancer.HostDescriptor;
import com.elrorio.inet.lb.subsystems.gui.UIEventNotifier;
import com.elrorio.util.Assert;
import com.elrorio.util.CancellationException;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.UINotifier;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.TransportAddress;

public class ClusterHostEditController implements HostDescriptorEditor, HostDialogCallback {

    private final UINotifier notifier;
    private final HostDialogView dialog;


    public ClusterHostEditController(EventContext context, HostDialogView dialog) {
        notifier = new UIEventNotifier(context);
        Assert.notNull(dialog);
        this.dialog = dialog;
        notifier.add(this.dialog);
    }

    @Override
    public HostDescriptor editHost(HostDescriptor descriptor) throws CancellationException {
        dialog.setTitleForMode(true);
        dialog.setHost(descriptor.getDescriptor().getRemoteAddress().getHost());
        dialog.setHostEnabled(false);
        dialog.setPort(descriptor.getDescriptor().getRemoteAddress().getPort());
        dialog.setPortEnabled(false);
        dialog.setTimeout(descriptor.getDescriptor().getTimeout());
        dialog.setEnabled(descriptor.isEnabled());
        dialog.open(this);
        if (dialog.isCancelled()) {
            throw new CancellationException();
        }
        return toHostDescriptor(dialog);
    }

    @Override
    public void submit(HostDialogView dialog) {
        dialog.setCancelled(false);
        dialog.close();
    }

    @Override
    public void cancel(HostDialogView dialog) {
        dialog.setCancelled(true);
        dialog.close();
    }

    public HostDescriptor toHostDescriptor(HostDialogView dialog) {
        TransportAddress address = new TransportAddress(dialog.getHost(), dialog.getPort());
        return new HostDescriptor(new ConnectionDescriptor(address, dialog.getTimeout()), dialog.isEnabled());
    }
}
