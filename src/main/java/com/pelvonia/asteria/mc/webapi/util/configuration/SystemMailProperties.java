/*
 * Mail settings stored as a properties file and exposed through a SystemMailPropertiesContents
 * built from the loaded Properties. Reading first probes for the resource, and a
 * ResourceNotFoundException there ends the read quietly with no properties loaded. Values can also
 * be taken from asmon.xconf contents, and write saves the properties with the comment "System mail
 * settings".
 */
package com.pelvonia.asteria.mc.webapi.util.configuration;

import com.pelvonia.asteria.iframework.res.ResourceManager;
import com.pelvonia.asteria.iframework.res.ResourceNotFoundException;
import com.pelvonia.asteria.mc.webapi.ConfigurationConst;
import com.pelvonia.asteria.mc.webapi.DataParseException;
import com.pelvonia.asteria.mc.webapi.util.configuration.contents.AsmonXconfContents;
import com.pelvonia.asteria.mc.webapi.util.configuration.contents.SystemMailPropertiesContents;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class SystemMailProperties extends PropertiesConfiguration implements ConfigurationConst {

    private SystemMailPropertiesContents _contents = null;


    /**
     * ファイル名をセットして、systemMailPropertiesファイルを読み込む
     *
     * @param filename システムメールプロパティのファイル名
     */
    SystemMailProperties(String filename) throws ConfigurationException {
        super(filename);
        // Runs after super(filename) has already called the overridden read, so the contents wrap
        // the loaded, or empty, properties.
        parse();
    }

    private void parse() {
        _contents = new SystemMailPropertiesContents(getProperties());
    }

    @Override
    protected String getComments() {
        return "System mail settings";
    }

    /**
     * メールプロパティファイルの読み込み処理
     */
    @Override
    public void read() throws ConfigurationException {

        // The stream opened here serves only as a probe and is closed by try-with-resources;
        // super.read opens its own stream.
        try (InputStream stream =
                     ResourceManager.getInstance().getResourceStreamByFileName(getFileName(), null)) {
            super.read();
        } catch (ResourceNotFoundException e) {
        } catch (IOException e) {
            throw new ConfigurationException(5001, getFileName(), e);
        }
    }

    /**
     * メールプロパティのコンテンツを取得する
     * {@link SystemMailPropertiesContents}
     */
    public SystemMailPropertiesContents getSystemMailPropertiesContents() {
        return _contents;
    }

    /**
     * プロパティをファイルに書き込みます
     */
    @Override
    public void write() throws ConfigurationException {
        super.write();
    }

    /**
     * メールプロパティをasmon.xconfから読み込む
     *
     * @param asmonXconfContents asmon.xconf
     */
    public void readMailPropertiesFromAsmonXconf(AsmonXconfContents asmonXconfContents) throws DataParseException {
        // Changes the contents object only; nothing is written until write is called.
        _contents.setValuesFromAsmonXconf(asmonXconfContents);
    }

    /**
     * Public access to the same Properties object that write saves.
     */
    public Properties getFileProperties() {
        return super.getProperties();
    }

}
