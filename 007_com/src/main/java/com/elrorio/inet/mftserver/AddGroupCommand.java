package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.AbstractCommand;
import com.elrorio.inet.mft.PgpFileKeyProvider;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.AccessPermissionsParser;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.PgpEncryption;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.ClassMarker;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.TimeUtil;
import com.elrorio.util.cli.AbstractOption;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;
import com.elrorio.util.log.LogTools;

/**
 * An AddGroupCommand is equivalent to using administration tools for
 * adding a specific group to the domain provided.<br><br>
 *
 * The user has to provide the configuration location of the MFT Server or another MFT component,
 * a group name and a domain.<br><br>
 */
@ClassMarker
public class AddGroupCommand extends AbstractCommand {

    private static final String[] messages;

    static {
        String[] strings = new String[31];
        int count = 0;
        String constant = "";
        int length = constant.length();
        char chunkLength = '\u000f';
        int offset = -1;
        int key = 44;
        boolean secondPart = false;

        // strings are stored as length-prefixed chunks, each xor-masked with the part's key and a 7-value cycle
        while (true) {
            char[] c = constant.substring(++offset, offset + chunkLength).toCharArray();
            for (int a = 0; a < c.length; a++) {
                int mask;
                switch (a % 7) {
                    case 0:
                        mask = 16;
                        break;
                    case 1:
                        mask = 66;
                        break;
                    case 2:
                        mask = 44;
                        break;
                    case 3:
                        mask = 15;
                        break;
                    case 4:
                        mask = 75;
                        break;
                    case 5:
                        mask = 68;
                        break;
                    default:
                        mask = 47;
                        break;
                }
                c[a] ^= key ^ mask;
            }

            strings[count++] = (new String(c)).intern();

            if ((offset += chunkLength) < length) {
                chunkLength = constant.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            constant = "";
            length = constant.length();
            chunkLength = '\u0010';
            offset = -1;
            key = 127;
        }

        messages = strings;
    }

    private static final PairOption DOMAIN_OPT = new PairOption(messages[9],
            messages[25],
            false, Integer.MAX_VALUE);
    private static final PairOption GROUP_OPT = new PairOption(messages[18],messages[8],
            false, Integer.MAX_VALUE);
    private static final PairOption VIRTUAL_PATH_OPT = new PairOption(messages[17],messages[26],
            false, Integer.MAX_VALUE);
    private static final PairOption PATH_OPT = new PairOption(messages[15],messages[12],
            false, Integer.MAX_VALUE);
    private static final PairOption ACCESS_OPT = new PairOption(messages[2],messages[28],
            false, Integer.MAX_VALUE);
    private static final SingleOption FORCE_OPT = new SingleOption(messages[3],false, Integer.MAX_VALUE);
    private static final SingleOption HELP_OPT = new SingleOption(messages[4],false, Integer.MAX_VALUE);

    private static final CommandLine CMD = new CommandLine
            (
                    CollectionUtil.asArray(
                    	new AbstractOption[]
                    	{
                    		DOMAIN_OPT,
                    		GROUP_OPT,
                    		VIRTUAL_PATH_OPT,
                    		PATH_OPT,
                    		ACCESS_OPT,
                    		FORCE_OPT,
                    		HELP_OPT,
                    	}
                    )
            );

    /**
     * Adds a specific group with the details provided
     * @param args is the command line arguments
     */
    public static void main(String[] args) throws Exception {
        LogTools.suppressLogging();

        try {
            CMD.setArguments(args);

            if (CMD.isSet(HELP_OPT)) {
                printUsage();
                System.exit(1);
            }

            createCommand().execute();
        } catch (Exception ex) {
            System.out.println(messages[24]);
            ex.printStackTrace(System.out);
        }
    }

    private static void printUsage() {
        System.out.println(messages[6]);
        System.out.println();
        System.out.println(messages[21]);
        System.out.println();
        System.out.println(messages[13]);
        System.out.println(messages[29]);
        System.out.println(messages[10]);
        System.out.println(messages[7]);
        System.out.println(messages[1]);
        System.out.println(messages[20]);
        System.out.println(messages[23]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = AddGroupCommand.getStringValue(CMD, DOMAIN_OPT, messages[19]);
        String group = getStringValue(CMD, GROUP_OPT, messages[14]);
        String virtualPath = getStringValue(CMD, VIRTUAL_PATH_OPT, messages[22]);
        String directory = getStringValue(CMD, PATH_OPT, messages[11]);
        AccessPermissions accessPermissions = getAccessPermissions();
        boolean replaceExisting;
        try {
            replaceExisting = !CMD.isSet(FORCE_OPT);
        } catch (Exception e) {
            throw asException(e);
        }
        return new AddGroupCommand(getConfigurationFile(), domain, group, virtualPath, directory, accessPermissions, replaceExisting);
    }

    private static AccessPermissions getAccessPermissions() throws Exception {
    	try
    	{
    		if (!CMD.isSet(ACCESS_OPT)) {
                return new AccessPermissions();
            }
    	}
    	catch(Exception e)
    	{
    		throw asException(e);
    	}

        try {
            return AccessPermissionsParser.parse(CMD.getOptionValue(ACCESS_OPT));
        } catch (Exception ex) {
            throw new Exception(messages[30]);
        }
    }

    private static Exception asException(Exception e)
    {
    	return e;
	}

	private final String domain;
    private final String group;
    private final String virtualPath;
    private final String directory;
    private final AccessPermissions accessPermissions;
    private final boolean replaceExisting;

    /**
     * Constructs a new AddGroupCommand instance.
     *
     * @param configurationFile the MFT Server configuration file
     */
    public AddGroupCommand(String configurationFile,
                             String domain,
                             String group,
                             String virtualPath,
                             String directory,
                             AccessPermissions accessPermissions,
                             boolean replaceExisting) {
        super(configurationFile);

        this.domain = domain;
        this.group = group;
        this.directory = directory;
        this.virtualPath = virtualPath;
        this.accessPermissions = accessPermissions;
        this.replaceExisting = replaceExisting;
    }

    /**
     * Executes the command: adds the group unless it already exists and may not be replaced.
     */
    @Override
    protected void process() throws Exception {
    	try
    	{
    		if (groupExists() && !replaceExisting) {
        		System.out.println(messages[27]);
                return;
    		}
    	}
    	catch(Exception e)
    	{
    		throw asException(e);
    	}

        System.out.println(messages[0]);
        VirtualLocalFileDescriptor descriptor = new VirtualLocalFileDescriptor(virtualPath, accessPermissions, directory, true,
                                  new PgpEncryption(new PgpFileKeyProvider(), false));
        Group group = new Group(this.group, new VirtualFileDescriptor[] { descriptor }, new String[0], TimeUtil.now(), 0);
        client.addGroup(domain, group);

        System.out.println(messages[16] + this.group + messages[5]);
    }

    private boolean groupExists() throws Exception {
        try {
            getGroup(domain, group);
            return true;
        } catch (NoSuchGroupException ex) {
            return false;
        }
    }
}
