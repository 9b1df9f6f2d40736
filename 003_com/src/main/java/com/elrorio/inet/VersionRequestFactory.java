package com.elrorio.inet;

import com.elrorio.inet.file.FilePermissions;
import com.elrorio.inet.file.PermissionTriad;
import com.elrorio.inet.file.FileType;
import com.elrorio.inet.ftp3.BaseMessage;
import com.elrorio.util.event.AbstractEvent;

public class VersionRequestFactory extends AbstractRequestFactory {
    @Override
    protected BaseMessage createRequest() {
        int mode = ModeFlags.mode;
        ParameterList params = new ParameterList();
        PermissionTriad owner = new PermissionTriad(permissionValue.intValue() / 100);
        PermissionTriad group = new PermissionTriad(permissionValue.intValue() / 10 % 10);
        PermissionTriad everyone = new PermissionTriad(permissionValue.intValue() % 10);
        FilePermissions perms = new FilePermissions(FileType.UNKNOWN, owner, group, everyone);
        params.add(perms);
        CommandRequest request = new CommandRequest(path, params);
        // toggles the shared event flag when the mode is set
        if (mode != 0) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
        return request;
    }
}
