package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.ConnectionEvent;
import com.elrorio.inet.ConnectionEventHandler;
import com.elrorio.inet.ConnectionException;
import com.elrorio.inet.mft.TimeAccessServiceDescriptor;
import com.elrorio.util.Clock2;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;
import com.elrorio.util.service.AbstractService;

import java.util.Date;

public class TimeAccessService extends AbstractService<EventContext> implements ConnectionEventHandler {
    private volatile TimeAccessServiceDescriptor configuration;

    public TimeAccessService(TimeAccessServiceDescriptor configuration) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
    }

    public TimeAccessServiceDescriptor configuration() {
        return configuration;
    }

    public void updateConfiguration(TimeAccessServiceDescriptor configuration) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
    }

    @Override
    public void handle(ConnectionEvent connectionEvent, EventContext eventContext) throws EventException {
        if (!isAccessAllowed()) {
            throw new ConnectionException(connectionEvent, accessDeniedMessage);
        }
    }

    @Override
    protected void actualStart() throws Exception {
        attach();
    }

    @Override
    protected void actualStop() {
        detach();
    }

    protected void attach() {
        eventContext.attach(this, ConnectionEvent.class);
    }

    protected void detach() {
        eventContext.detach(this, ConnectionEvent.class);
    }

    protected boolean isAccessAllowed() {
        if (configuration.isEnabled() && !configuration.getRules().isEmpty()) {
            Date now = new Date(Clock2.currentTime());
            for (TimeAccessRule rule : configuration.getRules()) {
                if (!rule.allowsAccessAt(now)) {
                    return false;
                }
            }
            return true;
        } else {
            return true;
        }
    }

    private final static String accessDeniedMessage;

    // Decodes the access denied message at class load time.
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        int key = 98;
        boolean checkEnd = length > 1;
        while (true) {
            if (!checkEnd) {
                int currentKey = key;
                int position = index;
                while (true) {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 89;
                            break;
                        case 1:
                            mask = 108;
                            break;
                        case 2:
                            mask = 36;
                            break;
                        case 3:
                            mask = 68;
                            break;
                        case 4:
                            mask = 32;
                            break;
                        case 5:
                            mask = 93;
                            break;
                        default:
                            mask = 114;
                            break;
                    }
                    chars[position] = (char) (chars[position] ^ (currentKey ^ mask));
                    index++;
                    if (key != 0) {
                        break;
                    }
                    currentKey = key;
                    position = key;
                }
                checkEnd = true;
                continue;
            }
            if (length <= index) {
                accessDeniedMessage = new String(chars).intern();
                break;
            }
            checkEnd = false;
        }
    }
}
