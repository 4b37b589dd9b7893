/*
 * Passes the information bits to ExpandedDecoder; decodeInformation returns the general decoder's
 * text unchanged and adds no prefix of its own.
 */
package unnamed;

/**
 * Expanded information of the encodation method ExpandedDecoder.createDecoder picked this class
 * for.
 */
public final class Ai01AndOtherAisDecoder extends ExpandedDecoder {

    public Ai01AndOtherAisDecoder(BitArray information) {
        super(information);
    }

    @Override
    public String decodeInformation() throws NotFoundException {
        return getGeneralDecoder().decodeInformation();
    }
}
