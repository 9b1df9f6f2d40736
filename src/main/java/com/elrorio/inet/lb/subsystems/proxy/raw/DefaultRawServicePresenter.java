package com.elrorio.inet.lb.subsystems.proxy.raw;

import com.elrorio.inet.loadbalancer.ClusterListRequest;
import com.elrorio.inet.loadbalancer.ConnectionStrategyDescriptor;
import com.elrorio.inet.loadbalancer.ProxyServiceDescriptor;
import com.elrorio.inet.loadbalancer.ServerParametersRequest;
import com.elrorio.inet.lb.subsystems.proxy.ClusterNameFunction;
import com.elrorio.inet.lb.subsystems.proxy.ServiceTypePredicate;
import com.elrorio.inet.lb.subsystems.strategies.cluster.ClusterStrategyDescriptor;
import com.elrorio.inet.lb.subsystems.strategies.regular.RegularStrategyDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.Cast;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.longtask.VisualRequest;
import com.elrorio.util.net.TransportAddress;

import java.net.InetAddress;
import java.util.Arrays;

public class DefaultRawServicePresenter implements RawServicePresenter2
{

    private final EventContext eventContext;
    private static final String addressFilter = decodeString(decodeChars(""));

    public DefaultRawServicePresenter(EventContext eventContext)
    {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
    }

    public void populateDefaults(RawServiceView2 view) throws Exception
    {
        String[] addresses = this.eventContext.post(new ServerParametersRequest()).getParameters().getAddresses();
        view.setHostItems(addresses);
        String[] clusterNames = loadClusterNames(view);
        view.setRemoteHostItems(clusterNames);
        view.setClusterEnabled(clusterNames.length > 0);
        view.setClusterSelected(false);
        view.setRemoteHostEnabled(false);
        view.setHostEnabled(true);
        view.setPortEnabled(true);
        view.setClusterNameEnabled(true);
        view.setRemotePortEnabled(true);
        view.setHost((addresses.length > 0) ? addresses[0] : "");
        view.setPort(22);
        view.setClusterName("");
        view.setRemotePort(22);
    }

    public void setClusterMode(RawServiceView2 view, boolean cluster)
    {
        view.setRemoteHostEnabled(cluster);
        view.setClusterNameEnabled(!cluster);
        view.setRemotePortEnabled(!cluster);
    }

    public boolean supports(RawServiceView2 view, ProxyServiceDescriptor descriptor)
    {
        return (Cast.instance(descriptor, RawServiceDescriptor.class)) && ((Cast.instance(descriptor.getStrategyDescriptor(), ClusterStrategyDescriptor.class)) || (Cast.instance(descriptor.getStrategyDescriptor(), RegularStrategyDescriptor.class)));
    }

    public void populateFields(RawServiceView2 view, ProxyServiceDescriptor descriptor, boolean boxesEnabled)
    {
    	boolean t = RawServiceView.instanceCount == 0;
        RawServiceDescriptor raw = Cast.cast(descriptor);
        view.setHost(descriptor.getAddress().getHost());
        view.setHostEnabled(boxesEnabled);
        view.setPort(descriptor.getAddress().getPort());
        view.setPortEnabled(boxesEnabled);
        ConnectionStrategyDescriptor strategyDescriptor = raw.getStrategyDescriptor();
        if (Cast.instance(strategyDescriptor, ClusterStrategyDescriptor.class))
        {
            populateCluster(view, (ClusterStrategyDescriptor)strategyDescriptor);
            if (t)
            {
                return;
            }
        }
        populateRegular(view, (RegularStrategyDescriptor)strategyDescriptor);
    }

    public ProxyServiceDescriptor buildDescriptor(RawServiceView2 view) throws Exception
    {
        try
        {
            validateInput(view);
            ConnectionStrategyDescriptor connectionDescriptor = view.isClusterSelected() ? new ClusterStrategyDescriptor(view.getRemoteHost()) : new RegularStrategyDescriptor(null, new TransportAddress(view.getClusterName(), view.getRemotePort()));
            return new RawServiceDescriptor(new TransportAddress(view.getHost(), view.getPort()), connectionDescriptor);
        }
        catch (RawSetupException e)
        {
            view.showHostError();
            throw e;
        }
        catch (RawConnectException e)
        {
            view.showClusterNameError();
            throw e;
        }
    }

    private void validateInput(RawServiceView2 view) throws RawSetupException, RawConnectException
    {
        validateHost(view);
        if (!view.isClusterSelected())
        {
            validateRemoteHost(view);
        }
    }

    private void validateHost(RawServiceView2 view) throws RawSetupException
    {
        try
        {
            InetAddress.getByName(view.getHost());
        }
        catch (Exception e)
        {
            throw new RawSetupException(null);
        }
    }

    private void validateRemoteHost(RawServiceView2 view) throws RawConnectException
    {
        try
        {
            InetAddress.getByName(view.getClusterName());
        }
        catch (Exception e)
        {
            throw new RawConnectException(null);
        }
    }

    private void populateCluster(RawServiceView2 view, ClusterStrategyDescriptor clusterDescriptor)
    {
        view.setClusterEnabled(true);
        view.setClusterSelected(true);
        view.setRemoteHostEnabled(true);
        view.setRemoteHost(clusterDescriptor.getClusterName());
    }

    private void populateRegular(RawServiceView2 view, RegularStrategyDescriptor regularDescriptor)
    {
        view.setClusterSelected(false);
        view.setRemoteHostEnabled(false);
        view.setClusterNameEnabled(true);
        view.setClusterName(regularDescriptor.getRemoteAddress().getHost());
        view.setRemotePortEnabled(true);
        view.setRemotePort(regularDescriptor.getRemoteAddress().getPort());
    }

    private String[] loadClusterNames(RawServiceView2 view) throws Exception
    {
        String[] clusterNames = Algorithms.toArray(Algorithms.copyIf(VisualRequest.post(this.eventContext, new ClusterListRequest(), view.getBusyView()).getClusters(), new ServiceTypePredicate(addressFilter)), String.class, new ClusterNameFunction());
        Arrays.sort(clusterNames);
        return clusterNames;
    }

    private static char[] decodeChars(String chars)
    {
        char[] s = chars.toCharArray();
        if (s.length < 2)
            s[0] ^= '$';
        return s;
    }

    private static String decodeString(char[] chars)
    {
        int l = chars.length;
        char[] s = chars;
        for (int i = 0 ; i < l; i++)
        {
            s[i] ^= (i % 5 == 0) ? 20 : (i % 5 == 1) ? 19 : (i % 5 == 2) ? 123 : (i % 5 == 3) ? 12 : 36;
        }
        return new String(s).intern();
    }

}
