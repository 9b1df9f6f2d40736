package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.management.client.gui.common.DomainStatisticsTask;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

final class DomainStatisticsAction extends ContextAction {

    private static final String titleText;
    private static final String descriptionText = decodeString(decodeChars(""));
    private final String domainName;
    private final AccountModel statisticsModel;

    static {
        titleText = decodeString(decodeChars(""));
    }

    public DomainStatisticsAction(
            EventContext context,
            String domainName,
            AccountModel model) {

        super(context, titleText, descriptionText);
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(model);
        this.statisticsModel = model;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            DomainStatsLoader statsLoader = new DomainStatsLoader(context, domainName).load();
            statisticsModel.setAccounts(statsLoader.getAccounts());
            statisticsModel.setGroups(statsLoader.getGroups());
            DomainStatistics result = new DomainStatisticsTask(
                    context,
                    domainName).runSync().getStatistics();
            statisticsModel.setUserCount(result.getUsers());
        } catch (Throwable t) {
            new ErrorEvent(context, t, true).fire();
        }

    }
    
    private static char[] decodeChars(String encoded) {
		char[] chars =encoded.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 20;
		} 
		return chars;
	}

	private static String decodeString(char[] chars) {
		for (int i = 0, len = chars.length; i < len; i++) {
			switch (i % 5) {
			case 0:
				chars[i] ^= 'm';
				break;
			case 1:
				chars[i] ^= '<';
				break;
			case 2:
				chars[i] ^= '\031';
				break;
			case 3:
				chars[i] ^= '%';
				break;
			default:
				chars[i] ^= 20;
			}
		}
		return new String(chars).intern();
	}


}
