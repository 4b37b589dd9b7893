/*
 * Stand-in for the natives that RSSLimitedReader and MicroPDF417Detector declare in the maker's
 * native image and OCR library (not available here). It is built into the same library as
 * ocrimg.c. RSS Limited's check character is found from its element widths with the check
 * character table of the GS1 DataBar Limited specification; GetRSSvalue (no caller) and the Micro
 * PDF417 row decoder report nothing found.
 */
#include <jni.h>
#include <string.h>

#define RLR(ret, name) JNIEXPORT ret JNICALL Java_com_google_zxing_oned_rss_limited_RSSLimitedReader_##name
#define MPD(ret, name) JNIEXPORT ret JNICALL Java_com_google_zxing_oned_rss_cca2d_MicroPDF417Detector_##name

/* Element widths in modules of the 89 check characters (values 0 to 88), first element a space. */
static const char *const CHECK_WIDTHS[89] = {
    "11111111113311", "11111111123211", "11111111133111", "11111112113211", "11111112123111",
    "11111113113111", "11111211113211", "11111211123111", "11111212113111", "11111311113111",
    "11121111113211", "11121111123111", "11121112113111", "11121211113111", "11131111113111",
    "12111111113211", "12111111123111", "12111112113111", "12111211113111", "12121111113111",
    "13111111113111", "11111111212311", "11111111222211", "11111111232111", "11111112212211",
    "11111112222111", "11111113212111", "11111211212211", "11111211222111", "11111212212111",
    "11111311212111", "11121111212211", "11121111222111", "11121112212111", "11121211212111",
    "11131111212111", "12111111212211", "12111111222111", "12111112212111", "12111211212111",
    "12121111212111", "13111111212111", "11111111311311", "11111111321211", "11111112311211",
    "11121111311211", "12111111311211", "11111121112311", "11111121122211", "11111121132111",
    "11111122112211", "11121121112211", "11121121122111", "11121122112111", "11121221112111",
    "11131121112111", "12111121112211", "12111121122111", "12121121112111", "11112111112311",
    "11112111122211", "11112111132111", "11112112112211", "11112112122111", "11112211112211",
    "12112111112211", "12112111122111", "12112112112111", "12112211112111", "12122111112111",
    "13112111112111", "11211111112311", "11211111122211", "11211111132111", "11211112112211",
    "11211112122111", "11211113112111", "11211211112211", "11211211122111", "11221111112211",
    "21111111122211", "21111111132111", "21111112112211", "21111112122111", "21111113112111",
    "21111211122111", "21111212112111", "21121111122111", "21111111221211"
};

/*
 * positions[k] is where element k+1 of the row begins. True when the elements from
 * positions[idx] to positions[idx + 42] split like a left character (26 modules), the check
 * character (18) and a right character (26), within a module either way.
 */
RLR(jboolean, AccChk)(JNIEnv *env, jclass cls, jintArray positionArray, jint idx)
{
    if (idx < 0 || idx + 42 >= (*env)->GetArrayLength(env, positionArray)) {
        return JNI_FALSE;
    }
    jint p[43];
    (*env)->GetIntArrayRegion(env, positionArray, idx, 43, p);
    float module = (p[42] - p[0]) / 70.0f;
    float left = p[14] - p[0], check = p[28] - p[14], right = p[42] - p[28];
    if (module < 1.0f) {
        return JNI_FALSE;
    }
    return left > 25 * module && left < 27 * module && check > 17 * module && check < 19 * module
            && right > 25 * module && right < 27 * module;
}

/* The check character's value from its odd (0, 2, ... 12) and even (1, 3, ... 13) element widths, or -1. */
RLR(jint, DecodeCheckSum)(JNIEnv *env, jobject obj, jintArray oddArray, jintArray evenArray)
{
    if ((*env)->GetArrayLength(env, oddArray) < 7 || (*env)->GetArrayLength(env, evenArray) < 7) {
        return -1;
    }
    jint odd[7], even[7];
    char widths[15];
    (*env)->GetIntArrayRegion(env, oddArray, 0, 7, odd);
    (*env)->GetIntArrayRegion(env, evenArray, 0, 7, even);
    for (int i = 0; i < 7; i++) {
        widths[2 * i] = (char) ('0' + odd[i]);
        widths[2 * i + 1] = (char) ('0' + even[i]);
    }
    widths[14] = 0;
    for (int value = 0; value < 89; value++) {
        if (strcmp(widths, CHECK_WIDTHS[value]) == 0) {
            return value;
        }
    }
    return -1;
}

RLR(jint, GetRSSvalue)(JNIEnv *env, jclass cls, jintArray widths, jint maxWidth, jboolean noNarrow)
{
    return -1;
}

MPD(jint, initdcd)(JNIEnv *env, jobject obj)
{
    return 0;
}

/* Decodes nothing: no row of runs gives text. */
MPD(jint, dcdu2d)(JNIEnv *env, jobject obj, jshortArray runs, jint count, jbyteArray text)
{
    return 0;
}
