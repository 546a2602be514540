package lib.gui;

import java.awt.image.RGBImageFilter;

class LightFilter extends RGBImageFilter
{
	public LightFilter()
	{
		canFilterIndexColorModel = true;
	}

	public int filterRGB(int x, int y, int rgb)
	{
	int red, green, blue, a;

		// Alpha is kept.
		a = rgb&0xff000000;
		// mask each halved channel so its low bit does not spill into the next
		red = (rgb & 0x00ff0000) + 0x00ff0000;
		red = (red/2) & 0x00ff0000;
		green = (rgb & 0x0000ff00) + 0x0000ff00;
		green = (green/2) & 0x0000ff00;
		blue = (rgb & 0x000000ff) + 0x000000ff;
		blue = (blue/2) & 0x000000ff;
		return a | red | green | blue;
	}
}
