/*
 * Packs every stream arriving on the input connector into one ZIP archive and sets it as the
 * component's single binary output. A named stream is stored under its file name with the
 * directory part removed. An unnamed stream gets "Asteria-Stream", a running counter and an
 * extension chosen from its type. The archive is written through a binary stream factory, which is
 * file based when the execute context asks for that. The factory is initialized first and
 * terminated in every case.
 */
package com.pelvonia.asteria.flowlibrary2.component.format;

import com.pelvonia.asteria.flowengine2.execute.ExecuteContext;
import com.pelvonia.asteria.flowengine2.flow.InputConnector;
import com.pelvonia.asteria.flowlibrary2.FlowException;
import com.pelvonia.asteria.flowlibrary2.component.ComponentException;
import com.pelvonia.asteria.flowlibrary2.component.SimpleComponent;
import com.pelvonia.asteria.flowlibrary2.property.EncodingProperty;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataObject;
import com.pelvonia.asteria.flowlibrary2.stream.StreamFactory;
import com.pelvonia.asteria.flowlibrary2.stream.StreamFactoryBinary;
import com.pelvonia.asteria.flowlibrary2.stream.strategy.IStreamStrategy;
import com.pelvonia.asteria.flowlibrary2.stream.strategy.StreamStrategyFB;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;

/**
 * 任意のファイルを圧縮する．
 */
public class ZipComponent extends SimpleComponent {
	public static final String COMPONENT_NAME = "Zip";

	@Override
	public String getComponentName() {
		return COMPONENT_NAME;
	}

	/**
	 * コンポーネントの配布形態に関するライセンス文字列を返す。
	 */
	@Override
	public String getLicenseStr() {
		return "plan-coreplus";
	}

	/** ファイル名エンコーディングプロパティ */
	private EncodingProperty _filenameEncoding = new EncodingProperty("FilenameEncoding", true, true, "(System)");

	/**
	 * コンストラクタ
	 */
	public ZipComponent() {
		super();
		getInputConnector().setAcceptLinkCount(InputConnector.LINK_UNBOUNDED);
		getInputConnector().setAcceptType(511);
		getInputConnector().setAcceptContainer(true);
		getInputConnector().setExpandContainer(true);
		getOutputConnector().setAcceptType(1);

		registerProperty(_filenameEncoding);
	}

	@Override
	public boolean execute(ExecuteContext context) throws FlowException {
		StreamDataObject[] streams = getInputConnector().getStreamArray();

		IStreamStrategy strategy = null;
		if (context.useFileBasedStreams()) {
			strategy = StreamStrategyFB.getStrategyForType(1);
		}

		StreamFactoryBinary factory = (StreamFactoryBinary)StreamFactory.getInstance(1, strategy);
		factory.initialize();

		StreamDataObject ret;
		try {
			try (OutputStream os = factory.getFactoryOutputStream(); ) {
				ZipOutputStream zos = new ZipOutputStream(os);
				// An empty value or "(System)" leaves the ZipOutputStream's own default name
				// encoding in place.
				String filenameEncoding = _filenameEncoding.strValue();
				if (filenameEncoding != null && filenameEncoding.length() > 0 &&
						!filenameEncoding.equals("(System)")) {
					zos.setEncoding(filenameEncoding);
				}

				try {
					// The counter counts only unnamed streams; inputs [report.csv, unnamed text
					// (type 2), unnamed type 1] give entries report.csv, Asteria-Stream1.txt and
					// Asteria-Stream2.bin.
					int cnt = 0;
					for (int i = 0; i < streams.length; i++) {
						String filename = streams[i].getFileName();
						if (filename == null) {
							filename
							= "Asteria-Stream"
									+ Integer.toString(++cnt)
									+ getFileExtension(streams[i].getType());
						} else {
							File file = new File(filename);
							// Only the last path element is kept, so "/tmp/out/a.txt" becomes the
							// entry "a.txt".
							filename = file.getName();
						}

						ZipEntry entry = new ZipEntry(filename);
						zos.putNextEntry(entry);
						try (BufferedInputStream bis = new BufferedInputStream(streams[i].getDataInputStream()); ) {
							byte[] buffer = new byte[1024 * 8];
							int read = 0;
							// Copies in 8 KB chunks until read returns -1; each input stream is
							// closed after its entry is copied.
							while ((read = bis.read(buffer)) > -1) {
								zos.write(buffer, 0, read);
							}
						}
						zos.closeEntry();
					}
				} finally {
					// Closing the ZIP stream writes the archive's trailing directory, so
					// factory.create below sees a complete archive.
					zos.close();
				}
				ret = factory.create();
			}
		} catch (IOException ex) {
			throw new ComponentException(ex);
		} finally {
			// Runs on success and on failure alike, releasing the factory.
			factory.terminate();
		}
		setOutputStream(ret);

		return true;
	}

	/**
	 * 引数の種別に対応する拡張子を返す。
	 * @param type 種別
	 * @return 種別に対応する拡張子
	 */
	private static String getFileExtension(int type) {
		switch (type) {
		case 1:
		case 64:
		case 128:
			return ".bin";
		case 2:
			return ".txt";
		case 4:
			return ".html";
		case 8:
		case 16:
		case 256:
			return ".xml";
		case 32:
			return ".csv";
		default:
			throw new IllegalStateException();
		}
	}
}
