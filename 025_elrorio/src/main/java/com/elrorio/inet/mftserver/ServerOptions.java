package com.elrorio.inet.mftserver;

import com.elrorio.inet.mftserver.adapter.DatabaseConfigurationLoader;
import com.elrorio.inet.mftserver.operation.database.DatabaseConfiguration;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.MutuallyExclusiveOption;
import com.elrorio.util.cli.ext.OptionFactory;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;
import java.nio.file.Paths;

public class ServerOptions {

   private static final SingleOption helpOption;

   private static final PairOption<String> fileOption;
   private static final PairOption<String> nameOption;
   private static final MutuallyExclusiveOption modeOption;
   private static final PairOption<Integer> bufferSizeOption;
   private static final PairOption<String> tokenOption;

   public static final String programName;

   public final DatabaseConfiguration database;
   public final String name;
   public final String location;
   public final int bufferSize;
   public final String token;

   private static final String[] strings;

   static {
      // decodes the string table chunk by chunk
      String[] table = new String[28];
      int index = 0;
      String source = "";
      int sourceLength = source.length();
      char chunkLength = '\u0003';
      int pos = -1;
      decoding:
      while (true) {
         int key = 17;
         pos++;
         String chunk = source.substring(pos, pos + chunkLength);
         int state = -1;
         while (true) {
            char[] chars = chunk.toCharArray();
            int idx = 0;
            do {
               int mask;
               switch (idx % 7) {
                  case 0:
                     mask = 85;
                     break;
                  case 1:
                     mask = 116;
                     break;
                  case 2:
                     mask = 84;
                     break;
                  case 3:
                     mask = 121;
                     break;
                  case 4:
                     mask = 99;
                     break;
                  case 5:
                     mask = 92;
                     break;
                  default:
                     mask = 103;
                     break;
               }
               chars[idx] = (char) (chars[idx] ^ (key ^ mask));
               idx++;
            } while (idx < chars.length);
            String value = new String(chars).intern();
            switch (state) {
               case 0:
                  table[index++] = value;
                  if ((pos += chunkLength) < sourceLength) {
                     chunkLength = source.charAt(pos);
                     break;
                  }
                  strings = table;
                  programName = strings[5];
                  helpOption = new SingleOption(strings[12], false);
                  fileOption = PairOption.stringOption(strings[14], false);
                  nameOption = PairOption.stringOption(strings[21], true);
                  modeOption = MutuallyExclusiveOption.forValues(false, strings[2], strings[8], strings[11]);
                  bufferSizeOption = PairOption.integerOption(strings[3], false);
                  tokenOption = PairOption.stringOption(strings[9], false);
                  break decoding;
               default:
                  table[index++] = value;
                  if ((pos += chunkLength) < sourceLength) {
                     chunkLength = source.charAt(pos);
                     continue decoding;
                  }
                  source = "";
                  sourceLength = source.length();
                  chunkLength = '&';
                  pos = -1;
                  break;
            }
            key = 98;
            pos++;
            chunk = source.substring(pos, pos + chunkLength);
            state = 0;
         }
      }
   }

   public static boolean hasHelpOption(String[] args) throws InvalidArgumentsException {
      OptionFactory.defaultFactory().update(args, helpOption);

      return helpOption.present();
   }

   public static ServerOptions parse(String... args) throws InvalidArgumentsException, IOException {
      OptionFactory optionFactory = OptionFactory.defaultFactory();
      optionFactory.update(args, fileOption, nameOption, modeOption, bufferSizeOption);

      String filePath = fileOption.present() ? fileOption.value() : strings[6];
      DatabaseConfiguration database = DatabaseConfigurationLoader.load(Paths.get(filePath), strings[15]);
      String name = nameOption.value();
      String mode = modeOption.present() ? resolveMode(modeOption.value()) : strings[10];
      int bufferSize = bufferSizeOption.present() ? bufferSizeOption.value() : 2048;
      String token = tokenOption.present() ? tokenOption.value() : strings[27];

      return new ServerOptions(database, name, mode, bufferSize, token);
   }

   private static String resolveMode(String mode) {
      if (mode.equals(strings[1])) {
         return strings[24];
      }
      if (mode.equals(strings[23])) {
         return strings[0];
      }
      if (mode.equals(strings[22])) {
         return strings[16];
      }

      throw new IllegalArgumentException(String.format(strings[20], mode));
   }

   public ServerOptions(DatabaseConfiguration database, String name, String location, int bufferSize, String token) {
      Parameters.assertNotNull(database);
      this.database = database;

      Parameters.assertNotNull(name);
      this.name = name;

      Parameters.assertNotNull(location);
      this.location = location;

      Parameters.assertTrue(bufferSize == 1024 || bufferSize == 2048 || bufferSize == 4096, strings[7]);
      this.bufferSize = bufferSize;
      Parameters.assertTrue(!location.startsWith(strings[17]) || StringUtils.isNotEmpty(token), strings[25]);
      this.token = token;
   }

   @Override
   public String toString() {
      final StringBuilder sb = new StringBuilder();

      sb.append(strings[26]).append(database).append(strings[18]).append(name).append('\'').append(strings[13]).append(location).append('\'').append(strings[4]).append(bufferSize).append(strings[19]).append(token).append('\'').append('}');

      return sb.toString();
   }
}
