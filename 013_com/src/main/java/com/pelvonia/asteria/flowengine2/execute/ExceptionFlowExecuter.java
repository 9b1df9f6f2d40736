/*
 * Runs exception-routine flows the same way as a SubFlowExecuter and changes only the start and
 * end log messages. At start, when a parent exception exists, it first warns (1011) with the
 * failing component and message and logs debug details.
 */
package com.pelvonia.asteria.flowengine2.execute;

import com.pelvonia.asteria.flowengine2.flow.Flow;
import com.pelvonia.asteria.flowlibrary2.FlowException;

import java.util.List;

// 例外ルーチン用フロー実行オブジェクト
public class ExceptionFlowExecuter extends SubFlowExecuter {

	public ExceptionFlowExecuter(Flow flow, List execList) {
		super(flow, execList);
	}

	protected void startMessage(ExecuteContext context) {
		FlowException e = context.getParentException();
		if (e != null) {
			context.warn(1011, e.getComponent().getFullName(), e.getMessage());
			context.debugInfo(e);
		}
		context.info(5, _flow.getFullName());
	}

	protected void endMessage(ExecuteContext context, String time) {
		context.info(6, _flow.getFullName(), time);
	}
}
