/*
 * Reads UPC-A by running an EAN-13 reader and accepting only results whose text starts with '0',
 * which it drops to form the UPC-A text. Each decode path forwards to the delegate and passes its
 * result through maybeReturnResult.
 */
package unnamed;

import java.util.Map;

/**
 * <p>Implements UPC-A decoding, as well as UPC-A-as-EAN support.</p>
 */
public final class UpcAReader extends UpcEanReader {

  public final UpcEanReader delegate = new Ean13Reader();

  public static ScanResult maybeReturnResult(ScanResult result) throws FormatException {
    String text = result.getText();
    // Example: EAN-13 text 0012345678905 becomes 012345678905, reported as UPC_A with the same
    // result points and null raw bytes; any other leading digit raises FormatException.
    if (text.charAt(0) == '0') {
      return new ScanResult(text.substring(1), null, result.getResultPoints(), BarcodeFormat2.UPC_A);
    } else {
      throw FormatException.getFormatInstance();
    }
  }

  @Override
  public ScanResult decode(BinaryBitmap image, Map<DecodeHintType,?> hints)
      throws NotFoundException, FormatException {
    return maybeReturnResult(delegate.decode(image, hints));
  }

  @Override
  public ScanResult decodeRow(int rowNumber,
                                  BitArray row,
                                  Map<DecodeHintType,?> hints)
      throws NotFoundException, FormatException, ChecksumException {
    return maybeReturnResult(delegate.decodeRow(rowNumber, row, hints));
  }

  @Override
  public int decodeMiddle(BitArray row, int[] startRange, StringBuilder resultString)
      throws NotFoundException {
    // Unlike the other overrides, this one returns the delegate's end offset without checking the
    // leading digit.
    return delegate.decodeMiddle(row, startRange, resultString);
  }

  @Override
  public ScanResult decodeRowWithStart(int rowNumber,
                                           BitArray row,
                                           int[] startGuardRange,
                                           Map<DecodeHintType,?> hints)
      throws NotFoundException, FormatException, ChecksumException {
    return maybeReturnResult(delegate.decodeRowWithStart(rowNumber, row, startGuardRange, hints));
  }

  @Override
  public BarcodeFormat2 getBarcodeFormat() {
    return BarcodeFormat2.UPC_A;
  }
}
