/*
 * Writes the current product version into this server's entry in the server table. It first reads
 * the server ID from the server configuration, then runs the dialect-specific UPDATE from
 * ServerSqlBuilder on the checkpoint connection and commits it. An empty connection name skips the
 * step. Any exception, including one from reading the configuration, is only passed to debug.
 */
package com.pelvonia.asteria.flowengine2.upgrade.task;

import com.pelvonia.asteria.flowengine2.checkpoint.sql.ServerSqlBuilder;
import com.pelvonia.asteria.flowengine2.checkpoint.sql.ServerSqlBuilderFactory;
import com.pelvonia.asteria.flowengine2.flow.configuration.FlowServiceXconf;
import com.pelvonia.asteria.flowengine2.server.configuration.ServerXconf;
import com.pelvonia.asteria.util.StringUtil;
import com.pelvonia.asteria.version.ProductInfo;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;

import org.apache.tools.ant.BuildException;

/**
 * バージョン情報を更新する
 */
public class UpdateVersionToServerTableTask extends UpgradeServerTask {
    /** ライセンスディレクトリ名 */
    private static final String LICENSE_DIR_NAME = "license";

    /** サーバID */
    private String _serverId = null;

    /**
     * インスタンスを生成する。
     *
     * @param installPath インストールパス
     */
    public UpdateVersionToServerTableTask(final String installPath) {
        super(installPath);
    }

    /**
     * タスクを実行する。
     */
    @Override
    public void executeUpgrade() throws BuildException {

        // readServerXconf must come first because the UPDATE binds _serverId; if it throws, update
        // is skipped entirely.
        try {
            // サーバXconfの読み込み
            readServerXconf();

            // バージョン情報の更新
            update();
        } catch (Exception ex) {
            // タスクは必須ではないので、例外はデバッグログのみ出力する
            debug(ex);
        }
    }

    /**
     * サーバ設定ファイルからサーバ設定情報を読み込む。
     *
     * @throws IOException ファイル入出力エラー
     */
    private void readServerXconf() throws IOException {

        // サーバ設定ファイルの読み込み
        ServerXconf sx = new ServerXconf();

        // 各設定項目のセット
        _serverId = sx.get("ServerId");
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
     * サーバテーブルのバージョンを更新する。
     *
     * @throws Exception 全ての例外
     */
    private void update() throws Exception {

        // コネクション名の取得
        String connectionName = getCheckPointConnectionName();
        if (StringUtil.isEmpty(connectionName)) {
            return;
        }

        // コネクションの取得
        Connection connection = getSystemConnection(connectionName);

        // The finally closes the connection whatever the UPDATE does.
        try {
            // SQL構文情報の取得
            ServerSqlBuilder builder =
                ServerSqlBuilderFactory.createSqlBuilder(
                    connection.getMetaData());

            // UPDATE SQLの取得
            String updateSql = builder.updateServerVersion();

            // UPDATE用Statementの取得
            PreparedStatement statement = connection.prepareStatement(updateSql);

            // The row count from executeUpdate is not examined, so an UPDATE that matches no rows
            // still commits and returns without any log.
            try {
                // params設定
                statement.setString(1, ProductInfo.getVersion());
                // The four values are bound by position: the product version, the status string
                // "stop", the server ID and the version again. Their meaning comes from the
                // placeholders in the SQL from updateServerVersion, so the order here must follow
                // that SQL.
                statement.setString(2, "stop");
                statement.setString(3, _serverId);
                statement.setString(4, ProductInfo.getVersion());

                // UPDATEの実行
                statement.executeUpdate();

                // コミット
                connection.commit();

            } finally {
                // UPDATE用Statementのクローズ
                statement.close();
            }
        } finally {
            // コネクションのクローズ
            connection.close();
        }
    }
}
