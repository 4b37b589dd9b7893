/*
 * Hands Reed-Solomon decoding for the given field to ZXing core's decoder.
 */
package unnamed;

import com.google.zxing.common.reedsolomon.GenericGF;

/**
 * Reed-Solomon error correction over a Galois field, done by ZXing core.
 */
public final class ReedSolomonDecoder {

    public final com.google.zxing.common.reedsolomon.ReedSolomonDecoder core;

    public ReedSolomonDecoder(GenericGF field) {
        core = new com.google.zxing.common.reedsolomon.ReedSolomonDecoder(field);
    }

    /**
     * Corrects received in place; twoS is the number of check codewords at its end.
     */
    public void decode(int[] received, int twoS) throws ReedSolomonException {
        try {
            core.decode(received, twoS);
        } catch (com.google.zxing.common.reedsolomon.ReedSolomonException e) {
            // ZXing's own exception becomes this package's ReedSolomonException, so callers catch
            // it as a ReaderException.
            throw new ReedSolomonException();
        }
    }
}
