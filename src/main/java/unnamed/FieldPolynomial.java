/*
 * Pairs a GaloisField with its coefficient array; the array is stored without copying, so changes
 * to it show through.
 */
package unnamed;

/**
 * A polynomial over a GaloisField; coefficients[0] is the highest power.
 */
public final class FieldPolynomial {

    public final GaloisField field;
    public final int[] coefficients;

    public FieldPolynomial(GaloisField field, int[] coefficients) {
        this.field = field;
        this.coefficients = coefficients;
    }
}
