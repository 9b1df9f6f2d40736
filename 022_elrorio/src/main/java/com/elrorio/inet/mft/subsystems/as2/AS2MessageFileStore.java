package com.elrorio.inet.mft.subsystems.as2;

import com.elrorio.HashProvider;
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

public class AS2MessageFileStore implements As2RecordStore {

    private final File directory;
    private final byte[] key;
    private final byte[] iv;
    private final Lock lock;
    private final Logger logger;
    private static final String[] strings;

    public static AS2MessageFileStore open(File directory, byte[] key, byte[] iv) throws Exception {
        if (!directory.isDirectory()) {
            FileDeleter.createDirectory(directory);
        }
        return new AS2MessageFileStore(directory, key, iv);
    }

    public AS2MessageFileStore(File directory, byte[] key, byte[] iv) {
        Parameters.assertTrue(directory.isDirectory(), strings[1]);
        this.directory = directory;
        Parameters.assertNotNull(key);
        this.key = key;
        Parameters.assertNotNull(iv);
        this.iv = iv;
        this.lock = new ReentrantLock();
        this.logger = Logger.getLogger(strings[4]);
    }

    @Override
    public void save(AS2MessageRecord as2MessageRecord) throws FlowGuard {
        lock.lock();
        try {
            String as2MessageRecordId = ensureId(as2MessageRecord);
            as2MessageRecord.setId(as2MessageRecordId);
            recordFile(as2MessageRecordId).write(as2MessageRecord);
        } catch (Exception e) {
            throw FlowGuard.wrap(e);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public AS2RequestRecord findRequest(MessageDirection messageDirection, String messageId) throws FlowGuard {
        lock.lock();
        try {
            File[] files = directory.listFiles();
            try {
                 if (files == null) {
                     throw new NotFoundException();
                 }
            } catch(Exception e) {
                 throw toException(e);
            }
            for (File f : files) {
                try {
                    AS2MessageRecord record = readRecord(f);
                    if ((record instanceof AS2RequestRecord) && (record.getDirection() == messageDirection) && messageId.equals(record.getMessageId())) {
                        return (AS2RequestRecord) record;
                    }
                } catch (Exception e) {
                    // files that cannot be read are skipped
                }
            }
            throw new NotFoundException();
        } catch (Exception e) {
            throw FlowGuard.wrap(e);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public List<AS2MessageInfo> listInfos() throws FlowGuard {
        lock.lock();
        try {
            List<AS2MessageInfo> infos = new LinkedList<>();
            File[] files = directory.listFiles();
            try {
                if (files == null) {
                    throw new Exception(strings[0]);
                }
            } catch (Exception e) {
                throw toException(e);
            }
            for (File f : files) {
                addInfo(f, infos);
            }
            return infos;
        } catch (Exception e) {
            throw FlowGuard.wrap(e);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public Page<AS2MessageInfo> listPage(PageRequest pageRequest) throws FlowGuard {
        List<AS2MessageInfo> list = listInfos();
        int count = list.size();
        int firstIndex = Math.max(0, Math.min(pageRequest.recordIndex, count));
        List<AS2MessageInfo> items = list.subList(
                firstIndex,
                Math.min(count, firstIndex + pageRequest.count)
        );
        return new Page<>(firstIndex, count, items);
    }

    @Override
    public List<AS2MessageRecord> listRecords() throws FlowGuard {
        lock.lock();
        try {
            List<AS2MessageRecord> records = new LinkedList<>();
            File[] files = directory.listFiles();
            try {
                if (files == null) {
                    throw new Exception(strings[2]);
                }
            } catch (Exception e) {
                throw toException(e);
            }
            for (File f : files) {
              addRecord(f, records);
            }
            return records;
        } catch (Exception e) {
            throw FlowGuard.wrap(e);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public AS2MessageRecord getRecord(String id) throws FlowGuard {
        lock.lock();
        try {
            DataFile<AS2MessageRecord> file = recordFile(id);
            try {
                if (!file.isReadable()) {
                    throw new NotFoundException();
                }
            } catch (Exception e) {
                throw toException(e);
            }
            return file.read();
        } catch (Exception e) {
            throw FlowGuard.wrap(e);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void delete(String... ids) throws FlowGuard {
        lock.lock();
        try {
            for (String id : ids) {
                File file = fileFor(id);
                try {
                    FileDeleter.delete(file, true);
                } catch (Exception e) {
                     throw toException(e);
                } 
            }
        } catch (Exception e) {
            throw FlowGuard.wrap(e);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean hasRequest(String requestId) throws FlowGuard {
        lock.lock();
        try {
            findRequest(MessageDirection.OUTGOING, requestId);
            return true;
        } catch (NotFoundException e) {
            return false;
        } catch (Exception e) {
            throw FlowGuard.wrap(e);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public AS2ReceiptRecord getReceipt(MessageDirection direction, String messageId) throws FlowGuard {
        throw new NotFoundException();
    }

    private String ensureId(AS2MessageRecord record) {
        return record.getId().isEmpty() ? UUID.randomUUID().toString() : record.getId();
    }

    private DataFile<AS2MessageRecord> recordFile(String id) throws Exception {
        return openRecordFile(fileFor(id));
    }

    private File fileFor(String id) throws Exception {
        byte[] rawHash = HashProvider.defaultProvider().hash(id.getBytes(StandardCharsets.UTF_8));
        String hexHash = HexFormatter.toHex(rawHash, "");
        return new File(directory, hexHash);
    }

    private DataFile<AS2MessageRecord> openRecordFile(File file) throws Exception {
        EncipheredSource encipheredSource = EncipheredSource.withKeyAndIv(new FileSource(file), key, iv);
        ComponentCodec<AS2MessageRecord> codec = new ComponentCodec<>(
            new XmlDataReader<AS2MessageRecord>(),
            new XmlDataWriter<AS2MessageRecord>()
        );
        return new ComponentFile<>(encipheredSource, codec);
    }

    private void addInfo(File file, List<AS2MessageInfo> infos) {
        try {
            infos.add(AS2MessageInfo.infoFor(readRecord(file)));
        } catch (Exception e) {
            logWarning(strings[3], e);
        }
    }

    private void addRecord(File file, List<AS2MessageRecord> records) {
        try {
            records.add(readRecord(file));
        } catch (Exception e) {
            logWarning(strings[5], e);
        }
    }

    private AS2MessageRecord readRecord(File file) throws Exception {
        AS2MessageRecord record = openRecordFile(file).read();
        try {
            if (record.getId().isEmpty()) {
                record.setId(record.getMessageId());
            }
        } catch (Exception e) {
            throw toException(e);
        } 
        return record;
    }

    private void logWarning(String message, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, e);
        }
    }

    private static Exception toException(Exception e) {
        return e;
    }

    // Decodes the string table: each chunk is preceded by its length and XORed with a seed and a rotating mask.
	static {
		final String[] decoded = new String[6];
		int strIndex = 0;
		String data = "";
		int dataLength = data.length();
		int leadChar = '$';
		int leadCharIndex = -1;
		int seed = 97;
		boolean secondPart = false;
		while (true) {
			leadCharIndex++;
			char[] chars = data.substring(leadCharIndex, leadCharIndex + leadChar).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 94;
						break;
					case 1:
						mask = 25;
						break;
					case 2:
						mask = 59;
						break;
					case 3:
						mask = 118;
						break;
					case 4:
						mask = 75;
						break;
					case 5:
						mask = 15;
						break;
					default:
						mask = 74;
						break;
				}
				chars[index] = (char) (chars[index] ^ (seed ^ mask));
				index++;
			} while (index < chars.length);
			decoded[strIndex++] = new String(chars).intern();
			leadCharIndex += leadChar;
			if (leadCharIndex < dataLength) {
				leadChar = data.charAt(leadCharIndex);
				continue;
			}
			if (secondPart) {
				break;
			}
			data = "";
			dataLength = data.length();
			leadChar = '"';
			leadCharIndex = -1;
			seed = 11;
			secondPart = true;
		}
		strings = decoded;
	}
}
