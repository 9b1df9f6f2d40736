package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.management.descriptors.DBLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;
import com.elrorio.inet.mftserver.operation.log.LogReader;
import com.elrorio.inet.mftserver.operation.log.LogServiceException;
import com.elrorio.inet.mftserver.operation.log.LogStoreProvider;
import com.elrorio.inet.mftserver.operation.log.UnsupportedLogServiceException;
import com.elrorio.util.ConnectionPool;
import com.elrorio.util.ConnectionPoolEntry;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;

public class DbLogService implements LogStoreProvider {

    private final ConnectionPoolRegistry connectionPools;
    private static final String busyError;

    static {
        // Decodes the obfuscated string constant.
        char[] _chars = "".toCharArray();
        int _step = 0;
        do {
            int _key;
            switch (_step % 7) {
                case 0:
                    _key = 77;
                    break;
                case 1:
                    _key = 78;
                    break;
                case 2:
                    _key = 108;
                    break;
                case 3:
                    _key = 94;
                    break;
                case 4:
                    _key = 67;
                    break;
                case 5:
                    _key = 101;
                    break;
                default:
                    _key = 103;
                    break;
            }
            _chars[_step] = (char) (_chars[_step] ^ (105 ^ _key));
            _step++;
        } while (_step < _chars.length);
        busyError = new String(_chars).intern();
    }

    public DbLogService(ConnectionPoolRegistry connectionPools) {
        Parameters.assertNotNull(connectionPools);
        this.connectionPools = connectionPools;
    }

    @Override
    public LogReader openLog(String logId, LogServiceDescriptor config) throws LogServiceException {
        DbLogStore store = createStore(config);
        try {
            store.initialize();
        } catch (Throwable t) {
            store.close();
            throw LogServiceException.wrap(t);
        }
        return store;
    }

    @Override
    public void purge(String logId, LogServiceDescriptor logServiceDescriptor) throws LogServiceException {
        try (DbLogStore store = createStore(logServiceDescriptor)) {
            if (store.isBusy())
                throw new LogServiceException(busyError);
            ConnectionPoolEntry pool = connectionPools.find(((DBLogServiceDescriptor) logServiceDescriptor).getUrl());
            if (pool != null) pool.accept(store.connectionPool);
            else store.deleteRecords();
        } catch (Throwable t) {
            throw LogServiceException.wrap(t);
        }
    }

    private DbLogStore createStore(LogServiceDescriptor logServiceDescriptor) throws UnsupportedLogServiceException {
        if (!(logServiceDescriptor instanceof DBLogServiceDescriptor))
            throw new UnsupportedLogServiceException(logServiceDescriptor);
        DBLogServiceDescriptor descriptor = (DBLogServiceDescriptor) logServiceDescriptor;
        ConnectionPool pool = new ConnectionPool(descriptor.getUrl(), descriptor.getUsername(), descriptor.getPassword(), descriptor.getPoolSize(), Time.millis(descriptor.getIdleConnectionTTL()));
        return new DbLogStore(pool, ((DBLogServiceDescriptor) logServiceDescriptor).getRecordExpirationPeriodMillis());
    }
}
