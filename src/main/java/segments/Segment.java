package segments;

/**
 * One loaded input of the video cutter.
 */
public final class Segment {
}
