/*
 * Builds a new connection entry at run time and registers it in the execution context under an
 * existing dynamic connection's type and name, then passes the input stream through unchanged.
 * Properties beyond the two fixed ones are created on demand by getProperty(String): "Param" and
 * "MaskedParam" become map-like category properties, names in PASSWORD_KEY_LIST become password
 * properties, and any other name becomes a plain string property. execute turns every such added
 * property, in registration order, into a value or param of the new entry, and clone copies them
 * onto the copy. Execution fails when the named connection is already in use, or is missing or
 * static.
 */
package com.pelvonia.asteria.flowlibrary2.component.control;

import com.pelvonia.asteria.connection.ConnectionEntry;
import com.pelvonia.asteria.connection.ConnectionException;
import com.pelvonia.asteria.connection.ConnectionManager;
import com.pelvonia.asteria.definition.StructFactory;
import com.pelvonia.asteria.flowengine2.connection.FlowConnectionException;
import com.pelvonia.asteria.flowengine2.execute.ExecuteContext;
import com.pelvonia.asteria.flowlibrary2.FlowException;
import com.pelvonia.asteria.flowlibrary2.component.ComponentExceptionByMessageCode;
import com.pelvonia.asteria.flowlibrary2.component.SimpleComponent;
import com.pelvonia.asteria.flowlibrary2.property.ConnectionProperty;
import com.pelvonia.asteria.flowlibrary2.property.PasswordProperty;
import com.pelvonia.asteria.flowlibrary2.property.Property;
import com.pelvonia.asteria.flowlibrary2.property.SimpleCategoryProperty;
import com.pelvonia.asteria.flowlibrary2.property.StringProperty;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 動的接続定義を行うComponent。ExecuteContextに定義した接続先を追加する。<br>
 *
 */
public class DynamicConnectionComponent extends SimpleComponent {
	private static final String ERROR_CONNECTION_USED = "1"; //すでに設定されている接続定義を指定すると例外
	private static final String ERROR_CONNECTION_ISNOTDYNAMIC = "2"; //静的接続定義を指定すると例外

	public static final String COMPONENT_NAME = "DynamicConnection";
	public String getComponentName() {
		return COMPONENT_NAME;
	}

	@Override
	public String getLicenseStr(){
		return "plan-standard";
	}

	private StringProperty _typeProp = new StringProperty("Type", true, false);
	private StringProperty _connectionProp = new StringProperty("Connection", true, false);

	/**
	 * Every property at an index at or above this count was added after construction through
	 * getProperty(String); execute and clone both iterate from here.
	 */
	private int _initialPropCount; //初期登録プロパティ数。cloneメソッド用。

	public DynamicConnectionComponent() {
		getInputConnector().setAcceptType(511);
		getOutputConnector().setAcceptType(511);
		registProperty(_typeProp);
		registProperty(_connectionProp);

		// Read after the fixed properties are registered, so the first property added later sits
		// exactly at this index.
		_initialPropCount = getPropertyCount();
	}

	@Override
	public boolean execute(ExecuteContext context) throws FlowException {
		//指定されたコネクションがすでに使用されていないか検査
		String conType = _typeProp.strValue();
		String conName = _connectionProp.strValue();
		if (context.isConnectionUsed(conType, conName)) { //同じ定義がすでに登録されていた場合はエラー
			throw new ComponentExceptionByMessageCode(this, ERROR_CONNECTION_USED, conType, conName);
		}

		// The existing entry is used only to check that the definition exists and is dynamic; the
		// entry that gets registered is built fresh by the factory below.
		ConnectionEntry originalEntry = context.getConnectionEntry(conType, conName);
		if (originalEntry == null || originalEntry.isDynamic() == false) { //静的定義が指定された場合エラー
			throw new ComponentExceptionByMessageCode(this, ERROR_CONNECTION_ISNOTDYNAMIC, conType, conName);
		}

		//コネクションのインスタンス作成と設定を行う
		StructFactory factory = ConnectionManager.getConnectionEntryFactory();
		// Created from the type name alone, so its settings come only from the added properties.
		ConnectionEntry entry = (ConnectionEntry)factory.newInstance(conType);
		for (int i = _initialPropCount; i < getPropertyCount(); i++) {
			Property prop = getProperty(i);
			if (prop instanceof StringProperty) {
				StringProperty sp = (StringProperty)prop;
				String name = sp.getName();
				String value = sp.strValue();
				// For example "30" becomes "30000"; a value that does not parse as an integer is
				// passed on unchanged.
				if ("timeout".equals(name)) { //タイムアウト値は秒で指定されるので、内部値のミリ秒に変換する
					try {
						int n = Integer.parseInt(value);
						value = Integer.toString(n * 1000);
					}
					catch (NumberFormatException e) {
						//noop
					}
				}
				// A name the entry does not accept through setValue is kept as a param under the
				// "Param" category instead.
				if (entry.setValue(name, value) == false) { //Factory経由で設定できない項目はParamとして追加する
					entry.addParam("Param", name, value);
				}
			}
			else if (prop instanceof SimpleCategoryProperty) { //マップ相当
				SimpleCategoryProperty cp = (SimpleCategoryProperty)prop;
				// Each key of a category property becomes a param grouped under that property's
				// own name, such as "Param" or "MaskedParam".
				for (Iterator it = cp.keySet().iterator(); it.hasNext();) {
					String name = (String)it.next();
					String value = cp.getValue(name).strValue();
					entry.addParam(cp.getName(), name, value);
				}
			}
		}
		// init runs only after all values and params are set; if it fails, nothing is registered
		// in the context and the error is rethrown as a FlowConnectionException.
		try {
			entry.init();
		}
		catch (ConnectionException e) {
			throw new FlowConnectionException(e);
		}

		ConnectionProperty conProp = new ConnectionProperty(conType, "Connection");
		conProp.setValue(conName);
		context.setConnectionEntry(conProp, entry);

		//ストリームは素通り
		passStream();
		return true;
	}

	/**
	 * Matching is exact and case-sensitive because List.contains compares with equals.
	 */
	public static final List<String> PASSWORD_KEY_LIST = Collections.unmodifiableList(Arrays.asList("password"
																									, "smtppassword"
																									, "secretKey"
																									, "keyfilepassphrase"
																									, "apiToken"
																									, "basicAuthPassword" ));

	/**
	 * 暗号化することを示す属性を保持するプロパティか否かを判定する。名称がPASSWORD_KEY_LISTに含まれていることを判定基準とする。<br>
	 * @param name 判定対象のプロパティ名
	 * @return 暗号化対象のプロパティの場合true
	 */
	public static boolean isPasswordProp(String name) {
		return PASSWORD_KEY_LIST.contains(name);
	}

	/**
	 * 指定の名前のPropertyを、プロパティ追加を許可した形で返す。<br>
	 * 通常のgetPropertyだと定義にないプロパティを指定するとなにも返さないが、このメソッドではStringPropertyを登録したりプロパティ追加を行ったりする。<br>
	 * 接続先定義のbeanのセッターのように自動的に接続先のプロパティを追加する。
	 * @param name プロパティ名
	 * @return PropertyもしくはnullではなくなにかしらのPropertyインスタンス。
	 */
	@Override
	public Property getProperty(String name) {
		// An already registered name is returned as is, so repeated calls with the same name never
		// register a second property.
		Property ret = super.getProperty(name);
		if (ret != null) {
			return ret;
		}

		//何も該当するプロパティが無ければ、いきなり追加してしまう。
		if ("Param".equals(name) || "MaskedParam".equals(name)) { //マップ同様
			// Both names become map-like properties whose keys are read in execute as params under
			// this same name.
			SimpleCategoryProperty prop = new SimpleCategoryProperty(name);
			if ("MaskedParam".equals(name)) {
				prop.setValueEncryptKey(""); //暗号化対象にする。暗号化用の属性には空の情報を保持する。
			}
			registProperty(prop);
			return prop;
		}
		else {
			if (isPasswordProp(name)) {
				ret = new PasswordProperty(name, false, true);
			}
			else {
				//暗号化しないStringPropertyを設定する
				ret = new StringProperty(name, false, true);
			}
			// Registration appends after the fixed properties, which puts the new property in the
			// range that execute and clone read.
			registProperty(ret);
			return ret;
		}
	}

	@Override
	public Object clone() {
		DynamicConnectionComponent ret = (DynamicConnectionComponent)super.clone();
		// Each added property is cloned and registered on the copy in the same order, so the copy
		// builds the same connection settings.
		for (int i = _initialPropCount; i < getPropertyCount(); i++) { //初期登録済み以降にプロパティ追加も行われているので、それも取り込む
			Property prop = getProperty(i);
			ret.registProperty((Property)prop.clone());
		}

		return ret;
	}
}
