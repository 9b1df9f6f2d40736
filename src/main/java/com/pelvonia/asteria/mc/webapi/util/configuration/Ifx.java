/*
 * Loads an Ifx XML file when constructed and keeps one IfxProcess for each process element under
 * processes. Lookups by process id search that list. setPorts shifts the standalone control port
 * and every accepter "port" parameter by a port range, working only on the loaded document.
 * Subclasses can choose the IfxProcess type through createIfxProcess.
 */
package com.pelvonia.asteria.mc.webapi.util.configuration;

import com.pelvonia.asteria.mc.webapi.util.configuration.contents.IfxProcess;
import com.pelvonia.asteria.util.xml.DOMUtil;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Ifx extends XmlConfiguration {

    /**
     * Filled once by parse during construction, in document order.
     */
    protected List<IfxProcess> _ifxProcessList = new ArrayList<IfxProcess>();

    /**
     * コンストラクタ.
     */
    public Ifx(String filename) throws ConfigurationException {
        super(filename);
        // parse runs inside the constructor, so an overriding createIfxProcess is called before
        // any subclass constructor body runs.
        parse();
    }

    /**
     * process ＩＤに対応するＩＦＸプロセスを返す
     *
     * @param processId process ID
     * @return Ifx プロセス
     */
    public IfxProcess getIfxProcess(String processId) throws ConfigurationException {
        for (IfxProcess ifxProcess : _ifxProcessList) {
            if (ifxProcess.getId().equals(processId)) {
                return ifxProcess;
            }
        }
        // Ids are compared exactly; an unknown id fails with error 5201 and the file name.
        throw new ConfigurationException(5201, getFileName(), processId);
    }

    private void parse() throws ConfigurationException {
        read();
        Node root = getDocument().getDocumentElement();
        Element processes = DOMUtil.getChild(root, "processes");
        // A file without a processes element fails with 5202 instead of yielding an empty list.
        if (processes == null) {
            throw new ConfigurationException(5202, getFileName());
        }
        NodeList processList = processes.getChildNodes();
        for (int i = 0; i < processList.getLength(); i++) {
            Node node = processList.item(i);
            // Only direct element children named process count; text, comments and other elements
            // are skipped.
            if (node.getNodeType() == Node.ELEMENT_NODE
                    && node.getNodeName().equals("process")) {
                _ifxProcessList.add(createIfxProcess((Element) node));
            }
        }
    }

    protected IfxProcess createIfxProcess(Element process) throws ConfigurationException {
        return new IfxProcess(process, this);
    }

    @Override
    public void write() throws ConfigurationException {
        super.write();
    }

    /**
     * The argument is a port range added through ConfigurationUtils.calculatePort, not an absolute
     * port; the changes stay in the document until write is called.
     */
    public void setPorts(int port) throws ConfigurationException {
        // standalone の control port を変更します.
        setStandAlonePort(port);

        // 各process内のportを変更します.
        for (IfxProcess ifxProcess : _ifxProcessList) {
            String addressPort = ifxProcess.getAccepterParamText("port");

            // Processes without an accepter "port" parameter are left unchanged.
            if (addressPort != null) {
                addressPort = ConfigurationUtils.calculatePort(addressPort, port);

                ifxProcess.setAccepterParamText("port", addressPort);
            }
        }
    }

    protected void setStandAlonePort(int port) {
        Element root = getDocument().getDocumentElement();
        Element standalone = DOMUtil.getChild(root, "standalone");
        // A missing standalone or control element means there is nothing to adjust.
        if (standalone == null) {
            return;
        }
        Element control = DOMUtil.getChild(standalone, "control");
        if (control != null) {
            control.setAttribute("port", ConfigurationUtils.calculatePort(control
                    .getAttribute("port"), port));

        }
    }


}
