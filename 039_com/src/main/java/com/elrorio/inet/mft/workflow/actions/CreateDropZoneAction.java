package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.AccountLookup;
import com.elrorio.inet.mft.DropZoneCreation;
import com.elrorio.inet.mft.DropZoneDescriptor;
import com.elrorio.inet.mft.DropZoneListing;
import com.elrorio.inet.mft.DropZoneLookup;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VfsUtils;
import com.elrorio.util.OperationException;
import com.elrorio.util.Parameters;
import com.elrorio.util.reflection.FieldType;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;

import java.util.List;
import java.util.regex.Pattern;

public class CreateDropZoneAction extends AbstractAction
{
    private static final String[] strings;

    // Unpacks the two packed string tables into the string array.
    static
    {
        String[] decoded = new String[20];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 38;
        int index = -1;
        int seed = 56;
        boolean secondTable = false;
        while (true)
        {
            index++;
            decoded[count++] = decode(packed.substring(index, index + chunkLength), seed);
            index += chunkLength;
            if (index < packedLength)
            {
                chunkLength = packed.charAt(index);
                continue;
            }
            if (secondTable)
            {
                break;
            }
            secondTable = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = 20;
            index = -1;
            seed = 89;
        }
        strings = decoded;
    }

    protected static final String DESCRIPTION = strings[18];
    protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
        new PropertyDescriptor(strings[8], new StringField("", strings[15]), true, false), new PropertyDescriptor(strings[11], new StringField(),
            true, false),

        new PropertyDescriptor(strings[4], new StringField(), true, false), new PropertyDescriptor(strings[6], new OwnerField(), false, false),
        new PropertyDescriptor(strings[13], new UrlBrandingField(), false, false), new PropertyDescriptor(strings[19], new BooleanField(true), false,
            false), new PropertyDescriptor(strings[9], new BooleanField(true), false, false), ACTION_PRIORITY_DESCRIPTOR,
        TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR
    };

    private static final Pattern NAME_PATTERN = Pattern.compile(strings[16]);

    protected String name;
    protected String path;
    protected String user;
    protected String owner;
    protected String urlBranding;
    protected boolean createDirectoryIfNotFound;
    protected boolean overwriteIfFileExists;

    public CreateDropZoneAction()
    {
        super(strings[10]);
    }

    @Override
    public String getDescription()
    {
        return strings[5];
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        return DESCRIPTORS;
    }

    public void setName(String name)
    {
        Parameters.assertStringValid(name);
        this.name = name;
    }

    public void setPath(String path)
    {
        Parameters.assertStringValid(path);
        this.path = path;
    }

    public void setUser(String user)
    {
        Parameters.assertStringValid(user);
        this.user = user;
    }

    public void setOwner(String owner)
    {
        this.owner = owner;
    }

    public void setUrlBranding(String urlBranding)
    {
        this.urlBranding = urlBranding;
    }

    public void setCreateDirectoryIfNotFound(boolean createDirectoryIfNotFound)
    {
        this.createDirectoryIfNotFound = createDirectoryIfNotFound;
    }

    public void setOverwriteIfFileExists(boolean overwriteIfFileExists)
    {
        this.overwriteIfFileExists = overwriteIfFileExists;
    }

    @Override
    protected void execute() throws Exception
    {
        init();
        createDropZone();
        setResultMessage();
    }

    protected void init() throws Exception
    {
        assertValidName();
        assertNotExists();
        assertValidAccount();
        assertValidPath();
        assertQuotaNotExceeded();
    }

    protected void createDropZone() throws Exception
    {
        DropZoneDescriptor dzDescriptor = new DropZoneDescriptor(name, user, path, createDirectoryIfNotFound, overwriteIfFileExists, urlBranding,
            owner);
        domain.getDispatcher().post(new DropZoneCreation(domain.getName(), dzDescriptor));
    }

    protected void setResultMessage()
    {
        resultMessage = String.format(strings[1], name);
    }

    private void assertValidName() throws Exception
    {
        if (!NAME_PATTERN.matcher(name).matches())
        {
            throw new Exception(strings[17]);
        }
    }

    private void assertNotExists() throws Exception
    {
        try
        {
            domain.getDispatcher().post(new DropZoneLookup(name));
            throw new Exception(String.format(strings[3], name));
        }
        catch (OperationException e)
        {
            // drop zone not found is fine
        }
    }

    private void assertValidAccount() throws Exception
    {
        AccountLookup getAccount = new AccountLookup(user);
        Account account = domain.getDispatcher().post(getAccount).account;

        if (account == null)
        {
            throw new Exception(String.format(strings[7], user));
        }
    }

    private void assertValidPath() throws Exception
    {
        if (path == null || path.trim().isEmpty() || !path.startsWith(VfsUtils.getSeparatorString())
            || VfsUtils.resolve(VfsUtils.getRoot(), path) == null)
        {
            throw new Exception(String.format(strings[0], path));
        }
    }

    private void assertQuotaNotExceeded() throws Exception
    {
        if (owner == null || owner.isEmpty())
        {
            return;
        }


        AccountLookup getAccount = new AccountLookup(owner);
        Account account = domain.getDispatcher().post(getAccount).account;
        if (account == null)
        {
            throw new Exception(String.format(strings[2], owner));
        }

        if (account.getAdministration() == null)
        {
            throw new Exception(String.format(strings[12], owner));
        }

        Integer maxDropZones = account.getAdministration().getMaxDropZones();
        if (maxDropZones == null || maxDropZones == 0)
        {
            return;
        }

        DropZoneListing getAllDropZones = new DropZoneListing();
        List<DropZoneDescriptor> dropZones = domain.getDispatcher().post(getAllDropZones).dropZones;
        int count = 0;
        for (DropZoneDescriptor dz : dropZones)
        {
            if (owner.equals(dz.getOwner()))
            {
                count++;
            }
        }

        if (count >= maxDropZones)
        {
            throw new Exception(String.format(strings[14], owner));
        }
    }

    private static String decode(String chunk, int seed)
    {
        int[] key = {46, 87, 127, 4, 8, 79, 10};
        char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            chars[i] = (char) (chars[i] ^ (seed ^ key[i % 7]));
        }
        return new String(chars).intern();
    }

    public static class OwnerField extends FieldType
    {
    }

    public static class UrlBrandingField extends FieldType
    {
    }
}
