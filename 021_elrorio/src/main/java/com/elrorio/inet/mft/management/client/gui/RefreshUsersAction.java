package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.common.Statistics;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

final class RefreshUsersAction extends ContextAction {

    private static final String actionName = xorDecode(toXorChars(""));
    private static final String actionTooltip = xorDecode(toXorChars(""));

    private final String serviceName;
    private final AccountRegistry statisticsSink;

    public RefreshUsersAction(EventContext context, String serviceName, AccountRegistry statisticsSink) {
        super(context, actionName, actionTooltip);
        Assert.notNull(serviceName);
        this.serviceName = serviceName;
        Assert.notNull(statisticsSink);
        this.statisticsSink = statisticsSink;
    }

    public void actionPerformed(ActionEvent event) {
        try {
            AccountListTask task = new AccountListTask(context, serviceName).fetch();
            statisticsSink.setAccounts(task.getAccounts());
            statisticsSink.setAccountMap(task.getAccountMap());
            StatisticsLoader loader = new StatisticsLoader(context, serviceName).fetch();
            Statistics statistics = loader.getStatistics();
            statisticsSink.setUserStatistics(statistics.getUsers());
        } catch (Throwable e) {
            new ErrorEvent(context, e, true).fire();
        }
    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xe;
        }
        return chars;
    }

    // Decodes a string by XOR with a repeating five-value key.
    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 76;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 28;
                    break;
                default:
                    key = 14;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
