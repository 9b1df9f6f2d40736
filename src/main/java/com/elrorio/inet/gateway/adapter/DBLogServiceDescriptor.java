package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.log.DatabaseLogRecordRepositoryConfiguration;
import com.elrorio.inet.gateway.operation.log.LogServiceConfiguration;
import com.elrorio.inet.gateway.operation.log.LogType;
import com.elrorio.util.Internal;

import static com.elrorio.util.Preconditions.checkNotNull;

@Internal
public class DBLogServiceDescriptor implements LogServiceDescriptor {

    private String url;
    private String username;
    private String password;
    private int poolSize;
    private long idleConnectionTTL;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        checkNotNull(url);
        this.url = url;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        checkNotNull(username);
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        checkNotNull(password);
        this.password = password;
    }

    public int getPoolSize() {
        return poolSize;
    }

    public void setPoolSize(int poolSize) {
        this.poolSize = poolSize;
    }

    public long getIdleConnectionTTL() {
        return idleConnectionTTL;
    }

    public void setIdleConnectionTTL(long idleConnectionTTL) {
        this.idleConnectionTTL = idleConnectionTTL;
    }

    @Override
    public LogServiceConfiguration asServiceConfiguration() {
        return new LogServiceConfiguration(LogType.DATABASE, null,
                new DatabaseLogRecordRepositoryConfiguration(url, username, password, poolSize, idleConnectionTTL), 0);
    }
}
