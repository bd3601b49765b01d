package detect;

import base.Prober;
import charsets.CharsetNames;
import machines.CodingStateMachine;
import machines.EscapeStateModel;

public final class EscapeProber extends Prober {

    // State model shared by all instances.
    public static final EscapeStateModel model = new EscapeStateModel();

    // Count of completed characters of at least two bytes.
    public int escapeCount = 0;

    // Coding state machine run over the input bytes.
    public final CodingStateMachine machine;

    // 1 while detecting, 2 once found, 3 when ruled out.
    public int state;

    public EscapeProber() {
        machine = new CodingStateMachine(model);
        reset();
    }

    @Override
    public void reset() {
        // Back to the start state.
        machine.currentState = 0;
        escapeCount = 0;
        state = 1;
    }

    @Override
    public String getCharsetName() {
        return CharsetNames.ISO_2022;
    }

    @Override
    public float getConfidence() {
        // The values run from 0.01 at count 0, to 0.505 at count 1, to 1 - 0.99/16 = 0.938 at
        // count 4, to 1 - 0.99/32 = 0.969 at count 5. Five sequences are therefore enough to pass
        // the 0.95 threshold in handleData().
        if (escapeCount < 6) {
            // Below six sequences each one halves the remaining doubt: 1 - 0.99 * 0.5^count.
            float cs = 0.99f;
            for (int i = 0; i < escapeCount; i++) {
                cs = cs * 0.5f;
            }
            return 1.0f - cs;
        }
        return 0.99f;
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
            final int codingState = machine.nextState(buf[i]);
            if (codingState == 1) {
                // Invalid byte sequence - disqualify.
                state = 3;
                break;
            }
            if (codingState == 2) {
                // Machine reached its accept state - declare a positive match immediately.
                state = 2;
                break;
            }
            if (codingState == 0) {
                // A character completed; count it if it spans at least two bytes.
                if (machine.charLen >= 2) {
                    ++escapeCount;
                }
            }
        }

        if (state == 1) {
            // This test runs after every chunk, so the state becomes 2 in the same call that sees
            // the fifth counted sequence.
            if (getConfidence() > 0.95F) {
                state = 2;
            }
        }

        return state;
    }

}
