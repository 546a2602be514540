package lib.gui;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.StringTokenizer;

/**
 * Canvas that draws text split on newline characters, optionally word-wrapped to wrap_width
 * pixels.
 */
public class MultiLineLabel extends Canvas
{
 public static final int LEFT    = 0;
 public static final int CENTER  = 1;
 public static final int RIGHT   = 2;
  
 static final int DEFAULT_MARGIN   = 16;
 
 protected String 	labelText;

 protected String 	lines[];
 protected int 	num_lines; 		/* Number of lines in label */
 protected int 	margin_width;	/* left and right margins */
 protected int 	margin_height;	/* Top and bottom margins */
 protected int 	line_height;	/* Total height of each line */
 protected int 	line_ascent;	/* Ascent of each line	*/
 protected int 	line_widths[];	/* Width of each line	*/
 protected int 	max_width;		/* Width of widest line	*/
 protected int    alignment;
 protected int    wrap_width;
 protected boolean textColor;
 protected Color  blinkColor=Color.black;

 public void paint(Graphics g)
  {
   if (g==null) return;
   /**
    * Measure the area...
    */
   Rectangle bds=bounds();
   
   /**
    * Relies on the line metrics computed by measure();
    * the lines are centered vertically.
    */
   int y=line_ascent+(bds.height - num_lines*line_height)/2;
   int x;

   if (textColor)
    g.setColor(Color.blue);
   else
    g.setColor(Color.black);
   
   // Lines are spaced by line_height. For example, a height of 100 with 3 lines of 20 puts the
   // first baseline at line_ascent+20.
   for (int i=0; i < num_lines; i++,y+=line_height)
    {
     switch (alignment)
      {
       case LEFT:
        x=margin_width;
        break;
       case RIGHT:
        x=bds.width - margin_width - line_widths[i];
        break;
       case CENTER:
       // Any alignment value other than LEFT or RIGHT is drawn centered.
       default:
        x=(bds.width - line_widths[i])/2;
        break;
      }
     g.drawString(lines[i],x,y);
    }
  }

 /**
  * This needs line_widths to match lines, so it must run after newLabel(). If no metrics are
  * available, the earlier measurements are kept.
  */
 protected void measure()
  {
   FontMetrics fm=getFontMetrics(getFont());
   if (fm==null) return;
   line_height=fm.getHeight();
   line_ascent=fm.getAscent();
  
   max_width=0;
   for (int i=0;i<num_lines;i++)
    {
     line_widths[i]=fm.stringWidth(lines[i]);
     if (line_widths[i]>max_width)
      max_width=line_widths[i];
    }
  } 

 /**
  * The label is split and measured only once the component is attached. Until then num_lines is 0,
  * so paint() draws nothing.
  */
 public void addNotify()
  {
   super.addNotify();
   newLabel();
   measure();
  }
 
 /**
  * Only remeasures: the line breaks that wrapLabel() chose are kept as they are.
  */
 public void setFont(Font f)
  {
   super.setFont(f);
   measure();
   repaint();
  }
  
 // Word wrap a label string to fit within a specified pixel width, 
 protected void wrapLabel()
  {
   // Add a trailing space; it is dropped again when the label is rebuilt
   String src=labelText+" ";   
   char srcChars[]=src.toCharArray();
  
   FontMetrics fm = getFontMetrics(getFont());
  
   int sindex = 0;
   int eindex = 1;
  
   boolean modified=false;
   while (eindex < src.length())
    {
     // A newline already in the text starts a new line to measure.
     if (srcChars[eindex]=='\n')
      {
       sindex=eindex+1;
       eindex++;
      }
     else
      {
       /**
        * Check the width of the length of the word
        * It may need wrapping
        */
       String s=src.substring(sindex,eindex);
       int szx=fm.stringWidth(s);
       if (szx > wrap_width)
        {
         modified=true;

         // Search backwards through array till we get to one space
         // We can now replace this char with a line feed
         int x;
         int substring_end=eindex;
         // The search stops before sindex, so a space at the start of the current line is never
         // used as a break.
         for (x=eindex; x>sindex; x--)
          if (srcChars[x]==' ')
           {
            substring_end=x;
            break;
           }
	   
         // We have searched to the beginning of the string and have
         // detected a word that is wider than the text
         // Force the word to fit the break
         if (srcChars[substring_end]!=' ')
          {
           char oldChar[];
           oldChar=srcChars;
	     
           srcChars=new char[srcChars.length+1];
	     
           for (x=0; x < substring_end; x++)
            srcChars[x]=oldChar[x];

           for (x=substring_end+1; x < oldChar.length; x++)
            srcChars[x]=oldChar[x-1];
           // Measuring goes on in the lengthened text.
           src=new String(srcChars);
          }	 

         srcChars[substring_end]='\n';
	  
         // Next time around....
         sindex=substring_end+1;
	  
         eindex=substring_end+1;
        }
      }
     eindex++;	
    }
  
   // We have to modify the string
   if (modified)	
    labelText=new String(srcChars,0,srcChars.length-1);  // Endindex-1 the added space
  }
 
 /**
  * wrapLabel() rewrites labelText itself, so a later call rewraps the already wrapped text.
  * StringTokenizer skips empty tokens, so blank lines vanish and an empty label gives 0 lines.
  */
 protected void newLabel()
  {
   if (wrap_width>0)
    wrapLabel();
   // First, divide the label into separate lines
   
   // Divide up according to newlines
   StringTokenizer st=new StringTokenizer(labelText,"\n");
   num_lines=st.countTokens();
   lines=new String[num_lines];
   line_widths=new int [num_lines];
   
   // Put each individual token into an array of lines
   for (int i=0;i<num_lines;i++)
    lines[i]=st.nextToken();
  }

 public void setMarginWidth(int width)
  {
   margin_width=width;
  }

 public void setWrapWidth(int width)
  {
   wrap_width=width;
  }

 
 public int getMarginWidth()
  {
   return margin_width;
  }

 public int getWrapWidth()
  {
   return wrap_width;
  }

 public void setMarginHeight(int height)
  {
   margin_height=height;
  }

 public int getMarginHeight()
  {
   return margin_height;
  }

 /**
  * Both sizes count margin_width once; margin_height plays no part.
  */
 public Dimension getMinimumSize()
  {
   return new Dimension(max_width+margin_width,num_lines*line_height);
  }

 public Dimension getPreferredSize()
  {
   return new Dimension(max_width+margin_width,num_lines*line_height);
  }

 
 public void setAlignment(int align)
  {
   alignment=align;
  }
 
 public void setForeground(Color c)
  {
   super.setForeground(c);
   repaint();
  }
 
 public MultiLineLabel(
  String label,int margin_width,int margin_height,
  int align,int wrap_width)
  {
   labelText			= label;
   this.margin_width	= margin_width;
   this.margin_height	= margin_height;
   this.alignment		= align;
   this.wrap_width		= wrap_width;
  }

 public MultiLineLabel(String label,int margin_width,int margin_height)
  {
   this(label,margin_width,margin_height,LEFT,0);
  }

 /**
  * wrap_width comes first so this overload differs from the (String,int,int) constructor.
  */
 public MultiLineLabel(int wrap_width,String label,int align)
  {
   this(label,DEFAULT_MARGIN,DEFAULT_MARGIN,align,wrap_width);
  }
  
 public MultiLineLabel(String label)
  {
   this(label,DEFAULT_MARGIN,DEFAULT_MARGIN,LEFT,0);
  }

 public int getAlignment()
  {
   return alignment;
  }
 
 public void setLabel(String label)
  {
   labelText=label;
   // newLabel() must come before measure(), because it resizes line_widths to the new line count.
   newLabel();
   measure();
   repaint();
  }
}
