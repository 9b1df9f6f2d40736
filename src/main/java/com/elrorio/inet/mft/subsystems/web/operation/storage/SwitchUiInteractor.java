package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException.OperationNotAllowedException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.User.Role;
import com.elrorio.inet.mft.subsystems.web.operation.Validator.ValidationException;
import com.elrorio.inet.mft.transport.web.UserInterface;

import static com.elrorio.inet.mft.subsystems.web.operation.User.Permission.UI_CONTROL;
import static com.elrorio.inet.mft.subsystems.web.operation.User.Permission.UI_HTML;
import static com.elrorio.inet.mft.subsystems.web.operation.User.Permission.UI_JAVA_APPLET;
import static com.elrorio.inet.mft.transport.web.UserInterface.APPLET;
import static com.elrorio.inet.mft.transport.web.UserInterface.HTML;

public class SwitchUiInteractor implements Interactor<UserInterface, UserInterface> {

    @Override
    public UserInterface call(UserInterface userInterface, OperationContext context) throws OperationException, ValidationException {
        Role userRole = context.user.role();
        validate(context.user);
        if (APPLET == userInterface && userRole.allows(UI_HTML)) {
            return HTML;
        } else if (HTML == userInterface && userRole.allows(UI_JAVA_APPLET)) {
            return APPLET;
        }
        return userInterface;
    }

    private void validate(User user) throws OperationNotAllowedException {
        Role userRole = user.role();
        if (!userRole.allows(UI_CONTROL)) {
            throw new OperationNotAllowedException();
        }
    }

}
