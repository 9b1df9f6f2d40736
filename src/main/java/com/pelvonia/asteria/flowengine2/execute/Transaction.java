/*
 * Commit and rollback operations, each given the current execution context and able to fail with
 * FlowException.
 */
package com.pelvonia.asteria.flowengine2.execute;

import com.pelvonia.asteria.flowlibrary2.FlowException;

/**
 * トランザクションを制御するインターフェースです。
 */

public interface Transaction {
    public void commit(ExecuteContext con) throws FlowException;

    public void rollback(ExecuteContext con) throws FlowException;
}
