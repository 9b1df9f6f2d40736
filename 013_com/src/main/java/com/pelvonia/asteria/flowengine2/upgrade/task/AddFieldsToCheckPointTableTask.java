/*
 * Adds missing retry and server-ownership columns to every checkpoint table reachable through the
 * checkpoint connection named in the flow service configuration. getCheckPointTablesInfo first
 * scans database metadata and fills the shared map from table name to missing-column list.
 * updateCheckPointTable then asks the dialect-specific CheckPointSqlBuilder for ALTER statements
 * per table and runs each one, committing after every statement. Without a connection name the
 * step does nothing, and any exception ends in executeUpgrade, which only passes it to debug.
 */
package com.pelvonia.asteria.flowengine2.upgrade.task;

import com.pelvonia.asteria.flowengine2.checkpoint.sql.CheckPointSqlBuilder;
import com.pelvonia.asteria.flowengine2.checkpoint.sql.CheckPointSqlBuilderFactory;
import com.pelvonia.asteria.flowengine2.checkpoint.table.CheckPointTable;
import com.pelvonia.asteria.flowengine2.flow.configuration.FlowServiceXconf;
import com.pelvonia.asteria.util.StringUtil;
import com.pelvonia.asteria.util.rdb.ColumnInfo;
import com.pelvonia.asteria.util.rdb.MetaData;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.tools.ant.BuildException;

/**
 * チェックポイントテーブルにフィールドの追加を行う。
 *
 */
public class AddFieldsToCheckPointTableTask extends UpgradeServerTask {

    /** チェックポイントテーブルのフィールド情報 */
    private Map<String, List<String>> _checkPointTableFields
        = new LinkedHashMap<String, List<String>>();

    /**
     * インスタンスを生成する。
     *
     * @param installPath インストールパス
     */
    public AddFieldsToCheckPointTableTask(final String installPath) {
        super(installPath);
    }

    /**
     * タスクを実行する。
     */
    @Override
    public void executeUpgrade() throws BuildException {

        // チェックポイントテーブルの更新を行う
        try {
            // Any failure, including the SQLException rethrown for one ALTER statement, stops work
            // on the remaining tables but is not propagated beyond this method.
            updateCheckPointTable();
        } catch (Exception ex) {
            // タスクは必須ではないので、例外はデバッグログのみ出力する
            debug(ex);
        }
    }

    /**
     * チェックポイントテーブルの更新を行う。
     *
     * @throws Exception 全ての例外
     */
    private void updateCheckPointTable() throws Exception {

        // コネクション名の取得
        String connectionName = getCheckPointConnectionName();
        // Without a connection name no connection is opened, so the finally below that closes it
        // is never reached.
        if (StringUtil.isEmpty(connectionName)) {
            return;
        }

        // コネクションの取得
        Connection connection = getSystemConnection(connectionName);

        // テーブルの情報を取得
        try {

            // テーブル更新回数の初期化
            int updateCount = 0;

            // コネクション情報の取得
            Map<String, String> connectionInfoMap =
                getConnectionInformation(connectionName);

            // テーブルの情報取得
            getCheckPointTablesInfo(connection,
                    connectionInfoMap.get("useSchemata"));

            // チェックポイントテーブル毎に実行
            for (String tableName : _checkPointTableFields.keySet()) {

                // SQL構文情報の取得
                CheckPointSqlBuilder checkPointBuilder =
                    CheckPointSqlBuilderFactory.createSqlBuilder(
                        connection.getMetaData());

                // ALTER TABLEのSQL構文の取得
                String alterSql = checkPointBuilder.alterTableTo48(tableName,
                        _checkPointTableFields.get(tableName));

                // ALTER TABLEがある場合は
                if (!StringUtil.isEmpty(alterSql)) {

                    // SQL;が連結している場合を想定し、区切りで分割する。
                    String[] alterSqlRows = alterSql.split(";");

                    // SQL構文毎に実行する
                    for (String alterSqlRow : alterSqlRows) {

                        // ALTER TABLE用Statement
                        PreparedStatement alterStatement
                            = connection.prepareStatement(alterSqlRow);

                        // Each statement is committed on its own, so if a later fragment fails the
                        // earlier ones stay applied. String.split drops trailing empty strings, so
                        // a builder result such as "A;B;" yields exactly two statements, A and B,
                        // and no empty statement is prepared.
                        try {

                            // 実行
                            alterStatement.executeUpdate();

                            // コミット
                            connection.commit();

                        } catch (SQLException ex) {
                            // ログ出力をし、例外送出を行う。
                            error(2802, tableName);
                            // Rethrowing skips the info log and the update count for this table,
                            // and the outer finally still closes the connection.
                            throw ex;

                        } finally {
                            // Statementのクローズ
                            alterStatement.close();
                        }
                    }

                    // ログの出力。フィールドを追加する。
                    info(702, tableName);

                    // テーブル更新回数の増加
                    updateCount++;
                }
            }

            // テーブルの更新回数が0より大きいなら
            if (updateCount > 0) {

                // チェックポイントテーブルを更新終了ログの出力
                info(703);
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
     * チェックポイントテーブル毎に追加すべきフィールドを取得する。
     *
     * @param connection コネクション
     * @param useSchema スキーマで設定された文字列
     * @throws SQLException SQLエラー
     */
    private void getCheckPointTablesInfo(final Connection connection,
            final String useSchema)
        throws SQLException {

        // メタ情報の取得
        MetaData metadata = new MetaData(connection);

        // スキーマが使用できる場合のみ
        String schema = null;
        // On databases without schema support null is passed to getTables instead of the
        // configured schema.
        if (metadata.isSchemaSupported()) {
            // スキーマで設定された文字列を設定
            schema = useSchema;
        }

        // チェックポイントテーブルの接頭辞で始まるテーブルのリストを取得
        // 小文字
        String[] tableNames = metadata.getTables(
                schema, 67,
                (CheckPointTable.TABLE_NAME_PREFIX.toLowerCase()) + "%");

        // テーブルリストが取得できない場合は大文字でもう一度実行する
        if (tableNames.length == 0) {
            // The lower-case prefix pattern is tried first; the prefix as declared is tried only
            // when that finds nothing, so either stored case of the table names is covered.
            tableNames = metadata.getTables(
                    schema, 67,
                    CheckPointTable.TABLE_NAME_PREFIX + "%");
        }

        // テーブル情報リスト毎に実行
        for (String name : tableNames) {

            // 各テーブルのフィールドの取得
            ColumnInfo[] info = metadata.getFields(name, true);

            // ADDすべきリストを取得する
            List<String> list = getTargetList(info);

            // ADDすべきリストが存在する場合はマップに加える
            if (list.size() > 0) {
                // Keys are upper-cased, and only tables missing at least one column are kept, so
                // the ALTER loop visits just those. The map is never cleared, so a second call on
                // the same instance adds to the earlier entries.
                _checkPointTableFields.put(name.toUpperCase(), list);
            }
        }

        // コミット
        connection.commit();
    }

    /**
     * 存在しないフィールドのリストを取得する。
     *
     * @param info ColumnInfo
     * @return Fieldが存在しない場合はList
     */
    private List<String> getTargetList(final ColumnInfo[] info) {

        // 必要なフィールド一覧のリストを生成する
        List<String> addColumns = new ArrayList<String>(
                Arrays.asList(new String[] {
                        CheckPointTable.FIELD_MAX_RETRY_COUNT,
                        CheckPointTable.FIELD_RETRY_COUNT,
                        CheckPointTable.FIELD_RETRY_INTERVAL,
                        CheckPointTable.FIELD_NEXT_RETRY_TIME,
                        CheckPointTable.FIELD_OWNER_SERVER_ID,
                        CheckPointTable.FIELD_START_SERVER_ID,
                        CheckPointTable.FIELD_OTHER_SERVER_RETRY }));

        // ColumnInfo毎に実行
        for (ColumnInfo columnInfo : info) {

            // カラム名を大文字に変更して取得
            String columnName = columnInfo.getName().toUpperCase();

            // カラム名が必要な一覧に含まれるなら
            if (addColumns.contains(columnName)) {
                // カラム一覧から削除する
                addColumns.remove(columnName);
            }
        }
        // Existing column names are upper-cased before comparison with the seven constants.
        // Example: a table whose upper-cased names equal the first five constants leaves
        // FIELD_START_SERVER_ID and FIELD_OTHER_SERVER_RETRY in the result. A table holding all
        // seven returns an empty list, which the caller skips.
        return addColumns;
    }
}
