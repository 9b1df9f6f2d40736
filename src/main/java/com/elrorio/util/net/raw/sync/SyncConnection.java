package com.elrorio.util.net.raw.sync;

import com.elrorio.util.net.Connection;
import com.elrorio.util.net.ConnectionException;
import com.elrorio.util.net.raw.Buffer;

/**
 * 用于通过原始连接字节数组读写的接口（同步）
 *
 */

public interface SyncConnection extends Connection {

    /**
     * 以阻塞模式从连接中读取。 此方法从连接中读取并将读取的内容写入目标数组。
     *
     * @param target
     *            将接收数据的数组。
     * @return 读取的字节数。
     * @throws com.elrorio.util.net.ConnectionException
     *             如果发生I/O错误。
     */
    int read(Buffer target) throws ConnectionException;

    /**
     * 将源数组的内容写入连接。
     *
     * @param source
     *            包含数据的数组。
     * @throws com.elrorio.util.net.ConnectionException
     *             如果发生I/O错误。
     */
    void write(Buffer source) throws ConnectionException;
}
