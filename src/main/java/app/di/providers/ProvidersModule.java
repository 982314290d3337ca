package app.di.providers;

/**
 * Provides the services that {@link PrimaryServiceFactory} and {@link SecondaryServiceFactory}
 * hand out.
 */
public final class ProvidersModule {
  public static PrimaryService primaryService() {
    return new PrimaryService();
  }

  public static PrimaryService secondaryService() {
    return new PrimaryService();
  }
}
