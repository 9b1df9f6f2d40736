package com.elrorio.inet.mft.subsystems.management.client.gui;

import com.elrorio.inet.mft.Registry;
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

    private final EventContext context;

    public ManagerConnectionsPresenter(EventContext context) {
        super(new HashSet<ManagerConnection>());
        Assert.notNull(context);
        this.context = context;
    }

    public void init(ListView<ManagerConnection, ConnectionView> view) {
        view.setItems(items);
    }

    @Override
    public boolean isDeleteEnabled(ListView<ManagerConnection, ConnectionView> view) {
        if (!super.isDeleteEnabled(view))
            return false;

        for (ManagerConnection connection: view.getSelectedItems()) {
            if (isDefaultConnection(connection))
                return false;
        }
        return true;
    }

    @Override
    protected ItemPresenter<ConnectionView> getAddFormPresenter() {
        Set<String> addresses = new TreeSet<String>(getAddresses());
        return new Presenter(addresses) {
            // A new connection can always be named.
            @Override
            public boolean canEditName(ConnectionView view) {
                return true;
            }
        };
    }

    @Override
    protected ItemPresenter<ConnectionView> getEditFormPresenter(ManagerConnection connection) {
        Set<String> addresses =  new TreeSet<String>(getAddresses());
        return new Presenter(connection, addresses);
    }

    @Override
    protected ManagerConnection newItem(ConnectionView view) {
        ManagerConnection connection = new ManagerConnection(view.getName());
        connection.setHost(view.getHost());
        connection.setPort(view.getPort());
        connection.setPassword(new String(view.getPassword()));
        connection.setTimeout(view.getTimeout());
        return connection;
    }

    @Override
    protected ItemValidator<ConnectionView> getAddFormValidator() {
        return new Validator(true);
    }

    @Override
    protected ItemValidator<ConnectionView> getEditFormValidator() {
        return new Validator(false);
    }

    private boolean isDefaultConnection(ManagerConnection connection) {
        return connection != null &&
               connection.getName().equalsIgnoreCase(DEFAULT_NAME);
    }

    private boolean containsNamed(String id) {
        for (ManagerConnection connection: items)
            if (connection.getName().equalsIgnoreCase(id))
                return true;

        return false;
    }

    private Set<String> getAddresses() {
        Set<String> addresses = new HashSet<String>();
        try {
            NetworkInterfaceInfo[] interfaces = Registry.getServerParameters().getInterfaces();
            for (NetworkInterfaceInfo nicInfo: interfaces)
                addresses.addAll(Arrays.asList(nicInfo.getAddresses()));
            addresses.add(LOCALHOST);

        } catch (Throwable e) {
            addresses.add(LOCALHOST_IP);
        }
        return addresses;
    }

    public void setItems(Collection<ManagerConnection> connections) {
        items.clear();
        items.addAll(connections);
    }

    public class Validator extends StrictItemValidator<ConnectionView> {

        private Validator(boolean add) {
            super(add);
        }

        protected EventContext getContext() {
            return context;
        }

        protected void init() {
            // empty
        }

        protected void validateNewItem(ConnectionView view) {
            if (containsNamed(view.getName()))
                fail(i18n.getString("name.taken"));
        }

        protected void validateCurrentItem(ConnectionView view, ManagerConnection current) {
            if (!current.getName().equalsIgnoreCase(view.getName()) &&
                containsNamed(view.getName()))
                fail(i18n.getString("name.taken"));
        }
    }

    public class Presenter extends AbstractItemPresenter<ConnectionView, ManagerConnection>
            implements ValidationErrorHandler {

        private final Set<String> validAddresses;

        private Presenter(Set<String> validAddresses) {
            super();
            this.validAddresses = validAddresses;
        }

        private Presenter(ManagerConnection connection, Set<String> validAddresses) {
            super(connection);
            this.validAddresses = validAddresses;
        }

        public boolean canEditName(ConnectionView view) {
            return !getCurrent().getName().equalsIgnoreCase(DEFAULT_NAME);
        }

        public boolean canEditSecured(ConnectionView view) {
            return false;
        }

        protected ValidationErrorHandler getValidationErrorHandler() {
            return this;
        }

        public void failedToCommitChanges(ConnectionView view, String reason) {
            view.invalidHost();
        }

        protected ConnectionView newView(ValidationErrorHandler errorHandler) {
            return new Form(this, errorHandler, validAddresses);
        }

        protected void initViewNoChange(ConnectionView view, ManagerConnection item) {
            view.setName(item.getName());
            view.setHost(item.getHost());
            view.setPort(item.getPort());
            view.setType(item.isSecured() ? HostPortAuthView.Type.SSL : HostPortAuthView.Type.STANDARD);
            view.setPassword(item.getPassword());
            view.setTimeout(item.getTimeout());
        }

        protected void initViewWithChanges(ConnectionView view, ManagerConnection item, ValidationErrors errors) {
            initViewNoChange(view, item);

            if (errors.containsError(NAME_ERROR))
                view.invalidName();

            if (errors.containsError(HOST_ERROR))
                view.invalidHost();

            if (errors.containsError(PORT_ERROR))
                view.invalidPort();
        }
    }
    
    private static final long DEFAULT_TIMEOUT = 300000L;
    private static final int DEFAULT_PORT = 10880; 
    private static final String DEFAULT_NAME = decodeXor(toXorChars(""));
    private static final String LOCALHOST = decodeXor(toXorChars(""));
    private static final String LOCALHOST_IP = decodeXor(toXorChars(""));

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ '\n');
        return chars;
    }

    private static String decodeXor(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 68 : i % 5 == 1 ? 77 : i % 5 == 2 ? 71 : i % 5 == 3 ? 99 : '\n'));
        }
        return new String(chars).intern();
    }
}
