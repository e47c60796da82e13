/*
 * Fixed version 1.7.10 that is range-checked and packed into one integer, which alone drives
 * ordering, equality and hashing.
 */
package app.core;

import kotlin.ranges.IntRange;

public final class Version implements Comparable<Version> {
    public static final Version CURRENT = new Version();

    public final int major;
    public final int minor;
    public final int patch;

    public final int code;

    public Version() {
        this.major = 1;
        this.minor = 7;
        this.patch = 10;

        // Each component must fit in 0..255 so the eight-bit fields packed below cannot overlap.
        if (
            !(
                new IntRange(0, 255).contains(major) &&
                new IntRange(0, 255).contains(minor) &&
                new IntRange(0, 255).contains(patch)
            )
        ) throw new IllegalArgumentException("Version components are out of range: ".concat(this.toString()));

        // 1.7.10 packs as (1 << 16) | (7 << 8) | 10 = 65536 + 1792 + 10 = 67338.
        code = (major << 16) | (minor << 8) | patch;
    }

    @Override
    public int compareTo(Version other) {
        // Codes stay below 2^24, so this subtraction cannot overflow and its sign gives the order.
        return this.code - other.code;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        final Version other = o instanceof Version ? (Version) o : null;
        if (other == null) return false;

        return this.code == other.code;
    }

    @Override
    public int hashCode() {
        return this.code;
    }

    @Override
    public String toString() {
        return "" + major + '.' + minor + '.' + patch;
    }
}
