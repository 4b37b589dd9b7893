package unnamed;

/**
 * <p>This class contains utility methods for performing mathematical operations over
 * a prime field, given by its size and a generator.</p>
 *
 * <p>Throughout this package, elements of the GF are represented as an {@code int}
 * for convenience and speed (but at the cost of memory).
 * </p>
 */
public final class GaloisField {

  public static final GaloisField MODULUS_929 = new GaloisField(929, 3);

  public final int[] expTable;
  public final int[] logTable;
  public final FieldPolynomial zero;
  public final FieldPolynomial one;
  public final int size;

  public GaloisField(int size, int generator) {
    this.size = size;
    expTable = new int[size];
    logTable = new int[size];
    int x = 1;
    // Fills all size entries, so expTable[size - 1] exists for inverse(1) to read. For 929 and 3
    // the table starts 1, 3, 9, 27.
    for (int i = 0; i < size; i++) {
      expTable[i] = x;
      x = x * generator % size;
    }
    // Stops at size - 1 so the wrapped entry does not overwrite logTable[1] = 0. logTable[0] is
    // never set, and log(0) is rejected.
    for (int i = 0; i < size - 1; i++) {
      logTable[expTable[i]] = i;
    }
    zero = new FieldPolynomial(this, new int[]{0});
    one = new FieldPolynomial(this, new int[]{1});
  }

  public FieldPolynomial getZero() {
    return zero;
  }

  public FieldPolynomial getOne() {
    return one;
  }

  /**
   * @return the monomial representing coefficient * x^degree
   */
  public FieldPolynomial buildMonomial(int degree, int coefficient) {
    if (degree < 0) {
      throw new IllegalArgumentException();
    }
    if (coefficient == 0) {
      return zero;
    }
    // Index 0 holds the highest power, so the length is degree + 1.
    int[] coefficients = new int[degree + 1];
    coefficients[0] = coefficient;
    return new FieldPolynomial(this, coefficients);
  }

  /**
   * @return sum of a and b in this field
   */
  public int add(int a, int b) {
    // Inputs must already lie in 0..size-1.
    return (a + b) % size;
  }

  /**
   * @return difference of a and b in this field
   */
  public int subtract(int a, int b) {
    // Adding size keeps the result non-negative: 2 - 5 gives 926 for size 929.
    return (a + size - b) % size;
  }

  /**
   * @return the generator to the power a in this field
   */
  public int exp(int a) {
    return expTable[a];
  }

  /**
   * @return log of a to the base of the generator in this field
   */
  public int log(int a) {
    if (a == 0) {
      throw new IllegalArgumentException();
    }
    return logTable[a];
  }

  /**
   * @return multiplicative inverse of a
   */
  public int inverse(int a) {
    if (a == 0) {
      throw new ArithmeticException();
    }
    return expTable[size - logTable[a] - 1];
  }

  /**
   * @return product of a and b in this field
   */
  public int multiply(int a, int b) {
    if (a == 0 || b == 0) {
      return 0;
    }
    // Exponents add modulo size - 1, the order of the multiplicative group: 3 * 9 = exp(1 + 2) =
    // 27.
    return expTable[(logTable[a] + logTable[b]) % (size - 1)];
  }

  public int getSize() {
    return size;
  }

}
