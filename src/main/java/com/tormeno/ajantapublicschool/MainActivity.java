package com.tormeno.ajantapublicschool;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Leave the splash theme the manifest starts with.
    setTheme(R.style.AppTheme);
    super.onCreate(savedInstanceState);
  }
}
