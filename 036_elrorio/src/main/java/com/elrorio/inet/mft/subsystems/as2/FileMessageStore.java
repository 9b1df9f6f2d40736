package com.elrorio.inet.mft.subsystems.as2;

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
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileMessageStore implements AS2MessageRepository {

    private final File directory;
    private final byte[] key;
    private final byte[] iv;
    private final Lock lock;
    private final Logger logger;

    private static final String[] strings;
    private static final Map<AS2Column, MessageFilter> FILTERS;
    private static final Map<Pair<AS2Column, SortDirection>, Comparator<AS2MessageInfo>> COMPARATORS;

    static {
        strings = new String[] {decode(""), decode(""), decode(""), decode(""), decode("")};
        FILTERS = new FilterMap();
        COMPARATORS = new ComparatorMap();
    }

    public static FileMessageStore open(File directory, byte[] key, byte[] iv) throws Exception {
        if (!directory.isDirectory()) FileUtils.createDirectories(directory);
        return new FileMessageStore(directory, key, iv);
    }

    public FileMessageStore(File directory, byte[] key, byte[] iv) {
        Preconditions.checkArgument(directory.isDirectory(), strings[3]);
        this.directory = directory;
        Preconditions.checkNotNull(key);
        this.key = key;
        Preconditions.checkNotNull(iv);
        this.iv = iv;
        this.lock = new ReentrantLock();
        this.logger = Logger.getLogger(strings[4]);
    }

    @Override
    public void save(AS2MessageRecord record) throws RepositoryException {
        this.lock.lock();

        try {
            String id = this.resolveId(record);
            record.setId(id);
            this.dataFileFor(id).write(record);
        } catch (Exception e) {
            throw RepositoryException.wrap(e);
        } finally {
            this.lock.unlock();
        }

    }

    @Override
    public AS2RequestRecord getRequest(String messageId) throws RepositoryException {
        this.lock.lock();

        try {
            File[] files = this.directory.listFiles();
            if (files == null) {
                throw new NotFoundException2();
            }

            for (File file : files) {
                try {
                    AS2MessageRecord record = this.readRecord(file);
                    if (record instanceof AS2RequestRecord && record.getDirection() == MessageDirection.OUTGOING && messageId.equals(record.getMessageId())) {
                        return (AS2RequestRecord) record;
                    }
                } catch (Exception ignored) {
                    // unreadable files are skipped
                }
            }

            throw new NotFoundException2();
        } catch (Exception e) {
            throw RepositoryException.wrap(e);
        } finally {
            this.lock.unlock();
        }
    }

    @Override
    public List<AS2MessageInfo> listInfos() throws RepositoryException {
        this.lock.lock();

        try {
            List<AS2MessageInfo> infos = new LinkedList<>();
            File[] files = this.directory.listFiles();
            if (files == null) {
                throw new Exception(strings[1]);
            }

            for (File file : files) {
                this.addInfo(file, infos);
            }

            return infos;
        } catch (Exception e) {
            throw RepositoryException.wrap(e);
        } finally {
            this.lock.unlock();
        }
    }

    @Override
    public Page<AS2MessageInfo> page(AS2MessageFilter query) throws RepositoryException {
        List<AS2MessageInfo> list = listInfos();
        list = applySort(list, query.getSortOrder());
        list = applyFilter(list, query.getQueryFilter());
        int total = list.size();
        int first = Math.max(0, Math.min(query.getOffset(), total));
        int end = Math.min(total, first + query.getPageSize());
        list = list.subList(first, end);
        return new Page<>(first, total, list);
    }

    @Override
    public List<AS2MessageRecord> listRecords() throws RepositoryException {
        this.lock.lock();

        try {
            List<AS2MessageRecord> records = new LinkedList<>();
            File[] files = this.directory.listFiles();
            if (files == null) {
                throw new Exception(strings[1]);
            }

            for (File file : files) {
                this.addRecord(file, records);
            }

            return records;
        } catch (Exception e) {
            throw RepositoryException.wrap(e);
        } finally {
            this.lock.unlock();
        }
    }

    @Override
    public AS2MessageRecord get(String id) throws RepositoryException {
        this.lock.lock();

        try {
            DataFile dataFile = this.dataFileFor(id);
            if (!dataFile.readAllowed()) {
                throw new NotFoundException2();
            }

            return (AS2MessageRecord) dataFile.read();
        } catch (Exception e) {
            throw RepositoryException.wrap(e);
        } finally {
            this.lock.unlock();
        }
    }

    @Override
    public void delete(String... ids) throws RepositoryException {
        this.lock.lock();

        try {
            for (String id : ids) {
                File file = this.fileFor(id);
                FileUtils.deleteRecursively(file, true);
            }

        } catch (Exception e) {
            throw RepositoryException.wrap(e);
        } finally {
            this.lock.unlock();
        }
    }

    @Override
    public boolean exists(String messageId) throws RepositoryException {
        this.lock.lock();

        boolean found;
        try {
            this.getRequest(messageId);
            found = true;
        } catch (NotFoundException2 e) {
            return false;
        } catch (Exception e) {
            throw RepositoryException.wrap(e);
        } finally {
            this.lock.unlock();
        }

        return found;
    }

    private String resolveId(AS2MessageRecord record) {
        return record.getId().isEmpty() ? UUID.randomUUID().toString() : record.getId();
    }

    private DataFile<AS2MessageRecord> dataFileFor(String id) throws Exception {
        File file = this.fileFor(id);
        return this.openDataFile(file);
    }

    private File fileFor(String id) throws Exception {
        Settings config = Settings.instance();
        byte[] bytes = id.getBytes(strings[2]);
        byte[] file = config.hash(bytes);
        String name = HexByteFormat.toHexString(file, "");
        return new File(this.directory, name);
    }

    private DataFile<AS2MessageRecord> openDataFile(File file) throws Exception {
        FileSource fileSource = new FileSource(file);
        EncipheredSource source = EncipheredSource.fromKeyAndIv(fileSource, this.key, this.iv);
        ComponentEncoder encoder = new ComponentEncoder();
        ComponentDecoder decoder = new ComponentDecoder();
        ComponentCodec codec = new ComponentCodec(encoder, decoder);
        return new ComponentFile(source, codec);
    }

    private void addInfo(File file, List<AS2MessageInfo> infos) {
        try {
            AS2MessageRecord record = this.readRecord(file);
            AS2MessageInfo info = AS2MessageInfo.infoFor(record);
            infos.add(info);
        } catch (Exception e) {
            this.logError(strings[0], e);
        }

    }

    private void addRecord(File file, List<AS2MessageRecord> records) {
        try {
            AS2MessageRecord record = this.readRecord(file);
            records.add(record);
        } catch (Exception e) {
            this.logError(strings[0], e);
        }

    }

    private AS2MessageRecord readRecord(File file) throws Exception {
        DataFile dataFile = this.openDataFile(file);
        AS2MessageRecord record = (AS2MessageRecord) dataFile.read();
        if (record.getId().isEmpty()) {
            record.setId(record.getMessageId());
        }

        return record;
    }

    private List<AS2MessageInfo> applyFilter(List<AS2MessageInfo> allValues, AS2QueryFilter filter) {
        if (filter == null) {
            return allValues;
        }

        MessageFilter matcher = this.filterFor(filter);
        List<AS2MessageInfo> matching = new LinkedList<>();
        for (AS2MessageInfo info : allValues) {
            if (matcher.matches(info, filter.value, filter.regex)) {
                matching.add(info);
            }
        }

        return matching;
    }

    private MessageFilter filterFor(AS2QueryFilter filter) {
        return (MessageFilter)(filter.column == AS2Column.DATE?new DateRangeFilter(filter.startDate, filter.endDate):(filter.column != null?FILTERS.get(filter.column):new CompositeFilter(FILTERS.values())));
    }

    private List<AS2MessageInfo> applySort(List<AS2MessageInfo> allValues, AS2SortOrder order) {
        if(order != null) {
            Collections.sort(allValues, COMPARATORS.get(Pair.of(order.column, order.direction)));
        }

        return allValues;
    }

    private void logError(String message, Throwable error) {
        if(this.logger.isLoggable(Level.WARNING)) {
            this.logger.log(Level.WARNING, message, error);
        }

    }

    // XOR-decodes an obfuscated string constant
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 52;
                    break;
                case 1:
                    key = 71;
                    break;
                case 2:
                    key = 38;
                    break;
                case 3:
                    key = 96;
                    break;
                default:
                    key = 21;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
