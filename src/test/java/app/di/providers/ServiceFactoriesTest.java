/*
 * Checks that each service factory's create returns one shared instance, and that both get and the
 * static provide method give a non-null service.
 */
package app.di.providers;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class ServiceFactoriesTest {
  @Test
  public void eachFactoryIsSharedAndGivesItsModulesService() {
    // assertSame compares identity, so two calls must return the very same factory object.
    assertSame(PrimaryServiceFactory.create(), PrimaryServiceFactory.create());
    assertSame(SecondaryServiceFactory.create(), SecondaryServiceFactory.create());
    assertNotNull(PrimaryServiceFactory.create().get());
    assertNotNull(PrimaryServiceFactory.providePrimaryService());
    assertNotNull(SecondaryServiceFactory.create().get());
    assertNotNull(SecondaryServiceFactory.provideSecondaryService());
  }
}
