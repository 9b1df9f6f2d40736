package com.elrorio.inet.mft.management.client.gui.domain;

import com.elrorio.inet.managedtransfer.DomainStatistics;
import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.events.DomainStatisticsEvent;
import com.elrorio.inet.mft.subsystems.gui.operation.DomainStatisticsListener;
import com.elrorio.inet.mft.subsystems.gui.operation.GetDomainStatisticsTask;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

public class DomainAction extends ContextAction implements DomainStatisticsListener {

    private final String domainName;
    private final GetDomainStatisticsTask operation;

    public DomainAction(EventContext context, String domainName) {
        super(context, NAME, DESCRIPTION);
        Assert.notNull(domainName);
        this.domainName = domainName;
        this.operation = GetDomainStatisticsTask.create(Registry.getFrame());
    }

    public void actionPerformed(ActionEvent event) {
        operation.execute(this, domainName);
    }

    public void onStatisticsReady(GetDomainStatisticsTask task, DomainStatistics statistics) {
        new DomainStatisticsEvent(context, domainName, statistics).fire();
    }

    public void onStatisticsDone(GetDomainStatisticsTask task) {
    }

    private static final String NAME = decryptString(toCharBuffer(""));
    private static final String DESCRIPTION = decryptString(toCharBuffer(""));

    private static char[] toCharBuffer(String const_str) {
        char chars[] = const_str.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x1f;

        return chars;
    }

    private static String decryptString(char chars[]) {
        for (int i = 0, len = chars.length; i < len; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 56;
                    break;
                default:
                    key = 31;
                    break;
            }
            chars[i] ^= key;
        }

        return new String(chars).intern();
    }
}
