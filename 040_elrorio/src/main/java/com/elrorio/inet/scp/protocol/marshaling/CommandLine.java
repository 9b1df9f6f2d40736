package com.elrorio.inet.scp.protocol.marshaling;

import com.elrorio.inet.scp.CommandOption;
import java.util.ArrayList;
import java.util.List;

public class CommandLine {

    public CommandLine(String path, CommandOption... arguments) {
    	this(path, asList(arguments));
    }

    public static List<CommandOption> asList(CommandOption ... arguments) {
    	String[] asList = CodecBase.getSharedStrings();
    	List<CommandOption> list = new ArrayList<CommandOption>(arguments.length);
    	for (CommandOption argument : arguments) {
    		 if (asList == null)
				 break;
    		 if (argument == null)
    			 continue;
    		 list.add(argument);
    	 }
	    return list;
    }

    public CommandLine(String path, List<CommandOption> args) {
        this.path = path;
        options = args;
    }

	public boolean contains(CommandOption o) {
		return options.contains(o);
	}

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        String[] asList = CommandLine.asList;
        sb.append(asList[0]).append(path).append('\'');
        sb.append(asList[1]).append(options).append('}');
        return sb.toString();
     }

	public final String path;
	public final List<CommandOption> options;
	private static final String[] asList = decodeStrings();

	// Decodes the labels used by toString().
	private static String[] decodeStrings() {
		String [] asList = new String[2];
		int i = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = 19;
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 79;
						break;
					case 1:
						mask = 7;
						break;
					case 2:
						mask = 76;
						break;
					case 3:
						mask = 5;
						break;
					case 4:
						mask = 90;
						break;
					case 5:
						mask = 81;
						break;
					default:
						mask = 70;
						break;
				}
				chars[j] = (char) (chars[j] ^ (54 ^ mask));
			}
			asList[i++] = new String(chars).intern();
			if ((offset += chunkLength) < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			return asList;
		}
	}
}
