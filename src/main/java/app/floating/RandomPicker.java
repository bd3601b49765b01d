/*
 * Picks random indices that avoid repeating the previous pick, and turns its state into
 * ShuffleSettings. source is cast to Random when drawing and to RandomSourceType when converting,
 * so each use needs the matching kind of source.
 */
package app.floating;

import app.shuffle.RandomSourceType;
import app.shuffle.ShuffleSettings;

import java.util.Date;
import java.util.Random;

public final class RandomPicker {

    public final Object source;
    public int previous;

    public RandomPicker(int previous, Object source) {
        this.source = source;
        this.previous = previous;
    }

    public RandomPicker(int type) {
        if (type != 4) {
            this.source = new Random();
            return;
        }
        this.source = RandomSourceType.DEFAULT;
    }

    public RandomPicker(Date date, int previous) {
        this.previous = previous;
        this.source = date;
    }

    public int nextNonRepeating(int count) {
        int next;
        do {
            next = ((Random) source).nextInt(count);
        } while (next == previous && count > 1);
        previous = next;
        return next;
    }

    public static RandomPicker createDefault() {
        return new RandomPicker(4);
    }

    public ShuffleSettings toSettings() {
        return new ShuffleSettings(previous, (RandomSourceType) source);
    }
}
