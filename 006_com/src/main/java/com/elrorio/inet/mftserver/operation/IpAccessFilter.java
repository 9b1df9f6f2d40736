package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.HostPattern;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.IPSubNet;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

/**
 * Computes the connection status of an IP address based on IP access rules.
 */
public class IpAccessFilter {

    private final AtomicReference<List<IpAccessEvaluator>> checkers = new AtomicReference<>();

    /**
     * Creates an instance of the IpAccessFilter.
     * @param rules Access rules to be used for the filtering check
     */
    public IpAccessFilter(IPAccessRule[] rules) {
        setRules(rules);
    }

    /**
     * Computes if the provided address may connection to the MFT Server based on the IP access rules.
     * The result of the computation determines if the connection is allowed or rejected.
     *
     * @param address IP address of an incoming connection.
     * @return true if the provided IP address is allowed to connect.
     *          False is the provided address is denied access.
     */
    public boolean isAllowed(InetAddress address) {
        boolean is;
        boolean ipMatched = false;
        Parameters[] sharedParameters = getSharedParameters();
        for (IpAccessEvaluator checker : checkers.get()) {
            is = checker.matchesAddress(address);
            if (sharedParameters != null) return is;
            if (!is) continue;
            if (!checker.isAllowed()) {
                // a denying rule matched; later allowing rules only apply if not effective
                ipMatched = true;
                if (sharedParameters == null) continue;
                Parameters.setSharedFlags(new int[3]);
            }

            if (!ipMatched || !checker.isEffective()) {
                return true;
            }
            if (sharedParameters != null) break;
        }
        is = false;
        return is;
    }

    /**
     * Sets access rules to be used for the filtering check.
     * The IP address will be checked against the provided rules in the provided order.
     * @param rules Access rules to be used for the filtering check
     */
    public void setRules(IPAccessRule[] rules) {
        checkers.set(Arrays.stream(rules).map(this::toChecker).collect(Collectors.toList()));
    }

    private IpAccessEvaluator toChecker(IPAccessRule rule) {
        try {
            IPSubNet net = IPSubNet.forCIDR(rule.getAddressMask());
            return new IpSubNetAccessRule(rule, net);
        } catch (IllegalArgumentException e) {
            return new HostAccessRule(rule, new HostPattern(rule.getAddressMask()));
        }
    }

    /** Variable Container */
    private static Parameters[] sharedParameters;
    /** Variable Setter */
    public static void setSharedParameters(Parameters[] parameters) {
        sharedParameters = parameters;
    }
    /** Variable Getter */
    public static Parameters[] getSharedParameters() {
        return sharedParameters;
    }
    /** Static Constructor */
    static {
        if(getSharedParameters() != null) {
            setSharedParameters(new Parameters[3]);
        }
    }

}
