package com.elrorio.inet.mft.subsystems.gui.domain.users;

import com.elrorio.inet.mft.subsystems.gui.operation.UpdateUserCallback;
import com.elrorio.inet.mft.subsystems.gui.operation.UpdateUserOperation;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;

import java.awt.Component;

public class UserOperationController implements InputConfirmationDialogListener, ResultCallback, UpdateUserCallback
{
//---------------------------------------------------------------------------------------------------------------------
// Fields
//---------------------------------------------------------------------------------------------------------------------

    private final InputConfirmationDialog context;
    private final InputErrorPresenter presenter;
    private final UpdateUserOperation operation;

    private UserOperationListener listener;

    private ManagementService service;
    private String sourceName;
    private String targetName;

//---------------------------------------------------------------------------------------------------------------------
// Static Methods
//---------------------------------------------------------------------------------------------------------------------

    public static UserOperationController create(Component owner, ClipboardFieldSupport clipboardSupport)
    {
        InputConfirmationDialog dialog = new InputConfirmationDialog(owner, clipboardSupport);

        return new UserOperationController(dialog, new InputErrorPresenter(dialog.getComponent()),
            UpdateUserOperation.create(dialog.getComponent()));
    }

//---------------------------------------------------------------------------------------------------------------------
// Constructors
//---------------------------------------------------------------------------------------------------------------------

    public UserOperationController(InputConfirmationDialog context, InputErrorPresenter presenter,
        UpdateUserOperation operation)
    {
        Preconditions.checkNotNull(context);

        this.context = context;

        Preconditions.checkNotNull(presenter);

        this.presenter = presenter;

        Preconditions.checkNotNull(operation);

        this.operation = operation;
    }

//---------------------------------------------------------------------------------------------------------------------
// Public Methods
//---------------------------------------------------------------------------------------------------------------------

    public void start(UserOperationListener listener, ManagementService service, String sourceName, String targetName)
    {
        Preconditions.checkNotNull(listener);

        this.listener = listener;

        Preconditions.checkNotNull(service);

        this.service = service;

        Preconditions.checkNotNull(sourceName);

        this.sourceName = sourceName;

        Preconditions.checkNotNull(targetName);

        this.targetName = targetName;

        context.clear();
        context.show(this);
    }

//---------------------------------------------------------------------------------------------------------------------
// Dialog Callbacks
//---------------------------------------------------------------------------------------------------------------------

    @Override
    public void onInputEntered(InputConfirmationDialog dialog)
    {
        try
        {
            verifyUnchanged();

            operation.execute(this, service, sourceName, targetName, context.getInput());
        }
        catch (ConfirmationMismatchException e)
        {
            presenter.showMismatch(this);
        }
    }

    @Override
    public void onInputCancelled(InputConfirmationDialog dialog)
    {
        context.close();
        clearState();
        listener.onOperationCancelled(this);
    }

//---------------------------------------------------------------------------------------------------------------------
// Message Callbacks
//---------------------------------------------------------------------------------------------------------------------

    @Override
    public void onMessageClosed()
    {
    }

//---------------------------------------------------------------------------------------------------------------------
// Operation Callbacks
//---------------------------------------------------------------------------------------------------------------------

    @Override
    public void onUpdateSucceeded(UpdateUserOperation operation)
    {
        context.close();
        clearState();
        listener.onOperationCompleted(this, context.getInput());
    }

    @Override
    public void onUpdateFailed(UpdateUserOperation operation)
    {
        // Do nothing
    }

//---------------------------------------------------------------------------------------------------------------------
// Non-Public Methods
//---------------------------------------------------------------------------------------------------------------------

    private void verifyUnchanged()
        throws ConfirmationMismatchException
    {
        if (!context.getInput().equals(context.getConfirmation()))
        {
            throw new ConfirmationMismatchException(null);
        }
    }

    private void clearState()
    {
        service = null;
        sourceName = null;
        targetName = null;
    }
}
