/*
 * Works like the primary factory but asks ProvidersModule.secondaryService, while still yielding
 * the PrimaryService type. Its single instance is built when InstanceHolder is first loaded, which
 * happens on the first create call.
 */
package app.di.providers;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * A {@link Factory} that provides the secondary {@link PrimaryService} of {@link ProvidersModule}.
 */
public final class SecondaryServiceFactory implements Factory<PrimaryService> {
  public static SecondaryServiceFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PrimaryService provideSecondaryService() {
    PrimaryService service = ProvidersModule.secondaryService();
    Preconditions.checkNotNull(service, "Cannot return null from a non-@Nullable @Provides method");
    return service;
  }

  @Override
  public PrimaryService get() {
    return provideSecondaryService();
  }

  private static final class InstanceHolder {
    private static final SecondaryServiceFactory INSTANCE = new SecondaryServiceFactory();
  }
}
