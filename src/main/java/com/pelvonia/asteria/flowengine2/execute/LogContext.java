/*
 * Execute context that writes debug output to a file chosen by the flow. init opens that file once
 * in append mode, resolving relative paths against the project owner's home. The log and print
 * methods write only while the file is open and otherwise do nothing. term closes the file unless
 * the parent LogContext shares the same stream.
 */
package com.pelvonia.asteria.flowengine2.execute;

import com.pelvonia.asteria.flowengine2.flow.Flow;
import com.pelvonia.asteria.flowengine2.framework.FlowWorkInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Date;

// ログ出力用の実行コンテキスト
public class LogContext extends ExecuteContext {

	protected static final String S_DEBUG = "[DEBUG]";
	protected static final String S_INFO  = "[INFO ]";
	protected static final String S_WARN  = "[WARN ]";
	protected static final String S_ERROR = "[ERROR]";
	protected static final String S_FATAL = "[FATAL]";

	private PrintStream      _debugLog = null;
	private File             _debugLogFile = null;

	public LogContext(FlowWorkInfo info) {
		super(info);
	}

	protected PrintStream getDebugLog() {
		return _debugLog;
	}

	protected File getDebugLogFile() {
		return _debugLogFile;
	}

	protected void init() {
		// Runs only once per context.
		if (isInitialized()) return;
		super.init();

		Flow flow = getFlow();
		String filename = flow.getDebugLog(this);
		if (_debugLog == null && filename != null) {
			File f;
			try {
				// 相対パス名の場合はプロジェクトオーナーのホームからの相対パスとする
				f = new File(filename);
				// For example, "logs/debug.txt" becomes that path under the owner's home
				// directory.
				if (!f.isAbsolute()) {
					f = new File(getProjectOwner().getHomeDirectory(), filename);
				}
				// Opened in append mode, so earlier content is kept; output is buffered and may
				// appear only on flush or close.
				_debugLog = new PrintStream(new BufferedOutputStream(new FileOutputStream(f.getCanonicalPath(), true)));
				_debugLogFile = f;
			} catch (IOException ioe) {
				// 警告を出して処理を継続する
				super.warn(1003, filename);
				super.warn(ioe);
			}
		}
	}

	// デバッグログを閉じる
	protected void term(int connectionMode) {
		super.term(connectionMode);
		if (_debugLog != null) {
			// ※親コンテキストと同一ログ出力ファイルを持っている場合は処理しない
			if (getParentContext() != null && (getParentContext() instanceof LogContext)) {
				LogContext parent = (LogContext)getParentContext();
				// Leaves the shared stream and both fields untouched, so only the parent closes
				// it.
				if (parent._debugLog == _debugLog) return;
			}
			_debugLog.close();
			_debugLog = null;
			_debugLogFile = null;
		}
	}

	protected void log(String priority, String msg) {
		if (_debugLog == null) return;
		// Each entry is the date text, then the priority tag, then the message, with no
		// separators.
		_debugLog.print((new Date()));
		_debugLog.print(priority);
		_debugLog.println(msg);
	}

	protected void log(String priority, String msg, Throwable t) {
		if (_debugLog == null) return;
		_debugLog.print((new Date()));
		_debugLog.print(priority);
		_debugLog.println(msg);
		// The stack trace follows the message line.
		t.printStackTrace(_debugLog);
	}

	protected void print(Object o) {
		if (_debugLog == null) return;
		_debugLog.print(o);
	}

	protected void println(Object o) {
		if (_debugLog == null) return;
		_debugLog.println(o);
	}
}
