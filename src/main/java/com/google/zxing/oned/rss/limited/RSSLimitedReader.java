/*
 * Decodes an RSS Limited barcode from single image rows and reports a 14-digit number after an
 * "01" prefix. decodeRow hands each row to decodeRowInternal, which measures element widths into
 * elementBuffer and tries candidate positions accepted by the native AccChk. For each candidate it
 * reads the finder with findFinderPattern and the two data characters with decodeDataCharacter and
 * widthsToCharacter, then checks their combined checksum against the finder value. Decoded pairs
 * build up in pairs across rows until reset, and buildResult turns a pair's value into text with a
 * computed check digit. The pattern objects are scratch buffers that every call overwrites.
 */
package com.google.zxing.oned.rss.limited;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import jp.solnono.realcodescan.BarcodeReaderView;

import unnamed.AbstractRssReader;
import unnamed.BarcodeFormat2;
import unnamed.BitArray;
import unnamed.DataCharacter;
import unnamed.DecodeHintType;
import unnamed.FinderInfo;
import unnamed.NotFoundException;
import unnamed.Pair;
import unnamed.PatternRecorder;
import unnamed.ResultPoint;
import unnamed.ResultPointCallback;
import unnamed.RssValues;
import unnamed.ScanResult;

public final class RSSLimitedReader extends AbstractRssReader {
    /**
     * Static, so it holds the flag of the last result built by any instance; buildResult sets it
     * and then copies it into the result.
     */
    public static boolean composite;
    public final ElementBuffer elementBuffer;
    public final LeftPattern leftPattern;
    public final List<Pair> pairs = new ArrayList<>();
    public final RightPattern rightPattern;

    public native int DecodeCheckSum(int[] oddCounts, int[] evenCounts);

    public static native boolean AccChk(int[] positions, int start);

    public static native int GetRSSvalue(int[] widths, int maxWidth, boolean noNarrow);

    static {
        // Loads the native library when the class is initialized, so the native methods are bound
        // before first use.
        System.loadLibrary("RealCodeScan");
    }

    /**
     * Scratch space that findFinderPattern uses for the finder: elements holds 14 raw pixel
     * widths, widths and counts hold the rounded module counts of the even-indexed and odd-indexed
     * elements, and the two float arrays hold their rounding errors.
     */
    public class LeftPattern {
        public final int[] elements;
        public final int[] widths;
        public final int[] counts;
        public final float[] elementErrors;
        public final float[] moduleErrors;

        public LeftPattern() {
            this.elements = new int[14];
            this.widths = new int[7];
            this.counts = new int[7];
            this.elementErrors = new float[7];
            this.moduleErrors = new float[7];
        }

        public void reset() {
            Arrays.fill(this.elements, 0, 14, 0);
            Arrays.fill(this.widths, 0, 7, 0);
            Arrays.fill(this.counts, 0, 7, 0);
            Arrays.fill(this.elementErrors, 0, 7, 0.0f);
            Arrays.fill(this.moduleErrors, 0, 7, 0.0f);
        }

        public int[] getElements() {
            return this.elements;
        }

        public int[] getWidths() {
            return this.widths;
        }

        public int[] getCounts() {
            return this.counts;
        }

        public float[] getElementErrors() {
            return this.elementErrors;
        }

        public float[] getModuleErrors() {
            return this.moduleErrors;
        }
    }

    /**
     * Same layout as LeftPattern, used by decodeDataCharacter for the 14 elements of a data
     * character.
     */
    public class RightPattern {
        public final int[] elements;
        public final float[] elementErrors;
        public final float[] moduleErrors;
        public final int[] widths;
        public final int[] counts;

        public RightPattern() {
            this.elements = new int[14];
            this.elementErrors = new float[7];
            this.moduleErrors = new float[7];
            this.widths = new int[7];
            this.counts = new int[7];
        }

        public void reset() {
            Arrays.fill(this.elements, 0, 14, 0);
            Arrays.fill(this.widths, 0, 7, 0);
            Arrays.fill(this.counts, 0, 7, 0);
            Arrays.fill(this.elementErrors, 0, 7, 0.0f);
            Arrays.fill(this.moduleErrors, 0, 7, 0.0f);
        }

        public int[] getElements() {
            return this.elements;
        }

        public int[] getWidths() {
            return this.widths;
        }

        public int[] getCounts() {
            return this.counts;
        }

        public float[] getElementErrors() {
            return this.elementErrors;
        }

        public float[] getModuleErrors() {
            return this.moduleErrors;
        }
    }

    /**
     * Holds up to 184 element widths and, for each element, the x at which the next element
     * starts, as filled by decodeRowInternal.
     */
    public class ElementBuffer {
        public final int[] widths;
        public final int[] positions;

        public ElementBuffer() {
            this.widths = new int[184];
            this.positions = new int[184];
        }

        public void reset() {
            Arrays.fill(this.widths, 0, 184, 0);
            Arrays.fill(this.positions, 0, 184, 0);
        }

        int[] getWidths() {
            return this.widths;
        }

        int[] getPositions() {
            return this.positions;
        }
    }

    public RSSLimitedReader() {
        this.elementBuffer = new ElementBuffer();
        this.leftPattern = new LeftPattern();
        this.rightPattern = new RightPattern();
    }

    @Override
    public void reset() {
        // Pairs survive from row to row, so without a reset between images earlier reads keep
        // their counts and can be reported again.
        this.pairs.clear();
        this.elementBuffer.reset();
        this.leftPattern.reset();
        this.rightPattern.reset();
    }

    @Override
    public ScanResult decodeRow(int rowNumber, BitArray row, Map<DecodeHintType, ?> hints) throws NotFoundException {
        // A null from decodeRowOrNull, meaning no pair in this row, leaves the list unchanged, but
        // earlier pairs are still checked below.
        addPairIfNew(this.pairs, decodeRowOrNull(row, rowNumber, hints));
        for (Pair pair : this.pairs) {
            // Only pairs whose count is above zero are reported; addPairIfNew raises the count
            // each time an equal value is decoded again.
            if (pair.getCount() > 0) {
                ScanResult result = buildResult(pair);
                // With limitedCheckedFlag set, characters 3 and 4 of the text, the second and
                // third of the 14 digits after "01", must be 49 or 45; otherwise the next pair is
                // tried.
                if (BarcodeReaderView.limitedCheckedFlag && !result.getText().startsWith("49", 3) && !result.getText().startsWith("45", 3)) {
                    continue;
                }
                return result;
            }
        }
        throw NotFoundException.getNotFoundInstance();
    }

    public static void addPairIfNew(Collection<Pair> pairs, Pair pair) {
        if (pair == null) {
            return;
        }
        boolean found = false;
        for (Pair p : pairs) {
            // Pairs match by value only, so two reads at different finder positions still count as
            // the same symbol.
            if (p.getValue() == pair.getValue()) {
                p.incrementCount();
                found = true;
                break;
            }
        }
        if (!found) {
            pairs.add(pair);
        }
    }

    public static ScanResult buildResult(Pair pair) {
        long resultingValue;
        long resultingValue2 = pair.getValue();
        // values at or above this offset carry the composite flag
        if (resultingValue2 >= 2015133531096L) {
            composite = true;
            // The flag offset is removed before formatting, so only the remaining value appears in
            // the digits.
            resultingValue = resultingValue2 - 2015133531096L;
        } else {
            composite = false;
            resultingValue = resultingValue2;
        }
        String s = String.valueOf(resultingValue);
        StringBuilder buffer = new StringBuilder(14);
        // Left-pads to 13 digits: a value of 1 becomes 0000000000001.
        for (int i = 13 - s.length(); i > 0; i--) {
            buffer.append('0');
        }
        buffer.append(s);
        int checkDigit = 0;
        // Even positions weigh 3 and odd ones 1. For 0000000000001 only position 12 is non-zero,
        // so the sum is 3, the check digit is 10 - 3 = 7, and the final text is 0100000000000017.
        for (int i2 = 0; i2 < 13; i2++) {
            int digit = buffer.charAt(i2) - '0';
            if ((i2 & 1) == 0) {
                digit *= 3;
            }
            checkDigit += digit;
        }
        int checkDigit2 = 10 - (checkDigit % 10);
        // A sum that is a multiple of 10 gives 10 here, which becomes digit 0.
        if (checkDigit2 == 10) {
            checkDigit2 = 0;
        }
        buffer.append(checkDigit2);
        ResultPoint[] leftPoints = pair.getFinderPattern().getResultPoints();
        // Only the first two result points of the finder are kept.
        ScanResult result = new ScanResult("01" + buffer, null, new ResultPoint[]{leftPoints[0], leftPoints[1]}, BarcodeFormat2.RSS_LIMITED);
        result.setComposite(composite);
        return result;
    }

    public final int[] clearInts(int[] counters) {
        Arrays.fill(counters, 0, counters.length, 0);
        return counters;
    }

    public final float[] clearFloats(float[] counters) {
        Arrays.fill(counters, 0, counters.length, 0.0f);
        return counters;
    }

    // Returns the index of the first set bit that follows an unset one.
    public final int findStartOffset(BitArray row) {
        // Leading set pixels are skipped until an unset one has been seen: for bits 1,1,0,0,1 the
        // result is 4. If no set bit follows an unset one, the row size is returned.
        int end = row.getSize();
        boolean seenWhite = false;
        int i = 0;
        while (true) {
            if (i >= end) {
                break;
            }
            boolean white = !row.get(i);
            if (seenWhite || !white) {
                if (seenWhite && !white) {
                    break;
                }
            } else {
                seenWhite = true;
            }
            i++;
        }
        return i;
    }

    /**
     * Turns a not-found failure into null, logging it only when it carries a non-empty message.
     */
    public final Pair decodeRowOrNull(BitArray row, int rowNumber, Map<DecodeHintType, ?> hints) {
        try {
            return decodeRowInternal(row, rowNumber, hints);
        } catch (NotFoundException e) {
            String errorStr = e.getErrorMessage();
            if (errorStr != null && !"".equals(errorStr)) {
                e.logFailure();
                return null;
            }
            return null;
        }
    }

    public final Pair decodeRowInternal(BitArray row, int rowNumber, Map<DecodeHintType, ?> map) throws NotFoundException {
        ResultPointCallback rpcb;
        // Element 0 is the first set run after a gap, so elements alternate set, unset, set and so
        // on.
        int offset = findStartOffset(row);
        int[] widths = this.elementBuffer.getWidths();
        int[] positions = this.elementBuffer.getPositions();
        int charOffset = offset;
        boolean isWhite = false;
        int elementCount = 0;
        for (; offset < row.getSize(); offset++) {
            // charOffset equals offset at the top of the loop, so positions[k] is the x at which
            // element k+1 starts.
            if (row.get(offset) ^ isWhite) {
                widths[elementCount] = widths[elementCount] + 1;
                charOffset++;
            } else {
                positions[elementCount] = charOffset;
                elementCount++;
                charOffset++;
                if (elementCount >= 184) {
                    break;
                }
                widths[elementCount] = 1;
                isWhite = !isWhite;
            }
        }
        // A candidate reads positions from idx up to idx+28 and needs 14 more elements after the
        // finder, so fewer than 42 elements cannot hold one.
        if (elementCount < 42) {
            throw newFailure("Fail to reach min number of symbol elements.");
        }
        int maxLen = elementCount - 42;
        int idx = 0;
        // Only even idx values are tried, so every candidate starts on a set element, and idx
        // stays below elementCount - 42.
        while (idx < maxLen) {
            if (AccChk(positions, idx)) {
                try {
                    // The finder spans from positions[idx+14] to positions[idx+28]; with idx 0 it
                    // starts where element 15 begins.
                    FinderInfo finderPattern = findFinderPattern(row, rowNumber, new int[]{positions[idx + 14], positions[idx + 28]});
                    if (map == null) {
                        rpcb = null;
                    } else {
                        rpcb = (ResultPointCallback) map.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
                    }
                    if (rpcb != null) {
                        int[] startEnd = finderPattern.getStartEnd();
                        rpcb.foundPossibleResultPoint(new ResultPoint(startEnd[0], rowNumber));
                        rpcb.foundPossibleResultPoint(new ResultPoint(startEnd[1], rowNumber));
                    }
                    // The left character is read backwards from the finder's start, the right one
                    // forwards from its end.
                    DataCharacter leftChar = decodeDataCharacter(row, finderPattern, true);
                    DataCharacter rightChar = decodeDataCharacter(row, finderPattern, false);
                    // The two characters' weighted sums must add up, mod 89, to the value the
                    // finder decoded to.
                    int checksum = (leftChar.getChecksum() + rightChar.getChecksum()) % 89;
                    if (finderPattern.getValue() != checksum) {
                        throw newFailure("dont match check char's checksum.");
                    }
                    // The left value counts in units of 2013571, so left 1 and right 5 give
                    // 2013576.
                    return new Pair(leftChar.getValue() * 2013571L + rightChar.getValue(), checksum, finderPattern);
                } catch (NotFoundException e) {
                    String errorStr = e.getErrorMessage();
                    if (errorStr != null && !"".equals(errorStr)) {
                        e.logFailure();
                    }
                }
            }
            idx += 2;
        }
        throw newFailure("dont find CheckChar");
    }

    /**
     * A non-empty message is attached and left for the caller to log; otherwise the failure is
     * logged here.
     */
    public final NotFoundException newFailure(String msg) {
        NotFoundException exp = NotFoundException.getNotFoundInstance();
        if (msg != null && msg != "") {
            exp.setMessage(msg);
            return exp;
        }
        exp.logFailure();
        return exp;
    }

    public final FinderInfo findFinderPattern(BitArray row, int rowNumber, int[] startEnd) throws NotFoundException {
        int[] counters = this.leftPattern.getElements();
        clearInts(counters);
        PatternRecorder.recordPattern(row, startEnd[0], counters);
        // The finder's 14 elements are taken to span 18 modules: with 36 pixels in total, each
        // module is 2 pixels wide.
        float avgElementWidth = (float) AbstractRssReader.sum(counters) / 18;
        int[] oddCounts = this.leftPattern.getWidths();
        clearInts(oddCounts);
        int[] evenCounts = this.leftPattern.getCounts();
        clearInts(evenCounts);
        float[] oddRoundingErrors = this.leftPattern.getElementErrors();
        clearFloats(oddRoundingErrors);
        float[] evenRoundingErrors = this.leftPattern.getModuleErrors();
        clearFloats(evenRoundingErrors);
        // An element of 5 pixels at 2 pixels per module normalizes to 2.5, rounds to 3 and records
        // an error of -0.5. Results are clamped to 1..8; even indices fill oddCounts and odd
        // indices fill evenCounts.
        for (int i = 0; i < counters.length; i++) {
            float normalized = counters[i] / avgElementWidth;
            int value = (int) (0.5f + normalized);
            if (value < 1) {
                value = 1;
            } else if (value > 8) {
                value = 8;
            }
            int offset = i >> 1;
            if ((i & 1) == 0) {
                oddCounts[offset] = value;
                oddRoundingErrors[offset] = normalized - value;
            } else {
                evenCounts[offset] = value;
                evenRoundingErrors[offset] = normalized - value;
            }
        }
        // The native call maps the rounded widths to the finder value; a negative return means no
        // match.
        int checkVal = DecodeCheckSum(oddCounts, evenCounts);
        if (checkVal < 0) {
            throw newFailure("not found");
        }
        return new FinderInfo(checkVal, new int[]{startEnd[0], startEnd[1]}, startEnd[0], startEnd[1], rowNumber);
    }

    /**
     * outsideChar picks the left character, read in reverse from the finder start; otherwise the
     * right character is read from the finder end. Works like findFinderPattern but takes the 14
     * elements to span 26 modules and writes into rightPattern.
     */
    public final DataCharacter decodeDataCharacter(BitArray row, FinderInfo pattern, boolean outsideChar) throws NotFoundException {
        int[] counters = this.rightPattern.getElements();
        clearInts(counters);
        int i = 0;
        if (outsideChar) {
            PatternRecorder.recordPatternInReverse(row, pattern.getStartEnd()[0], counters);
        } else {
            PatternRecorder.recordPattern(row, pattern.getStartEnd()[1], counters);
        }
        float avgElementWidth = (float) AbstractRssReader.sum(counters) / 26;
        int[] oddCounts = this.rightPattern.getWidths();
        clearInts(oddCounts);
        int[] evenCounts = this.rightPattern.getCounts();
        clearInts(evenCounts);
        float[] oddRoundingErrors = this.rightPattern.getElementErrors();
        clearFloats(oddRoundingErrors);
        float[] evenRoundingErrors = this.rightPattern.getModuleErrors();
        clearFloats(evenRoundingErrors);
        for (; i < counters.length; i++) {
            float normalized = counters[i] / avgElementWidth;
            int value = (int) (0.5f + normalized);
            if (value < 1) {
                value = 1;
            } else if (value > 8) {
                value = 8;
            }
            int offset = i >> 1;
            if ((i & 1) == 0) {
                oddCounts[offset] = value;
                oddRoundingErrors[offset] = normalized - value;
            } else {
                evenCounts[offset] = value;
                evenRoundingErrors[offset] = normalized - value;
            }
        }
        return widthsToCharacter(oddCounts, evenCounts, outsideChar);
    }

    public final DataCharacter widthsToCharacter(int[] widths, int[] counts, boolean outsideChar) throws NotFoundException {
        int[] widths2 = new int[7];
        // groups of six: odd modules, odd max width, even modules, even max width, multiplier, offset
        long[] ndx26_7 = {17L, 6L, 9L, 3L, 28L, 0L, 13L, 5L, 13L, 4L, 728L, 183064L, 9L, 3L, 17L, 6L, 6454L, 820064L, 15L,
                5L, 11L, 4L, 203L, 1000776L, 11L, 4L, 15L, 5L, 2408L, 1491021L, 19L, 8L, 7L, 1L, 1L, 1979845L, 7L, 1L,
                19L, 8L, 16632L, 1996939L};
        // Indexed by (oddSum - 7) / 2 to find a table group. oddSum 17 gives index 5 and group 0,
        // whose first entry 17 matches. An even sum such as 8 lands on a group whose first entry
        // differs and is rejected below, so only the odd sums 7 through 19 pass.
        int[] groupStarts = {36, 12, 24, 6, 18, 0, 30};
        // Checksum weights: even slots weigh the odd-count elements and odd slots the even-count
        // ones. The first table applies to the left character, the second to the right.
        int[] rssChecksum = {1, 3, 9, 27, 81, 65, 17, 51, 64, 14, 42, 37, 22, 66};
        int[] rssChecksum2 = {20, 60, 2, 6, 18, 54, 73, 41, 34, 13, 39, 28, 84, 74};
        int i = 0;
        int oddSum = 0;
        int checksumPortion = 0;
        for (int i2 = 0; i2 < 7; i2++) {
            oddSum += widths2[i2] = widths[i2];
            int elementWidth;
            int weight;
            if (outsideChar) {
                elementWidth = widths2[i2];
                weight = rssChecksum[i2 * 2];
            } else {
                elementWidth = widths2[i2];
                weight = rssChecksum2[i2 * 2];
            }
            // Reducing mod 89 at every step keeps the running checksum below 89.
            checksumPortion = (checksumPortion + elementWidth * weight) % 89;
        }
        if (oddSum > 19 || oddSum < 7) {
            throw newFailure("Fail to decode data char. : modules range must be >7 & < 19, modules = " + oddSum);
        }
        if (oddSum <= 0) {
            throw newFailure("Fail to decode data char. : modules range must be >0, modules = " + oddSum);
        }
        int group = groupStarts[(oddSum - 7) / 2];
        if (oddSum != ndx26_7[group]) {
            throw newFailure("Fail to decode data char. : dont match ndx26_7 table, modules = " + oddSum);
        }
        // The odd-width value, limited by the group's odd max width, is scaled by the group
        // multiplier and shifted by its offset; group 0 uses max width 6, multiplier 28 and offset
        // 0.
        long value = RssValues.getRssValue(widths2, (int) ndx26_7[group + 1], false) * ndx26_7[group + 4] + ndx26_7[group + 5];
        int evenSum = 0;
        int narrowSum = 0;
        for (; i < 7; i++) {
            evenSum += widths2[i] = counts[i];
            // narrowSum counts even elements of width 1, and the check below needs at least one.
            if (widths2[i] == 1) {
                narrowSum += widths2[i];
            }
            int elementWidth;
            int weight;
            if (outsideChar) {
                elementWidth = widths2[i];
                weight = rssChecksum[i * 2 + 1];
            } else {
                elementWidth = widths2[i];
                weight = rssChecksum2[i * 2 + 1];
            }
            checksumPortion = (checksumPortion + elementWidth * weight) % 89;
        }
        // The even widths must add up to the group's even module total, for example 9 for group 0.
        if (evenSum != ndx26_7[group + 2] || narrowSum <= 0) {
            throw newFailure("Fail to decode data char. : dont match ndx26_7 table, modules = " + evenSum);
        }
        group += 3;
        // The even-width value is computed with noNarrow true and the group's even max width, such
        // as 3 for group 0, and added to the scaled odd value.
        long value2 = value + RssValues.getRssValue(widths2, (int) ndx26_7[group], true);
        return new DataCharacter(value2, checksumPortion);
    }
}
