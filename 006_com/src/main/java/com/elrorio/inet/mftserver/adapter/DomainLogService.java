package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.inet.mftserver.operation.log.LogFormat;
import com.elrorio.inet.mftserver.operation.log.LogService;
import com.elrorio.util.ConfigException;
import com.elrorio.util.Parameters;

import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Manages logging of records of a domain into SQL database.
 */
public class DomainLogService implements LogService {

    private final DomainLogRepository domainLogRepository;
    private final String              domain;
    private final Long expirationPeriodMillis;
    private final AtomicBoolean failureReported;

    public DomainLogService(DomainLogRepository domainLogRepository, String domain, Long expirationPeriodMillis) {
        Parameters.assertNotNull(domainLogRepository);
        this.domainLogRepository = domainLogRepository;
        Parameters.assertNotNull(domain);
        this.domain = domain;
        this.expirationPeriodMillis = expirationPeriodMillis;
        this.failureReported = new AtomicBoolean(false);
    }

    @Override
    public Long getExpirationPeriod() {
        return expirationPeriodMillis;
    }

    @Override
    public void write(LogRecord record, LogFormat format) throws ConfigException {
        try {
            domainLogRepository.save(record);
            failureReported.set(false);
        } catch (ConfigException e) {
            if (!failureReported.getAndSet(true)) {
                format.reportFailure(e);
            }
        }
    }

    @Override
    public List<LogRecord> readRecords(int count) throws ConfigException {
        return domainLogRepository.readRecords(domain, count);
    }

    @Override
    public RecordIterator readRange(Date fromDate, Date toDate) throws ConfigException {
        return domainLogRepository.readRange(domain, fromDate, toDate);
    }

    @Override
    public void deleteBefore(long date) throws ConfigException {
        domainLogRepository.deleteBefore(domain, date);
    }

    @Override
    public void flush() throws ConfigException {

    }

    @Override
    public void close() {

    }
}
