package sysatec.womanfashionsuit.Act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

import sysatec.womanfashionsuit.R;

/**
 * The app's start: picks a photo and hands it on to CutActivity.
 */
public class FirstActivity extends Activity
{
  private static final int PICK_PHOTO = 1;

  /** Where the picked photo came from. */
  public static String photoPath;
  /** The picked photo, or null when it could not be decoded. CutActivity reads it. */
  public static Bitmap photoBitmap;

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_first);
  }

  public void onPickPhotoClick(View v)
  {
    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    intent.setType("image/*");
    startActivityForResult(intent, PICK_PHOTO);
  }

  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null)
    {
      return;
    }
    photoPath = data.getData().toString();
    photoBitmap = null;
    try (InputStream in = getContentResolver().openInputStream(data.getData()))
    {
      photoBitmap = BitmapFactory.decodeStream(in);
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    startActivity(new Intent(this, CutActivity.class));
  }
}
