/*
 * Chooses and runs a decoder for the information bits of an expanded barcode. createDecoder
 * inspects leading bits of the BitArray and returns the matching subclass, which then does the
 * work through decodeInformation. Each decoder keeps that same BitArray together with a
 * GeneralDecoder built over it, so both views read identical bits.
 */
package unnamed;

/**
 * <p>
 * Decodes the information bits of an expanded barcode. {@link #createDecoder(BitArray)} picks the
 * decoder that matches the encodation method found at the start of the bits.
 * </p>
 */
public abstract class ExpandedDecoder {

  public final BitArray information;
  public final GeneralDecoder generalDecoder;

  public ExpandedDecoder(BitArray information) {
    this.information = information;
    // Built once per decoder over the same array, so subclasses share one GeneralDecoder instead
    // of creating their own.
    this.generalDecoder = new GeneralDecoder(information);
  }

  /**
   * @throws NotFoundException if the information can't be decoded
   */
  public abstract String decodeInformation() throws NotFoundException;

  public final GeneralDecoder getGeneralDecoder() {
    return generalDecoder;
  }

  public final BitArray getInformation() {
    return information;
  }

  public static ExpandedDecoder createDecoder(BitArray information) {
    // The tests run from the shortest prefix to the longest: a set bit 1 settles the choice at
    // once, and bit 2 is consulted only when bit 1 is clear.
    if (information.get(1)) {
      return new Ai01AndOtherAisDecoder(information);
    }
    if (!information.get(2)) {
      return new AnyAiDecoder(information);
    }

    // Reaching this point means bit 1 is clear and bit 2 is set; the wider prefixes below are read
    // only when the narrower values match no case.
    int fourBitEncodationMethod = GeneralDecoder.extractNumericValue(information, 1, 4);

    switch (fourBitEncodationMethod) {
      case 4:
        return new Ai013103Decoder(information);
      case 5:
        return new Ai01320xDecoder(information);

    }

    int fiveBitEncodationMethod = GeneralDecoder.extractNumericValue(information, 1, 5);
    switch (fiveBitEncodationMethod) {
      case 12:
        return new Ai01392xDecoder(information);
      case 13:
        return new Ai01393xDecoder(information);

    }

    int sevenBitEncodationMethod = GeneralDecoder.extractNumericValue(information, 1, 7);
    switch (sevenBitEncodationMethod) {
      case 56:
        return new Ai013x0x1xDecoder(information, "310", "11");
      case 57:
        return new Ai013x0x1xDecoder(information, "320", "11");
      case 58:
        return new Ai013x0x1xDecoder(information, "310", "13");
      case 59:
        return new Ai013x0x1xDecoder(information, "320", "13");
      case 60:
        return new Ai013x0x1xDecoder(information, "310", "15");
      case 61:
        return new Ai013x0x1xDecoder(information, "320", "15");
      case 62:
        return new Ai013x0x1xDecoder(information, "310", "17");
      case 63:
        return new Ai013x0x1xDecoder(information, "320", "17");
    }
    // A bit pattern that matches no case ends in IllegalStateException rather than
    // NotFoundException, so callers that catch only the latter will not see it.
    throw new IllegalStateException("unknown decoder: " + information);
  }
}
