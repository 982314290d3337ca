/*
 * Checks, under Robolectric, the defaults of the consent debug settings and that a consent request
 * keeps the values its builder held when it was built.
 */
package app.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConsentBuildersTest {
  @Test
  public void debugSettingsTellThatThisDeviceIsNoDebugDevice() {
    // The builder gets no setter calls, so both checks cover the defaults: not a debug device, and
    // geography 0.
    ConsentDebugSettings settings = new ConsentDebugSettings.DebugSettingsBuilder(RuntimeEnvironment.getApplication()).build();
    assertFalse(settings.isDebugDevice());
    assertEquals(0, settings.getDebugGeography());
  }

  @Test
  public void requestKeepsWhatTheBuilderWasGiven() {
    ConsentRequest.ConsentRequestBuilder builder = new ConsentRequest.ConsentRequestBuilder().setTagForUnderAge(true);
    ConsentRequest request = builder.build();
    // Changing the builder after build must leave the built request as it was, while a new build
    // picks up false.
    builder.setTagForUnderAge(false);
    assertTrue(request.isTagForUnderAge());
    assertFalse(builder.build().isTagForUnderAge());
    assertNull(request.getKey());
    assertNull(request.getDebugSettings());
  }
}
