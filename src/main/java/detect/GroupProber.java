package detect;

import java.nio.ByteBuffer;

import base.Prober;
import models.Big5Table;
import models.Cp949Table;
import models.EscapeTable;
import models.EucJpTable;
import models.EucKrTable;
import models.Gb18030Table;
import models.Gb2312Table;
import models.Iso2022Table;
import models.Koi8Table;
import models.SjisTable;
import models.Utf8Table;

// Prober that runs a group of child probers over the same input and reports the child with the
// highest confidence.
//
// Strategy:
//   - Each feed keeps only the runs of the input that contain a high byte and passes them to
//     every active child.
//   - A child that returns 3 (not this charset) is disabled until reset(); once no child is left
//     the group returns 3 as well.
//   - The moment any child returns 2 (found) its charset becomes the group's result.
//   - getConfidence() asks every active child and remembers the one with the highest confidence.
public final class GroupProber extends Prober {

    // Models shared by the child probers.
    public static final Utf8Table utf8Model = new Utf8Table();
    /**
     * Each model instance is built once, at class load, and shared by every GroupProber.
     */
    public static final Gb18030Table gb18030Model = new Gb18030Table();
    public static final Big5Table big5Model = new Big5Table();
    public static final EucKrTable eucKrModel = new EucKrTable();
    public static final EucJpTable eucJpModel = new EucJpTable();
    public static final Gb2312Table gb2312Model = new Gb2312Table();
    public static final SjisTable sjisModel = new SjisTable();
    public static final Koi8Table koi8Model = new Koi8Table();
    public static final Iso2022Table iso2022Model = new Iso2022Table();
    public static final Cp949Table cp949Model = new Cp949Table();
    public static final EscapeTable escapeModel = new EscapeTable();

    // Child probers: slots 0-9 each probe one model; slot 10 is a SequenceModel whose two
    // children, reading the escape model forward and reversed, sit in slots 11 and 12.
    public final Prober[] probers = new Prober[13];

    // Per-child active flags - index corresponds to probers[].
    public final boolean[] active = new boolean[13];

    // 1 while detecting, 2 once a child found its charset, 3 when every child ruled itself out.
    public int state;

    // Count of children that have not yet returned 3.
    public int activeCount;

    // Index of the highest-confidence child prober, or -1 while unknown.
    public int bestIndex;

    /**
     * The constructor fills all 13 slots before calling reset(). reset() dereferences every slot,
     * so an empty slot would throw.
     */
    public GroupProber() {
        // One child per model.
        probers[0] = new SingleByteProber(utf8Model);
        probers[1] = new SingleByteProber(gb18030Model);
        probers[2] = new SingleByteProber(big5Model);
        probers[3] = new SingleByteProber(eucKrModel);
        probers[4] = new SingleByteProber(eucJpModel);
        probers[5] = new SingleByteProber(gb2312Model);
        probers[6] = new SingleByteProber(sjisModel);
        probers[7] = new SingleByteProber(koi8Model);
        probers[8] = new SingleByteProber(iso2022Model);
        probers[9] = new SingleByteProber(cp949Model);

        // Slots 11 and 12 read the same model forward and reversed and take their charset name
        // from the SequenceModel in slot 10.
        SequenceModel sequenceProber = new SequenceModel();
        probers[10] = sequenceProber;
        // The escape model is read twice. Slot 11 reads bigrams in order and slot 12 reads them
        // reversed. Both report the charset name of slot 10.
        probers[11] = new SingleByteProber(escapeModel, false, sequenceProber);
        probers[12] = new SingleByteProber(escapeModel, true, sequenceProber);

        // Give the SequenceModel both of its children.
        sequenceProber.forwardProber = probers[11];
        sequenceProber.reversedProber = probers[12];

        reset();
    }

    @Override
    public void reset() {
        // Activate all child probers for the new detection pass.
        activeCount = 0;
        for (int i = 0; i < probers.length; i++) {
            probers[i].reset();
            active[i] = true;
            activeCount++;
        }
        bestIndex = -1;
        state = 1;
    }

    @Override
    public String getCharsetName() {
        // If getConfidence() has not yet been called, run it now to populate bestIndex.
        if (bestIndex == -1) {
            getConfidence();

            // Fall back to slot 0 if getConfidence() found no winner.
            if (bestIndex == -1)
                bestIndex = 0;
        }
        return probers[bestIndex].getCharsetName();
    }

    @Override
    public float getConfidence() {
        // Short-circuit for decisions already made by handleData().
        switch (state) {
            case 2:
                return 0.99f;
            case 3:
                return 0.01f;
        }

        // Query each active child for its current confidence and pick the maximum.
        float maxConfidence = 0.0f;
        for (int i = 0; i < probers.length; i++) {
            if (!active[i]) {
                continue;
            }
            float confidence = probers[i].getConfidence();
            if (maxConfidence < confidence) {
                maxConfidence = confidence;
                bestIndex = i;
            }
        }
        return maxConfidence;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public int handleData(byte[] buf, int length) {
        // Phase 1: split the input at ASCII bytes other than letters and keep only the runs that
        // contain a high byte, each followed by a space.
        ByteBuffer highByteBuffer = ByteBuffer.allocate(length);
        int start = 0 + 0;
        int end = 0 + length;
        int startByte = start;
        boolean hasHighByte = false;
        byte byteValue;
        boolean inASCIIRun;
        int i;
        for (i = start; i < end; i++) {
            byteValue = buf[i];
            // A byte with its top bit set is negative as a Java byte, so masking with 0x80 detects
            // it without widening.
            inASCIIRun = (byteValue & (byte) 0x80) == 0;

            if (!inASCIIRun) {
                hasHighByte = true;
                continue;
            }

            // ASCII letters continue the current run; any other ASCII byte ends it.
            boolean inEnglishRun = ((byteValue >= 'A' && byteValue <= 'Z') || (byteValue >= 'a' && byteValue <= 'z'));
            if (!inEnglishRun) {
                // Keep the preceding run, with a space in place of the separator.
                if (hasHighByte && i > startByte) {
                    // The run copied is buf[startByte, i). The separator at i is left out and
                    // replaced by the space.
                    highByteBuffer.put(buf, startByte, i - startByte);
                    highByteBuffer.put((byte) ' ');
                    hasHighByte = false;
                    startByte = i + 1;
                } else {
                    // Run without a high byte - drop it.
                    startByte = i + 1;
                }
            }
        }

        // Keep a trailing run that contains a high byte.
        if (hasHighByte && i > startByte) {
            highByteBuffer.put(buf, startByte, i - startByte);
        }

        // Phase 2: forward the filtered buffer to every active child prober.
        if (highByteBuffer.position() != 0) {
            for (i = 0; i < probers.length; i++) {
                if (!active[i]) {
                    continue;
                }
                int result = probers[i].handleData(highByteBuffer.array(), highByteBuffer.position());
                switch (result) {
                    // The method returns at once, so children in later slots do not receive this
                    // chunk.
                    case 2:
                        // Lock in this child as the winner immediately.
                        bestIndex = i;
                        state = 2;
                        return state;
                    case 3:
                        // Disable this child until the next reset().
                        active[i] = false;
                        activeCount--;
                        if (activeCount <= 0) {
                            // All children have ruled themselves out.
                            state = 3;
                            return state;
                        }
                }
            }
        }
        return state;
    }
}
