package com.elrorio.inet.lb.subsystems.strategies.cluster;

import com.elrorio.inet.loadbalancer.ClusterDescriptor;
import com.elrorio.inet.loadbalancer.ClusterDescriptorRequest;
import com.elrorio.inet.loadbalancer.HostDescriptor;
import com.elrorio.inet.lb.subsystems.gui.UIEventNotifier;
import com.elrorio.inet.loadbalancer.ServerParametersRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.CancellationException;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.UINotifier;
import com.elrorio.util.gui.tools.longtask.VisualRequest;

import java.util.Map;

public class ClusterEditPresenter
    implements ClusterSelector, ClusterEditListener
{

    private final EventContext eventContext;
    private final UINotifier notifier;
    private final ClusterStrategyView view;
    private final HostSelector hostSelector;
    private final HostDescriptorEditor tracker;
    private static final Map<String, Integer> defaultPorts;

    public ClusterEditPresenter(EventContext eventContext, ClusterStrategyView view, HostSelector selector, HostDescriptorEditor tracker)
    {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        notifier = new UIEventNotifier(eventContext);
        Assert.notNull(view);
        this.view = view;
        Assert.notNull(selector);
        hostSelector = selector;
        Assert.notNull(tracker);
        this.tracker = tracker;
        notifier.add(this.view);
    }

    public ClusterDescriptor selectCluster(ClusterDescriptor clusters[])
        throws ClusterException, CancellationException
    {
        try {
            view.setBusy(false);
            String types[] = eventContext.post(new ServerParametersRequest()).getParameters().getProxyServiceTypes();
            view.setProxyServiceTypes(types);
            view.setName("");
            view.setEditable(true);
            view.resetHosts();
            view.setUpEnabled(false);
            view.setDownEnabled(false);
            view.setEditEnabled(false);
            view.setRemoveEnabled(false);
            view.setClusters(clusters);
            view.setCancelled(false);
            view.setListener(this);
            if(view.isCancelled())
                throw new CancellationException();
            else
                return toDescriptor(view);
        } catch(CancellationException ex) {
            throw ex;
        } catch(Exception ex) {
            throw new ClusterException(ex);
        }
    }

    public void onAdd(ClusterStrategyView view)
    {
        try {
            validate(view);
            ClusterDescriptor descriptor = toDescriptor(view);
            VisualRequest.post(eventContext, new ClusterDescriptorRequest(descriptor), view.getSaveView());
            view.setCancelled(false);
            view.close();
        } catch(ClusterLookupException ex) {
            view.showNameRequired();
        } catch(ClusterConfigException ex) {
            view.showMessage(view.getName());
        } catch(ClusterOperationException ex) {
            view.showNoHostsError();
        } catch(CancellationException ignored) {
        } catch(Exception ex) {
            view.showError(ex);
        }
    }

    private ClusterDescriptor toDescriptor(ClusterStrategyView view)
    {
        return new ClusterDescriptor(view.getName(), view.getServiceType(), view.getHosts());
    }

    private void validate(ClusterStrategyView view)
        throws ClusterLookupException, ClusterConfigException, ClusterOperationException
    {
        checkName(view);
        checkDuplicate(view);
        checkHosts(view);
    }

    private void checkName(ClusterStrategyView view)
        throws ClusterLookupException
    {
        if(view.getName().trim().length() == 0)
            throw new ClusterLookupException(null);
        else
            return;
    }

    private void checkDuplicate(ClusterStrategyView view)
        throws ClusterConfigException
    {
        ClusterDescriptor clusters[] = view.getClusters();
        ClusterNamePredicate predicate = new ClusterNamePredicate(view.getName(), null);
        Object cluster = Algorithms.find(clusters, predicate);
        if(cluster != null)
            throw new ClusterConfigException(null);
        else
            return;
    }

    private void checkHosts(ClusterStrategyView view)
        throws ClusterOperationException
    {
        HostDescriptor hosts[] = view.getHosts();
        if(hosts.length == 0)
            throw new ClusterOperationException(null);
        else
            return;
    }

    public void onCancel(ClusterStrategyView view)
    {
        view.setCancelled(true);
        view.close();
    }

    public void onSave(ClusterStrategyView view)
    {
        try {
            int defaultPort = defaultPort(view).intValue();
            HostDescriptor hosts[] = view.getHosts();
            HostDescriptor selected = hostSelector.selectHost(defaultPort, hosts);
            view.addHost(selected);
        } catch(CancellationException ignored) { }
        return;
    }

    private Integer defaultPort(ClusterStrategyView view)
    {
        Integer port = defaultPorts.get(view.getServiceType());
        return port == null ? Integer.valueOf(10000) : port;
    }

    public void onHostAdd(ClusterStrategyView view, int index)
    {
        try {
            HostDescriptor selected = view.getHost(index);
            HostDescriptor created = tracker.editHost(selected);
            view.insertHost(created, index);
        } catch(CancellationException ignored) { }
        return;
    }

    public void onHostRemove(ClusterStrategyView view, int index)
    {
        try {
            HostDescriptor selected = view.getHost(index);
            view.removeHost(selected);
            view.removeHostAt(index);
        } catch(CancellationException ignored) { }
        return;
    }

    public void onHostMove(ClusterStrategyView view, int from, int to)
    {
        view.setSelectedIndex(from);
    }

    public void onHostSelect(ClusterStrategyView view, int selected, int total)
    {
        view.setHostCount(selected);
    }

    public void onHostEdit(ClusterStrategyView view, int selected, int total)
    {
        view.setEditEnabled(selected >= 0);
        view.setRemoveEnabled(selected >= 0);
        view.setUpEnabled(selected > 0);
        view.setDownEnabled(selected >= 0 && selected < total - 1);
    }


    // Decodes the obfuscated string table.
    private static char[] toXorChars(String str)
{
char chars[] = str.toCharArray();
if(chars.length < 2) {
chars[0] ^= '\036';
}
return chars;
}

private static String xorDecode(char xorChars[]) {
int len = xorChars.length;
for(int i = 0; i < len; i++)
{
switch(i % 5) {
case 0:
xorChars[i] ^= 74;
break;

case 1:
xorChars[i] ^= 22;
break;

case 2:
xorChars[i] ^= 78;
break;

case 3:
xorChars[i] ^= 8;
break;

default:
xorChars[i] ^= 30;
break;
}
}

return (new String(xorChars)).intern();
}
    static 
    {
        defaultPorts = CollectionTools.map(CollectionTools.array(new String[] {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
        }), CollectionTools.array(new Integer[] {
            Integer.valueOf(21), Integer.valueOf(990), Integer.valueOf(21), Integer.valueOf(22), Integer.valueOf(80), Integer.valueOf(443)
        }));
    }
}
