package com.elrorio.inet.mft.management.client.gui;

import java.awt.Component;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.Destroyable;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.containers.StatusEvent;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;
import com.elrorio.util.gui.tools.StringResource;

public class ErrorReporter implements Destroyable, ErrorEvent.Handler, DetailedErrorDialog.Listener {

    private static final String fallbackKey = decodeXor(toXorChars(""));
    private static final String placeholderKey = decodeXor(toXorChars(""));
    private static final String[] strings = new String[] {
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
    };

    private final EventContext eventContext;
    private final Component parent;
    private final Logger logger = Logger.getLogger(strings[0]);

    public ErrorReporter(EventContext eventContext, Component parent) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        this.parent = parent;
        this.eventContext.bind(ErrorEvent.class, this);
    }

    public void handle(ErrorEvent event) {
        Throwable error = event.getError();

        logger.log(Level.WARNING, "", error);

        String message = describeError(error);
        StatusEvent statusEvent = new StatusEvent(eventContext, message);
        statusEvent.fire();

        ManagerErrorDialog dialog = new ManagerErrorDialog(parent);
        dialog.showError(error);
        dialog.show(this);
    }

    public void destroy() {
        eventContext.unbind(ErrorEvent.class, this);
    }

    public void onClose(DetailedErrorDialog source) {
        source.hide();
    }

    private String describeError(Throwable error) {
        try {
            throw error;
        } catch (Manager.ManagerIOException e) {
            return strings[2];
        } catch (Manager.ManagerRemoteException e) {
            return String.format(strings[1], e.getMessage(), e.getDescription());
        } catch (Throwable unexpected) {
            if (unexpected.getMessage() != null) return unexpected.getMessage();
            else return new StringResource(eventContext, fallbackKey).toString();
        }
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2e;
        }
        return chars;
    }

    private static String decodeXor(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 77;
                    break;
                case 1:
                    key = 64;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 111;
                    break;
                default:
                    key = 46;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
