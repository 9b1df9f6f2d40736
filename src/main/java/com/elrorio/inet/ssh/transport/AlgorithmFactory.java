package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.transport.compression.Compression;
import com.elrorio.inet.ssh.transport.compression.NullCompression;
import com.elrorio.inet.ssh.transport.compression.zlib.ZlibCompression;
import com.elrorio.inet.ssh.transport.kex.DHKeyExchange;
import com.elrorio.inet.ssh.transport.kex.KeyExchange;
import com.elrorio.inet.ssh.transport.keyformat.DSSKeyFormat;
import com.elrorio.inet.ssh.transport.keyformat.KeyFormat;
import com.elrorio.inet.ssh.transport.keyformat.RSAKeyFormat;
import com.elrorio.inet.ssh.transport.mac.NullMac;
import com.elrorio.inet.ssh.transport.messages.SshMsgKexInit;
import com.elrorio.inet.ssh.types.SshNameList;
import com.elrorio.util.Assert;

import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.NullCipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A factory used to create Algorithm objects.
 */
public class AlgorithmFactory {
   
   /** An null algorithm name. */
   private static final String nullAlgorithmName;
   private static final char separator = '/';

   private String provider;

   /** Holds the compressions. */
   private Map compressions;
   
   /** Holds the current preferred compression. */
   private String preferredCompression;
   
   /** Holds the macs. */
   private Map macs;
   
   /** Holds the current preferred mac. */
   private String preferredMac;

   /** Holds the ciphers. */
   private Map ciphers;
   
   /** Holds the current preferred cipher. */
   private String preferredCipher;

   /** Holds the name-to-class mapping for key exchanges. */
   private Map keyExchanges;

   /** Holds the current preferred key exchange. */
   private String preferredKeyExchange;

   /** Holds the name-to-class mapping for key formats. */
   private Map keyFormats;

   /** Holds the current preferred key format. */
   private String preferredKeyFormat;

   /** Holds the languages. */
   private Set languages;

   /** Holds the current preferred language. */
   private String preferredLanguage;

   /** Holds the ssh name-to-key format name mapping. */
   private Map sshKeyFormats;

   /**
    * Creates a new algorithm factory.
    * @param provider the name of the JCE provider
    */
   public AlgorithmFactory(String provider) {
	  this.provider = provider;
      compressions = Collections.synchronizedMap(new HashMap());
      macs = Collections.synchronizedMap(new HashMap());
      ciphers = Collections.synchronizedMap(new HashMap());
      keyExchanges = Collections.synchronizedMap(new HashMap());
      keyFormats = Collections.synchronizedMap(new HashMap());
      languages = Collections.synchronizedSet(new HashSet());
      sshKeyFormats = Collections.synchronizedMap(new HashMap());

      addKeyExchange(strings[9], DHKeyExchange.class);

      addCompression(strings[1], NullCompression.class);
      addCompression(strings[2], ZlibCompression.class);

      addCipher(strings[20], strings[21], 16);
      addCipher(strings[22], strings[19], 24);
      addCipher(strings[1], nullAlgorithmName, 0);

      addMac(strings[11], strings[6], 16);
      addMac(strings[4], strings[10], 20);
      addMac(strings[1], nullAlgorithmName, 0);

      addKeyFormat(strings[5], RSAKeyFormat.class);
      addKeyFormat(strings[8], DSSKeyFormat.class);

      addSshKeyFormat(strings[7], strings[5]);
      addSshKeyFormat(strings[3], strings[8]);
   }

   /**
    * Creates a new algorithm factory using default JCE provider.
    */
   public AlgorithmFactory() {
      this(null);
   }
   
   /**
    * Creates a new algorithm factory with a single cipher.
    * 
    * @param cipherName The name of new Cipher
    * @param cipherJavaAlgorithm The java algorithm name of the Cipher.
    * @param cipherKeyLength The key length of the Cipher.
    */
   public AlgorithmFactory(String cipherName, String cipherJavaAlgorithm, int cipherKeyLength) {
      provider = null;
      compressions = Collections.synchronizedMap(new HashMap());
      macs = Collections.synchronizedMap(new HashMap());
      ciphers = Collections.synchronizedMap(new HashMap());
      keyExchanges = Collections.synchronizedMap(new HashMap());
      keyFormats = Collections.synchronizedMap(new HashMap());
      languages = Collections.synchronizedSet(new HashSet());
      sshKeyFormats = Collections.synchronizedMap(new HashMap());

      addKeyExchange(strings[9], DHKeyExchange.class);

      addCompression(strings[1], NullCompression.class);
      addCompression(strings[2], ZlibCompression.class);

      addCipher(cipherName, cipherJavaAlgorithm, cipherKeyLength);

      addMac(strings[11], strings[6], 16);
      addMac(strings[4], strings[10], 20);
      addMac(strings[1], nullAlgorithmName, 0);

      addKeyFormat(strings[5], RSAKeyFormat.class);
      addKeyFormat(strings[8], DSSKeyFormat.class);

      addSshKeyFormat(strings[7], strings[5]);
      addSshKeyFormat(strings[3], strings[8]);

   }
   
   /**
    * Adds a cipher to this algorithm factory.
    * @param name the ssh name
    * @param javaAlgorithm the java algorithm name
    * @param keyLength the key length
    */
   public void addCipher(String name, String javaAlgorithm, int keyLength) {
      Assert.notNull(name);
      Assert.notNull(javaAlgorithm);
      Assert.greaterOrEqual(keyLength, 0L, strings[13] + keyLength);

      ciphers.put(name, 
         new AlgorithmFactory.CipherEntry(javaAlgorithm, keyLength));
      if (preferredCipher == null) {
         setPrefferedCipher(name);
      }
   }

   /**
    * Returns name of JCE provider.
    * @return JCE provider name.
    */
   public String getProvider() {
	  return provider;
   }

   /**
    * Sets name of JCE provider.
    * @param provider JCE provider name.
    */
   public void setProvider(String provider) {
	  this.provider = provider;
   }

   /**
    * Adds a compression to this algorithm factory.
    * @param name the ssh name
    * @param clazz the compression class
    */
   public void addCompression(String name, Class clazz) {
      Assert.notNull(name);
      Assert.notNull(clazz);

      compressions.put(name, clazz);
      if (preferredCompression == null) {
         setPrefferedCompression(name);
      }
   }
   
   /**
    * Remove the compression with the specified ssh name.
    * @param name the ssh name
    */
   public void removeCompression(String name) {
      Assert.notNull(name);
      compressions.remove(name);
      if (name.equals(preferredCompression)) {
         preferredCompression = firstName(compressions);
      }
   }
   
   /**
    * Returns true is the algorithm facory contains a compression with the specified ssh name.
    * @param name the ssh name
    * @return true is the algorithm facory contains a compression with the specified ssh name.
    */
   public boolean containsCompression(String name) {
      Assert.notNull(name);
      return compressions.containsKey(name);
   }
   
   /**
    * Returns an instance of the compression with the specified level and the specified ssh name.
    * @param name the ssh name
    * @param level the desired level of compression
    * @return an instance of the <code>Compression</code>
    * @throws TransportException
    */
   public Compression getCompression(String name, int level) throws TransportException {
      Assert.isTrue(containsCompression(name), strings[23]);
      Class clazz = (Class) compressions.get(name);
      
      try {
         Compression compression = (Compression) clazz.newInstance();
         compression.init(level);
         return compression;
      } catch (Exception e) {
         throw new TransportException(e);
      }
   }
   
   /**
    * Returns the current preferred compression.
    * @return the ssh name of the current preferred compression.
    */
   public String getPrefferedCompression() {
      return preferredCompression;
   }

   /**
    * Sets a new preferred compression.
    * @param name the ssh name of the new preferred compression
    */
   public void setPrefferedCompression(String name) {
      Assert.isTrue(containsCompression(name), strings[14] + name);
      preferredCompression = name;
   }
   
   /**
    * Returns the ssh names of all of the available compressions.
    * @return A NameList of compressions.
    */
   public SshNameList getAllCompressions() {
      Set set = compressions.keySet();
      String[] array = new String[set.size()];
      array = (String[]) set.toArray(array);
      moveToFront(preferredCompression, array);
      return new SshNameList(array);
   }
   
   /**
    * Adds a new mac to this algorithm factory.
    * @param name the ssh name
    * @param javaAlgorithm the java algorithm name
    * @param keyLength the key length
    */
   public void addMac(String name, String javaAlgorithm, int keyLength) {
      Assert.notNull(name);
      Assert.notNull(javaAlgorithm);
      Assert.greaterOrEqual(keyLength, 0L, strings[13] + keyLength);
      
      macs.put(name, 
         new AlgorithmFactory.MacEntry(javaAlgorithm, keyLength));
      if (preferredMac == null) {
         setPrefferedMac(name);
      }
   }
   
   /**
    * Remove the mac with the specified ssh name.
    * @param name the ssh name
    */
   public void removeMac(String name) {
      Assert.notNull(name);
      macs.remove(name);
      if (name.equals(preferredMac)) {
         preferredMac = firstName(macs);
      }
   }
   
   /**
    * Returns true is the algorithm facory contains a mac with the specified ssh name.
    * @param name the ssh name
    * @return true is the algorithm facory contains a mac with the specified ssh name.
    */
   public boolean containsMac(String name) {
      Assert.notNull(name);
      return macs.containsKey(name);
   }
   
   /**
    * Returns an instance of the mac with the specified key and the specified ssh name.
    * @param name the ssh name
    * @param key the key
    * @return an instance of the <code>Mac</code>
    * @throws TransportException
    */
   public Mac getMac(String name, byte[] key) throws TransportException {
      Assert.isTrue(containsMac(name), strings[15] + name);
      return ((AlgorithmFactory.MacEntry) macs.get(name)).createMac(key);
   }

   /**
    * Returns the key length for the mac with the specified ssh name.
    * @param name the ssh name
    * @return the key length for the mac with the specified ssh name.
    */
   public int getMacKeyLength(String name) {
      Assert.isTrue(containsMac(name), strings[15] + name);
      return ((AlgorithmFactory.MacEntry) macs.get(name)).keyLength;
   }
   
   /**
    * Returns the current preferred mac.
    * @return the ssh name of the current preferred mac.
    */
   public String getPrefferedMac() {
      return preferredMac;
   }

   /**
    * Sets a new preferred mac.
    * @param name the ssh name of the new preferred mac
    */
   public void setPrefferedMac(String name) {
      Assert.isTrue(containsMac(name), strings[15] + name);
      preferredMac = name;
   }
   
   /**
    * Returns the ssh names of all of the available macs.
    * @return A NameList of macs.
    */
   public SshNameList getAllMacs() {
      Set set = macs.keySet();
      String[] array = new String[set.size()];
      array = (String[]) set.toArray(array);
      moveToFront(preferredMac, array);
      return new SshNameList(array);
   }

   /**
    * Remove the cipher with the specified ssh name.
    * @param name the ssh name
    */
   public void removeCipher(String name) {
      Assert.notNull(name);
      ciphers.remove(name);
      if (name.equals(preferredCipher)) {
         resetPreferredCipher();
      }
   }
   
   /**
    * Returns true is the algorithm facory contains a cipher with the specified ssh name.
    * @param name the ssh name
    * @return true is the algorithm facory contains a cipher with the specified ssh name.
    */
   public boolean containsCipher(String name) {
      Assert.notNull(name);
      return ciphers.containsKey(name);
   }
   
   /**
    * Returns an instance of the cipher with the specified mode, 
    * key, the specified vector and the specified ssh name.
    * @param name the ssh name
    * @param key the key
    * @param IV the inital vector
    * @param mode the mode
    * @return an instance of the <code>Cipher</code>
    * @throws TransportException
    */
   public Cipher getCipher(String name, byte[] key, byte[] IV, int mode) throws TransportException {
      Assert.isTrue(containsCipher(name), strings[12] + name);
      return ((AlgorithmFactory.CipherEntry) ciphers.get(name)).createCipher(key, IV, mode);
   }

   /**
    * Returns the key length for the cipher with the specified ssh name.
    * @param name the ssh name
    * @return the key length for the cipher with the specified ssh name.
    */
   public int getCipherKeyLength(String name) {
      Assert.isTrue(containsCipher(name), strings[12] + name);
      return ((AlgorithmFactory.CipherEntry) ciphers.get(name)).keyLength;
   }

   /**
    * Returns the block length for the cipher with the specified ssh name.
    * @param name the ssh name
    * @return the block length for the cipher with the specified ssh name.
    */
   public int getCipherBlockLength(String name) {
      Assert.isTrue(containsCipher(name), strings[12] + name);
      return ((AlgorithmFactory.CipherEntry) ciphers.get(name)).blockLength;
   }
   
   /**
    * Returns the current preferred cipher.
    * @return the ssh name of the current preferred cipher.
    */
   public String getPrefferedCipher() {
      return preferredCipher;
   }

   /**
    * Sets a new preferred cipher.
    * @param name the ssh name of the new preferred cipher
    */
   public void setPrefferedCipher(String name) {
      Assert.isTrue(containsCipher(name), strings[12] + name);
      preferredCipher = name;
   }
   
   /**
    * Returns the ssh names of all of the available ciphers.
    * @return A NameList of ciphers.
    */
   public SshNameList getAllCiphers() {
      Set set = ciphers.keySet();
      String[] array = new String[set.size()];
      array = (String[]) set.toArray(array);
      moveToFront(preferredCipher, array);
      return new SshNameList(array);
   }
   
   /**
    * Adds a new key exchange to this algorithm factory.
    * 
    * @param name
    *           the ssh name.
    * @param clazz
    *           the class of the key exchange.
    */
   public void addKeyExchange(String name, Class clazz) {
      Assert.notNull(name);
      Assert.notNull(clazz);

      keyExchanges.put(name, clazz);
      if (preferredKeyExchange == null) {
         setPrefferedKeyExchange(name);
      }
   }

   /**
    * Remove the key exchange with the specified ssh name.
    * 
    * @param name
    *           the ssh name.
    */
   public void removeKeyExchange(String name) {
      Assert.notNull(name);
      keyExchanges.remove(name);
   }

   /**
    * Returns true is the algorithm facory contains a key exchange with the specified ssh name.
    * 
    * @param name
    *           the ssh name.
    * @return true is the algorithm facory contains a key exchange with the specified ssh name.
    */
   public boolean containsKeyExchange(String name) {
      Assert.notNull(name);
      return keyExchanges.containsKey(name);
   }

   /**
    * Returns the key exchange with the specified ssh name.
    * @param name the ssh name.
    * @param transport the transport.
    * @return the key exchange with the specified ssh name.
    * @throws TransportException
    */
   public KeyExchange getKeyExchange(String name, Transport transport) throws TransportException {
	   Assert.isTrue(containsKeyExchange(name), strings[17] + name);
      Class clazz = (Class) keyExchanges.get(name);
      Class[] argClass = new Class[] {Transport.class};
      Constructor constructor;
      
      try {
         constructor = clazz.getConstructor(argClass);
         return (KeyExchange) constructor.newInstance(transport);
      } catch (Exception e) {
         throw new TransportException(e);
      }
   }
   
   /**
    * Returns the current preferred key exchange.
    * @return the ssh name of the current preferred key exchange.
    */
   public String getPrefferedKeyExchange() {
      return preferredKeyExchange;
   }

   /**
    * Sets a new preferred key exchange.
    * 
    * @param name
    *           the ssh name of the new preferred key exchange.
    */
   public void setPrefferedKeyExchange(String name) {
      Assert.isTrue(containsKeyExchange(name), strings[17] + name);
      preferredKeyExchange = name;
   }

   /**
    * Returns the ssh names of all of the available key exchanges.
    * @return A NameList of key exchanges.
    */
   public SshNameList getAllKeyExchanges() {
      Set set = keyExchanges.keySet();
      String[] array = new String[set.size()];
      array = (String[]) set.toArray(array);
      moveToFront(preferredKeyExchange, array);
      return new SshNameList(array);
   }

   /**
    * Adds a new key format to this algorithm factory.
    * 
    * @param name
    *           the ssh name.
    * @param clazz
    *           the class of the key format.
    */
   public void addKeyFormat(String name, Class clazz) {
      Assert.notNull(name);
      Assert.notNull(clazz);

      keyFormats.put(name, clazz);
      if (preferredKeyFormat == null) {
         preferredKeyFormat = name;
      }
   }

   /**
    * Remove the key format with the specified ssh name.
    * 
    * @param name
    *           the ssh name.
    */
   public void removeKeyFormat(String name) {
      Assert.notNull(name);
      keyFormats.remove(name);
   }

   /**
    * Returns true is the algorithm facory contains a key format with the specified ssh name.
    * @param name the ssh name.
    * @return true is the algorithm facory contains a key format with the specified ssh name.
    */
   public boolean containsKeyFormat(String name) {
      Assert.notNull(name);
      return keyFormats.containsKey(name);
   }

   /**
    * Returns a key format with the specified ssh name.
    * 
    * @param name
    *           the ssh name.
    * @return access to a key format with the specified ssh name.
    * @throws TransportException
    */
   public KeyFormat getKeyFormat(String name) throws TransportException {
      Assert.isTrue(containsKeyFormat(name), strings[0] + name);
      Class clazz = (Class) keyFormats.get(name);

      try {
         return (KeyFormat) clazz.newInstance();
      } catch (Exception e) {
         throw new TransportException(e);
      }
   }

   /**
    * Sets a new preferred key format.
    * 
    * @param name
    *           the ssh name of the new preferred key format.
    */
   public void setPrefferedKeyFormat(String name) {
      Assert.isTrue(containsKeyFormat(name), strings[0] + name);
      preferredKeyFormat = name;
   }

   /**
    * Returns the current preferred format.
    * @return the current preferred format.
    */
   public String getPrefferedFormat() {
      return preferredKeyFormat;
   }

   /**
    * Returns the ssh names of all of the available key formats.
    * @return a NameList of key formats.
    */
   public SshNameList getAllKeyFormats() {
      Set set = keyFormats.keySet();
      String[] array = new String[set.size()];
      array = (String[]) set.toArray(array);
      moveToFront(preferredKeyFormat, array);
      return new SshNameList(array);
   }

   /**
    * Adds a new language to this algorithm factory.
    * @param name the name of the new language.
    */
   public void addLanguage(String name) {
      Assert.notNull(name);
      languages.add(name);
      if (preferredLanguage == null) {
         setPrefferedLanguage(name);
      }
   }
   
   /**
    * Removes the language with the specified name
    * @param name the name of the language
    */
   public void removeLanguage(String name) {
      Assert.notNull(name);
      languages.remove(name);
   }
   
   /**
    * Returns true is the algorithm facory contains a language with the specified name.
    * @param name the name of the language
    * @return true is the algorithm facory contains a language with the specified name.
    */
   public boolean containsLanguage(String name) {
      Assert.notNull(name);
      return languages.contains(name);
   }
   
   /**
    * Returns the current preferred language.
    * @return the name of the current preferred language.
    */
   public String getPrefferedLanguage() {
      return preferredLanguage;
   }
   
   /**
    * Sets a new preferred language.
    * @param name the name of the new preferred language.
    */
   public void setPrefferedLanguage(String name) {
      Assert.isTrue(containsLanguage(name), strings[16] + name);
      preferredLanguage = name;
   }
   
   /**
    * Returns the names of all of the available language.
    * @return A NameList of language.
    */
   public SshNameList getAllLanguages() {
      String[] array = new String[languages.size()];
      array = (String[]) languages.toArray(array);
      moveToFront(preferredLanguage, array);
      return new SshNameList(array);
   }
   
   /**
    * Add new ssh the key format to internall algorithm map.
    * @param name the new key format name.
    * @param keyFormatName the name of the key format that will be used for executing decryption and encryption routines. 
    */
   public void addSshKeyFormat(String name, String keyFormatName) {
      Assert.notNull(name);
      Assert.notNull(keyFormatName);
      sshKeyFormats.put(name, keyFormatName);
   }
   
   /**
    * Remove the ssh key format with specified name.
    * @param name the name of ssh key format.
    */
   public void removeSshKeyFormat(String name) {
      Assert.notNull(name);
      sshKeyFormats.remove(name);
   }
   
   /**
    * Does the ssh key format with the specified name exist in the internal map.
    * @param name name of the key format.
    * @return true if there is defined ssh key format with requested name.
    */
   public boolean containsSshKeyFormat(String name) {
      Assert.notNull(name);
      String keyFormatName = (String) sshKeyFormats.get(name);
      return keyFormatName != null && containsKeyFormat(keyFormatName);
   }
   
   /**
    * Returns a key format instance with the specified ssh name.
    * @param name name of the ssh key format.
    * @return KeyFormat instance with the specified ssh name.
    */
   public KeyFormat getSshKeyFormat(String name) throws TransportException {
      Assert.isTrue(containsSshKeyFormat(name), strings[18] + name);
      return getKeyFormat((String) sshKeyFormats.get(name));
   }

   /**
    * Returns a KeyExchange initialization message. 
    * @return a KeyExchange initialization message.
    */
   protected SshMsgKexInit createInitMessage() {
      SshMsgKexInit message = new SshMsgKexInit();
      message.setKexAlgorithms(getAllKeyExchanges());
      message.setServerHostKeyAlgorithms(getAllKeyFormats());
      message.setClientServerEncryptionAlgorithms(getAllCiphers());
      message.setServerClientEncryptionAlgorithms(getAllCiphers());
      message.setClientServerMacAlgorithms(getAllMacs());
      message.setServerClientMacAlgorithms(getAllMacs());
      message.setClientServerCompressionAlgorithms(getAllCompressions());
      message.setServerClientCompressionAlgorithms(getAllCompressions());
      message.setClientServerLnguages(getAllLanguages());
      message.setServerClientLanguages(getAllLanguages());
      return message;
   }

   private static String firstName(Map map) {
      Set set = map.keySet();
      String[] array = (String[]) set.toArray(new String[set.size()]);
      return (array.length == 0) ? null : array[0];
   }

   /** Called whenever the preferred cipher is removed. */
   private void resetPreferredCipher() {
      Set set = ciphers.keySet();
      String[] array = new String[set.size()];
      array = (String[]) set.toArray(array);
      if (array.length == 0) {
         preferredCipher = null;
      } else {
         preferredCipher = array[0];
      }
   }
   
   /**
    * Moves the preferred argument to the front of the array.
    * 
    * @param preferred the preferred name
    * @param array the names array
    */
   private void moveToFront(String preferred, String[] array) {
      if (array.length == 0 || preferred == null) {
         return;
      }
      
      String tmp = array[0];
      array[0] = preferred;
      for (int i = 1; i < array.length; i++) {
         if (preferred.equals(array[i])) {
            array[i] = tmp;
            break;
         }
      }
   }

   private static final String[] strings;

   static {
      String[] values = new String[24];
      nullAlgorithmName = unscramble(toScrambledChars(""));
      values[ 0] =   unscramble(  toScrambledChars(""));
      values[ 1] =   unscramble(  toScrambledChars(""));
      values[ 2] =   unscramble(   toScrambledChars(""));
      values[ 3] =   unscramble(   toScrambledChars(""));
      values[ 4] =   unscramble(  toScrambledChars(""));
      values[ 5] =   unscramble(   toScrambledChars(""));
      values[ 6] =   unscramble(  toScrambledChars(""));
      values[ 7] =   unscramble(   toScrambledChars(""));
      values[ 8] =   unscramble(   toScrambledChars(""));
      values[ 9] =   unscramble(    toScrambledChars(""));
      values[ 10] =   unscramble(   toScrambledChars(""));
      values[ 11] =   unscramble(   toScrambledChars(""));
      values[ 12] =   unscramble(   toScrambledChars(""));
      values[ 13] =   unscramble(   toScrambledChars(""));
      values[ 14] =   unscramble(   toScrambledChars(""));
      values[ 15] =   unscramble(   toScrambledChars(""));
      values[ 16] =   unscramble(   toScrambledChars(""));
      values[ 17] =   unscramble(    toScrambledChars(""));
      values[ 18] =   unscramble(    toScrambledChars(""));
      values[ 19] =   unscramble(   toScrambledChars(""));
      values[ 20] =   unscramble(  toScrambledChars(""));
      values[ 21] =   unscramble(    toScrambledChars(""));
      values[ 22] =   unscramble(  toScrambledChars(""));
      values[ 23] =   unscramble(    toScrambledChars(""));
      strings = values;
   }

   public class MacEntry {

      /**
       * An null algorithm name.
       */
      private static final String nullAlgorithmName = unscramble(toScrambledChars(""));
      
      /** The algorithm name. */
      public String javaAlgorithm;
      
      /** The key length. */
      public int keyLength;
      
      /**
       * Creates a new algorithm entry.
       * @param javaAlgorithm the java algorithm name.
       * @param keyLength the key length.
       */
      public MacEntry(String javaAlgorithm, int keyLength) {
         this.javaAlgorithm = javaAlgorithm;
         this.keyLength = keyLength;
      }
      
      /**
       * Creates a mac.
       * @param key the key
       * @return the mac
       * @throws TransportException
       */
      public Mac createMac(byte[] key) throws TransportException {
         if (javaAlgorithm.equals(nullAlgorithmName)) {
            return new NullMac();
         } else {
            try {
               Mac mac;
               if (provider != null) {
            	  mac = Mac.getInstance(javaAlgorithm, provider);
               } else {
            	  mac = Mac.getInstance(javaAlgorithm);
               }
               initMac(mac, key);
               return mac;
            } catch (Exception e) {
               throw new TransportException(e);
            }
         }
      }
      
      /**
       * Initialize the mac.
       * @param mac the mac
       * @param key the key
       * @throws Exception if the mac could not be properly initialize.
       */
      private void initMac(Mac mac, byte[] key) throws Exception {
         mac.init(new SecretKeySpec(key, mac.getAlgorithm()));
      }
      static private char[] toScrambledChars(String scaredString) {
         char[] array = scaredString.toCharArray();
         if (array.length < 2) {
            array[0] ^= 0x53; 
         }
         return array;
      }

      static private  String unscramble(char[] scaredChars) {
         char[] unscaredChars = scaredChars;
         int len = scaredChars.length;
         for (int i = 0; i < len; i++) {
            switch (i%5) {
               case 0: scaredChars[i] ^= 't';
                 break;
               case 1: scaredChars[i] ^= 'E';
                 break;
               case 2: scaredChars[i] ^= '\t';
                 break;
               case 3: scaredChars[i] ^= '-';
                 break;
               default: scaredChars[i] ^= 'S';
                 break;
            }
         }
         return new String(unscaredChars).intern();
      }
   }
  
   private class CipherEntry {
      
      public String javaAlgorithm;
      
      public int keyLength;
      
      public int blockLength;

      private static final String[] strings = {unscramble(toScrambledChars("")), unscramble(toScrambledChars(""))};

      /**
       * Creates a new algorithm entry.
       * @param javaAlgorithm the java algorithm name.
       * @param keyLength the key length.
       */
      public CipherEntry(String javaAlgorithm, int keyLength) {
         this.javaAlgorithm = javaAlgorithm;
         this.keyLength = keyLength;
         blockLength = computeBlockLength();
      }
      
      /**
       * Creates a cipher.
       * @param key the key
       * @param IV the initial vector
       * @param mode the mode
       * @return the cipher
       * @throws TransportException
       */
      public Cipher createCipher(byte[] key, byte[] IV, int mode) throws TransportException {
         if (javaAlgorithm.equals(strings[0])) {
            return new NullCipher();
         } else {
            try {
               Cipher cipher;
               if (provider != null) {
            	  cipher = Cipher.getInstance(javaAlgorithm, provider);
               } else {
            	  cipher = Cipher.getInstance(javaAlgorithm);
               }
               initCipher(cipher, mode, key, IV);
               return cipher;
            } catch (Exception e) {
               throw new TransportException(e);
            }
         }
      }
      
      /**
       * Computes the block length.
       * @return the block length
       */
      private int computeBlockLength()  {
         if (javaAlgorithm.equals(strings[0])) {
            return new NullCipher().getBlockSize();
         } else {
            try {
               Cipher cipher;
               if (provider != null) {
            	  cipher = Cipher.getInstance(javaAlgorithm, provider);
               } else {
            	  cipher = Cipher.getInstance(javaAlgorithm);
               }
               return cipher.getBlockSize();
            } catch (Exception e) {
               throw new IllegalArgumentException(strings[1] + javaAlgorithm);
            }
         }
      }

      /**
       * Initializes the cipher.
       * @param cipher the cipher
       * @param mode the mode
       * @param key the key
       * @param IV the initial vector
       * @throws Exception if the cipher could not be initialized properly.
       */
      private void initCipher(Cipher cipher, int mode, byte[] key, byte[] IV) throws Exception {
         String algorithm = cipher.getAlgorithm();
         int index = algorithm.indexOf(separator);
         if (index > 0) {
            algorithm = algorithm.substring(0, index);
         }
         cipher.init(mode, new SecretKeySpec(key, algorithm), new IvParameterSpec(IV));
      }

      static private char[] toScrambledChars(String scaredString) {
         char[] array = scaredString.toCharArray();
         if (array.length < 2) {
            array[0] ^= 0x56; 
         }
         return array;
      }
      static private  String unscramble(char[] scaredChars) {
         char[] unscaredChars = scaredChars;
         int len = scaredChars.length;
         for (int i = 0; i < len; i++) {
            switch (i%5) {
               case 0: scaredChars[i] ^= 'm';
                 break;
               case 1: scaredChars[i] ^= 12;
                 break;
               case 2: scaredChars[i] ^= '\u0002';
                 break;
               case 3: scaredChars[i] ^= '\u0002';
                 break;
               default: scaredChars[i] ^= 'V';
                 break;
            }
         }
         return new String(unscaredChars).intern();
      }
   }

   static private char[] toScrambledChars(String scaredString) {
      char[] array = scaredString.toCharArray();
      if (array.length < 2) {
         array[0] ^= 0x4d; 
      }
      return array;
   }

   static private  String unscramble(char[] scaredChars) {
      char[] unscaredChars = scaredChars;
      int len = scaredChars.length;
      for (int i = 0; i < len; i++) {
         switch (i%5) {
            case 0: scaredChars[i] ^= '\031';
              break;
            case 1: scaredChars[i] ^= '\037';
              break;
            case 2: scaredChars[i] ^= 'z';
              break;
            case 3: scaredChars[i] ^= 'j';
              break;
            default: scaredChars[i] ^= 'M';
              break;
         }
      }
      return new String(unscaredChars).intern();
   }
}
