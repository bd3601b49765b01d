package mathutil;

public final class MathUtils {

    // (a - b) * t + c: from b at t = 0 towards a at t = 1 when c equals b
    public static float lerp(float a, float b, float t, float c) {
        return (a - b) * t + c;
    }
}
