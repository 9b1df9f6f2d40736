package com.elrorio.util.net.raw.sync;

import com.elrorio.util.net.ConnectorException;

/**
 * 能够创建供客户端使用的连接的连接器
 *
 */
public interface SyncConnector {

    /**
     * 启动连接的创建。
     * @return 新创建的连接。
     * @throws com.elrorio.util.net.ConnectorException
     *             如果出现任何问题。
     */
    SyncConnection connect() throws ConnectorException;
}
