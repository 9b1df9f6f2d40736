package com.elrorio.inet.mftserver;

import com.elrorio.inet.filetransfer.AbstractCommand;
import com.elrorio.inet.filetransfer.PgpFileKeyProvider;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.AccessPermissionsCodec;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.PgpEncryption;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.AbstractOption;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;
import com.elrorio.util.log.LogTools;

import java.io.PrintStream;
import java.util.Iterator;
import java.util.List;

@ApplicationMarker
public class AddGroupDirectoryCommand extends AbstractCommand {

	private static final int[] XOR_KEYS = {60, 62, 95, 58, 52, 66, 27};

	private static final String[] MESSAGES = decodeMessages();

	private static final PairOption DOMAIN_OPT = new PairOption(message(1), message(2), false, Integer.MAX_VALUE);
	private static final PairOption GROUP_OPT = new PairOption(message(30), message(14), false, Integer.MAX_VALUE);
	private static final PairOption VIRTUAL_PATH_OPT = new PairOption(message(19), message(5), false, Integer.MAX_VALUE);
	private static final PairOption REALPATH_OPT = new PairOption(message(8), message(12), false, Integer.MAX_VALUE);
	private static final PairOption ACCESS_OPT = new PairOption(message(7), message(11), false, Integer.MAX_VALUE);
	private static final SingleOption HELP_OPT = new SingleOption(message(27), false, Integer.MAX_VALUE);

	private static final CommandLine CMD =
		new CommandLine(CollectionUtil.arrayOf(
                new AbstractOption[]{DOMAIN_OPT, GROUP_OPT, VIRTUAL_PATH_OPT, REALPATH_OPT, ACCESS_OPT, HELP_OPT}));

	private final String domain;
	private final String group;
	private final String virtualPath;
	private final String realPath;
	private final AccessPermissions accessPermissions;

	private static String[] decodeMessages() {
		String[] messages = new String[31];
		int count = decodeTable(messages, 0, "", '\u0016', 44);
		decodeTable(messages, count, "", ' ', 111);
		return messages;
	}

	/**
	 * Decodes one encoded table into messages starting at count. The first entry's length is given,
	 * every following entry is prefixed by a length character. Returns the new message count.
	 */
	private static int decodeTable(String[] messages, int count, String table, int firstLength, int key) {
		int length = firstLength;
		int position = 0;
		while (true) {
			char[] chars = table.substring(position, position + length).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				chars[j] = (char) (chars[j] ^ (key ^ XOR_KEYS[j % 7]));
			}
			messages[count++] = new String(chars).intern();
			position += length;
			if (position >= table.length()) {
				return count;
			}
			length = table.charAt(position);
			position++;
		}
	}

	private static String message(int index) {
		return MESSAGES[index];
	}

	public static void main(String[] args) throws Exception {
		LogTools.suppressLogging();
		try {
			CMD.setArguments(args);
			if (CMD.isSet(HELP_OPT)) {
				printUsage();
				System.exit(1);
			}
			AbstractCommand command = createCommand();
			command.execute();
		} catch (Exception e) {
			System.out.println(message(6));
			e.printStackTrace(System.out);
		}
	}

	private static void printUsage() {
		System.out.println(message(29));
		System.out.println();
		System.out.println(message(15));
		System.out.println();
		System.out.println(message(21));
		System.out.println(message(3));
		System.out.println(message(9));
		System.out.println(message(4));
		System.out.println(message(25));
		System.out.println(message(22));
	}

	private static AbstractCommand createCommand() throws Exception {
		String domain = getStringValue(CMD, DOMAIN_OPT, message(28));
		String group = getStringValue(CMD, GROUP_OPT, message(16));
		String virtualPath = getStringValue(CMD, VIRTUAL_PATH_OPT, message(24));
		String realPath = getStringValue(CMD, REALPATH_OPT, message(17));
		AccessPermissions accessPermissions = getAccessPermissions();
        return new AddGroupDirectoryCommand(getConfigurationFile(), domain, group, virtualPath, realPath, accessPermissions);
	}

	private static AccessPermissions getAccessPermissions() throws Exception {
        if (!CMD.isSet(ACCESS_OPT)) {
            return new AccessPermissions();
        } else {
            try {
                return AccessPermissionsCodec.parsePermissions(CMD.getOptionValue(ACCESS_OPT));
            } catch (Exception e) {
                throw new Exception(message(20));
            }
        }
    }

	public AddGroupDirectoryCommand(
		String configName, String domain, String group, String virtualPath, String realPath
    , AccessPermissions accessPermissions) {
		super(configName);

		this.domain = domain;
		this.group = group;
		this.virtualPath = virtualPath;
		this.realPath = realPath;
		this.accessPermissions = accessPermissions;
	}

	@Override
	protected void process() throws Exception {
		System.out.println(message(23));
		try {
			Group g = getGroup(domain, group);
			VirtualFileDescriptor[] groupResources = addPath(g.getResources());
			g.setResources(groupResources);
			client.updateGroup(domain, g);
			System.out.println(message(10) + realPath + message(0) + group + message(18));
		} catch (NoSuchGroupException e) {
			System.out.println(message(13) + group + message(26));
		}
	}

	private VirtualFileDescriptor[] addPath(VirtualFileDescriptor[] files) {
        List<VirtualFileDescriptor> fileList = CollectionUtil.linkedListOf(files);
		Parameters[] parameters = ServerComponents.getParameters();

		for (Iterator<VirtualFileDescriptor> i = fileList.iterator(); i.hasNext();) {
			VirtualFileDescriptor file = i.next();
			boolean samePath = virtualPath.equals(file.getPath());
			if (parameters != null) {
				return (VirtualFileDescriptor[]) fileList.toArray(new VirtualFileDescriptor[fileList.size()]);
			}
			if (samePath) {
				i.remove();
			}
		}

		fileList.add(new VirtualLocalFileDescriptor(virtualPath, accessPermissions, realPath, true,
            new PgpEncryption(new PgpFileKeyProvider(), false)));

        return (VirtualFileDescriptor[]) fileList.toArray(new VirtualFileDescriptor[fileList.size()]);
	}
}
