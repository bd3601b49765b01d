package detect;

import java.util.Arrays;

import base.Prober;
import charsets.CharsetNames;
import distribution.CharDistribution;
import frequency.FrequencyCounter;
import machines.CodingStateMachine;
import machines.Utf8StateModel;

// Prober driven by a coding state machine.
//
// Detection pipeline:
//   1. Each byte is fed through a CodingStateMachine that validates the byte sequence and
//      reports the length of every completed character.
//   2. Every completed character updates two analysers:
//      a. CharDistribution
//      b. FrequencyCounter
//   3. getConfidence() reports the higher of the two scores.
//   4. The state becomes 2 (found) once the distribution has seen more than 100 characters and
//      the confidence is above 0.95.
public final class MultiByteProber extends Prober {

    // State model shared by all instances.
    public static final Utf8StateModel utf8Model = new Utf8StateModel();

    // Coding state machine run over the input bytes.
    public final CodingStateMachine codingMachine;

    // Character distribution analyser.
    public final CharDistribution distribution;

    // Frequency counter fed with each completed character.
    public final FrequencyCounter frequency;

    // 1 while detecting, 2 once found, 3 when ruled out.
    public int state;

    // Slots 0 to 2 keep the last three bytes seen before this chunk so a character split across chunks can be fed.
    public final byte[] lastBytes;

    public MultiByteProber() {
        codingMachine = new CodingStateMachine(utf8Model);
        distribution = new CharDistribution(1);
        frequency = new FrequencyCounter(1);
        lastBytes = new byte[6];
        reset();
    }

    @Override
    public void reset() {
        // Back to the start state.
        codingMachine.currentState = 0;
        state = 1;
        distribution.reset();
        frequency.reset();
        Arrays.fill(lastBytes, (byte) 0);
    }

    @Override
    public String getCharsetName() {
        return CharsetNames.UTF_8;
    }

    @Override
    public float getConfidence() {
        float c1 = -1.0f, c2;
        // c1 stays at -1 until the distribution has counted at least five characters, so the
        // frequency score wins by default. For example, with total 10 and counts[0] 2, c1 is 8/10
        // = 0.8.
        if (distribution.total > 4) {
            // Fraction of characters not counted in the first bucket.
            c1 = (float) (distribution.total - distribution.counts[0]) / distribution.total;
        }

        c2 = frequency.confidence();
        return c1 > c2 ? c1 : c2;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public int handleData(byte[] buf, int length) {
        // Walk every byte through the coding state machine and update the two analysers.
        int start = 0 + 0;
        int end = 0 + length;
        for (int i = start; i < end; i++) {
            final int codingState = codingMachine.nextState(buf[i]);
            // Once the state is 1 or 2 the loop stops, and the remaining bytes of the chunk are
            // not fed.
            if (codingState == 1) {
                // Invalid byte sequence - disqualify immediately.
                state = 3;
                break;
            }
            if (codingState == 2) {
                // State machine reached its accept state - declare the encoding found.
                state = 2;
                break;
            }
            if (codingState == 0) {
                // One complete character was consumed; read its byte length.
                int charLen = codingMachine.charLen;
                // Here lastBytes holds the last three bytes seen before this chunk followed by
                // buf[0..i], so the character ending at i starts at offset 4 + i - charLen. With
                // charLen 1 at i == 0 the distribution is fed only buf[0].
                if (i + 1 < charLen || i == 0) {
                    // Character began in the previous chunk; feed it from lastBytes.
                    System.arraycopy(buf, 0, lastBytes, 3, i + 1);
                    distribution.feed(lastBytes, 4 + i - charLen, charLen);
                    frequency.feed(lastBytes, Math.min(2 + i, 4 + i - charLen), charLen);
                } else {
                    distribution.feed(buf, i + 1 - charLen, charLen);
                    frequency.feed(buf, i - 1, charLen);
                }
            }
        }

        // Keep the last three bytes seen for the next call.
        int kept = Math.min(length, 3);
        System.arraycopy(lastBytes, kept, lastBytes, 0, 3 - kept);
        System.arraycopy(buf, length - kept, lastBytes, 3 - kept, kept);

        // Decide early once more than 100 characters were seen with a confidence above 0.95.
        if (state == 1) {
            // The early decision applies only while still detecting. States 2 and 3 set by the
            // loop are never overwritten.
            if (distribution.total > 100 && getConfidence() > 0.95F) {
                state = 2;
            }
        }

        return state;
    }
}
