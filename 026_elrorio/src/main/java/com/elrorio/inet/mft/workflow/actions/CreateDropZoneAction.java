package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.filetransfer.AccountLookupRequest;
import com.elrorio.inet.filetransfer.DropZoneDescriptor;
import com.elrorio.inet.filetransfer.DropZoneListRequest;
import com.elrorio.inet.filetransfer.DropZoneLookupRequest;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFiles;
import com.elrorio.util.Parameters;
import com.elrorio.util.RequestException;
import com.elrorio.util.Timing;
import com.elrorio.util.reflection.FieldType;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;

import java.util.Iterator;
import java.util.regex.Pattern;

public class CreateDropZoneAction extends AbstractAction {

    protected static final String DESCRIPTION;
    protected static final PropertyDescriptor[] DESCRIPTORS;

    private static final Pattern NAME_PATTERN;

    protected String name;
    protected String path;
    protected String user;
    protected String owner;
    protected String urlBranding;
    protected boolean createDirectoryIfNotFound;
    protected boolean overwriteIfFileExists;

    private static final String[] stringTable;

    static {
        // Strings are stored encoded and decoded when the class loads
        String[] table = new String[20];
        int count = decodeBlock(table, 0, "", 23, 24);
        decodeBlock(table, count, "", ')', 99);
        stringTable = table;

        DESCRIPTION = stringTable[8];
        DESCRIPTORS = new PropertyDescriptor[] {
                new PropertyDescriptor(stringTable[10], new StringField("", stringTable[18]), true, false),
                new PropertyDescriptor(stringTable[9], new StringField(), true, false),
                new PropertyDescriptor(stringTable[19], new StringField(), true, false),
                new PropertyDescriptor(stringTable[3], new OwnerField(), false, false),
                new PropertyDescriptor(stringTable[12], new UrlBrandingField(), false, false),
                new PropertyDescriptor(stringTable[17], new BooleanField(true), false, false),
                new PropertyDescriptor(stringTable[1], new BooleanField(true), false, false),
                ACTION_PRIORITY_DESCRIPTOR,
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR
        };
        NAME_PATTERN = Pattern.compile(stringTable[15]);
    }

    public CreateDropZoneAction() {
        super(stringTable[14]);
    }

    public String getDescription() {
        return stringTable[7];
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public void setName(String name) {
        Parameters.assertStringValid(name);
        this.name = name;
    }

    public void setPath(String path) {
        Parameters.assertStringValid(path);
        this.path = path;
    }

    public void setUser(String user) {
        Parameters.assertStringValid(user);
        this.user = user;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setUrlBranding(String urlBranding) {
        this.urlBranding = urlBranding;
    }

    public void setCreateDirectoryIfNotFound(boolean createDirectoryIfNotFound) {
        this.createDirectoryIfNotFound = createDirectoryIfNotFound;
    }

    public void setOverwriteIfFileExists(boolean overwriteIfFileExists) {
        this.overwriteIfFileExists = overwriteIfFileExists;
    }

    protected void execute() throws Exception {
        init();
        createDropZone();
        setResultMessage();
    }

    protected void init() throws Exception {
        assertValidName();
        assertNotExists();
        assertValidAccount();
        assertValidPath();
        assertQuotaNotExceeded();
    }

    protected void createDropZone() throws Exception {
        DropZoneDescriptor dropZoneDescriptor = new DropZoneDescriptor(name, user, path, createDirectoryIfNotFound,
                overwriteIfFileExists, urlBranding, owner, new String[0], Timing.now(), 0);
        domain.addDropZone(dropZoneDescriptor);
    }

    protected void setResultMessage() {
        resultMessage = String.format(stringTable[11], name);
    }

    private void assertValidName() throws Exception {
        if (!NAME_PATTERN.matcher(name).matches()) {
            throw new Exception(stringTable[2]);
        }
    }

    private void assertNotExists() throws Exception {
        try {
            domain.getRequestBus().post(new DropZoneLookupRequest(name));
            throw new Exception(String.format(stringTable[5], name));
        } catch (RequestException ignore) {
        }
    }

    private void assertValidAccount() throws Exception {
        Account account = domain.getRequestBus().post(new AccountLookupRequest(user)).account;

        if (account == null) {
            throw new Exception(String.format(stringTable[0], user));
        }
    }

    private void assertValidPath() throws Exception {
        if (path == null || path.trim().isEmpty() || !path.startsWith(VirtualFiles.rootPath())
                || VirtualFiles.resolve(VirtualFiles.fileSystem(), path) == null) {
            throw new Exception(String.format(stringTable[16], path));
        }
    }

    private void assertQuotaNotExceeded() throws Exception {
        boolean active = PartnerField.isActive();
        if (owner != null && !owner.isEmpty()) {
            Account account = domain.getRequestBus().post(new AccountLookupRequest(owner)).account;
            if (account == null) {
                throw new Exception(String.format(stringTable[6], owner));
            }
            if (account.getAdministration() == null) {
                throw new Exception(String.format(stringTable[13], owner));
            }

            Integer max = account.getAdministration().getMaxDropZones();
            if (max != null && max != 0) {
                int count = 0;
                for (Iterator i = domain.getRequestBus().post(new DropZoneListRequest()).dropZones.iterator(); i.hasNext();) {
                    DropZoneDescriptor descriptor = (DropZoneDescriptor) i.next();
                    if (owner.equals(descriptor.getOwner())) {
                        count++;
                    }

                    if (active) {
                        continue;
                    }
                    break;
                }

                if (count >= max) {
                    throw new Exception(String.format(stringTable[4], owner));
                }
            }
        }
    }

    private static int decodeBlock(String[] table, int count, String packed, int firstLength, int key) {
        int length = firstLength;
        int index = -1;
        while (true) {
            index++;
            table[count++] = decode(packed.substring(index, index + length), key);
            index += length;
            if (index >= packed.length()) {
                return count;
            }
            length = packed.charAt(index);
        }
    }

    private static String decode(String value, int key) {
        char[] chars = value.toCharArray();
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 17;
            case 1:
                return 110;
            case 2:
                return 66;
            case 3:
                return 66;
            case 4:
                return 125;
            case 5:
                return 4;
            default:
                return 95;
        }
    }

    public static class OwnerField extends FieldType {}

    public static class UrlBrandingField extends FieldType {}
}
