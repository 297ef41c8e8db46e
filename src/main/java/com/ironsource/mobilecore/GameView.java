/*
 * Keeps an off-screen bitmap of the size given at construction and copies it onto the view's
 * surface on request, while the surface lifecycle callbacks switch drawing on and off, so
 * drawToSurface only has an effect between surfaceCreated and surfaceDestroyed.
 */
package com.ironsource.mobilecore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class GameView extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * Owned here and handed out by getBitmap; the rectangle passed to drawToSurface only limits
	 * which part of the surface is locked and updated.
	 */
	private Bitmap buffer;
	private int surfaceFormat;
	/**
	 * Set only by the surface callbacks, so draws made before the surface exists or after it is
	 * destroyed are skipped.
	 */
	private boolean running = false;
	private int width, height;
	private SurfaceHolder holder;

	public GameView(Context context, int width, int height, Bitmap.Config bufferConfig) {
		super(context);

		this.width = width;
		this.height = height;
		this.surfaceFormat = PixelFormat.RGB_565;
		holder = getHolder();
		holder.addCallback(this);
		buffer = Bitmap.createBitmap(width, height, bufferConfig);
	}

	/**
	 * The bitmap is always drawn at 0,0. Returns false when there is no surface or the lock fails.
	 */
	public boolean drawToSurface(int left, int top, int right, int bottom) {
		if (running) {
			Canvas surfaceCanvas = holder.lockCanvas(new Rect(left, top, right, bottom));
			if (surfaceCanvas != null) {
				surfaceCanvas.drawBitmap(buffer, 0, 0, null);
				holder.unlockCanvasAndPost(surfaceCanvas);
				return true;
			}
		}
		return false;
	}

	public Bitmap getBitmap() {
		return buffer;
	}

	/**
	 * Ignores the new size and redraws using the constructor size, for example 1280 x 720, so the
	 * current frame appears as soon as the surface is ready.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		drawToSurface(0, 0, this.width, this.height);
		Log.d("GameView", "Update: width:" + this.width + " height:" + this.height);
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		running = false;
	}

	public void surfaceCreated(SurfaceHolder holder) {
		holder.setFormat(surfaceFormat);
		running = true;
		Log.d("GameView", "surfaceCreated: width:" + this.width + " height:" + this.height);
	}
}
