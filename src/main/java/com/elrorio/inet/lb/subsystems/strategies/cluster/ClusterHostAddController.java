package com.elrorio.inet.lb.subsystems.strategies.cluster;

import com.elrorio.inet.loadbalancer.HostDescriptor;
import com.elrorio.inet.lb.subsystems.gui.UIEventNotifier;
import com.elrorio.util.Assert;
import com.elrorio.util.CancellationException;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.UINotifier;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.TransportAddress;

import java.net.InetAddress;

public class ClusterHostAddController implements HostSelector, HostDialogCallback {

    private final UINotifier notifier;
    private final HostDialogView dialog;


    public ClusterHostAddController(EventContext context, HostDialogView dialog) {
        notifier = new UIEventNotifier(context);
        Assert.notNull(dialog);
        this.dialog = dialog;
        notifier.add(this.dialog);
    }

    @Override
    public HostDescriptor selectHost(int defaultPort, HostDescriptor[] descriptors) throws CancellationException {
        dialog.setTitleForMode(false);
        dialog.setHost("");
        dialog.setHostEnabled(true);
        dialog.setPort(defaultPort);
        dialog.setPortEnabled(true);
        dialog.setTimeout(30000);
        dialog.setEnabled(true);
        dialog.setHosts(descriptors);
        dialog.setCancelled(false);
        dialog.open(this);
        if (dialog.isCancelled()) {
            throw new CancellationException();
        }
        return toHostDescriptor(dialog);
    }

    @Override
    public void submit(HostDialogView dialog) {
        try {
            validateHost(dialog);
            dialog.setCancelled(false);
            dialog.close();
        } catch (ClusterStartException e) {
            dialog.showHostError();
        } catch (ClusterStopException e) {
            dialog.showDuplicateError(dialog.getHost(), dialog.getPort());
        }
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

    private void validateHost(HostDialogView dialog) throws ClusterStartException, ClusterStopException {
        validateAddress(dialog);
        checkDuplicate(dialog);
    }

    private void validateAddress(HostDialogView dialog) throws ClusterStartException {
        if (dialog.getHost().length() == 0) {
            throw new ClusterStartException(null);
        }
        try {
            InetAddress.getByName(dialog.getHost());
        } catch (Exception e) {
            throw new ClusterStartException(null);
        }
    }

    private void checkDuplicate(HostDialogView dialog) throws ClusterStopException {
        if (Algorithms.find(dialog.getHosts(), new HostMatchPredicate(toHostDescriptor(dialog), null)) != null) {
            throw new ClusterStopException(null);
        }
    }
}
