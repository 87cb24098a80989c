/*
 * Robolectric tests that check the app's packaged resources and manifest against the generated R
 * class. They cover ids resolving to their own type and name, the launcher activity and its
 * themes, the adaptive icons, the splash theme, notification metadata, the Firebase app id, and
 * that every raw and drawable resource opens. The tests read through the app and res fields, and
 * theme checks share assertThemeSets. The launch test runs MainActivity through setup and expects
 * its onCreate to swap the manifest's splash theme for AppTheme.
 */
package com.tormeno.ajantapublicschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import java.io.InputStream;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
  private static final String PACKAGE = "com.tormeno.ajantapublicschool";
  private final Application app = RuntimeEnvironment.getApplication();
  private final Resources res = app.getResources();

  /**
   * Each pair is {theme attribute, expected resource id}. With resolveRefs false, value.data keeps
   * the referenced id, such as R.color.colorPrimary, instead of the resolved colour, so ids are
   * compared directly. A missing attribute fails the first assertion.
   */
  private static void assertThemeSets(Resources.Theme theme, int[][] attributeToResource) {
    TypedValue value = new TypedValue();
    for (int[] pair : attributeToResource) {
      assertTrue(theme.resolveAttribute(pair[0], value, false));
      assertEquals(pair[1], value.data);
    }
  }

  @Test
  public void everyIdInROpensAResourceOfItsTypeAndName() throws Exception {
    for (Class<?> type : R.class.getDeclaredClasses()) {
      for (Field field : type.getFields()) {
        // Style fields replace the dots of style names with underscores, so Theme_App_SplashScreen
        // must resolve to style/Theme.App.SplashScreen. Other types keep the field name as it is.
        String name = type.getSimpleName().equals("style") ? field.getName().replace('_', '.') : field.getName();
        assertEquals(PACKAGE + ":" + type.getSimpleName() + "/" + name, res.getResourceName(field.getInt(null)));
      }
    }
  }

  @Test
  public void launcherStartsMainActivityUnderSplashThenAppTheme() throws Exception {
    PackageManager pm = app.getPackageManager();
    Intent launch = pm.getLaunchIntentForPackage(PACKAGE);
    assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
    // The manifest starts the launch activity under the splash style, while the application itself
    // uses AppTheme.
    assertEquals(R.style.Theme_App_SplashScreen, pm.getActivityInfo(launch.getComponent(), 0).theme);
    ApplicationInfo info = app.getApplicationInfo();
    assertEquals("Ajanta Public School", info.loadLabel(pm).toString());
    assertEquals(R.mipmap.ic_launcher, info.icon);
    assertEquals(R.mipmap.ic_launcher_round, info.roundIconRes);
    assertEquals(R.style.AppTheme, info.theme);

    MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    // Only passes if onCreate's setTheme ran before super.onCreate and replaced the splash theme.
    assertEquals(R.style.AppTheme, activity.getThemeResId());
    assertThemeSets(activity.getTheme(), new int[][] {
        {android.R.attr.colorPrimary, R.color.colorPrimary},
        {android.R.attr.statusBarColor, R.color.colorPrimaryDark},
        {android.R.attr.windowBackground, R.color.activityBackground},
        {android.R.attr.editTextBackground, R.drawable.rn_edit_text_material}});
    System.out.println(activity.getTitle() + ": MainActivity is up");
  }

  @Test
  public void launcherIconsPutForegroundOnIconBackground() {
    for (int id : new int[] {R.mipmap.ic_launcher, R.mipmap.ic_launcher_round}) {
      // The cast throws unless both mipmaps inflate as adaptive icons. The background must also be
      // a plain ColorDrawable.
      AdaptiveIconDrawable icon = (AdaptiveIconDrawable) app.getDrawable(id);
      assertEquals(app.getColor(R.color.iconBackground), ((ColorDrawable) icon.getBackground()).getColor());
      assertNotNull(icon.getForeground());
    }
  }

  @Test
  public void splashThemeShowsLogoOnSplashBackground() {
    Resources.Theme splash = res.newTheme();
    splash.applyStyle(R.style.Theme_App_SplashScreen, true);
    assertThemeSets(splash, new int[][] {
        {android.R.attr.windowSplashScreenBackground, R.color.splashscreen_background},
        {android.R.attr.windowSplashScreenAnimatedIcon, R.drawable.splashscreen_logo}});
    // These splash settings are stored as strings and compared as text, not as booleans or enums.
    assertEquals("contain", res.getString(R.string.expo_splash_screen_resize_mode));
    assertEquals("false", res.getString(R.string.expo_splash_screen_status_bar_translucent));
  }

  @Test
  public void manifestNamesDefaultNotificationIconAndColour() throws Exception {
    // The metadata bundle is only filled when GET_META_DATA is passed. Resource references in
    // manifest meta-data come back as int ids.
    Bundle meta = app.getPackageManager().getApplicationInfo(PACKAGE, PackageManager.GET_META_DATA).metaData;
    assertEquals(R.drawable.notification_icon, meta.getInt("com.google.firebase.messaging.default_notification_icon"));
    assertEquals(R.color.notification_icon_color, meta.getInt("com.google.firebase.messaging.default_notification_color"));
  }

  @Test
  public void firebaseAppIdNamesTheSenderId() {
    String appId = res.getString(R.string.google_app_id);
    // For example, a sender id of 123 requires the app id to begin with "1:123:android:".
    assertTrue(appId.startsWith("1:" + res.getString(R.string.gcm_defaultSenderId) + ":android:"));
  }

  @Test
  public void everyFontAndImageOpensByItsId() throws Exception {
    for (Field field : R.raw.class.getFields()) {
      // try-with-resources closes each stream after the check, so looping over every raw resource
      // doesn't leak handles.
      try (InputStream in = res.openRawResource(field.getInt(null))) {
        assertNotNull(in);
      }
    }
    for (Field field : R.drawable.class.getFields()) {
      assertNotNull(app.getDrawable(field.getInt(null)));
    }
    assertEquals(8081, res.getInteger(R.integer.react_native_dev_server_port));
  }
}
