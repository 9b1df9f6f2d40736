package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.transfer.JmxServiceConfiguration;
import com.elrorio.util.DataProperties;
import com.elrorio.util.StringTools;
import com.elrorio.util.crypto.StringCrypter;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.PropertiesFile;

import java.io.IOException;
import java.util.Properties;

public class JmxServiceConfigFile implements DataFile<JmxServiceConfiguration> {
   private static final String enabledKey = unscramble(scramble(""));
   private static final String passwordKey = unscramble(scramble(""));
   private static final String hostKey = unscramble(scramble(""));
   private static final String portKey = unscramble(scramble(""));
   private static final String usernameKey = unscramble(scramble(""));
   private final PropertiesFile file;
   public static boolean strictMode;
   private static final String[] strings;

   public JmxServiceConfigFile(DataSource source, StringCrypter crypter) {
      this.file = new PropertiesFile(source, crypter, passwordKey);
   }

   public JmxServiceConfigFile(DataSource source, String bpassword) {
      this(source, StringCrypter.createBlowfishCrypter(StringTools.encode(bpassword, strings[0])));
   }

   public boolean writeAllowed() {
      return this.file.writeAllowed();
   }

   public boolean readAllowed() {
      return this.file.readAllowed();
   }

   public void write(JmxServiceConfiguration data) throws IOException {
      Properties properties = this.toProperties(data);
      this.file.write(properties);
   }

   public JmxServiceConfiguration read() throws IOException {
      Properties properties = this.file.read();
      DataProperties dataProperties = new DataProperties(properties);
      return this.fromProperties(dataProperties);
   }

   private Properties toProperties(JmxServiceConfiguration data) {
      DataProperties properties = new DataProperties();
      properties.setBoolean(enabledKey, data.isEnabled());
      properties.setString(hostKey, data.getHost());
      properties.setInteger(portKey, data.getPort());
      properties.setString(usernameKey, data.getUsername());
      properties.setString(passwordKey, data.getPassword());
      return properties;
   }

   private JmxServiceConfiguration fromProperties(DataProperties properties) {
      boolean enabled = properties.getBoolean(enabledKey, false);
      String host = properties.getString(hostKey, strings[1]);
      int port = properties.getInteger(portKey, 9999);
      String username = properties.getString(usernameKey, "");
      String password = properties.getString(passwordKey, "");
      return new JmxServiceConfiguration(enabled, host, port, username, password);
   }

   // first step of decoding an obfuscated string constant
   private static char[] scramble(String password) {
      char[] chars = password.toCharArray();
      if (chars.length < 2) chars[0] ^= 41;
      return chars;
   }

   // XOR-decodes an obfuscated string constant
   private static String unscramble(char[] chars) {
      int i = 0;
      int cnt = chars.length;

      while (cnt > i) {
         char c = chars[i];
         byte key;
         switch (i % 5) {
            case 0:
               key = 6;
               break;
            case 1:
               key = 68;
               break;
            case 2:
               key = 113;
               break;
            case 3:
               key = 125;
               break;
            default:
               key = 41;
         }

         chars[i++] = (char)(c ^ key);
         cnt = chars.length;
      }

      return (new String(chars)).intern();
   }

   static {
      String[] values = new String[2];
      values[0] = unscramble(scramble(""));
      values[1] = unscramble(scramble(""));
      strings = values;
   }
}
