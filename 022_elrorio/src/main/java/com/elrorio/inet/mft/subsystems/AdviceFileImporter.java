package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.filetransfer.AdHocTransferAdvice;
import com.elrorio.util.FileDeleter;
import com.elrorio.util.Strings;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.ComponentCodec;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.XmlDataReader;
import com.elrorio.util.io.XmlDataWriter;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;

public class AdviceFileImporter {

    public static void importAll(File workingDirectory, DataFileFactory dataFileFactory, AdviceSink sink) throws Exception {
        importAdvices(workingDirectory, dataFileFactory, sink);
        importDirectories(workingDirectory, sink);
    }

    public static void importAdvices(File workingDirectory, DataFileFactory dataFileFactory, AdviceSink sink) throws Exception {
        String[] stringTable = AdHocTransferManager.getStringTable();
        File[] adviceDirs = workingDirectory.listFiles(FileDeleter.DIRECTORY_FILTER);
        try {
            if (adviceDirs == null) {
                return;
            }
        } catch (Exception e) {
            throw toException(e);
        }
        for (File adviceDir : adviceDirs) {
            File doneMarkerFile = new File(new File(adviceDir, pathNames[4]), pathNames[5]);
            if (doneMarkerFile.isFile()) {
                AdHocTransferAdvice[] advices = (AdHocTransferAdvice[]) dataFileFactory.createDataFile(adviceDir.getName(), pathNames[1], pathNames[0]).getContent();
                // the marker file is only deleted once every advice was handed over
                readAdvices:
                {
                    for (AdHocTransferAdvice advice : advices) {
                        try {
                            boolean hasDomain = Strings.hasText(advice.getDomain());
                            if (stringTable != null) {
                                break readAdvices;
                            }
                            if (! hasDomain) {
                                advice.setDomain(adviceDir.getName());
                            }
                        } catch (Exception e) {
                            throw toException(e);
                        }
                        sink.accept(adviceDir.getName(), advice);
                    }
                    doneMarkerFile.delete();
                }
            }
            if (stringTable != null) {
                break;
            }
        }
    }

    public static void importDirectories(File workingDirectory, AdviceSink sink) throws Exception {
        String[] stringTable = AdHocTransferManager.getStringTable();
        File[] adviceDirs = workingDirectory.listFiles(FileDeleter.DIRECTORY_FILTER);
        try {
            if (adviceDirs == null) {
                return;
            }
        } catch (Exception e) {
            throw toException(e);
        }
        for (File adviceDir : adviceDirs) {
            File[] adviceFiles = new File(adviceDir, pathNames[2]).listFiles(suffixFilter);
            try {
                if (adviceFiles == null) {
                    continue;
                }
            } catch (Exception e) {
                throw toException(e);
            }
            for (File adviceFile : adviceFiles) {
                AdHocTransferAdvice advice = readAdvice(adviceFile);
                try {
                    if (! Strings.hasText(advice.getDomain())) {
                        advice.setDomain(adviceDir.getName());
                    }
                } catch (Exception e) {
                    throw toException(e);
                }
                sink.accept(adviceDir.getName(), advice);
                adviceFile.delete();
                if (stringTable != null) {
                    break;
                }
            }
            if (stringTable != null) {
                break;
            }
        }
    }

    private static AdHocTransferAdvice readAdvice(File file) throws Exception {
        FileInputStream inputStream = new FileInputStream(file);
        try {
            return adviceCodec.read(inputStream);
        } finally {
            StreamUtils.closeQuietly(inputStream);
        }
    }

    private static final DataCodec<AdHocTransferAdvice> adviceCodec = new ComponentCodec<>(new XmlDataReader<AdHocTransferAdvice>(), new XmlDataWriter<AdHocTransferAdvice>());
    private static final FileFilter suffixFilter = new SuffixFileFilter();

    private AdviceFileImporter() {
    }

    private static Exception toException(Exception e) {
        return e;
    }

    private static final String[] pathNames = new String[]{"", "", "", "", "", ""};

}
