/*
 * Draws a filled red triangle whose three corners sit on axes pointing up, down-left and
 * down-right from the view's centre. The distance of each corner from the centre is its count
 * divided by max (100), times the radius r. r is half the smaller side and is captured once, just
 * before the first draw. setValue computes the corners and redraws; before it is called, all
 * corners sit at 0,0 and nothing shows.
 */
package com.pridavan.go2.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

public class TriangleView extends View {
	
	private int height, width, max = 100;
	private float r, 
				  readX, readY, 
				  transmitX, transmitY,
				  discussX, discussY;
	private int  readCount, transmitCount, discussCount;
	private Paint p = new Paint();

	public TriangleView(Context context) {
		super(context);
		init();
	}
	
	public TriangleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TriangleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	
	public void init(){
		ViewTreeObserver vto = getViewTreeObserver();  
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {  
		      
		    @Override  
		    public boolean onPreDraw() {  
		        // The listener removes itself, so the size is read only once. The radius then
		        // stays the same even if the view is resized later.
		        getViewTreeObserver().removeOnPreDrawListener(this);  
		        height = getMeasuredHeight();  
		        width = getMeasuredWidth();  
		        // This uses integer division, so a width of 201 gives r = 100.
		        r = width<height?width/2:height/2;
		        return true;  
		    }  
		});  
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		p.reset();
		p.setAntiAlias(true);
		p.setColor(Color.RED);
		p.setStyle(Paint.Style.FILL);
		Path path = new Path();
		path.moveTo(readX, readY);
		path.lineTo(transmitX, transmitY);
		path.lineTo(discussX,discussY);
		path.lineTo(readX, readY);
		path.close();
		canvas.drawPath(path, p);
	}

	/**
	 * Each corner is placed at its distance from the centre along its axis, at 90°, 210° or 330°.
	 * For example, in a 200 by 200 view r is 100, so each count of 1 is 1 pixel. A read count of
	 * 50 gives the point (100, 50), and a transmit count of 40 gives x = (200 - 1.732*40)/2 ≈ 65.4
	 * and y = 120. Counts above 100 reach past the radius.
	 */
	public void setValue(final int readCount, final int transmitCount, final int discussCount) {
		// The work is posted to the view's message queue, so it runs on the UI thread after the
		// messages already queued.
		this.post(new Runnable() {
			@Override
			public void run() {
				float n = r/max;
				float rr = n*readCount;
				float tr = n*transmitCount;
				float dr = n*discussCount;
				readX=width/2;
				readY=height/2-rr;
				transmitX=(float) ((width-Math.sqrt(3)*tr)/2);
				transmitY=(height+tr)/2;
				discussX=(float) ((width+Math.sqrt(3)*dr)/2);
				discussY=(height+dr)/2;
				invalidate();
			}
		});

	}
}
