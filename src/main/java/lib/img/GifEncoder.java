/*
 * Collects the pixels given through setPixels in an RGB buffer that setDimensions creates, then
 * has javax.imageio write that buffer as a GIF once imageComplete is called; setDimensions must
 * come first, or setPixels has no buffer to write into.
 */
package lib.img;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Writes the pixels it is given as a GIF file; the writing itself is javax.imageio's.
 */
public class GifEncoder implements ImageEncoder
{
	protected OutputStream out;
	protected BufferedImage buffer;

	public GifEncoder(Image image, OutputStream out)
	{
		this.out = out;
	}

	public void setDimensions(int width, int height)
	{
		buffer = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
	}

	public void setPixels(int x, int y, int w, int h, ColorModel model, int[] pixels, int off, int scansize)
	{
		if (model == null)
			model = ColorModel.getRGBdefault();
		for (int row = 0; row < h; row++)
			for (int col = 0; col < w; col++)
				buffer.setRGB(x+col, y+row, model.getRGB(pixels[off + row*scansize + col]));
	}

	public void imageComplete(int status) throws IOException
	{
		// ImageIO.write returns false when it finds no writer for the format.
		if (!ImageIO.write(buffer, "gif", out))
			throw new IOException("No GIF writer");
		out.flush();
	}
}
