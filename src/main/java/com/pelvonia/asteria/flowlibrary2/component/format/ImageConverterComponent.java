/*
 * Decodes the incoming image stream with Jimi, optionally rescales it, and encodes it as JPEG, GIF
 * or PNG into a new binary stream that becomes the component's output. The same encoded stream can
 * also be written to a file. The constructor registers the properties, and execute reads them in
 * sequence. That sequence is: pick the MIME type, decode, wait for loading and scale only when a
 * size is set, encode through an initialized stream factory, build the stream, optionally write
 * the file, and set the output. The factory is terminated whether execute succeeds or fails.
 */
package com.pelvonia.asteria.flowlibrary2.component.format;

import com.pelvonia.asteria.flowengine2.execute.ExecuteContext;
import com.pelvonia.asteria.flowlibrary2.FlowException;
import com.pelvonia.asteria.flowlibrary2.component.ComponentException;
import com.pelvonia.asteria.flowlibrary2.component.SimpleComponent;
import com.pelvonia.asteria.flowlibrary2.property.BooleanProperty;
import com.pelvonia.asteria.flowlibrary2.property.EnumProperty;
import com.pelvonia.asteria.flowlibrary2.property.FormattedStringProperty;
import com.pelvonia.asteria.flowlibrary2.property.IntegerProperty;
import com.pelvonia.asteria.flowlibrary2.property.PathResolverProperty;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataObject;
import com.pelvonia.asteria.flowlibrary2.stream.StreamFactory;
import com.pelvonia.asteria.flowlibrary2.stream.StreamFactoryBinary;
import com.pelvonia.asteria.flowlibrary2.stream.strategy.IStreamStrategy;
import com.pelvonia.asteria.flowlibrary2.stream.strategy.StreamStrategyFB;
import com.pelvonia.asteria.usutils.file.FileUtils;
import com.sun.jimi.core.Jimi;

import java.awt.Canvas;
import java.awt.Image;
import java.awt.MediaTracker;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 画像変換を行うComponent。jimiライブラリが必要。
 */
public class ImageConverterComponent extends SimpleComponent{

    /**
     * Only the three format names are enumerated; execute maps any value other than JPEG or GIF to
     * PNG.
     */
    private EnumProperty outputFormatProp = new EnumProperty("OutputFormat");
	private IntegerProperty outputHeightProp;
	private IntegerProperty outputWidthProp;
    private FormattedStringProperty outputPathProp;
    private PathResolverProperty homeModeProp;
	private BooleanProperty preserveAspectRatioProp;

    final private static String COMPONENT_NAME = "ImageConverter";

    final private static String OUTPUT_FORMAT = "OutputFormat";
	final private static String OUTPUT_HEIGHT = "OutputImageHeight";
	final private static String OUTPUT_WIDTH = "OutputImageWidth";
    final private static String OUTPUT_PATH = "OutputFilePath";
    final private static String HOME_MODE = "HomeDirectory";
	final private static String PRESERVE_ASPECT_RATIO_PROPERTY = "PreserveAspectRatio";

	
	final private static String JPEG = "JPEG";
	final private static String GIF = "GIF";
	final private static String PNG = "PNG";
	
    /**
	 * 画像変換を行うComponent。
	 */
	public ImageConverterComponent() {
		super(1,1);
		outputFormatProp.addEnumeration(JPEG);
		outputFormatProp.addEnumeration(GIF);
		outputFormatProp.addEnumeration(PNG);
		// A default of 0 on both sizes means no scaling; a zero on only one side has that side
		// derived from the other.
		outputHeightProp = new IntegerProperty(OUTPUT_HEIGHT, false, true, 0L);
		outputWidthProp = new IntegerProperty(OUTPUT_WIDTH, false, true, 0L);
        outputPathProp = new FormattedStringProperty(OUTPUT_PATH);
        homeModeProp  = new PathResolverProperty(HOME_MODE, "Relative");
		preserveAspectRatioProp = new BooleanProperty(PRESERVE_ASPECT_RATIO_PROPERTY, true, true);

		this.registerProperty(outputFormatProp);
		this.registerProperty(outputHeightProp);
		this.registerProperty(outputWidthProp);
		this.registerProperty(outputPathProp);
		this.registerProperty(homeModeProp);
        this.registerProperty(preserveAspectRatioProp);

    }

    /**
     * コンポーネントを実行する。受け取ったストリームをJimi用に変換し、リサイズ、フォーマットの設定も行う。
     * @param context
     * @return 常にtrue
     * @throws FlowException ストリームの受け取り、変換の失敗があった場合
     */
	public boolean execute(ExecuteContext context) throws FlowException {
        String mimeType = null;
		if( outputFormatProp.strValue().equals(JPEG) ) {
            mimeType = "image/jpeg";
		}
		else if( outputFormatProp.strValue().equals(GIF) ) {
            mimeType = "image/gif";
		}
		else {
			mimeType = "image/png";
		}
        Image image = null;
		// The input stream is closed after decoding, and a read failure is rethrown as
		// FlowException.
		try( InputStream is = getInputConnector().getStream().getDataInputStream() ){
            image = Jimi.getImage( is );
        }
        catch( IOException e ) {
            throw new FlowException( e );
        }
		
		if( outputHeightProp.intValue() != 0 || outputWidthProp.intValue() != 0) {
			// getWidth and getHeight return -1 until the image has loaded, so the tracker blocks
			// until it is fully loaded before any size is read.
			MediaTracker tracker = new MediaTracker(new Canvas());
			tracker.addImage(image, 0);
			try {
				tracker.waitForID(0);
			}
			catch (InterruptedException e) {
				// The interrupt flag is restored before the interruption is reported as a
				// FlowException.
				Thread.currentThread().interrupt();
				throw new FlowException( e );
			}
			
			int imageWidth = image.getWidth(null);
			int imageHeight = image.getHeight(null);
			// For example, an 800x600 image gives an aspect of about 1.333; a requested height of
			// 300 with width 0 then yields width 400.
			float aspect = ((float)imageWidth)/imageHeight;
			int newWidth = outputWidthProp.intValue();
			int newHeight = outputHeightProp.intValue();

			// Only a single missing side is derived; when both sizes are set they are used as
			// given, whether or not the aspect ratio is preserved.
			if (newWidth == 0) {
				if (preserveAspectRatioProp.booleanValue()) {
					newWidth = (int)(newHeight * aspect);
				}
				else {
					// Without aspect preservation the original width is kept, so 800x600 with
					// height 300 becomes 800x300.
					newWidth = imageWidth;
				}
			}
			else if (newHeight == 0) {
				if (preserveAspectRatioProp.booleanValue()) {
					// For example, width 200 on an 800x600 image yields height (int)(200 / 1.333)
					// = 150.
					newHeight = (int)(newWidth / aspect);
				}
				else {
					newHeight = imageHeight;
				}
			}
			image = image.getScaledInstance(newWidth, newHeight, Image.SCALE_DEFAULT);
		}
        
		
		// The strategy stays null unless the context uses file-based streams, in which case a
		// file-based strategy is chosen.
		IStreamStrategy strategy = null;
		if( context.useFileBasedStreams() ) {
			strategy = StreamStrategyFB.getStrategyForType( 1 );
		}
		StreamFactoryBinary factory = (StreamFactoryBinary)StreamFactory.getInstance(1, strategy);

		try {
			// The factory must be initialized before its output stream is requested, and create is
			// called only after putImage has written the encoded bytes.
			factory.initialize();
			OutputStream os = factory.getFactoryOutputStream();
			Jimi.putImage( mimeType, image, os );

			StreamDataObject stream = factory.create();
			// A file is written only when the path is non-empty; the path is formatted against the
			// context and then resolved through the home directory setting, which defaults to
			// "Relative".
			if( outputPathProp.strValue().length() > 0 ) {
                String filepath = outputPathProp.format( context );
				File outputFile = homeModeProp.getFile(context, filepath );
                // The file content is read from the stream just created, and that same stream is
                // then set as the output.
                FileUtils.createFile(outputFile.getParentFile(), outputFile.getName(), stream.getDataInputStream());
			}
			setOutputStream( stream );
        	return true;
		}
		catch (Exception e) {
			// Any failure during encoding, stream creation or file writing is wrapped as a
			// ComponentException.
			throw new ComponentException(e);
		}
		finally {
			factory.terminate();
		}
    }

    /**
     * コンポーネント名を返す。
     *
     * @return 本コンポーネントのコンポーネント名
     *         作成したコンポーネントを登録するときには、このメソッドが返すコンポーネント名を指定する。
     */
    public  String  getComponentName() {
        return COMPONENT_NAME;
    }

	@Override
	public String getLicenseStr(){
		return "plan-standard";
	}
}
