/*
 * Execution context for test runs that holds a project owner and an optional calling component.
 * Connection entries are fetched through the owner's connection manager, and every logging method
 * forwards to the ExecuteContext method of the same level with a fixed message code and the
 * calling component's name.
 */
package com.pelvonia.asteria.flowengine2.execute;

import com.pelvonia.asteria.connection.ConnectionEntry;
import com.pelvonia.asteria.connection.ConnectionManager;
import com.pelvonia.asteria.flowengine2.FlowEngine;
import com.pelvonia.asteria.flowengine2.flow.Component;
import com.pelvonia.asteria.flowengine2.resource.ExecuteInfo;
import com.pelvonia.asteria.flowlibrary2.FlowException;
import com.pelvonia.asteria.iframework.res.ResourceNotFoundException;
import com.pelvonia.asteria.security.aac.User;

/**
 * テスト実行用コンテキストクラスです。
 * テストでも使用する部分のみ実装しています。
 */
public class TestContext extends ExecuteContext {

    private User _user;
    private Component _component = null;

    /**
     * コンストラクタ。
     * 
     * @param user
     *            プロジェクト所有者。
     */
    public TestContext(User user) {
        // No calling component is given, so log output is labelled TestContext.
        this(user, null);
    }

    /**
     * コンストラクタ。
     * 
     * @param user
     *            プロジェクト所有者。
     * @param c
     *            呼び出し元のコンポーネント。
     */
    public TestContext(User user, Component c) {
        // The superclass gets this class's name and the instance from ExecuteInfo.getInstance()
        // instead of a FlowWorkInfo.
        super(TestContext.class.getName(), ExecuteInfo.getInstance());
        _user = user;
        _component = c;
    }

    /**
     * プロジェクト所有者を返します。
     * 
     * @return プロジェクト所有者。
     */
    public User getProjectOwner() {
        return _user;
    }

    /**
     * 呼び出し元のコンポーネントの名前を返します。
     * 
     * @return コンポーネント名
     */
    private String getCalledComponentName() {
        // Falls back to the literal TestContext when no component was given.
        String componentName = _component == null ? "TestContext" : _component.getComponentName();
        return componentName;
    }

    /**
     * 指定された名前のコネクションエントリの実体を返します。
     * 
     * @param conType
     *            コネクションタイプ
     * @param conName
     *            コネクション名
     * @return コネクションエントリの実体。
     * @throws FlowException
     *             実行リソースの取得に失敗した場合。
     */
    public ConnectionEntry getConnectionEntry(String conType, String conName) throws FlowException {
        ConnectionManager cm;
        try {
            // A missing connection manager resource is wrapped in FlowException; whatever getEntry
            // returns is passed back unchanged.
            cm = FlowEngine.getConnectionManager(_user);
        } catch (ResourceNotFoundException e) {
            throw new FlowException(e);
        }
        ConnectionEntry ce = cm.getEntry(conType, conName);
        return ce;
    }

    /**
     * デバッグ情報を出力します。
     * 
     * @param m
     *            出力されるメッセージ。
     */
    public void debugInfo(String m) {
        // Each logging method passes its own fixed message code and the caller name, so only the
        // message text m varies between calls.
        super.info(52, getCalledComponentName(), m);
    }

    /**
     * インフォ情報を出力します。
     * 
     * @param m
     *            出力されるメッセージ。
     */
    public void info(String m) {
        super.info(51, getCalledComponentName(), m);
    }

    /**
     * ワーニング情報を出力します。
     * 
     * @param m
     *            出力されるメッセージ。
     */
    public void warn(String m) {
        super.warn(1054, getCalledComponentName(), m);
    }

    /**
     * エラー情報を出力します。
     * 
     * @param m
     *            出力されるメッセージ。
     */
    public void error(String m) {
        super.error(2055, getCalledComponentName(), m);
    }

    /**
     * 詳細デバッグ情報を出力します。
     * 
     * @param m
     *            出力されるメッセージ。
     */
    public void debug(String m) {
        super.debug(53, getCalledComponentName(), m);
    }

    /**
     * フェイタル情報を出力します。
     * 
     * @param m
     *            出力されるメッセージ。
     */
    public void fatal(String m) {
        super.fatal(2056, getCalledComponentName(), m);
    }

    /**
     * コンテキストを終了させます。
     * 
     * @param connectionMode
     *            コネクションモード。
     */
    public void term(int connectionMode) {
        super.term(connectionMode);
    }
}
