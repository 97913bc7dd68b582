package sysatec.womanfashionsuit.Act;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import sysatec.womanfashionsuit.R;

/**
 * The next screen: shows the piece that was cut out in CutActivity.
 */
public class SuitActivity extends Activity
{
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_suit);
    ((ImageView) findViewById(R.id.imageViewSuit)).setImageBitmap(CutActivity.croppedBitmap);
  }
}
