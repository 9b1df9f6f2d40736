package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.DropZoneDescriptor;
import com.elrorio.inet.mft.AccountLookupRequest;
import com.elrorio.inet.mft.DropZoneLookupRequest;
import com.elrorio.inet.mft.ListDropZonesRequest;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;
import com.elrorio.util.SystemClock;
import com.elrorio.util.reflection.FieldType;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;

import java.util.Iterator;
import java.util.regex.Pattern;

public class CreateDropZoneAction
        extends AbstractAction {

    public static class UrlBrandingField
            extends FieldType {
        // purely semantic
    }

    public static class OwnerField
            extends FieldType {
        // purely semantic
    }

    protected static final String DESCRIPTION;

    protected static final PropertyDescriptor[] DESCRIPTORS;

    private static final Pattern NAME_PATTERN;

    private static final String[] STRINGS;

    static {
        // string table: length-prefixed segments, each masked with a key and a seven-step cycle
        String[] decoded = new String[20];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int segmentLength = 11;
        int position = -1;
        int key = 123;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 69;
                        break;
                    case 1:
                        mask = 127;
                        break;
                    case 2:
                        mask = 47;
                        break;
                    case 3:
                        mask = 52;
                        break;
                    case 4:
                        mask = 61;
                        break;
                    case 5:
                        mask = 48;
                        break;
                    default:
                        mask = 126;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            segmentLength = 5;
            position = -1;
            key = 116;
            lastPart = true;
        }
        STRINGS = decoded;

        DESCRIPTION = STRINGS[16];

        DESCRIPTORS = new PropertyDescriptor[]{
                new PropertyDescriptor(STRINGS[14], new StringField("", STRINGS[17]), true, false),
                new PropertyDescriptor(STRINGS[13], new StringField(), true, false),
                new PropertyDescriptor(STRINGS[9], new StringField(), true, false),
                new PropertyDescriptor(STRINGS[18], new OwnerField(), false, false),
                new PropertyDescriptor(STRINGS[0], new UrlBrandingField(), false, false),
                new PropertyDescriptor(STRINGS[2], new BooleanField(true), false, false),
                new PropertyDescriptor(STRINGS[6], new BooleanField(true), false, false),
                ACTION_PRIORITY_DESCRIPTOR,
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR
        };

        NAME_PATTERN = Pattern.compile(STRINGS[3]);
    }

    protected String name;
    protected String path;
    protected String user;
    protected String owner;
    protected String urlBranding;
    protected boolean createDirectoryIfNotFound;
    protected boolean overwriteIfFileExists;

    public CreateDropZoneAction() {
        super(STRINGS[19]);
    }

    @Override
    public String getDescription() {
        return STRINGS[8];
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
        DropZoneDescriptor dropZone = new DropZoneDescriptor(
                name,
                user,
                path,
                createDirectoryIfNotFound,
                overwriteIfFileExists,
                urlBranding,
                owner,
                new String[0],
                SystemClock.now(),
                0
        );
        domain.addDropZone(dropZone);
    }

    protected void setResultMessage() {
        resultMessage = String.format(STRINGS[10], name);
    }

    private void assertValidName()
            throws Exception {
        if (!NAME_PATTERN.matcher(name).matches()) {
            throw new Exception(STRINGS[5]);
        }
    }

    private void assertNotExists()
            throws Exception {
        try {
            domain.getRequestBus().post(new DropZoneLookupRequest(name));
            throw new Exception(String.format(STRINGS[12], name));
        } catch (EventException exception) {
            // not found, so the name is free
        }
    }

    private void assertValidAccount()
            throws Exception {
        Account account = domain.getRequestBus().post(
                new AccountLookupRequest(user)
        ).account;

        if (account == null) {
            throw new Exception(String.format(STRINGS[1], user));
        }
    }

    private void assertValidPath()
            throws Exception {
        if (this.path == null || this.path.trim().isEmpty()) {
            throw new Exception(String.format(STRINGS[4], this.path));
        }

        String homeDirectory = PathUtils.homeDirectory();
        if (!this.path.startsWith(homeDirectory)) {
            throw new Exception(String.format(STRINGS[4], this.path));
        }

        if (PathUtils.resolveVirtualRoot(PathUtils.defaultRoot(), this.path) == null) {
            throw new Exception(String.format(STRINGS[4], this.path));
        }
    }

    private void assertQuotaNotExceeded()
            throws Exception {
        String partnerCode = PartnerField.getPartnerCode();
        if (owner == null || owner.isEmpty()) {
            return;
        }

        Account ownerAccount = domain.getRequestBus().post(
                new AccountLookupRequest(owner)
        ).account;
        if (ownerAccount == null) {
            throw new Exception(String.format(STRINGS[7], owner));
        }

        if (ownerAccount.getAdministration() == null) {
            throw new Exception(String.format(STRINGS[11], owner));
        }

        Integer maxDropZones = ownerAccount.getAdministration().getMaxDropZones();
        if (maxDropZones == null || maxDropZones == 0) {
            return;
        }

        int dropZones = 0;
        Iterator iterator = domain.getRequestBus().post(new ListDropZonesRequest()).dropZones.iterator();
        while (iterator.hasNext()) {
            DropZoneDescriptor eachDropZone = (DropZoneDescriptor) iterator.next();
            boolean matchingOwner = owner.equals(eachDropZone.getOwner());
            if (matchingOwner) {
                dropZones++;
            }
            if (partnerCode != null) {
                break;
            }
        }

        if (dropZones >= maxDropZones) {
            throw new Exception(String.format(STRINGS[15], owner));
        }
    }
}
