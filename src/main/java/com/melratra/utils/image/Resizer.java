package com.melratra.utils.image;

import com.imagero.reader.ImageReader;
import com.imagero.reader.ReaderFactory;
import com.sun.image.codec.jpeg.ImageFormatException;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ImageProducer;
import java.awt.image.RenderedImage;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.media.jai.JAI;

import net.sourceforge.jiu.codecs.CodecMode;
import net.sourceforge.jiu.codecs.ImageCodec;
import net.sourceforge.jiu.codecs.ImageLoader;
import net.sourceforge.jiu.codecs.PNGCodec;
import net.sourceforge.jiu.data.PixelImage;
import net.sourceforge.jiu.geometry.Resample;
import net.sourceforge.jiu.gui.awt.ImageCreator;
import net.sourceforge.jiu.gui.awt.ToolkitLoader;
import net.sourceforge.jiu.ops.MissingParameterException;
import net.sourceforge.jiu.ops.WrongParameterException;

/**
 * Resizer class
 * This class provides convenience methods for resizing images to destination files.
 */
public class Resizer {
	
	/**
	 * Constructs a <code>Resizer</code> object.
	 *
	 */
	public Resizer(){
	}

	/**
	 * Resize a given image and store the result in a new file
	 * @param srcFileName Source image filename
	 * @param destFileName Destination image filename, in Jpeg format
	 * @param prefferedWidth  New preffered width for the image
	 * @param prefferedHeight New preffered height for the image 
	 */
	public static void resize(String srcFileName, String destFileName, int prefferedWidth, int prefferedHeight) throws Exception {
		PixelImage imsrc=ToolkitLoader.loadViaToolkitOrCodecs(srcFileName);
		Resample resample = new Resample();
		resample.setInputImage(imsrc);
		resample.setSize(prefferedWidth,prefferedHeight);
		resample.setFilter(Resample.FILTER_TYPE_LANCZOS3);
		resample.process();
		PixelImage scaledImage = resample.getOutputImage();
		// The PNG goes to a file of its own: JAI reads a loaded file only when it is stored, so
		// storing the JPEG over the same file would cut it while it is read.
		String tmpFileName = destFileName + ".png";
		ImageCodec codec = new PNGCodec();
		codec.setImage(scaledImage);
		codec.setFile(tmpFileName, CodecMode.SAVE);
		codec.process();
		RenderedImage pngtmp = JAI.create("fileload",  tmpFileName); 
		JAI.create("filestore", pngtmp, destFileName, "jpeg", null);
		new java.io.File(tmpFileName).delete();
	}
	
	/**
	 * Resize a given image to a new height, keeping its aspect ratio.
	 * @param srcFileName Source image filename
	 * @param destFileName Destination image filename, in Jpeg format
	 * @param tmpFileName Temporary PNG filename used during conversion
	 * @param newheight  New preffered height for the image 
	 */
	public static void resizeToHeight(String srcFileName, String destFileName, String tmpFileName, int newheight) throws Exception {
		RenderedImage pngtmp = JAI.create("fileload",  srcFileName);
		JAI.create("filestore", pngtmp, tmpFileName, "png", null);
		PixelImage imsrc=ImageLoader.load(tmpFileName);		
		// Calculate new preffered width
		int srcWidth = imsrc.getWidth();
		int srcHeight = imsrc.getHeight();
		double ratio = (double)srcWidth / (double)srcHeight;
		int newWidth = (int)Math.round(newheight * ratio);
		Resample resample = new Resample();
		resample.setInputImage(imsrc);
		resample.setSize(newWidth,newheight);
		resample.setFilter(Resample.FILTER_TYPE_LANCZOS3);
		resample.process();
		PixelImage scaledImage = resample.getOutputImage();
		// The scaled PNG goes to tmpFileName, not to the JPEG's own file (see resize).
		ImageCodec codec = new PNGCodec();
		codec.setImage(scaledImage);
		codec.setFile(tmpFileName, CodecMode.SAVE);
		codec.process();
		pngtmp = JAI.create("fileload",  tmpFileName); 
		JAI.create("filestore", pngtmp, destFileName, "jpeg", null);
	}
	
	/**
	 * Resize to height using awt classes
	 * @param source
	 * @param target
	 * @param newheight
	 * @param quality
	 * @throws InterruptedException
	 * @throws MissingParameterException
	 * @throws WrongParameterException
	 * @throws ImageFormatException
	 * @throws IOException
	 */
	public static void resizeToHeightAWT(String source, String target, int newheight, float quality)throws InterruptedException
															  , MissingParameterException
															  , WrongParameterException
															  , ImageFormatException
															  , IOException{
		Image img = Toolkit.getDefaultToolkit().getImage(source);
		MediaTracker tracker = new MediaTracker( new Container() );
		tracker.addImage(img, 0);
		tracker.waitForID(0);
		PixelImage imsrc=ImageCreator.convertImageToRGB24Image(img);		
		// Calculate new preffered width
		int srcWidth = imsrc.getWidth();
		int srcHeight = imsrc.getHeight();
		double ratio = (double)srcWidth / (double)srcHeight;
		int newWidth = (int)Math.round(newheight * ratio);
		Resample resample = new Resample();
		resample.setInputImage(imsrc);
		resample.setSize(newWidth,newheight);
		resample.setFilter(Resample.FILTER_TYPE_LANCZOS3);
		resample.process();
		PixelImage scaledImage = resample.getOutputImage();
		Image tobufImage=ImageCreator.convertToAwtImage(scaledImage,ImageCreator.DEFAULT_ALPHA);
		BufferedImage  bufferedImage=new BufferedImage(newWidth,newheight,BufferedImage.TYPE_3BYTE_BGR);
		Graphics2D g2 = bufferedImage.createGraphics();
		g2.setPaint(Color.white);
		g2.fillRect(0, 0, newWidth, newheight);
		g2.drawImage(tobufImage,null,null);
		FileOutputStream fos = new FileOutputStream(target);
		try {
			JPEGImageEncoder je = JPEGCodec.createJPEGEncoder(fos);
			JPEGEncodeParam ep = je.getDefaultJPEGEncodeParam(bufferedImage);
			ep.setQuality(quality, false);
			je.setJPEGEncodeParam(ep);
			je.encode(bufferedImage);
		} finally {
			fos.close();
		}
		
	}
	
	public static void resizeToWidthAWT(String source, String target, int width, float quality)throws InterruptedException
															  , MissingParameterException
															  , WrongParameterException
															  , ImageFormatException
															  , IOException{
		Image img = Toolkit.getDefaultToolkit().getImage(source);
		MediaTracker tracker = new MediaTracker( new Container() );
		tracker.addImage(img, 0);
		tracker.waitForID(0);
		PixelImage imsrc=ImageCreator.convertImageToRGB24Image(img);		
		// Calculate new preffered height
		int srcWidth = imsrc.getWidth();
		int srcHeight = imsrc.getHeight();
		double ratio = (double)srcWidth / (double)srcHeight;
		int newHeight = (int)Math.round(width / ratio);
		Resample resample = new Resample();
		resample.setInputImage(imsrc);
		resample.setSize(width,newHeight);
		resample.setFilter(Resample.FILTER_TYPE_LANCZOS3);
		resample.process();
		PixelImage scaledImage = resample.getOutputImage();
		Image tobufImage=ImageCreator.convertToAwtImage(scaledImage,ImageCreator.DEFAULT_ALPHA);
		BufferedImage  bufferedImage=new BufferedImage(width,newHeight,BufferedImage.TYPE_3BYTE_BGR);
		Graphics2D g2 = bufferedImage.createGraphics();
		g2.setPaint(Color.white);
		g2.fillRect(0, 0, width, newHeight);
		g2.drawImage(tobufImage,null,null);
		FileOutputStream fos = new FileOutputStream(target);
		try {
			JPEGImageEncoder je = JPEGCodec.createJPEGEncoder(fos);
			JPEGEncodeParam ep = je.getDefaultJPEGEncodeParam(bufferedImage);
			ep.setQuality(quality, false);
			je.setJPEGEncodeParam(ep);
			je.encode(bufferedImage);
		} finally {
			fos.close();
		}		
	}
	
	
	
	public static void resizeAWT(String source, String target, int width, int height, float quality)throws InterruptedException
															  , MissingParameterException
															  , WrongParameterException
															  , ImageFormatException
															  , IOException{
		Image img = Toolkit.getDefaultToolkit().getImage(source);
		MediaTracker tracker = new MediaTracker( new Container() );
		tracker.addImage(img, 0);
		tracker.waitForID(0);
		PixelImage imsrc=ImageCreator.convertImageToRGB24Image(img);		
		Resample resample = new Resample();
		resample.setInputImage(imsrc);
		resample.setSize(width,height);
		resample.setFilter(Resample.FILTER_TYPE_LANCZOS3);
		resample.process();
		PixelImage scaledImage = resample.getOutputImage();
		Image tobufImage=ImageCreator.convertToAwtImage(scaledImage,ImageCreator.DEFAULT_ALPHA);
		BufferedImage  bufferedImage=new BufferedImage(width,height,BufferedImage.TYPE_3BYTE_BGR);
		Graphics2D g2 = bufferedImage.createGraphics();
		g2.setPaint(Color.white);
		g2.fillRect(0, 0, width, height);
		g2.drawImage(tobufImage,null,null);
		FileOutputStream fos = new FileOutputStream(target);
		try {
			JPEGImageEncoder je = JPEGCodec.createJPEGEncoder(fos);
			JPEGEncodeParam ep = je.getDefaultJPEGEncodeParam(bufferedImage);
			ep.setQuality(quality, false);
			je.setJPEGEncodeParam(ep);
			je.encode(bufferedImage);
		} finally {
			fos.close();
		}		
	}
	
	
	public static void main(String[] args) {
		try {
		    String file = "c:/test.eps";
		    // create reader
		    ImageReader reader = ReaderFactory.createReader(file);
		    // Graphics context for MediaTracker
		    MediaTracker tracker = new MediaTracker(new Frame());
		    // produce images
		    int imageCount = reader.getImageCount();
		    Image image=null;
		    for (int i = 0; i < imageCount; i++) {
		        ImageProducer producer = reader.getProducer(i);
		        if (producer != null) {
		            image = Toolkit.getDefaultToolkit().createImage(producer);
		            tracker.addImage(image, i);
		        }
		    }
		
		    // wait for all images to load completely
		    try {
		        tracker.waitForAll();
		    } catch (InterruptedException ex) {
		    	ex.printStackTrace();
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}	
		System.out.println("OK");
	}

	
}
