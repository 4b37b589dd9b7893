/*
 * Stores a fixed count of bits packed 32 per int, with bit i in word i >> 5 at position i & 31.
 * Single bits are set or read directly. Runs of set or clear bits are found by scanning whole
 * words, and isRange tests a half-open span with per-word masks. get, set and setWord do not check
 * i against size.
 */
package unnamed;

/**
 * <p>A simple, fast array of bits, represented compactly by an array of ints internally.</p>
 */
public final class BitArray {

  public int[] bits;
  public int size;

  public BitArray(int size) {
    this.size = size;
    this.bits = createBits(size);
  }

  public static int[] createBits(int size) {
    // Rounds up to whole words: size 33 gives (33 + 31) >> 5 = 2 ints, and size 0 gives an empty
    // array.
    return new int[(size + 31) >> 5];
  }

   public void clear() {
    int max = bits.length;
    for (int i = 0; i < max; i++) {
      bits[i] = 0;
    }
  }

  public boolean get(int i) {
    // Bit 37 is word 1, position 5, so this tests bits[1] & 0x20.
    return (bits[i >> 5] & (1 << (i & 0x1F))) != 0; 
  }

  public int[] getBits() {
		return this.bits;
  }

  
  /**
   * Returns the first set bit at or after from, or size if there is none. Zero words are skipped
   * whole, then the lowest set bit of the found word gives the offset. For from 35 the mask keeps
   * bits 3 to 31 of word 1.
   */
  public int nextSet(int from) {
    int size = this.size;
    if (from >= size) {
      return size;
    }
    int bitsOffset = from >> 5;
    int currentBits = this.bits[bitsOffset];
    // mask off lesser bits first
    currentBits &= -(1 << (from & 0x1F));
    while (currentBits == 0) {
      if (++bitsOffset == bits.length) {
        return this.size;
      }
      currentBits = this.bits[bitsOffset];
    }
    int result = (bitsOffset << 5) + Integer.numberOfTrailingZeros(currentBits);
    return result > size ? size : result;
  }


  /**
   * Same scan as nextSet but on inverted words, so it finds the first clear bit. Padding bits past
   * size invert to ones, which the final clamp to size absorbs.
   */
  public int nextClear(int from) {
    int size = this.size;
    if (from >= size) {
      return size;
    }
    int bitsOffset = from >> 5;
    int currentBits = ~this.bits[bitsOffset]; 
    // mask off lesser bits first
    currentBits &= -(1 << (from & 0x1F));
    while (currentBits == 0) {
      if (++bitsOffset == bits.length) {
        return this.size;
      }
      currentBits = ~this.bits[bitsOffset];
    }
    int result = (bitsOffset << 5) + Integer.numberOfTrailingZeros(currentBits);
    return result > size ? size : result;
  }


  public int getSize() {
    return this.size;
  }

  /**
   * end is exclusive. For start 3 and end 5, end drops to 4 and the mask is 0x18, covering bits 3
   * and 4 of word 0.
   */
  public boolean isRange(int start, int end, boolean value) {
    if (end < start) {
      throw new IllegalArgumentException();
    }
    if (end == start) {
      return true; 
    }
    end--; 
    int firstInt = start >> 5;
    int lastInt = end >> 5;
    for (int i = firstInt; i <= lastInt; i++) {
      int firstBit = i > firstInt ? 0 : start & 0x1F;
      int lastBit = i < lastInt ? 31 : end & 0x1F;
      int mask;
      if (firstBit == 0 && lastBit == 31) {
        mask = -1;
      } else {
        mask = 0;
        for (int j = firstBit; j <= lastBit; j++) {
          mask |= 1 << j;
        }
      }

      // Return false if we're looking for 1s and the masked bits[i] isn't all 1s (that is,
      // equals the mask), or we're looking for 0s and the masked portion is not all 0s
      if ((bits[i] & mask) != (value ? mask : 0)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Fills a fresh array so reads of the old bits are undisturbed. Bit size-1 moves to 0, and only
   * the first size bits are copied.
   */
  public void reverse() {
    int[] newBits = new int[bits.length];
    int size = this.size;
    for (int i = 0; i < size; i++) {
      if (get(size - i - 1)) {
        newBits[i >> 5] |= 1 << (i & 0x1F);
      }
    }
    bits = newBits;
  }

  public void set(int i) {
    bits[i >> 5] |= 1 << (i & 0x1F);
  }

  /**
   * i is a bit index, not a word index: setWord(32, w) replaces all of bits[1].
   */
  public void setWord(int i,int word){
	  bits[i >> 5] = word;
  }

  @Override
	public String toString(){
		// Puts a space before every group of eight bits, including the first.
		StringBuilder sb = new StringBuilder(this.size);
		for (int i = 0; i < this.size; i++) {
			if ((i & 0x07) == 0) {
				sb.append(' ');
			}
			sb.append(this.get(i) ? 'X' : '.');
		}
		return sb.toString();
	}
}
