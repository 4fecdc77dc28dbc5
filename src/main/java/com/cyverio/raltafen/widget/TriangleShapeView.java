/*
 * Draws a filled right triangle whose corners are the view's top-left, top-right and bottom-left,
 * in the color last given to setColor.
 */
package com.cyverio.raltafen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class TriangleShapeView extends View
{

    /**
     * Stays 0 until setColor is called. An ARGB int of 0 is fully transparent, so nothing visible
     * is drawn before then.
     */
    int color;

    public TriangleShapeView(Context context) {
        super(context);
    }

    public TriangleShapeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TriangleShapeView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Only stores the value; it shows at the view's next onDraw.
     */
    public void setColor(int color)
    {
        this.color = color;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // Halving and then doubling with int division drops an odd pixel: a width of 101 gives x =
        // 50, so the far corner lands at 100.
        int x = getWidth()/2;
        int y = getHeight()/2;

        Path path = new Path();
        path.moveTo(0, 0); // <--- The 0,0 is the starting point of drawn line (UP-LEFT corner)
        path.lineTo(x*2, 0);
        path.lineTo(0, y*2);
        path.lineTo(0, 0);
        path.close();

        Paint paint = new Paint();
        paint.setColor(color);

        canvas.drawPath(path, paint);
    }
}
