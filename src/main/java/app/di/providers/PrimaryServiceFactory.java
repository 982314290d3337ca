/*
 * Supplies the PrimaryService from ProvidersModule.primaryService through one shared factory
 * instance, created lazily in a nested holder class. Both get and the static provide method ask
 * the module on each call and throw on a null result instead of returning it.
 */
package app.di.providers;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * A {@link Factory} that provides the {@link PrimaryService} of {@link ProvidersModule}.
 */
public final class PrimaryServiceFactory implements Factory<PrimaryService> {
  public static PrimaryServiceFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PrimaryService providePrimaryService() {
    PrimaryService service = ProvidersModule.primaryService();
    Preconditions.checkNotNull(service, "Cannot return null from a non-@Nullable @Provides method");
    return service;
  }

  @Override
  public PrimaryService get() {
    return providePrimaryService();
  }

  private static final class InstanceHolder {
    private static final PrimaryServiceFactory INSTANCE = new PrimaryServiceFactory();
  }
}
