package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.util.FileUtil;
import com.elrorio.util.IoUtils;
import com.elrorio.util.StringUtils;
import com.elrorio.util.io.ComponentCodec;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.xml.XMLDataReader;
import com.elrorio.util.io.xml.XMLDataWriter;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;

/**
 * Moves ad hoc transfer advices kept in files into an advice store.
 * <p>
 * Files whose advices were moved are deleted.
 */
public class AdviceStorage {

    public static void migrateAll(File dirFile, ReaderFactory commands, AdHocTransferStore destination) throws Exception {
        migrateFiles(dirFile, commands, destination);
        importAdvices(dirFile, destination);
    }

    public static void migrateFiles(File dirFile, ReaderFactory commands, AdHocTransferStore destination)
            throws Exception {
        String[] stringTable = FlowFlags.get();
        try {
            File[] domainDirs = dirFile.listFiles(FileUtil.DIRECTORY_FILTER);
            if (domainDirs == null) {
                return;
            }

            for (File domainDir : domainDirs) {
                File historyFile = new File(new File(domainDir, names[0]), names[4]);
                if (historyFile.isFile()) {
                    AdHocTransferAdvice[] advices = commands
                            .createReader(domainDir.getName(), names[3], names[5])
                            .read();
                    history:
                    {
                        for (AdHocTransferAdvice advice : advices) {
                            boolean hasDomain = StringUtils.hasText(advice.getDomain());
                            if (stringTable != null) {
                                break history;
                            }
                            if (!hasDomain) {
                                advice.setDomain(domainDir.getName());
                            }
                            destination.saveAdvice(domainDir.getName(), advice);
                            if (stringTable != null) {
                                break;
                            }
                        }

                        historyFile.delete();
                    }
                }
                if (stringTable != null) {
                    break;
                }
            }
        } catch (Exception e) {
            throw asException(e);
        }
    }

    public static void importAdvices(File dirFile, AdHocTransferStore destination) throws Exception {
        String[] stringTable = FlowFlags.get();
        try {
            File[] domainDirs = dirFile.listFiles(FileUtil.DIRECTORY_FILTER);
            if (domainDirs == null) {
                return;
            }

            int dirIndex = 0;
            int bound = dirIndex;
            scan:
            while (bound < domainDirs.length) {
                File domainDir = domainDirs[dirIndex];
                File[] adviceFiles = new File(domainDir, names[2])
                        .listFiles(adviceFilter);
                if (adviceFiles != null) {
                    for (File adviceFile : adviceFiles) {
                        AdHocTransferAdvice advice = readAdvice(adviceFile);

                        boolean isValidDomain = StringUtils.hasText(advice.getDomain());
                        if (stringTable != null) {
                            bound = isValidDomain ? 1 : 0;
                            continue scan;
                        }

                        // advices without a domain take the name of their folder
                        if (!isValidDomain) {
                            advice.setDomain(domainDir.getName());
                        }

                        destination.saveAdvice(domainDir.getName(), advice);
                        adviceFile.delete();
                        if (stringTable != null) {
                            break;
                        }
                    }
                }
                dirIndex++;
                if (stringTable != null) {
                    return;
                }
                bound = dirIndex;
            }
        } catch (Exception e) {
            throw asException(e);
        }
    }

    private static AdHocTransferAdvice readAdvice(File adviceFile) throws Exception {
        FileInputStream is = new FileInputStream(adviceFile);
        try {
            return adviceCodec.read(is);
        } finally {
            IoUtils.closeQuietly(is);
        }
    }

    private AdviceStorage() {
        // prevent instantiation
    }

    private static Exception asException(Exception e) {
        return e;
    }

    // Decodes the string constants packed into one string; every constant after
    // the first is preceded by its length.
    private static int unpack(String packed, char length, int key, String[] into, int index) {
        int offset = 0;
        while (true) {
            into[index++] = decode(packed.substring(offset, offset + length), key);
            offset += length;
            if (offset >= packed.length()) {
                return index;
            }
            length = packed.charAt(offset);
            offset++;
        }
    }

    // Decodes a string constant kept in encoded form.
    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 115;
                    break;
                case 1:
                    mask = 102;
                    break;
                case 2:
                    mask = 94;
                    break;
                case 3:
                    mask = 38;
                    break;
                case 4:
                    mask = 109;
                    break;
                case 5:
                    mask = 115;
                    break;
                default:
                    mask = 57;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private static final String[] names = new String[6];

    static {
        int count = unpack("", '\u0004', 53, names, 0);
        unpack("", '\u0012', 110, names, count);
    }

    private static final String rootDirName = names[5];
    private static final String domainDirName = names[1];
    private static final String pendingDirName = names[3];

    private static final FileFilter adviceFilter = new SuffixFileFilter();

    private static final DataCodec<AdHocTransferAdvice> adviceCodec = new ComponentCodec<>(
            new XMLDataReader<>(),
            new XMLDataWriter<>()
    );

}
