/*
 * Converts each pixel to gray while keeping its alpha; canFilterIndexColorModel lets palette
 * entries be filtered directly.
 */
package lib.gui;

import java.awt.image.RGBImageFilter;

class GrayFilter extends RGBImageFilter
{
	public GrayFilter()
	{
		canFilterIndexColorModel = true;
	}

	public int filterRGB(int x, int y, int rgb)
	{
	int red, green, blue, gray;

		gray = 0;
		red = rgb & 0x00ff0000;
		red >>= 16;
		green = rgb & 0x0000ff00;
		green >>= 8;
		blue = rgb & 0x000000ff;
		// Gray pixels keep their exact level, avoiding rounding loss.
		if (red==green && green==blue)
			gray = red;
		else
			gray = red*299/1000 + green*587/1000 + blue*114/1000; 
		rgb = (rgb & 0xff000000) | (gray<<16) | (gray<<8) | gray;
		return rgb;
	}
}
