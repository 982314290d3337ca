/*
 * Checks that PriorityMapping turns each datatransport Priority into an int and back, and which
 * values and inputs it refuses.
 */
package app.priority;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.android.datatransport.Priority;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PriorityMappingTest {
  @Test
  public void mapsEachPriorityToItsValueAndBack() {
    // Looping over values() makes the round trip hold for every enum constant, not just the three
    // checked by number below.
    for (Priority priority : Priority.values()) {
      assertEquals(priority, PriorityMapping.fromValue(PriorityMapping.toValue(priority)));
    }
    assertEquals(0, PriorityMapping.toValue(Priority.DEFAULT));
    assertEquals(1, PriorityMapping.toValue(Priority.VERY_LOW));
    assertEquals(Priority.HIGHEST, PriorityMapping.fromValue(2));
  }

  @Test
  public void refusesUnknownValues() {
    // Both 3 and -1 lie just outside the range 0 to 2 checked above; a null priority fails in
    // another way, with IllegalStateException.
    assertThrows(IllegalArgumentException.class, () -> PriorityMapping.fromValue(3));
    assertThrows(IllegalArgumentException.class, () -> PriorityMapping.fromValue(-1));
    assertThrows(IllegalStateException.class, () -> PriorityMapping.toValue(null));
  }
}
