package com.elrorio.inet.vfs;

import com.elrorio.inet.filetransfer.PgpFileKeyProvider;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Assert;

import java.util.Collections;

@ApplicationMarker
public class VirtualLocalFileDescriptor extends VirtualFileDescriptor<VirtualFileVisitor> {

    private String realPath;
    private boolean createIfNotExists;
    private PgpEncryption pgpEncryption;
    private DataLossPrevention dataLossPrevention;
    private static final String[] strings;

    // Decodes the string table used by toString()
    static {
        String[] decoded = new String[4];
        int index = 0;
        String encoded = "";
        int length = ""
                .length();
        char chunkLength = '\u0010';
        int offset = -1;
        outer: while (true) {
            int key = 25;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                int previousMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int limit = charCount;
                char[] buffer = chars;
                int currentKey = key;
                int checkDone;
                if (charCount <= 1) {
                    checkDone = 0;
                } else {
                    checkDone = 1;
                }
                while (true) {
                    if (checkDone != 0) {
                        int remaining = limit;
                        char[] pendingBuffer = buffer;
                        int pendingKey = currentKey;
                        limit = remaining;
                        if (remaining <= position) {
                            String value = new String(buffer).intern();
                            int remainingCopy = limit;
                            switch (currentMode) {
                                case 0:
                                    decoded[index++] = value;
                                    if ((offset += chunkLength) < length) {
                                        chunkLength = encoded.charAt(offset);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[index++] = value;
                                    if ((offset += chunkLength) < length) {
                                        chunkLength = encoded.charAt(offset);
                                        continue outer;
                                    }
                                    encoded = "";
                                    length = ""
                                            .length();
                                    chunkLength = '\u0015';
                                    offset = -1;
                                    break;
                            }
                            key = 51;
                            offset++;
                            chunk = encoded.substring(offset, offset + chunkLength);
                            mode = 0;
                            break;
                        }
                        checkDone = 0;
                        continue;
                    }
                    int mask = currentKey;
                    char[] source = buffer;
                    int charIndex = position;
                    while (true) {
                        char[] target = source;
                        int targetIndex = charIndex;
                        int xorKey = mask;
                        char ch = source[charIndex];
                        int salt;
                        switch (position % 7) {
                            case 0:
                                salt = 79;
                                break;
                            case 1:
                                salt = 29;
                                break;
                            case 2:
                                salt = 20;
                                break;
                            case 3:
                                salt = 127;
                                break;
                            case 4:
                                salt = 117;
                                break;
                            case 5:
                                salt = 107;
                                break;
                            default:
                                salt = 52;
                                break;
                        }
                        target[targetIndex] = (char) (ch ^ (xorKey ^ salt));
                        position++;
                        if (currentKey != 0) {
                            checkDone = 1;
                            break;
                        }
                        mask = currentKey;
                        source = buffer;
                        charIndex = currentKey;
                    }
                }
            }
        }
    }

    public VirtualLocalFileDescriptor(String path, AccessPermissions accessPermissions, boolean secured, boolean denied, boolean indexable, String realPath, boolean createIfNotExists,
                                      PgpEncryption pgpEncryption, DataLossPrevention dataLossPrevention) {
        super(path, accessPermissions, secured, denied, indexable);
        Assert.notNull(realPath);
        this.realPath = realPath;
        this.createIfNotExists = createIfNotExists;
        Assert.notNull(pgpEncryption);
        this.pgpEncryption = pgpEncryption;
        Assert.notNull(dataLossPrevention);
        this.dataLossPrevention = dataLossPrevention;
    }

    public VirtualLocalFileDescriptor(String path, AccessPermissions accessPermissions, boolean secured, boolean denied, boolean indexable, String realPath, boolean createIfNotExists) {
        this(path, accessPermissions, secured, denied, indexable, realPath, createIfNotExists,
                new PgpEncryption(new PgpFileKeyProvider(), false), new DataLossPrevention(Collections.emptyList(), null, false));
    }

    public VirtualLocalFileDescriptor(String path, AccessPermissions accessPermissions, String realPath, boolean createIfNotExists, PgpEncryption pgpEncryption) {
        this(path, accessPermissions, false, false, true, realPath, createIfNotExists, pgpEncryption, new DataLossPrevention(Collections.emptyList(), null, false));
    }

    public VirtualLocalFileDescriptor(String path, AccessPermissions accessPermissions, String realPath, boolean createIfNotExists) {
        this(path, accessPermissions, false, false, true, realPath, createIfNotExists, new PgpEncryption(new PgpFileKeyProvider(), false), new DataLossPrevention(Collections.emptyList(), null, false));
    }

    public VirtualLocalFileDescriptor() {
        createIfNotExists = true;
        pgpEncryption = new PgpEncryption(new PgpFileKeyProvider(), false);
        dataLossPrevention = new DataLossPrevention(Collections.emptyList(), null, false);
    }

    public VirtualLocalFileDescriptor(VirtualLocalFileDescriptor descriptor) {
        this(descriptor.getPath(), descriptor.getAccessPermissions(), descriptor.isSecured(), descriptor.isDenied(), descriptor.isIndexable(), descriptor.realPath, descriptor.createIfNotExists, descriptor.pgpEncryption, descriptor.dataLossPrevention);
    }

    @Override
    public void accept(VirtualFileVisitor visitor) throws Exception {
        visitor.visit(this);
    }

    @Override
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

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VirtualLocalFileDescriptor that = (VirtualLocalFileDescriptor) o;

        if (!path.equals(that.path)) return false;
        if (!realPath.equals(that.realPath)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = path.hashCode();
        result = 31 * result + realPath.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return strings[3] +
                realPath + '\'' +
                strings[1] + createIfNotExists +
                strings[0] + pgpEncryption +
                strings[2] + dataLossPrevention +
                '}';
    }
}
