/*
 * Schedules a sub-flow to run later: when the component executes, it gathers the target project,
 * flow, input stream, execution mode, arguments and optionally the current session into a
 * FlowRequest, then registers it with the scheduler through the inherited post. Subclasses decide
 * when the flow runs by supplying the ScheduleInfo in getScheduleInfo. The id returned by the
 * scheduler is written to the ScheduleID property. The input stream is passed on to the output
 * only after registration succeeds.
 */
package com.pelvonia.asteria.flowlibrary2.component.schedule;

import com.pelvonia.asteria.flowengine2.FlowEngine;
import com.pelvonia.asteria.flowengine2.aac.AACUtil;
import com.pelvonia.asteria.flowengine2.execute.ExecuteContext;
import com.pelvonia.asteria.flowengine2.soap.FlowRequest;
import com.pelvonia.asteria.flowengine2.trigger2.Trigger;
import com.pelvonia.asteria.flowlibrary2.FlowException;
import com.pelvonia.asteria.flowlibrary2.component.ComponentException;
import com.pelvonia.asteria.flowlibrary2.component.ComponentExceptionByMessageCode;
import com.pelvonia.asteria.flowlibrary2.property.BooleanProperty;
import com.pelvonia.asteria.flowlibrary2.property.EnumProperty;
import com.pelvonia.asteria.flowlibrary2.property.PropertyException;
import com.pelvonia.asteria.flowlibrary2.property.SimpleCategoryProperty;
import com.pelvonia.asteria.flowlibrary2.property.StringProperty;
import com.pelvonia.asteria.flowlibrary2.property.SubFlowProperty;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataObject;
import com.pelvonia.asteria.flowlibrary2.stream.StreamUtil;
import com.pelvonia.asteria.jobscheduler.SchedulerService;
import com.pelvonia.asteria.schedule.ScheduleInfo;
import com.pelvonia.asteria.value.VariableList;

import java.io.IOException;

public abstract class ScheduleComponent extends ScheduleComponentBase {
	private static final String ERROR_POST = "1";
	private static final String ERROR_FLOW = "2";

	private static final String PROP_MODE_INHERIT = "inherit";
	private static final String PROP_MODE_NORMAL = "normal";
	private static final String PROP_MODE_DEBUG = "debug";
	private static final String PROP_MODE_PROFILE = "profile";
	private static final String PROP_MODE_HIGH = "high";

	private SubFlowProperty _flow = new SubFlowProperty("Flow", true, true);
	private SimpleCategoryProperty _argument = new SimpleCategoryProperty("Argument");
	private BooleanProperty _keepSession = new BooleanProperty("KeepSession", false, false, false);
	private StringProperty _scheduleId = new StringProperty("ScheduleID", false, true);
	private EnumProperty _execMode = new EnumProperty("ExecMode", false, false, PROP_MODE_NORMAL);

	/**
	 * Allows a single incoming link, and registers the five properties. ExecMode defaults to
	 * "normal".
	 */
	public ScheduleComponent() {
		// 全ての型を受け付ける
		getInputConnector().setAcceptType(511);
		getInputConnector().setAcceptLinkCount(1);
		getOutputConnector().setAcceptType(511);

		// "inherit" is not a mode of its own: execute copies the mode of the run that is
		// scheduling the flow.
		_execMode.addEnumeration(PROP_MODE_INHERIT);
		_execMode.addEnumeration(PROP_MODE_NORMAL);
		_execMode.addEnumeration(PROP_MODE_DEBUG);
		_execMode.addEnumeration(PROP_MODE_PROFILE);
		_execMode.addEnumeration(PROP_MODE_HIGH);

		registerProperty(_flow);
		registerProperty(_argument);
		registerProperty(_keepSession);
		registerProperty(_scheduleId);
		registerProperty(_execMode);
		
	}

	/**
	 * 内部フローのコンパイルチェックポイントを変更します。
	 * @param b 以下の値を指定します。
	 * <div>
	 * <ul>
	 * <li>true	編集時のチェック時間とフロー実行時のチェック時間の両方。</li>
	 * <li>false デフォルト（編集時のチェックのみ）</li>
	 * </ul>
	 * @wbp.parser.entryPoint
	 * </div>
	 */
	protected void setCheckPointCompile(boolean b) {
		_flow.setCheckPointCompileCheck(b);
	}

	public boolean execute(ExecuteContext context) throws FlowException {
		// ユーザ名を取得
		String userName = getUserName(context);

		// プロジェクト名を取得
		String projectName = _flow.getProjectName();
		// Only null falls back to the running project; an empty project name is kept as is, unlike
		// the flow name below.
		if (projectName == null) {
			projectName = context.getProjectName();
		}

		// フロー名を取得
		String flowName = _flow.getFlowName();
		// A missing flow is rejected with error code "2" before the subclass is asked for schedule
		// settings.
		if (flowName == null || flowName.length() == 0) {
			throw new ComponentExceptionByMessageCode(this, ERROR_FLOW);
		}

		ScheduleInfo info = null;
		// スケジュール設定を取得
		try {
			// A PropertyException is re-raised with its own error code, while any other
			// FlowException from the subclass propagates unchanged.
			info = getScheduleInfo(context);
		} catch (PropertyException e1) {
			throw new ComponentExceptionByMessageCode(this, e1.getErrorCode());
		}


		try {
			// 引数を設定
			FlowRequest request = new FlowRequest();
			request.setUserName(userName);
			request.setProjectName(projectName);
			request.setFlowName(flowName);

			StreamDataObject stream = getInputConnector().getStream();
			// A stream that can process big data is cloned under the scheduler's file path.
			// Otherwise the same stream object is placed in the request.
			if (stream != null && stream.canProcessBigData()) {
				request.setStream(StreamUtil.cloneHighCapacityStream(stream, SchedulerService.getScheduleFilePath(), false));
			} else {
				request.setStream(stream);
			}

			// The scheduled run gets the session manager's default lifetime, not one taken from
			// the current session.
			request.setLifetime(FlowEngine.getSessionManager().getDefaultLifeTime());
			// The comparison ignores case. Any other value is converted by Trigger.strToMode, so
			// "debug" or "high" select those modes.
			if (_execMode.strValue().equalsIgnoreCase(PROP_MODE_INHERIT)) {
				request.setExecuteMode(context.getWorkInfo().getMode());
			} else {
				request.setExecuteMode(Trigger.strToMode(_execMode.strValue()));
			}

			// Parameters are set only when the Argument category has entries, and then as a clone
			// of its variable list rather than the property's own list.
			if (_argument.size() > 0) {
				request.setParams((VariableList) _argument.getVariables().clone());
			}
			// With KeepSession on, the scheduled run is tied to the current session id; otherwise
			// no session id is set.
			if (_keepSession.booleanValue()) {
				request.setSessionId(context.getSession().getSessionId());
			}

			// スケジュールを登録
			// ここで例外が発生した場合は
			// setOutputしない
			String id = post(context, request, info);
			// Reached only if post returned without throwing.
			_scheduleId.setString(id);
		} catch (IOException e) {
			// All three failure types, whether from serialization or from the scheduler, are
			// reported as error code "1".
			throw new ComponentExceptionByMessageCode(this, ERROR_POST);
		} catch (ClassNotFoundException e) {
			throw new ComponentExceptionByMessageCode(this, ERROR_POST);
		} catch (ComponentException e) {
			throw new ComponentExceptionByMessageCode(this, ERROR_POST);
		}

		// 登録が成功したときのみ、setOutput
		passStream();
		// passStream is skipped whenever an exception leaves the method above, so downstream
		// components see output only for a registered schedule.
		return true;
	}

	/**
	 * The canonical name of the project owner, not the session user, becomes the user of the
	 * scheduled request. Subclasses may override this.
	 */
	protected String getUserName(ExecuteContext context) {
		String userName = AACUtil.getCanonicalName(context.getProjectOwner());
		return userName;
	}

	/**
	 * Called once per execute, before the request is built.
	 */
	abstract protected ScheduleInfo getScheduleInfo(ExecuteContext context) throws FlowException;
}
