package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

public final class CheckConnectionAction extends ContextAction {
    private static final String NAME = decodeString(decodeChars(""));
    private static final String DESCRIPTION = decodeString(decodeChars(""));
    private static final String SUCCESS_MESSAGE = decodeString(decodeChars(""));
    private static final String SUCCESS_TITLE = decodeString(decodeChars(""));

    private final ServiceEditor source;

    public CheckConnectionAction(EventContext context, ServiceEditor source) {
        super(context, NAME, DESCRIPTION);
        Assert.notNull(source);
        this.source = source;
    }

    public static boolean disabled = false;

    public void actionPerformed(ActionEvent e) {
        if (source.isCorrect() == false) {
            return;
        }

        ServiceDescriptor service = source.getServiceDescriptor();
        if (service == null) {
            return;
        }

        try {
            new StartServiceTask(context, service).runToCompletion();
            new Notification(context, SUCCESS_TITLE, SUCCESS_MESSAGE, 1).show();
        } catch (Throwable t) {
            new ErrorEvent(context, t, true).fire();
        }
    }

    private static char[] decodeChars(String s) {
        char[] result = s.toCharArray();
        if (result.length < 2) {
            result[0] ^= '\f';
        }
        return result;
    }

    private static String decodeString(char[] chars) {
        for (int l = chars.length, i = 0; l > i; ++i) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= '5';
                    break;
                case 1:
                    chars[i] ^= 'k';
                    break;
                case 2:
                    chars[i] ^= '~';
                    break;
                case 3:
                    chars[i] ^= '\u0019';
                    break;
                default:
                    chars[i] ^= '\f';
                    break;
            }
        }
        return new String(chars).intern();
    }
}
