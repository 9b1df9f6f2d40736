package com.elrorio.inet.mftserver;

import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.mft.AbstractCommand;
import com.elrorio.inet.smtp.Smtp;
import com.elrorio.inet.smtpssl.SmtpSsl;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.TextUtil;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;
import com.elrorio.util.log.LogTools;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

@ApplicationMarker
public class SendMessageCommand extends AbstractCommand {

  private static final PairOption DOMAIN_OPT;
  private static final PairOption HOST_OPT;
  private static final PairOption PORT_OPT;
  private static final PairOption TYPE_OPT;
  private static final PairOption DEBUG_OPT;
  private static final PairOption USER_OPT;
  private static final PairOption PASS_OPT;
  private static final PairOption TO_OPT;
  private static final PairOption FROM_OPT;
  private static final PairOption SUBJECT_OPT;
  private static final PairOption BODY_OPT;
  private static final SingleOption HELP_OPT;
  
  private static final CommandLine CMD;
  private String domain; 
  private String host; 
  private int port; 
  private String type;
  private boolean debug;
  private String username;
  private String password;
  private String from; 
  private String to;
  private String subject; 
  private String body;

  public static void main(String[] args) throws Exception {
    LogTools.suppressLogging();
    try {
      CMD.setArguments(args);
      if(CMD.isSet(HELP_OPT)) {
        printUsage();
        System.exit(1);
      }
      AbstractCommand cmd = createCommand();
      cmd.execute();
    } catch (Exception e) {
      System.out.println(stringTable2[2] + e.getMessage());
    }
  }
  
  public SendMessageCommand(String config, String domain, String host, int port, String type, boolean debug, String username, String password, String from, String to, String subject, String body) {
    super(config);
    this.domain = domain; 
    this.host = host; 
    this.port = port; 
    this.type = type;
    this.debug = debug;
    this.username = username; 
    this.password = password; 
    this.from = from; 
    this.to = to;
    this.subject = subject; 
    this.body = body;
  }
 
  private static AbstractCommand createCommand() throws Exception {
    String domain = getStringValue(CMD, DOMAIN_OPT, stringTable2[3]);
    String host = getStringValue(CMD, HOST_OPT, stringTable2[18]);
    int port = getLongValue(CMD, PORT_OPT, stringTable2[32], 25L).intValue();
    String type = getStringValue(CMD, TYPE_OPT, stringTable2[14]).toLowerCase(Locale.ENGLISH);
    // repeat until the type is one of the supported values
    while(!(type.equals(stringTable2[1]) || type.equals(stringTable2[51]) || type.equals(stringTable2[8])))
    {
    	type = getStringValue(CMD, TYPE_OPT, stringTable2[55]).toLowerCase(Locale.ENGLISH);
    }
    boolean debug = getBooleanValue(CMD, DEBUG_OPT, stringTable2[22], stringTable2[52]);
    String username = getStringValue(CMD, USER_OPT, stringTable2[30]);
    String password = "";
    if(TextUtil.isNotBlank(username)){
    	password = getStringValue(CMD, PASS_OPT, stringTable2[4]);
    }
    String from = getStringValue(CMD, FROM_OPT, stringTable2[19]);
    String to= getStringValue(CMD, TO_OPT, stringTable2[24]);
    String subject = getStringValue(CMD, SUBJECT_OPT, stringTable2[46]);
    String body = getStringValue(CMD, BODY_OPT, stringTable2[28]);
    return new SendMessageCommand(getConfigurationFile(), domain, host, port, type, debug, username, password, from, to, subject, body);
  }
  
  private static void printUsage() {
    System.out.println(stringTable2[29]); System.out.println();
    System.out.println(stringTable2[41]); System.out.println();
    
    System.out.println(stringTable2[23]);
    System.out.println(stringTable2[0]);
    
    System.out.println(stringTable2[47]);
    System.out.println(stringTable2[25]);
    System.out.println(stringTable2[34]);
    System.out.println(stringTable2[49]);
    
    System.out.println(stringTable2[6]);
    System.out.println(stringTable2[56]);
    System.out.println(stringTable2[43]);
    System.out.println(stringTable2[48]);
    System.out.println(stringTable2[53]);
    System.out.println(stringTable2[57]);
  }
  
  @Override
  protected void process() throws Exception {
    System.out.println(stringTable2[5]);
    Account[] accounts = this.client.getAccounts(domain);
    StringBuilder sb = new StringBuilder();
    for(int i = 0; i < accounts.length; i++) {
      String email = accounts[i].getEmailAddress();
      EmailAddress ea = new EmailAddress(email);
      if (ea.isValid()) { 
    	  sb.append(ea.getEmail());
    	  sb.append("");
	  }
    }
    if(type.equals(stringTable2[9])){
    	Smtp smtp = new Smtp();
	    smtp.setDebug(debug);
	    try {
	      smtp.setHostname(host);
	      smtp.setPort(port);
	      smtp.connect();
	      if(TextUtil.isNotBlank(username)){
	    	  if(TextUtil.isNotBlank(password)){
	    	  	smtp.login(username, password);
	    	  }
	      }
	      EmailMessage em = new EmailMessage();
	      em.setFrom(from);
	      em.setTo(to);
	      em.setBcc(sb.toString());
	      em.setSubject(subject);
	      em.setBody(body, StandardCharsets.UTF_8.name());
	      smtp.send(em);
	    }finally{
	      smtp.disconnect();
	    }    
    }else{
    	SmtpSsl smtpSSL = new SmtpSsl(host, port);
	    smtpSSL.setDebug(debug);
	    try {
	    	int con_type = 1;
	    	if(type.equals(stringTable2[45])){
	    		con_type = 0;
	    	}
	    	smtpSSL.setConnectionType(con_type);
	    	smtpSSL.connect();
	    	if(TextUtil.isNotBlank(username)){
	   	      	if(TextUtil.isNotBlank(password)){
	   	      		smtpSSL.login(username, password);
	   	      	}
	    	}
	    	EmailMessage em = new EmailMessage();
	    	em.setFrom(from);
	    	em.setTo(to);
	    	em.setBcc(sb.toString());
	    	em.setSubject(subject);
	    	em.setBody(body, StandardCharsets.UTF_8.name());
	      	smtpSSL.send(em);
	    }finally{
	    	smtpSSL.disconnect();
	    }
    }
    System.out.println(stringTable2[11]);
  }

private static final String[] stringTable2;

// decodes the string table, then builds the command line options from it
static {
	String[] st = new String[58];
	int index = 0;
	String s = "";
	int sl = s.length();
	char delim = '\017';
	int i = -1;
	int mode = 6;
	boolean last = false;
	while (true) {
		String p = s.substring(++i, i + delim);
		char[] ca = p.toCharArray();
		int j = 0;
		do {
			int i5;
			switch (j % 7) {
			case 0: i5 = 85; break;
			case 1: i5 = 51; break;
			case 2: i5 = 117; break;
			case 3: i5 = 40; break;
			case 4: i5 = 59; break;
			case 5: i5 = 4; break;
			default:
				i5 = 99;
			}
			ca[j] = (char) (ca[j] ^ (mode ^ i5));
			j++;
		} while (j < ca.length);
		String q = new String(ca).intern();
		st[(index++)] = q;
		if ((i += delim) < sl) {
			delim = s.charAt(i);
			continue;
		}
		if (last) {
			break;
		}
		s = "";
		sl = s.length();
		i = -1;
		delim = '\017';
		mode = 119;
		last = true;
	}
	stringTable2 = st;
	DOMAIN_OPT = new PairOption(stringTable2[38], stringTable2[7], false, Integer.MAX_VALUE);
	HOST_OPT = new PairOption(stringTable2[39], stringTable2[44], false, Integer.MAX_VALUE);
	PORT_OPT = new PairOption(stringTable2[13], stringTable2[40], false, Integer.MAX_VALUE);
	TYPE_OPT = new PairOption(stringTable2[20], stringTable2[37], false, Integer.MAX_VALUE);
	DEBUG_OPT = new PairOption(stringTable2[10], stringTable2[31], false, Integer.MAX_VALUE);
	USER_OPT = new PairOption(stringTable2[50], stringTable2[21], false, Integer.MAX_VALUE);
	PASS_OPT = new PairOption(stringTable2[42], stringTable2[35], false, Integer.MAX_VALUE);
    TO_OPT = new PairOption(stringTable2[54], stringTable2[12], false, Integer.MAX_VALUE);
    FROM_OPT = new PairOption(stringTable2[33], stringTable2[16], false, Integer.MAX_VALUE);
    SUBJECT_OPT = new PairOption(stringTable2[26], stringTable2[36], false, Integer.MAX_VALUE);
    BODY_OPT = new PairOption(stringTable2[17], stringTable2[27], false, Integer.MAX_VALUE);
	HELP_OPT = new SingleOption(stringTable2[15], false, Integer.MAX_VALUE);
	CMD = new CommandLine(DOMAIN_OPT, HOST_OPT,
                          PORT_OPT, TYPE_OPT,
	                      DEBUG_OPT, USER_OPT,
                          PASS_OPT, TO_OPT, FROM_OPT,
	                      SUBJECT_OPT, BODY_OPT, HELP_OPT);
}

}
