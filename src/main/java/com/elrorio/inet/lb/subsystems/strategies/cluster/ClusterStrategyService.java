package com.elrorio.inet.lb.subsystems.strategies.cluster;

import com.elrorio.inet.loadbalancer.ConnectionStrategyDescriptor;
import com.elrorio.inet.loadbalancer.StrategySettings;
import com.elrorio.inet.lb.subsystems.strategies.StrategyServiceBase;

import java.util.logging.Level;

/**
 * Factorize cluster connection strategies.
 */
public class ClusterStrategyService
	extends StrategyServiceBase
{
	/** creates a <code>ClusterStrategyService</code> */
	public ClusterStrategyService()
	{
		logger.log(Level.INFO, labels[2]);
	}

	/** @see com.elrorio.util.service.AbstractService#actualStart()  */
	@Override
	protected void actualStart() throws Exception
	{
		logger.log(Level.INFO, labels[0]);

		register();
	}

	/** @see com.elrorio.util.service.AbstractService#actualStop()  */
	@Override
	protected void actualStop()
	{
		unregister();

		logger.log(Level.INFO, labels[1]);
	}


	/** @see com.elrorio.inet.lb.subsystems.strategies.StrategyServiceBase#accepts(com.elrorio.inet.loadbalancer.ConnectionStrategyDescriptor)  */
	@Override
	protected boolean accepts(ConnectionStrategyDescriptor descriptor)
	{
		return descriptor.getClass() == ClusterStrategyDescriptor.class;
	}

	/** @see com.elrorio.inet.lb.subsystems.strategies.StrategyServiceBase#createStrategy(com.elrorio.inet.loadbalancer.ConnectionStrategyDescriptor)  */
	@Override
	protected StrategySettings createStrategy(ConnectionStrategyDescriptor descriptor)
	{
		return new ClusterStrategyInfo((ClusterStrategyDescriptor) descriptor);
	}

	private static final String labels[] = { decodeXor(toXorChars("")),
			decodeXor(toXorChars("")),
			decodeXor(toXorChars("")) };

    private static char[] toXorChars(String s)
    {
        char[] so = s.toCharArray();
        if (so.length < 2)
            so[0] ^= '>';
        return so;
    }

    private static String decodeXor(char[] so)
	{
		char[] s = so;
		for (int i = 0, length = s.length; i < length; i++)
		{
			s[i] ^= (new int[] { 30, 1, 68, 122, 62 })[i % 5];
		}

		return (new String(s)).intern();
	}
}
