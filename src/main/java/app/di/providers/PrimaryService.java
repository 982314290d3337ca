package app.di.providers;

/**
 * The service that {@link ProvidersModule} provides.
 */
public class PrimaryService {
}
