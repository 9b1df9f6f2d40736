package com.elrorio.inet.mft.management.client.gui.domain;

import com.elrorio.inet.mft.management.client.gui.common.DataTask;
import com.elrorio.inet.mft.management.client.gui.common.ServiceTask;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.StringResource;

import java.awt.event.ActionEvent;

public final class DomainToggleAction extends ContextAction {

    private static final String name;
    private static final String selectedName;
    private static final String description;
    private static final String labelKey = decodeKey(toKeyChars(""));

    static {
        description = decodeKey(toKeyChars(""));
        name = decodeKey(toKeyChars(""));
        selectedName = decodeKey(toKeyChars(""));
    }

    private final String domainName;
    private boolean running;

    public DomainToggleAction(EventContext context, String domainName) {
        super(context, name, description);
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public void setRunning(boolean running) {
        String key = running ? selectedName : name;
        putValue(labelKey, new StringResource(context, key).toString());
        this.running = running;
    }

    public void actionPerformed(ActionEvent event) {
        try {
            if (running) {
                new DataTask(context, domainName).runAndWait();
            } else {
                new ServiceTask(context, domainName).runAndWait();
            }
            new ShowDomainStatisticsAction(context, domainName).actionPerformed(event);
        }
        catch (Throwable t) {
            new ErrorEvent(context, t, true).fire();
        }
    }


    private static char[] toKeyChars(String abc) {
        char[] aChar = abc.toCharArray();
        if (aChar.length < 2) {
            aChar[0] ^= 94;
        }
        return aChar;
    }

    private static String decodeKey(char[] aChar) {
        int i = -1;
        for (int length = aChar.length; length > ++i; ) {
            aChar[i] ^= (new int[]{109, 42, 122, 126, 94})[i % 5];
        }
        return new String(aChar).intern();
    }
}
