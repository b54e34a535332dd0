// Stand-in for Minecraft's RandomSource (not served by any registry).
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /**
     * Both factories wrap java.util.Random, where the game's return its own legacy random source.
     */
    static RandomSource m_216327_() {
        return new JavaRandom(new Random());
    }

    static RandomSource m_216335_(long seed) {
        return new JavaRandom(new Random(seed));
    }

    int m_188503_(int bound);

    boolean m_188499_();

    float m_188501_();

    double m_188500_();

    default int m_216339_(int min, int max) {
        if (min >= max) {
            throw new IllegalArgumentException("bound - origin is non positive");
        }
        return min + m_188503_(max - min);
    }

    final class JavaRandom implements RandomSource {
        private final Random random;

        JavaRandom(Random random) {
            this.random = random;
        }

        @Override
        public int m_188503_(int bound) {
            return random.nextInt(bound);
        }

        @Override
        public boolean m_188499_() {
            return random.nextBoolean();
        }

        @Override
        public float m_188501_() {
            return random.nextFloat();
        }

        @Override
        public double m_188500_() {
            return random.nextDouble();
        }
    }
}
