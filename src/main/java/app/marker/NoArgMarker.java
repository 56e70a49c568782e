/*
 * Declares an empty annotation; without @Retention, reflection cannot see it at run time.
 */
package app.marker;

public @interface NoArgMarker {
}
