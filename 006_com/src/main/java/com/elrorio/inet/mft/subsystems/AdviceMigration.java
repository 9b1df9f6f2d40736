package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.util.FileUtils;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.TextUtil;
import com.elrorio.util.io.ComponentCodec;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.xml.XMLDataReader;
import com.elrorio.util.io.xml.XMLDataWriter;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;

public class AdviceMigration {

    private static final String subsystemName;
    private static final FileFilter adviceFileFilter;
    private static final String fileSuffix;
    private static final String dataFolder;
    private static final DataCodec<AdHocTransferAdvice> adviceCodec;
    private static final String[] strings;

    // decodes the packed string constants, two packs with their own keys
    static {
        String[] stringTable = new String[6];
        int stringCount = 0;

        String s = "";
        int len = s.length();
        int partLength = 4;
        int i = -1;
        int key = 19;
        boolean lastPack = false;
        while (true) {
            i++;
            char[] chars = s.substring(i, i + partLength).toCharArray();
            int n = 0;
            do {
                int mask;
                switch (n % 7) {
                    case 0:
                        mask = 59;
                        break;
                    case 1:
                        mask = 21;
                        break;
                    case 2:
                        mask = 67;
                        break;
                    case 3:
                        mask = 107;
                        break;
                    case 4:
                        mask = 98;
                        break;
                    case 5:
                        mask = 127;
                        break;
                    default:
                        mask = 110;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (key ^ mask));
                n++;
            } while (n < chars.length);
            stringTable[stringCount++] = new String(chars).intern();
            i += partLength;
            if (i < len) {
                partLength = s.charAt(i);
                continue;
            }
            if (lastPack) {
                break;
            }
            s = "";
            len = s.length();
            partLength = 18;
            i = -1;
            key = 56;
            lastPack = true;
        }
        strings = stringTable;
        subsystemName = strings[4];
        dataFolder = strings[1];
        fileSuffix = strings[5];
        adviceFileFilter = new AdviceFileFilter();
        adviceCodec = new ComponentCodec<>(new XMLDataReader<>(), new XMLDataWriter<>());
    }

    public static void migrate(File dataDir, DataFileStore dataFileStore, AdviceStore adviceStore) throws Exception {
        importFromDirectories(dataDir, dataFileStore, adviceStore);
        importFromSubdirectories(dataDir, adviceStore);
    }

    public static void importFromDirectories(File dataDir, DataFileStore dataFileStore, AdviceStore adviceStore) throws Exception {
        boolean debug = AdHocTransferService.isTrackingEnabled();
        File[] domainFiles = dataDir.listFiles(FileUtils.DIRECTORY_FILTER);
        try {
            if (domainFiles == null) {
                return;
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
        for (File domainFile : domainFiles) {
            File adviceDirectory = new File(new File(domainFile, strings[0]), strings[3]);
            if (adviceDirectory.isFile()) {
                AdHocTransferAdvice[] advices = (AdHocTransferAdvice[]) dataFileStore.openDataFile(domainFile.getName(), fileSuffix, subsystemName).read();
                adviceImport:
                {
                    for (AdHocTransferAdvice advice : advices) {
                        try {
                            boolean domainDefined = TextUtil.isNotBlank(advice.getDomain());
                            if (!debug) {
                                break adviceImport;
                            }
                            if (!domainDefined) {
                                advice.setDomain(domainFile.getName());
                            }
                        } catch (Exception e) {
                            throw wrapException(e);
                        }
                        adviceStore.saveAdvice(domainFile.getName(), advice);
                        if (!debug) {
                            break;
                        }
                    }
                    adviceDirectory.delete();
                }
            }
            if (!debug) {
                break;
            }
        }
    }

    public static void importFromSubdirectories(File dataDir, AdviceStore adviceStore) throws Exception {
        boolean eclipseTransferHack = AdHocTransferService.isTrackingDisabled();
        File[] domainFiles = dataDir.listFiles(FileUtils.DIRECTORY_FILTER);
        try {
            if (domainFiles == null) {
                return;
            }
        } catch (Exception e0) {
            throw wrapException(e0);
        }
        int domainIndex = 0;
        int position = domainIndex;
        domainLoop:
        while (position < domainFiles.length) {
            File domainFile = domainFiles[domainIndex];
            File transferDir = new File(domainFile, strings[2]);
            File[] adviceFiles = transferDir.listFiles(adviceFileFilter);
            adviceScan:
            {
                try {
                    if (adviceFiles == null) {
                        break adviceScan;
                    }
                } catch (Exception e) {
                    throw wrapException(e);
                }
                for (File adviceFile : adviceFiles) {
                    AdHocTransferAdvice advice = readAdvice(adviceFile);
                    boolean domainDefined = TextUtil.isNotBlank(advice.getDomain());
                    position = domainDefined ? 1 : 0;
                    if (eclipseTransferHack) {
                        continue domainLoop;
                    }
                    try {
                        if (!domainDefined) {
                            advice.setDomain(domainFile.getName());
                        }
                    } catch (Exception e) {
                        throw wrapException(e);
                    }
                    adviceStore.saveAdvice(domainFile.getName(), advice);
                    adviceFile.delete();
                    if (eclipseTransferHack) {
                        break;
                    }
                }
            }
            domainIndex++;
            if (!eclipseTransferHack) {
                position = domainIndex;
            }
        }
    }

    private static AdHocTransferAdvice readAdvice(File adviceFile) throws Exception {
        FileInputStream fin = new FileInputStream(adviceFile);
        try {
            return adviceCodec.read(fin);
        } finally {
            StreamUtils.closeQuietly(fin);
        }
    }

    private AdviceMigration() {
    }

    private static Exception wrapException(Exception e) {
        return e;
    }

}
