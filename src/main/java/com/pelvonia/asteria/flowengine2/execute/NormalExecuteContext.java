/*
 * Execution context for ordinary flow runs; it adds nothing and passes the work info to
 * ExecuteContext.
 */
package com.pelvonia.asteria.flowengine2.execute;

import com.pelvonia.asteria.flowengine2.framework.FlowWorkInfo;

/**
 * フローの通常実行時に使用する処理インスタンスです。
 */
public class NormalExecuteContext extends ExecuteContext {
    
    /**
     * コンストラクタ。
     * @param info 実行情報。
     */
    public NormalExecuteContext(FlowWorkInfo info) {
        super(info);
    }
    
    
}
