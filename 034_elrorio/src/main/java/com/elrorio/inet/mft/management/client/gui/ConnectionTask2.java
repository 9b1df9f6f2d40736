package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.ClientInitializer;
import com.elrorio.inet.mft.management.client.ClientSessionLoader;
import com.elrorio.inet.mft.management.client.ConnectEvent;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.gui.tools.Confirmation;
import com.elrorio.util.gui.tools.LongTask;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

final class ConnectionTask2 extends LongTask {

    private static final String promptTitle = xorToString(toXorChars(""));
    private static final String titleText = xorToString(toXorChars(""));
    private static final String editTitle = xorToString(toXorChars(""));
    private static final String retryQuestion = xorToString(toXorChars(""));
    private static final String errorTitle = xorToString(toXorChars(""));

    private final EventContext context;


    public ConnectionTask2(EventContext context) {
        super(new StringResource(context, titleText).toString(), true);
        this.context = context;
    }

    public boolean runAndCheck() {
        start();
        return error == null;
    }

    protected void execute() throws Exception {
        if (hasNoPassword()) {
            boolean canceled = !editConnection(true);
            if (canceled) {
                throw new Exception();
            }
        }

        while (true) {
            try {
                new ConnectEvent(context).dispatch();
                break;
            } catch (HandleException e) {
                boolean retry = askRetry();
                boolean canceled = !retry || !editConnection(false);
                if (canceled) {
                    throw e;
                }
            }
        }
    }

    private boolean hasNoPassword() {
        return !StringTools.isValidString(new ClientSessionLoader(context).load().getConfiguration().getPassword());
    }

    private boolean askRetry() {
        return (new Confirmation(context, retryQuestion, promptTitle, 0, 0)).show();
    }

    private boolean editConnection(boolean editable) {
        ClientSessionLoader loader = (new ClientSessionLoader(context)).load();
        ManagerConfiguration clientConfiguration = loader.getConfiguration();
        String key = editable ? editTitle : errorTitle;
        ConnectionPanel connectPanel = new ConnectionPanel(context, clientConfiguration.getHost(), clientConfiguration.getPort(), clientConfiguration.getPassword(), editable);
        StringResource title = new StringResource(context, key);
        StandardDialog dialog = new StandardDialog(null, title.toString(), connectPanel, context);
        if (showDialog(dialog)) {
            return false;
        } else {
            clientConfiguration.setHost(connectPanel.getHost());
            clientConfiguration.setPort(connectPanel.getPort());
            clientConfiguration.setPassword(connectPanel.getPassword());
            new ClientInitializer(context, clientConfiguration, loader.getOptions()).apply();
            return true;
        }
    }

    private boolean showDialog(StandardDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    private static char[] toXorChars(String encoded) {
        char[] result = encoded.toCharArray();
        if (result.length < 2) {
            result[0] = (char) (result[0] ^ 'S');
        }
        return result;
    }

    private static String xorToString(char[] encoded) {
        for (int i = 0, len = encoded.length; i < len; ++i) {
            int xor;
            switch (i % 5) {
                case 0:
                    xor = 0x71;
                    break;
                case 1:
                    xor = 0x62;
                    break;
                case 2:
                    xor = 0x7c;
                    break;
                case 3:
                    xor = 0x6e;
                    break;
                default:
                    xor = 0x53;
                    break;
            }
            encoded[i] = (char) (encoded[i] ^ xor);
        }
        return (new String(encoded)).intern();
    }
}
