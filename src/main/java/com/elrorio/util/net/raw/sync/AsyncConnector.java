package com.elrorio.util.net.raw.sync;

import com.elrorio.util.net.ConnectorException;

/**
 * 从原始连接字节数组中异步创建或接受Connection的接口
 *
 */
public interface AsyncConnector {

    /**
     * 启动连接。
     * <p>
     * 如果异步连接器正在监听传入连接，则调用{@link com.elrorio.util.net.raw.sync.AsyncConnector.Listener#onConnection(AsyncConnector, SyncConnection)}。 如果通过某个与此连接器相关的异步方法创建了连接，那么{@link com.elrorio.util.net.raw.sync.AsyncConnector.Listener#onConnection(AsyncConnector, SyncConnection)}将被用来接收它。
     *
     * @param listener
     *         侦听器，将在连接创建后调用。
     * @throws com.elrorio.util.net.ConnectorException
     *         如果无法打开连接。
     */
    void start(Listener listener) throws ConnectorException;

    /**
     * 停止连接。如果异步连接器未打开，则停止操作没有任何效果。
     */
    void stop();

    /**
     * 异步连接器侦听器接口。
     * @see com.elrorio.util.net.raw.sync.AsyncConnector
     */
    interface Listener {
        /**
         * 当接受或监听创建连接时调用。
         *
         * @param connector
         *            发布此事件的连接器。
         * @param connection
         *            已创建的新连接。
         */
        void onConnection(AsyncConnector connector, SyncConnection connection);
        /**
         * 如果无法创建连接，则该函数由连接器调用。
         *
         * @param connector
         *            发布此事件的连接器。
         * @param e
         *            停止异步连接原因。
         */
        void onError(AsyncConnector connector, ConnectorException e);
    }
}
