package sysatec.womanfashionsuit.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import sysatec.womanfashionsuit.Act.CutActivity.CutMode;

/**
 * Shows the photo fitted in the view and lets the user draw a cut on it: a finger stroke in
 * FREE_FORM and SMART_CUT, a circle or square spanned by a drag in the other modes.
 */
public class CutView extends View
{
  public interface OnCutListener
  {
    void onCutComplete(RectF rect, List<Point> points);
  }

  public Bitmap imageBitmap;
  /** Where the image is drawn: fitted in the view with its aspect kept, and centred. */
  public RectF imageRect = new RectF();

  private final Path edgePath = new Path();
  private final List<Point> points = new ArrayList<Point>();
  private final Paint edgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private CutMode cutMode = CutMode.FREE_FORM;
  private boolean touchEnabled;
  private OnCutListener listener;
  private float startX;
  private float startY;

  public CutView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    edgePaint.setStyle(Paint.Style.STROKE);
    edgePaint.setStrokeWidth(4);
    edgePaint.setColor(Color.RED);
  }

  public void setOnActionListener(OnCutListener listener)
  {
    this.listener = listener;
  }

  public Bitmap getBitmap()
  {
    return imageBitmap;
  }

  public CutMode getCutMode()
  {
    return cutMode;
  }

  public void setCutMode(CutMode cutMode)
  {
    this.cutMode = cutMode;
    edgePath.reset();
    points.clear();
    invalidate();
  }

  /**
   * Whether touches draw a cut.
   */
  public void setMode(boolean touchEnabled)
  {
    this.touchEnabled = touchEnabled;
  }

  private boolean isStroke()
  {
    return cutMode == CutMode.FREE_FORM || cutMode == CutMode.SMART_CUT;
  }

  private void fitImage()
  {
    float scale = Math.min(1.0F * getWidth() / imageBitmap.getWidth(), 1.0F * getHeight() / imageBitmap.getHeight());
    float left = (getWidth() - scale * imageBitmap.getWidth()) / 2;
    float top = (getHeight() - scale * imageBitmap.getHeight()) / 2;
    imageRect.set(left, top, getWidth() - left, getHeight() - top);
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    if (imageBitmap != null)
    {
      fitImage();
      canvas.drawBitmap(imageBitmap, null, imageRect, null);
      canvas.drawPath(edgePath, edgePaint);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    if (!touchEnabled || imageBitmap == null)
    {
      return false;
    }
    float x = event.getX();
    float y = event.getY();
    if (event.getAction() == MotionEvent.ACTION_DOWN)
    {
      // A new stroke or drag starts afresh.
      edgePath.reset();
      points.clear();
      startX = x;
      startY = y;
      if (isStroke())
      {
        edgePath.moveTo(x, y);
      }
    }
    else if (isStroke())
    {
      edgePath.lineTo(x, y);
    }
    else
    {
      RectF rect = new RectF(startX, startY, x, y);
      rect.sort();
      edgePath.reset();
      if (cutMode == CutMode.CIRCLE)
      {
        edgePath.addCircle(rect.centerX(), rect.centerY(), Math.min(rect.width(), rect.height()) / 2, Path.Direction.CW);
      }
      else
      {
        edgePath.addRect(rect, Path.Direction.CW);
      }
    }
    if (isStroke())
    {
      points.add(new Point((int) x, (int) y));
    }
    invalidate();
    return true;
  }

  /**
   * Reports the drawn cut to the listener: its bounds and, for a stroke, a copy of its points. A
   * shape reports an empty list, to which the listener adds the corners. With nothing drawn it
   * reports nothing.
   */
  public void performCut()
  {
    Rect rect = getClippingRect();
    if (rect.isEmpty())
    {
      return;
    }
    fitImage();
    listener.onCutComplete(new RectF(rect), isStroke() ? new ArrayList<Point>(points) : new ArrayList<Point>());
  }

  /**
   * A new bitmap of the view's size with the image drawn as it is shown, without the outline.
   */
  public Bitmap getViewSizeImage()
  {
    Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
    new Canvas(bitmap).drawBitmap(imageBitmap, null, imageRect, null);
    return bitmap;
  }

  /**
   * The cut's outline in view coordinates.
   */
  public Path getEdgePath()
  {
    return new Path(edgePath);
  }

  public Rect getClippingRect()
  {
    RectF bounds = new RectF();
    edgePath.computeBounds(bounds, true);
    Rect rect = new Rect();
    bounds.roundOut(rect);
    return rect;
  }

  public Bitmap getViewSizeCroppedImage()
  {
    return BitmapCutter.cut(getViewSizeImage(), getEdgePath(), getClippingRect());
  }
}
