package com.elrorio.inet.mft.management.client.gui.domain;

import com.elrorio.inet.transfer.DomainStatistics;
import com.elrorio.inet.mft.management.client.gui.common.DomainStatisticsTask;
import com.elrorio.inet.mft.management.client.gui.events.DomainStatisticsEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

public final class DomainStatisticsAction
extends ContextAction
{
	private static final String name = get("");
	private static final String description = get("");
	
	private final String domainName;
	public static boolean instrumented;

    public DomainStatisticsAction(EventContext context, String domainName) {
		super(context, name, description);
		Assert.notNull(domainName);
		this.domainName = domainName;
	}

	public void actionPerformed(ActionEvent e)
	{
		try
		{
			DomainStatistics stats = new DomainStatisticsTask(context, domainName).execute().getStatistics();
			new DomainStatisticsEvent(context, domainName, stats).publish();
		}
		catch(Throwable t)
		{
			new ErrorEvent(context, t, true).fire();
		}
	}

    private static String get(String code) {
        char[] ret = toCharArrayXor(code);
        for (int i = 0, n = ret.length; i < n; i++) {
            char orc = ret[i];
            int best = 0x53;
            switch (i % 5) {
                case 0:
                    {
                        best = 0x65;
                        break;
                    }
                case 1:
                    {
                        best = 0x31;
                        break;
                    }
                case 2:
                    {
                        best = 5;
                        break;
                    }
                case 3:
                    {
                        best = 0x2e;
                        break;
                    }
            }
            int obf = orc ^ best;
            ret[i] = (char) obf;
        }
        return new String(ret).intern();
    }

    private static char[] toCharArrayXor(String input) {
        char[] ret = input.toCharArray();
        if (ret.length < 2) {
            ret[0] = (char) (ret[0] ^ 0x53);
        }
        return ret;
    }
}
