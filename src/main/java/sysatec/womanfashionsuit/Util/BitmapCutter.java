package sysatec.womanfashionsuit.Util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

public class BitmapCutter
{
  /**
   * Returns a new bitmap of the rect's size that holds the source's pixels inside the path and is
   * transparent outside it. The path and the rect are in the source's coordinates.
   */
  public static Bitmap cut(Bitmap source, Path path, Rect rect)
  {
    Bitmap result = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(result);
    canvas.translate(-rect.left, -rect.top);
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    canvas.drawPath(path, paint);
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    canvas.drawBitmap(source, 0, 0, paint);
    return result;
  }
}
