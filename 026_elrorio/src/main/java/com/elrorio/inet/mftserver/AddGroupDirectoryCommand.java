package com.elrorio.inet.mftserver;

import com.elrorio.inet.filetransfer.AbstractCommand;
import com.elrorio.inet.filetransfer.PgpFileKeyProvider;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.AccessPermissionsParser;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.PgpEncryption;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.CollectionUtils2;
import com.elrorio.util.ComponentAnnotation;
import com.elrorio.util.cli.AbstractOption;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;
import com.elrorio.util.log.LogTools;

import java.util.Iterator;
import java.util.List;

/**
 * This class is a command that can be passed to
 * the console-version of the MFT Server to add a
 * group directory.
 */
@ComponentAnnotation
public class AddGroupDirectoryCommand extends AbstractCommand {

    private static final String[] STRINGS;

    static
    {
        String[] strings = new String[31];
        int count = 0;

        // Each encoded block is a sequence of length-prefixed chunks; the length
        // of the first chunk of a block is given separately.
        String[] blocks = { "", "" };
        int[] firstChunkLengths = { ' ', '&' };
        int[] keys = { 77, 50 };

        for (int block = 0; block < blocks.length; block++)
        {
            String data = blocks[block];
            int chunkLength = firstChunkLengths[block];
            int position = 0;

            while (true)
            {
                strings[count++] = decode(data.substring(position, position + chunkLength), keys[block]);
                position += chunkLength;

                if (position >= data.length())
                {
                    break;
                }

                chunkLength = data.charAt(position++);
            }
        }

        STRINGS = strings;
    }

    private static final PairOption DOMAIN_OPT = new PairOption(STRINGS[24], STRINGS[12], false, Integer.MAX_VALUE);
    private static final PairOption GROUP_OPT = new PairOption(STRINGS[21], STRINGS[8], false, Integer.MAX_VALUE);
    private static final PairOption VIRTUAL_PATH_OPT = new PairOption(STRINGS[4], STRINGS[22], false, Integer.MAX_VALUE);
    private static final PairOption REALPATH_OPT = new PairOption(STRINGS[9], STRINGS[23], false, Integer.MAX_VALUE);
    private static final PairOption ACCESS_OPT = new PairOption(STRINGS[6], STRINGS[5], false, Integer.MAX_VALUE);
    private static final SingleOption HELP_OPT = new SingleOption(STRINGS[19], false, Integer.MAX_VALUE);
    private static final CommandLine CMD = new CommandLine(CollectionUtils2.asList(new AbstractOption[] {
        DOMAIN_OPT,
        GROUP_OPT,
        VIRTUAL_PATH_OPT,
        REALPATH_OPT,
        ACCESS_OPT,
        HELP_OPT }));


    private static String decode(String chunk, int key)
    {
        char[] chars = chunk.toCharArray();
        int index = 0;

        do
        {
            int mask;
            switch (index % 7)
            {
                case 0:
                    mask = 88;
                    break;
                case 1:
                    mask = 9;
                    break;
                case 2:
                    mask = 87;
                    break;
                case 3:
                    mask = 101;
                    break;
                case 4:
                    mask = 81;
                    break;
                case 5:
                    mask = 122;
                    break;
                default:
                    mask = 116;
                    break;
            }

            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        }
        while (index < chars.length);

        return new String(chars).intern();
    }


    public static void main(String[] arg) throws Exception
    {
        LogTools.suppressLogging();

        try
        {
            CMD.setArguments(arg);

            if (CMD.isSet(HELP_OPT))
            {
                printUsage();
                System.exit(1);
            }

            createCommand().execute();
        }
        catch (Exception ex)
        {
            System.out.println(STRINGS[15]);
            ex.printStackTrace(System.out);
        }
    }


    private static void printUsage()
    {
        System.out.println(STRINGS[0]);
        System.out.println();
        System.out.println(STRINGS[28]);
        System.out.println();
        System.out.println(STRINGS[18]);
        System.out.println(STRINGS[13]);
        System.out.println(STRINGS[1]);
        System.out.println(STRINGS[2]);
        System.out.println(STRINGS[10]);
        System.out.println(STRINGS[30]);
    }


    private static AbstractCommand createCommand() throws Exception
    {
        String domain = getStringValue(CMD, DOMAIN_OPT, STRINGS[17]);
        String group = getStringValue(CMD, GROUP_OPT, STRINGS[16]);
        String virtualPath = getStringValue(CMD, VIRTUAL_PATH_OPT, STRINGS[14]);
        String realPath = getStringValue(CMD, REALPATH_OPT, STRINGS[25]);
        AccessPermissions accessPermissions = getAccessPermissions();

        return new AddGroupDirectoryCommand(
            getConfigurationFile(),
            domain,
            group,
            virtualPath,
            realPath,
            accessPermissions);
    }


    private static AccessPermissions getAccessPermissions() throws Exception
    {
        if (!CMD.isSet(ACCESS_OPT))
        {
            return new AccessPermissions();
        }

        try
        {
            return AccessPermissionsParser.parse(CMD.getOptionValue(ACCESS_OPT));
        }
        catch (Exception ex)
        {
            throw new Exception(STRINGS[29]);
        }
    }

    private final String domain;
    private final String group;
    private final String virtualPath;
    private final String realPath;
    private final AccessPermissions accessPermissions;


    /**
     * Creates a new AddGroupDirectoryCommand
     */
    public AddGroupDirectoryCommand(
        String configurationFile,
        String domain,
        String group,
        String virtualPath,
        String realPath,
        AccessPermissions accessPermissions)
    {
        super(configurationFile);

        this.domain = domain;
        this.group = group;
        this.virtualPath = virtualPath;
        this.realPath = realPath;

        this.accessPermissions = accessPermissions;
    }


    @Override
    protected void process() throws Exception
    {
        try
        {
            System.out.println(STRINGS[26]);

            Group group = getGroup(domain, this.group);
            group.setResources(addPath(group.getResources()));
            client.updateGroup(domain, group);

            System.out.println(STRINGS[7] + realPath + STRINGS[11] + this.group + STRINGS[3]);
        }
        catch (NoSuchGroupException ex)
        {
            System.out.println(STRINGS[27] + this.group + STRINGS[20]);
        }
    }


    private VirtualFileDescriptor[] addPath(VirtualFileDescriptor[] resources)
    {
        List resourceList = CollectionUtils2.toArrayList(resources);

        for (Iterator iterator = resourceList.iterator(); iterator.hasNext();)
        {
            VirtualFileDescriptor descriptor = (VirtualFileDescriptor)iterator.next();
            if (virtualPath.equals(descriptor.getPath()))
            {
                iterator.remove();
            }
        }

        resourceList.add(new VirtualLocalFileDescriptor(
            virtualPath,
            accessPermissions,
            realPath,
            true,
            new PgpEncryption(new PgpFileKeyProvider(), false)));

        return (VirtualFileDescriptor[])resourceList.toArray(new VirtualFileDescriptor[resourceList.size()]);
    }

}
