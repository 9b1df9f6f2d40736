package com.elrorio.inet.mft.subsystems.management.client.gui;

import com.elrorio.inet.mft.management.client.gui.common.ServerConfiguration;
import com.elrorio.inet.mft.subsystems.management.ManagerConnection;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.net.NetworkInterfaceInfo;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

public class ManagerConnectionsPresenter extends AbstractListPresenter<ManagerConnection, ConnectionView> {

    private static final String DEFAULT_NAME = decodeString(encodeChars(""));
    private final EventContext context;
    private static final long DEFAULT_TIMEOUT = 5 * 60 * 1000;
    private static final int DEFAULT_PORT = 10880;

    public ManagerConnectionsPresenter(EventContext context, Collection<ManagerConnection> collection) {
        super(new HashSet<ManagerConnection>(collection));
        Assert.notNull(context);
        this.context = context;
    }

    public void init(ListView<ManagerConnection, ConnectionView> view) {
        view.setItems(items);
    }

    public boolean isDeleteEnabled(ListView<ManagerConnection, ConnectionView> view) {
        boolean flowFlag = ConnectionSettingsDialog.flowFlag;
        if (!super.isDeleteEnabled(view)) {
            return false;
        }
        for (ManagerConnection connection : view.getSelectedItems()) {
            if (isDefaultConnection(connection)) {
                return false;
            }
            if (flowFlag) {
                break;
            }
        }
        return true;
    }

    protected ItemPresenter<ConnectionView> getAddFormPresenter() {
        TreeSet<String> names = new TreeSet<String>(getAddresses());
        return new ManagerConnectionsPresenter$1(this, names);
    }

    protected ItemPresenter<ConnectionView> getEditFormPresenter(ManagerConnection connection) {
        TreeSet<String> names = new TreeSet<String>(getAddresses());
        return new ManagerConnectionsPresenter$Presenter(this, connection, names, null);
    }

    protected ItemValidator<ConnectionView> getAddFormValidator() {
        return new ManagerConnectionsPresenter$Validator(this, true, null);
    }

    protected ItemValidator<ConnectionView> getEditFormValidator() {
        return new ManagerConnectionsPresenter$Validator(this, false, null);
    }

    protected ManagerConnection newItem(ConnectionView view) {
        ManagerConnection connection = new ManagerConnection(view.getName());
        connection.setHost(view.getHost());
        connection.setPort(view.getPort());
        connection.setPassword(new String(view.getPassword()));
        connection.setTimeout(view.getTimeout());
        connection.setDebug(view.isDebug());
        return connection;
    }

    private boolean isDefaultConnection(ManagerConnection connection) {
        return connection != null && connection.getName().equalsIgnoreCase(DEFAULT_NAME);
    }

    private boolean containsNamed(String name) {
        boolean flowFlag = ConnectionSettingsDialog.flowFlag;
        for (ManagerConnection connection : items) {
            if (connection.getName().equalsIgnoreCase(name)) {
                return true;
            }
            if (flowFlag) {
                break;
            }
        }
        return false;
    }

    private Set<String> getAddresses() {
        boolean flowFlag = ConnectionSettingsDialog.flowFlag;
        Set<String> addresses = new HashSet<String>();
        try {
            NetworkInterfaceInfo[] interfaces = ServerConfiguration.load(context).getInterfaces();
            for (NetworkInterfaceInfo nii : interfaces) {
                addresses.addAll(Arrays.asList(nii.getAddresses()));
                if (flowFlag) {
                    break;
                }
            }

            addresses.add(labels[1]);
        } catch (Throwable ignored) {
            addresses.add(labels[0]);
        }
        return addresses;
    }

    // Lets the separate validator class check for duplicate connection names.
    static boolean _access$300(ManagerConnectionsPresenter presenter, String name) {
        return presenter.containsNamed(name);
    }

    private static final String[] labels = new String[]{decodeString(encodeChars("")),
            decodeString(encodeChars(""))};

    private static char[] encodeChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x78;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        char[] copy = chars;
        int i = 0, n = copy.length;
        while (i < n) {
            char c = copy[i];
            switch (i++ % 5) {
                case 0:
                    c ^= 0x1d;
                    break;
                case 1:
                    c ^= 0x0e;
                    break;
                case 2:
                    c ^= 0x4f;
                    break;
                case 3:
                    c ^= 0x1b;
                    break;
                default:
                    c ^= 0x78;
            }
            copy[i - 1] = c;
        }
        return new String(copy).intern();
    }
}
