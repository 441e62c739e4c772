/*
 * Single-method contract; because the return is void, results reach callers through the output
 * array.
 */
package unnamed;

/**
 * One round applied to a shared state; the arrays are its input and output.
 */
interface RoundStep {
    void applyRound(byte[] input, byte[] output);
}
