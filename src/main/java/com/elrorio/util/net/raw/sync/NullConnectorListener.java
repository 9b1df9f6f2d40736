package com.elrorio.util.net.raw.sync;

import com.elrorio.util.net.ConnectorException;

/**
 * 具有空实现的异步连接器侦听器。
 *
 */
public class NullConnectorListener implements AsyncConnector.Listener {
    /**
     * 空的方法实现。
     *
     * @param connector
     *            发布此事件的连接器。
     * @param connection
     *            已创建的新连接。
     */
    public void onConnection(AsyncConnector connector, SyncConnection connection) {}


    /**
     * 空的方法实现。
     *
     * @param connector
     *            发布此事件的连接器。
     * @param e
     *            异常。
     */
    public void onError(AsyncConnector connector, ConnectorException e) {}
}
