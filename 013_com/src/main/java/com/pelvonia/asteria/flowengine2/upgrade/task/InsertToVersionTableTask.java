/*
 * Registers this server in the version table. It reads the server ID from the server
 * configuration, then runs the builder's SELECT on the checkpoint connection with that ID and the
 * current product version. It INSERTs the same pair only when the SELECT returns no row.
 * readServerXconf must run first because both statements bind _serverId. An empty connection name
 * ends the step, and any exception is only passed to debug.
 */
package com.pelvonia.asteria.flowengine2.upgrade.task;

import com.pelvonia.asteria.flowengine2.checkpoint.sql.VersionSqlBuilder;
import com.pelvonia.asteria.flowengine2.checkpoint.sql.VersionSqlBuilderFactory;
import com.pelvonia.asteria.flowengine2.flow.configuration.FlowServiceXconf;
import com.pelvonia.asteria.flowengine2.server.configuration.ServerXconf;
import com.pelvonia.asteria.util.StringUtil;
import com.pelvonia.asteria.version.ProductInfo;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.apache.tools.ant.BuildException;

/**
 * バージョンテーブルに値を挿入する
 */
public class InsertToVersionTableTask extends UpgradeServerTask {
    /** ライセンスディレクトリ名 */
    private static final String LICENSE_DIR_NAME = "license";

    /** サーバID */
    private String _serverId = null;

    /**
     * インスタンスを生成する。
     *
     * @param installPath インストールパス
     */
    public InsertToVersionTableTask(final String installPath) {
        super(installPath);
    }

    /**
     * タスクを実行する。
     */
    @Override
    public void executeUpgrade() throws BuildException {

        // If reading the server configuration throws, insert is never reached, so no database work
        // is done.
        try {
            // サーバXconfの読み込み
            readServerXconf();

            // データの挿入
            insert();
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
     * テーブルへデータを挿入する。
     *
     * @throws Exception 全ての例外
     */
    private void insert() throws Exception {

        // コネクション名の取得
        String connectionName = getCheckPointConnectionName();
        if (StringUtil.isEmpty(connectionName)) {
            return;
        }

        // コネクションの取得
        Connection connection = getSystemConnection(connectionName);

        // The finally closes the connection even when the SELECT or the INSERT throws; each
        // statement also has its own finally that closes it.
        try {
            // SQL構文情報の取得
            VersionSqlBuilder builder =
                VersionSqlBuilderFactory.createSqlBuilder(
                    connection.getMetaData());

            // 発行時サーバのバージョンが登録されているかのチェック
            boolean exist = false;

            // SELECT SQLの取得
            String selectSql = builder.select();

            // SELECT用Statementの取得
            PreparedStatement queryStatement =
                connection.prepareStatement(selectSql);

            try {
                // params設定
                queryStatement.setString(1, _serverId);
                // Parameter order is server ID, then version, and it must match the placeholders
                // in the SQL from builder.select(); the insert below binds the same pair in the
                // same order.
                queryStatement.setString(2, ProductInfo.getVersion());

                // SELECTの実行
                ResultSet rs = queryStatement.executeQuery();

                // Only the presence of a row matters: one or more rows mean this ID and version
                // are already registered, and the insert is skipped.
                try {
                    // 当該サーバIDとバージョンが登録済みかのチェック
                    exist = rs.next();
                } finally {
                    // SELECT結果のクローズ
                    rs.close();
                }

                // コミット
                connection.commit();
            } finally {
                // SELECT用Statementのクローズ
                queryStatement.close();
            }

            // 当該サーバIDのデータが無い場合
            if (!exist) {
                // INSERT SQLの取得
                String sql = builder.insert();

                // INSERT用Statementの取得
                PreparedStatement statement =
                    connection.prepareStatement(sql);

                // Because the SELECT matches on both values, a new product version for the same
                // server ID makes the SELECT miss, and this insert runs again for that ID.
                try {
                    // params設定
                    statement.setString(1, _serverId);
                    statement.setString(2, ProductInfo.getVersion());

                    // INSERTの実行
                    statement.executeUpdate();

                    // コミット
                    connection.commit();

                    // ログの出力。バージョンテーブルに登録した。
                    info(704, _serverId);
                } finally {
                    // INSERT用Statementのクローズ
                    statement.close();
                }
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
}
