/*
 * Declares an empty, final, package-private class with no members.
 */
package app.consent;

final class ConsentMarkerOne {
}
