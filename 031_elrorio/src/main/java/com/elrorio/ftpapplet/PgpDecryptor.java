package com.elrorio.ftpapplet;

import com.elrorio.GeneralException;
import com.elrorio.PgpTransformerFactory;
import com.elrorio.Transformer2;
import com.elrorio.TransformerFactory;
import com.elrorio.inet.sftp.protocol.messages.Message;

import java.io.File;
import java.io.FileInputStream;

import org.bouncycastle.bcpg.ArmoredInputStream;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.operator.jcajce.JcaKeyFingerprintCalculator;

/**
 * Helper class for decrypting files
 */
public class PgpDecryptor {
	public static int callCount;
	
	// action messages
	private final static String[] messages = { 
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")), 
		decodeString(stringToChars("")) 
		};
	
	/**
	 * Decrypt file in directory
	 *
	 * @param mediator - application context
	 * @param e - remote entry
	 * @param file - directory containing the downloaded file
	 */
	public static void decryptIntoDirectory(AppContext mediator, RemoteEntry e, File file) {
		boolean debug = callCount != 0;
		
		decryptFile(mediator, new File(file.getAbsolutePath() + File.separator + e.getFileName()));
		
		if(debug) Message.flag = !Message.flag;
	}
	
	/**
	 * Decrypts a file
	 *
	 * @param mediator - application context
	 * @param file - file to decrypt
	 */
	public static void decryptFile(AppContext mediator, File file) {
		int count = callCount;
		
		mediator.getConnectionManager().log(messages[6]);
		
		boolean error = false;
		
		File out = null;
		
		try {
			ConnectionConfig settings = mediator.getConnectionSettings();
			TransformerFactory cryptoFactory = new PgpTransformerFactory();

			PGPSecretKeyRing sec = null;
			if (settings.isUsePrivateKey()) {
				sec = new PGPSecretKeyRing(new ArmoredInputStream(new FileInputStream(new File(settings.getPrivateKeyPath()))),
						new JcaKeyFingerprintCalculator());
			}
			
			PGPPublicKeyRing pub = null;
			if (settings.isUsePublicKey()) {
				pub = new PGPPublicKeyRing(new ArmoredInputStream(new FileInputStream(new File(settings.getPublicKeyPath()))),
						new JcaKeyFingerprintCalculator());
			}
			
			if(sec != null) {
				mediator.getConnectionManager().log(messages[3]);
			}
			
			if(pub != null) {
				mediator.getConnectionManager().log(messages[1]);
			}
			
			Transformer2 transformer = cryptoFactory.createTransformer(sec, settings.getPassphrase().toCharArray(), pub);

			out = resolveOutputFile(file, settings);
			
			if (out != null) {
				transformer.transformFile(file, out);
						
				mediator.getConnectionManager().log(messages[2] + file.getAbsolutePath() + messages[5] + out.getAbsolutePath());
				
				if (settings.isDeleteAfterDecrypt() && file.delete()) {
					mediator.getConnectionManager().log(messages[0]);
				}
			}
		} catch (GeneralException ge) {
			ge.printStackTrace();
			error = true;
			mediator.getConnectionManager().log(ge.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			mediator.getConnectionManager().log(e.getMessage());
			error = true;
		}
		
		// delete output file if transformation was not completed due to error
		if(error) {
			mediator.getConnectionManager().log(messages[4]);

			//cleanup
			if(out != null) {
				if(out.exists())
					out.delete();
			}
		}
		
		if(Message.flag) {
			count++;
			callCount = count;
		}
	}
	
	/**
	 * Derives the output file from the input file path; if such a file
	 * already exists, a unique name is chosen instead
	 * 
	 * @param file - file
	 * @param settings - connection settings
	 * @return output file or null if no output path could be derived
	 */
	private static File resolveOutputFile(File file, ConnectionConfig settings) {
		File out = null;
		
		int i = file.getAbsolutePath().lastIndexOf("");
		if(i > -1) {
			out = new File(file.getAbsolutePath().substring(0, i));
			if(out.exists()) {
				out = uniqueFileName(out);
			}
		}
		return out;
	}

	/**
	 * Creates a unique file name by inserting a counter into the path
	 * 
	 * @param out output file that already exists
	 * @return unique file that does not exist yet
	 */
	private static File uniqueFileName(File out) {
		int index = 0;
		String absPath = out.getAbsolutePath();
		String base = absPath.substring(0, absPath.lastIndexOf(""));
		String ext = absPath.substring(absPath.lastIndexOf(""));
		
		while(true) {
			File f = new File(base + index + ext);
			if(!f.exists()) {
				return f;
			} 
			
			index++;
		}		
	}
	
	/**
	 * Private constructor
	 */
	private PgpDecryptor(){};
	
	private static char[] stringToChars(String s) {
		char[] ca=s.toCharArray();
		if (ca.length<2) {
			ca[0]=(char)(ca[0]^0x48);
		}
		return ca;
	}

	private static String decodeString(char[] ca) {
		char[] cs=ca;
		char[] keys={(char)25, (char)127, (char)29, (char)61, (char)72};
		char[] xa=cs;
		for(int i=0,l=xa.length;i<l;i++){
			xa[i]=(char)(xa[i]^keys[i%keys.length]);
		}
		return new String(cs).intern();
	}

}
