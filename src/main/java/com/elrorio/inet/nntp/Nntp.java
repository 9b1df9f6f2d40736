package com.elrorio.inet.nntp;

import com.elrorio.inet.util.TimedSocket;
import com.elrorio.util.LicenseValidator;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Serializable;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Nntp client class.  It contains methods for the Nntp protocol commands.
 *
 * @see NntpArticle
 * @see NntpNewsgroup
 * @see NntpArticleHeader
 */
public class Nntp implements Serializable {

	// nntp commands
	public static final int CMD_AUTHUSER = 0;
	public static final int CMD_AUTHPASS = 1;
	public static final int CMD_LIST = 2;
	public static final int CMD_NEWGROUPS = 3;
	public static final int CMD_NEWNEWS = 4;
	public static final int CMD_GROUP = 5;
	public static final int CMD_HEAD = 6;
	public static final int CMD_BODY = 7;
	public static final int CMD_ARTICLE = 8;
	public static final int CMD_STAT = 9;
	public static final int CMD_NEXT = 10;
	public static final int CMD_LAST = 11;
	public static final int CMD_POST = 12;
	public static final int CMD_QUIT = 13;
	public static final int CMD_HELP = 14;
	public static final int SCMD_IHAVE = 15;
	public static final int SCMD_SLAVE = 16;

	public static final int MODE = 17;
	public static final int XOVER = 18;

	// command texts, indexed by the command constants above
	private static final String[] COMMANDS;
	// appended to every command sent to the server
	private static final String COMMAND_SUFFIX;
	private static final byte LF = 0x0A;
	private static final byte CR = 0x0D;
	private static final byte DOT = 0x002E;

	// response codes
	public static final int RESPONSE_HELP = 100;
	public static final int RESPONSE_DEBUG = 199;
	public static final int RESPONSE_OK_POSTING_ALLOWED = 200;
	public static final int RESPONSE_OK_POSTING_NOT_ALLOWED = 201;
	public static final int RESPONSE_SLAVE_NOTED = 202;
	public static final int RESPONSE_CLOSING_CONNECTION = 205;
	public static final int RESPONSE_GROUP_SELECTED = 211;
	public static final int RESPONSE_ARTICLE_RETRIEVED_HEAD_AND_BODY_FOLLOW = 220;
	public static final int RESPONSE_ARTICLE_RETRIEVED_HEAD_FOLLOWS = 221;
	public static final int RESPONSE_ARTICLE_RETRIEVED_BODY_FOLLOWS = 222;
	public static final int RESPONSE_ARTICLE_RETRIEVED_REQUEST_TEXT_SEPARATELY = 223;
	public static final int RESPONSE_ARTICLE_LIST_BY_MESSAGE_ID_FOLLOWS = 230;
	public static final int RESPONSE_NEW_NEWSGROUP_LIST_FOLLOWS = 231;
	public static final int RESPONSE_ARTICLE_TRANSFERRED_OK = 235;
	public static final int RESPONSE_ARTICLE_POSTED_OK = 240;
	public static final int RESPONSE_AUTH_OK = 250;
	public static final int RESPONSE_AUTH_OK_OLD = 281;
	public static final int RESPONSE_SEND_ARTICLE_TO_TRANSFER = 335;
	public static final int RESPONSE_SEND_ARTICLE_TO_POST = 340;
	public static final int RESPONSE_CONTINUE_AUTH = 350;
	public static final int RESPONSE_AUTH_FAILED_OLD = 381;
	public static final int RESPONSE_SERVICE_DISCONTINUED = 400;
	public static final int RESPONSE_NO_SUCH_NEWSGROUP = 411;
	public static final int RESPONSE_NO_NEWSGROUP_SELECTED = 412;
	public static final int RESPONSE_NO_CURRENT_ARTICLE_SELECTED = 420;
	public static final int RESPONSE_NO_NEXT_ARTICLE = 421;
	public static final int RESPONSE_NO_PREVIOUS_ARTICLE = 422;
	public static final int RESPONSE_NO_SUCH_ARTICLE_NUMBER = 423;
	public static final int RESPONSE_NO_SUCH_ARTICLE_FOUND = 430;
	public static final int RESPONSE_ARTICLE_NOT_WANTED = 435;
	public static final int RESPONSE_TRANSFER_FAILED = 436;
	public static final int RESPONSE_ARTICLE_REJECTED = 437;
	public static final int RESPONSE_POSTING_NOT_ALLOWED = 440;
	public static final int RESPONSE_POSTING_FAILED = 441;
	public static final int RESPONSE_AUTH_FAILED = 450;
	public static final int RESPONSE_POSTING_REJECTED = 452;
	public static final int RESPONSE_AUTH_FAILED_OLD2 = 480;
	public static final int RESPONSE_POSTING_REJECTED_OLD = 482;
	public static final int RESPONSE_COMMAND_NOT_RECOGNIZED = 500;
	public static final int RESPONSE_COMMAND_SYNTAX_ERROR = 501;
	public static final int RESPONSE_PERMISSION_DENIED = 502;
	public static final int RESPONSE_PROGRAM_FAULT = 503;

	private boolean articleStarted = false;

	private boolean debugEnabled = false;
	protected String hostname, username, password;
	protected int port = 119, timeout = 30000;
	private String currentNewsgroupName;
	protected Vector serverResponse = new Vector();
	private NntpNewsgroup currentNewsgroup;
	private transient PrintStream debugStream = System.out;
	private Socket socket;
	protected BufferedReader reader;
	protected BufferedOutputStream writer;
	private transient Vector listeners = new Vector();
	private static final int DEFAULT_PROXY_PORT = 1080;
	private static final String DEFAULT_PROXY_TYPE;
	private String proxyHost   = null;
	private int    proxyPort   = DEFAULT_PROXY_PORT;
	private String proxyUsername = null;
	private String proxyPassword = null;
	private String proxyType     = strings[2];
	private static final String[] strings;

	static {
		// decode the string table
		String[] decoded = new String[31];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		int chunkLength = 4;
		int pos = -1;
		int key = 31;
		boolean secondPart = false;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			for (int n = 0; n < chars.length; n++) {
				int mask;
				switch (n % 7) {
					case 0:
						mask = 109;
						break;
					case 1:
						mask = 6;
						break;
					case 2:
						mask = 76;
						break;
					case 3:
						mask = 56;
						break;
					case 4:
						mask = 62;
						break;
					case 5:
						mask = 97;
						break;
					default:
						mask = 100;
						break;
				}
				chars[n] = (char) (chars[n] ^ (key ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (secondPart)
				break;
			secondPart = true;
			packed = "";
			packedLength = "".length();
			chunkLength = 5;
			pos = -1;
			key = 115;
		}
		strings = decoded;
		DEFAULT_PROXY_TYPE = strings[4];
		COMMANDS = new String[] {
			strings[27],
			strings[5],
			strings[22],
			strings[19],
			strings[8],
			strings[10],
			strings[0],
			strings[21],
			strings[3],
			strings[18],
			strings[24],
			strings[1],
			strings[30],
			strings[26],
			strings[20],
			strings[17],
			strings[29],
			strings[7],
			strings[11]
		};
		COMMAND_SUFFIX = new String(strings[16]);
	}

	private void checkLicense() {
		LicenseValidator v = new LicenseValidator();
		if (!v.isLicenseValid()) 
			throw new RuntimeException(v.getLog());
	}

	public Nntp() {
		checkLicense();
	}

	/**
	 * Constructor
	 * @param host String - the host to connect to
	 * @param user String - the user name to use for authentication
	 * @param pass String - the password to use for authentication
	 */
	public Nntp(String host, String user, String pass) {
		this();
		hostname = host;
		username = user;
		password = pass;
	}

	/**
	 * Constructor
	 * @param host String - the host to connect to
	 */
	public Nntp(String host) {
		this();
		hostname = host;
	}

	/**
	 * Sets the host to connect to
	 * @param host String - the host to connect to
	 */
	public void setHostname(String host) {
		synchronized (this) {
			hostname = host;
		}
	}

	/**
	 * Gets the host to connect to
	 * @return host String - the host to connect to
	 */
	public String getHostname() {
		return hostname;
	}

	/**
	 * Sets the socket port to connect to
	 * @param port int - the socket port to connect to
	 */
	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * Gets the socket port to connect to
	 * @return int - the socket port
	 */
	public int getPort() {
		return port;
	}

	/**
	 * Retrieves a list of the available newsgroups
	 * @return Enumeration - a list of the newsgroups available on the server
	 * @throws NntpException - if the command could not be issued or an IO error occurred
	 */
	public Enumeration getNewsgroups() throws NntpException {
		synchronized (this) {
			try {
				// list the groups
				String cmd = issueCommand(COMMANDS[CMD_LIST]);
				if (code(cmd) >= RESPONSE_SERVICE_DISCONTINUED)
					throw new NntpException(message(cmd));
				Vector tmp = new Vector();
				String line = reader.readLine();
				while(!line.equals("")) {
					NntpNewsgroup g = new NntpNewsgroup(line);
					// notify the observers that a newsgroup has been retrieved
					fireNntpProgress(tmp.size());
					tmp.addElement(g);
					line = reader.readLine();
				}
				return tmp.elements();
			} catch (IOException e) {
				disconnect();
				throw new NntpException(strings[15], e);
			} catch (Exception e) {
				throw new NntpException(e.getMessage());
			}
		}
	}

	/**
	 * Retrieves a list of the available newsgroups since the specified date
	 * @param time Date - the date at which to list newgroups since
	 * @return Enumeration - a list of the newsgroups available on teh server, since the specified date
	 * @throws NntpException - if the command could not be issued or an IO error occurred
	 */
	public Enumeration getNewsgroups(Date time) throws NntpException {
		synchronized (this) {
			try {
				// list the groups
				String cmd = issueCommand(COMMANDS[CMD_NEWGROUPS] + " " + formatDate(time));
				if (code(cmd) >= RESPONSE_SERVICE_DISCONTINUED)
					throw new NntpException(message(cmd));
				Vector tmp = new Vector();
				String line = reader.readLine();
				while(!line.equals("")) {
					NntpNewsgroup g = new NntpNewsgroup(line);
					// notify the obervers that a newsgroup has been retrieved
					fireNntpProgress(tmp.size());
					tmp.addElement(g);
					line = reader.readLine();
				}
				return tmp.elements();
			} catch (IOException e) {
				disconnect();
				throw new NntpException(strings[15], e);
			} catch (Exception e) {
				throw new NntpException(e.getMessage());
			}
		}
	}

	/**
	 * Retrieves a newsgroup based on the name
	 * @param name String - the name of the newsgroup to retrieve
	 * @return NntpNewsgroup - the newsgroup with the specified name
	 * @throws NntpException - if the command could not be issued or an IO error occurred
	 */
	public NntpNewsgroup getNewsgroup(String name) throws NntpException {
		synchronized (this) {
			try {
				// select the group
				String cmd = issueCommand(COMMANDS[CMD_GROUP] + " " + name);
				if (code(cmd) >= RESPONSE_SERVICE_DISCONTINUED)
					throw new NntpException(message(cmd));
				return new NntpNewsgroup(message(cmd), true);
			} catch (Exception e) {
				throw new NntpException(e.getMessage());
			}
		}
	}

	/**
	 * Gets the current newsgroup
	 * @return NntpNewsgroup - the current newsgroup
	 */
	public NntpNewsgroup getCurrentNewsgroup() {
		return currentNewsgroup;
	}

	/**
	 * Sets the current newsgroup to a new newsgroup
	 * @param newsgroup NntpNewsgroup - the newsgroup to make the current newsgroup
	 * @throws NntpException - if the command could not be issued or an IO error occurred
	 */
	public void setNewsgroup(NntpNewsgroup newsgroup) throws NntpException {
		synchronized (this) {
			setNewsgroup(newsgroup.getName());
		}
	}

	/**
	 * Sets the current newsgroup to a new newsgroup
	 * @param name String - the name of the newsgroup to make the current newsgroup
	 * @throws NntpException - if the command could not be issued or an IO error occurred
	 */
	public void setNewsgroup(String name) throws NntpException {
		synchronized (this) {
			currentNewsgroupName = new String(name);
			currentNewsgroup = getNewsgroup(name);
			articleStarted = false;
		}
	}

	/**
	 * Retreives the next header in the current newsgroup
	 * @return NntpArticleHeader - the next article header in the current newsgroup, null if there is none
	 * @throws NntpException - if the command could not be issued or an IO error occurred
	 */
	public NntpArticleHeader getNextHeader() throws NntpException {
		if ( currentNewsgroup == null )
			throw new NntpException(strings[13]);
		synchronized (this) {
			try {
				String rsp;
				// start 'em off
				if ( !articleStarted ) {
					articleStarted = true;
					rsp = issueCommand(COMMANDS[CMD_HEAD]);
				} else {
					// set the next article pointer
					rsp = issueCommand(COMMANDS[CMD_NEXT]);
					if ( code(rsp) >= RESPONSE_SERVICE_DISCONTINUED )
						return null;
					rsp = issueCommand(COMMANDS[CMD_HEAD]);
				}
				if (code(rsp) >= RESPONSE_SERVICE_DISCONTINUED)
					throw new NntpException(message(rsp));
				NntpArticleHeader a = new NntpArticleHeader(readArticleBody());
				a.setID(code(message(rsp)));
				// notify the obervers that an article header has been retrieved
				fireNntpArticleHeaderRetrieved(a);
				return a;
			} catch ( NntpException e ) {
				throw e;
			} catch (IOException e) {
				disconnect();
				throw new NntpException(strings[15], e);
			} catch ( Exception e ) {
				throw new NntpException(e.getMessage());
			}
		}
	}

	/**
	 * Retreives the headers of the articles from start to end in the current newsgroup
	 * @param start int - the starting index
	 * @param end int - the last article to get
	 * @return Enumeration - a list of NntpArticleHeaders from the current newsgroup
	 * @throws NntpException - if the command could not be issued or an IO error occurred
	 */
	public Enumeration getArticleHeaders(int start, int end) throws NntpException {
		Vector v = new Vector();

		try {
			issueCommand(COMMANDS[XOVER] + " " + start + "" + end);
			String line;
			NntpArticleHeader a;
			while ((line = reader.readLine()) != null && !line.equals("")) {
				StringTokenizer s = new StringTokenizer(line, "\t");
				String tmp = s.nextToken();
				int no = Integer.parseInt(tmp);
				String subject = s.nextToken();
				String from = s.nextToken();
				String date = s.nextToken();
				a = new NntpArticleHeader();
				a.setSubject(subject);
				a.setFrom(from);
				a.setDate(date);
				a.setID(no);
				v.add(a);
			}

		} catch (IOException e) {
			throw new NntpException(e.getMessage(), e);
		} catch (Exception e) {
			e.printStackTrace();
			throw new NntpException(e.getMessage(), e);
		}

		return v.elements();
	}

	/**
	 * Retreives a list of headers in the current newsgroup
	 * @return Enumeration - a list of NntpArticleHeaders from the current newsgroup
	 * @throws NntpException - if the command could not be issued or an IO error occurred
	 */
	public Enumeration getArticleHeaders() throws NntpException {
		if ( currentNewsgroup == null )
			throw new NntpException(strings[13]);
		synchronized (this) {
			NntpNewsgroup g = getCurrentNewsgroup();
			return getArticleHeaders(g.getFirst(), g.getLast());
		}
	}

	/**
	 * Retreives a list of headers in the specified newsgroup
	 * @param group String - the name of the newsgroup to list headers from
	 * @return Enumeration - a list of NntpArticleHeaders from the specified newsgroup
	 * @throws NntpException - if the command could not be issued or an IO error occurred
	 */
	public Enumeration getArticleHeaders(String group) throws NntpException {
		synchronized (this) {
			try {
				// go
				setNewsgroup(group);
				return getArticleHeaders();
			} catch ( Exception e ) {
				throw new NntpException(e.getMessage());
			}
		}
	}

	/**
	 * Retreives an article header by number
	 * @param articleNumber int - the articleNumber of the header to retrieve
	 * @return NntpArticleHeader - the article header matching the specified number
	 * @throws NntpException - if the command could not be issued or an IO error occurred
	 */
	public NntpArticleHeader getArticleHeader(int articleNumber) throws NntpException {
		if ( currentNewsgroup == null )
			throw new NntpException(strings[25]);
		synchronized (this) {
			try {
				String rsp = issueCommand(COMMANDS[CMD_STAT] + " " + Integer.toString(articleNumber));
				if(code(rsp) >= RESPONSE_SERVICE_DISCONTINUED)
					throw new NntpException(message(rsp));
				rsp = issueCommand(COMMANDS[CMD_HEAD]);
				if ( code(rsp) >= RESPONSE_SERVICE_DISCONTINUED )
					throw new NntpException(message(rsp));
				NntpArticleHeader a = new NntpArticleHeader(readArticleBody());
				a.setID(code(message(rsp)));
				fireNntpArticleHeaderRetrieved(a);
				return a;
			} catch (IOException e) {
				disconnect();
				throw new NntpException(strings[14], e);
			} catch (Exception e) {
				throw new NntpException(e.getMessage());
			}
		}
	}

	/**
	 * Reads an article from the socket, used internally
	 * @throws IOException - if an error occurred
	 * @return byte[] - the bytes read which make up the article
	 */
	private byte[] readArticleBody() throws IOException {
		byte[]               test  = {};
		int                  a     = 0;
		int                  idx   = 0;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();

		while ((a = reader.read()) != -1)
		{
			bytes.write(a);

			if (test[idx] == a) {
				idx++;
			} else if (test[0] == a) {
				idx = 1;
			} else {
				idx = 0;
			}

			if (idx == test.length) {
				break;
			}
		}

		// drop the last three bytes, which belong to the terminator
		byte[] out = bytes.toByteArray();
		byte   out2[] = new byte[out.length - 3];
		System.arraycopy(out, 0, out2, 0, out.length - 3);
		bytes.close();
		return out2;
	}

	/**
	 * Retreives a list of headers in the current newsgroup, which have been posted since the speified date
	 * @param date Date - the date to limit the results on
	 * @return Enumeration - a list of NntpArticleHeaders from the current newsgroup which have been posted since the speified date
	 * @throws NntpException - if the command could not be issued or an IO error occurred
	 */
	public Enumeration getArticleHeaders(Date date) throws NntpException {
		if ( currentNewsgroup == null )
			throw new NntpException(strings[13]);
		synchronized (this) {
			try {
				String rsp = issueCommand(COMMANDS[CMD_NEWNEWS] + " " + currentNewsgroupName + " " +
						formatDate(date));
				if ( code(rsp) >= RESPONSE_SERVICE_DISCONTINUED )
					throw new NntpException(message(rsp));
				String[] tmp = readLines();
				Vector v = new Vector();
				for ( int i = 0; i < tmp.length; i++) {
					rsp = issueCommand(COMMANDS[CMD_STAT] + " " + tmp[i]);
					if(code(rsp) >= RESPONSE_SERVICE_DISCONTINUED)
						throw new NntpException(message(rsp));
					rsp = issueCommand(COMMANDS[CMD_HEAD]);
					if ( code(rsp) >= RESPONSE_SERVICE_DISCONTINUED )
						throw new NntpException(message(rsp));
					// notify the obervers that an article header has been retrieved
					NntpArticleHeader a = new NntpArticleHeader(readArticleBody());
					a.setID(code(message(rsp)));
					fireNntpArticleHeaderRetrieved(a);
					v.addElement(a);
				}
				return v.elements();
			} catch (IOException e) {
				disconnect();
				throw new NntpException(strings[15], e);
			} catch (Exception e) {
				throw new NntpException(e.getMessage());
			}
		}
	}

	/**
	 * Retreives a list of headers in the specified newsgroups, which have been posted since the speified date
	 * @param group String[] - the names of the newsgroups to list the headers from
	 * @param date Date - the date to limit the results on
	 * @return Enumeration - a list of NntpArticleHeaders from the specified newsgroups which have been posted since the speified date
	 * @throws NntpException - if the command could not be issued or an IO error occurred
	 */
	public Enumeration getArticleHeaders(String[] group, Date date) throws NntpException {
		synchronized (this) {
			try {
				StringBuffer buf = new StringBuffer();
				for ( int i = 0; i < group.length; i++ ) {
					buf.append(group[i]);
					if ( i < group.length-1 )
						buf.append("");
				}
				String rsp = issueCommand(COMMANDS[CMD_NEWNEWS] + " " + buf.toString() + " " +
						formatDate(date));
				if ( code(rsp) >= RESPONSE_SERVICE_DISCONTINUED )
					throw new NntpException(message(rsp));
				String[] tmp = readLines();
				Vector v = new Vector();
				for ( int i = 0; i < tmp.length; i++) {
					rsp = issueCommand(COMMANDS[CMD_HEAD] + " " + tmp[i]);
					if ( code(rsp) >= RESPONSE_SERVICE_DISCONTINUED )
						throw new NntpException(message(rsp));
					// notify the obervers that an article header has been retrieved
					NntpArticleHeader a = new NntpArticleHeader(readArticleBody());
					a.setID(code(message(rsp)));
					fireNntpArticleHeaderRetrieved(a);
					v.addElement(a);
				}
				return v.elements();
			} catch (IOException e) {
				disconnect();
				throw new NntpException(strings[15], e);
			} catch (Exception e) {
				throw new NntpException(e.getMessage());
			}
		}
	}

	/**
	 * Retreives an article with the specified number
	 * @param number int - the article number
	 * @return NntpArticle - the article matching the specified article number
	 * @throws NntpException - if the command could not be issued or an IO error occurred
	 */
	public NntpArticle getArticle(int number) throws NntpException {
		if ( currentNewsgroup == null )
			throw new NntpException(strings[13]);
		synchronized (this) {
			try {
				String rsp = issueCommand(COMMANDS[CMD_ARTICLE] + " " + Integer.toString(number));
				if ( code(rsp) >= RESPONSE_SERVICE_DISCONTINUED )
					throw new NntpException(message(rsp));
				NntpArticle b = new NntpArticle(readArticleBody());
				fireNntpArticleRetrieved(b);
				return b;
			} catch (Exception e) {
				throw new NntpException(e.getMessage());
			}
		}
	}

	/**
	 * Retreives an article given the messageid
	 * @param messageid String - the article messageid
	 * @return NntpArticle - the article matching the specified article messageid
	 * @throws NntpException - if the command could not be issued or an IO error occurred
	 */
	public NntpArticle getArticle(String messageid) throws NntpException {
		if ( currentNewsgroup == null )
			throw new NntpException(strings[13]);
		synchronized (this) {
			try {
				String rsp = issueCommand(COMMANDS[CMD_ARTICLE] + " " + messageid);
				if ( code(rsp) >= RESPONSE_SERVICE_DISCONTINUED )
					throw new NntpException(message(rsp));
				NntpArticle b = new NntpArticle(readArticleBody());
				fireNntpArticleRetrieved(b);
				return b;
			} catch (IOException e) {
				disconnect();
				throw new NntpException(strings[15], e);
			} catch (Exception e) {
				throw new NntpException(e.getMessage());
			}
		}
	}

	/**
	 * Retreives the next valid article in the current newsgroup
	 * @return NntpArticle - the next article in the current newsgroup, null if there is none
	 * @throws NntpException - if the command could not be issued or an IO error occurred
	 */
	public NntpArticle getNextArticle() throws NntpException {
		if ( currentNewsgroup == null )
			throw new NntpException(strings[13]);
		synchronized (this) {
			try {
				String rsp;
				// start 'em off
				if ( !articleStarted ) {
					articleStarted = true;
				} else {
					// set the next article pointer
					rsp = issueCommand(COMMANDS[CMD_NEXT]);
					if ( code(rsp) >= RESPONSE_SERVICE_DISCONTINUED )
						return null;
				}
				rsp = issueCommand(COMMANDS[CMD_ARTICLE]);
				NntpArticle b = new NntpArticle(readArticleBody());
				fireNntpArticleRetrieved(b);
				return b;
			} catch (IOException e) {
				disconnect();
				throw new NntpException(strings[15], e);
			} catch (Exception e) {
				throw new NntpException(e.getMessage());
			}
		}
	}

	/**
	 * Retreives the previous valid article in the current newsgroup
	 * @return NntpArticle - the previous article in the current newsgroup, null if there is none
	 * @throws NntpException - if the command could not be issued or an IO error occurred
	 */
	public NntpArticle getPreviousArticle() throws NntpException {
		if ( currentNewsgroup == null )
			throw new NntpException(strings[13]);
		synchronized (this) {
			try {
				String rsp;
				// start 'em off
				if ( !articleStarted ) {
					articleStarted = true;
				} else {
					// set the previous article pointer
					rsp = issueCommand(COMMANDS[CMD_LAST]);
					if ( code(rsp) >= RESPONSE_SERVICE_DISCONTINUED )
						return null;
				}
				rsp = issueCommand(COMMANDS[CMD_ARTICLE]);
				NntpArticle b = new NntpArticle(readArticleBody());
				fireNntpArticleRetrieved(b);
				return b;
			} catch (IOException e) {
				disconnect();
				throw new NntpException(strings[15], e);
			} catch (Exception e) {
				throw new NntpException(e.getMessage());
			}
		}
	}

	/**
	 * Retreives the previous valid article header in the current newsgroup
	 * @return NntpArticleHeader - the previous article header in the current newsgroup, null if there is none
	 * @throws NntpException - if the command could not be issued or an IO error occurred
	 */
	public NntpArticleHeader getPreviousHeader() throws NntpException {
		if ( currentNewsgroup == null )
			throw new NntpException(strings[13]);
		synchronized (this) {
			try {
				String rsp;
				// start 'em off
				if ( !articleStarted ) {
					articleStarted = true;
				} else {
					// set the previous article pointer
					rsp = issueCommand(COMMANDS[CMD_LAST]);
					if ( code(rsp) >= RESPONSE_SERVICE_DISCONTINUED )
						return null;
				}
				rsp = issueCommand(COMMANDS[CMD_HEAD]);
				NntpArticleHeader a = new NntpArticleHeader(readArticleBody());
				a.setID(code(message(rsp)));
				fireNntpArticleHeaderRetrieved(a);
				return a;
			} catch (IOException e) {
				disconnect();
				throw new NntpException(strings[15], e);
			} catch (Exception e) {
				throw new NntpException(e.getMessage());
			}
		}
	}

	/**
	 * Performs authentication with the current username and current password
	 * @throws NntpException - if the command could not be issued or an IO error occurred
	 */
	protected void authenticate() throws NntpException {
		authenticate(username, password);
	}

	/**
	 * Performs authentication with a username and password
	 * @param user String - the user name to use for authentication
	 * @param pass String - the password to use for authentication
	 * @throws NntpException - if the command could not be issued or an IO error occurred
	 */
	protected void authenticate(String user, String pass) throws NntpException {
		synchronized (this) {
			setUsername(user);
			setPassword(pass);
			try {
				// send username
				String c = issueCommand(COMMANDS[CMD_AUTHUSER] + " " + user);
				if(code(c) >= RESPONSE_SERVICE_DISCONTINUED)
					throw new NntpException(message(c));
				if (code(c) > 300) {
					// send password
					c = issueCommand(COMMANDS[CMD_AUTHPASS] + " " + pass);
					if(code(c) >= RESPONSE_SERVICE_DISCONTINUED)
						throw new NntpException(message(c));
				}
			} catch (Exception e) {
				throw new NntpException(e.getMessage());
			}
		}
	}

	/**
	 * Posts an article to the current newsgroup
	 * @param article NntpArticle - the article to post
	 * @throws NntpException - if the command could not be issued or an IO error occurred
	 */
	public void postArticle(NntpArticle article) throws NntpException {
		synchronized (this) {
			try {
				String cmd = issueCommand(COMMANDS[CMD_POST]);
				int code = code(cmd);
				if ( code >= RESPONSE_COMMAND_NOT_RECOGNIZED )
					throw new NntpException(message(cmd));
				else if ( code == RESPONSE_CONTINUE_AUTH ||
						code == RESPONSE_AUTH_FAILED_OLD ||
						code == RESPONSE_AUTH_FAILED ||
						code == RESPONSE_AUTH_FAILED_OLD2 ) {
					authenticate();
					cmd = issueCommand(COMMANDS[CMD_POST]);
					code = code(cmd);
					if ( code >= RESPONSE_SERVICE_DISCONTINUED )
						throw new NntpException(message(cmd));
				}
				writer.write(article.getMessage());
				writer.write(strings[9].getBytes());
				writer.flush();
				cmd = reader.readLine();
				debug(cmd);
				code = code(cmd);
				if ( code >= RESPONSE_SERVICE_DISCONTINUED ) 
					throw new NntpException(message(cmd));
				// notify the listeners
				fireNntpArticlePosted(article);
			} catch ( IOException e ) {
				disconnect();
				throw new NntpException(strings[15], e);
			} catch (Exception e) {
				throw new NntpException(e.getMessage());
			}
		}
	}

	/**
	 * Connects to the specified host and port, and authenticates if necessary
	 * @throws NntpException - if the command could not be issued or an IO error occurred
	 */
	public void connect() throws NntpException {
		synchronized (this) {
			try {
				// try to connect
				if (proxyHost != null) {
					socket = TimedSocket.getSocket(hostname, port, timeout, proxyHost, proxyPort, proxyUsername, proxyPassword, proxyType);
				} else {
					socket = TimedSocket.getSocket(hostname, port, timeout);
				}

				reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
				writer = new BufferedOutputStream(socket.getOutputStream());
				// get the initial response
				String resp = reader.readLine();
				debug(resp);
				if(code(resp) >= RESPONSE_SERVICE_DISCONTINUED)
					throw new NntpException(message(resp));
				// authenticate if required
				if ( username != null )
					authenticate(username, password);
				try {
					issueCommand(COMMANDS[MODE] + strings[23]);
				} catch (Exception f) {
					f.printStackTrace();
				}
				fireNntpConnected();
			} catch ( UnknownHostException e ) {
				throw new NntpException(strings[6], e);
			} catch ( IOException e ) {
				throw new NntpException(strings[15], e);
			}
		}
	}

	/**
	 * Disconnects from the server
	 */
	public void disconnect() {
		synchronized (this) {
			try {
				reader.close();
			} catch ( Exception e ) {
			}
			try {
				writer.close();
			} catch ( Exception e ) {
			}
			try {
				socket.close();
			} catch ( Exception e ) {
			}
			serverResponse.removeAllElements();
			fireNntpDisconnected();
		}
	}

	/**
	 * Gets the last response from the server
	 * @return String - the last response from the server
	 */
	public String getResponseString() {
		synchronized (this) {
			if ( serverResponse.size() > 0 )
				return (String)serverResponse.lastElement();
			else
				return null;
		}
	}

	/**
	 * Gets a list of the last successive n responses from the server
	 * @return Enumeration - a list of n responses from the server
	 */
	public Enumeration getResponseStrings() {
		return serverResponse.elements();
	}

	/**
	 * Sets the user name to use for authentication
	 * @param username String - the user name
	 */
	public void setUsername(String username) {
		synchronized (this) {
			this.username = username;
		}
	}

	/**
	 * Gets the user name to use for authentication
	 * @return String - the user name
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * Sets the password to use for authentication
	 * @param password String - the password
	 */
	public void setPassword(String password) {
		synchronized (this) {
			this.password = password;
		}
	}

	/**
	 * Adds a nntp listener
	 * @param listener NntpListener - the listener to add
	 */
	public synchronized void addNntpListener(NntpListener listener) {
		listeners.addElement(listener);
	}

	/**
	 * Removes a nntp listener
	 * @param listener NntpListener - the listener to remove
	 */
	public synchronized void removeNntpListener(NntpListener listener) {
		if ( listeners.contains(listener) )
			listeners.removeElement(listener);
	}

	/**
	 * Notifies observers that we have connected
	 */
	protected void fireNntpConnected() {
		NntpConnectedEvent event = new NntpConnectedEvent(this, getHostname());
		Vector l = null;
		synchronized ( this ) {
			l = (Vector)listeners.clone();
		}
		for ( int i = 0; i < l.size(); i++ ) {
			((NntpListener)l.elementAt(i)).connected(event);
		}
	}

	/**
	 * Notifies observers that we have disconnected
	 */
	protected void fireNntpDisconnected() {
		NntpDisconnectedEvent event = new NntpDisconnectedEvent(this, getHostname());
		Vector l = null;
		synchronized ( this ) {
			l = (Vector)listeners.clone();
		}
		for ( int i = 0; i < l.size(); i++ ) {
			((NntpListener)l.elementAt(i)).disconnected(event);
		}
	}

	/**
	 * Notifies observers that we have posted an article
	 */
	protected void fireNntpArticlePosted(NntpArticle a) {
		NntpArticlePostedEvent event = new NntpArticlePostedEvent(this, a);
		Vector l = null;
		synchronized ( this ) {
			l = (Vector)listeners.clone();
		}
		for ( int i = 0; i < l.size(); i++ ) {
			((NntpListener)l.elementAt(i)).articlePosted(event);
		}
	}

	/**
	 * Notifies observers that we have retreived an article
	 */
	protected void fireNntpArticleRetrieved(NntpArticle a) {
		NntpArticleEvent event = new NntpArticleEvent(this, a);
		Vector l = null;
		synchronized ( this ) {
			l = (Vector)listeners.clone();
		}
		for ( int i = 0; i < l.size(); i++ ) {
			((NntpListener)l.elementAt(i)).articleRetrieved(event);
		}
	}

	/**
	 * Notifies observers that we have retreived an article header
	 */
	protected void fireNntpArticleHeaderRetrieved(NntpArticleHeader h) {
		NntpArticleHeaderEvent event = new NntpArticleHeaderEvent(this, h);
		Vector l = null;
		synchronized ( this ) {
			l = (Vector)listeners.clone();
		}
		for ( int i = 0; i < l.size(); i++ ) {
			((NntpListener)l.elementAt(i)).articleHeaderRetrieved(event);
		}
	}

	/**
	 * Notifies observers of the progress in retreiving data
	 * @param number int - the number of units represented by this progress
	 */
	protected void fireNntpProgress(int number) {
		NntpProgressEvent event = new NntpProgressEvent(this, number);
		Vector l = null;
		synchronized ( this ) {
			l = (Vector)listeners.clone();
		}
		for ( int i = 0; i < l.size(); i++ ) {
			((NntpListener)l.elementAt(i)).progress(event);
		}
	}

	/**
	 * Gets the response code from the response string
	 * @param l String - the response
	 * @return the response code from the response string
	 * @throws NntpException - if the response code could not be parsed
	 */
	protected int code(String l) throws NntpException {
		int i = 503;
		try {
			return Integer.parseInt( l.substring(0, l.indexOf(" ")));
		} catch ( Exception e ) {
			throw new NntpException(strings[12] + l);
		}
	}

	/**
	 * Gets the response message from the response string
	 * @param l String - the response
	 * @return the response message from the response string
	 */
	protected String message(String l) {
		return l.substring(l.indexOf(" ")+1);
	}

	private String formatDate(Date date) {
		return new SimpleDateFormat(strings[28]).format(date);
	}

	private String[] readLines() throws IOException {
		Vector v = new Vector();
		String s = reader.readLine();
		while( !s.equals("") ) {
			v.addElement(s);
			s = reader.readLine();
			fireNntpProgress(v.size());
		}
		String[] tmp = new String[v.size()];
		v.copyInto(tmp);
		return tmp;
	}

	/**
	 * Sets the socket connection timeout in milliseconds
	 * @param timeout int - the timeout in milliseconds
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * Gets the socket connection timeout in milliseconds
	 * @return the timeout in milliseconds
	 */
	public int getTimeout() {
		return timeout;
	}

	/**
	 * Issues an nntp command to the server
	 * @param cmd String - the command to send
	 * @return String - the server response to the issused command
	 * @throws NntpException - if the command could not be issued or an IO error occurred
	 */
	public String issueCommand(String cmd) throws NntpException {
		String rsp = null;
		try {
			cmd += COMMAND_SUFFIX;
			// keep the password out of the debug output
			debug(cmd.startsWith(COMMANDS[CMD_AUTHPASS]) ? COMMANDS[CMD_AUTHPASS] + " ****" : cmd);
			writer.write(cmd.getBytes());
			writer.flush();
			rsp = reader.readLine();
			debug(rsp);
			serverResponse.addElement(rsp);
			return rsp;
		} catch ( Exception e ) {
			throw new NntpException(e.getMessage(),e);
		}
	}

	/**
	 * Enable debugging
	 * @param enable boolean - whether or not to enable debugging
	 */
	public void setDebug(boolean enable) {
		debugEnabled = enable;
	}

	/**
	 * Get whether debugging is enabled
	 * @return boolean - the set debugging
	 */
	public boolean getDebug() {
		return debugEnabled;
	}

	/**
	 * Writes a message to the debug stream
	 * @param message String - the message to write to the debug stream
	 */
	protected void debug(String message) {
		if ( debugEnabled )
			debugStream.println(message);
	}

	/**
	 * Gets a reference to teh stream used to print debugging messages
	 * @return PrintStream - the stream used to print debugging messages
	 */
	public PrintStream getDebugStream() {
		return debugStream;
	}

	/**
	 * Sets the stream used to print debugging messages
	 * @param stream PrintStream - the stream used to print debugging messages
	 */
	public void setDebugStream(PrintStream stream) {
		debugStream = stream;
	}

	/**
	 * Sets proxy host and port number.
	 * @param host host name of proxy
	 * @param port port number of proxy
	 */
	public void setProxyHost(String host, int port) {
		this.proxyHost = host;
		this.proxyPort = port;
	}

	/**
	 * Sets proxy host.  The proxy port number is left unchanged.
	 * @param host host name of proxy
	 */
	public void setProxyHost(String host) {
		this.proxyHost = host;
	}

	/**
	 * Returns proxy host.
	 * @return host name of proxy
	 */
	public String getProxyHost() {
		return proxyHost;
	}

	/**
	 * Sets proxy port number.
	 * @param port the port number of proxy
	 */
	public void setProxyPort(int port) {
		this.proxyPort = port;
	}

	/**
	 * Returns port number of proxy
	 * @return port the port number of proxy
	 */
	public int getProxyPort() {
		return proxyPort;
	}

	/**
	 * Sets authentication data for proxy.
	 * @param proxyUsername Proxy user name
	 * @param proxyPassword Password for proxy authentication
	 */
	public void setProxyAuthentication(String proxyUsername, String proxyPassword) {
		this.proxyUsername = proxyUsername;
		this.proxyPassword = proxyPassword;
	}

	/**
	 * Sets proxy server type.
	 * @param proxyType Proxy server type.
	 */
	public void setProxyType(String proxyType) {
		this.proxyType = proxyType;
	}

	/**
	 * Unsets all proxy related settings, returns default values for all corresponding attributes.
	 */
	public void clearProxySettings() {
		setProxyAuthentication(null,null);
		setProxyHost(null, DEFAULT_PROXY_PORT);
		setProxyType(DEFAULT_PROXY_TYPE);
	}
}
