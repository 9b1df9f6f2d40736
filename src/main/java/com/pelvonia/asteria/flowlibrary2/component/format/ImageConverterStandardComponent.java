package com.pelvonia.asteria.flowlibrary2.component.format;

import com.pelvonia.asteria.flowengine2.execute.ExecuteContext;
import com.pelvonia.asteria.flowlibrary2.FlowException;
import com.pelvonia.asteria.flowlibrary2.component.ComponentExceptionByMessageCode;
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

import java.awt.AlphaComposite;
import java.awt.Canvas;
import java.awt.Graphics2D;
import java.awt.MediaTracker;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.RescaleOp;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * This component converts from one compressed binary image stream to another.
 * 
 */
public class ImageConverterStandardComponent extends SimpleComponent
{
	/** Component configured name. */
	private static final String				COMPONENT_NAME					= "ImageConverterStd";
	/** Output image format property name. */
	private static final String				OUTPUT_FORMAT					= "OutputFormat";
	/** Output JPEG image quality property name. */
	private static final String				OUTPUT_JPEG_QUALITY				= "OutputJpegQuality";
	/** Output image height property name. */
	private static final String				OUTPUT_HEIGHT					= "OutputImageHeight";
	/** Output image width property name. */
	private static final String				OUTPUT_WIDTH					= "OutputImageWidth";
	/** Output image file path property name. */
	private static final String				OUTPUT_PATH						= "OutputFilePath";
	/** Output image color level property name. */
	private static final String				OUTPUT_COLOR					= "OutputColorMode";
	/** Output image opacity property name. */
	private static final String				OUTPUT_IMAGE_OPACITY			= "OutputImageOpacity";
	/** Output image background opacity property name. */
	private static final String				OUTPUT_BACKGROUND_TRANSPARENT	= "OutputBackgroundTransparent";
	/** Output image flipping property name. */
	private static final String				OUTPUT_FLIPPING					= "OutputFlipping";
	/** Output image rotation property name. */
	private static final String				OUTPUT_ROTATION					= "OutputRotation";
	/** Output image path relative/absolute mode property name. */
	private static final String				HOME_MODE						= "HomeDirectory";
	/** Preserve aspect ratio property name. */
	private static final String				PRESERVE_ASPECT_RATIO_PROPERTY	= "PreserveAspectRatio";
	
	/** Enumeration literal definitions. */
	/** JPEG format enumeration value. */
	private static final String	JPEG								= "JPEG";
	/** PNG format enumeration value. */
	private static final String	PNG									= "PNG";
	/** Color 24-bit color mode enumeration value. */
	private static final String	COLOR								= "color";
	/** Color 8-bit gray scale color mode enumeration value. */
	private static final String	GRAY								= "grayscale";
	/** Do not rotate image enumeration value. */
	private static final String	ROTATION_0							= "0";
	/** Rotates image clockwise by 90 degrees enumeration value. */
	private static final String	ROTATION_90_CLOCKWISE				= "90";
	/** Rotates image counter-clockwise by 90 degrees enumeration value. */
	private static final String	ROTATION_90_COUNTERCLOCKWISE		= "-90";
	/** Rotates image by 180 degrees enumeration value. */
	private static final String	ROTATION_180						= "180";
	/** Do not flip image enumeration value. */
	private static final String	FLIP_NONE							= "none";
	/** Flips image horizontally enumeration value. */
	private static final String	FLIP_HOR							= "horizontal";
	/** Flips image vertically enumeration value. */
	private static final String	FLIP_VER							= "vertical";
	
	/** Property validation exception. */
	/** Invalid JPEG compression property exception. */
	private static final String	ERROR_INVALID_COMPRESSION	= "1";
	/** Invalid PNG opacity property exception. */
	private static final String	ERROR_INVALID_OPACITY		= "2";
	
	/** Constructed properties. */
	/** Property for selecting the output image format (JPEG or PNG). */
	private EnumProperty			outputFormatProp;
	/** Property for selecting the output JPEG image quality. */
	private IntegerProperty			outputJpegQualityProp;
	/** Property for selecting the output image height. */
	private IntegerProperty			outputHeightProp;
	/** Property for selecting the output image width. */
	private IntegerProperty			outputWidthProp;
	/** Property for selecting the output image color level. */
	private EnumProperty			outputColorProp;
	/** Property for selecting the output image opacity. */
	private IntegerProperty			outputImgOpacityProp;
	/** Property for selecting the output image background opacity. */
	private BooleanProperty			outputBgTransProp;
	/** Property for selecting the output image rotation option. */
	private EnumProperty			outputRotationProp;
	/** Property for selecting the output image flipping option. */
	private EnumProperty			outputFlippingProp;
	/** Property for defining the output image file path. */
	private FormattedStringProperty	outputPathProp;
	/** Property for defining the output image file path as relative or absolute. */
	private PathResolverProperty	homeModeProp;
	/** Preserve original width to height aspect ratio of the image property. */
	private BooleanProperty			preserveAspectRatioProp;
	
	public ImageConverterStandardComponent()
	{
		super( 1, 1 );
		
		// image format property
		outputFormatProp = new EnumProperty( OUTPUT_FORMAT, false, true, JPEG );
		outputFormatProp.addEnumeration( JPEG );
		outputFormatProp.addEnumeration( PNG );
		
		// image color property
		outputColorProp = new EnumProperty( OUTPUT_COLOR, false, true, COLOR );
		outputColorProp.addEnumeration( COLOR );
		outputColorProp.addEnumeration( GRAY );
		
		// image rotation property
		outputRotationProp = new EnumProperty( OUTPUT_ROTATION, false, true, ROTATION_0 );
		outputRotationProp.addEnumeration( ROTATION_0 );
		outputRotationProp.addEnumeration( ROTATION_90_CLOCKWISE );
		outputRotationProp.addEnumeration( ROTATION_90_COUNTERCLOCKWISE );
		outputRotationProp.addEnumeration( ROTATION_180 );
		
		// image flipping property
		outputFlippingProp = new EnumProperty( OUTPUT_FLIPPING, false, true, FLIP_NONE );
		outputFlippingProp.addEnumeration( FLIP_NONE );
		outputFlippingProp.addEnumeration( FLIP_HOR );
		outputFlippingProp.addEnumeration( FLIP_VER );
		
		// compression property
		outputJpegQualityProp = new IntegerProperty( OUTPUT_JPEG_QUALITY, false, true, 75 );
		
		// image height property.
		// initial value is set to 0, which means that output image
		// height will be equal to input image height.
		outputHeightProp = new IntegerProperty( OUTPUT_HEIGHT, false, true, 0 );
		
		// image width property.
		// initial value is set to 0, which means that output image
		// width will be equal to input image width.
		outputWidthProp = new IntegerProperty( OUTPUT_WIDTH, false, true, 0 );
		
		// output file path path property
		outputPathProp = new FormattedStringProperty( OUTPUT_PATH );
		
		// image opacity property
		outputImgOpacityProp = new IntegerProperty( OUTPUT_IMAGE_OPACITY, false, true, 100 );
		
		// image background opacity property
		outputBgTransProp = new BooleanProperty( OUTPUT_BACKGROUND_TRANSPARENT, false, true );
		
		// output file path relative/absolute mode property
		homeModeProp = new PathResolverProperty( HOME_MODE, "Relative" );
		
		// preserve aspect ratio property
		preserveAspectRatioProp = new BooleanProperty( PRESERVE_ASPECT_RATIO_PROPERTY, true, true );
		
		registerProperty( outputFormatProp );
		registerProperty( outputJpegQualityProp );
		registerProperty( outputHeightProp );
		registerProperty( outputWidthProp );
		registerProperty( outputColorProp );
		registerProperty( outputImgOpacityProp );
		registerProperty( outputBgTransProp );
		registerProperty( outputRotationProp );
		registerProperty( outputFlippingProp );
		registerProperty( outputPathProp );
		registerProperty( homeModeProp );
		registerProperty( preserveAspectRatioProp );
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean execute( ExecuteContext execCtx ) throws FlowException
	{
		String format = outputFormatProp.strValue();
		BufferedImage image = null;
		
		// The input stream is closed once decoding finishes, before any drawing.
		try( InputStream is = getInputConnector().getStream().getDataInputStream() )
		{
			image = ImageIO.read( is );
			if( image == null )
				throw new IOException( "Unsupported image format" );
		}
		catch( IOException e )
		{
			throw new FlowException( e );
		}
		
		boolean redrawImage = false;
		boolean transparentBg = false;
		
		// Opacity only triggers a redraw for PNG. JPEG output ignores the opacity property
		// entirely.
		if( outputHeightProp.intValue() != 0 || outputWidthProp.intValue() != 0
			|| !outputRotationProp.strValue().equals( ROTATION_0 )
			|| !outputFlippingProp.strValue().equals( FLIP_NONE ) || outputColorProp.strValue().equals( GRAY )
			|| (format.equalsIgnoreCase( PNG ) && outputImgOpacityProp.intValue() < 100) )
			redrawImage = true;
		
		// The transparent background option is ignored for JPEG, which cannot hold alpha.
		if( format.equalsIgnoreCase( PNG ) && outputBgTransProp.booleanValue() )
			transparentBg = true;
		
		/* check if image needs a complete redraw (slower) */
		if( redrawImage || transparentBg || image.getColorModel().hasAlpha() )
		{
			// This waits for the image with id 0 to finish loading. An interrupt is swallowed and
			// processing continues.
			MediaTracker mediaTracker = new MediaTracker( new Canvas() );
			mediaTracker.addImage( image, 0 );
			try
			{
				mediaTracker.waitForID( 0 );
			}
			catch( InterruptedException ie )
			{
				// ignore
			}
			
			/* check if image has alpha and reset its value if so */
			if( image.getColorModel().hasAlpha() )
				image = resetAlphaValue( image );
			
			if( redrawImage )
			{
				int originalW = image.getWidth( null );
				int originalH = image.getHeight( null );
				
				// RGB is the default output type, so a redraw without opacity drops any alpha.
				int outputColor = BufferedImage.TYPE_INT_RGB;
				int drawweight = originalW;
				int drawheight = originalH;
				int trsfweight = originalW;
				int trsfheight = originalH;
				
				int transx = 0;
				int transy = 0;
				AffineTransform rotate = null;
				AlphaComposite alpha = null;
				
				/* first check if properties for height and width are set */
				if( outputHeightProp.intValue() != 0 || outputWidthProp.intValue() != 0 )
				{
					// The ratio is taken from the source. For 800x600 it is 1.333, so a height of
					// 300 with width 0 gives a width of (int)(300*1.333) = 400, truncated. When
					// both sizes are non-zero they are used as given and the ratio is ignored.
					float oar = originalW / (float)originalH;
					trsfweight = outputWidthProp.intValue();
					trsfheight = outputHeightProp.intValue();
					
					/* check if aspect ratio must be preserved */
					if( trsfweight == 0 )
					{
						if( preserveAspectRatioProp.booleanValue() )
							trsfweight = (int)(trsfheight * oar);
						else
							trsfweight = originalW;
					}
					else if( trsfheight == 0 )
					{
						if( preserveAspectRatioProp.booleanValue() )
							trsfheight = (int)(trsfweight / oar);
						else
							trsfheight = originalH;
					}
					
					// Before rotation the canvas and the drawn rectangle have the same size.
					drawweight = trsfweight;
					drawheight = trsfheight;
				}
				
				/* check if image needs rotation */
				if( !outputRotationProp.strValue().equals( ROTATION_0 ) )
				{
					int angle = 0;
					int direction = 1;
					
					if( outputRotationProp.strValue().equals( ROTATION_90_COUNTERCLOCKWISE ) )
					{
						angle = 90;
						direction = -1;
					}
					else if( outputRotationProp.strValue().equals( ROTATION_90_CLOCKWISE ) )
					{
						angle = 90;
						direction = 1;
					}
					else if( outputRotationProp.strValue().equals( ROTATION_180 ) )
					{
						angle = 180;
						direction = 1;
					}
					
					if( angle != 0 )
					{
						/* prepare for rotation if output image's aspect ratio changes */
						if( angle == 90 )
						{
							// A quarter turn swaps the canvas size. The draw size stays in the
							// unrotated frame, because the transform does the turning.
							trsfweight = drawheight;
							trsfheight = drawweight;
						}
						
						/* set rotation */
						rotate = new AffineTransform();
						double rad = Math.toRadians( angle );
						// The pivot is the centre of the drawn rectangle, not of the canvas. For
						// 180 degrees this keeps the image in place.
						rotate.rotate( rad * direction, drawweight / 2f, drawheight / 2f );
						
						/* if image will change aspect ratio perform some minor translation */
						if( angle == 90 )
						{
							// Rotating about the centre leaves a non-square drawing off the
							// swapped canvas. For a 400x300 drawing turned clockwise it spans x
							// 50..350 and y -50..350. A shift of (400-300)/2 = 50, applied before
							// the rotation, moves it onto 0..300 by 0..400.
							double translate = (drawweight - drawheight) / 2f * direction;
							rotate.translate( translate, translate );
						}
					}
				}
				
				/* check if image needs flipping */
				if( outputFlippingProp.strValue().equals( FLIP_HOR ) )
				{
					// A negative width drawn from the right edge mirrors the image left to right.
					// Flipping happens in the unrotated frame, before the rotation transform is
					// applied.
					transx = drawweight;
					drawweight = -drawweight;
				}
				else if( outputFlippingProp.strValue().equals( FLIP_VER ) )
				{
					// A negative height drawn from the bottom edge mirrors the image top to
					// bottom.
					transy = drawheight;
					drawheight = -drawheight;
				}
				
				/* check if image must be 8-bit gray */
				if( outputColorProp.strValue().equals( GRAY ) )
				{
					// TYPE_BYTE_GRAY has no alpha. The image is made gray first at its original
					// size, then drawn into an ARGB canvas below so opacity can still be applied.
					if( format.equalsIgnoreCase( PNG ) && outputImgOpacityProp.intValue() < 100 )
					{
						/* it must be converted to INT_ARGB later on because it needs opacity */
						BufferedImage orig = image;
						image = new BufferedImage( originalW, originalH, BufferedImage.TYPE_BYTE_GRAY );
						Graphics2D g2D = image.createGraphics();
						g2D.drawImage( orig, 0, 0, null );
						g2D.dispose();
					}
					else
						outputColor = BufferedImage.TYPE_BYTE_GRAY;
				}
				
				/* check if image opacity is not the default (100) */
				if( format.equalsIgnoreCase( PNG ) && outputImgOpacityProp.intValue() < 100 )
				{
					int opac = outputImgOpacityProp.intValue();
					
					// Only values below 100 reach this check. Values above 100 are treated as
					// fully opaque and never rejected.
					if( opac < 0 )
						throw new ComponentExceptionByMessageCode( this, ERROR_INVALID_OPACITY );
					
					// This overrides a gray output type set above, which is why the gray
					// conversion was done separately.
					outputColor = BufferedImage.TYPE_INT_ARGB;
					// For example, 40 gives alpha 0.4. SRC_OVER onto the empty ARGB canvas leaves
					// each pixel at 40 percent opacity.
					float alphaLevel = opac / 100f;
					alpha = AlphaComposite.getInstance( AlphaComposite.SRC_OVER, alphaLevel );
				}
				
				BufferedImage orig = image;
				image = new BufferedImage( trsfweight, trsfheight, outputColor );
				
				Graphics2D g2D = image.createGraphics();
				
				if( rotate != null )
					g2D.setTransform( rotate );
				
				if( alpha != null )
					g2D.setComposite( alpha );
				
				g2D.drawImage( orig, transx, transy, drawweight, drawheight, null );
				g2D.dispose();
			}
			
			/* check if image's background must be transparent */
			if( transparentBg )
				image = makeBackgroundTransparent( image );
		}
		
		/* create binary stream factory */
    	IStreamStrategy strategy = null;
    	// File-based streams are used only when the context asks for them. Otherwise a null
    	// strategy is passed and the factory chooses.
    	if( execCtx.useFileBasedStreams() )
    		strategy = StreamStrategyFB.getStrategyForType( 1 );
		StreamFactoryBinary factory = (StreamFactoryBinary)StreamFactory.getInstance( 1, strategy );
		
		/* write output data */
		try
		{
			factory.initialize();
			OutputStream os = factory.getFactoryOutputStream();
			
			if( format.equalsIgnoreCase( JPEG ) )
			{
				/* get compression quality property value */
				int quality = outputJpegQualityProp.intValue();
				// Quality is checked only for JPEG. 0..100 maps to 0.0..1.0, so the default 75
				// becomes 0.75.
				if( quality < 0 || quality > 100 )
					throw new ComponentExceptionByMessageCode( this, ERROR_INVALID_COMPRESSION );
				
				float normalized = quality / 100f;
				
				/* get writer */
				Iterator iter = ImageIO.getImageWritersByFormatName( format );
				// The first registered JPEG writer is used.
				ImageWriter writer = (ImageWriter)iter.next();
				
				/* get write parameters */
				ImageWriteParam params = writer.getDefaultWriteParam();
				// Explicit mode is required for the quality value to take effect.
				params.setCompressionMode( ImageWriteParam.MODE_EXPLICIT );
				params.setCompressionQuality( normalized );
				
				/* get output stream and write */
				ImageOutputStream ios = ImageIO.createImageOutputStream( os );
				writer.setOutput( ios );
				writer.write( null, new IIOImage( image, null, null ), params );
				writer.dispose();
				ios.close();
			}
			else
				ImageIO.write( image, format, os );
			
			StreamDataObject output = factory.create();
			
			/* check if output file must be created */
			if( outputPathProp.strValue().length() > 0 )
			{
				String filepath = outputPathProp.format( execCtx );
				File file = homeModeProp.getFile( execCtx, filepath );
				FileUtils.createFile( file.getParentFile(), file.getName(), output.getDataInputStream() );
			}

			setOutputStream( output );
			
			return true;
		}
		catch( IOException e )
		{
			throw new FlowException( e );
		}
		finally
		{
			// The factory is terminated on every path, including validation errors thrown inside
			// the try.
			factory.terminate();
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getComponentName()
	{
		return COMPONENT_NAME;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getLicenseStr()
	{
		return "plan-standard";
	}
	
	/**
	 * This method is used for resetting alpha value. If this value is not handled properly the opacity might be wrong.
	 * 
	 * @param image Input BufferedImage.
	 * @return Resulting BufferedImage with reseted alpha value.
	 */
	private BufferedImage resetAlphaValue( BufferedImage image )
	{
		// The alpha band is taken to be the last color-model component. Its scale is 0 and its
		// offset 2^bits, e.g. 256 for 8-bit alpha. RescaleOp clamps that to 255, so every pixel
		// becomes fully opaque.
		ColorModel cm = image.getColorModel();
		if( cm instanceof IndexColorModel )
		{
			image = ((IndexColorModel)cm).convertToIntDiscrete( image.getRaster(), true );
			cm = image.getColorModel();
		}
		int n = cm.getNumComponents();
		
		/* prepare scale and offset arrays */
		float[] scale = new float[n];
		float[] offset = new float[n];
		
		/* set values */
		for( int i = 0; i < scale.length; i++ )
			scale[i] = 1.0f;
		scale[n - 1] = 0.0f;
		int no = cm.getComponentSize( n - 1 );
		
		/* finish with offset */
		offset[n - 1] = (float)Math.pow( 2, no );
		
		/* create rescale operation */
		RescaleOp rop = new RescaleOp( scale, offset, null );
		
		/* get rescaled image */
		BufferedImage newImage = new BufferedImage( image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB );
		Graphics2D g2d = newImage.createGraphics();
		g2d.drawImage( image, rop, 0, 0 );
		g2d.dispose();
		
		return newImage;
	}
	
	/**
	 * This method is used to make the BufferedImage's background transparent.
	 * 
	 * @param image Input BufferedImage.
	 * @return Resulting BufferedImage with transparent background.
	 */
	private BufferedImage makeBackgroundTransparent( BufferedImage image )
	{
		int width = image.getWidth( null );
		int height = image.getHeight( null );
		BufferedImage newImp = new BufferedImage( width, height, BufferedImage.TYPE_INT_ARGB );
		
		Graphics2D g2D = newImp.createGraphics();
		g2D.drawImage( image, 0, 0, null );
		g2D.dispose();
		
		// The top-left pixel defines the background. Only pixels with exactly the same ARGB value
		// are cleared, with no tolerance. For example, 0xFFFFFFFF becomes 0x00FFFFFF, keeping RGB
		// and setting alpha to 0.
		int bgColor = image.getRGB( 0, 0 );
		int transparentCol = bgColor & 0xFFFFFF;
		
		for( int j = 0; j < height; j++ )
		{
			for( int i = 0; i < width; i++ )
			{
				// The comparison reads the source image, so cleared pixels in the copy do not
				// affect later matches.
				int color = image.getRGB( i, j );
				if( color == bgColor )
					newImp.setRGB( i, j, transparentCol );
			}
		}
		
		return newImp;
	}
}
