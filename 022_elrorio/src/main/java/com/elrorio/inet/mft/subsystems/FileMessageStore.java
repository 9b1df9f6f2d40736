package com.elrorio.inet.mft.subsystems;

import com.elrorio.Digests;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.util.FileDeleter;
import com.elrorio.util.FlowGuard;
import com.elrorio.util.HexFormatter;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.ComponentCodec;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.EncipheredSource;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.io.XmlDataReader;
import com.elrorio.util.io.XmlDataWriter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileMessageStore implements OftpMessageStore {

    private final File directory;
    private final byte[] key;
    private final byte[] iv;
    private final Lock lock;
    private final Logger logger;

    public static FileMessageStore create(final File file, final byte[] key, final byte[] iv) throws Exception {
        try {
            if(!file.isDirectory())
                FileDeleter.createDirectory(file);
        } catch (Exception d) {
            throw wrap(d);
        }
        return new FileMessageStore(file, key, iv);
    }
    public FileMessageStore(final File directory, final byte[] key, final byte[] iv) {
        super();

        Parameters.assertTrue(directory.isDirectory(), strings[4]);
        this.directory = directory;

        Parameters.assertNotNull(key);
        this.key = key;

        Parameters.assertNotNull(iv);
        this.iv = iv;

        this.lock = new ReentrantLock();
        this.logger = Logger.getLogger(strings[2]);
    }


    @Override
    public void save(OftpMessageRecord record) throws FlowGuard {
        lock.lock();
        try {
            String id = generateId(record);
            record.setId(id);
            openFileById(id).write(record);
        } catch (Exception e) {
            throw FlowGuard.wrap(e);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public OftpRequestRecord createRequestRecord(String fileName, String cd, MessageDirection direction) throws FlowGuard {
        final boolean initialized = OftpMessageRecord.isInitialized();
        lock.lock();
        try {
            try {
                File[] files = directory.listFiles();
                try {
                    if (files == null)
                        throw new NotFoundException();
                } catch (Exception e) {
                    throw wrap(e);
                }
                for (File file : files) {
                    try {
                        OftpMessageRecord record = readRecord(file);
                        if(record instanceof OftpRequestRecord) {
                            try {
                                if (record.getDirection() == direction && fileName.equals(record.getFilename()) && cd.equals(record.getFileDateString()))
                                    return (OftpRequestRecord) record;
                            } catch (Exception f) {
                                throw wrap(f);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                    if (!initialized)
                        break;
                }
                throw new NotFoundException();
            } catch (Exception e) {
                throw FlowGuard.wrap(e);
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public List<OftpMessageInfo> listMessageInfos() throws FlowGuard {
        final boolean uninitialized = OftpMessageRecord.isUninitialized();
        lock.lock();
        try {
            try {
                List<OftpMessageInfo> infos = new LinkedList<OftpMessageInfo>();
                File[] files = directory.listFiles();
                try {
                    if (files == null)
                        throw new Exception(strings[5]);
                } catch (Exception e) {
                    throw wrap(e);
                }
                for (File file : files) {
                    addInfo(file, infos);
                    if (uninitialized)
                        break;
                }
                return infos;
            } catch (Exception e) {
                throw FlowGuard.wrap(e);
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public Page<OftpMessageInfo> pageMessageInfos(PageRequest pageRequest) throws FlowGuard {
        List<OftpMessageInfo> all = listMessageInfos();
        int size = all.size();
        int index = Math.max(0, Math.min(pageRequest.recordIndex, size));
        List<OftpMessageInfo> records = all.subList(index, Math.min(size, index + pageRequest.count));
        return new Page<OftpMessageInfo>(index, size, records);
    }

    @Override
    public List<OftpMessageRecord> listMessageRecords() throws FlowGuard {
        final boolean uninitialized = OftpMessageRecord.isUninitialized();
        lock.lock();
        try {
            try {
                List<OftpMessageRecord> records = new LinkedList<OftpMessageRecord>();
                File[] files = directory.listFiles();
                try {
                    if (files == null)
                        throw new Exception(strings[1]);
                } catch (Exception e) {
                    throw wrap(e);
                }
                for (File file : files) {
                    addRecord(file, records);
                    if (uninitialized)
                        break;
                }
                return records;
            } catch (Exception e) {
                throw FlowGuard.wrap(e);
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public OftpMessageRecord findMessageRecord(String id) throws FlowGuard {
        lock.lock();
        try {
            try {
                DataFile<OftpMessageRecord> file = openFileById(id);
                try {
                    if (!file.exists())
                        throw new NotFoundException();
                } catch (Exception e) {
                    throw wrap(e);
                }
                return file.read();
            } catch (Exception e) {
                throw FlowGuard.wrap(e);
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void deleteMessages(String... ids) throws FlowGuard {
        final boolean uninitialized = OftpMessageRecord.isUninitialized();
        lock.lock();
        try {
            try {
                for (String id : ids) {
                    File file = fileFor(id);
                    try {
                        FileDeleter.delete(file, true);
                    } catch (Exception e) {
                        throw wrap(e);
                    }
                    if (uninitialized)
                        break;
                }
            } catch (Exception e) {
                throw FlowGuard.wrap(e);
            }
        } finally {
            lock.unlock();
        }
    }

    private String generateId(OftpMessageRecord record) {
        return record.getId().isEmpty() ? UUID.randomUUID().toString() : record.getId();
    }

    private DataFile<OftpMessageRecord> openFileById(String id) throws Exception {
        return openStore(fileFor(id));
    }

    private File fileFor(String id) throws Exception {
        byte[] idHash = Digests.getDefault().digest(id.getBytes(StandardCharsets.UTF_8));
        String fileName = HexFormatter.toHex(idHash, "");
        return new File(directory, fileName);
    }

    private DataFile<OftpMessageRecord> openStore(File file) throws Exception {
        FileSource rawData = new FileSource(file);
        EncipheredSource encipheredData = EncipheredSource.withKeyAndIv(rawData, key, iv);
        ComponentCodec<OftpMessageRecord> codec = new ComponentCodec<OftpMessageRecord>(new XmlDataReader<OftpMessageRecord>(), new XmlDataWriter<OftpMessageRecord>());
        return new ComponentFile<OftpMessageRecord>(encipheredData, codec);
    }

    private void addInfo(File file, List<OftpMessageInfo> output) {
        try {
            OftpMessageRecord record = readRecord(file);
            OftpMessageInfo info = OftpMessageInfo.infoFor(record);
            output.add(info);
        } catch (Exception e) {
            logWarning(strings[3], e);
        }
    }

    private void addRecord(File file, List<OftpMessageRecord> output) {
        try {
            OftpMessageRecord record = readRecord(file);
            output.add(record);
        } catch (Exception e) {
            logWarning(strings[0], e);
        }
    }

    private OftpMessageRecord readRecord(File file) throws Exception {
        return openStore(file).read();
    }

    private void logWarning(String message, Throwable t) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, message, t);
    }

    private static final String[] strings = strings();

    private static Exception wrap(Exception exception) {
        return exception;
    }

    private static String[] strings() {
        String[] decoded = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '"';
        int offset = -1;
        outer:
        while (true) {
            int key = 119;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int phase = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int position = 0;
                // each character is XOR-ed with the key and a rotating seven-entry mask
                do {
                    int mask;
                    switch (position % 7) {
                        case 0:
                            mask = 41;
                            break;
                        case 1:
                            mask = 43;
                            break;
                        case 2:
                            mask = 29;
                            break;
                        case 3:
                            mask = 126;
                            break;
                        case 4:
                            mask = 85;
                            break;
                        case 5:
                            mask = 55;
                            break;
                        default:
                            mask = 80;
                            break;
                    }
                    chars[position] = (char) (chars[position] ^ (key ^ mask));
                    position++;
                } while (position < chars.length);
                String value = new String(chars).intern();
                switch (phase) {
                    case 0:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            break;
                        }
                        return decoded;
                    default:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u001b';
                        offset = -1;
                        break;
                }
                key = 30;
                offset++;
                chunk = packed.substring(offset, offset + chunkLength);
                phase = 0;
            }
        }
    }


}
