package unnamed;

/**
 * A transform that works on a shared CipherState; the bitsliced classes ignore both arrays.
 */
interface BlockTransform {
    void process(byte[] input, byte[] output);
}
