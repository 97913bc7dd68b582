/*
 * Lets the user cut a region out of the photo held by FirstActivity. onCreate wires up the cut
 * view and starts LoadPhotoTask, which hands that bitmap to the view, and the style buttons set
 * the view's cut mode. The save button calls performCut on the view, and onCutComplete, registered
 * as the view's cut listener, maps the outline points from screen to bitmap coordinates and builds
 * a path for the mode. Smart cut then runs SmartCutTask, which cuts in the background and writes
 * three PNGs through the save tasks; the other modes show a confirmation dialog that opens
 * SuitActivity. The static saveEnabled flag and the finishedTasks counter track those background
 * saves.
 */
package sysatec.womanfashionsuit.Act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import sysatec.womanfashionsuit.R;
import sysatec.womanfashionsuit.Util.BitmapCutter;
import sysatec.womanfashionsuit.Util.Constants;
import sysatec.womanfashionsuit.Util.CutView;
import sysatec.womanfashionsuit.Util.IoUtils;

@SuppressLint("NewApi")
public class CutActivity extends Activity implements View.OnClickListener, CutView.OnCutListener
{
  private LinearLayout cutStyleOptions;

  private ImageView circleCutButton;
  /**
   * Shape used by the shape branch of onCutComplete, which reads this field instead of the view's
   * own mode; it starts as FREE_FORM, and the style buttons set only the view's mode.
   */
  public static CutMode cutMode;
  private CutView cutView;
  /**
   * Set once a smart cut produces a bitmap.
   */
  private boolean cropDone;
  private ImageView exactCutButton;
  private ProgressDialog progressDialog;
  private RelativeLayout stickerInfoLayout;
  private TextView stickerInfoText;
  private ImageView smartCutButton;
  private ImageView squareCutButton;
  private ImageView licenceImage;
  private String licenceUrl;
  /**
   * Result of the smart cut: written by SmartCutTask on its background thread and read in its
   * onPostExecute, and null when the cut failed.
   */
  private Bitmap cutBitmap;
  private InterstitialAd interstitialAd;
  /**
   * Output paths built in SmartCutTask.onPostExecute; savedPath, viewSizePath and cutPath share
   * one millisecond timestamp, so the files of one cut can be matched by name.
   */
  private String savedPath;
  private String nomediaPath;

  private String viewSizePath;

  /**
   * Assigns defaults when the class loads; saveEnabled may be assigned here above its declaration
   * because Java allows a simple assignment to a later static field in an initializer.
   */
  static
  {
    cutMode = CutMode.FREE_FORM;
    saveEnabled = true;
  }

  private String cutPath;

  /**
   * Both folders sit under the external storage root and are resolved once, when the class is
   * initialized; they are created on demand before each save.
   */
  public static final String advanceCutDir = Environment.getExternalStorageDirectory() + File.separator + "PolicePhoto" + File.separator + "PhotoCutPaste" + File.separator + "AdvanceCut";
  public static final String cutDir = Environment.getExternalStorageDirectory() + File.separator + "PolicePhoto" + File.separator + "PhotoCutPaste" + File.separator + "Cut";

  /**
   * Cleared before the serial save chain in SmartCutTask and set again when the last task of that
   * chain, the view-size save, finishes.
   */
  public static boolean saveEnabled;
  /**
   * Preview from the last non-smart cut, kept in a public static so code outside this activity can
   * read it.
   */
  public static Bitmap croppedBitmap;

  /**
   * Converts each point in place from screen to bitmap coordinates. It assumes equal margins on
   * both sides, so the drawn width is the screen width minus twice imageRect.left, and likewise
   * for height. Example: screen 1080x1920, imageRect left 40 and top 160, and bitmap 2000x3200
   * give scales of 2000/1000 = 2 and 3200/1600 = 2, so a touch at (540, 960) becomes (1000, 1600).
   * Results are truncated to int.
   */
  private void mapPointsToBitmap(List<Point> points)
  {
    for (Point point : points)
    {
      Bitmap bitmap = this.cutView.getBitmap();
      float scaleY = 1.0F * bitmap.getHeight() / ((int)(this.screenSize.y - 2.0F * this.cutView.imageRect.top));
      float imageX = point.x - this.cutView.imageRect.left;
      float imageY = point.y - this.cutView.imageRect.top;
      point.x = ((int)(1.0F * bitmap.getWidth() / ((int)(this.screenSize.x - 2.0F * this.cutView.imageRect.left)) * imageX));
      point.y = ((int)(imageY * scaleY));
    }
  }

  private Point screenSize;

  // Finds the bounds of the non-transparent pixels and returns the part within them, or the bitmap
  // itself when it has none
  private static Bitmap trimTransparentEdges(Bitmap bitmap) {
    int left = bitmap.getWidth();
    int top = bitmap.getHeight();
    int right = 0;
    int bottom = 0;
    for (int x = 0; x < bitmap.getWidth(); x++) {
      for (int y = 0; y < bitmap.getHeight(); y++) {
        // Only a whole ARGB value of 0 counts as empty; a transparent pixel with non-zero colour
        // bits is kept as content.
        if (bitmap.getPixel(x, y) != 0) {
          if (top > y) {
            top = y;
          }
          if (bottom < y) {
            bottom = y;
          }
          if (left > x) {
            left = x;
          }
          if (right < x) {
            right = x;
          }
        }
      }
    }

    // Example: in a 10x10 bitmap with content only at (2,3) and (5,7), the bounds are x 2..5 and y
    // 3..7, giving a 4x5 crop. With no content, right stays 0 and left stays the width, so the
    // width is at most 0 and the bitmap is returned as is.
    int trimmedWidth = right - left + 1;
    int trimmedHeight = bottom - top + 1;
    if ((trimmedWidth > 0) && (trimmedHeight > 0)) {
      return Bitmap.createBitmap(bitmap, left, top, trimmedWidth, trimmedHeight);
    }
    return bitmap;
  }

  /**
   * Writes the bitmap as PNG, which is lossless, so the quality argument has no effect. Failures
   * are only printed, so callers cannot tell whether the file was written.
   */
  private static void saveBitmap(Bitmap bitmap, String path)
  {
      if(Uri.fromFile(new File(path)) != null){
          try{
              FileOutputStream fileOutputStream = new FileOutputStream(path);
              try{
                  bitmap.compress(Bitmap.CompressFormat.PNG,100,fileOutputStream);
              }
              catch (Throwable throwable){
                  throwable.printStackTrace();
              }
              // The stream is closed whether or not compress threw, since every Throwable is
              // caught above.
              IoUtils.closeQuietly(fileOutputStream);
          }catch(IOException ioException){
              ioException.printStackTrace();
              IoUtils.closeQuietly(null);
          }
      }
  }

  /**
   * Runs the cut off the main thread, then on the main thread creates the output folders and
   * starts the saves.
   */
  private class SmartCutTask extends AsyncTask<Void,Void,Void>
  {
    @SuppressLint("WrongThread")
      protected Void doInBackground(Void... params)
    {
      try
      {
              // Cuts the view-size image along the view's edge path, within its clipping rect.
              cutBitmap = BitmapCutter.cut(cutView.getViewSizeImage(), cutView.getEdgePath(), cutView.getClippingRect());
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
        cutBitmap = null;
      }
      return null;
    }

    protected void onPostExecute(Void result)
    {
      if(cutBitmap != null)
      {
          cropDone = true;
          new File(advanceCutDir).mkdirs();
          long time = System.currentTimeMillis();
          savedPath = advanceCutDir + File.separator + time + Constants.SAVED_SUFFIX + ".png";
          viewSizePath = advanceCutDir + File.separator + time + Constants.VIEW_SIZE_SUFFIX + ".png";

          new File(cutDir).mkdirs();
          cutPath = cutDir + File.separator + time + Constants.CUT_SUFFIX + ".png";

          // A .nomedia file tells the Android media scanner to skip the AdvanceCut folder, so the
          // saved and view-size images stay out of gallery apps; the Cut folder gets none.
          nomediaPath = advanceCutDir;
          new File(nomediaPath).mkdirs();
          nomediaPath += File.separator + ".nomedia";
          File nomediaFile = new File(nomediaPath);
          if(!nomediaFile.exists()){
              try{
                  nomediaFile.createNewFile();
              }catch (IOException e){
                  e.printStackTrace();
              }
          }
          // Returns a new, smaller bitmap when there are empty edges to drop, otherwise the same
          // object.
          cutBitmap = trimTransparentEdges(cutBitmap);
          if(!cutBitmap.isRecycled() && cutBitmap != null)
          {
              Intent intent = getIntent();
              if(intent.getBooleanExtra("result return", false)){
                  // With "result return" set, each save goes to the thread pool and runs at the
                  // same time as the others, and each task recycles the bitmap it was given once
                  // its save ends, so the second save of the cut is given a copy of it.
                  SaveCountTask cutTask = new SaveCountTask(cutBitmap, cutPath);
                  SaveCountTask saveTask = new SaveCountTask(cutBitmap.copy(cutBitmap.getConfig(), false), savedPath);
                  SaveCountTask viewSizeTask = new SaveCountTask(cutView.getViewSizeImage(), viewSizePath);
                  executeTask(saveTask);
                  executeTask(cutTask);
                  executeTask(viewSizeTask);
              } else {
                // Set true again by SaveRecycleTask once the third save of this chain is done.
                saveEnabled = false;

                // Without "result return" the tasks go through execute, which on current Android
                // runs them one after another in this order. The cut is saved without recycling,
                // then the same bitmap is saved to savedPath and recycled, then the view-size
                // image is saved and recycled. If the first two were swapped, the cut would be
                // saved from a recycled bitmap.
                SaveOnlyTask cutTask = new SaveOnlyTask(cutBitmap, cutPath);
                SaveCountTask saveTask = new SaveCountTask(cutBitmap, savedPath);
                SaveRecycleTask viewSizeTask = new SaveRecycleTask(cutView.getViewSizeImage(), viewSizePath);

                  cutTask.execute(new Void[0]);
                  saveTask.execute(new Void[0]);
                  viewSizeTask.execute(new Void[0]);
              }
          }
      } else {
          Toast.makeText(CutActivity.this, "Unable to cut the Photo. Please try again.", Toast.LENGTH_LONG).show();
      }
      super.onPostExecute(result);
    }

    protected void onPreExecute()
    {
      // Created without being shown; SaveOnlyTask.onPostExecute dismisses it and clears the field
      // once the cut file is saved.
      progressDialog = new ProgressDialog(CutActivity.this);
      super.onPreExecute();
    }
  }

  boolean initialFlag = true;
  /**
   * Counts finished SaveCountTask runs over the activity's life; nothing here resets it, so it
   * keeps growing across cuts.
   */
  int finishedTasks = 0;

  /**
   * On API 11 and later the task runs on the shared thread pool, so several tasks started here run
   * in parallel; older versions fall back to execute.
   */
  static private void executeTask(SaveCountTask task) {
	  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
	  {
	    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
	    return;
	  }
    task.execute(new Void[0]);
  }

  /**
   * Saves a bitmap and then recycles it, so the caller hands the bitmap over and must not draw or
   * save it afterwards.
   */
  class SaveCountTask extends AsyncTask<Void, Void, Void>
  {
    Bitmap bitmap;
    String path;

    public SaveCountTask(Bitmap bitmap, String path)
    {
      this.bitmap = bitmap;
      this.path = path;
    }

    @SuppressLint("WrongThread")
    protected Void doInBackground(Void[] params)
    {
        saveBitmap(bitmap, path);

        // Recycling right after the write frees the pixel memory without waiting for the main
        // thread.
        bitmap.recycle();
        bitmap = null;
        System.gc();

      return null;
    }

    protected void onPostExecute(Void result)
    {
      // onPostExecute runs on the main thread, so this counter is only touched from one thread.
      finishedTasks += 1;
    }
  }

  /**
   * Works like SaveCountTask, but instead of counting it turns saving back on when done; it is the
   * last task of the serial chain.
   */
  class SaveRecycleTask extends AsyncTask<Void, Void, Void>
  {
    Bitmap bitmap;
    String path;

    public SaveRecycleTask(Bitmap bitmap, String path)
    {
      this.bitmap = bitmap;
      this.path = path;
    }

    @SuppressLint("WrongThread")
    protected Void doInBackground(Void[] params)
    {
        saveBitmap(bitmap, path);
        bitmap.recycle();
      bitmap = null;
      System.gc();
      return null;
    }

    @SuppressLint("WrongThread")
	protected void onPostExecute(Void result)
    {
    	saveEnabled = true;
    }
  }

  /**
   * Saves without recycling, so a later task can still use the same bitmap; it also closes the
   * smart-cut progress dialog.
   */
  class SaveOnlyTask extends AsyncTask<Void, Void, Void>
  {
    Bitmap bitmap;
    String path;

    public SaveOnlyTask(Bitmap bitmap, String path)
    {
      this.bitmap = bitmap;
      this.path = path;
    }

    @SuppressLint("WrongThread")
	protected Void doInBackground(Void[] params)
    {
        saveBitmap(bitmap, path);
      return null;
    }

    @SuppressLint("WrongThread")
	protected void onPostExecute(Void result)
    {
      if (progressDialog != null)
      {
        progressDialog.dismiss();
        progressDialog = null;
      }
    }
  }

  /**
   * Cut listener that receives the selection bounds and the outline points in screen coordinates;
   * the points list is changed in place.
   */
  public final void onCutComplete(RectF rect, List<Point> points)
  {
    Path path = new Path();

      // In shape and smart-cut modes, the rect's two corners are appended before mapping, so the
      // list grows by two.
      if(cutView.getCutMode() != CutMode.FREE_FORM){
          Log.e("test", "aaa1");
          /** Get boundaries **/
          Point topLeftPoint = new Point((int) rect.left, (int) rect.top);
          Point bottomRightPoint = new Point((int) rect.right, (int) rect.bottom);
          points.add(topLeftPoint);
          points.add(bottomRightPoint);

      }

      mapPointsToBitmap(points);

      if(cutView.getCutMode() == CutMode.SMART_CUT)
      {
          Log.e("test", "xxx1");

          // The first point starts the path. Each middle point i adds a quadratic curve with its
          // control at point i-1, ending halfway between i-1 and i, and the last index draws a
          // line to point i-1. Example with A(0,0), B(10,0), C(10,10): moveTo A, quadTo with
          // control A ending at (5,0), then lineTo B. Midpoints use int division, so 3 and 6 give
          // 4.
          for(int i = 0; i < points.size(); i++)
          {
              /** Check whether first point **/
              if(i == 0)
              {
                  path.moveTo(points.get(i).x, points.get(i).y);
              }
              /** Check whether last point **/
              else if(i == points.size() - 1)
              {
                  int previous = i - 1;
                  path.lineTo(points.get(previous).x, points.get(previous).y);
              }

              /** Other positions **/
              else{
                  int previous = i - 1;
                  path.quadTo(points.get(previous).x, points.get(previous).y, ((points.get(i).x + points.get(previous).x) / 2),
                          (points.get(i).y + points.get(previous).y) / 2);

              }
          }

          SmartCutTask smartCutTask = new SmartCutTask();
          smartCutTask.execute(new Void[0]);
      }
      else if(cutView.getCutMode() == CutMode.FREE_FORM)
      {
          // Builds the same smoothed outline as the smart-cut branch, but no task is started after
          // it.
          for(int k = 0; k < points.size(); k++){
              if(k == 0){
                  path.moveTo(points.get(k).x, points.get(k).y);
              }

              else if(k == points.size() - 1){
                  int previous = k - 1;
                  path.lineTo(points.get(previous).x, points.get(previous).y);
              }

              else{
                  int previous = k - 1;
                  path.quadTo(points.get(previous).x, points.get(previous).y, ((points.get(k).x + points.get(previous).x) / 2), ((points.get(k).y + points.get(previous).y) / 2));
              }
          }

      } else{
          // The first two mapped points are read as opposite corners of the shape box, so a list
          // with fewer than two points throws IndexOutOfBoundsException.
          Point startPoint = points.get(0);
          Point endPoint = points.get(1);

          RectF rectF = new RectF(startPoint.x, startPoint.y, endPoint.x, endPoint.y);

          Path mPath = new Path();
          Rect clippingRect = new Rect((int)rectF.left, (int)rectF.top, (int)rectF.right, (int)rectF.bottom);

          if(cutMode == CutMode.HEART)
          {
              // The heart is laid out in a 130 by 120 box and scaled per axis. Example: a 260x240
              // rect gives ratios of 2 and 2, so the path starts at the dip (left+130, top+40) and
              // reaches its bottom tip at (left+130, top+240).
              float ratioX = clippingRect.width() / 130.0F;
              float ratioY = clippingRect.height() / 120.0F;

              mPath.moveTo(clippingRect.left + ratioX * 65.0f, clippingRect.top + 20 * ratioY);
              mPath.cubicTo(clippingRect.left + 65 * ratioX, clippingRect.top + 17 * ratioY, clippingRect.left +
                      ratioX * 60, clippingRect.top + 5 * ratioY, clippingRect.left + 45 * ratioX, clippingRect.top + 5 * ratioY);
              mPath.cubicTo(clippingRect.left + 0 * ratioX, clippingRect.top + 5 * ratioY, clippingRect.left + 0 * ratioX, clippingRect.top + 42.5f * ratioY, clippingRect.left + 0 * ratioX, clippingRect.top + 42.5f * ratioY);
              mPath.cubicTo(clippingRect.left + 0 * ratioX, clippingRect.top + 80 * ratioY, clippingRect.left + 20 * ratioX, clippingRect.top + 102 * ratioY, clippingRect.left + 65 * ratioX, clippingRect.top + 120 * ratioY);
              mPath.cubicTo(clippingRect.left + 110 * ratioX, clippingRect.top + 102 * ratioY, clippingRect.left + 130 * ratioX, clippingRect.top + 80 * ratioY, clippingRect.left + 130 * ratioX, clippingRect.top + 42.5f * ratioY);
              mPath.cubicTo(clippingRect.left + 130 * ratioX, clippingRect.top + 42.5f * ratioY, clippingRect.left + 130 * ratioX, clippingRect.top + 5 * ratioY, clippingRect.left + 90 * ratioX, clippingRect.top + 5 * ratioY);
              mPath.cubicTo(clippingRect.left + 75 * ratioX, clippingRect.top + 5 * ratioY, clippingRect.left + 65 * ratioX, clippingRect.top + 17 * ratioY, clippingRect.left + 65 * ratioX, clippingRect.top + 20 * ratioY);
              mPath.close();

          } else if (cutMode == CutMode.STAR)
          {
              // The star is sized from the shorter side only, and its five vertices are visited in
              // pentagram stroke order (top, bottom right, left arm, right arm, bottom left), so
              // the path crosses itself. Example: a shorter side of 100 gives halfBase ≈ 32.5,
              // side ≈ 40.2, offsetX ≈ 12.4 and offsetY ≈ 38.2. The arms then lie about 50.6
              // either side of the centre at top+38, and the feet at top+100.
              int width = clippingRect.width();

              double minDimen = Math.min(width, clippingRect.height());
              double halfBase = Math.tan(Math.toRadians(18.0)) * minDimen;
              double side = minDimen / Math.cos(Math.toRadians(18.0))
                      / (Math.cos(Math.toRadians(72.0)) + 2.0 + Math.cos(Math.toRadians(72.0)));

              double offsetX = Math.cos(Math.toRadians(72.0)) * side;
              double offsetY = Math.sin(Math.toRadians(72.0)) * side;

              int x = clippingRect.left + width / 2;
              int y = clippingRect.top;

              mPath.moveTo(x,y);

              float bottomY = (int)(minDimen + y);
              mPath.lineTo((int)(x + halfBase), bottomY);

              float armY = (int)(y + offsetY);
              mPath.lineTo((int)(x - offsetX - offsetY), armY);
              mPath.lineTo((int)(offsetX + x + offsetY), armY);
              mPath.lineTo((int)(x - halfBase), bottomY);

              mPath.lineTo(x,y);
              mPath.close();

          } else if ( cutMode == CutMode.CIRCLE ) {
              int width = clippingRect.width();
              int height = clippingRect.height();

              // The radius comes from the width only, and the height only places the centre. A
              // 200x100 rect gives a circle of radius 100 centred on the rect, reaching 50 beyond
              // its top and bottom.
              float circleRadius = width / 2.0F;
              float centerX = clippingRect.left + circleRadius;
              float centerY = clippingRect.top + height / 2.0F;

              mPath.addCircle(centerX, centerY, circleRadius, Path.Direction.CW);
          } else if ( cutMode == CutMode.SQUARE )
          {
              mPath.addRect(new RectF(clippingRect), Path.Direction.CW);
          }
      }


      // Non-smart modes end here with the ad, if it has loaded, and a confirmation dialog; smart
      // cut ends in SmartCutTask instead.
      if (cutView.getCutMode() != CutMode.SMART_CUT)
      {

          if (interstitialAd != null && interstitialAd.isAdLoaded()) {
              interstitialAd.show();
          }

          final Dialog dialog = new Dialog(this);
          // No title, and a transparent window background, so only the layout itself is drawn.
          dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
          dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
          // Not cancelable, so back and outside touches do nothing; only the close button cancels
          // it.
          dialog.setCancelable(false);
          dialog.setContentView(R.layout.layout_dialog_confirmation);
          ImageView imageButtonIcDone = dialog.findViewById(R.id.button_done);
          ImageView imagebuttonIcClose = dialog.findViewById(R.id.button_close);
          ImageView imgIcCroppedVisible = dialog.findViewById(R.id.imageView_cropped);
          imgIcCroppedVisible.setImageBitmap(cutView.getViewSizeCroppedImage());
          // The preview is fetched again and kept in the static field, as well as being shown in
          // the dialog.
          croppedBitmap= cutView.getViewSizeCroppedImage();
          imageButtonIcDone.setOnClickListener(new android.view.View.OnClickListener() {
              @Override
              public final void onClick(View v)
              {
                  Intent intent=new Intent(CutActivity.this,SuitActivity.class);
                  startActivity(intent);
              }
          });

          imagebuttonIcClose.setOnClickListener(new android.view.View.OnClickListener() {
              @Override
              public final void onClick(View v)
              {
                  dialog.cancel();
              }
          });

          dialog.show();
      }
  }

  /**
   * Dispatches the toolbar buttons; unknown ids are ignored.
   */
  public void onClick(View v)
  {
    switch (v.getId())
    {
    default:
      return;

    case R.id.imageButtonActivityStickerCloseNotification:
      // INVISIBLE keeps the layout's space, unlike GONE.
      stickerInfoLayout.setVisibility(View.INVISIBLE);
      break;

    case R.id.imageButtonIcSave:
      // This activity is registered as the view's cut listener in onCreate, so a finished cut is
      // handled in onCutComplete.
      cutView.performCut();
      break;

    case R.id.imgShowLicence:
      if(licenceUrl != null){
      }
      return;
    }
  }

  public void onClickMagnifyingSetting(View v)
  {
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_cut);
    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    // Must be set before any cut, because mapPointsToBitmap derives the drawn image size from it.
    this.screenSize = new Point(displayMetrics.widthPixels, displayMetrics.heightPixels);
    this.cutView = findViewById(R.id.sticker);
    this.cutView.setCutMode(CutMode.FREE_FORM);
    this.licenceImage = findViewById(R.id.imgShowLicence);
    this.cutView.setOnActionListener(this);
    this.stickerInfoLayout = findViewById(R.id.relativeLayoutActivityStickerInfo);
    this.stickerInfoText = findViewById(R.id.textViewActivityStickerInfoSticker);
    this.licenceImage.setVisibility(View.GONE);
      smartCutButton = findViewById(R.id.imageButtonIcSmartCut);
      exactCutButton = findViewById(R.id.imageButtonIcExactCut);
      circleCutButton = findViewById(R.id.imageButtonIcCircleCut);
      squareCutButton = findViewById(R.id.imageButtonIcSquareCut);
    // Highlights the exact-cut button to match the FREE_FORM mode set above.
    exactCutButton.setImageResource(R.drawable.btn_exactcut_selected);
    cutStyleOptions = findViewById(R.id.cutstyleOptions);
    // The path argument is not read; the task takes FirstActivity.photoBitmap directly.
    new LoadPhotoTask().execute(new String[]{FirstActivity.photoPath});
    cutView.setMode(true);
    this.stickerInfoText.setText(getString(R.string.label_screen_1_cut_message));
  }

  /**
   * Highlights the chosen button, resets the other three and sets the view's mode. The static
   * cutMode is left unchanged, and no button here picks HEART or STAR.
   */
  public void onCutStyleClick(View v){
    switch (v.getId()) {
        default:
            return;
        case R.id.imageButtonIcSmartCut:
            smartCutButton.setImageResource(R.drawable.btn_smartcut_selected);
            exactCutButton.setImageResource(R.drawable.btn_exactcut_normal);
            circleCutButton.setImageResource(R.drawable.btn_circularcut_normal);
            squareCutButton.setImageResource(R.drawable.btn_squarecut_normal);
            cutView.setCutMode(CutMode.SMART_CUT);
            return;

        case R.id.imageButtonIcExactCut:
            smartCutButton.setImageResource(R.drawable.btn_smartcut_normal);
            exactCutButton.setImageResource(R.drawable.btn_exactcut_selected);
            circleCutButton.setImageResource(R.drawable.btn_circularcut_normal);
            squareCutButton.setImageResource(R.drawable.btn_squarecut_normal);
            cutView.setCutMode(CutMode.FREE_FORM);
            return;

        case R.id.imageButtonIcCircleCut:
            smartCutButton.setImageResource(R.drawable.btn_smartcut_normal);
            exactCutButton.setImageResource(R.drawable.btn_exactcut_normal);
            circleCutButton.setImageResource(R.drawable.btn_circularcut_selected);
            squareCutButton.setImageResource(R.drawable.btn_squarecut_normal);
            cutView.setCutMode(CutMode.CIRCLE);
            break;

        case R.id.imageButtonIcSquareCut:
            smartCutButton.setImageResource(R.drawable.btn_smartcut_normal);
            exactCutButton.setImageResource(R.drawable.btn_exactcut_normal);
            circleCutButton.setImageResource(R.drawable.btn_circularcut_normal);
            squareCutButton.setImageResource(R.drawable.btn_squarecut_selected);
            cutView.setCutMode(CutMode.SQUARE);
            break;

    }
  }

  protected void onDestroy()
  {
    super.onDestroy();
  }

  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    switch (keyCode)
    {
    default:
      return super.onKeyDown(keyCode, event);
    // Back finishes the activity and consumes the key.
    case KeyEvent.KEYCODE_BACK:
    }
    finish();
    return true;
  }

  /**
   * A new ad is created and loaded on every resume, replacing the previous one. Its listener
   * ignores all events, so onCutComplete shows the ad only if loading has already finished.
   */
  protected void onResume()
  {
    super.onResume();
    interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));
    interstitialAd.setAdListener(new InterstitialAdListener() {
        public final void onInterstitialDisplayed(Ad ad) {
        }
        public final void onError(Ad ad, AdError e) {
        }
        public final void onInterstitialDismissed(Ad ad) {
        }
        public final void onAdLoaded(Ad ad) {
        }
        public final void onAdClicked(Ad ad) {
        }
        public final void onLoggingImpression(Ad ad) {
        }
    });
    interstitialAd.loadAd();
  }

  /**
   * Hands FirstActivity.photoBitmap to the cut view behind a spinner, and closes the activity when
   * there is none.
   */
  final class LoadPhotoTask extends AsyncTask<String, Void, Bitmap>
  {
    /**
     * Separate from the activity's progressDialog field used by the smart cut.
     */
    ProgressDialog progressDialog;

	private Bitmap loadBitmap() {

        try {
            return FirstActivity.photoBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected Bitmap doInBackground(String[] paths) {
        return loadBitmap();
    }

    protected void onPostExecute(Bitmap bitmap)
    {
      progressDialog.dismiss();
      if(bitmap != null)
      { cutView.imageBitmap = FirstActivity.photoBitmap;
        cutView.invalidate();

      } else {
        Toast.makeText(CutActivity.this, "Unable to load the Photo. Please try another photo.", Toast.LENGTH_LONG).show();

        // Without a photo there is nothing to cut, so the activity closes.
        finish();
      }
    }

    protected void onPreExecute()
    {
      progressDialog = new ProgressDialog(CutActivity.this);
      progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      progressDialog.setMessage("Loading...");
      progressDialog.show();

    }
  }

  /**
   * FREE_FORM and SMART_CUT build traced outlines; the other four modes draw shapes from a
   * rectangle.
   */
  @SuppressLint("ParserError")
public static enum CutMode
  {
    FREE_FORM, SQUARE, CIRCLE, HEART, STAR, SMART_CUT;
  }
}
