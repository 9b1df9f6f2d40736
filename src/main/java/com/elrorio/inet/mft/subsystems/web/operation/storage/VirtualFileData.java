package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.DataLossPrevention;

import javax.ws.rs.BeanParam;
import javax.ws.rs.DefaultValue;

public class VirtualFileData {

    @DefaultValue(value = "")
    public String path;

    public String realPath;

    public String name;

    public boolean secured;

    public boolean denied;

    public boolean indexable;

    public boolean createIfNotExists;

    @BeanParam
    public AccessPermissions permissions;

    @BeanParam
    public PgpEncryptionData pgpEncryption;

    @BeanParam
    public DataLossPrevention dataLossPrevention;

    public static class PgpEncryptionData {
        public boolean enabled;
    }
}
