/*
 * Keeps the weight AI digits and the date code given at construction next to the information bits;
 * decodeInformation returns the general decoder's text unchanged.
 */
package unnamed;

/**
 * Expanded information with a weight (AI 310x or 320x) and a date (AI 11, 13, 15 or 17).
 */
public final class Ai013x0x1xDecoder extends ExpandedDecoder {

    public final String firstAiDigits;
    public final String dateCode;

    public Ai013x0x1xDecoder(BitArray information, String firstAiDigits, String dateCode) {
        super(information);
        this.firstAiDigits = firstAiDigits;
        this.dateCode = dateCode;
    }

    @Override
    public String decodeInformation() throws NotFoundException {
        return getGeneralDecoder().decodeInformation();
    }
}
