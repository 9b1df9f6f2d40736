package com.elrorio.inet.mft;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class DirectoryMonitorRequest implements Request<DirectoryMonitorRequestHandler> {

    private final String name;
    private final DirectoryMonitor monitor;

    public DirectoryMonitorRequest(String name, DirectoryMonitor monitor) {
        Assert.notNull(name);
        this.name = name;
        Assert.notNull(monitor);
        this.monitor = monitor;
    }

    public boolean accept(DirectoryMonitorRequestHandler directoryMonitorRequestHandler, EventContext eventContext)
            throws RequestException {
        directoryMonitorRequestHandler.handle(this, eventContext);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getName() {
        return name;
    }

    public DirectoryMonitor getMonitor() {
        return monitor;
    }

    @Override
    public String toString() {
        return strings[1] + name + '\'' + strings[0] + monitor + '}';
    }

    private static final String[] strings = new String[]{
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    private static char[] toXorChars(String target) {
        char[] chrs = target.toCharArray();
        if (chrs.length < 2)
            chrs[0] ^= 38;
        return chrs;
    }

    private static String xorDecode(char[] chrs) {
        for (int i = 0, chrsLength = chrs.length; i < chrsLength; i++)
            chrs[i] ^= (char) (i % 5 == 0 ? 70 : (i % 5 == 1 ? 35 : (i % 5 == 2 ? 9 : (i % 5 == 3 ? 83 : 38))));
        return new String(chrs).intern();
    }
}
