package com.elrorio.inet.mft.subsystems.adhoctransfer;

import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.inet.mft.subsystems.DataFileProvider;
import com.elrorio.util.FileUtils;
import com.elrorio.util.io.ComponentCodec;
import com.elrorio.util.io.ComponentDecoder;
import com.elrorio.util.io.ComponentEncoder;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.IoUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;

public class AdHocTransferStore {
  private static final String stateDirName = "";
  private static final String stateFileName = "";
  private static final String queueDirName = "";
  private static final FileFilter queueFilter = new AdviceFileFilter();
  private static final DataCodec<AdHocTransferAdvice> adviceCodec =
      new ComponentCodec<>(new ComponentEncoder<AdHocTransferAdvice>(), new ComponentDecoder<AdHocTransferAdvice>());

  public static void restoreAll(File dataDir, DataFileProvider dataFileProvider, AdviceStore adviceStore) throws Exception {
    restoreState(dataDir, dataFileProvider, adviceStore);
    restoreQueue(dataDir, adviceStore);
  }

  public static void restoreState(File dataDir, DataFileProvider dataFileProvider, AdviceStore adviceStore) throws Exception {
    File[] users = dataDir.listFiles(FileUtils.DIRECTORY_FILTER);
    if (users == null) {
      return;  // data directory missing or not readable
    }

    try {
      for (File user : users) {
        File stateFile = new File(new File(user, stateDirName), stateFileName);
        if (stateFile.isFile()) {
          AdHocTransferAdvice[] advices = (AdHocTransferAdvice[]) dataFileProvider.openDataFile(user.getName(), stateDirName, stateFileName).read();
          adviceStore.setModified(user.getName(), false);
          adviceStore.addAdvices(user.getName(), advices);
          stateFile.delete();
        }
      }
    } catch (Exception e) {
      throw AdHocTransferException.wrap(e);
    }
  }

  public static void restoreQueue(File dataDir, AdviceStore adviceStore) throws Exception {
    File[] users = dataDir.listFiles(FileUtils.DIRECTORY_FILTER);
    if (users == null) {
      return;  // data directory missing or not readable
    }

    try {
      for (File user : users) {
        File[] adviceFiles = new File(user, queueDirName).listFiles(queueFilter);
        if (adviceFiles != null) {
          adviceStore.setModified(user.getName(), false);
          for (File adviceFile : adviceFiles) {
            AdHocTransferAdvice advice = readAdvice(adviceFile);
            adviceStore.addAdvice(user.getName(), advice);
            adviceFile.delete();
          }
        }
      }
    } catch (Exception e) {
      throw AdHocTransferException.wrap(e);
    }
  }

  private static AdHocTransferAdvice readAdvice(File adviceFile) throws Exception {
    FileInputStream fis = new FileInputStream(adviceFile);
    try {
      return adviceCodec.read(fis);
    } finally {
      IoUtils.closeQuietly(fis);
    }
  }

  private AdHocTransferStore() {
  }

}
