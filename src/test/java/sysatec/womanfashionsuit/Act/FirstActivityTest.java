/*
 * Tests the path from launch to cutting. The launcher intent must start FirstActivity, and its
 * pick button must ask for any image. The picked file's URI, fed back as the result, must start
 * CutActivity. That activity then shows the decoded photo or, for a file that is no image,
 * finishes with a toast. The helpers here are also used by CutActivityTest.
 */
package sysatec.womanfashionsuit.Act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import sysatec.womanfashionsuit.R;
import sysatec.womanfashionsuit.Util.CutView;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest
{
  /**
   * Starts the app from the manifest's launcher intent, picks the file and starts the activity that
   * the pick starts.
   */
  static Activity pickAndStart(File picked) throws Exception
  {
    Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage("sysatec.womanfashionsuit");
    // Resolves the activity that the manifest launches, so the test fails if the launcher entry
    // points anywhere else.
    Class<? extends Activity> start = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
    assertEquals(FirstActivity.class, start);
    Activity first = Robolectric.buildActivity(start, launch).setup().get();
    first.findViewById(R.id.buttonPickPhoto).performClick();
    ShadowActivity shadow = shadowOf(first);
    ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
    assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
    assertEquals("image/*", pick.intent.getType());
    // Returns a file URI as the picker's result; FirstActivity decodes it through the content
    // resolver and starts the next activity.
    shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    Intent next = shadow.getNextStartedActivity();
    return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
  }

  /**
   * Runs the main looper and sleeps 10 ms, up to 500 times or about five seconds, so posted and
   * background work can finish; it then fails if the condition still does not hold.
   */
  static void idleUntil(BooleanSupplier done) throws InterruptedException
  {
    for (int i = 0; i < 500 && !done.getAsBoolean(); i++)
    {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    assertTrue(done.getAsBoolean());
  }

  @Test
  public void pickedPhotoOpensCutActivityShowingIt() throws Exception
  {
    Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
    photo.eraseColor(0xFF3366CC);
    // The single red pixel proves the shown image was decoded from the file and not just filled;
    // its neighbour keeps the base colour, and the width of 40 shows no scaling.
    photo.setPixel(5, 7, 0xFFFF0000);
    File file = File.createTempFile("photo", ".png");
    try (FileOutputStream out = new FileOutputStream(file))
    {
      photo.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    CutActivity cut = (CutActivity) pickAndStart(file);
    CutView cutView = cut.findViewById(R.id.sticker);
    idleUntil(() -> cutView.imageBitmap != null);
    Bitmap shown = cutView.imageBitmap;
    assertEquals(40, shown.getWidth());
    assertEquals(0xFFFF0000, shown.getPixel(5, 7));
    assertEquals(0xFF3366CC, shown.getPixel(6, 7));
  }

  @Test
  public void pickedFileThatIsNoImageClosesCutActivity() throws Exception
  {
    File file = File.createTempFile("notes", ".txt");
    Files.write(file.toPath(), "no image".getBytes());
    // A text file decodes to null, yet CutActivity still starts and must then close itself.
    Activity cut = pickAndStart(file);
    idleUntil(cut::isFinishing);
    assertNull(FirstActivity.photoBitmap);
    assertEquals("Unable to load the Photo. Please try another photo.", ShadowToast.getTextOfLatestToast());
  }
}
