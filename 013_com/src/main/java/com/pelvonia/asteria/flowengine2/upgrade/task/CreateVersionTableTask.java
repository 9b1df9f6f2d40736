/*
 * Creates the version table on the checkpoint connection when no table of that name is found.
 * existVersionTable looks the name up through database metadata, first lower-cased and then as
 * declared, and accepts both bare and schema-qualified names. If a table is found the step commits
 * and stops; otherwise the dialect-specific VersionSqlBuilder supplies the CREATE TABLE statement.
 * An empty connection name skips the step, and exceptions other than a failing CREATE are only
 * passed to debug.
 */
package com.pelvonia.asteria.flowengine2.upgrade.task;

import com.pelvonia.asteria.flowengine2.checkpoint.sql.VersionSqlBuilder;
import com.pelvonia.asteria.flowengine2.checkpoint.sql.VersionSqlBuilderFactory;
import com.pelvonia.asteria.flowengine2.checkpoint.table.VersionTable;
import com.pelvonia.asteria.flowengine2.flow.configuration.FlowServiceXconf;
import com.pelvonia.asteria.util.StringUtil;
import com.pelvonia.asteria.util.rdb.MetaData;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Map;

import org.apache.tools.ant.BuildException;

/**
 * バージョンテーブルを作成する
 */
public class CreateVersionTableTask extends UpgradeServerTask {

    /**
     * インスタンスを生成する。
     *
     * @param installPath インストールパス
     */
    public CreateVersionTableTask(final String installPath) {
        super(installPath);
    }

    /**
     * タスクを実行する。
     */
    @Override
    public void executeUpgrade() throws BuildException {

        // テーブルの作成
        try {
            createTableIfNotExist();
        } catch (Exception ex) {
            // タスクは必須ではないので、例外はデバッグログのみ出力する
            debug(ex);
        }
    }

    /**
     * テーブルを作成。
     *
     * @throws Exception 全ての例外
     */
    private void createTableIfNotExist() throws Exception {

        // コネクション名の取得
        String connectionName = getCheckPointConnectionName();
        if (StringUtil.isEmpty(connectionName)) {
            return;
        }

        // コネクションの取得
        Connection connection = getSystemConnection(connectionName);

        // The finally closes the connection on both the early return and the create path.
        try {
            // コネクション情報の取得
            Map<String, String> connectionInfoMap =
                getConnectionInformation(connectionName);

            // テーブルが存在する場合は処理なし
            if (existVersionTable(connection,
                    connectionInfoMap.get("useSchemata"))) {

                // コミット
                connection.commit();
                // The commit also runs before this early return, so the metadata reads are
                // committed on both paths.
                return;
            }

            // SQL構文情報の取得
            VersionSqlBuilder builder =
                VersionSqlBuilderFactory.createSqlBuilder(
                    connection.getMetaData());

            // CREATE TABLEのSQL構文の取得
            String sql = builder.createTable();

            // CREATE TABLE用Statementの取得
            PreparedStatement statement = connection.prepareStatement(sql);
            // An SQLException from CREATE is logged together with the exception and swallowed
            // here, so the method returns normally without the creation log. Other exceptions
            // still propagate after the statement and connection are closed.
            try {
                // CREATE TABLEの実行
                statement.executeUpdate();

                // コミット
                connection.commit();

                // ログの出力。バージョンテーブルを作成した。
                info(701);

            } catch (SQLException ex) {
                // ログの出力。SQL例外が発生した旨の、ログ出力を行う。
                error(2801, ex);

            } finally {
                // Statementのクローズ
                statement.close();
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
     * バージョン管理テーブルの存在を確認する。
     *
     * @param connection コネクション
     * @param useSchema スキーマで設定された文字列
     * @return 存在した場合はtrue、存在しない場合はfalse
     * @throws SQLException SQLエラー
     */
    private boolean existVersionTable(final Connection connection,
            final String useSchema)
        throws SQLException {

        // バージョン管理テーブルが存在するかチェックするフラグ
        boolean exist = false;

        // メタ情報の取得
        MetaData metadata = new MetaData(connection);

        // 接続設定のスキーマ設定を使用する
        String schema = null;
        // Without schema support null replaces the configured schema in the lookup.
        if (metadata.isSchemaSupported()) {
            // スキーマで設定された文字列を設定。
            schema = useSchema;
        }

        // テーブルの存在確認
        // バージョン管理テーブル名のテーブルのリストを取得
        String[] tableNames = metadata.getTables(
                schema,
                67,
                VersionTable.TABLE_NAME.toLowerCase());

        // テーブルリストが取得できない場合は大文字でもう一度実行する
        if (tableNames.length == 0) {
            // An exact name is looked up, not a prefix; the declared case is tried only when the
            // lower-case lookup returned nothing.
            tableNames = metadata.getTables(
                    schema,
                    67,
                    VersionTable.TABLE_NAME);
        }

        // テーブルの存在確認
        for (String name : tableNames) {

            // テーブル名を小文字のものを取得
            String tableName = name.toLowerCase();

            // バージョン管理テーブルかどうかのフラグ
            boolean thisTableIsVersionTable = false;

            // スキーマ名が付いていない場合は、直接チェックを行う。
            if (VersionTable.TABLE_NAME.toLowerCase().equals(tableName)) {
                // Names are compared lower-cased, so a bare name matches here whatever case the
                // database reports.
                thisTableIsVersionTable = true;
            // スキーマ名が付いている場合は、テーブル名の部分をチェックする
            } else if (tableName.indexOf("." + VersionTable.TABLE_NAME.
                    toLowerCase()) != -1) {

                // <スキーマ名>.<テーブル名>の形式となっているテーブル名から
                // テーブル名の部分のみを取得
                String tblName = tableName.substring(
                    tableName.lastIndexOf(".") + 1);
                // indexOf only shows that the dotted name occurs somewhere. This check on the text
                // after the last dot rejects a name like s.<table>x, whose suffix is longer, and
                // accepts s.<table>.
                if (tblName.equals(VersionTable.TABLE_NAME.toLowerCase())) {
                    thisTableIsVersionTable = true;
                }
            }

            // バージョン管理テーブルだった場合。
            if (thisTableIsVersionTable) {
                // すでに存在チェックがtrueになっている場合は二個目以降。
                // つまり、重複と判断し、ログの出力を行う。
                if (exist) {
                    // ログの出力。二重にバージョン管理テーブルが存在する旨のログを出す。
                    info(601, name);
                }
                // exist is set after the check above, so the first match logs nothing and every
                // later match logs a duplicate notice with the name as the database returned it.
                // The method returns true in both cases.
                exist = true;
            }
        }
        return exist;
    }
}
