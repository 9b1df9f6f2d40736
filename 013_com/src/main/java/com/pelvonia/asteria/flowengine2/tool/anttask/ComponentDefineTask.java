/*
 * Ant task that requires a component name and passes it to ComponentDefine.execute, together with
 * the output file and encoding from the setters and a language list holding only "ja". Ant calls
 * the setters from the task's attributes before execute. A missing component name fails the build
 * at once, and any exception raised by the generator is wrapped in a BuildException so the build
 * fails too.
 */
package com.pelvonia.asteria.flowengine2.tool.anttask;

import com.pelvonia.asteria.flowengine2.tool.ComponentDefine;

import java.io.File;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * 戻り値宣言ファイル生成タスククラス
 *
 */
public class ComponentDefineTask extends Task {

    /** コンポーネント名 */
    private String _component = null;

    /** 戻り値宣言ファイル名 */
    private File _file = null;

    /** エンコーディング */
    private String _encoding = null;

    /**
     * コンポーネント名を設定します。
     *
     * @param component コンポーネント名。
     */
    public void setComponent(final String component) {
        _component = component;
    }

    /**
     * 戻り値宣言ファイル名を設定します。
     *
     * @param file 戻り値宣言ファイル名。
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
     * 戻り値宣言ファイルを出力します。
     *
     * @exception BuildException ビルド例外。
     */
    public void execute() throws BuildException {
        // Only the component is checked here; a null file or encoding is passed on unchanged to
        // ComponentDefine.
        if (_component == null) {
            throw new BuildException("Component name is required");
        }
        String[] langs = new String[] {"ja"};
        try {
            ComponentDefine.execute(_component, _file, _encoding, langs);
            log("Created xsc: " + _component);
        } catch (Exception e) {
            throw new BuildException(e);
        }
    }
}
