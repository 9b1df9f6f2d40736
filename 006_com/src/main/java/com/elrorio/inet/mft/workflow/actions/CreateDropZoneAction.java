package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.DropZoneDescriptor;
import com.elrorio.inet.mft.GetAccountRequest;
import com.elrorio.inet.mft.GetDropZoneRequest;
import com.elrorio.inet.mft.GetDropZonesRequest;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.Parameters;
import com.elrorio.util.Stopwatch;
import com.elrorio.util.UnhandledEventException;
import com.elrorio.util.reflection.FieldType;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;

import java.util.Iterator;
import java.util.regex.Pattern;

public class CreateDropZoneAction extends AbstractAction {
    //<editor-fold defaultstate="collapsed" desc="Fields">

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

    static {
        // Decodes the packed string tables; each segment is prefixed by its length.
        String[] decoded = new String[21];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '4';
        int offset = -1;
        int key = 58;
        boolean lastTable = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 79;
                        break;
                    case 1:
                        mask = 14;
                        break;
                    case 2:
                        mask = 83;
                        break;
                    case 3:
                        mask = 89;
                        break;
                    case 4:
                        mask = 11;
                        break;
                    case 5:
                        mask = 25;
                        break;
                    default:
                        mask = 76;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (chars.length > index);
            decoded[count++] = new String(chars).intern();
            if ((offset += segmentLength) < packedLength) {
                segmentLength = packed.charAt(offset);
                continue;
            }
            if (lastTable) {
                break;
            }
            lastTable = true;
            packed = "";
            packedLength = packed.length();
            segmentLength = '\u001f';
            offset = -1;
            key = 35;
        }
        strings = decoded;

        DESCRIPTION = strings[16];
        PropertyDescriptor[] descriptors = new PropertyDescriptor[10];
        descriptors[0] = new PropertyDescriptor(strings[3], new StringField("", strings[12]), true, false);
        descriptors[1] = new PropertyDescriptor(strings[10], new StringField(), true, false);
        descriptors[2] = new PropertyDescriptor(strings[4], new StringField(), true, false);
        descriptors[3] = new PropertyDescriptor(strings[13], new OwnerField(), false, false);
        descriptors[4] = new PropertyDescriptor(strings[14], new UrlBrandingField(), false, false);
        descriptors[5] = new PropertyDescriptor(strings[5], new BooleanField(true), false, false);
        descriptors[6] = new PropertyDescriptor(strings[6], new BooleanField(true), false, false);
        descriptors[7] = ACTION_PRIORITY_DESCRIPTOR;
        descriptors[8] = TRIGGER_ERROR_MESSAGE_DESCRIPTOR;
        descriptors[9] = LOG_ACTION_DESCRIPTOR;
        DESCRIPTORS = descriptors;
        NAME_PATTERN = Pattern.compile(strings[1]);
    }

    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="Constructors">

    public CreateDropZoneAction() {
        super(strings[9]);
    }
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="Action Definition">

    @Override
    public String getGroup() {
        return strings[20];
    }

    @Override
    public String getDescription() {
        return strings[2];
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="Setters">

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

    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="Action Handling">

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
        DropZoneDescriptor descriptor = new DropZoneDescriptor(
            name,
            user,
            path,
            createDirectoryIfNotFound,
            overwriteIfFileExists,
            urlBranding,
            owner,
            new String[0],
            Stopwatch.now(),
            0
        );

        domain.addDropZone(descriptor);
    }

    protected void setResultMessage() {
        resultMessage = String.format(
            strings[17],
            name
        );
    }

    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="Assertions">

    private void assertValidName() throws Exception {
        try {
            if (!NAME_PATTERN.matcher(name).matches()) {
                throw new Exception(strings[15]);
            }
        } catch (Exception error) {
            throw propagate(error);
        }
    }

    private void assertNotExists() throws Exception {
        try {
            domain.getEventBus().post(new GetDropZoneRequest(name));
            throw new Exception(String.format(
                strings[18],
                name
            ));
        } catch (UnhandledEventException ignored) {
        }
    }

    private void assertValidAccount() throws Exception {
        Account account = domain.getEventBus().post(new GetAccountRequest(user)).account;
        try {
            if (account == null) {
                throw new Exception(String.format(
                    strings[7],
                    user
                ));
            }
        } catch (Exception error) {
            throw propagate(error);
        }
    }

    private void assertValidPath() throws Exception {
        try {
            if (path == null || path.trim().isEmpty() || !path.startsWith(VfsPaths.prefix()) ||
                VfsPaths.resolve(VfsPaths.base(), path) == null) {
                throw new Exception(String.format(
                    strings[11],
                    path
                ));
            }
        } catch (Exception error) {
            throw propagate(error);
        }
    }
    private void assertQuotaNotExceeded() throws Exception {
        String flag = ActionGroupName.getFlag();
        try {
            if (owner == null || owner.isEmpty()) {
                return;
            }
        } catch (Exception error) {
            throw propagate(error);
        }

        Account account = domain.getEventBus().post(new GetAccountRequest(owner)).account;
        try {
            if (account == null) {
                throw new Exception(String.format(strings[19], owner));
            }
        } catch (Exception error) {
            throw propagate(error);
        }
        try {
            if (account.getAdministration() == null) {
                throw new Exception(String.format(
                    strings[8],
                    owner
                ));
            }
        } catch (Exception error) {
            throw propagate(error);
        }
        Integer maxDropZones = account.getAdministration().getMaxDropZones();
        try {
            if (maxDropZones == null || maxDropZones == 0) {
                return;
            }
        } catch (Exception error) {
            throw propagate(error);
        }

        int count = 0;
        Iterator iterator = domain.getEventBus().post(new GetDropZonesRequest()).dropZones.iterator();

        while (true) {
            scan:
            {
                if (iterator.hasNext()) {
                    DropZoneDescriptor descriptor = (DropZoneDescriptor) iterator.next();
                    try {
                        if (owner.equals(descriptor.getOwner())) {
                            ++count;
                        }

                        if (flag != null) {
                            break scan;
                        }

                        if (flag == null) {
                            continue;
                        }
                    } catch (Exception error) {
                        throw propagate(error);
                    }
                }
            }
            try {
                if (count >= maxDropZones) {
                    throw new Exception(String.format(
                        strings[0],
                        owner
                    ));
                }
                return;
            } catch (Exception error) {
                throw propagate(error);
            }
        }
    }

    private static Exception propagate(Exception e) {
        return e;
    }

    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="Property Models">

    public static class OwnerField extends FieldType {
    }

    public static class UrlBrandingField extends FieldType {
    }

    //</editor-fold>
}
