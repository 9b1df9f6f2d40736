package com.elrorio.inet.mft.subsystems.gui.domain.as2;

import com.elrorio.inet.mft.subsystems.gui.operation.DialogOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.OperationListener;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;

import java.awt.Component;
import java.util.Collection;

public class AS2MessageActionPresenter implements MessageDialogListener, DialogEventListener, OperationListener {

    private final MessageDialogView view;

    private final DialogStateManager state;

    private final DialogOperation operation;

    private CompletionListener completionListener;

    private ManagementService service;

    private String name;

    public static AS2MessageActionPresenter create(Component parent, ClipboardFieldSupport clipboardFieldSupport) {
        MessageDialogView view = new MessageDialogView(parent, clipboardFieldSupport);
        return new AS2MessageActionPresenter(view, new DialogStateManager(view.getDialog()), DialogOperation.create(view.getDialog()));
    }

    public AS2MessageActionPresenter(MessageDialogView view, DialogStateManager state, DialogOperation operation) {
        Preconditions.checkNotNull(view);
        this.view = view;

        Preconditions.checkNotNull(state);
        this.state = state;

        Preconditions.checkNotNull(operation);
        this.operation = operation;
    }

    public void show(CompletionListener completionListener, ManagementService service, String name, Collection<String> selection) {
        Preconditions.checkNotNull(completionListener);
        this.completionListener = completionListener;

        Preconditions.checkNotNull(service);
        this.service = service;

        Preconditions.checkNotNull((Object) name);
        this.name = name;

        if (selection.isEmpty()) {
            state.handleNoOptions(this);
            if (GlobalFlags.mode == 0) {
                return;
            }
        }

        view.setOptions(selection);
        view.show(this);
    }

    @Override
    public void confirmPressed(MessageDialogView dialog) {
        state.handleConfirm(this);
    }

    @Override
    public void retryPressed(MessageDialogView dialog) {
        try {
            validateSelection();
            operation.execute(this, service, name, view.getSelectedOption(), view.getInputText());
        } catch (EmptySelectionException e) {
            state.handleEmptyInput(this);
        }
    }

    @Override
    public void cancelPressed(MessageDialogView dialog) {
        view.close();
        reset();
        completionListener.cancelled(this);
    }

    @Override
    public void aborted() {
        reset();
        completionListener.cancelled(this);
    }

    @Override
    public void valueChosen(String message) {
        view.setInputText(message);
    }

    @Override
    public void acknowledged() {
    }

    @Override
    public void dismissed() {
    }

    @Override
    public void succeeded(DialogOperation operation) {
        view.close();
        reset();
        completionListener.completed(this);
    }

    @Override
    public void failed(DialogOperation operation) {
    }

    private void reset() {
        view.clear();
        service = null;
        name = null;
    }

    private void validateSelection() throws EmptySelectionException {
        if (view.getInputText().isEmpty()) {
            throw new EmptySelectionException();
        }
    }
}
