/*
 * Handler that lets a flow carry on past a failed component: it picks a stream, makes it fit the
 * component's default exit, and runs a TempEndResponseComponent with exception return
 * ExceptionComponent and the exception message as exception string and return value.
 */
package com.pelvonia.asteria.flowengine2.execute.handler;

import com.pelvonia.asteria.flowengine2.execute.ExecuteContext;
import com.pelvonia.asteria.flowengine2.flow.Component;
import com.pelvonia.asteria.flowengine2.flow.ComponentExit;
import com.pelvonia.asteria.flowengine2.flow.Connector;
import com.pelvonia.asteria.flowlibrary2.FlowException;
import com.pelvonia.asteria.flowlibrary2.component.control.EndComponent;
import com.pelvonia.asteria.flowlibrary2.stream.FieldDefinition;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataObject;
import com.pelvonia.asteria.flowlibrary2.stream.StreamFactory;

public class IgnoreThrough extends ExceptionHandler {
	public static final String HANDLER_NAME = "Ignore";

	public EndComponent execute(ExecuteContext context, FlowException e, Component c) throws FlowException {
		context.debugInfo(48, c.getName(), HANDLER_NAME);

		//出力ストリームの取得
		boolean bIgnoreField = false;
		StreamDataObject is = c.getIgnoreThroughStream();
		if(is == null) is = e.getStream();
		// The else belongs to this test, so bIgnoreField is true when the ignore-through stream or
		// the exception's stream was found, and false only for the entrance connector's stream.
		if(is == null) is = c.getComponentEntrance().getDefaultConnector().getStream(true, false);
		else bIgnoreField = true;

		//出力ストリームとの互換性チェック
		ComponentExit exit = c.getComponentExit("default");
		// Without a default exit the stream has no connector to check against, so execution stops
		// here.
		if(exit == null) throw new IllegalStateException();
		StreamFactory factory = exit.getDefaultConnector().getStreamFactory();
		if(factory == null) {
			Connector con = exit.getDefaultConnector(); 
			if(!con.isAccept(is.getType())) {
				// A stream the exit connector rejects is replaced by an empty stream of the lowest
				// type bit that connector accepts.
				factory = StreamFactory.getInstance(getAcceptableStreamType(con.getAcceptType()));
				is = factory.createEmptyStream();
			}
		}
		else {
			if(!compare(factory, is, bIgnoreField)) is = factory.createEmptyStream();
		}

		//エンドコンポーネントの実行
		TempEndResponseComponent ec = new TempEndResponseComponent("Ignore", is);
		ec.setExceptionString(e.getMessage());
		ec.setExceptionReturn("ExceptionComponent");
		ec.setReturnValue(e.getMessage());
		ec.init(context);
		ec.execute(context);
		return ec;
	}

	/**
	 * The types must match; field definitions are compared only when bIgnoreField is false, and
	 * two null definitions count as equal.
	 */
	private boolean compare(StreamFactory factory, StreamDataObject stream, boolean bIgnoreField) {
		if(factory.getType() != stream.getType()) return false;
		if(bIgnoreField) return true;

		FieldDefinition fd1 = factory.getFieldDefinition();
		FieldDefinition fd2 = stream.getFieldDefinition();
		if(fd1 == null) return fd2 == null;
		else return (fd2 != null) && fd1.equals(fd2);
	}

	/**
	 * Returns the lowest set bit among 1 through 256, so 12 gives 4 after 1 and 2 fail; returns 0
	 * if none of these bits is set.
	 */
	private static int getAcceptableStreamType(int type) {
		int ret = 1;
		for(; ret < 512; ret <<= 1) {
			if((ret & type) == ret) return ret;
		}
		return 0;
	}
}
