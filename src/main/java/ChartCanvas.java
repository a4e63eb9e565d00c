/*
 * Draws a line chart of the first count values on a white canvas that is shown as soon as it is
 * built. It has black arrowed axes, a blue polyline scaled so the largest value reaches the top, a
 * dotted red line at the average, and green labels for the maximum and the average. Back returns
 * to the screen passed in.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public class ChartCanvas extends Canvas implements CommandListener
{
    Econometer  app;
    Displayable back;
    long[]      values;
    int         count;

    static final int COLOR_RED = 0xFF0000; 
    static final int COLOR_GREEN = 0x00FF00; 
    static final int COLOR_BLUE = 0x0000FF; 
    static final int COLOR_WHITE = 0xFFFFFF; 
    static final int COLOR_BLACK = 0; 

    ChartCanvas(Econometer app, Displayable back, long[] values, int count) 
    {
        this.app = app;
        this.values = values;
        this.count = count;
        this.back = back;
        setCommandListener(this);
        addCommand(Econometer.cmdBack);        
        Display.getDisplay(app).setCurrent(this);
    }

    private static String formatAmount(long amount)
    {
        // Ceiling division: any part of a unit counts as a whole unit, so the labels never
        // understate.
        return Long.toString((amount + Econometer.CENTS_PER_UNIT - 1) / Econometer.CENTS_PER_UNIT);
    }

    protected void paint(Graphics g) {
        int w = getWidth();
        int h = getHeight();

        g.setColor(COLOR_WHITE);
        g.fillRect(0, 0, w, h);

        // Axes with arrow heads
        g.setColor(COLOR_BLACK);
        g.setStrokeStyle(Graphics.SOLID);
        g.drawLine(1, 0, 1, h-1);
        g.drawLine(1, 0, 0, 3);
        g.drawLine(1, 0, 2, 3);
        g.drawLine(1, h-2, w, h-2);
        g.drawLine(w, h-2, w-3, h-3);
        g.drawLine(w, h-2, w-3, h-1);

        // Reads values[0] and later divides by count-1, so count must be at least 2. SummaryList
        // opens the chart only in that case.
        long max = values[0], sum = values[0];

        for (int i = 1; i < count; i++) { 
            sum += values[i];
            if (values[i] > max) { 
                max = values[i];
            }
        }        
        // Heights map 0 to the axis at h-2 and max to 0, multiplying before dividing. With h-2 =
        // 100, max 500 and sum 900 over 3 values, 900*100/3/500 = 60, so avg = 40.
        int avg = h-2 - (int)(sum*(h-2)/count/max);

        g.setColor(COLOR_GREEN);
        g.drawString(formatAmount(max), 4, 0, Graphics.TOP|Graphics.LEFT);
        g.drawString(formatAmount(sum/count), 4, avg-1, Graphics.BOTTOM|Graphics.LEFT);

        g.setColor(COLOR_RED);
        g.setStrokeStyle(Graphics.DOTTED);
        g.drawLine(0, avg, w, avg);

        g.setColor(COLOR_BLUE);
        g.setStrokeStyle(Graphics.SOLID);

        int x1 = 1;
        int y1 = h-2 - (int)(values[0]*(h-2)/max);
        for (int i = 1; i < count; i++) { 
            // Spaces the points evenly from x = 1 to x = w. With w = 101 and count 5, point 4
            // lands at 1 + 400/4 = 101.
            int x2 = 1 + i*(w-1)/(count-1);
            int y2 = h-2 - (int)(values[i]*(h-2)/max);
            g.drawLine(x1, y1, x2, y2);
            x1 = x2;
            y1 = y2;
        }
    }

    public void commandAction(Command c, Displayable d) { 
        if (c == Econometer.cmdBack) {
            Display.getDisplay(app).setCurrent(back);
        }
    }
}
