package com.elrorio.inet.mft.subsystems.web.operation.group;

import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.operation.account.UserValidator;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Parameters;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class ListGroupsInteractor
  implements Interactor<Void, Set<String>>
{
    private static Parameters[] parameters;

    @Override
    public Set<String> call(Void unused, OperationContext context) throws OperationException, Validator.ValidationException {
        Parameters[] currentParameters = getParameters();
        Set<String> names;
        try {
            validate(context);
            List<Group> groups = context.server.getDomainGroups(context.user.domainName(), PageRequest.allRecords(), new String[0], context.user.tags()).getRecords();
            names = namesOf(groups);
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
        if (currentParameters == null) {
            Parameters.setState(new int[1]);
        }
        return names;
    }

    private void validate(OperationContext context) throws OperationException {
        UserValidator validator = new UserValidator();
        validator.assertPermissionGranted(context.user);
    }

    private Set<String> namesOf(List<Group> groups) {
        Set<String> names = new TreeSet<String>();
        Parameters[] currentParameters = getParameters();
        for (Group group : groups) {
            if (currentParameters == null) {
                return names;
            }
            names.add(group.getName());
            if (currentParameters == null) {
                break;
            }
        }
        return names;
    }

    public static void setParameters(Parameters[] parameters) {
        ListGroupsInteractor.parameters = parameters;
    }

    public static Parameters[] getParameters() {
        return parameters;
    }

    static
    {
        if (getParameters() == null)
        {
            setParameters(new Parameters[5]);
        }
    }
}
