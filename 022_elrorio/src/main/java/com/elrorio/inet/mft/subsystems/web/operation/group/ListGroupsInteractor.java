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

public class ListGroupsInteractor implements Interactor<Void, Set<String>> {

    private static String[] sentinels;

    static {
        if (sentinels() == null) {
            setSentinels(new String[1]);
        }
    }

    @Override
    public Set<String> call(Void ignored, OperationContext context) throws OperationException, Validator.ValidationException {
        String[] markers = sentinels();
        Set<String> names;
        try {
            validate(context);
            names = namesOf(context.operationConfiguration.groupService.findGroups(context.user.domainName(),
                    PageRequest.allRecords(), context.user.tags()).getRecords());
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
        if (markers == null) {
            Parameters.setSentinels(new int[1]);
        }
        return names;
    }

    private void validate(OperationContext context) throws OperationException {
        new UserValidator().assertPermissionGranted(context.user);
    }

    private Set<String> namesOf(List<Group> groups) {
        Set<String> names = new TreeSet<>();
        String[] markers = sentinels();
        for (Group group : groups) {
            if (markers == null) return names;
            names.add(group.getName());
            if (markers == null) break;
        }
        return names;
    }

    public static void setSentinels(String[] sentinels) {
        ListGroupsInteractor.sentinels = sentinels;
    }

    public static String[] sentinels() {
        return sentinels;
    }
}
