package com.elrorio.inet.mft.subsystems.gui.menu.settings.connections;

import com.elrorio.inet.mft.subsystems.management.ManagerConnection;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;

import java.awt.Component;
import java.util.Collection;

public class ConnectionDialogController implements ConnectionDialogListener, DialogCloseListener {

    // flow-control flag shared by the calling code
    public static int flag;

    private final ConnectionDialog form;
    private final ConnectionDialogs presenter;
    private ConnectionDialogCallback listener;
    private Collection<ManagerConnection> existingConnections;
    public static int controlFlag;

    public static ConnectionDialogController create(Component parent, ClipboardFieldSupport clipboardFieldSupport) {
        ConnectionDialog form = new ConnectionDialog(parent, clipboardFieldSupport);
        ConnectionDialogs presenter = new ConnectionDialogs(form.getDialog());
        return new ConnectionDialogController(form, presenter);
    }

    public ConnectionDialogController(ConnectionDialog form, ConnectionDialogs presenter) {
        Preconditions.checkNotNull(form);
        this.form = form;
        Preconditions.checkNotNull(presenter);
        this.presenter = presenter;
    }

    public void start(ConnectionDialogCallback connectionDialogCallback,
                      Collection<ManagerConnection> existingNames) {
        Preconditions.checkNotNull(connectionDialogCallback);
        this.listener = connectionDialogCallback;
        Preconditions.checkNotNull(existingNames);
        this.existingConnections = existingNames;
        form.reset();
        form.show(this);
    }

    @Override
    public void onSave(ConnectionDialog dialog) {
        try {
            validateForm();
            form.close();
            ManagerConnection connection = buildConnection();
            this.listener.onConnectionCreated(this, connection);
        } catch( EmptyNameException e ) {
            presenter.showEmptyNameError(this);
        } catch( DuplicateNameException e ) {
            presenter.showDuplicateNameError(this, form.getName());
        } catch( EmptyHostException e ) {
            presenter.showEmptyHostError(this);
        } catch( EmptyUsernameException e ) {
            presenter.showEmptyUsernameError(this);
        } catch( PasswordMismatchException e ) {
            presenter.showPasswordMismatchError(this);
        }
    }

    @Override
    public void onCancel(ConnectionDialog dialog) {
        form.close();
        listener.onCancelled(this);
    }

    @Override
    public void onDialogClosed() {
    }

    private void validateForm() throws PasswordMismatchException, EmptyUsernameException, EmptyHostException,
            DuplicateNameException, EmptyNameException {
        validateName();
        validateHost();
        validateUsername();
        validatePasswords();
    }

    private ManagerConnection buildConnection() {
        return new ManagerConnection(form.getName(), form.getHost(),
                                     form.getPort(), form.getTimeout(),
                                     form.getUsername(), form.getPassword());
    }

    private void validateName() throws EmptyNameException, DuplicateNameException {
        int flag = controlFlag;
        String name = form.getName();
        if (name.length() == 0) {
            throw new EmptyNameException(null);
        }
        for( ManagerConnection connection : existingConnections ) {
            if( connection.getName().equals(name) ) {
                throw new DuplicateNameException(null);
            }
            if( flag != 0 ) {
                break;
            }
        }
    }

    private void validateHost() throws EmptyHostException {
        String host = form.getHost();
        if (host.length() == 0) {
            throw new EmptyHostException(null);
        }
    }

    private void validateUsername() throws EmptyUsernameException {
        String username = form.getUsername();
        if (username.length() == 0) {
            throw new EmptyUsernameException(null);
        }
    }

    private void validatePasswords() throws PasswordMismatchException {
        String password = form.getPassword();
        String confirmation = form.getPasswordConfirmation();
        if (password.length() == 0 || !password.equals(confirmation)) {
            throw new PasswordMismatchException(null);
        }
    }
}
