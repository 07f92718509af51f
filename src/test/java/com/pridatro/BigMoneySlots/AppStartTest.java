/*
 * Builds the activity under Robolectric and checks that the application is MyApplication, that
 * rootLayout is the first child of the content frame, and that glView sits directly inside
 * rootLayout.
 */
package com.pridatro.BigMoneySlots;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
  @Test
  public void appStartsWithTheEngineViewAsContent() {
    BigMoneySlotsActivity activity = Robolectric.buildActivity(BigMoneySlotsActivity.class).setup().get();

    assertTrue(activity.getApplication() instanceof MyApplication);
    assertSame(activity.rootLayout, activity.glView.getParent());
    assertSame(activity.rootLayout, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
  }
}
