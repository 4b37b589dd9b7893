/*
 * Adapts a Micro PDF417 detector to the Reader interface. decodeInternal runs the detector on the
 * bitmap and copies its text, raw bytes, error correction level and any PDF417 extra metadata into
 * one ScanResult. decode returns that first result.
 */
package unnamed;

import com.google.zxing.oned.rss.cca2d.MicroPDF417Detector;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * This implementation can detect and decode Micro PDF417 codes in an image.
 */
public final class MicroPdf417Reader implements Reader {
	
	@Override
	public ScanResult decode(BinaryBitmap image, Map<DecodeHintType, ?> hints)
			throws NotFoundException, FormatException, ChecksumException {
		ScanResult[] results = decodeInternal(image, hints, false);
		if (results == null || results.length == 0 || results[0] == null) {
			throw NotFoundException.getNotFoundInstance();
		}
		return results[0];
	}
	
	public final ScanResult[] decodeInternal(BinaryBitmap image,
			Map<DecodeHintType, ?> hints, boolean multipleBarcodes)
			throws NotFoundException, FormatException, ChecksumException {
		// A fresh detector is made per call, and the reader keeps no fields, so reset has nothing
		// to clear.
		MicroPDF417Detector detector=new MicroPDF417Detector();
		List<ScanResult> result = new ArrayList<>();
		DetectionResult detectorResult = detector.decode(image, hints, multipleBarcodes);
		if(detectorResult==null){
			throw NotFoundException.getNotFoundInstance();
		}
		// Result points are passed as null, so no symbol location is reported.
		ScanResult scanResult = new ScanResult(detectorResult.getText(), detectorResult.getRawBytes(), null, BarcodeFormat2.MicroPDF_417);
		scanResult.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, detectorResult.getErrorCorrectionLevel());
		Pdf417ExtraMetadata metaData = (Pdf417ExtraMetadata) detectorResult.getExtraMetadata();
		if(metaData!=null){
			scanResult.putMetadata(ResultMetadataType.PDF417_EXTRA_METADATA, metaData);
		}
		result.add(scanResult);
		// Either throws above or returns an array of exactly one result.
		return result.toArray(new ScanResult[result.size()]);
	}
	
	
	@Override
	public void reset() {
		
	}
}
