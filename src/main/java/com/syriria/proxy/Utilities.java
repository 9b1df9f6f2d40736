/*
 * Holds the proxy's static settings and helpers: a listening port that starts at 3345 and is
 * replaced by loadProperties, the policy text served to clients, and level-tagged logging to
 * standard output. getPolicy embeds the current port in its fallback policy, so it reflects the
 * configured port only after loadProperties has run.
 */
package com.syriria.proxy;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.util.Date;
import java.util.Properties;

public class Utilities {
	public static int DEFAULT_PORT=3345;
	public static int port = DEFAULT_PORT;
	public static String PROPERTY_PORT = "port";
	public static String propertiesFile = "conf/properties";
	public static String policyFile = "conf/crossdomain.xml";
	
	public static String POLICY_FILE_REQUEST = "<policy-file-request/>";
	
	//Logging functions
	public static void log(Object source, String level,Object data){
		// The source argument is not printed; exceptions additionally get their stack trace.
		System.out.println(new Date() + " (" + Thread.currentThread().getName() +"): " + level + "- " + data);
		if(data instanceof Exception){
			((Exception)data).printStackTrace();
		}
	}
	
	public static void debug(Object source,Object data){
		log(source, "DEBUG", data);
	}
	
	public static void info(Object source,Object data){
		log(source, "INFO", data);
	}
	
	public static void warn(Object source,Object data){
		log(source, "WARN", data);
	}
	
	public static void error(Object source,Object data){
		log(source, "ERROR", data);
	}
	
	public static void loadProperties(){
		Properties p = new Properties();
		try{
			debug(Utilities.class,"initializing from " + propertiesFile);
			try (FileInputStream in = new FileInputStream(propertiesFile)) { p.load(in); }
			// A missing port key makes parseInt throw on null; the catch logs it and port keeps
			// its previous value, 3345 on the first load.
			port =  Integer.parseInt(p.getProperty(PROPERTY_PORT));
		} catch(Exception e){
			error(Utilities.class,"Error while initializing");
			error(Utilities.class,e);
		}
	}
	
	public static String getPolicy(){
		// Default policy (allow from any domain)
		String defaultPolicy = "<?xml version=\"1.0\"?>\n<cross-domain-policy>\n" +
			"<allow-access-from domain=\"*\" to-ports=\"" + port + "\"/>\n" +
			"</cross-domain-policy>\n";
		String data="";
		try {
			// Read the policy from a file
			debug(Utilities.class, "Reading policy from " + policyFile);
			BufferedReader r = new BufferedReader(new FileReader(policyFile));
			String line = r.readLine();
			while (line != null) {
					// Lines are rejoined with LF, so CRLF files come back with LF endings and a
					// non-empty file always ends in a newline.
					data += line + "\n";
					line = r.readLine();
			}
			r.close();
			return data;
		} catch (Exception e) {
			error(Utilities.class, "Error reading policy");
			error(Utilities.class,e);
			// Any failure to open or read the file falls back to the built-in policy.
			return defaultPolicy;
		} 
	}	
}
