/*
 * Carries an under-age tag, a key and debug settings for a consent request, copied once from a
 * builder into final fields. The builder shown sets only the under-age tag, so key and
 * debugSettings stay null.
 */
package app.consent;

public class ConsentRequest {
    private final boolean tagForUnderAge;
    private final String key;
    private final ConsentDebugSettings debugSettings;

    /**
     * Private, so instances come only from ConsentRequestBuilder.build; the values are copied at
     * that moment, and later builder changes do not reach an already built request.
     */
    private ConsentRequest(ConsentRequestBuilder consentRequestBuilder) {
        this.tagForUnderAge = consentRequestBuilder.tagForUnderAge;
        this.key = consentRequestBuilder.key;
        this.debugSettings = consentRequestBuilder.debugSettings;
    }

    public ConsentDebugSettings getDebugSettings() {
        return this.debugSettings;
    }

    public boolean isTagForUnderAge() {
        return this.tagForUnderAge;
    }

    public final String getKey() {
        return this.key;
    }

    /** The builder used for {@link ConsentRequest}. */
    public static final class ConsentRequestBuilder {

        private String key;
        private ConsentDebugSettings debugSettings;
        private boolean tagForUnderAge;

        public final ConsentRequest build() {
            return new ConsentRequest(this);
        }

        public final ConsentRequestBuilder setTagForUnderAge(boolean tagForUnderAge)
        {
            this.tagForUnderAge = tagForUnderAge;
            return this;
        }
    }
}
