package com.pelvonia.asteria.flowengine2.execute;

import com.pelvonia.asteria.flowengine2.flow.Component;
import com.pelvonia.asteria.flowengine2.flow.Flow;

/**
 * 処理順チェックで処理順序の解析を行うためのコールバックオブジェクトを定義します。
 */
public interface OrderCheckHandler {

    /**
     * 処理順の解析開始を通知します。
     * @param flow 処理順の解析を行うフロー。
     */
    public void onStart(Flow flow);

    /**
     * 実行可能なコンポーネントが見つかったときの通知処理です。
     * @param component 実行可能なコンポーネントに対応する処理順チェックコンポーネント。
     */
    public void onExecute(Component component);

    /**
     * 無限ループの警告通知処理です。
     * @param component すでに処理順チェックに登録されているコンポーネント。
     */
    public void onLoopWarning(Component component);

    /**
     * ２つ以上のコンポーネントが分岐元のコンポーネントからの矢に依存している場合に
     * 片方の矢の解析が終わった際に呼び出されます。
     * @param start 解析を開始するコンポーネント。
     * @param source 解析対象から削除する矢の始点。
     */
    public void onBranchStart(Component start, String source);

    /**
     * 処理順の解析完了を通知します。
     * @param component 範囲フローに対応する処理順チェックコンポーネント。
     */
    public void onEnd(Component component);
}
