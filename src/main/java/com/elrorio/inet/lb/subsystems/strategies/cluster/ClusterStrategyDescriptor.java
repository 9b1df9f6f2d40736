package com.elrorio.inet.lb.subsystems.strategies.cluster;

import com.elrorio.inet.loadbalancer.ConnectionStrategyDescriptor;
import com.elrorio.util.Assert;

/**
 * Description of cluster connection strategy.
 */
public class ClusterStrategyDescriptor implements ConnectionStrategyDescriptor
{
	
    public ClusterStrategyDescriptor(String clusterName)
    {
        setClusterName(clusterName);
    }

    public ClusterStrategyDescriptor()
    {
    }

    public String getClusterName()
    {
        return clusterName;
    }

    public void setClusterName(String clusterName)
    {
        Assert.notNull(clusterName);
        this.clusterName = clusterName;
    }

    /** @see Object#equals(Object) */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        ClusterStrategyDescriptor that = (ClusterStrategyDescriptor) o;
        return clusterName.equals(that.clusterName);
    }

    /** @see Object#hashCode() */
    @Override
    public int hashCode()
    {
        return clusterName.hashCode();
    }

    /** @see Object#toString() */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(label);
        sb.append(clusterName);
        sb.append('\'');
        sb.append("");
        return sb.toString();
    }

    private String clusterName;
    public static boolean traceEnabled;
    private static final String label = decodeString(decodeChars(""));

    private static char[] decodeChars(String s)
    {
        char[] so = s.toCharArray();
        if (so.length < 2)
            so[0] ^= '=';
        return so;
    }

    private static String decodeString(char[] so)
    {
        char[] s = so;
        for (int i = 0, length = s.length; i < length; i++)
        {
            s[i] ^= (new int[] { 25, 75, 17, 115, 61 })[i % 5];
        }

        return (new String(s)).intern();
    }
}
