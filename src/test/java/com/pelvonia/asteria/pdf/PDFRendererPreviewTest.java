package com.pelvonia.asteria.pdf;

import com.pelvonia.asteria.flowlibrary2.component.format.PDFJsonUtil;
import com.pelvonia.asteria.flowlibrary2.component.format.PDFMappingProperty;
import com.pelvonia.asteria.flowlibrary2.component.format.PDFOutputComponent2;
import com.pelvonia.asteria.flowlibrary2.stream.util.JsonConvertException;

import java.io.ByteArrayOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.json.JSONObject;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import static org.junit.Assert.assertEquals;

public class PDFRendererPreviewTest {

    private static final String TEMPLATE = "{\"tagName\":\"viewtemplate\",\"childNodes\":["
            + "{\"tagName\":\"component\",\"width\":\"300\",\"height\":\"200\",\"information\":\"x\",\"childNodes\":["
            + "{\"tagName\":\"body\",\"childNodes\":[{\"tagName\":\"line\",\"x1\":\"10\",\"y1\":\"60\",\"x2\":\"250\",\"y2\":\"60\"}]}]},"
            + "{\"tagName\":\"pdfsetting\"},{\"tagName\":\"component\"}]}";

    /** The preview path of PDFRenderer.main: JSON template, preview document, PDF. */
    @Test
    public void rendersOnePagePerTemplateComponent() throws Exception {
        Document template = PDFJsonUtil.convertJsonToXml(new JSONObject(TEMPLATE));
        Document holder = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = holder.createElement("root");
        holder.appendChild(root);
        root.appendChild(holder.importNode(template.getDocumentElement(), true));
        PDFMappingProperty prop = new PDFMappingProperty("PCF");
        prop.setMappingForPreview(root);

        Document preview = new PDFOutputComponent2().createPreviewPCFDocument(prop);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PDFRenderer.render(preview, out, true);

        try (PDDocument pdf = PDDocument.load(out.toByteArray())) {
            assertEquals(2, pdf.getNumberOfPages());
            assertEquals(300f, pdf.getPage(0).getMediaBox().getWidth(), 0.01f);
        }
    }

    @Test(expected = JsonConvertException.class)
    public void jsonWithoutElementNameIsRefused() throws Exception {
        PDFJsonUtil.convertJsonToXml(new JSONObject("{\"childNodes\":[]}"));
    }
}
