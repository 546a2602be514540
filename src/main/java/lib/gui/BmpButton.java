/*
 * Turns an image or a short text label into an AWT button panel that draws one of three faces: the
 * full-colour image, a gray-filtered copy, or an embossed copy shown while disabled. The
 * constructors fix the size, and addNotify must run before painting, because it renders any text
 * label and builds the gray and embossed images. Mouse handlers update the down and active flags,
 * repaint, and report hints and presses to the ButtonNotifier. That notifier must be set before
 * mouse events arrive, because every handler calls it. The style field picks DrawActivated or
 * DrawClassic.
 */
package lib.gui;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.image.FilteredImageSource;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

/**
 * Makes a Bitmap into a button
 */
public class BmpButton extends Panel {
	/**
	 * Full-colour face; for text buttons addNotify replaces it with the rendered label.
	 */
	Image image;					
	/**
	 * Gray-filtered copy of image, shown by the activated style while the pointer is outside the
	 * button.
	 */
	Image gray;						
	/**
	 * Embossed copy of gray, shown while the button is disabled.
	 */
	Image embImg;					
	boolean enabled;				
	int style;						
	int button_Id;					
	/**
	 * True from mouseDown until mouseUp or mouseExit.
	 */
	boolean down;					
	boolean hintSet;				
	boolean is_switch;				
	boolean is_on;					
	/**
	 * True while the pointer is inside the button.
	 */
	boolean active;					
	public final static int STYLE_CLASSIC=1;			
	public final static int STYLE_ACTIVATED=2;			
	
	Container parent;				
	public final static int ACTION_PRESSED=50001;	
	/**
	 * Content size plus 4, a 2-pixel margin on each side, returned by both size methods.
	 */
	Dimension dim;					
	String btn_text = "";			
	Applet applet;					
	ButtonNotifier btn_notifier;	

	/** updates button status on mouse entry */
	public boolean mouseEnter(Event event, int x, int y) {
		// The hint is only shown when no press is in progress.
		if (!down)
			btn_notifier.setHint(Id(),true);
		active=true;
		if (enabled)
			update(getGraphics());
		return true;
	}

	/** creates an image button, waiting until the image is loaded */
	public BmpButton(Container parent, int button_Id, Image image) {
		this.parent=parent;
		this.button_Id=button_Id;
		this.image=image;
		enabled=true;
		down=false;
		style=STYLE_ACTIVATED;  
		// Blocks until the image is loaded, so the width and height read below are known.
		MediaTracker track = new MediaTracker(this);
		track.addImage(image,button_Id);
		try {
			track.waitForID(button_Id);
		} catch (Exception e) {
			HandleException(e);
		}
		dim=new Dimension(this.image.getWidth(this)+4,
			this.image.getHeight(this)+4);
		}
	
	/** creates a text button */
	public BmpButton(Container parent, int button_Id, String btn_text,
			int width, int height) {
		this.parent=parent;
		this.button_Id=button_Id;
		enabled=true;
		down=false;
		style=STYLE_CLASSIC;  
		dim=new Dimension(width+4,height+4);
		this.btn_text = btn_text;
	}

	/** creates the embossed image from the gray image */
	void MakeEmbossImage(double thetaDeg, double strength, int width, int height) {
		// Neutral level 192 for each channel, so flat areas come out light gray.
		int backGroundRed   = 128+64;
		int backGroundGreen = 128+64;
		int backGroundBlue  = 128+64;
		int[] p = new int[width*height];
		PixelGrabber pg = new PixelGrabber(gray, 0, 0, width, height, p, 0, width);
		try { pg.grabPixels(); } catch (InterruptedException e) { }
		int[] op = new int [width*height];
		double theta=thetaDeg/(180/Math.PI);
		// For 135 degrees, sin rounds to 1 and cos rounds to -1, giving delta = width-1. With
		// width 20, each pixel is compared with the one 19 earlier, which is one row up and one
		// column right.
		int delta = (int)(width*Math.round(Math.sin(theta))+Math.round(Math.cos(theta)));
		// This range stays far enough from the array ends that offset-delta is never negative.
		for(int offset = width+1; offset < (width*height)-width-1; offset++ ) {
			int r = (p[offset]&0x00ff0000)>>16;
			int g = (p[offset]&0x0000ff00)>>8;
			int b = (p[offset]&0x000000ff);
			int rd = (p[offset-delta]&0x00ff0000)>>16;
			int gd = (p[offset-delta]&0x0000ff00)>>8;
			int bd = (p[offset-delta]&0x000000ff);
			// Alpha comes from the neighbour. Each channel is 192 plus the difference times
			// strength, clamped to 0..255. For example, rd=100, r=90, strength 4 gives 232.
			op[offset] = (p[offset-delta] & 0xff000000) + 
				(Math.min(Math.max(backGroundRed+(int)((rd-r)*strength),0),255)<<16) +
				(Math.min(Math.max(backGroundGreen+(int)((gd-g)*strength),0),255)<<8) + 
				Math.min(Math.max(backGroundBlue+(int)((bd-b)*strength),0),255);
		}
		int backGround = (backGroundRed<<16) + (backGroundGreen <<8) + backGroundBlue;
		// Sets the top and bottom rows to the plain background, keeping the source alpha.
		for(int i=0; i<width;i++) {
			op[i] =  (p[i] & 0xff000000) + backGround;
			op[(width*height)-i-1] =  (p[(width*height)-i-1] & 0xff000000) + backGround;  
		}
		// Does the same for the left and right columns.
		for(int i=0; i<width*height;i+=width) {
			op[i] =  (p[i] & 0xff000000) +  backGround;
			op[i+width-1] =  (p[i+width-1] & 0xff000000) + backGround;  
		}
		embImg=parent.createImage(new MemoryImageSource(width, height, op, 0, width));
	}

	/** updates buttons on exit */
	public boolean mouseExit(Event event, int x, int y) {
		if (!down)
			btn_notifier.setHint(Id(),false);
		hintSet=false;
		active=false;
		down=false;
		if (enabled)
			update(getGraphics());
		return true;
	}

	/** draw chosen button (switch case) */
	public void paint(Graphics g) {
		if (g==null)
			return;
		switch (style) {
			case STYLE_ACTIVATED:
				DrawActivated(g);
				break;
			default:
				DrawClassic(g);
				break;
		}
	}

	/** adds font type, font face and size, draw string */
	public void addNotify() {
		super.addNotify();
		setBackground(Color.lightGray);
		// A text label can only be drawn once the peer exists, because createImage needs it.
		if (btn_text.length() > 0) {
			int w = dim.width - 4, h = dim.height - 4;
			image=parent.createImage(w,h);
			if (image==null)
				return;
			Graphics g=image.getGraphics();
			g.setFont(new Font("Dialog",Font.PLAIN,9));
			FontMetrics fm=g.getFontMetrics();
			g.setColor(Color.black);
			// Centres the text; for example w=40 and a text width of 20 give x=10. The baseline y
			// centres the font height vertically.
			int x = (w - fm.charsWidth(btn_text.toCharArray(),0,btn_text.length())) / 2;
			int y = (h + fm.getHeight()) / 2 - 1;
			g.drawString(btn_text,x,y);
		}
		// The gray image must exist before embossing, because MakeEmbossImage reads its pixels.
		MakeGrayImage();
		MakeEmbossImage(135,4,image.getWidth(parent),
			image.getHeight(parent));
	}

	/** button release, notifies the press and clears the hint */
	public boolean mouseUp(Event event, int x, int y) {
		Rectangle r = new Rectangle(minimumSize());
		// A press is only reported if it began while enabled and the release lands inside the
		// button bounds, measured from the origin.
		if (enabled && down && r.inside(x,y)) {
			btn_notifier.buttonPressed(Id());
			down=false;
			btn_notifier.setHint(Id(),false);
		}
		down=false;
		update(getGraphics());
		return true;
	}

	/** return dimensions */
	public synchronized Dimension minimumSize() {
		return dim;
	}

	/** sets the switch state and repaints */
	public void SetOn(boolean on) {
		is_on=on;
		// Any exception from repainting is ignored, so the new state is still kept.
		try { update(getGraphics());} catch(Exception e) { }
	}

	public void HandleException(Exception e) { }  

	/** creates the gray image */
	void MakeGrayImage() {
		GrayFilter filter=new GrayFilter();
		gray=createImage(new FilteredImageSource(image.getSource(),filter));
		MediaTracker t=new MediaTracker(this);
		// Uses a separate ID, 1000 + button_Id, for the gray image's load wait.
		t.addImage(gray,1000+button_Id);
		try { t.waitForID(1000+button_Id);} catch (Exception e) {HandleException(e);}
	}

	public void SetApplet(Applet applet) {
		this.applet=applet;
	}

	/** enable or disable button */
	public void Enabled(boolean b) {
		enabled=b;
		update(getGraphics());
	}

	public void update(Graphics g) {
		paint(g);
	}

	/** draws the activated style, sunk when pressed or switched on */
	void DrawActivated(Graphics g) {
		Dimension d=minimumSize();
		int x=0,y=0;
		g.setColor(Color.lightGray);
		// A pressed button, or a switch that is on, is drawn shifted one pixel down-right.
		boolean sink = (down || (is_switch && is_on));
		boolean raise = !sink;
		if (sink) {
			x++;
			y++;
		}
		// Clears the whole area before drawing the frame and face.
		g.fillRect(-1,-1,d.width+1,d.height+1);
		if (enabled) {
			// The 3D frame and full-colour face appear only on hover or for switches; otherwise
			// the gray face is drawn with no frame.
			if (active || is_switch) {
				g.fill3DRect(0,0,d.width,d.height,raise);
				g.drawImage(image,x+1,y+1,this);}
			else
				g.drawImage(gray,x+1,y+1,this);
		}
		else
			g.drawImage(embImg,x+1,y+1,this);
	}

	 /** flips the switch state */
	public void Toggle() {
		// Has no effect unless the button was made a switch.
		if (!is_switch)
			return;
		SetOn(!is_on);
	}

	/** get switch state */
	public boolean GetOn() {
		return is_on;
	}

	/** return preferred dimensions */
	public synchronized Dimension preferredSize() {
		return dim;
	}

	/** set button notifier */
	public void setButtonNotifier(ButtonNotifier n) {
		btn_notifier=n;
	}

	/** id for given button */
	public int Id() {
		return button_Id;
	}

	/** set is_switch */
	public void SetSwitch(boolean bool) {
		is_switch=bool;
	}

	 /** draws the classic style, sunk when pressed or switched on */
	void DrawClassic(Graphics g) {
		Dimension d=minimumSize();
		int x=1,y=1;
		g.setColor(Color.lightGray);
		g.fillRect(0,0,d.width,d.height);
		g.setColor(Color.black);
		// The black outline is always drawn; the raised bevel is only drawn when not sunk.
		g.drawRect(0,0,d.width-1,d.height-1);
		boolean sink = down || (is_switch && is_on);
		if (sink) {
			x++;
			y++;
		}
		else {
			g.setColor(Color.lightGray);
			g.fill3DRect(1,1,d.width-2,d.height-2,true);
		}
		// Switches keep their colour face even when disabled.
		if (enabled || is_switch) 
			g.drawImage(image,x+1,y+1,this);
	    else
			g.drawImage(embImg,x+1,y+1,this);
	}

	/** downpress button */
	public boolean mouseDown(Event event, int x, int y) {
		down=true;
		update(getGraphics());
		return true;
	}

	/** check if clicked */
	public boolean Clicked() {
		// Reports true only between press and release or exit.
		return down;
	}

	void Style(int s) {
		style=s;
	}
}
