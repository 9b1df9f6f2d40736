/*
 * Renames the DEADLINE column of the server table when it is still present. checkServerTableInfo
 * scans every table whose name starts with the server table name, first lower-cased and then as
 * declared, and reports whether any table has a DEADLINE column. Only then is the dialect-specific
 * ALTER statement from alterTableForA1 run and committed. When the builder returns null, no change
 * is made and a fatal log asks for the table to be dropped. An empty connection name skips the
 * step, and exceptions are only passed to debug.
 */
package com.pelvonia.asteria.flowengine2.upgrade.task;

import com.pelvonia.asteria.flowengine2.checkpoint.sql.ServerSqlBuilder;
import com.pelvonia.asteria.flowengine2.checkpoint.sql.ServerSqlBuilderFactory;
import com.pelvonia.asteria.flowengine2.checkpoint.table.ServerTable;
import com.pelvonia.asteria.flowengine2.flow.configuration.FlowServiceXconf;
import com.pelvonia.asteria.util.StringUtil;
import com.pelvonia.asteria.util.rdb.ColumnInfo;
import com.pelvonia.asteria.util.rdb.MetaData;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Map;

import org.apache.tools.ant.BuildException;

/**
 * サーバテーブルのフィールドをリネームする。
 *
 */
public class RenameFieldsToServerTableTask extends UpgradeServerTask {

    /**
     * インスタンスを生成する。
     *
     * @param installPath インストールパス
     */
    public RenameFieldsToServerTableTask(final String installPath) {
        super(installPath);
    }

    /**
     * タスクを実行する。
     */
    @Override
    public void executeUpgrade() throws BuildException {

        // サーバテーブルの更新を行う
        try {
            // An SQLException from the ALTER is logged and rethrown, and it ends here after the
            // finally in updateServerTable has closed the connection.
            updateServerTable();
        } catch (Exception ex) {
            // タスクは必須ではないので、例外はデバッグログのみ出力する
            debug(ex);
        }
    }

    /**
     * サーバテーブルの更新を行う。
     *
     * @throws Exception 全ての例外
     */
    private void updateServerTable() throws Exception {

        // コネクション名の取得
        String connectionName = getCheckPointConnectionName();
        if (StringUtil.isEmpty(connectionName)) {
            return;
        }

        // コネクションの取得
        Connection connection = getSystemConnection(connectionName);

        // テーブルの情報を取得
        try {

            // コネクション情報の作成
            Map<String, String> connectionInfoMap =
                getConnectionInformation(connectionName);

            // リネームが必要か調べる
            boolean dorename = checkServerTableInfo(connection,
                    connectionInfoMap.get("useSchemata"));

            // リネームが必要な場合のみ実行する
            if (dorename) {
                // SQL構文情報の取得
                ServerSqlBuilder serverBuilder =
                    ServerSqlBuilderFactory.createSqlBuilder(
                        connection.getMetaData());

                // ALTER TABLEのSQL構文の取得
                String alterSql = serverBuilder.alterTableForA1();

                // ALTER TABLEがある場合は
                if (alterSql != null) {
                    // ALTER TABLE用Statement
                    PreparedStatement alterStatement =
                        connection.prepareStatement(alterSql);

                    // On success the statement is committed before the info log. On failure the
                    // error log is written and the exception is rethrown, while the finally still
                    // closes the statement.
                    try {
                        // 実行
                        alterStatement.executeUpdate();

                        // コミット
                        connection.commit();

                        // ログの出力。フィールドのリネームをする。
                        _logger.info(
                                "ServerTable's field rename "
                                + "[DEADLINE -> MONITORTIMEOUT]");

                    } catch (SQLException ex) {
                        // 失敗のログ
                        _logger.error(
                        "Failed ServerTable's field rename");
                        throw ex;

                    } finally {
                        // Statementのクローズ
                        alterStatement.close();
                    }
                // ALTER TABLEが作成できない場合は
                } else {
                    // 失敗のログ
                    _logger.fatal(
                    "The ServerTable can not rename of column. "
                    + "Please drop the ServerTable.");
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

    /**
     * サーバテーブルの更新が必要か調べる
     *
     * @param connection コネクション
     * @param useSchemata 接続設定で使用しているスキーマ
     * @return 更新が必要な場合はtrue、必要無い場合はfalse
     * @throws SQLException SQLエラー
     */
    private boolean checkServerTableInfo(final Connection connection,
            final String useSchemata)
        throws SQLException {

        // メタ情報の取得
        MetaData metadata = new MetaData(connection);

        // The finally commits on every exit, including the early return of true, so the metadata
        // reads are committed whether or not DEADLINE is found.
        try {

            // スキーマが使用できる場合のみ
            String schema = null;
            // Without schema support the schema stays null; the same value is passed to both
            // getTables and getFields below.
            if (metadata.isSchemaSupported()) {
                // スキーマで設定された文字列を設定
                schema = useSchemata;
            }

            // サーバテーブル名で始まるテーブルのリストを取得
            // 小文字
            String[] tableNames = metadata.getTables(
                    schema, 67,
                    (ServerTable.TABLE_NAME.toLowerCase()) + "%");

            // テーブルリストが取得できない場合は大文字でもう一度実行する
            if (tableNames.length == 0) {
                // The pattern ends in %, so tables whose names only begin with the server table
                // name are scanned too. The declared-case pattern is tried only when the
                // lower-case one finds none.
                tableNames = metadata.getTables(
                        schema, 67,
                        ServerTable.TABLE_NAME + "%");
            }

            // テーブル情報リスト毎に実行
            for (String name : tableNames) {

                // 各テーブルのフィールドの取得
                ColumnInfo[] info = metadata.getFields(
                    schema, name, true);

                // ColumnInfo毎に実行
                for (ColumnInfo columnInfo : info) {
                    // カラム名を大文字に変更して取得
                    String columnName =
                        columnInfo.getName().toUpperCase();

                    // DEADLINEのフィールドが取得された場合にはTRUE
                    if (columnName.equals("DEADLINE")) {
                        // Names are upper-cased first, so the reported case does not matter, and
                        // the first DEADLINE column in any matching table ends the scan with true.
                        // If no table has it, including when no table matches, the result is
                        // false.
                        return true;
                    }
                }
            }
            return false;

        } finally {
            // コミット
            connection.commit();
        }
    }
}
