package com.elrorio.inet.lb.subsystems.proxy.ftp;

import com.elrorio.inet.loadbalancer.ClusterListRequest;
import com.elrorio.inet.loadbalancer.ConnectionStrategyDescriptor;
import com.elrorio.inet.loadbalancer.KeyPairMapRequest;
import com.elrorio.inet.loadbalancer.ProxyServiceDescriptor;
import com.elrorio.inet.loadbalancer.ServerParametersRequest;
import com.elrorio.inet.lb.subsystems.proxy.ClusterNameFunction;
import com.elrorio.inet.lb.subsystems.proxy.ServiceTypePredicate;
import com.elrorio.inet.lb.subsystems.strategies.cluster.ClusterStrategyDescriptor;
import com.elrorio.inet.lb.subsystems.strategies.regular.RegularStrategyDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.Cast;
import com.elrorio.util.StringTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.longtask.VisualRequest;
import com.elrorio.util.net.TransportAddress;

import java.net.InetAddress;
import java.util.Arrays;

/**
 * Handles conversion of explicit ftps services
 */
public class ExplicitFtpsServiceConverter implements FtpProxyConnectionListener {

    private final EventContext eventContext;

    /**
     * Filter value applied to the cluster list.
     */
    private static final String filterKey;

    static {
        String key = xorDecode(toXorChars(""));
        filterKey = key;
    }

    /**
     * Creates converter
     *
     * @param eventContext event context to use
     */
    public ExplicitFtpsServiceConverter(final EventContext eventContext) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
    }

    public void onConnectionOpened(ProxyServiceView view) throws Exception {
        String[] addresses = eventContext.post(new ServerParametersRequest()).getParameters().getAddresses();
        view.setAddresses(addresses);

        String[] keys = VisualRequest.post(eventContext, new KeyPairMapRequest(), view.getBusyView()).getKeyPairs().getAliases();
        view.setKeys(keys);
        view.setKeyEnabled(keys.length > 0);

        String[] clusterNames = loadFilteredNames(view);
        view.setClusterNames(clusterNames);
        view.setClusterEnabled(clusterNames.length > 0);
        view.setClusterSelected(false);
        view.setClusterNameEnabled(false);

        view.setAddressEnabled(true);
        view.setPortEnabled(true);
        view.setRemoteHostEnabled(true);
        view.setRemotePortEnabled(true);

        view.setAddress(addresses.length > 0 ? addresses[0] : "");
        view.setPort(21);

        view.setRemoteHost("");
        view.setRemotePort(21);
    }

    public void setConnectionActive(ProxyServiceView view, boolean active) {
        view.setClusterNameEnabled(active);
        view.setRemoteHostEnabled(!active);
        view.setRemotePortEnabled(!active);
    }

    public boolean matchesDescriptor(ProxyServiceView view, ProxyServiceDescriptor descriptor) {
        return Cast.instance(descriptor, ExplicitFtpsServiceDescriptor.class)
                && (Cast.instance(descriptor.getStrategyDescriptor(), ClusterStrategyDescriptor.class) || Cast.instance(descriptor.getStrategyDescriptor(), RegularStrategyDescriptor.class));
    }

    public void setConnectionDescriptor(ProxyServiceView view, ProxyServiceDescriptor descriptor, boolean active) {
        ExplicitFtpsServiceDescriptor ftpDescriptor = (ExplicitFtpsServiceDescriptor) Cast.cast(descriptor);

        view.setAddress(descriptor.getAddress().getHost());
        view.setAddressEnabled(active);
        view.setPort(descriptor.getAddress().getPort());
        view.setPortEnabled(active);

        ConnectionStrategyDescriptor connectionStrategy = ftpDescriptor.getStrategyDescriptor();
        if (Cast.instance(connectionStrategy, ClusterStrategyDescriptor.class)) {
            populateCluster(view, (ClusterStrategyDescriptor) connectionStrategy);
            if (FtpProxySettingsView.initFlag != 0) {
                populateRegular(view, (RegularStrategyDescriptor) connectionStrategy);
            }
        } else {
            populateRegular(view, (RegularStrategyDescriptor) connectionStrategy);
        }

        view.setKey(ftpDescriptor.getKey());
    }

    public ProxyServiceDescriptor getConnectionDescriptor(ProxyServiceView view) throws Exception {
        try {
            validate(view);

            String remoteHost;
            int remotePort;
            ConnectionStrategyDescriptor connectionStrategy;
            if (view.isClusterSelected()) {
                String clusterName = view.getClusterName();
                connectionStrategy = new ClusterStrategyDescriptor(clusterName);
            } else {
                remoteHost = view.getRemoteHost();
                remotePort = view.getRemotePort();
                connectionStrategy = new RegularStrategyDescriptor(null, new TransportAddress(remoteHost, remotePort));
            }

            String localHost = view.getAddress();
            int localPort = view.getPort();
            String key = view.getKey();
            return new ExplicitFtpsServiceDescriptor(new TransportAddress(localHost, localPort), connectionStrategy, key);
        } catch (ConfigDescriptorException e) {
            view.showAddressError();
            throw e;
        } catch (ConnectionException2 e) {
            view.showRemoteHostError();
            throw e;
        } catch (ValidationException e) {
            view.showKeyError();
            throw e;
        }
    }

    private void validate(ProxyServiceView view) throws ConfigDescriptorException, ConnectionException2, ValidationException {
        validateLocalHost(view);
        if (!view.isClusterSelected()) {
            validateRemoteHost(view);
        }
        validateKey(view);
    }

    private void validateLocalHost(ProxyServiceView view) throws ConfigDescriptorException {
        try {
            InetAddress.getByName(view.getAddress());
        } catch (Exception e) {
            throw new ConfigDescriptorException(null);
        }
    }

    private void validateRemoteHost(ProxyServiceView view) throws ConnectionException2 {
        try {
            InetAddress.getByName(view.getRemoteHost());
        } catch (Exception e) {
            throw new ConnectionException2(null);
        }
    }

    private void validateKey(ProxyServiceView view) throws ValidationException {
        if (!StringTools.isValidString(view.getKey())) {
            throw new ValidationException(null);
        }
    }

    private void populateCluster(ProxyServiceView view, ClusterStrategyDescriptor cluster) {
        view.setClusterEnabled(true);
        view.setClusterSelected(true);
        view.setClusterNameEnabled(true);
        view.setClusterName(cluster.getClusterName());
    }

    private void populateRegular(ProxyServiceView view, RegularStrategyDescriptor regular) {
        view.setClusterSelected(false);
        view.setClusterNameEnabled(false);

        view.setRemoteHostEnabled(true);
        view.setRemoteHost(regular.getRemoteAddress().getHost());
        view.setRemotePortEnabled(true);
        view.setRemotePort(regular.getRemoteAddress().getPort());
    }

    private String[] loadFilteredNames(ProxyServiceView view) throws Exception {
        String[] names = Algorithms.toArray(
                Algorithms.copyIf(VisualRequest.post(eventContext, new ClusterListRequest(), view.getBusyView()).getClusters(),
                        new ServiceTypePredicate(filterKey)),
                String.class, new ClusterNameFunction());
        Arrays.sort(names);

        return names;
    }

    // --- Obfuscation utility methods ---

    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 9;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        int i = 0;
        int len = chars.length;
        while (i < len) {
            char c = chars[i];
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 115;
                    break;
                case 1:
                    mask = 93;
                    break;
                case 2:
                    mask = 106;
                    break;
                case 3:
                    mask = 23;
                    break;
                default:
                    mask = 9;
                    break;
            }
            chars[i++] = (char) (c ^ mask);
        }
        return new String(chars).intern();
    }
}
