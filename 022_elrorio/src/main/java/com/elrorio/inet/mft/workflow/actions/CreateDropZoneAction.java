package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.filetransfer.DropZoneDescriptor;
import com.elrorio.inet.filetransfer.AccountLookupRequest;
import com.elrorio.inet.filetransfer.GetDropZoneQuery;
import com.elrorio.inet.filetransfer.ListDropZonesQuery;
import com.elrorio.inet.filetransfer.CreateDropZoneCommand;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;
import com.elrorio.util.reflection.FieldType;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;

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

    private static final String[] strings;

    // decodes the string table, then builds the descriptors and the name pattern from it
    static {
        String[] decoded = new String[20];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = '4';
        int position = -1;
        int key = 15;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 15;
                        break;
                    case 1:
                        mask = 5;
                        break;
                    case 2:
                        mask = 64;
                        break;
                    case 3:
                        mask = 28;
                        break;
                    case 4:
                        mask = 83;
                        break;
                    case 5:
                        mask = 105;
                        break;
                    default:
                        mask = 86;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\u0017';
            position = -1;
            key = 119;
            lastPart = true;
        }
        strings = decoded;
        DESCRIPTION = strings[16];
        PropertyDescriptor[] descriptors = new PropertyDescriptor[10];
        descriptors[0] = new PropertyDescriptor(strings[1], new StringField("", strings[17]), true, false);
        descriptors[1] = new PropertyDescriptor(strings[2], new StringField(), true, false);
        descriptors[2] = new PropertyDescriptor(strings[4], new StringField(), true, false);
        descriptors[3] = new PropertyDescriptor(strings[14], new OwnerField(), false, false);
        descriptors[4] = new PropertyDescriptor(strings[13], new UrlBrandingField(), false, false);
        descriptors[5] = new PropertyDescriptor(strings[9], new BooleanField(true), false, false);
        descriptors[6] = new PropertyDescriptor(strings[5], new BooleanField(true), false, false);
        descriptors[7] = ACTION_PRIORITY_DESCRIPTOR;
        descriptors[8] = TRIGGER_ERROR_MESSAGE_DESCRIPTOR;
        descriptors[9] = LOG_ACTION_DESCRIPTOR;
        DESCRIPTORS = descriptors;
        NAME_PATTERN = Pattern.compile(strings[6]);
    }

    public CreateDropZoneAction() {
        super(strings[12]);
    }

    @Override
    public String getDescription() {
        return strings[3];
    }

    @Override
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

    @Override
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
        DropZoneDescriptor descriptor = new DropZoneDescriptor(name, user, path, createDirectoryIfNotFound, overwriteIfFileExists, urlBranding, owner);
        CreateDropZoneCommand command = new CreateDropZoneCommand(
                domain.getContext(),
                descriptor
        );
        domain.execute(command);
    }

    protected void setResultMessage() {
        resultMessage = String.format(strings[10], name);
    }

    private void assertValidName() throws Exception {
        try {
            if (!NAME_PATTERN.matcher(name).matches()) {
                throw new Exception(strings[7]);
            }
        } catch (Exception e) {
            throw passThrough(e);
        }
    }

    private void assertNotExists() throws Exception {
        try {
            domain.execute(new GetDropZoneQuery(name));
            throw new Exception(String.format(strings[15], name));
        } catch (EventException e) {
            // the drop zone does not exist
        }
    }

    private void assertValidAccount() throws Exception {
        AccountLookupRequest request = new AccountLookupRequest(user);
        Account account = domain.execute(request).account;
        try {
            if (account == null) {
                throw new Exception(String.format(strings[18], user));
            }
        } catch (Exception e) {
            throw passThrough(e);
        }
    }

    private void assertValidPath() throws Exception {
        try {
            if (path == null || path.trim().isEmpty() || !path.startsWith(VfsPaths.separator())) {
                throw new Exception(String.format(strings[11], path));
            }
            if (VfsPaths.resolve(VfsPaths.emptyPath(), path) == null) {
                throw new Exception(String.format(strings[11], path));
            }
        } catch (Exception e) {
            throw passThrough(e);
        }
    }

    private void assertQuotaNotExceeded() throws Exception {
        final boolean partner = PartnerField.isActive();
        try {
            if (owner == null || owner.isEmpty()) {
                return;
            }
        } catch (Exception e) {
            throw passThrough(e);
        }
        AccountLookupRequest accountLookupRequest = new AccountLookupRequest(owner);
        Account account = domain.execute(accountLookupRequest).account;
        try {
            if (account == null) {
                throw new Exception(String.format(strings[8], owner));
            }
        } catch (Exception e) {
            throw passThrough(e);
        }
        try {
            if (account.getAdministration() == null) {
                throw new Exception(String.format(strings[19], owner));
            }
        } catch (Exception e) {
            throw passThrough(e);
        }
        Integer quota = account.getAdministration().getMaxDropZones();
        try {
            if (quota == null || quota == 0) return;
        } catch (Exception e) {
            throw passThrough(e);
        }
        int count = 0;
        ListDropZonesQuery listDropZonesQuery = new ListDropZonesQuery();
        for (DropZoneDescriptor dropZone : domain.execute(listDropZonesQuery).dropZones) {
            try {
                if (owner.equals(dropZone.getOwner())) count++;
            } catch (Exception e) {
                throw passThrough(e);
            }
            if (partner) break;
        }

        try {
            if (count >= quota) {
                throw new Exception(String.format(strings[0], owner));
            }
        } catch (Exception e) {
            throw passThrough(e);
        }
    }

    private static Exception passThrough(Exception e) {
        return e;
    }

    public static class OwnerField extends FieldType {

    }

    public static class UrlBrandingField extends FieldType {

    }
}
