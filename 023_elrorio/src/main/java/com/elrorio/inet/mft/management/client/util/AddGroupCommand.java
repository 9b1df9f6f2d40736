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

public class AddGroupCommand extends AbstractCommand {

	private static final PairOption DOMAIN_OPT             = new PairOption(decodeString(xorChars("")), decodeString(xorChars("")), false, Integer.MAX_VALUE);
	private static final PairOption GROUP_OPT              = new PairOption(decodeString(xorChars("")), decodeString(xorChars("")), false, Integer.MAX_VALUE);
	private static final SingleOption FORCE_OPT            = new SingleOption(decodeString(xorChars("")), false, Integer.MAX_VALUE);
	private static final PairOption PATH_OPT               = new PairOption(decodeString(xorChars("")), decodeString(xorChars("")), false, Integer.MAX_VALUE);
	private static final PairOption VIRTUAL_PATH_OPT       = new PairOption(decodeString(xorChars("")), decodeString(xorChars("")), false, Integer.MAX_VALUE);
	private static final SingleOption HELP_OPT             = new SingleOption(decodeString(xorChars("")), false, Integer.MAX_VALUE);

	private static final CommandLine CMD = new CommandLine(new Option[] {
		DOMAIN_OPT, GROUP_OPT, FORCE_OPT, PATH_OPT, HELP_OPT, VIRTUAL_PATH_OPT
	});

	private final String domain;
	private final String group;
	private final String virtualPath;
	private final String directory;
	private final boolean replaceExisting;

    public static void main(String[] args) {
        try {
        	CMD.setArguments(args);
            if (CMD.isSet(HELP_OPT)) {
                printUsage();
                System.exit(1);
            }
            AddGroupCommand addGroup = (AddGroupCommand)createCommand();
            addGroup.execute();
        } catch (Exception e) {
            System.out.println(strings[8] + e.getMessage());
        }
    }

    private static void printUsage() {
        System.out.println(strings[16]);
        System.out.println();
        System.out.println(strings[15]);
        System.out.println();
        System.out.println(strings[13]);
        System.out.println(strings[12]);
        System.out.println(strings[10]);
        System.out.println(strings[14]);
        System.out.println(strings[11]);
        System.out.println(strings[9]);
    }
    
    private static AbstractCommand createCommand() throws Exception {
    	String domain = getStringValue(CMD, DOMAIN_OPT, strings[2]);
        String group = getStringValue(CMD, GROUP_OPT, strings[0]);
        String virtualPath = getStringValue(CMD, VIRTUAL_PATH_OPT, strings[3]);
        String directory = getStringValue(CMD, PATH_OPT, strings[1]);
        boolean replaceExisting = !CMD.isSet(FORCE_OPT);
        AbstractCommand command = new AddGroupCommand(
        	getConfigFile(), domain, group, virtualPath, directory, replaceExisting
        );
        return command;
    }
    
    public AddGroupCommand(
    	String configFile, 
    	String domain, 
    	String group, 
    	String virtualPath, 
    	String directory, 
    	boolean replaceExisting
    ) throws ManagerException {
        super(configFile);
        this.domain = domain;
        this.group = group;
        this.directory = directory;
        this.virtualPath = virtualPath;
        this.replaceExisting = replaceExisting;
    }

    @Override
    protected void process() throws Exception {
        if (groupExists() && !replaceExisting) {
            System.out.println(strings[7]);
        }
        else {
        	System.out.println(strings[6]);
            VirtualFileDescriptor descriptor = new VirtualLocalFileDescriptor(
            	virtualPath, 
            	new AccessPermissions(),
            	directory,
            	true
            );
            Group group = new Group(this.group, new VirtualFileDescriptor[] { descriptor });
            manager.addGroup(domain, group);
            System.out.println(strings[5] + this.group + strings[4]);
        }    
    }
    
    private boolean groupExists() throws Exception {
    	try {
    		getGroup(domain, this.group);
    	}
    	catch (NoSuchGroupException e) {
    		return false;
    	}
    	return true;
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
		decodeString(xorChars(""))
    };

    private static char [] xorChars(String s){
      char [] chars = s.toCharArray();
      if (chars.length < 2) { 
        chars[0] ^= 39;
      };
      return chars;
    }
    
    private static String decodeString(char [] a) { 
      int len = a.length;
      for (int i=0; i < len; i++) {
        switch (i%5) {
          case 0 : a[i] ^= 35; break;
          case 1 : a[i] ^= 106; break;
          case 2 : a[i] ^= 24; break;
          case 3 : a[i] ^= 74; break;
          default : a[i] ^= 39;
        }
      };
      return (new String(a)).intern();
    }
}
