/*
 * Passes the information bits to ExpandedDecoder; decodeInformation returns the general decoder's
 * text unchanged and adds no prefix of its own.
 */
package unnamed;

/**
 * Expanded information of the encodation method ExpandedDecoder.createDecoder picked this class
 * for.
 */
public final class Ai013103Decoder extends ExpandedDecoder {

    public Ai013103Decoder(BitArray information) {
        super(information);
    }

    @Override
    public String decodeInformation() throws NotFoundException {
        return getGeneralDecoder().decodeInformation();
    }
}
