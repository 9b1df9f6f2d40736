/*
 * Wraps a single Component so it can be run by itself as a one-component flow. The constructor
 * requires a "default" exit and prepares the component. Setters write properties as strings, or
 * write category values, into the component's own property objects. execute builds the flow on its
 * first call and reuses it afterwards. Each run uses a SubFlowExecuter in a sub-context keyed by
 * this invoker's id, then ends and terminates the component and turns the result status into a
 * returned stream or a thrown exception.
 */
package com.pelvonia.asteria.flowengine2.execute;

import com.pelvonia.asteria.flowengine2.flow.Component;
import com.pelvonia.asteria.flowengine2.flow.ComponentHelper;
import com.pelvonia.asteria.flowengine2.flow.Flow;
import com.pelvonia.asteria.flowengine2.flow.Project;
import com.pelvonia.asteria.flowengine2.flow.ProjectId;
import com.pelvonia.asteria.flowengine2.flow.SimpleFlowFactory;
import com.pelvonia.asteria.flowlibrary2.DeveloperException;
import com.pelvonia.asteria.flowlibrary2.FlowException;
import com.pelvonia.asteria.flowlibrary2.property.ConnectionProperty;
import com.pelvonia.asteria.flowlibrary2.property.Property;
import com.pelvonia.asteria.flowlibrary2.property.PropertyException;
import com.pelvonia.asteria.flowlibrary2.property.SimpleCategoryProperty;
import com.pelvonia.asteria.flowlibrary2.property.ValueProperty;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataObject;
import com.pelvonia.asteria.flowlibrary2.stream.StreamFactory;
import com.pelvonia.asteria.security.aac.User;
import com.pelvonia.asteria.util.uuid.UUID;
import com.pelvonia.asteria.value.Value;
import com.pelvonia.asteria.value.VariableList;

import java.util.Collections;

// コンポーネント提供のAPI用のプロキシクラス
public class ComponentInvoker {

	/**
	 * Created once per instance and used in execute as the key for the sub-context.
	 */
	private String	 _id = new UUID().toString("");
	private Component _component;
	/**
	 * Stays null until the first execute, then holds the built flow for all later calls.
	 */
	private Flow      _flow = null;

	public ComponentInvoker(Component c) throws DeveloperException {
		_component = c;

		// default出口がない場合はエラー
		if (c.getComponentExit("default") == null) {
			throw new DeveloperException(4002);
		}
		// Prepared with no stream factory here; setStreamFactory repeats the setup with a real
		// factory.
		ComponentHelper.setupForComponentInvoker(c, null);
	}

	public Component getComponent() {
		return _component;
	}

	// プロパティ設定
	// 基本的に文字列でプロパティに設定する
	public void setPropertyString(String name, String value) throws DeveloperException, PropertyException {
		// Unknown names raise 4006; property types that cannot take a string raise 4007 with the
		// property's class.
		Property prop = _component.getProperty(name);
		if (prop == null) {
			throw new DeveloperException(4006, name);
		}

		// Only value and connection properties accept a string; every other type falls through to
		// the 4007 error.
		if (prop instanceof ValueProperty) {
			((ValueProperty)prop).setString(value);
		} else if (prop instanceof ConnectionProperty) {
			((ConnectionProperty)prop).setValue(value);
		} else {
			throw new DeveloperException(4007, name, prop.getClass());
		}
	}

	public void setPropertyInt(String name, int value) throws DeveloperException, PropertyException {
		// For example, value 42 is stored as the string "42", and booleans become "true" or
		// "false".
		setPropertyString(name, Integer.toString(value));
	}

	public void setPropertyBoolean(String name, boolean value) throws DeveloperException, PropertyException {
		setPropertyString(name, Boolean.toString(value));
	}

	public void setCategory(String propName, String name, Value value) throws DeveloperException, PropertyException {
		Property prop = _component.getProperty(propName);
		if (prop == null) {
			throw new DeveloperException(4006, propName);
		}

		// Only a SimpleCategoryProperty accepts a named value, which is put into its variable
		// list.
		if (prop instanceof SimpleCategoryProperty) {
			((SimpleCategoryProperty)prop).getVariables().putValue(name, value);
		} else {
			throw new DeveloperException(4007, propName, prop.getClass());
		}
	}

	// 入力ストリーム情報の設定
	public void setStreamFactory(StreamFactory sf) {
		ComponentHelper.setupForComponentInvoker(_component, sf);
	}

	// リクエストを実行する。その下位に位置するコンポーネントも全て実行
	public StreamDataObject execute(ExecuteContext context, StreamDataObject is) throws FlowException {
		setup(context);
		// The execution list is always empty, and each run gets a fresh, empty VariableList.
		SubFlowExecuter executer = new SubFlowExecuter(_flow, Collections.EMPTY_LIST);

		ExecuteContext subContext = context.getContext(_id, _flow);
		ExecuteResult  result     = executer.execute(subContext, is, new VariableList());

		// コンポーネントの終了
		_component.endFlow(subContext);
		_component.term(subContext);

		// Status 0 returns the stream, 1 rethrows the first exception wrapped as a FlowException
		// if needed, and any other value raises IllegalStateException with the status as its
		// message.
		int status = result.status();
		if (status == 0) {
			return result.getStream();
		} else if(status == 1) {
			Exception e = result.getException(0);
			if (e instanceof FlowException) {
				throw (FlowException)e;
			} else {
				throw new FlowException(e);
			}
		} else {
			throw new IllegalStateException(Integer.toString(status));
		}
	}

	private void setup(ExecuteContext context) {
		// The flow is built once, from the owner of the first context passed in.
		if (_flow != null) return;

		User owner = context.getProjectOwner();
		// The project id combines the owner's canonical name with the fixed name
		// "ComponentInvoker".
		ProjectId pid = new ProjectId(owner.getCanonicalName(), "ComponentInvoker");
		Project project = new Project(pid, owner);
		SimpleFlowFactory factory = new SimpleFlowFactory(project, _component.getComponentName());
		factory.addComponent(_component);
		factory.end(true);
		_flow = factory.getFlow();
	}
}
