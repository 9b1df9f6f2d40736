/*
 * Startup check on the server table of the checkpoint connection. If some row carries a version
 * for which ProductInfo.isNewerVersion returns false, it logs a fatal message, marks checkpoint
 * manager initialisation as failed and shuts the flow server down through Control. The connection
 * name comes from the flow service configuration; when it is empty nothing is checked.
 */
package com.pelvonia.asteria.flowengine2.upgrade.task;

import com.pelvonia.asteria.connection.ConnectionException;
import com.pelvonia.asteria.flowengine2.checkpoint.CheckPointManager;
import com.pelvonia.asteria.flowengine2.checkpoint.sql.ServerSqlBuilder;
import com.pelvonia.asteria.flowengine2.checkpoint.sql.ServerSqlBuilderFactory;
import com.pelvonia.asteria.flowengine2.flow.configuration.FlowServiceXconf;
import com.pelvonia.asteria.monitor.Control;
import com.pelvonia.asteria.util.StringUtil;
import com.pelvonia.asteria.version.ProductInfo;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.tools.ant.BuildException;

/**
 * 既にアップグレード済か調べる。
 */
public class CheckServerVersionTask extends UpgradeServerTask {
    /**
     * インスタンスを生成する。
     *
     * @param installPath インストールパス
     */
    public CheckServerVersionTask(final String installPath) {
        super(installPath);
    }

    /**
     * タスクを実行する。
     */
    @Override
    public void executeUpgrade() throws BuildException {

        // 最も進んだバージョンであるかチェック
        try {
            // The plain Exception thrown after Control.shutdown also lands here and reaches only
            // debug. By then the shutdown and the failed-initialisation flag have already taken
            // effect.
            checkServerTable();
        } catch (Exception ex) {
            // タスクは必須ではないので、例外はデバッグログのみ出力する
            debug(ex);
        }
    }

    /**
     * 最も進んだバージョンであるかチェック。
     *
     * @throws Exception 全ての例外
     */
    private void checkServerTable() throws Exception {

        // コネクション名の取得
        String connectionName = getCheckPointConnectionName();
        if (StringUtil.isEmpty(connectionName)) {
            return;
        }

        // コネクションの取得
        Connection connection = getSystemConnection(connectionName);

        // The finally closes the connection on every path, including the exception thrown after
        // shutdown.
        try {

            // SQL構文情報の取得
            ServerSqlBuilder serverBuilder =
                ServerSqlBuilderFactory.createSqlBuilder(
                    connection.getMetaData());

            // 最新のバージョンがあるかチェック。
            boolean exist = existNewVersion(connection, serverBuilder);

            // あった場合はフローサーバを起動させない為の処理を行う。
            if (exist) {
                // 正しくないバージョンが稼働中の為、フローサーバが起動できない旨のログ出力を行う。
                _logger.fatal(9102);
                // マネージャーの初期化に失敗した旨のメソッドを呼び出す。
                CheckPointManager.setManagerInitFailed();
                // フローサーバをここで停止する。
                Control.shutdown();
                // フローサーバを停止させる為に、例外を送出する。
                throw new Exception();
            }

        } finally {

            // コネクションのクローズ
            connection.close();
        }
    }

    /**
     * フローエンジンの設定ファイルからチェックポイント詳細情報に接続する際の、
     * コネクション名を取得する。
     *
     * @return コネクション名
     * @throws IOException ファイル入出力エラー
     */
    private String getCheckPointConnectionName() throws IOException {

        // FlowServiceXconfクラスのインスタンス生成
        FlowServiceXconf xconf = new FlowServiceXconf();

        // コネクション名の取得と返却
        return xconf.get("CheckPointConnection");
    }

    /**
     * サーバテーブルを調べ、実行中の中で最も新しいバージョンか調べる。
     *
     * @param connection コネクション
     * @param serverBuilder サーバテーブルのSQL構文提供クラス
     * @return 新しいバージョンが存在する場合はtrue
     * @throws SQLException SQLエラー
     * @throws ConnectionException コネクションエラー
     */
    private boolean existNewVersion(final Connection connection,
                                    final ServerSqlBuilder serverBuilder)
            throws SQLException, ConnectionException {

        // 最新バージョンの取得のSQL実行の準備
        PreparedStatement statement = connection.prepareStatement(
                serverBuilder.getNewestVersion());

        // The single placeholder of the builder's query is bound to the status string "delete";
        // how it is applied depends on the SQL that the ServerSqlBuilder returns for this
        // database.
        try {
            // statusの設定を行う
            statement.setString(1, "delete");

            // バージョンの取得
            ResultSet rs = statement.executeQuery();
            try {
                String newestVersion = null;
                while (rs.next()) {
                    newestVersion = rs.getString(1);
                    // Rows are checked in result order, and the first one that fails
                    // isNewerVersion returns true at once; the finally blocks still close the
                    // result set and the statement. An empty result, or rows that all pass, gives
                    // false. The version string is used only for the log line.
                    if (!ProductInfo.isNewerVersion(newestVersion)) {
                        _logger.info(
                        "newest version = " + newestVersion);
                        return true;
                    }
                }
            } finally {
                rs.close();
            }
        } finally {
            statement.close();
        }
        return false;
    }
}
