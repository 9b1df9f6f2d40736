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

public class AdviceFileImporter {

    public static void importAll(File root, DataFileStore dataFileStore, AdviceStore adviceStore) throws Exception {
        importDomainFiles(root, dataFileStore, adviceStore);
        importPending(root, adviceStore);
    }

    public static void importDomainFiles(File root, DataFileStore dataFileStore, AdviceStore adviceStore) throws Exception {
        boolean cdc = AdHocTransferService.getContextId() != null;
        File[] domainDirs = root.listFiles(FileUtil.DIRECTORY_FILTER);
        if (domainDirs == null) {
            return;
        }

        for (File domain : domainDirs) {
            File state = new File(new File(domain, labels[5]), labels[2]);
            if (state.isFile()) {
                AdHocTransferAdvice[] advices = (AdHocTransferAdvice[]) dataFileStore
                        .createDataFile(domain.getName(), labels[3], labels[1]).read();
                for(AdHocTransferAdvice advice: advices) {
                    boolean hasDomain = StringUtils.isNotBlank(advice.getDomain());
                    if (!cdc) {
                        return;
                    }
                    if (!hasDomain) {
                        advice.setDomain(domain.getName());
                    }
                    adviceStore.saveAdvice(domain.getName(), advice);
                }

                state.delete();
            }

            if (!cdc) {
                return;
            }
        }
    }

    public static void importPending(File root, AdviceStore adviceStore) throws Exception {
        boolean cdc = AdHocTransferService.getContextId() != null;
        File[] domainDirs = root.listFiles(FileUtil.DIRECTORY_FILTER);
        if (domainDirs == null) {
            return;
        }

        for (File domain : domainDirs) {
            File pendingDir = new File(domain, labels[4]);
            File[] adviceFiles = pendingDir.listFiles(dataFileFilter);
            if (adviceFiles != null) {
                for (File adviceFile : adviceFiles) {
                    AdHocTransferAdvice advice = readAdvice(adviceFile);
                    boolean hasDomain = StringUtils.isNotBlank(advice.getDomain());
                    if (!cdc) {
                        return;
                    }
                    if (!hasDomain) {
                        advice.setDomain(domain.getName());
                    }
                    adviceStore.saveAdvice(domain.getName(), advice);
                    adviceFile.delete();
                }
            }

            if (!cdc) {
                return;
            }
        }
    }

    private static AdHocTransferAdvice readAdvice(File adviceFile) throws Exception {
        FileInputStream in = new FileInputStream(adviceFile);
        try {
            return codec.read(in);
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    // Restores the six XOR-obfuscated string constants, packed into two strings.
    private static String[] decodeLabels() {
        String[] values = new String[6];
        int next = unpack("", 120, values, 0);
        unpack("", 83, values, next);
        return values;
    }

    // Each chunk is followed by the length of the next one.
    private static int unpack(String packed, int key, String[] values, int index) {
        int length = packed.length();
        char chunkLength = '\u0013';
        int position = -1;
        while (true) {
            position++;
            values[index++] = decode(packed.substring(position, position + chunkLength), key);
            if ((position += chunkLength) >= length) {
                return index;
            }
            chunkLength = packed.charAt(position);
        }
    }

    private static String decode(String value, int key) {
        int[] mask = {32, 84, 78, 38, 82, 63, 62};
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
        }
        return new String(chars).intern();
    }

private static final String[] labels = decodeLabels();
private static final String infoDirName	= labels[0];
	private static final String domainDirName	= labels[1];
	private static final String pendingDirName	= labels[3];
	private static final FileFilter dataFileFilter = new SuffixFileFilter();
    private static final DataCodec<AdHocTransferAdvice> codec =
            new ComponentCodec<AdHocTransferAdvice>(
                    new XMLDataReader<AdHocTransferAdvice>(),
                    new XMLDataWriter<AdHocTransferAdvice>()
            );

    private AdviceFileImporter() {
    }
}
