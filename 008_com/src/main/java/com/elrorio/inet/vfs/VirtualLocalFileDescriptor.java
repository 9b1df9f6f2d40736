package com.elrorio.inet.vfs;

import com.elrorio.inet.managedtransfer.PgpFileKeyProvider;
import com.elrorio.util.Assert;
import com.elrorio.util.Visitable;

import java.util.Collections;

/**
 * Descriptor for files residing on the local system.
 */
public class VirtualLocalFileDescriptor extends VirtualFileDescriptor<VirtualFileDescriptorVisitor> {

    private String realPath;
    private boolean createIfNotExists;
    private PgpEncryption pgpEncryption;
    private DataLossPrevention dataLossPrevention;
    private static final String[] TO_STRING_PARTS = {decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars(""))};

    public VirtualLocalFileDescriptor(String path, AccessPermissions permissions, boolean secured, boolean denied,
                                      boolean indexable, String realPath, boolean createIfNotExists,
                                      PgpEncryption pgpEncryption, DataLossPrevention dataLossPrevention) {
        super(path, permissions, secured, denied, indexable);
        Assert.notNull(realPath);
        this.realPath = realPath;
        this.createIfNotExists = createIfNotExists;
        Assert.notNull(pgpEncryption);
        this.pgpEncryption = pgpEncryption;
        Assert.notNull(dataLossPrevention);
        this.dataLossPrevention = dataLossPrevention;
    }

    public VirtualLocalFileDescriptor(String path, AccessPermissions permissions, boolean secured, boolean denied,
                                      boolean indexable, String realPath, boolean createIfNotExists) {
        this(path, permissions, secured, denied, indexable, realPath, createIfNotExists,
             new PgpEncryption(new PgpFileKeyProvider(), false),
             new DataLossPrevention(Collections.emptyList(), false));
    }

    public VirtualLocalFileDescriptor(String path, AccessPermissions permissions, String realPath,
                                      boolean createIfNotExists, PgpEncryption encryption) {
        this(path, permissions, false, false, true, realPath, createIfNotExists, encryption,
             new DataLossPrevention(Collections.emptyList(), false));
    }

    public VirtualLocalFileDescriptor(String path, AccessPermissions permissions, String realPath,
                                      boolean createIfNotExists) {
        this(path, permissions, false, false, true, realPath, createIfNotExists,
             new PgpEncryption(new PgpFileKeyProvider(), false),
             new DataLossPrevention(Collections.emptyList(), false));
    }

    public VirtualLocalFileDescriptor() {
        createIfNotExists = true;
        pgpEncryption = new PgpEncryption(new PgpFileKeyProvider(), false);
        dataLossPrevention = new DataLossPrevention(Collections.emptyList(), false);
    }

    public VirtualLocalFileDescriptor(VirtualLocalFileDescriptor descriptor) {
        this(descriptor.getPath(), descriptor.getAccessPermissions(), descriptor.isSecured(), descriptor.isDenied(),
             descriptor.isIndexable(), descriptor.realPath, descriptor.createIfNotExists, descriptor.pgpEncryption,
             descriptor.dataLossPrevention);
    }

    @Override
    public Object accept(VirtualFileDescriptorVisitor visitor) throws Visitable.VisitorException {
        return visitor.visit(this);
    }

    public VirtualLocalFileDescriptor copy() {
        return new VirtualLocalFileDescriptor(this);
    }

    public String getRealPath() {
        return realPath;
    }

    public void setRealPath(String realPath) {
        Assert.notNull(realPath);
        this.realPath = realPath;
    }

    public String getName() {
        return getPath();
    }

    public boolean getCreateIfNotExists() {
        return createIfNotExists;
    }

    public void setCreateIfNotExists(boolean createIfNotExists) {
        this.createIfNotExists = createIfNotExists;
    }

    public PgpEncryption getPgpEncryption() {
        return pgpEncryption;
    }

    public void setPgpEncryption(PgpEncryption pgpEncryption) {
        Assert.notNull(pgpEncryption);
        this.pgpEncryption = pgpEncryption;
    }

    public DataLossPrevention getDataLossPrevention() {
        return dataLossPrevention;
    }

    public void setDataLossPrevention(DataLossPrevention dataLossPrevention) {
        Assert.notNull(dataLossPrevention);
        this.dataLossPrevention = dataLossPrevention;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        VirtualLocalFileDescriptor descriptor = (VirtualLocalFileDescriptor) o;
        if (!getPath().equals(descriptor.getPath())) {
            return false;
        }
        if (!realPath.equals(descriptor.realPath)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        int result = getPath().hashCode();
        result = 31 * result + realPath.hashCode();
        return result;
    }

    public String toString() {
        return TO_STRING_PARTS[0] + realPath + '\'' + TO_STRING_PARTS[1] + createIfNotExists + TO_STRING_PARTS[3] + pgpEncryption + TO_STRING_PARTS[2] + dataLossPrevention + '}';
    }

    // Decodes obfuscated string constants.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2e;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 46;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
