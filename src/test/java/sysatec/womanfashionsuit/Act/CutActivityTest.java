/*
 * Drives CutActivity through Robolectric the way a user would. Each test puts a 100 by 100 photo
 * of one colour in FirstActivity.photoBitmap, starts the activity and waits until its CutView
 * holds the image. Gestures are replayed straight into the view and buttons are clicked. The
 * results are read back from the piece dialog, the button drawables, the next started activity or
 * the files a smart cut writes.
 */
package sysatec.womanfashionsuit.Act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import sysatec.womanfashionsuit.R;
import sysatec.womanfashionsuit.Util.Constants;
import sysatec.womanfashionsuit.Util.CutView;

@RunWith(RobolectricTestRunner.class)
public class CutActivityTest
{
  /**
   * The whole photo is this opaque colour, so a piece pixel equal to it came from the photo, and 0
   * means outside the cut.
   */
  private static final int PHOTO = 0xFF3366CC;

  private CutActivity activity;
  private CutView cutView;

  private void start(Intent intent) throws Exception
  {
    // The photo is handed over through FirstActivity's static field, which is set here before the
    // activity is built.
    FirstActivity.photoBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
    FirstActivity.photoBitmap.eraseColor(PHOTO);
    activity = Robolectric.buildActivity(CutActivity.class, intent).setup().get();
    cutView = activity.findViewById(R.id.sticker);
    // The image may reach the view only after posted work runs, so the main looper is run until it
    // arrives; CutView ignores touches until it has an image.
    FirstActivityTest.idleUntil(() -> cutView.imageBitmap != null);
  }

  /** A touch gesture through the given x, y pairs. */
  private void draw(float... xy)
  {
    for (int i = 0; i < xy.length; i += 2)
    {
      // The first pair goes down, the last lifts up and any pairs between them move; a single pair
      // sends only a down. In circle and square modes every move or up rebuilds the shape from the
      // down point, so two pairs already make a whole shape.
      int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
      long now = SystemClock.uptimeMillis();
      cutView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, xy[i], xy[i + 1], 0));
    }
  }

  private Bitmap saveAndShowPiece()
  {
    activity.findViewById(R.id.imageButtonIcSave).performClick();
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    return ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.imageView_cropped)).getDrawable()).getBitmap();
  }

  @Test
  public void freeHandCutShowsThePieceAndDoneOpensSuitActivity() throws Exception
  {
    start(new Intent());
    // With nothing drawn, saving must not show the piece dialog.
    activity.findViewById(R.id.imageButtonIcSave).performClick();
    assertFalse(ShadowDialog.getLatestDialog().isShowing());

    // This draws a triangle with corners at (100,100), (200,100) and (100,200) in view pixels, so
    // the piece is 100 wide. Piece pixel (10,10) is view (110,110), inside the triangle. Piece
    // pixel (95,95) is view (195,195), past the edge x + y = 300, so it is transparent.
    draw(100, 100, 200, 100, 100, 200);
    Bitmap piece = saveAndShowPiece();
    assertEquals(100, piece.getWidth());
    assertEquals(PHOTO, piece.getPixel(10, 10));
    assertEquals(0, piece.getPixel(95, 95));

    ShadowDialog.getLatestDialog().findViewById(R.id.button_done).performClick();
    Intent next = shadowOf(activity).getNextStartedActivity();
    // SuitActivity shows CutActivity.croppedBitmap, so matching pixels show that the done button
    // left the same piece there.
    Activity suit = Robolectric.buildActivity(SuitActivity.class, next).setup().get();
    Bitmap shown = ((BitmapDrawable) ((ImageView) suit.findViewById(R.id.imageViewSuit)).getDrawable()).getBitmap();
    assertEquals(PHOTO, shown.getPixel(10, 10));
    assertEquals(0, shown.getPixel(95, 95));
  }

  @Test
  public void circleCutIsRoundAndSquareCutKeepsItsCorners() throws Exception
  {
    start(new Intent());
    activity.findViewById(R.id.imageButtonIcCircleCut).performClick();
    // The drag gives a circle of radius 50 centred at view (150,150). Piece pixel (2,2) lies about
    // 67 from that centre, outside the circle; (50,50) is the centre itself.
    draw(100, 100, 150, 150, 200, 200);
    Bitmap circle = saveAndShowPiece();
    assertEquals(0, circle.getPixel(2, 2));
    assertEquals(PHOTO, circle.getPixel(50, 50));
    ShadowDialog.getLatestDialog().findViewById(R.id.button_close).performClick();
    assertFalse(ShadowDialog.getLatestDialog().isShowing());

    // Changing the mode clears the old outline, so the square starts fresh, and pixels near its
    // corners stay inside.
    activity.findViewById(R.id.imageButtonIcSquareCut).performClick();
    draw(100, 100, 200, 200);
    Bitmap square = saveAndShowPiece();
    assertEquals(PHOTO, square.getPixel(1, 1));
    assertEquals(PHOTO, square.getPixel(98, 98));
  }

  /**
   * These follow the same order as the drawable arrays in assertStyle and the modes in the style
   * test, so one index ties a button to its images and its mode.
   */
  private static final int[] STYLE_BUTTONS = {R.id.imageButtonIcSmartCut, R.id.imageButtonIcExactCut, R.id.imageButtonIcCircleCut, R.id.imageButtonIcSquareCut};

  /** Checks that the view is in the given mode and that only the given button shows selected. */
  private void assertStyle(int selectedButton, CutActivity.CutMode mode)
  {
    int[] selected = {R.drawable.btn_smartcut_selected, R.drawable.btn_exactcut_selected, R.drawable.btn_circularcut_selected, R.drawable.btn_squarecut_selected};
    int[] normal = {R.drawable.btn_smartcut_normal, R.drawable.btn_exactcut_normal, R.drawable.btn_circularcut_normal, R.drawable.btn_squarecut_normal};
    assertEquals(mode, cutView.getCutMode());
    for (int j = 0; j < STYLE_BUTTONS.length; j++)
    {
      ImageView button = activity.findViewById(STYLE_BUTTONS[j]);
      assertEquals(j == selectedButton ? selected[j] : normal[j], shadowOf(button.getDrawable()).getCreatedFromResId());
    }
  }

  @Test
  public void cutStyleButtonSetsItsModeAndSelectedImage() throws Exception
  {
    start(new Intent());
    // At start, the exact cut button shows selected and the mode is FREE_FORM.
    assertStyle(1, CutActivity.CutMode.FREE_FORM);
    CutActivity.CutMode[] modes = {CutActivity.CutMode.SMART_CUT, CutActivity.CutMode.FREE_FORM, CutActivity.CutMode.CIRCLE, CutActivity.CutMode.SQUARE};
    for (int i = 0; i < STYLE_BUTTONS.length; i++)
    {
      activity.findViewById(STYLE_BUTTONS[i]).performClick();
      assertStyle(i, modes[i]);
    }
  }

  @Test
  public void noticeCloseHidesTheNoticeAndBackFinishes() throws Exception
  {
    start(new Intent());
    activity.findViewById(R.id.imageButtonActivityStickerCloseNotification).performClick();
    assertEquals(View.INVISIBLE, activity.findViewById(R.id.relativeLayoutActivityStickerInfo).getVisibility());
    activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    assertTrue(activity.isFinishing());
  }

  /** Runs a smart cut and checks the files that it leaves: their shared time, .nomedia, the pieces. */
  private void checkSmartCut(Intent intent) throws Exception
  {
    // Both folders are emptied first so the cut folder ends up with exactly one file, whose name
    // gives the shared timestamp; a folder that does not exist lists as null and is skipped.
    for (String dir : new String[] {CutActivity.advanceCutDir, CutActivity.cutDir})
    {
      File[] old = new File(dir).listFiles();
      for (int i = 0; old != null && i < old.length; i++)
      {
        old[i].delete();
      }
    }
    start(intent);
    activity.findViewById(R.id.imageButtonIcSmartCut).performClick();
    // The stroke starts above the photo, in the view's empty margin, which the saved piece leaves out.
    draw(100, 20, 200, 200, 100, 200);
    activity.findViewById(R.id.imageButtonIcSave).performClick();
    File cutDir = new File(CutActivity.cutDir);
    // The files can appear after the click returns, so the looper is run until the single cut file
    // shows, and then until all three files decode.
    FirstActivityTest.idleUntil(() -> cutDir.list() != null && cutDir.list().length == 1);
    // Removing the cut suffix and the extension leaves the timestamp that also names the other two
    // files in the advance folder.
    String time = cutDir.list()[0].replace(Constants.CUT_SUFFIX + ".png", "");
    File cut = new File(cutDir, time + Constants.CUT_SUFFIX + ".png");
    File saved = new File(CutActivity.advanceCutDir, time + Constants.SAVED_SUFFIX + ".png");
    File viewSize = new File(CutActivity.advanceCutDir, time + Constants.VIEW_SIZE_SUFFIX + ".png");
    FirstActivityTest.idleUntil(() -> BitmapFactory.decodeFile(cut.getPath()) != null
        && BitmapFactory.decodeFile(saved.getPath()) != null && BitmapFactory.decodeFile(viewSize.getPath()) != null);
    assertTrue(new File(CutActivity.advanceCutDir, ".nomedia").exists());
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
    // The view-size image is as wide as the view, not as wide as the photo.
    assertEquals(cutView.getWidth(), BitmapFactory.decodeFile(viewSize.getPath()).getWidth());
    for (File piece : new File[] {cut, saved})
    {
      Bitmap bitmap = BitmapFactory.decodeFile(piece.getPath());
      // The stroke spans x 100 to 200, but each piece starts at the photo's top edge,
      // imageRect.top, so its height is 200 minus that. On the piece's top rows, (10,0) lies
      // inside the slanted edge and (95,5) lies right of it.
      assertEquals(100, bitmap.getWidth());
      assertEquals(200 - (int) cutView.imageRect.top, bitmap.getHeight());
      assertEquals(PHOTO, bitmap.getPixel(10, 0));
      assertEquals(0, bitmap.getPixel(95, 5));
    }
  }

  @Test
  public void smartCutSavesThePieceAndThePhotoInOrder() throws Exception
  {
    checkSmartCut(new Intent());
  }

  @Test
  public void smartCutWithResultReturnSavesThemAtOnce() throws Exception
  {
    // Runs the same checks with the "result return" extra set on the starting intent.
    checkSmartCut(new Intent().putExtra("result return", true));
  }
}
