/*
 * Parses a DOM document into the pdf document model and drives a rendering engine in a fixed
 * order. The engine is PDFBox-based or the other engine class, chosen by a flag. The call order is
 * beginDocument; then, for each page, beginPage, headers and footers, images, texts, lines and
 * endPage; then endDocument. The font mapper that matches the engine gets the xconf directory as a
 * static setting before the engine is built. The shorter overloads pass null for the directory or
 * the logger. toFile dumps a DOM document as XML, and main builds a preview PDF from a JSON file
 * through the preview component.
 */
package com.pelvonia.asteria.pdf;

import com.pelvonia.asteria.flowlibrary2.component.format.PDFJsonUtil;
import com.pelvonia.asteria.flowlibrary2.component.format.PDFMappingProperty;
import com.pelvonia.asteria.flowlibrary2.component.format.PDFOutputComponent2;
import com.pelvonia.asteria.flowlibrary2.stream.util.JsonConvertException;
import com.pelvonia.asteria.log.ILogger;
import com.pelvonia.asteria.pdf.document.HeaderOrFooter;
import com.pelvonia.asteria.pdf.document.HeadersAndFooters;
import com.pelvonia.asteria.pdf.document.Image;
import com.pelvonia.asteria.pdf.document.Images;
import com.pelvonia.asteria.pdf.document.Line;
import com.pelvonia.asteria.pdf.document.Page;
import com.pelvonia.asteria.pdf.document.ParsingException;
import com.pelvonia.asteria.pdf.document.Text;
import com.pelvonia.asteria.pdf.engine.EngineException;
import com.pelvonia.asteria.pdf.engine.IiTextRenderingEngine;
import com.pelvonia.asteria.pdf.engine.PDFBoxRenderingEngine;
import com.pelvonia.asteria.pdf.engine.PDFRenderingEngine;
import com.pelvonia.asteria.pdf.font.FontMapper;
import com.pelvonia.asteria.pdf.font.pdfbox.PDFBoxFontMapper;
import com.pelvonia.asteria.usutils.xml.XmlUtility;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class PDFRenderer {
    /**
     * A ParsingException is rethrown carrying only its message, while an EngineException is
     * wrapped whole. Nothing is rendered if parsing fails.
     */
    public static void render(Document document, OutputStream output, String xconfDirectory, ILogger logger, boolean usePdfBox) throws PDFRenderingException {
        com.pelvonia.asteria.pdf.document.Document doc = null;
        try {
            doc = new com.pelvonia.asteria.pdf.document.Document(document.getDocumentElement());
        } catch (ParsingException e) {
            throw new PDFRenderingException(e.getMessage());
        }

        try {
            PDFRenderingEngine engine;
            if (usePdfBox) {
                // The directory is set on a static mapper, so it stays in effect for later calls
                // that pass null.
                PDFBoxFontMapper.setXconfDirectory(xconfDirectory);
                engine = new PDFBoxRenderingEngine(output, logger);
            } else {
                FontMapper.setXconfDirectory(xconfDirectory);
                engine = new IiTextRenderingEngine(output, logger);
            }

            engine.beginDocument(doc);
            // Page numbers are 1-based because the counter is incremented before beginPage. On the
            // second of five pages, each header or footer receives 2 and 5.
            int pageNum = 0;
            Iterator pageIter = doc.getPages().iterator();

            while(pageIter.hasNext()) {
                Page page = (Page)pageIter.next();
                ++pageNum;
                engine.beginPage(page);
                HeadersAndFooters hfs = page.getHeadersAndFooters();
                // A page without headers and footers, or without images, gives null here and that
                // step is skipped.
                if (hfs != null) {
                    Iterator hfIter = hfs.getHeadersAndFooters().iterator();

                    while(hfIter.hasNext()) {
                        HeaderOrFooter hf = (HeaderOrFooter)hfIter.next();
                        engine.renderHeaderOrFooter(hf, pageNum, doc.getPages().size());
                    }
                }

                Images images = page.getImages();
                if (images != null) {
                    Iterator imageIter = images.getImages().iterator();

                    while(imageIter.hasNext()) {
                        Image image = (Image)imageIter.next();
                        // Images whose data array is empty are skipped rather than passed to the
                        // engine.
                        if (image.getData().length != 0) {
                            engine.renderImage(image);
                        }
                    }
                }

                // All texts of the page body are rendered before any of its lines.
                Iterator textIter = page.getBody().getTexts().iterator();

                Text text;
                while(textIter.hasNext()) {
                    text = (Text)textIter.next();
                    engine.renderText(text);
                }

                Iterator lineIter = page.getBody().getLines().iterator();

                while(lineIter.hasNext()) {
                    Line line = (Line)lineIter.next();
                    engine.renderLine(line);
                }

                engine.endPage();
            }

            // Runs only after every page has been ended. An EngineException from any step skips
            // this and surfaces as a PDFRenderingException.
            engine.endDocument();
        } catch (EngineException e) {
            throw new PDFRenderingException(e);
        }
    }

    public static void render(Document document, OutputStream output, boolean usePdfBox) throws PDFRenderingException {
        render(document, output, null, null, usePdfBox);
    }

    public static void render(Document document, OutputStream output, ILogger logger, boolean usePdfBox) throws PDFRenderingException {
        render(document, output, null, logger, usePdfBox);
    }

    public static void toFile(String filePath, Document doc) {
        try {
            // Files.write with no options creates the file or truncates an existing one. An
            // IOException is only printed, so callers get no signal of failure.
            String data = XmlUtility.writeXmlToString(doc.getDocumentElement(), "UTF-8", true, false, 2);
            Path path = Paths.get(filePath);
            Files.write(path, data.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /** Renders a preview PDF: args are the JSON input file, the PDF output file and the xconf directory. */
    public static void main(String[] args) {
        try {
            FileInputStream is = new FileInputStream(args[0]);
            // Mirrors try-with-resources by hand. If reading fails, a failure in close is attached
            // as suppressed to the first error. Otherwise close runs normally and its own
            // exception propagates.
            Throwable primaryError = null;

            String json;
            try {
                json = IOUtils.toString(is, "UTF-8");
            } catch (Throwable e) {
                primaryError = e;
                throw e;
            } finally {
                if (is != null) {
                    if (primaryError != null) {
                        try {
                            is.close();
                        } catch (Throwable closeError) {
                            primaryError.addSuppressed(closeError);
                        }
                    } else {
                        is.close();
                    }
                }

            }

            // Yields null when the JSON cannot be converted. The getDocumentElement call below
            // then throws, and the outer catch prints it.
            Document doc = convertJsonToXml(json);

            String xconfLocation;
            xconfLocation = args[2];
            PDFBoxFontMapper.setXconfDirectory(xconfLocation);
            // The JSON-derived element must be copied with importNode before it is appended,
            // because DOM does not allow appending a node owned by another Document. The copy goes
            // under a new root element.
            PDFMappingProperty prop = new PDFMappingProperty("PCF");
            Document newDoc = createEmptyDocument();
            Element root = newDoc.createElement("root");
            newDoc.appendChild(root);
            Element documentElement = doc.getDocumentElement();
            Node viewtemplateElement = newDoc.importNode(documentElement, true);
            root.appendChild(viewtemplateElement);
            prop.setMappingForPreview(root);

            PDFOutputComponent2 component = new PDFOutputComponent2();
            Document rendererDocument = component.createPreviewPCFDocument(prop);
            // The stream is closed after render even if render throws. The preview always uses the
            // PDFBox engine and passes no logger.
            try (OutputStream output = new FileOutputStream(args[1])) {
                render(rendererDocument, output, xconfLocation, null, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses the default DocumentBuilderFactory settings to create an empty document for the preview
     * wrapper.
     */
    private static Document createEmptyDocument() throws ParserConfigurationException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        return builder.newDocument();
    }

    private static Document convertJsonToXml(String json) {
        // JSONObject throws an unchecked JSONException on malformed text, which is not caught here
        // and reaches main's catch.
        JSONObject jsonObject = new JSONObject(json);

        try {
            return PDFJsonUtil.convertJsonToXml(jsonObject);
        } catch (JsonConvertException e) {
            e.printStackTrace();
            return null;
        }
    }
}
