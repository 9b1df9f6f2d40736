package com.elrorio.inet.mft.subsystems.web.operation.group;

import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.operation.account.UserValidator;
import com.elrorio.inet.vfs.Group;

import java.util.List;
import java.util.stream.Collectors;

public class ListGroupsInteractor implements Interactor<PageRequest, List<String>> {

    @Override
    public List<String> call(PageRequest request, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(context);
            return context.user.groups(request).getRecords().stream().map(Group::getName).collect(Collectors.toList());
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(OperationContext context) throws OperationException {
        new UserValidator().assertPermissionGranted(context.user);
    }
}
