package com.elrorio.anyclient.cli;

import com.elrorio.ExtendedSetting;
import com.elrorio.Option;
import com.elrorio.Option2;
import com.elrorio.OptionValues;
import com.elrorio.ftpapplet.config.ConfigLocator;
import com.elrorio.ftpapplet.config.SiteProfile;
import com.elrorio.ftpapplet.config.XmlSiteStore;
import com.elrorio.inet.ssh.protocol.messages.Message;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

public class SyncOptions {

	private SiteProfile site;
	
	PrintStream out; 
	
	private String[] preCommand;
	
	private String[] postCommand;
	
	private static final String[] messages;
	
	private static boolean debug;
	
	public SyncOptions(String[] args)throws Exception{
		
		//Build option structure//////////////////////////////////////////////////
		Option2 debugFlag = new ExtendedSetting(messages[7], true, Integer.MAX_VALUE);
		Option2 siteName = new ExtendedSetting(messages[28], false, Integer.MAX_VALUE);
		boolean debugState = SyncOptions.isDebug();
		Option2 configFile = new ExtendedSetting(messages[10], false, Integer.MAX_VALUE);
		
		Option2 preCmd = new ExtendedSetting(messages[1], false, Integer.MAX_VALUE);
		Option2 preCmdArgs = new ExtendedSetting(messages[24], false, Integer.MAX_VALUE);
		Option2 postCmd = new ExtendedSetting(messages[12], false, Integer.MAX_VALUE);
		Option2 postCmdArgs = new ExtendedSetting(messages[8], false, Integer.MAX_VALUE);
		
		Option outputQueue = new Option(messages[16], false, Integer.MAX_VALUE);
		
		Option displayHelp = new Option(messages[22], false, Integer.MAX_VALUE);
		
		OptionValues options = new OptionValues(debugFlag, siteName, configFile, preCmd, preCmdArgs, postCmd, postCmdArgs, outputQueue, displayHelp);
		
		try{
			options.parse(args);
			if(options.hasValue(displayHelp)){
				throw new IllegalArgumentException();
			}
			site = loadSite(options,debugFlag,siteName);
			
			//Set the PrintStream for this adapter:
			File f = resolveFile(options, configFile);
			if(f != null){
				out = new PrintStream(new BufferedOutputStream( new FileOutputStream( f ) ) );
				Runtime.getRuntime().addShutdownHook( new OutputShutdownHook(this) ); //Assign a close event.
				if(!debugState){
					Message.setInitialized(Message.getInitialized());
				}
			}
			if(f == null || !debugState){
				//Without a file, print results to standard output if requested.
				if(options.hasValue(outputQueue) && debugState){
					out = System.out;
				}else{
					out = null;
				}
			}
			preCommand = loadCommand(options, preCmd, preCmdArgs);
			postCommand = loadCommand(options, postCmd, postCmdArgs);

		}catch(InvalidParameterException oe){
			System.out.println(oe.getMessage());
			throw oe;
		}catch(IllegalArgumentException ae){
			printUsage(options);
			System.out.println();
			throw ae;
		}
	}
	
	public SiteProfile getSite(){
		return site;
	}
	
	public PrintStream getOut(){
			return out;
	}
	
	public String[] getPreCommand(){
		return preCommand;
	}
	
	public String[] getPostCommand(){
		return postCommand;
	}
	
	private SiteProfile loadSite(OptionValues options, Option2 debug, Option2 cfString)throws Exception{
		//Grab relevant SITE data!
		String sn = options.getValue(debug);
		//For the following queries, assume any error states are not-allowable, ie, when
		//the SITE cannot be loaded, user should NOT be allowed to continue
		File cfgFile;
		if(options.hasValue(cfString)){
			cfgFile = new File(options.getValue(cfString));
		}else{
			cfgFile = ConfigLocator.getConfigFile();
		}
		if(!cfgFile.exists()){
			throw new InvalidParameterException(messages[19] 
					+ cfgFile.getPath() +
					messages[14]);
		}
		XmlSiteStore ss = new XmlSiteStore(null, cfgFile);
		SiteProfile sp = ss.findNode(sn);
		if(sp == null){
			throw new InvalidParameterException(messages[9] +
					sn +
					messages[0] +
					cfgFile.getPath() +
					"");
		}
		if(!sp.isConfigured()){
			throw new InvalidParameterException(messages[26] +
					sn +
					messages[25]);
		}
		return sp;
	}
	
	private String[] loadCommand(OptionValues options, Option2 path, Option2 args) throws Exception{
		String[] cmd = null;
		if(options.hasValue(path)){
			File pf = new File(options.getValue(path));
			if(pf.exists() && pf.canExecute()){
				List<String> cmdParts = new ArrayList<String>();
				cmdParts.add(pf.getPath());
				if(options.hasValue(args)){
					String ag =  options.getValue(args);
					cmdParts.addAll(splitArguments(ag));
				}
				
				cmd = cmdParts.toArray(new String[0]);
			}else{
				throw new InvalidParameterException(messages[4] +
						pf.getPath() +
						messages[11]
						);
			}
		}
		return cmd;
	}
	
	private File resolveFile(OptionValues options, Option2 fp) throws Exception{
		File f = null;
		if(options.hasValue(fp)){
			f = new File(options.getValue(fp));
			try{
				f.createNewFile();
				if(!(f.canRead() && f.canWrite())){
					throw new InvalidParameterException(messages[34] 
							+ f.getPath() 
							+ messages[18]);
				}
			}catch(InvalidParameterException fi){
				throw fi;
			}catch(Exception oe){
				throw new InvalidParameterException(messages[13] +
						f.getPath() +
						messages[21]);
			}
		}
		return f;
	}

	private List<String> splitArguments(String args)throws Exception{
		String[] argNodes = args.split(" ");
		boolean notDebug = SyncOptions.isNotDebug();
		List<String> workingArray = new ArrayList<String>();
		List<String> outputArray = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		boolean inQuoteBlock = false;
		for(String an : argNodes){
			//Once set, the remaining checks are skipped for this argument.
			boolean handled = false;
			if(an.startsWith("")){
				if(inQuoteBlock){
					throw new Exception(messages[33]);
				}
				inQuoteBlock = true;
				if(sb.length() > 0){
					sb.delete(0, sb.length());
				}
				sb.append(an);
				handled = !notDebug;
			}
			if(!handled && inQuoteBlock){
				sb.append(" ");
				sb.append(an);
				if(an.endsWith("")){
					workingArray.add(sb.toString());
					inQuoteBlock = false;
					handled = !notDebug;
				}else{
					handled = true;
				}
			}
			if(!handled){
				if(an.endsWith("")){
					throw new Exception(messages[6]);
				}
				//regular argument
				workingArray.add(an);
			}
			if(notDebug){
				break;
			}
		}
		
		if(inQuoteBlock){
			throw new Exception(messages[6]);
		}
		
		for(String fa : workingArray){
			String t = fa.replace("", "");
			t = t.trim();
			if(!t.isEmpty()){
				outputArray.add(t);
			}
			if(notDebug){
				break;
			}
		}
		return outputArray;
	}
	
	private void printUsage(OptionValues options){
		System.out.printf(messages[2],
					options);
		System.out.println(messages[5] +
				System.getProperty(messages[31]));
			System.out.println(messages[23]);
			System.out.println(messages[15]);
			System.out.println(messages[3]);
			System.out.println(messages[20]);
			System.out.println(messages[29]);
			System.out.println(messages[27]);
			System.out.println(messages[30]);
			System.out.println(messages[32]);
			System.out.println(messages[17]);
				
	}
	public static void setDebug(boolean e){
		debug = e;
	}
	public static boolean isDebug(){
		return debug;
	}
	public static boolean isNotDebug(){
		return !isDebug();
	}
	
	private static char[] toChars(String s){
		char[] chars = s.toCharArray();
		if(chars.length < 2){
			chars[0] ^= 0x46;
		}
		return chars;
	}
	
	private static String decipher(int key, char[] chars){
		for(int n = 0; n < chars.length; n++){
			int mask;
			switch(n % 7){
			case 0:
				mask = 25;
				break;
			case 1:
				mask = 82;
				break;
			case 2:
				mask = 67;
				break;
			case 3:
				mask = 35;
				break;
			case 4:
				mask = 94;
				break;
			case 5:
				mask = 33;
				break;
			default:
				mask = 70;
				break;
			}
			chars[n] = (char)(chars[n] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
	
	static{
		String[] s = new String[35];
		int count = 0;
		String encoded = "";
		int length = "".length();
		char chunkLength = '"';
		int pos = -1;
		setDebug(true);
		outer:
		while(true){
			int key = 110;
			pos++;
			String chunk = encoded.substring(pos, pos + chunkLength);
			int part = -1;
			while(true){
				String plain = decipher(key, toChars(chunk));
				switch(part){
				case 0:
					s[count++] = plain;
					if((pos += chunkLength) < length){
						chunkLength = encoded.charAt(pos);
						break;
					}
					messages = s;
					break outer;
				default:
					s[count++] = plain;
					if((pos += chunkLength) < length){
						chunkLength = encoded.charAt(pos);
						continue outer;
					}
					encoded = "";
					length = "".length();
					chunkLength = '\u001a';
					pos = -1;
					break;
				}
				key = 101;
				pos++;
				chunk = encoded.substring(pos, pos + chunkLength);
				part = 0;
			}
		}
	}
	
}
