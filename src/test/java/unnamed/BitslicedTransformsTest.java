/*
 * Checks four transforms that work on a shared CipherState of long words, reaching every declared
 * field of CipherState through reflection. process must change that state and leave its byte
 * arrays untouched, and it must give the same state whether those arrays are null or not. Each of
 * the 64 bit lanes must compute apart from the others, and one case shows BitsliceSbox masking
 * w113.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Random;

public class BitslicedTransformsTest {
    private static final Class<?>[] TRANSFORMS = {
            BitsliceRound.class, BitsliceSbox.class, BitslicedPermutation.class, BitslicedSbox.class};
    /**
     * The order from getDeclaredFields serves as the word index in both state and words, so the
     * two helpers agree within a run; every field is read and written as a long.
     */
    private static final Field[] WORDS = CipherState.class.getDeclaredFields();

    @Test
    public void processChangesTheSharedStateAndIgnoresTheByteArrays() throws Exception {
        for (Class<?> type : TRANSFORMS) {
            // Random(7) gives the same start words on every run, and both runs below begin from
            // them.
            long[] start = new Random(7).longs(WORDS.length).toArray();
            CipherState withNull = state(start);
            transform(type, withNull).process(null, null);
            assertFalse(type.getSimpleName(), Arrays.equals(start, words(withNull)));

            CipherState withArrays = state(start);
            byte[] input = {1, 2, 3};
            byte[] output = new byte[3];
            transform(type, withArrays).process(input, output);
            // The state after null arrays and after real arrays must match word for word, and the
            // arrays keep their contents.
            assertArrayEquals(type.getSimpleName(), words(withNull), words(withArrays));
            assertArrayEquals(new byte[]{1, 2, 3}, input);
            assertArrayEquals(new byte[3], output);
        }
    }

    /** Bit lane k of a patterned state comes out as a state of all-zero and all-one words gives. */
    @Test
    public void everyBitLaneRunsTheSameCircuit() throws Exception {
        for (Class<?> type : TRANSFORMS) {
            long[] start = new Random(11).longs(WORDS.length).toArray();
            CipherState patterned = state(start);
            transform(type, patterned).process(null, null);
            long[] result = words(patterned);
            for (int lane = 0; lane < 64; lane++) {
                long[] spread = new long[start.length];
                for (int w = 0; w < start.length; w++) {
                    // Each word becomes all ones or all zeros by its bit in this lane: a start
                    // word with bit 3 set becomes -1 for lane 3, otherwise 0.
                    spread[w] = (start[w] >>> lane & 1) == 0 ? 0 : -1;
                }
                CipherState single = state(spread);
                transform(type, single).process(null, null);
                long[] singleResult = words(single);
                for (int w = 0; w < start.length; w++) {
                    // A uniform input must give uniform words, so no step mixes bits across lanes,
                    // and bit 0 then stands for the whole word.
                    assertTrue(singleResult[w] == 0 || singleResult[w] == -1);
                    assertEquals(type.getSimpleName() + " lane " + lane + " " + WORDS[w].getName(),
                            result[w] >>> lane & 1, singleResult[w] & 1);
                }
            }
        }
    }

    /**
     * w113 enters BitsliceSbox only at a w37 step, which, like every w37 step, masks by w37: with
     * every other word zero, w37 is zero there too, and nothing comes out.
     */
    @Test
    public void sboxMasksW113ByW37() throws Exception {
        CipherState state = new CipherState();
        state.w113 = -1;
        transform(BitsliceSbox.class, state).process(null, null);
        assertArrayEquals(new long[WORDS.length], words(state));
    }

    /** Through the (CipherState, byte) constructor, or the private one where a class has no other. */
    private static BlockTransform transform(Class<?> type, CipherState state) throws Exception {
        // A constructor taking two arguments is given the state and the byte 0; otherwise the
        // private one taking only a CipherState is opened with setAccessible.
        for (Constructor<?> constructor : type.getDeclaredConstructors()) {
            if (constructor.getParameterCount() == 2) {
                return (BlockTransform) constructor.newInstance(state, (byte) 0);
            }
        }
        Constructor<?> constructor = type.getDeclaredConstructor(CipherState.class);
        constructor.setAccessible(true);
        return (BlockTransform) constructor.newInstance(state);
    }

    private static CipherState state(long[] words) throws Exception {
        CipherState state = new CipherState();
        for (int w = 0; w < WORDS.length; w++) {
            WORDS[w].setLong(state, words[w]);
        }
        return state;
    }

    private static long[] words(CipherState state) throws Exception {
        long[] words = new long[WORDS.length];
        for (int w = 0; w < WORDS.length; w++) {
            words[w] = WORDS[w].getLong(state);
        }
        return words;
    }
}
