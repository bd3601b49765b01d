package detect;

import base.Prober;
import models.ByteClassTable;
import models.EscapeTable;

// Prober that scores bigrams of byte classes against a model.
//
// Two instances that share one model, one of them reading bigrams reversed, serve as the children
// of a SequenceModel and report that SequenceModel's charset name.
//
// Detection method: the share of bigrams falling into the model's frequency bucket 3, normalised by
// the model's typical ratio. The state becomes 2 (found) or 3 (ruled out) early once more than
// 1024 bigrams were counted.
public final class SingleByteProber extends Prober {

    // Byte-class and bigram model.
    public final ByteClassTable model;

    // When true, bigrams are looked up as (current, previous) instead of (previous, current).
    public final boolean reversed;

    // Optional prober whose getCharsetName() is reported instead of the model's charset name.
    public final Prober fallback;

    // Bigram counts per frequency bucket of the model.
    public final int[] frequencyCounts;

    // Accumulated bigram count used as the denominator for confidence scoring.
    public int bigramCount;

    // Count of bytes whose class is below 250.
    public int validCount;

    // Count of bytes whose class is below 64.
    public int totalCount;

    // 1 while detecting, 2 once found, 3 when ruled out.
    public int state;

    // Class of the previous byte; 255 means no previous byte, so no bigram is counted.
    public short prevByte;

    /**
     * This constructor is for the SequenceModel children. Their charset name comes from the
     * fallback, not the model.
     */
    public SingleByteProber(EscapeTable map, boolean reversed, SequenceModel fallback) {
        model = map;
        this.reversed = reversed;
        this.fallback = fallback;
        frequencyCounts = new int[4];
        reset();
    }

    public SingleByteProber(ByteClassTable model) {
        this.model = model;
        reversed = false;
        fallback = null;
        frequencyCounts = new int[4];
        reset();
    }

    @Override
    public void reset() {
        state = 1;
        // A class of 255 is 64 or above, so the first byte after a reset can never close a bigram.
        prevByte = 255;// no previous byte in the current bigram window
        for (int i = 0; i < 4; i++)
            frequencyCounts[i] = 0;
        bigramCount = 0;
        validCount = 0;
        totalCount = 0;
    }

    @Override
    public String getCharsetName() {
        if (fallback == null) {
            return model.charsetName;
        }
        return fallback.getCharsetName();
    }

    @Override
    public float getConfidence() {
        // If bigramCount is above 0, at least one byte had class below 64. Such a byte also counts
        // toward validCount, so the divisor is never 0. For example, 600 of 1000 bigrams in bucket
        // 3, a typicalRatio of 0.75 and totalCount equal to validCount give f = 0.8.
        if (bigramCount > 0) {
            // Share of bigrams in bucket 3, normalised by the model's typical ratio and scaled by
            // the share of bytes with a class below 64.
            float f = (1.0f * frequencyCounts[3]) / bigramCount / model.typicalRatio * totalCount / validCount;
            if (f >= 1.0F)
                return 0.99F;
            else
                return f;
        }
        // No bigrams yet - return a very low baseline.
        return 0.01F;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public int handleData(byte[] buf, int length) {
        int start = 0 + 0;
        int end = 0 + length;

        for (int i = start; i < end; i++) {
            // Map the raw byte to its class; treat it as unsigned to match the byteClass array's
            // index range [0, 255].
            int ub = (int) (buf[i] & 0xFF);

            // byteClass must have 256 entries, because ub ranges over 0..255.
            short c = model.byteClass[ub];
            if (c < 250) {
                validCount++;
            }

            if (c < 64) {
                // Classes below 64 can form bigrams.
                totalCount++;
                // Both classes are below 64, so the table index stays below 64 * 64 = 4096. Each
                // table entry must be 0..3 to index frequencyCounts.
                if (prevByte < 64) {
                    // Previous byte can also form bigrams, so this is a bigram.
                    bigramCount++;
                    // Index into the frequency table: (first_class * 64) + second_class.
                    if (!reversed) {
                        frequencyCounts[model.frequencyTable[(prevByte * 64) + c]]++;
                    } else {
                        frequencyCounts[model.frequencyTable[(c * 64) + prevByte]]++;
                    }
                }
            }

            // prevByte is updated for every byte, so a class of 64 or above breaks the chain and
            // the next byte starts a new bigram.
            prevByte = c;
        }

        if (state == 1) {
            // Wait for more than 1024 bigrams before attempting an early decision.
            if (bigramCount > 1024) {
                float f = getConfidence();
                if (f > 0.95F) {
                    state = 2;
                } else if (f < 0.05F) {
                    state = 3;
                }
            }
        }

        return state;
    }

}
