package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.common.Statistics;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

final class RefreshStatisticsAction extends ContextAction {

    private static final String titleKey = decode(decodeChars(""));
    private static final String descriptionKey = decode(decodeChars(""));

    private final String serviceName;
    private final AccountTableModel listener;

    public RefreshStatisticsAction(EventContext context, String serviceName, AccountTableModel listener) {
        super(context, titleKey, descriptionKey);

        Assert.notNull(serviceName);
        this.serviceName = serviceName;

        Assert.notNull(listener);
        this.listener = listener;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            AccountLoadTask task = new AccountLoadTask(context, serviceName).runSynchronously();
            listener.setAccounts(task.getAccounts());
            listener.setAccountMap(task.getAccountMap());

            ServiceStatisticsDialog statisticsDialog = new ServiceStatisticsDialog(context, serviceName);
            Statistics statistics = statisticsDialog.load().getStatistics();
            listener.setUsers(statistics.getUsers());
        } catch (Throwable err) {
            new ErrorEvent(context, err, true).fire();
        }
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\u001B';
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, l = chars.length; i < l; ++i) {
            chars[i] ^= (i % 5) == 0 ? '\u0002' : ((i % 5) == 1 ? '\u001A' : (((i % 5) == 2 ? '\u0014' : ((i % 5) == 3 ? '\u001D' : '\u001B'))));
        }
        return new String(chars).intern();
    }
}
