// Stand-in for Paper's SimplexOctaveGenerator: only what UnstableCore and the stand-in server call.
// The base noise is a plain 3-D gradient noise of our own: random unit gradients picked through
// a shuffled permutation table, blended with a quintic fade. It is not Bukkit's simplex noise.
package org.bukkit.util.noise;

import java.util.Random;

public class SimplexOctaveGenerator {
    private static final double OUTPUT_SCALE = 1.4;

    private final int[][] perms;
    private final double[][] grads;
    private double scale = 1;

    public SimplexOctaveGenerator(Random rand, int octaves) {
        perms = new int[octaves][];
        grads = new double[octaves][];
        for (int o = 0; o < octaves; o++) {
            int[] perm = new int[512];
            for (int i = 0; i < 256; i++) {
                perm[i] = i;
            }
            for (int i = 255; i > 0; i--) {
                int j = rand.nextInt(i + 1);
                int t = perm[i];
                perm[i] = perm[j];
                perm[j] = t;
            }
            System.arraycopy(perm, 0, perm, 256, 256);
            double[] grad = new double[256 * 3];
            for (int i = 0; i < 256; i++) {
                double gx, gy, gz, len;
                do {
                    gx = rand.nextDouble() * 2 - 1;
                    gy = rand.nextDouble() * 2 - 1;
                    gz = rand.nextDouble() * 2 - 1;
                    len = gx * gx + gy * gy + gz * gz;
                } while (len > 1 || len < 0.01);
                len = Math.sqrt(len);
                grad[i * 3] = gx / len;
                grad[i * 3 + 1] = gy / len;
                grad[i * 3 + 2] = gz / len;
            }
            perms[o] = perm;
            grads[o] = grad;
        }
    }

    public SimplexOctaveGenerator(long seed, int octaves) {
        this(new Random(seed), octaves);
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public double noise(double x, double y, double frequency, double amplitude) {
        return noise(x, y, 0, frequency, amplitude, false);
    }

    public double noise(double x, double y, double z, double frequency, double amplitude, boolean normalized) {
        double result = 0;
        double freq = 1;
        double amp = 1;
        double weights = 0;
        x *= scale;
        y *= scale;
        z *= scale;
        for (int o = 0; o < perms.length; o++) {
            result += amp * sample(perms[o], grads[o], x * freq, y * freq, z * freq);
            weights += amp;
            freq *= frequency;
            amp *= amplitude;
        }
        return normalized ? result / weights : result;
    }

    private static double sample(int[] p, double[] g, double x, double y, double z) {
        double fx = Math.floor(x);
        double fy = Math.floor(y);
        double fz = Math.floor(z);
        int x0 = (int) (long) fx & 255;
        int y0 = (int) (long) fy & 255;
        int z0 = (int) (long) fz & 255;
        int x1 = (x0 + 1) & 255;
        int y1 = (y0 + 1) & 255;
        int z1 = (z0 + 1) & 255;
        double dx = x - fx;
        double dy = y - fy;
        double dz = z - fz;
        double u = fade(dx);
        double v = fade(dy);
        int a0 = p[p[x0] + y0];
        int a1 = p[p[x0] + y1];
        int b0 = p[p[x1] + y0];
        int b1 = p[p[x1] + y1];
        double lower = bilerp(u, v,
                dot(g, p[a0 + z0], dx, dy, dz), dot(g, p[b0 + z0], dx - 1, dy, dz),
                dot(g, p[a1 + z0], dx, dy - 1, dz), dot(g, p[b1 + z0], dx - 1, dy - 1, dz));
        double value;
        if (dz == 0) {
            // The upper layer has zero weight here; skipping it gives the same result, faster (2-D callers).
            value = lower;
        } else {
            double upper = bilerp(u, v,
                    dot(g, p[a0 + z1], dx, dy, dz - 1), dot(g, p[b0 + z1], dx - 1, dy, dz - 1),
                    dot(g, p[a1 + z1], dx, dy - 1, dz - 1), dot(g, p[b1 + z1], dx - 1, dy - 1, dz - 1));
            value = lower + fade(dz) * (upper - lower);
        }
        value *= OUTPUT_SCALE;
        return value > 1 ? 1 : value < -1 ? -1 : value;
    }

    private static double fade(double t) {
        return t * t * t * (t * (t * 6 - 15) + 10);
    }

    private static double bilerp(double u, double v, double c00, double c10, double c01, double c11) {
        double bottom = c00 + u * (c10 - c00);
        double top = c01 + u * (c11 - c01);
        return bottom + v * (top - bottom);
    }

    private static double dot(double[] g, int h, double dx, double dy, double dz) {
        int i = h * 3;
        return g[i] * dx + g[i + 1] * dy + g[i + 2] * dz;
    }
}
