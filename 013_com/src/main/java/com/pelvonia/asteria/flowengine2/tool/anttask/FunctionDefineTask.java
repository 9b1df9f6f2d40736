/*
 * Ant task that requires a function name and passes it to FunctionDefine.execute, together with
 * the output file and encoding from the setters and a language list holding only "ja". Ant invokes
 * the setters before execute. A missing function name fails the build at once, and any exception
 * from the generator is wrapped in a BuildException.
 */
package com.pelvonia.asteria.flowengine2.tool.anttask;

import com.pelvonia.asteria.flowengine2.tool.FunctionDefine;

import java.io.File;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * 引数宣言ファイル生成タスククラス。
 *
 */
public class FunctionDefineTask extends Task {

    /** ファンクション名 */
    private String _function = null;

    /** 引数宣言ファイル名 */
    private File _file = null;

    /** エンコーディング */
    private String _encoding = null;

    /**
     * ファンクション名を設定します。
     *
     * @param function ファンクション名。
     */
    public void setFunction(final String function) {
        _function = function;
    }

    /**
     * 引数宣言ファイル名を設定します。
     *
     * @param file 引数宣言ファイル名。
     */
    public void setFilename(final File file) {
        _file = file;
    }

    /**
     * エンコーディングを設定します。
     *
     * @param encoding エンコーディング。
     */
    public void setEncoding(final String encoding) {
        _encoding = encoding;
    }

    /**
     * 引数宣言ファイルを出力します。
     *
     * @exception BuildException ビルド例外。
     */
    public void execute() throws BuildException {
        if (_function == null) {
            throw new BuildException("Function name is required");
        }
        String[] langs = new String[] {"ja"};
        try {
            // The success line is logged only when execute returns normally; a thrown exception
            // skips it and goes to the wrapper below.
            FunctionDefine.execute(_function, _file, _encoding, langs);
            log("Created xmf: " + _function);
        } catch (Exception e) {
            throw new BuildException(e);
        }
    }
}
