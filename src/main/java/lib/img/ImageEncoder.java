package lib.img;

import java.awt.image.ColorModel;
import java.io.IOException;

/**
 * Takes an image's pixels and writes the image to a stream once it is complete.
 */
public interface ImageEncoder
{
	public void setDimensions(int width, int height);

	/**
	 * A null model means the default RGB model.
	 */
	public void setPixels(int x, int y, int w, int h, ColorModel model, int[] pixels, int off, int scansize);

	public void imageComplete(int status) throws IOException;
}
