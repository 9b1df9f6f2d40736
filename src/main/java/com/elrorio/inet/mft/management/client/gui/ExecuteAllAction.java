package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.ClientWindow;
import com.elrorio.inet.mft.management.client.DomainHandle;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

final class ExecuteAllAction extends ContextAction {

    public ExecuteAllAction(EventContext context, ClientWindow source) {
        super(context, actionName, actionDescription);
        putValue(acceleratorKey, KeyStroke.getKeyStroke(82, 2));
        Assert.notNull(source);
        clientSource = source;
    }

    public void actionPerformed(ActionEvent actionevent) {
        boolean testMode = MainFrame.testMode;
        DomainHandle domainhandle[] = clientSource.getDomainHandles();
        for (int j = 0; j < domainhandle.length; j++) {
            (new StatisticsAction(context, domainhandle[j].getDomain())).actionPerformed(null);
            if (testMode) {
                break;
            }
        }
    }

    private final ClientWindow clientSource;
    private static final String acceleratorKey;
    private static final String actionDescription;
    private static final String actionName;
    static {
        String acceleratorValue = "";
        char[] chars = acceleratorValue.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0]^'G');
        }
        acceleratorValue = xorDecode(chars);

        String descriptionValue = "";
        chars = descriptionValue.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0]^'G');
        }
        descriptionValue = xorDecode(chars);

        String nameValue = "";
        chars = nameValue.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0]^'G');
        }
        nameValue = xorDecode(chars);

        acceleratorKey = acceleratorValue;
        actionDescription = descriptionValue;
        actionName = nameValue;
    }

    private static String xorDecode(char[] chars) {
        int key, n = chars.length;
        for (int i=0; i < n; i++) {
            switch (i%5) {
                case 0: {key = 83; break;}
                case 1: {key = 5; break;}
                case 2: {key = 78; break;}
                case 3: {key = 28; break;}
                default: {key = 71; break;}
            }
            chars[i] = (char) (chars[i]^key);
        }
        return new String(chars).intern();
    }

}
