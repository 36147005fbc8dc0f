/*
 * Memberless final class whose package-private constructor limits creation to this package.
 */
package unnamed;

public final class NoOpHolder {

    NoOpHolder() {}
}
