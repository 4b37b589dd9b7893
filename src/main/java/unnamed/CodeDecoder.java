/*
 * Reads codewords from a bit matrix and corrects them with Reed-Solomon over the 64-element
 * MaxiCode field. It then hands the corrected data to a stream parser. The first 20 codewords are
 * corrected first, because their low four bits pick the layout of the rest. The rest is then
 * corrected in two interleaved halves.
 */
package unnamed;

import com.google.zxing.common.reedsolomon.GenericGF;

import java.util.Map;

public final class CodeDecoder {

    public final ReedSolomonDecoder decoder = new ReedSolomonDecoder(GenericGF.MAXICODE_FIELD_64);

    /**
     * 逆交错
     * @param codewords 码字 byte 数组
     * @param start 开始位置
     * @param dataCodewords 数据长度
     * @param ecCodewords 检查码长度
     * @param mode 模式
     * @throws ChecksumException
     */
    public final void deinterleave(byte[] codewords, int start, int dataCodewords, int ecCodewords, int mode) throws ChecksumException {
        int total = dataCodewords + ecCodewords;
        int divisor = (mode == 0 ? 1 : 2);

        int[] toBeDecoded = new int[total / divisor];

        for (int i = 0; i < total; i++) {
            // Mode 1 takes even offsets and mode 2 odd ones, so 124 codewords give 62 per pass.
            if ((mode == 0) || (i % 2 == mode - 1)) {
                toBeDecoded[i / divisor] = codewords[(i + start)] & 0xFF;
            }

        }

        try {
            // A decode failure becomes a ChecksumException before any write-back, so codewords are
            // left as they were.
            this.decoder.decode(toBeDecoded, ecCodewords / divisor);
        } catch (ReedSolomonException e) {
            throw ChecksumException.create();
        }

        // Only data positions are written back; the error-correction codewords stay as read.
        for (int i = 0; i < dataCodewords; i++) {
            if ((mode == 0) || (i % 2 == mode - 1)) {
                codewords[(i + start)] = (byte) toBeDecoded[(i / divisor)];
            }
        }
    }

    /**
     * MatrixParser对象通过对二进制位进行排列获取byte数组，
     * 然后根据特定顺序对byte数组进行重新排序再进行RS检错后，获取文字
     * @param bits 二进制位对象
     * @return 获取解码的原始文字
     * @throws FormatException
     * @throws ChecksumException
     */
    public DetectionResult decode(BitMatrix bits, Map<DecodeHintType, ?> hints) throws FormatException, ChecksumException {
        MatrixParser parser = new MatrixParser(bits);
        byte[] codewords = parser.readCodewords();

        deinterleave(codewords, 0, 10, 10, 0);
        // Read after the first correction, so the type comes from corrected data.
        int codeType = codewords[0] & 0xF;
        int start = 20;
        byte[] resultBytes;
        switch (codeType) {
            case 2:
            case 3:
            case 4: {
                start = 20;
                // 84 + 40 = 124 codewords from offset 20 split into 62 even and 62 odd, each with
                // 20 check codewords; case 5 splits 68 + 56 into halves with 28.
                int count = 84;
                deinterleave(codewords, start, count, 40, 1);
                deinterleave(codewords, start, count, 40, 2);
                resultBytes = new byte[94];
                break;
            }
            case 5: {
                start = 20;
                int count = 68;
                deinterleave(codewords, start, count, 56, 1);
                deinterleave(codewords, start, count, 56, 2);
                resultBytes = new byte[78];
                break;
            }
            default: {
                throw FormatException.getFormatInstance();
            }
        }

        // Joins the 10 primary data codewords with the secondary data at offset 20, dropping the
        // 10 primary check codewords: 10 + 84 = 94, or 10 + 68 = 78.
        System.arraycopy(codewords, 0, resultBytes, 0, 10);
        System.arraycopy(codewords, 20, resultBytes, 10, resultBytes.length - 10);
        return DecodedStreamParser.decode(resultBytes, codeType);
    }

}
