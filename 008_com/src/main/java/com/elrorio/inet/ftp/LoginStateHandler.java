package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.SourceEvent;
import com.elrorio.inet.SourceEventHandler;
import com.elrorio.inet.ftp.protocol.CommandCodec;
import com.elrorio.inet.vfs.VirtualFileStore;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.EventContext;

import java.util.Map;

public class LoginStateHandler extends FtpHandlerBase 
	implements SourceEventHandler, QueryHandler, ArgumentCommandHandler, PasswordHandler, 
	           AccountHandler, NoArgMessageHandler
{
  protected static final String USER_KEY;
  protected static final String PASSWORD_KEY;
  protected static final String ACCOUNT_KEY;
  
	protected final Map<String, TransferMode2> handlersByCommand;
	protected static final CommandCodec[] DEFAULT_CODECS;
	private static final String[] strings;	

	public LoginStateHandler(VirtualFileStore vfs) {
		super(vfs);
		handlersByCommand = CollectionTools.newMap(); 
		registerHandlers();
	}
	
	public void handle(SourceEvent evt) {
  	ConnectionContext conn = evt.getSource();
  	clearState(conn);
  	installCodecs(conn);
  	bindEvents(conn);
  }
	
	public void handleQuery(QueryEvent evt) {
		EventContext cntx = evt.getContext();
		String user = (String) cntx.getAttribute(USER_KEY);
		String pass = (String) cntx.getAttribute(PASSWORD_KEY);
		String acct = (String) cntx.getAttribute(ACCOUNT_KEY);
		String key = user + pass + acct;
		
		TransferMode2 handledBy = handlersByCommand.get(key);
		if ( handledBy != null ) evt.setSession(handledBy);
	}
	
	public void handleUser(ArgumentCommand cmd) {
		ConnectionContext conn = cmd.getConnectionContext();
		try {
			requireSessionFor(conn);				
			runInit(conn);										
			String user = cmd.getArgument();		
			if ( isAuthorized(user, (String) conn.getAttribute(PASSWORD_KEY), (String) conn.getAttribute(ACCOUNT_KEY)) ) {
				conn.setAttribute(USER_KEY, user);
				sendMessageById(conn, 200);
			}
			else sendMessageById(conn, 504); 
		} 
		catch (AuthException _x) {
			sendMessageById(conn, 530);
		}
		finally {
			cmd.setHandled();
		}
  }
  
  public void handlePassword(UpperCaseCommand cmd) {
  	ConnectionContext conn = cmd.getConnectionContext();
  	try { 
  		requireSessionFor(conn); 
  		runInit(conn);
  		String user = (String) conn.getAttribute(USER_KEY);
  		String pass = cmd.getArgument();
  		if ( isAuthorized(user, pass, (String) conn.getAttribute(ACCOUNT_KEY)) ) {
  			conn.setAttribute(PASSWORD_KEY, pass);
  			sendMessageById(conn, 200);
  		}
  		else sendMessageById(conn, 504); 
		} 
  	catch (AuthException _x) {
		 	sendMessageById(conn, 530); 
		}
  	finally {
  		cmd.setHandled();
  	}
  }
  
  public void handleAccount(AccountCommand cmd) {
  	ConnectionContext conn = cmd.getConnectionContext();
  	try { 
  		requireSessionFor(conn); 
			runInit(conn);
  		String user = (String) conn.getAttribute(USER_KEY);
  		String pass = (String) conn.getAttribute(PASSWORD_KEY);
  		String acct = cmd.getAccount();
  		if ( isAuthorized(user, pass, acct) ) {
  			conn.setAttribute(ACCOUNT_KEY, acct);
  			sendMessageById(conn, 200);
  		}
  		else sendMessageById(conn, 504); 
  	}
  	catch (AuthException _x) {
	 		sendMessageById(conn, 530);
		}
  	finally {
  		cmd.setHandled();
  	}
  }
  
	public void handleReset(NoArgMessage msg) {
		clearState(msg.getConnectionContext());
	}

	/** 
	 * Descendent classes register their handlers by user/password/account 
	 * sequence by overriding this method.
	 */
	protected void registerHandlers() {
		handlersByCommand.put(strings[7], new SizeHandler());
		handlersByCommand.put(strings[4], new SizeHandler(true));
		handlersByCommand.put(strings[1], new StreamCopier());
		handlersByCommand.put(strings[3], new StreamCopier(true));
		handlersByCommand.put(strings[0], new AsciiTransferMode()); 
		handlersByCommand.put(strings[5], new AsciiTransferMode(true));
		handlersByCommand.put(strings[2], new TelnetEscapeMode());
		handlersByCommand.put(strings[6], new TelnetEscapeMode(true));
	}
	
  protected void installCodecs(ConnectionContext conn) { 
  	enqueueRequests(conn, DEFAULT_CODECS); 
  }
  
  protected void bindEvents(ConnectionContext conn) {
  	conn.bind(QueryEvent.class, this);
  	conn.bind(ArgumentCommand.class, this);
  	conn.bind(UpperCaseCommand.class, this);
  	conn.bind(AccountCommand.class, this);
  	conn.bind(NoArgMessage.class, this);
  }
  
  protected void clearState(ConnectionContext conn) {
  	conn.setAttribute(USER_KEY, "");
  	conn.setAttribute(PASSWORD_KEY, "");
  	conn.setAttribute(ACCOUNT_KEY, "");
  }
  
  protected boolean isAuthorized(String user, String pass, String acct) {
  	String key = user + pass + acct;
		return (handlersByCommand.get(key) != null);
  }
  
  // XOR-decodes an obfuscated string constant
  private static String decodeString(char[] chars) {
  	for ( int n = chars.length, i = 0; i < n; i++ ) {
  		int _i = i % 5;
  		int key = (_i == 0) ? 6 : (_i == 1) ? 57 : (_i == 2) ? 53 : (_i == 3) ? 77 : 109;
  		chars[i] = (char) (chars[i] ^ key);
  	}
  	return new String(chars).intern();
  }

  private static char[] decodeChars(String s) {
  	char[] chars = s.toCharArray();
  	if ( chars.length < 2 ) chars[0] = (char) (chars[0] ^ 109);
  	return chars;
  }
  
	static {
		ACCOUNT_KEY = decodeString(decodeChars(""));
		PASSWORD_KEY = decodeString(decodeChars(""));
		USER_KEY = decodeString(decodeChars(""));
		strings = new String[] {
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars(""))
		};
		DEFAULT_CODECS = new CommandCodec[] {
			new StringArgCommandCodec(),
			new MessageCodec2(),
			new SiteCodec(),
		};
	}
	
}
