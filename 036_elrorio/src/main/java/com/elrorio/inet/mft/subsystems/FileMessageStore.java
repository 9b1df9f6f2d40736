package com.elrorio.inet.mft.subsystems;

import com.elrorio.Settings;
import com.elrorio.inet.mft.Page;
import com.elrorio.util.FileUtils;
import com.elrorio.util.HexByteFormat;
import com.elrorio.util.Pair;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.ComponentCodec;
import com.elrorio.util.io.ComponentDecoder;
import com.elrorio.util.io.ComponentEncoder;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.EncipheredSource;
import com.elrorio.util.io.FileSource;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileMessageStore implements OftpMessageStore {
    private static final Map<OftpMessageField, InfoMatcher> matchersByType;
    private static final Map<Pair<OftpMessageField, SortOrder>, Comparator<OftpMessageInfo>> sortComparators;
    private final File directory;
    private final byte[] cipherKey;
    private final byte[] cipherIv;
    private final Lock lock;
    private final Logger logger;
    private static final String[] strings;

    static {
        String[] encoded = {"", "", "", "", ""};
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = decode(encoded[i]);
        }
        matchersByType = new ColumnHandlerMap();
        sortComparators = new OftpMessageStore2();
    }

    // Strings are stored XOR-masked with a five-value repeating key.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 45;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 27;
                    break;
                default:
                    key = 9;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static FileMessageStore open(File directory, byte[] cipherKey, byte[] cipherIv) throws Exception {
        if (!directory.isDirectory()) {
            FileUtils.createDirectories(directory);
        }

        return new FileMessageStore(directory, cipherKey, cipherIv);
    }

    public FileMessageStore(File directory, byte[] cipherKey, byte[] cipherIv) {
        Preconditions.checkArgument(directory.isDirectory(), strings[2]);

        this.directory = directory;
        Preconditions.checkNotNull(cipherKey);
        this.cipherKey = cipherKey;
        Preconditions.checkNotNull(cipherIv);
        this.cipherIv = cipherIv;
        this.lock = new ReentrantLock();
        this.logger = Logger.getLogger(strings[3]);
    }

    @Override
    public void saveMessage(OftpMessageRecord record) throws SubsystemException9 {
        lock.lock();

        try {
            String id = assignId(record);
            record.setId(id);
            DataFile<OftpMessageRecord> file = openRecord(id);

            file.write(record);
        } catch (Exception e) {
            throw SubsystemException9.wrap(e);
        } finally {
            lock.unlock();
        }

    }

    @Override
    public OftpRequestRecord findRequestRecord(String fileName, long fileDate, MessageDirection direction) throws SubsystemException9 {
        lock.lock();

        try {
            File[] files = directory.listFiles();

            if (files != null) {
                File[] entries = files;
                int count = files.length;

                for (int index = 0; index < count; ++index) {
                    File file = entries[index];

                    try {
                        OftpMessageRecord record = readRecordFile(file);

                        if (record instanceof OftpRequestRecord && record.getDirection() == direction && fileName.equals(record.getFilename()) && fileDate == record.getFileDate()) {
                            return (OftpRequestRecord) record;
                        }
                    } catch (Exception ignored) {
                        // unreadable records are skipped
                    }
                }

                throw new ItemNotFoundException();
            } else {
                throw new ItemNotFoundException();
            }
        } catch (Exception e) {
            throw SubsystemException9.wrap(e);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public List<OftpMessageInfo> listMessages() throws SubsystemException9 {
        lock.lock();

        try {
            List<OftpMessageInfo> ids = new LinkedList();
            File[] files = directory.listFiles();

            if (files != null) {
                File[] entries = files;
                int count = files.length;

                for (int index = 0; index < count; ++index) {
                    File file = entries[index];
                    addInfo(file, ids);
                }

                return ids;
            } else {
                throw new Exception(strings[1]);
            }
        } catch (Exception e) {
            throw SubsystemException9.wrap(e);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public Page<OftpMessageInfo> searchMessages(TransferSettings query) throws SubsystemException9 {
        List<OftpMessageInfo> filteredList = filterByCriteria(listMessages(), query.getOptions());
        List<OftpMessageInfo> sortedList = sortInfos(filteredList, query.getMode());
        int size = sortedList.size();
        int offset = Math.max(0, Math.min(query.getPriority(), size));
        int to = Math.min(size, offset + query.getLimit());
        List range = sortedList.subList(offset, to);

        return new Page(offset, size, range);
    }

    @Override
    public List<OftpMessageRecord> listAllRecords() throws SubsystemException9 {
        lock.lock();

        try {
            List<OftpMessageRecord> records = new LinkedList();
            File[] files = directory.listFiles();

            if (files != null) {
                File[] entries = files;
                int count = files.length;

                for (int index = 0; index < count; ++index) {
                    File file = entries[index];
                    addRecord(file, records);
                }

                return records;
            } else {
                throw new Exception(strings[1]);
            }
        } catch (Exception e) {
            throw SubsystemException9.wrap(e);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public OftpMessageRecord findMessage(String id) throws SubsystemException9 {
        lock.lock();

        try {
            DataFile<OftpMessageRecord> file = openRecord(id);

            if (file.readAllowed()) {
                return (OftpMessageRecord) file.read();
            } else {
                throw new ItemNotFoundException();
            }
        } catch (Exception e) {
            throw SubsystemException9.wrap(e);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void deleteMessages(String... ids) throws SubsystemException9 {
        lock.lock();

        try {
            String[] idArray = ids;
            int count = ids.length;

            for (int index = 0; index < count; ++index) {
                String id = idArray[index];
                File file = recordFile(id);
                FileUtils.deleteRecursively(file, true);
            }
        } catch (Exception e) {
            throw SubsystemException9.wrap(e);
        } finally {
            lock.unlock();
        }

    }

    private String assignId(OftpMessageRecord record) {
        return record.getId().isEmpty() ? UUID.randomUUID().toString() : record.getId();
    }

    private DataFile<OftpMessageRecord> openRecord(String id) throws Exception {
        File record = recordFile(id);

        return openDataFile(record);
    }

    private File recordFile(String id) throws Exception {
        byte[] encrypted = Settings.getCipher().encrypt(id.getBytes(strings[4]));
        String hex = HexByteFormat.toHexString(encrypted, "");

        return new File(directory, hex);
    }

    private DataFile<OftpMessageRecord> openDataFile(File file) throws Exception {
        EncipheredSource source = EncipheredSource.fromKeyAndIv(new FileSource(file), cipherKey, cipherIv);
        ComponentEncoder encoder = new ComponentEncoder();
        ComponentDecoder decoder = new ComponentDecoder();
        ComponentCodec codec = new ComponentCodec(encoder, decoder);

        return new ComponentFile(source, codec);
    }

    private void addInfo(File file, List<OftpMessageInfo> ids) {
        try {
            OftpMessageRecord record = readRecordFile(file);
            OftpMessageInfo info = OftpMessageInfo.infoFor(record);

            ids.add(info);
        } catch (Exception e) {
            logWarning(strings[0], e);
        }

    }

    private void addRecord(File file, List<OftpMessageRecord> records) {
        try {
            OftpMessageRecord record = readRecordFile(file);

            records.add(record);
        } catch (Exception e) {
            logWarning(strings[0], e);
        }

    }

    private OftpMessageRecord readRecordFile(File file) throws Exception {
        DataFile<OftpMessageRecord> dataFile = openDataFile(file);

        return (OftpMessageRecord) dataFile.read();
    }

    private List<OftpMessageInfo> filterByCriteria(List<OftpMessageInfo> infos, ResourceBinding resourceBinding) {
        if (resourceBinding == null) {
            return infos;
        } else {
            InfoMatcher matcher = matcherFor(resourceBinding);
            List<OftpMessageInfo> filteredInfoList = new LinkedList();
            Iterator<OftpMessageInfo> iterator = infos.iterator();

            while (iterator.hasNext()) {
                OftpMessageInfo info = iterator.next();

                if (matcher.matches(info, resourceBinding.location, resourceBinding.enabled)) {
                    filteredInfoList.add(info);
                }
            }

            return filteredInfoList;
        }
    }

    private InfoMatcher matcherFor(ResourceBinding resourceBinding) {
        if (resourceBinding.resource == OftpMessageField.DATE) {
            DateRangeFilter dateRangeFilter = new DateRangeFilter(resourceBinding.lowerBound, resourceBinding.upperBound);

            return dateRangeFilter;
        } else if (resourceBinding.resource == OftpMessageField.FILE_DATE) {
            DateRangeFilter2 filter2 = new DateRangeFilter2(resourceBinding.lowerBound, resourceBinding.upperBound);

            return filter2;
        } else {
            return resourceBinding.resource != null ? matchersByType.get(resourceBinding.resource) : new AnyMatchFilter(matchersByType.values());
        }
    }

    private List<OftpMessageInfo> sortInfos(List<OftpMessageInfo> infos, ConnectionMode mode) {
        if (mode != null) {
            Pair<OftpMessageField, SortOrder> key = Pair.of(mode.field, mode.order);
            Comparator<OftpMessageInfo> comparator = sortComparators.get(key);
            Collections.sort(infos, comparator);
        }

        return infos;
    }

    private void logWarning(String message, Throwable caught) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, caught);
        }

    }
}
