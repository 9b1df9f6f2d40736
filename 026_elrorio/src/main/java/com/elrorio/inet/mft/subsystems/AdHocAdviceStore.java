package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.filetransfer.AdHocTransferAdvice;
import com.elrorio.util.StringUtils;
import com.elrorio.util.FileOps;
import com.elrorio.util.StreamCloser;
import com.elrorio.util.io.ComponentCodec;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.xml.XMLDataReader;
import com.elrorio.util.io.xml.XMLDataWriter;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;

public class AdHocAdviceStore {
  private static final String queueFolderName;
  private static final String pendingFolderName;
  private static final String domainFolderName;
  private static final FileFilter subfolderFilter;

  private static final DataCodec<AdHocTransferAdvice> adviceCodec;

  private static final String[] messages;

  // decodes the obfuscated folder and file names from two length-prefixed sources
  static {
    String[] decoded = new String[6];
    int count = 0;
    String source = "";
    int sourceLength = "".length();
    char chunkLength = '\u0012';
    int position = -1;
    boolean secondSource = false;
    while (true) {
      position++;
      char[] chars = source.substring(position, position + chunkLength).toCharArray();
      int key = secondSource ? 38 : 68;
      for (int index = 0; index < chars.length; index++) {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 86;
            break;
          case 1:
            mask = 27;
            break;
          case 2:
            mask = 24;
            break;
          case 3:
            mask = 28;
            break;
          case 4:
            mask = 49;
            break;
          case 5:
            mask = 123;
            break;
          default:
            mask = 29;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
      }
      decoded[count++] = new String(chars).intern();
      position += chunkLength;

      if (position < sourceLength) {
        chunkLength = source.charAt(position);
        continue;
      }

      if (secondSource) {
        break;
      }

      source = "";
      sourceLength = "".length();
      chunkLength = '\u0013';
      position = -1;
      secondSource = true;
    }
    messages = decoded;
    queueFolderName = messages[1];
    pendingFolderName = messages[4];
    domainFolderName = messages[2];
    subfolderFilter = new SubfolderFilter();
    adviceCodec = new ComponentCodec<>(new XMLDataReader<>(), new XMLDataWriter<>());
  }

  public static void processAll(File directory, AdviceStorage storage, AdviceSink callback) throws Exception {
    processPending(directory, storage, callback);
    flushAdvices(directory, callback);
  }

  public static void processPending(File directory, AdviceStorage storage, AdviceSink callback) throws Exception {
    File[] domainFolders = directory.listFiles(FileOps.DIRECTORY_FILTER);
    if (domainFolders == null) {
      return;
    }

    for (File domainFolder : domainFolders) {
      File pendingFlag = new File(new File(domainFolder, messages[3]), messages[0]);
      if (!pendingFlag.isFile()) {
        continue;
      }

      AdHocTransferAdvice[] advices = storage.reader(domainFolder.getName(), messages[2], messages[1]).read();

      for (AdHocTransferAdvice advice : advices) {
        if (!StringUtils.isNotEmpty(advice.getDomain())) {
          advice.setDomain(domainFolder.getName());
        }
        callback.accept(domainFolder.getName(), advice);
      }

      pendingFlag.delete();
    }
  }

  public static void flushAdvices(File directory, AdviceSink callback) throws Exception {
    File[] domainFolders = directory.listFiles(FileOps.DIRECTORY_FILTER);
    if (domainFolders == null) {
      return;
    }

    for (File domainFolder : domainFolders) {
      File[] adviceFolders = new File(domainFolder, messages[5]).listFiles(subfolderFilter);
      if (adviceFolders == null) { continue; }

      for (File adviceFolder : adviceFolders) {
        AdHocTransferAdvice advice = readAdvice(adviceFolder);
        if (!StringUtils.isNotEmpty(advice.getDomain())) {
          advice.setDomain(domainFolder.getName());
        }
        callback.accept(domainFolder.getName(), advice);
        adviceFolder.delete();
      }
    }
  }

  private static AdHocTransferAdvice readAdvice(File store) throws Exception {
    FileInputStream in = new FileInputStream(store);

    try {
      return adviceCodec.read(in);
    } finally {
      StreamCloser.close(in);
    }
  }

  private AdHocAdviceStore() {
  }

}
