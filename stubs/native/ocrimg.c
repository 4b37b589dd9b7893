/*
 * Stand-in for the natives of jp.solnono.ocr.jni.OCRIMG, the maker's native image and OCR
 * library, which is not available here. Argument orders are those of the Java callers.
 * It does the plain work: NV21 rotations, NV21 to RGBA and grey copies of a rect, the image
 * state (frame, area, backup and restore), contrast and black-background measures, the
 * character lists and the text filters that keep only listed characters, and the ISBN barcode
 * check. The single-area text finders report the whole area as found. Every other finder and
 * domain filter reports nothing found, and the licence registration always refuses.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define OCR(ret, name) JNIEXPORT ret JNICALL Java_jp_solnono_ocr_jni_OCRIMG_##name
#define NOTHING(name, ...) OCR(jint, name)(JNIEnv *env, jobject obj, __VA_ARGS__) { return 0; }

static int frameWidth, frameHeight;
static unsigned char *bitmap;                          /* SetBitmapData's NV21 frame */
static int areaWidth, areaHeight;
static unsigned char *area, *areaBackup, *areaOpe;     /* grey: current, backed up, as set */
static unsigned char *areaRgba;                        /* the area in R,G,B,A bytes */
static char numberList[256], alphabetList[256];

static void getRect(JNIEnv *env, jobject rect, int r[4])
{
    jclass cls = (*env)->GetObjectClass(env, rect);
    r[0] = (*env)->GetIntField(env, rect, (*env)->GetFieldID(env, cls, "left", "I"));
    r[1] = (*env)->GetIntField(env, rect, (*env)->GetFieldID(env, cls, "top", "I"));
    r[2] = (*env)->GetIntField(env, rect, (*env)->GetFieldID(env, cls, "right", "I"));
    r[3] = (*env)->GetIntField(env, rect, (*env)->GetFieldID(env, cls, "bottom", "I"));
}

static void setRect(JNIEnv *env, jobject rect, int left, int top, int right, int bottom)
{
    jclass cls = (*env)->GetObjectClass(env, rect);
    (*env)->SetIntField(env, rect, (*env)->GetFieldID(env, cls, "left", "I"), left);
    (*env)->SetIntField(env, rect, (*env)->GetFieldID(env, cls, "top", "I"), top);
    (*env)->SetIntField(env, rect, (*env)->GetFieldID(env, cls, "right", "I"), right);
    (*env)->SetIntField(env, rect, (*env)->GetFieldID(env, cls, "bottom", "I"), bottom);
}

static unsigned char clamp(int v)
{
    return (unsigned char) (v < 0 ? 0 : v > 255 ? 255 : v);
}

/* NV21 pixel (x, y) of a width x height frame as R, G, B, A; chroma is grey when absent. */
static void nv21ToRgba(const unsigned char *nv21, jsize length, int width, int height, int x, int y, unsigned char *out)
{
    int luma = nv21[y * width + x] - 16, v = 0, u = 0;
    long chroma = (long) width * height + (long) (y / 2) * width + (x & ~1);
    if (chroma + 1 < length) {
        v = nv21[chroma] - 128;
        u = nv21[chroma + 1] - 128;
    }
    luma = luma < 0 ? 0 : luma * 1192;
    out[0] = clamp((luma + 1634 * v) >> 10);
    out[1] = clamp((luma - 833 * v - 400 * u) >> 10);
    out[2] = clamp((luma + 2066 * u) >> 10);
    out[3] = 255;
}

static unsigned char *copyOf(unsigned char *dst, const unsigned char *src, size_t size)
{
    dst = realloc(dst, size ? size : 1);
    memcpy(dst, src, size);
    return dst;
}

/* Rotations of a width x height NV21 frame into dst; the VU plane too when colour is set. */
static void rotate(JNIEnv *env, jbyteArray dstArray, jbyteArray srcArray, int width, int height, jboolean colour, int degrees)
{
    long size = (long) width * height;
    jsize dstLength = (*env)->GetArrayLength(env, dstArray), srcLength = (*env)->GetArrayLength(env, srcArray);
    if (width <= 0 || height <= 0 || dstLength < size || srcLength < size) {
        return;
    }
    unsigned char *dst = (*env)->GetPrimitiveArrayCritical(env, dstArray, NULL);
    unsigned char *src = (*env)->GetPrimitiveArrayCritical(env, srcArray, NULL);
    /* plane 0 moves single pixels, plane 1 the VU pairs of the half-size chroma plane */
    int planes = colour && dstLength >= size * 3 / 2 && srcLength >= size * 3 / 2 ? 2 : 1;
    for (int plane = 0; plane < planes; plane++) {
        int w = plane ? width / 2 : width, h = plane ? height / 2 : height, bytes = plane + 1;
        unsigned char *d = dst + plane * size, *s = src + plane * size;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                long to = degrees == 90 ? (long) x * h + (h - 1 - y)
                        : degrees == 270 ? (long) (w - 1 - x) * h + y : (long) (h - 1 - y) * w + (w - 1 - x);
                memcpy(d + to * bytes, s + ((long) y * w + x) * bytes, bytes);
            }
        }
    }
    (*env)->ReleasePrimitiveArrayCritical(env, srcArray, src, JNI_ABORT);
    (*env)->ReleasePrimitiveArrayCritical(env, dstArray, dst, 0);
}

OCR(void, rotateYUV420Degree90)(JNIEnv *env, jobject obj, jbyteArray dst, jbyteArray src, jint w, jint h, jboolean colour)
{
    rotate(env, dst, src, w, h, colour, 90);
}

OCR(void, rotateYUV420Degree180)(JNIEnv *env, jobject obj, jbyteArray dst, jbyteArray src, jint w, jint h, jboolean colour)
{
    rotate(env, dst, src, w, h, colour, 180);
}

OCR(void, rotateYUV420Degree270)(JNIEnv *env, jobject obj, jbyteArray dst, jbyteArray src, jint w, jint h, jboolean colour)
{
    rotate(env, dst, src, w, h, colour, 270);
}

/* The rect of a width x height NV21 frame into dst as R, G, B, A bytes, rect-wide rows. */
OCR(jint, Yuv2ARGBPart)(JNIEnv *env, jobject obj, jbyteArray dstArray, jbyteArray srcArray, jint width, jint height, jobject rect)
{
    int r[4];
    getRect(env, rect, r);
    jsize dstLength = (*env)->GetArrayLength(env, dstArray), srcLength = (*env)->GetArrayLength(env, srcArray);
    int rw = r[2] - r[0], count = 0;
    if (rw <= 0 || srcLength < (long) width * height) {
        return 0;
    }
    unsigned char *dst = (*env)->GetPrimitiveArrayCritical(env, dstArray, NULL);
    unsigned char *src = (*env)->GetPrimitiveArrayCritical(env, srcArray, NULL);
    for (int y = r[1]; y < r[3]; y++) {
        for (int x = r[0]; x < r[2]; x++) {
            long to = ((long) (y - r[1]) * rw + (x - r[0])) * 4;
            if (x >= 0 && y >= 0 && x < width && y < height && to + 4 <= dstLength) {
                nv21ToRgba(src, srcLength, width, height, x, y, dst + to);
                count++;
            }
        }
    }
    (*env)->ReleasePrimitiveArrayCritical(env, srcArray, src, JNI_ABORT);
    (*env)->ReleasePrimitiveArrayCritical(env, dstArray, dst, 0);
    return count;
}

OCR(void, SetSize)(JNIEnv *env, jobject obj, jint width, jint height)
{
    frameWidth = width;
    frameHeight = height;
}

OCR(jint, Init)(JNIEnv *env, jobject obj, jint width, jint height)
{
    frameWidth = width;
    frameHeight = height;
    return 1;
}

OCR(void, Uninit)(JNIEnv *env, jobject obj)
{
    free(bitmap);
    free(area);
    free(areaBackup);
    free(areaOpe);
    free(areaRgba);
    bitmap = area = areaBackup = areaOpe = areaRgba = NULL;
    areaWidth = areaHeight = 0;
}

OCR(jint, SetBitmapData)(JNIEnv *env, jobject obj, jbyteArray data)
{
    jsize length = (*env)->GetArrayLength(env, data);
    long size = (long) frameWidth * frameHeight * 3 / 2;
    if (size > length) {
        size = length;
    }
    bitmap = realloc(bitmap, size ? size : 1);
    (*env)->GetByteArrayRegion(env, data, 0, (jsize) size, (jbyte *) bitmap);
    return 1;
}

/* Takes the rect of an NV21 frame whose rows are rowStride wide as the current area. */
OCR(jint, SetAreaBitmap)(JNIEnv *env, jobject obj, jbyteArray data, jint rowStride, jobject rect)
{
    int r[4];
    getRect(env, rect, r);
    jsize length = (*env)->GetArrayLength(env, data);
    int height = rowStride > 0 ? (int) ((long) length * 2 / 3 / rowStride) : 0;
    int left = r[0] < 0 ? 0 : r[0], top = r[1] < 0 ? 0 : r[1];
    int right = r[2] > rowStride ? rowStride : r[2], bottom = r[3] > height ? height : r[3];
    if (right <= left || bottom <= top) {
        areaWidth = areaHeight = 0;
        return 0;
    }
    areaWidth = right - left;
    areaHeight = bottom - top;
    area = realloc(area, (size_t) areaWidth * areaHeight);
    areaRgba = realloc(areaRgba, (size_t) areaWidth * areaHeight * 4);
    unsigned char *src = (*env)->GetPrimitiveArrayCritical(env, data, NULL);
    for (int y = 0; y < areaHeight; y++) {
        memcpy(area + y * areaWidth, src + (long) (top + y) * rowStride + left, areaWidth);
        for (int x = 0; x < areaWidth; x++) {
            nv21ToRgba(src, length, rowStride, height, left + x, top + y, areaRgba + ((long) y * areaWidth + x) * 4);
        }
    }
    (*env)->ReleasePrimitiveArrayCritical(env, data, src, JNI_ABORT);
    areaOpe = copyOf(areaOpe, area, (size_t) areaWidth * areaHeight);
    return 1;
}

/* Copies the part of the area under rect into dst, rect-wide rows; pixels outside stay white. */
static int copyArea(JNIEnv *env, jbyteArray dstArray, jobject rect, int bytes, int filter, jboolean inverted)
{
    int r[4];
    getRect(env, rect, r);
    int rw = r[2] - r[0], rh = r[3] - r[1], low = 255, high = 0;
    jsize dstLength = (*env)->GetArrayLength(env, dstArray);
    if (area == NULL || rw <= 0 || rh <= 0 || (long) rw * rh * bytes > dstLength) {
        return 0;
    }
    unsigned char *dst = malloc((size_t) rw * rh * bytes);
    memset(dst, 255, (size_t) rw * rh * bytes);
    for (int y = 0; y < rh; y++) {
        for (int x = 0; x < rw; x++) {
            int ax = r[0] + x, ay = r[1] + y;
            if (ax >= 0 && ay >= 0 && ax < areaWidth && ay < areaHeight) {
                long from = (long) ay * areaWidth + ax, to = (long) y * rw + x;
                if (bytes == 4) {
                    memcpy(dst + to * 4, areaRgba + from * 4, 4);
                } else {
                    dst[to] = area[from];
                    low = area[from] < low ? area[from] : low;
                    high = area[from] > high ? area[from] : high;
                }
            }
        }
    }
    /* the filter turns the rect black and white at the middle of its grey range */
    for (long i = 0; filter && i < (long) rw * rh; i++) {
        dst[i] = ((dst[i] * 2 > low + high) ^ (inverted != 0)) ? 255 : 0;
    }
    (*env)->SetByteArrayRegion(env, dstArray, 0, rw * rh * bytes, (jbyte *) dst);
    free(dst);
    return rw * rh * bytes;
}

OCR(jint, GetBufferBRGA)(JNIEnv *env, jobject obj, jbyteArray out, jobject rect)
{
    return copyArea(env, out, rect, 4, 0, JNI_FALSE);
}

OCR(jint, GetBufferGrey)(JNIEnv *env, jobject obj, jbyteArray out, jobject rect)
{
    return copyArea(env, out, rect, 1, 0, JNI_FALSE);
}

OCR(jint, GetBufferGreyFilter)(JNIEnv *env, jobject obj, jbyteArray out, jobject rect, jboolean inverted)
{
    return copyArea(env, out, rect, 1, 1, inverted);
}

OCR(void, BackupCurrentData)(JNIEnv *env, jobject obj)
{
    if (area != NULL) {
        areaBackup = copyOf(areaBackup, area, (size_t) areaWidth * areaHeight);
    }
}

OCR(void, RestoreCurrentData)(JNIEnv *env, jobject obj)
{
    if (area != NULL && areaBackup != NULL) {
        memcpy(area, areaBackup, (size_t) areaWidth * areaHeight);
    }
}

OCR(void, RestoreOpeData)(JNIEnv *env, jobject obj)
{
    if (area != NULL && areaOpe != NULL) {
        memcpy(area, areaOpe, (size_t) areaWidth * areaHeight);
    }
}

static long areaMean(void)
{
    long sum = 0, size = (long) areaWidth * areaHeight;
    for (long i = 0; i < size; i++) {
        sum += area[i];
    }
    return size ? sum / size : 255;
}

OCR(jboolean, IsBlackBackground)(JNIEnv *env, jobject obj)
{
    return area != NULL && areaMean() < 128;
}

/* A mostly dark area (light print) is inverted; returns 1 when it was. */
OCR(jint, CheckRevImage)(JNIEnv *env, jobject obj, jint criteria)
{
    if (area == NULL || areaMean() >= 128) {
        return 0;
    }
    for (long i = 0; i < (long) areaWidth * areaHeight; i++) {
        area[i] = (unsigned char) (255 - area[i]);
    }
    return 1;
}

/* The spread between the darkest and lightest grey of the area. */
OCR(jint, GetImageContrast)(JNIEnv *env, jobject obj)
{
    int low = 255, high = 0;
    for (long i = 0; area != NULL && i < (long) areaWidth * areaHeight; i++) {
        low = area[i] < low ? area[i] : low;
        high = area[i] > high ? area[i] : high;
    }
    return high > low ? high - low : 0;
}

static void setList(JNIEnv *env, char *list, jbyteArray chars, jint count)
{
    jsize length = (*env)->GetArrayLength(env, chars);
    count = count > length ? length : count;
    count = count > 255 ? 255 : count < 0 ? 0 : count;
    (*env)->GetByteArrayRegion(env, chars, 0, count, (jbyte *) list);
    list[count] = 0;
}

OCR(void, SetNumberListNative)(JNIEnv *env, jobject obj, jbyteArray chars, jint count)
{
    setList(env, numberList, chars, count);
}

OCR(void, SetAlphabetListNative)(JNIEnv *env, jobject obj, jbyteArray chars, jint count)
{
    setList(env, alphabetList, chars, count);
}

static int listed(char c)
{
    return c != 0 && (strchr(numberList, c) != NULL || strchr(alphabetList, c) != NULL);
}

/*
 * Appends the listed characters of text (at most textLength) to out from *used on, bounded by
 * out's length and limit. When longest is set only the longest run of listed characters is kept.
 */
static void keepListed(JNIEnv *env, jbyteArray outArray, int *used, int limit, jbyteArray textArray, jint textLength, int longest)
{
    jsize outLength = (*env)->GetArrayLength(env, outArray), length = (*env)->GetArrayLength(env, textArray);
    limit = limit > outLength ? outLength : limit;
    length = textLength < length ? textLength : length;
    if (length <= 0) {
        return;
    }
    char *text = malloc(length), *out = malloc(limit > 0 ? limit : 1);
    (*env)->GetByteArrayRegion(env, textArray, 0, length, (jbyte *) text);
    int n = *used, bestStart = 0, bestLength = 0;
    for (int i = 0; i < length; i++) {
        if (!listed(text[i])) {
            continue;
        }
        if (longest) {
            int end = i;
            while (end < length && listed(text[end])) {
                end++;
            }
            if (end - i > bestLength) {
                bestStart = i;
                bestLength = end - i;
            }
            i = end;
        } else if (n < limit) {
            out[n++ - *used] = text[i];
        }
    }
    if (longest) {
        n = bestLength < limit ? bestLength : limit;
        memcpy(out, text + bestStart, n > 0 ? n : 0);
    }
    if (n > *used) {
        (*env)->SetByteArrayRegion(env, outArray, *used, n - *used, (jbyte *) out);
    }
    *used = n > *used ? n : *used;
    free(text);
    free(out);
}

OCR(jint, FilterResultStringNative)(JNIEnv *env, jobject obj, jbyteArray out, jint outLength, jbyteArray text, jint textLength,
        jboolean checkDigit, jint charType, jint from, jint to)
{
    int used = 0;
    keepListed(env, out, &used, outLength, text, textLength, 0);
    return used;
}

OCR(jint, FilterGetLongest)(JNIEnv *env, jobject obj, jbyteArray text, jint textLength, jbyteArray out, jint outLength, jboolean old)
{
    int used = 0;
    keepListed(env, out, &used, outLength, text, textLength, 1);
    return used;
}

OCR(jint, AnalyzeMedicalStringNative)(JNIEnv *env, jobject obj, jbyteArray out, jbyteArray text, jint textLength)
{
    int used = 0;
    keepListed(env, out, &used, 1 << 30, text, textLength, 0);
    return used;
}

OCR(jint, AnalyzeMedical2StringNative)(JNIEnv *env, jobject obj, jbyteArray out, jbyteArray first, jint firstLength,
        jbyteArray second, jint secondLength)
{
    int used = 0;
    keepListed(env, out, &used, 1 << 30, first, firstLength, 0);
    keepListed(env, out, &used, 1 << 30, second, secondLength, 0);
    return used;
}

/* 1 when the code is made only of listed characters. */
OCR(jint, CheckValidCodeNative)(JNIEnv *env, jobject obj, jbyteArray codeArray, jint count, jboolean checkDigit, jint table,
        jint from, jint to)
{
    jsize length = (*env)->GetArrayLength(env, codeArray);
    count = count < length ? count : length;
    if (count <= 0) {
        return 0;
    }
    char *code = malloc(count);
    int valid = 1;
    (*env)->GetByteArrayRegion(env, codeArray, 0, count, (jbyte *) code);
    for (int i = 0; i < count; i++) {
        valid &= listed(code[i]);
    }
    free(code);
    return valid;
}

/* 13 digits starting 978 or 979. */
OCR(jboolean, IsIsbnBarcode)(JNIEnv *env, jobject obj, jbyteArray codeArray)
{
    char code[13];
    if ((*env)->GetArrayLength(env, codeArray) != 13) {
        return JNI_FALSE;
    }
    (*env)->GetByteArrayRegion(env, codeArray, 0, 13, (jbyte *) code);
    for (int i = 0; i < 13; i++) {
        if (code[i] < '0' || code[i] > '9') {
            return JNI_FALSE;
        }
    }
    return memcmp(code, "978", 3) == 0 || memcmp(code, "979", 3) == 0;
}

/* The single-area text finders: the whole current area, relative to itself. */
static jint wholeArea(JNIEnv *env, jobject rect)
{
    if (area == NULL || areaWidth == 0) {
        return 0;
    }
    setRect(env, rect, 0, 0, areaWidth, areaHeight);
    return 1;
}

OCR(jint, OCRImageOneWord)(JNIEnv *env, jobject obj, jobject rect, jint mode)
{
    return wholeArea(env, rect);
}

OCR(jint, OCRImageLineWord)(JNIEnv *env, jobject obj, jobject rect, jint mode)
{
    return wholeArea(env, rect);
}

OCR(jint, OCRImageLongWord)(JNIEnv *env, jobject obj, jobject rect, jint mode)
{
    return wholeArea(env, rect);
}

OCR(jint, OCRImageFrame)(JNIEnv *env, jobject obj, jobject rect, jint filter)
{
    return wholeArea(env, rect);
}

OCR(jint, OCRImagePhoneCode)(JNIEnv *env, jobject obj, jobject rect, jint offset)
{
    return wholeArea(env, rect);
}

OCR(jint, OCRImageBlock)(JNIEnv *env, jobject obj, jobject rect, jobject upper, jobject lower)
{
    return wholeArea(env, rect);
}

/* The licence registration always refuses. */
JNIEXPORT jint JNICALL Java_jp_solnono_ocr_jni_OCRIMG_RealCodeScanRegist(JNIEnv *env, jclass cls, jbyteArray yuv, jint size,
        jintArray pos, jbyteArray box, jbyteArray eye, jbyteArray mark, jbyteArray business)
{
    return 0;
}

OCR(jboolean, OCRDivideArea)(JNIEnv *env, jobject obj, jobject rect, jintArray edges, jint mode)
{
    return JNI_FALSE;
}

/* Everything else finds nothing and leaves its outputs alone. */
NOTHING(CombinLeftRightStr, jbyteArray out, jbyteArray left, jint leftLength, jbyteArray right, jint rightLength)
NOTHING(OCRSlipCurrentImage, jint from, jint to, jint slip, jbyteArray out)
NOTHING(RemoveColor, jbyteArray image, jint width, jint height, jint level)
NOTHING(OCRNumDotImage, jbyteArray out, jbyteArray in, jint width, jint height)
NOTHING(OCRLinkDotImage, jbyteArray out, jbyteArray in, jint width, jint height, jint level)
NOTHING(OCRLeftDotImage, jbyteArray out, jbyteArray in, jint width, jint height, jboolean mode)
NOTHING(GetImageWithColorFilterAuto, jbyteArray out, jint value)
NOTHING(FindMultiOCRString, jobjectArray rects, jint count)
NOTHING(DivideBestbyString, jobject rect, jintArray edges, jint count)
NOTHING(FilterIsbnPart1, jbyteArray code)
NOTHING(FilterIsbnPart2, jbyteArray code)
NOTHING(FindLeftRightStr, jobject rect, jobject left, jobject right)
NOTHING(FilterMedicalExpire, jbyteArray out, jbyteArray text, jint length)
NOTHING(FilterBestbyDate, jbyteArray out, jbyteArray text, jint length, jint format, jint yearType, jboolean strict)
NOTHING(FillYearMonthDateDot, jbyteArray out, jobject rect, jintArray edges, jint count, jint type, jboolean twoDigit)
NOTHING(FindMultiLineLabel, jobject rect, jintArray results, jint mode, jint limit)
NOTHING(OCRDivCharAreaData, jbyteArray out, jbyteArray in, jint width, jint height, jintArray positions, jint count, jint gap)
NOTHING(FilterQALongCode, jbyteArray out, jbyteArray text, jint length)
NOTHING(FilterQAPartCode, jbyteArray out, jbyteArray text, jint length)
NOTHING(OCRImageWordRemoveLeft, jobject rect, jboolean inverted)
NOTHING(OCRImageMedicalExpire, jobject rect, jboolean inverted)
NOTHING(GetRollImageNewSize, jbyteArray out, jobject rect, jint angle, jboolean inverted, jintArray size)
NOTHING(OCRImageIsbnArea, jobject line, jobject part)
NOTHING(OCRImageIsbnLine, jobject first, jobject second, jobject third)
NOTHING(GetIsbnCode, jbyteArray out, jbyteArray part1, jbyteArray part2)
NOTHING(OCRFindLedStringArea, jobject rect, jobjectArray rects, jbyteArray out)
NOTHING(OCRImageQACode, jobject rect, jobjectArray rects)
NOTHING(OCRImagePassport, jobject rect, jobject upper, jobject lower)
NOTHING(OCRImageFindMultiBarcodeArea, jobjectArray rects, jintArray types, jint limit, jint step, jboolean alnumOnly)
NOTHING(OCRImageFindMulti2DCodeArea, jobjectArray rects, jint limit, jint step, jboolean alnumOnly)
NOTHING(OCRImageFindMultiPTPBarArea, jbyteArray image, jobjectArray rects, jintArray angles, jintArray marks)
NOTHING(SetBitmapColor, jbyteArray image, jint width, jint height)
NOTHING(OCRFindCenter2DBarcode, jobject rect)
NOTHING(OCRFindDot2LineArea, jobject rect, jobject first, jobject second, jbyteArray out)
NOTHING(OCRFindDotStringArea, jobject rect, jbyteArray out, jboolean digits, jintArray positions)
NOTHING(OCRFindDotStringLong, jobject rect, jbyteArray out)
NOTHING(OCRCreateReduceContImage, jint level)
NOTHING(OCRImageBestbyDate, jobject rect, jint direction, jboolean leftMark, jint style)
NOTHING(OCRImageBestbyOneDate, jobject rect, jobject found, jint direction, jboolean leftMark, jint style)
NOTHING(OCRGetCharacterIcon, jobject rect)
OCR(jint, FilterBestbyGetStandard)(JNIEnv *env, jobject obj)
{
    return 0;
}
