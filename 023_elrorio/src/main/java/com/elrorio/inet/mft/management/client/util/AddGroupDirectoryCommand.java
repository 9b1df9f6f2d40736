package com.elrorio.inet.mft.management.client.util;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class AddGroupDirectoryCommand extends AbstractCommand {

	private static final PairOption DOMAIN_OPT             = new PairOption(decodeString(xorChars("")), decodeString(xorChars("")), false, Integer.MAX_VALUE);
	private static final PairOption GROUP_OPT              = new PairOption(decodeString(xorChars("")), decodeString(xorChars("")), false, Integer.MAX_VALUE);
	private static final PairOption REALPATH_OPT           = new PairOption(decodeString(xorChars("")), decodeString(xorChars("")), false, Integer.MAX_VALUE);
	private static final PairOption VIRTUAL_PATH_OPT       = new PairOption(decodeString(xorChars("")), decodeString(xorChars("")), false, Integer.MAX_VALUE);
	private static final SingleOption HELP_OPT             = new SingleOption(decodeString(xorChars("")), false, Integer.MAX_VALUE);

	private static final CommandLine CMD = new CommandLine(new Option[] {
		DOMAIN_OPT, GROUP_OPT, HELP_OPT, VIRTUAL_PATH_OPT, REALPATH_OPT
	});

	private final String domain;
	private final String group;
	private final String virtualPath;
	private final String realPath;

    public static void main(String[] args) {
        try {
        	CMD.setArguments(args);
            if (CMD.isSet(HELP_OPT)) {
                printUsage();
                System.exit(1);
            }
            AddGroupDirectoryCommand addGroupPath = (AddGroupDirectoryCommand)
            	createCommand();
            addGroupPath.execute();
        } catch (Exception e) {
            System.out.println(strings[0] + e.getMessage());
        }
    }

    private static void printUsage() {
        System.out.println(strings[13]);
        System.out.println();
        System.out.println(strings[11]);
        System.out.println();
        System.out.println(strings[8]);
        System.out.println(strings[12]);
        System.out.println(strings[9]);
        System.out.println(strings[7]);
        System.out.println(strings[10]);
    }
    
    private static AbstractCommand createCommand() throws Exception {
    	String domain = getStringValue(CMD, DOMAIN_OPT, strings[17]);
        String group = getStringValue(CMD, GROUP_OPT, strings[16]);
        String virtualPath = getStringValue(CMD, VIRTUAL_PATH_OPT, strings[15]);
        String realPath = getStringValue(CMD, REALPATH_OPT, strings[14]);
        AbstractCommand command = new AddGroupDirectoryCommand(
        	getConfigFile(), domain, group, virtualPath, realPath
        );
        return command;
    }
    
    public AddGroupDirectoryCommand(String configFile, String domain, String group, 
    	String virtualPath, String realPath) throws ManagerException {
        super(configFile);
        this.domain = domain;
        this.group = group;
        this.virtualPath = virtualPath;
        this.realPath = realPath;
    }

    @Override
    protected void process() throws Exception {
    	try {
        	System.out.println(strings[6]);
            Group group = getGroup(domain, this.group);
            VirtualFileDescriptor[] descriptors = 
            	addPath(group.getResources());
            group.setResources(descriptors);
            manager.addGroup(domain, group);
            System.out.println(strings[5] + realPath + strings[2] + this.group + strings[3]);
		} 
    	catch (NoSuchGroupException e) {
			System.out.println(strings[1] + this.group + strings[4]);
		}
    }
    
    private VirtualFileDescriptor[] addPath(VirtualFileDescriptor[] resources) {
    	List<VirtualFileDescriptor> descriptors = 
    		new ArrayList<VirtualFileDescriptor>(Arrays.asList(resources));
        Iterator<VirtualFileDescriptor> iterator = descriptors.iterator();
        while (iterator.hasNext()) {
        	VirtualFileDescriptor resource = (VirtualFileDescriptor)iterator.next();
            if (virtualPath.equals(resource.getPath())) {
                iterator.remove();
            }
        }
        descriptors.add(
        	new VirtualLocalFileDescriptor(virtualPath, new AccessPermissions(), realPath, true)
        );
    	VirtualFileDescriptor[] array = new VirtualFileDescriptor[descriptors.size()];
    	return (VirtualFileDescriptor[])descriptors.toArray(array);
    }
    
    private static final String[] strings = {
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars(""))
    };

    private static char [] xorChars(String s){
      char [] chars = s.toCharArray();
      if (chars.length < 2) { 
        chars[0] ^= 12;
      };
      return chars;
    }
    
    private static String decodeString(char [] a) { 
      int len = a.length;
      for (int i=0; i < len; i++) {
        switch (i%5) {
          case 0 : a[i] ^= 76; break;
          case 1 : a[i] ^= 51; break;
          case 2 : a[i] ^= 125; break;
          case 3 : a[i] ^= 27; break;
          default : a[i] ^= 12;
        }
      };
      return (new String(a)).intern();
    }
}
