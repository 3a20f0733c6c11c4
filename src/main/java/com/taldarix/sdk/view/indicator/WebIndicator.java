/*
 * Draws a filled bar whose width is the progress share of the view's width. setProgress redraws
 * the bar, and reset sets it back to zero. show and hide change only visibility, not the progress.
 */
package com.taldarix.sdk.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Thin bar above the web page showing its loading progress in percent. */
public class WebIndicator extends View {

  private final Paint paint = new Paint();
  private int progress;

  public WebIndicator(Context context, AttributeSet attrs) {
    super(context, attrs);
    paint.setColor(Color.parseColor("#1E88E5"));
  }

  public void reset() {
    setProgress(0);
  }

  public void show() {
    setVisibility(VISIBLE);
  }

  public void setProgress(int progress) {
    this.progress = progress;
    invalidate();
  }

  public void hide() {
    setVisibility(GONE);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // Dividing by 100f keeps the fraction, so width 400 with progress 25 fills 100 pixels;
    // progress is not clamped to 0..100.
    canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
  }
}
